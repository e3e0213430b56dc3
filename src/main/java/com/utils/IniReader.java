package com.utils;

import android.content.Context;

import java.io.IOException;

/**
 * The ini reader DownLoadObb uses; the same reader as com.sdk.utils.IniReader.
 */
public class IniReader extends com.sdk.utils.IniReader
{
	public IniReader(Context context, String name, boolean fromAssets) throws IOException
	{
		super(context, name, fromAssets);
	}
}
