/*
 * One shared instance over the library's bulletins. Reads go by index, but setBulletinRead takes
 * an id, so a caller maps an index to its id with getBulletinId first.
 */
package com.gt.clientcore.types;

/**
 * The bulletins of the native library: those announced so far, newest first by index.
 */
public class BulletinMgr
{
	private static final BulletinMgr sInstance = new BulletinMgr();

	public static BulletinMgr instance()
	{
		return sInstance;
	}

	public native int getNumOfUnreadBulletins();

	public native int getNumOfBulletins();

	public native String getBulletinId(int index);

	public native String getBulletinTitle(int index);

	public native long getBulletinTime(int index);

	public native boolean isBulletinRead(int index);

	public native void setBulletinRead(String bulletinId, boolean read);
}
