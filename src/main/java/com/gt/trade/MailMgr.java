/*
 * Caches the native mail list: getMails returns an empty array until load runs, then the last
 * loaded array itself.
 */
package com.gt.trade;

import com.gt.clientcore.types.Mail;

/**
 * The account's mails as last loaded from the native library.
 */
public class MailMgr
{
	private Mail[] mails = new Mail[0];

	public void load()
	{
		mails = loadMails();
	}

	public Mail[] getMails()
	{
		return mails;
	}

	/** Never null; newest first. */
	private native Mail[] loadMails();
}
