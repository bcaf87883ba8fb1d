/*
 * Java view of a native mail record. Every getter hands the handle from NativeObject to a static
 * native reader, so nothing is cached on the Java side. getTime wraps the returned millisecond
 * value in a new Date on each call.
 */
package com.gt.clientcore.types;

import com.gt.util.NativeObject;

import java.util.Date;

/**
 * A mail of the account, a record of the native library. Every getter reads the record, so the
 * read flag follows UserMgr.setMailRead.
 */
public class Mail extends NativeObject
{
	public long getId()
	{
		return getId(handle);
	}

	public String getTitle()
	{
		return getTitle(handle);
	}

	public String getContent()
	{
		return getContent(handle);
	}

	public Date getTime()
	{
		return new Date(getTime(handle));
	}

	public boolean isRead()
	{
		return isRead(handle);
	}

	private static native long getId(long handle);
	private static native String getTitle(long handle);
	private static native String getContent(long handle);
	private static native long getTime(long handle);
	private static native boolean isRead(long handle);
}
