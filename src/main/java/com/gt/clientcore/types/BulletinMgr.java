package com.gt.clientcore.types;

/**
 * The bulletins of the native library.
 */
public class BulletinMgr
{
	private static final BulletinMgr sInstance = new BulletinMgr();

	public static BulletinMgr instance()
	{
		return sInstance;
	}

	public native int getNumOfUnreadBulletins();
}
