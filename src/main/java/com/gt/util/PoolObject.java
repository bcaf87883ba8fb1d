/*
 * Subclasses implement the two hooks, and the pool sets pool when it creates the object.
 */
package com.gt.util;

/**
 * An object that an ObjectPool creates and hands out; recycle() gives it back.
 */
public abstract class PoolObject {

	ObjectPool pool;

	/** Called when the pool hands the object out. */
	public abstract void onObtain();

	/** Called when the object goes back to the pool. */
	public abstract void onRecycle();

	/**
	 * An object that no pool made has a null pool, so recycle does nothing for it.
	 */
	public void recycle() {
		if (pool != null)
			pool.recycle(this);
	}
}
