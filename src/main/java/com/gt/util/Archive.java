/*
 * Wraps a ByteBuffer whose position advances on every read, so values must be read in the order
 * they were written.
 */
package com.gt.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Sequential reader of a byte block produced by the native library. Big-endian unless
 * setByteOrder(true) asks for little-endian; reading past the end throws
 * java.nio.BufferUnderflowException.
 */
public class Archive {

	private ByteBuffer buffer = ByteBuffer.allocate(0);

	public void setData(byte[] data) {
		// The current order is carried over to the new buffer, so setByteOrder can be called
		// before or after setData.
		ByteOrder order = buffer.order();
		buffer = ByteBuffer.wrap(data);
		buffer.order(order);
	}

	public void setByteOrder(boolean littleEndian) {
		buffer.order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
	}

	public int readInt() {
		return buffer.getInt();
	}

	public double readDouble() {
		return buffer.getDouble();
	}

	/**
	 * An int byte count followed by that many UTF-8 bytes.
	 */
	public String readString() {
		// A negative count makes the allocation throw NegativeArraySizeException, and a count of 0
		// gives an empty string without reading further.
		byte[] bytes = new byte[readInt()];
		buffer.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
