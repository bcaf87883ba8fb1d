/*
 * An inclusive span of longs given by start and length.
 */
package com.gt.util;

public class Range 
{	
    public long start;
    public long length;

	public Range(long start, long length) 
	{
		this.start = start;
		this.length = length;
	}
	
	/**
	 * For start 5 and length 3, the end is 7; ofBounds(5, 7) gives back length 3.
	 */
	public long getEnd(){ return start + length - 1;}
	
	public boolean contains(long i) 
	{
		return i >= start && i <= getEnd();
	}
	
	public static Range ofBounds(long start, long end) 
	{
		return new Range(start, (end - start + 1));
	}
}
