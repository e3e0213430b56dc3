/*
 * Copies assets and files to disk and reads line lists, turning each I/O failure into a logged
 * false or null instead of an exception. assetToFile and copyFile only open the source and close
 * it in their finally blocks. The shared copy step creates missing parent folders, overwrites the
 * destination and closes it.
 */
package com.soLibraryManager;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * File helpers for the first-run copy of the game resources and the engine libraries.
 */
public class FileUtils
{
	private static final String TAG = "FileUtils";

	public static boolean deleteFile(String path)
	{
		File file = new File(path);
		// False for a directory or a path with nothing there, as well as when the delete itself
		// fails.
		return file.isFile() && file.delete();
	}

	/**
	 * Copies an asset to destPath, creating its folders. Returns false (and logs) on failure.
	 */
	public static boolean assetToFile(Context context, String assetName, String destPath)
	{
		InputStream in = null;
		try
		{
			in = context.getAssets().open(assetName);
			return copy(in, new File(destPath));
		} catch (IOException e)
		{
			Log.e(TAG, "assetToFile " + assetName + " -> " + destPath + " failed: " + e);
			return false;
		} finally
		{
			close(in);
		}
	}

	public static boolean copyFile(String srcPath, String destPath)
	{
		InputStream in = null;
		try
		{
			in = new FileInputStream(srcPath);
			return copy(in, new File(destPath));
		} catch (IOException e)
		{
			Log.e(TAG, "copyFile " + srcPath + " -> " + destPath + " failed: " + e);
			return false;
		} finally
		{
			close(in);
		}
	}

	/**
	 * The file's non-empty lines, trimmed; null when it cannot be read.
	 */
	public static ArrayList<String> readFileToList(String path)
	{
		BufferedReader reader = null;
		try
		{
			// Decoded as UTF-8 whatever the device's default charset.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			ArrayList<String> lines = new ArrayList<String>();
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				if (!line.isEmpty())
				{
					lines.add(line);
				}
			}
			return lines;
		} catch (IOException e)
		{
			Log.e(TAG, "readFileToList " + path + " failed: " + e);
			return null;
		} finally
		{
			close(reader);
		}
	}

	private static boolean copy(InputStream in, File dest) throws IOException
	{
		File parent = dest.getParentFile();
		// A destination with no parent, such as a bare name, skips folder creation; a parent that
		// cannot be made aborts before the file is opened.
		if (parent != null && !parent.exists() && !parent.mkdirs())
		{
			throw new IOException("cannot create " + parent);
		}
		// Truncates an existing file. If reading fails midway, the partial file is left, and the
		// exception reaches the caller, which logs it and returns false.
		OutputStream out = new FileOutputStream(dest);
		try
		{
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, n);
			}
		} finally
		{
			out.close();
		}
		return true;
	}

	private static void close(java.io.Closeable closeable)
	{
		// Used by the finally blocks, where a failing close must not replace the result already
		// chosen.
		if (closeable != null)
		{
			try
			{
				closeable.close();
			} catch (IOException e)
			{
				// nothing to do
			}
		}
	}
}
