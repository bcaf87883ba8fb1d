package com.gt.clientcore.types;

import com.gt.util.NativeObject;

/**
 * A mail of the account, a record of the native library.
 */
public class Mail extends NativeObject
{
}
