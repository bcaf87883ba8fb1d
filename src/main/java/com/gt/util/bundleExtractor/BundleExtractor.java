/*
 * Reads a zipped bundle. open() opens the archive at the path set by setBundlePath and parses its
 * resources.xml into a map from entry id to BundleEntry. Each getter looks up that map and returns
 * null unless the entry has the expected type. Strings and URLs come from the entry's value for
 * the given locale key. HTML and image entries either name a file inside the archive, read with a
 * locale or density suffix, or name another entry to follow. Menus are built as a TreeNode of
 * BundleMenu items. Getters return null until open has loaded a bundle.
 */
package com.gt.util.bundleExtractor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.gt.util.DownloadManager;
import com.gt.util.TreeNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.util.ByteArrayBuffer;

public class BundleExtractor {
	public String resourcesFileName = "resources.xml";
	private String bundlePath = null;
	private ZipFile zipFile = null;
	@SuppressWarnings("rawtypes")
	private Map entries = null;
	
	public void setBundlePath(String path) {
		this.bundlePath = path;
	}
	
	/**
	 * Returns false without touching the archive when no path is set. Returns true only when
	 * resources.xml is found and yields at least one entry; an IOException clears the map.
	 */
	public boolean open() {
		boolean opened = false;
		if (bundlePath == null || bundlePath.isEmpty())
			return opened;
		
		try {
			zipFile = new ZipFile(bundlePath);
			opened = loadResources(resourcesFileName);
		} catch (IOException e) {
			e.printStackTrace();
			entries = null;
		}
		return opened;
	}
	
