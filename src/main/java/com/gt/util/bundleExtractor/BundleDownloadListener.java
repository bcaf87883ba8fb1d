/*
 * The default onComplete discards the ok flag and calls onDownloadEnd, so implementers write only
 * that one method.
 */
package com.gt.util.bundleExtractor;

/**
 * A CompanyInfoMgr listener that is only told that the download has ended, whatever its result.
 */
public interface BundleDownloadListener extends CompanyInfoMgr.OnHttpGetCompleteListener {

	void onDownloadEnd();

	@Override
	default void onComplete(boolean ok) {
		onDownloadEnd();
	}
}
