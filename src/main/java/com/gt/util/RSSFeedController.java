/*
 * A singleton holding one RSSReader and a list of feed entries. fetchFeed loads the entry at an
 * index, logs its title, description and item counts, and returns the feed. It returns null when
 * the index is not below the list size or when the reader throws.
 */
package com.gt.util;

import org.mcsoxford.rss.RSSFeed;
import org.mcsoxford.rss.RSSReader;
import org.mcsoxford.rss.RSSReaderException;

public class RSSFeedController 
{
	private static RSSFeedController instance = new RSSFeedController();
	private RSSReader reader = new RSSReader();
	private RSSList feedList = new RSSList();

	protected void finalize() throws Throwable
	{
		// Closes the shared reader when the controller is finalized.
		reader.close();
		super.finalize();	
	}
	
	public RSSFeed fetchFeed(int index)
    {
        RSSFeed feed = null;
        if (index < feedList.size())
        {
	        String feedUrl = feedList.get(index).url;
	        RSSFeed rssFeed = null;
	        
	        try 
	        {
	            rssFeed = reader.load(feedUrl);
	            
	            log("RSS Title: " + rssFeed.getTitle());
	            log("RSS Feed: " + rssFeed.getDescription());
	            log("RSS NumOfCategories: " + String.valueOf(rssFeed.getCategories().size()));	            
	            log("RSS NumOfItems: " + String.valueOf(rssFeed.getItems().size()));	            
	            
	            feed = rssFeed;
	        } 
	        catch (RSSReaderException ex) 
	        {
	            // The exception is only printed, so the caller sees a null feed.
	            ex.printStackTrace();
	        }
        }
    	
    	return feed;
    }   
        
    public void log(String msg)
    {
        DebugLog.debug("RSSCtrl", msg);
    }

    public static RSSFeedController getInstance() 
    {
        return instance;
    }
}
