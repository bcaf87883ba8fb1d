/*
 * Process-wide holder, reached through getInstance, of the company list and the one open bundle.
 * refreshCompanyList loads the saved list file, then downloads a fresh one that replaces it and
 * parses that. loadCompanyBundle opens a company's saved bundle, or downloads it first, and the
 * getters pass through to that BundleExtractor, giving null while none is set. Files live under
 * the storage directory in bundles/, with the active copies in bundles/active/, and both loaders
 * report through OnHttpGetCompleteListener.
 */
package com.gt.util.bundleExtractor;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTManager;
import com.gt.util.DebugLog;
import com.gt.util.DownloadManager;
import com.gt.util.TreeNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class CompanyInfoMgr {

	/**
	 * Told whether the company list or bundle is ready.
	 */
	public interface OnHttpGetCompleteListener {
		void onComplete(boolean ok);
	}

	private static CompanyInfoMgr instance = null;
	/**
	 * Company info keyed by company name, as parsed by CompanyListXmlHandler; null until a list is
	 * parsed.
	 */
	Map companies = null;
	long listVersion = 0;
	BundleExtractor extractor = null;
	
	public static CompanyInfoMgr getInstance() {
		if (instance == null)
			instance = new CompanyInfoMgr();
		return instance;
	}
	
	@SuppressWarnings("rawtypes")
	public Map getCompanies() {
		return companies;
	}
	
	/**
	 * Scans every company linearly and compares agCode, not the map key; a null code throws
	 * NullPointerException once any company exists.
	 */
	public CompanyListXmlHandler.CompanyInfo findCompanyByCode(String code) {
		if (companies != null) {
			Iterator it = companies.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry e = (Map.Entry)it.next();
				if (code.equals(((CompanyListXmlHandler.CompanyInfo)e.getValue()).agCode))
					return (CompanyListXmlHandler.CompanyInfo)e.getValue();
			}
		}
		return null;
	}
	
	public CompanyListXmlHandler.CompanyInfo getCompany(String key) {
		return companies == null ? null : (CompanyListXmlHandler.CompanyInfo)companies.get(key); 
	}

	@SuppressWarnings("unchecked")
	public boolean hasCompany(String key) {
		return companies == null ? false : companies.containsKey(key);
	}
	
	/**
	 * Maps densityDpi to the lowest bucket whose limit it does not exceed: 240 gives HDPI, 320
	 * gives XHDPI and 400 gives XXHDPI; values above XXHIGH also give XXHDPI.
	 */
	public static BundleEntry.ScreenDPI getScreenDpi(Resources res) {
		int densityDpi = res.getDisplayMetrics().densityDpi;
		return densityDpi <= DisplayMetrics.DENSITY_LOW ? BundleEntry.ScreenDPI.LDPI :
			(densityDpi <= DisplayMetrics.DENSITY_MEDIUM ? BundleEntry.ScreenDPI.MDPI :
				(densityDpi <= DisplayMetrics.DENSITY_HIGH ? BundleEntry.ScreenDPI.HDPI :
					(densityDpi <= DisplayMetrics.DENSITY_XHIGH ? BundleEntry.ScreenDPI.XHDPI :
						(densityDpi <= DisplayMetrics.DENSITY_XXHIGH? BundleEntry.ScreenDPI.XXHDPI : 
							BundleEntry.ScreenDPI.XXHDPI))));
	}
	
	public boolean isBundleLoaded() {
		return extractor == null ? false : extractor.isLoaded();
	}
	
	/**
	 * Closes the archive and drops the extractor, so isBundleLoaded turns false and the getters
	 * return null.
	 */
	public void closeBundle() {
		if (extractor != null) {
			extractor.close();
			extractor = null;
		}
	}
	
	// Get one-personality string only
	public String getString(String entryId, String locale) {
		return extractor == null ? null : extractor.getString(entryId, locale);
	}

	// Get one-personality url only
	public BundleEntry.BundleSubEntry getUrlSubEntry(String entryId, String locale) {
		return extractor == null ? null : extractor.getUrlSubEntry(entryId, locale);
	}
	
	// Get multi-personality urls for comparison
	public String[] getUrls(String entryId) {
		return extractor == null ? null : extractor.getUrls(entryId);
	}
	
	// Get multi-personality html, according to locale
	public String getHtml(String entryId, String locale) {
		return extractor == null ? null : extractor.getHtml(entryId, locale);
	}
	
	// Get multi-resolution image, according to screen resolution
	public Drawable getDrawable(Resources res, String entryId, BundleEntry.ScreenDPI dpi) {
		return extractor == null ? null : extractor.getDrawable(res, entryId, dpi);
	}
	
	public TreeNode getMenu(String entryId, String locale) {
		return extractor == null ? null : extractor.getMenu(entryId, locale);
	}
	
	public void refreshCompanyList(String companyListUrl, OnHttpGetCompleteListener listener) {
		// Clears the list first, so callers see null until the saved file is parsed; a missing or
		// unreadable file leaves it null until the download arrives.
		companies = null;
		listVersion = 0;
		String root = String.format("%s/bundles/", GTConfig.getStorageDir());
		String activeDir = String.format("%s/bundles/active/", GTConfig.getStorageDir());
		String tempFileName = String.format("%stempCompList.xml", root);
		String activeFileName = String.format("%scompList.xml", activeDir);
		
		// Load existing company list first		
		try {
			FileInputStream istream = new FileInputStream(activeFileName);
			CompanyListXmlHandler handler = new CompanyListXmlHandler();
			handler.parse(istream);
			listVersion = handler.getListVersion();
			companies = (Map)handler.getResult();
			istream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Create temp localXml file
		final DownloadManager dl = new DownloadManager();
		dl.setSavePath(tempFileName);
		dl.download(companyListUrl, new DownloadManager.OnDownloadCompleteListener() {			
			@Override
			public void onDownloadComplete(boolean success, File attachment) {
				File activeXml = new File(activeFileName);

				// A missing file reports false and keeps whatever list was loaded from disk.
				if (!attachment.exists()) {
					if (listener != null)
						listener.onComplete(false);
					return;
				}				
				
				CompanyListXmlHandler handler = new CompanyListXmlHandler();
				try {
					// The fresh list replaces the active one.
					activeXml.getParentFile().mkdirs();
					activeXml.delete();
					// When the rename fails, the temp file is parsed where it lies. The listener
					// gets the download's own success flag, and any exception reports false.
					if (attachment.renameTo(activeXml))
						attachment = activeXml;
		
					FileInputStream istream = new FileInputStream(attachment);
					handler.parse(istream);
					listVersion = handler.getListVersion();
					companies = (Map)handler.getResult();
					istream.close();
					if (listener != null)
						listener.onComplete(success);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null)
						listener.onComplete(false);
				}
			} 
		});			
	}
	
	/**
	 * The local file name is the hash of agCode plus version. The remote name is baseUrl +
	 * "mobile_" + that key, so agCode "AB" with version "1" fetches baseUrl + "mobile_AB1".
	 */
	public void loadCompanyBundle(String baseUrl, CompanyListXmlHandler.CompanyInfo company, OnHttpGetCompleteListener listener) {
		
		// Null arguments return without calling the listener.
		if (baseUrl == null || company == null)
			return;
		
		String activeDir = String.format("%s/bundles/active/", GTConfig.getStorageDir());
		String localFileName = null;
		String bundleUrl = null;
		String root = String.format("%s/bundles/", GTConfig.getStorageDir());
		String companyKey = String.format("%s%s", company.agCode, company.version);
		String hashedKey = GTManager.getInstance().keyToHash(companyKey);
		File rootDir;
		File activeDirFile;
		boolean validLocal;
		
		localFileName = String.format("%s%s", activeDir, hashedKey);
		bundleUrl = String.format("%smobile_%s", baseUrl, companyKey);		
		activeDirFile = new File(activeDir);
		rootDir = new File(root);
		// Both directories are created first because the download saves into bundles/ and the
		// extractor opens from bundles/active/.
		activeDirFile.mkdirs();
		rootDir.mkdirs();
		
		// One extractor is reused, and closing it releases the previous company's archive before
		// the new path is opened.
		if (extractor == null)
			extractor = new BundleExtractor();
		extractor.close();
		
		extractor.setBundlePath(localFileName);
		validLocal = extractor.open();
		
		DebugLog.debug(CompanyInfoMgr.class.getSimpleName(), "Local bundle valid: %s\n", validLocal);
		// With no usable local bundle, the key-named file is downloaded into bundles/ and moved to
		// the active path. The extractor still points at that path, so open() reads the new file,
		// and the listener gets true only when both the download and the open succeed. A valid
		// local copy reports true at once.
		if (!validLocal) {
			final DownloadManager dl = new DownloadManager();
			dl.setSavePath(String.format("%s%s", root, hashedKey));
			dl.download(bundleUrl, new DownloadManager.OnDownloadCompleteListener() {			
				@Override
				public void onDownloadComplete(boolean success, File attachment) {
					// The fresh bundle replaces the active one and is opened.
					String localFileName = String.format("%s%s", activeDir, hashedKey);
					File activeBundle = new File(localFileName);
	
					if (!attachment.exists()) {
						if (listener != null)
							listener.onComplete(false);
						return;
					}					
					
					try {
						activeBundle.delete();
						attachment.renameTo(activeBundle);
						extractor.close();
						boolean opened = extractor.open();
			
						if (listener != null)
							listener.onComplete(success && opened);
					} catch (Exception e) {
						e.printStackTrace();
						if (listener != null)
							listener.onComplete(false);
					}
				} 
			});				
		}
		else if (listener != null)
			listener.onComplete(validLocal);
	}
}
