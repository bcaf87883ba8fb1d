/*
 * Creates pooled objects by reflection and tracks every object it made in all and the idle ones in
 * free. It hands out the most recently freed object first. obtain calls onObtain and recycle calls
 * onRecycle; PoolObject.recycle reaches the pool through the reference that create sets.
 */
package com.gt.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A pool of PoolObjects of one class with a public no-arg constructor: initialSize are made at
 * once, more on demand up to maxSize.
 */
public class ObjectPool {

	private final Class<? extends PoolObject> type;
	private final int maxSize;
	/**
	 * This list only grows, so its size counts every object ever made and caps growth at maxSize.
	 */
	private final List<PoolObject> all = new ArrayList<PoolObject>();
	private final List<PoolObject> free = new ArrayList<PoolObject>();

	public ObjectPool(Class<? extends PoolObject> type, int initialSize, int maxSize) throws PoolCreateException {
		this.type = type;
		this.maxSize = maxSize;
		for (int i = 0; i < initialSize; i++)
			free.add(create());
	}

	private PoolObject create() throws PoolCreateException {
		try {
			PoolObject obj = type.getDeclaredConstructor().newInstance();
			obj.pool = this;
			all.add(obj);
			return obj;
		} catch (ReflectiveOperationException e) {
			throw new PoolCreateException(type.getName(), e);
		}
	}

	/**
	 * With initialSize 2 and maxSize 3, the first two calls reuse pre-made objects and the third
	 * creates one. A fourth call throws PoolExhaustedException until one is recycled.
	 */
	public synchronized PoolObject obtain() throws PoolExhaustedException {
		PoolObject obj;
		if (!free.isEmpty())
			obj = free.remove(free.size() - 1);
		else if (all.size() < maxSize) {
			try {
				obj = create();
			} catch (PoolCreateException e) {
				throw new PoolExhaustedException(e.getMessage());
			}
		} else
			throw new PoolExhaustedException(type.getName());
		obj.onObtain();
		return obj;
	}

	synchronized void recycle(PoolObject obj) {
		// The contains check makes a second recycle of the same object a no-op, so it is never
		// listed as free twice.
		if (!free.contains(obj)) {
			obj.onRecycle();
			free.add(obj);
		}
	}

	/**
	 * Takes every object back, whether recycled or not.
	 */
	public synchronized void reset() {
		for (PoolObject obj : all)
			recycle(obj);
	}

	public static class PoolCreateException extends Exception {
		public PoolCreateException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	public static class PoolExhaustedException extends Exception {
		public PoolExhaustedException(String message) {
			super(message);
		}
	}
}
