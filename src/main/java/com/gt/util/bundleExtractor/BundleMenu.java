/*
 * A holder with public fields and no checks; callers fill and read the fields directly.
 */
package com.gt.util.bundleExtractor;

/**
 * One item of a company menu: a submenu with a title, or a link with a title and URL.
 */
public class BundleMenu {
	public boolean isSubMenu;
	public String title;
	public String url;
}
