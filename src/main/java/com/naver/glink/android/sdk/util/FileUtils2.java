/*
 * Resolves a filesystem path, a size, an extension and a MIME type for files given as content or
 * file URIs. Content URIs are looked up through the ContentResolver by reading one column of the
 * first row, and file URIs use the URI path directly. Other schemes give null or 0.
 */
package com.naver.glink.android.sdk.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtils2
{

    private static final String TAG = "FileUtils";

    public FileUtils2()
    {
    }

    public static String getFilePath(Context context, Uri uri)
    {
        if ("content".equalsIgnoreCase(uri.getScheme()))
        {
            String[] projection = {
                "_data"
            };
            Cursor cursor = null;
            String path = null;
            try
            {
                // Failures are logged and leave path null; this includes IllegalArgumentException
                // from getColumnIndexOrThrow when the provider has no "_data" column. The finally
                // block closes the cursor on every route.
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null)
                {
                    int i = cursor.getColumnIndexOrThrow("_data");
                    if (cursor.moveToFirst())
                    {
                        path = cursor.getString(i);
                    }
                }
            }
            catch (Exception e)
            {
                Log.d("FileUtils", "exception: ", e);
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            return path;
        } else
        if ("file".equalsIgnoreCase(uri.getScheme()))
        {
            return uri.getPath();
        } else
        {
            return null;
        }
    }

    public static String getFileExtension(File file)
    {
        if (file == null)
        {
            return "";
        }
        String s = file.getName();
        if (s == null)
        {
            return "";
        }
        // Requiring lastIndexOf to be greater than 0 skips names whose only dot is the first
        // character, so ".profile" has no extension. "archive.tar.gz" gives "gz" and "name." gives
        // "".
        int i = s.lastIndexOf(".");
        if (i > 0 && !s.endsWith("."))
        {
            return s.substring(i + 1);
        }
        return "";
    }

    public static long getFileSize(Context context, Uri uri)
    {
        long l = 0L;
        Cursor cursor = null;
        if (!"content".equalsIgnoreCase(uri.getScheme()))
        {
            if (!"file".equalsIgnoreCase(uri.getScheme()))
            {
                return 0L;
            }
            // File.length returns 0 for a file that does not exist.
            return new File(uri.getPath()).length();
        }
        String[] projection = {
            "_size"
        };
        try
        {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null)
            {
                int i = cursor.getColumnIndexOrThrow("_size");
                if (cursor.moveToFirst())
                {
                    l = cursor.getLong(i);
                }
            }
        }
        catch (Exception e)
        {
            // Returning from the catch still runs the finally block, so the cursor is closed
            // before 0 is returned.
            return 0L;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return l;
    }

    public static String getMimeType(File file)
    {
        // The extension is lowercased before lookup, so "photo.JPG" maps like "photo.jpg". Unknown
        // or empty extensions fall back to application/octet-stream.
        String s = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(file).toLowerCase());
        if (TextUtils.isEmpty(s))
        {
            return "application/octet-stream";
        } else
        {
            return s;
        }
    }
}
