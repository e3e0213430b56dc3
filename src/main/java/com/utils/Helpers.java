package com.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * APK expansion (OBB) file names and locations: main.<versionCode>.<package>.obb under
 * <external storage>/Android/obb/<package>.
 */
public class Helpers
{
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode)
	{
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	public static String getSaveFilePath(Context c)
	{
		File root = Environment.getExternalStorageDirectory();
		return root.toString() + File.separator + "Android" + File.separator + "obb" + File.separator + c.getPackageName();
	}

	public static String generateSaveFileName(Context c, String fileName)
	{
		return getSaveFilePath(c) + File.separator + fileName;
	}

	/**
	 * True when the file is there with the expected size. A file of another size counts as
	 * missing, and is deleted when deleteFileOnMismatch is set.
	 */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch)
	{
		File fileForNewFile = new File(generateSaveFileName(c, fileName));
		if (fileForNewFile.exists())
		{
			if (fileForNewFile.length() == fileSize)
			{
				return true;
			}
			if (deleteFileOnMismatch)
			{
				fileForNewFile.delete();
			}
		}
		return false;
	}
}
