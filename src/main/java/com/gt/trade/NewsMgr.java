/*
 * Caches the native news list: getNews returns an empty array until load runs, then the last
 * loaded array itself.
 */
package com.gt.trade;

import com.gt.clientcore.types.News;

/**
 * The news as last loaded from the native library.
 */
public class NewsMgr
{
	private News[] news = new News[0];

	public void load()
	{
		news = loadNews();
	}

	public News[] getNews()
	{
		return news;
	}

	/** Never null; newest first. */
	private native News[] loadNews();
}