	public void close() {
		if (zipFile != null)
			try {
				zipFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean loadResources(String fileName) {
		boolean loaded = false;
		InputStream inputStream = openEntryStream(fileName);
		if (inputStream != null) {
			BundleXmlHandler handler = new BundleXmlHandler();
			handler.parse(inputStream);
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			entries = (Map)handler.getResult();
			loaded = isLoaded();
		}
		return loaded;
	}
	
	public boolean isLoaded() {
		return entries == null || entries.size() == 0 ? false : true;
	}
	
	/**
	 * Gives null when no archive is open, when the path is not in it, or when reading fails; the
	 * caller must close the returned stream.
	 */
	public InputStream openEntryStream(String entryPath) {
		InputStream inputStream = null;
		if (zipFile != null) {
			ZipEntry entry = zipFile.getEntry(entryPath);
			if (entry != null) {
				try {
					inputStream = zipFile.getInputStream(entry); 
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		
		return inputStream;
	}
	
	public BundleEntry getEntry(String entryId) {
		return entries == null ? null : (BundleEntry)entries.get(entryId);
	}
	
	/**
	 * Gives null when there is no STRING entry or no value for the locale key; a null value gives
	 * an empty string.
	 */
	public String getString(String entryId, String locale) {
		String s = null;
		BundleEntry e = getEntry(entryId);
		if (e != null && e.type == BundleEntry.BundleEntryType.STRING) {
			BundleEntry.BundleSubEntry subEntry = e.getSubEntryByKey(locale);
			if (subEntry != null)
				s = subEntry.value == null ? "" : subEntry.value;
		}
		return s;
	}
	
	public BundleEntry.BundleSubEntry getUrlSubEntry(String entryId, String locale) {
		BundleEntry.BundleSubEntry subEntry = null;
		BundleEntry e = getEntry(entryId);
		if (e != null && e.type == BundleEntry.BundleEntryType.URL)
			subEntry = e.getSubEntryByKey(locale);
		return subEntry;
	}
	
	/**
	 * Collects every value, whatever its locale, in the order getSubEntry indexes them; gives null
	 * when there are none. Each getSubEntry call walks the map from its start.
	 */
	public String[] getUrls(String entryId) {
		String[] urls = null;
		BundleEntry e = getEntry(entryId);
		if (e != null && e.type == BundleEntry.BundleEntryType.URL) {
			int count = e.getSubEntryCount();
			if (count != 0) {
				urls = new String[count];
				for (int i = 0; i < count; i++)
					urls[i] = e.getSubEntry(i).value;
			}
		}
		return urls;
	}	
	
	/**
	 * A title that is not a reference is a file name, and the locale suffix goes before its
	 * extension: "help.html" with "zh_CN" gives "help-zh_CN.html", and with "fr_FR" gives
	 * "help.html". A name without a dot makes substring throw and gives null. A reference title is
	 * resolved by calling this method again on the entry it names.
	 */
	public String getHtmlPath(String entryId, String locale) {
		String htmlPath = null;
		BundleEntry e = getEntry(entryId);
		if (e != null && e.type == BundleEntry.BundleEntryType.HTML) {
			if (!e.isTitleResourceId()) {
				String origName = e.getTitleResourceId();
				String fileExtension = FilenameUtils.getExtension(origName);
				String baseName;
				try {
					baseName = origName.substring(0, origName.lastIndexOf("."));
				} catch (IndexOutOfBoundsException exception) {
					exception.printStackTrace();
					return htmlPath;
				}
				htmlPath = String.format("%s%s.%s", baseName, BundleEntry.getLocaleSuffix(locale), fileExtension);				
			}
			else
				htmlPath = getHtmlPath(e.getTitleResourceId(), locale);
		}		
		return htmlPath;
	}
	
	public InputStream openHtmlStream(String entryId, String locale) {
		String htmlPath = getHtmlPath(entryId, locale);  
		return htmlPath == null ? null : openEntryStream(htmlPath);
	}
	
	/**
	 * Reads the whole stream, closes it and decodes the bytes as UTF-8; gives null when the file
	 * or its content is missing.
	 */
	public String getHtml(String entryId, String locale) {
		InputStream inputStream = openHtmlStream(entryId, locale);
		if (inputStream != null) {
			ByteArrayBuffer content = DownloadManager.readStream(inputStream);
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (content != null)
				try {
					return new String(content.toByteArray(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return null;
				}
		}
		return null;
	}
	
	/**
	 * Builds the file name as getHtmlPath does, but with a density suffix, and falls back to the
	 * plain name: "logo.png" at HDPI tries "logo-hdpi.png" and then "logo.png". Reference titles
	 * are followed recursively.
	 */
	public Drawable getDrawable(Resources res, String entryId, BundleEntry.ScreenDPI dpi) {
		BundleEntry e = getEntry(entryId);
		Drawable d = null;
		if (e != null && e.type == BundleEntry.BundleEntryType.IMAGE) {
			if (!e.isTitleResourceId()) {
				String origName = e.getTitleResourceId();
				String fileExtension = FilenameUtils.getExtension(origName);
				InputStream inputStream;
				String baseName;
				try {
					baseName = origName.substring(0, origName.lastIndexOf("."));
				} catch (IndexOutOfBoundsException exception) {
					exception.printStackTrace();
					return null;
				}
				
				inputStream = openEntryStream(String.format("%s%s.%s", baseName, BundleEntry.getDpiSuffix(dpi), fileExtension));
				if (inputStream == null)
					inputStream = openEntryStream(String.format("%s.%s", baseName, fileExtension));

				if (inputStream != null) {
					d =  BitmapDrawable.createFromStream(inputStream, e.name);
					
					try {
						inputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					// XXHDPI and XXXHDPI load the -xhdpi file, so their bitmaps are enlarged
					// without filtering: a 100 x 40 image becomes 450 x 180 at XXHDPI and 800 x
					// 320 at XXXHDPI. The cast assumes the decoded drawable is a BitmapDrawable.
					if (d != null)
					switch (dpi) {
					case XXHDPI:
						{
							int scaledWidth;
							int scaledHeight;
							double factor;
							Bitmap bitmapScaled;
							
							// Scale 3.0 to fit 4.5
							factor = 3.0 * 1.5;
							scaledWidth = (int)Math.round(d.getIntrinsicWidth() * factor);
							scaledHeight = (int)Math.round(d.getIntrinsicHeight() * factor);
							bitmapScaled = Bitmap.createScaledBitmap(((BitmapDrawable)d).getBitmap(), scaledWidth, scaledHeight, false);
							d = new BitmapDrawable(res, bitmapScaled);
							break;
						}
					case XXXHDPI:
						{
							int scaledWidth;
							int scaledHeight;
							double factor;
							Bitmap bitmapScaled;
														
							// Scale 4.0 to fit 8.0
							factor = 4.0 * 2.0;
							scaledWidth = (int)Math.round(d.getIntrinsicWidth() * factor);
							scaledHeight = (int)Math.round(d.getIntrinsicHeight() * factor);
							bitmapScaled = Bitmap.createScaledBitmap(((BitmapDrawable)d).getBitmap(), scaledWidth, scaledHeight, false);
							d = new BitmapDrawable(res, bitmapScaled);
							break;
						}
					default:
						break;
					}
				}					
			}
			else 
				d = getDrawable(res, e.getTitleResourceId(), dpi);
		}
		return d;
	}
	
	/**
	 * A MENU entry adds one submenu node and recurses into its children under that node. The
	 * node's title is the localized string for its resource id when that id is a reference, else
	 * its title text. A URL entry adds a leaf whose title and link come from the URL entry its
	 * title names, for this locale, and adds nothing when that lookup fails. Other types are
	 * skipped.
	 */
	@SuppressWarnings("unchecked")
	private void buildMenu(TreeNode rootNode, BundleEntry e, String locale) {
		
		if (e == null || (e.type != BundleEntry.BundleEntryType.MENU && e.type != BundleEntry.BundleEntryType.URL))
			return;
		
		BundleMenu menu = new BundleMenu();
		if (e.type == BundleEntry.BundleEntryType.MENU) {
			menu.isSubMenu = true;
			if (e.isResourceIdRef())
				menu.title = getString(e.getResourceId(), locale);
			else
				menu.title = e.getTitleResourceId();
			
			TreeNode thisNode = rootNode.addChild(menu);
			int childCount = e.getChildCount();
			for(int i = 0; i < childCount; i++) {
				BundleEntry sub = e.getChild(i);
				buildMenu(thisNode, sub, locale);
			}
		} 
		else {
			menu.isSubMenu = false;
			BundleEntry.BundleSubEntry subEntry = getUrlSubEntry(e.getTitleResourceId(), locale);
			if (subEntry != null) {
				menu.title = subEntry.title;
				menu.url = subEntry.value;
				rootNode.addChild(menu);
			}
		}
	}
	
	/**
	 * Builds under a throwaway root with null data and returns that root's only child, the top
	 * menu node; gives null unless the entry is a MENU.
	 */
	public TreeNode getMenu(String entryId, String locale) {
		TreeNode menu = null;
		BundleEntry entry = getEntry(entryId);
		if (entry != null && entry.type == BundleEntry.BundleEntryType.MENU) {
			TreeNode root = new TreeNode(null);
			
			buildMenu(root, entry, locale);
			if (root.getChildCount() == 1)
				menu = root.getChild(0);
		}
		return menu;
	}
}
