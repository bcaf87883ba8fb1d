/*
 * Holds only the native handle, which stays 0 until the native library sets it on an instance.
 */
package com.gt.util;

/**
 * Base of the Java objects that stand for a record of the native client-core library. The library
 * builds them with the no-arg constructor and stores its record handle in handle; 0 means none.
 */
public class NativeObject {

	protected long handle = 0;

	public NativeObject() {
	}
}
