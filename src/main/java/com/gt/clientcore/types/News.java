package com.gt.clientcore.types;

import com.gt.util.NativeObject;

/**
 * A news item, a record of the native library.
 */
public class News extends NativeObject
{
}
