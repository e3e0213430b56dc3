/*
 * Finds writable external storage locations, picks the game's disk directory, reports storage
 * capacity in megabytes and deletes files recursively. getExtSDCardPaths builds its candidate list
 * from the primary external storage directory plus mount points parsed from the output of the
 * "mount" command. getOtherPath, getDiskDir and getAllMemorySize all rely on that list. getDiskDir
 * keeps its answer in a static field, so storage is probed only until a non-empty path has been
 * stored.
 */
package com.sdk.utils;

import android.os.Environment;
import android.os.StatFs;

import com.sdk.define.PlatFromDefine;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SDCardScanner {
	private static final Logger LOGGER = LoggerFactory.getLogger(SDCardScanner.class);
	/**
	 * Cached result of getDiskDir; the empty string marks "not yet computed", and once a path is
	 * stored it is returned on every later call.
	 */
	private static String _gameSDCardPath = "";
	private SDCardScanner()
	{
		
	}
	
	/**
	 * Result order matters: the primary external directory, when usable, comes first, so
	 * getOtherPath (which takes index 0) prefers it over any scanned mount.
	 */
	private static List<String> getExtSDCardPaths()
	{
		List<String> paths = new ArrayList<String>();
		
		String strExtType = Environment.getExternalStorageState();	
		File extSDCardFile = Environment.getExternalStorageDirectory();
		// The primary directory is only listed when storage is mounted and the directory exists,
		// is a directory and is writable.
		if(strExtType.equals(Environment.MEDIA_MOUNTED))
		{
			if(extSDCardFile.exists() && extSDCardFile.isDirectory() && extSDCardFile.canWrite())
			{
				paths.add(extSDCardFile.getAbsolutePath());
			}
		}
		
		try 
		{
			Runtime runtime = Runtime.getRuntime();
			// Each output line of "mount" is read one by one; a line is kept only if it matches
			// one of the include keywords and none of the exclude keywords.
			Process proc = runtime.exec("mount");
			InputStream is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br   = new BufferedReader(isr);
			String line;

			try {
			while ((line = br.readLine()) != null) 
			{
				if(line.contains("fat") || line.contains("fuse") || line.contains("storage"))
				{
					if(!line.contains("secure") && !line.contains("asec") && !line.contains("firmware") && !line.contains("shell") 
							&& !line.contains("obb") && !line.contains("legacy") && !line.contains("data")) 
					{
						// The path is taken as the second space-separated token, e.g. "fuse
						// /storage/ext fuse rw" gives "/storage/ext"; lines with fewer than two
						// tokens are skipped.
						String[] parts = line.split(" ");
						int lengthOfParts = parts.length;
						int indexOfPath = 1;

						if(indexOfPath<lengthOfParts)
						{
							String extPath = parts[indexOfPath];
							if(extPath.contains("/") && !extPath.contains("data") && !extPath.contains("Data"))
							{
								File path = new File(extPath);
								// The primary directory is skipped here because it was already
								// added above.
								if(path.exists() && path.isDirectory() && path.canWrite() && !extPath.equals(extSDCardFile.getAbsolutePath()))
								{
									paths.add(extPath);
								}
							}
						}
					}
				}
			}			
			} finally {
				// Runs even when reading throws, so the reader is closed and the child process
				// destroyed in every case.
				br.close();
				proc.destroy();
			}
		} catch (IOException e)
		{
			// On an IOException the paths gathered so far, possibly only the primary directory or
			// none, are still returned.
			e.printStackTrace();
		}
		
		return paths;
	}
	

	/**
	 * A file is deleted directly. A directory is deleted only when it is empty or cannot be listed
	 * at the moment it is visited; otherwise each child is handled recursively and the directory
	 * itself stays.
	 */
	public static void deletResFile(File file)  
    {  
        if(file.isFile()){  
            file.delete();  
            return;  
        }  
        if(file.isDirectory()){  
            File[] childFiles = file.listFiles();  
            if (childFiles == null || childFiles.length == 0) {  
                file.delete();  
                return;  
            }  
            //如果有文件就删除  
            for (int i = 0; i < childFiles.length; i++) {  
            	deletResFile(childFiles[i]);   
            }  
        }  
    } 
	
	/**
	 * 获取游戏客户端根目录(sdcard/TorteTro/包名/)
	 */
	public static String getDiskDir() {
		// Storage is probed only while the cache holds the empty string; after that the stored
		// path is returned unchanged.
		if (_gameSDCardPath == "") {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				boolean flag = Environment.MEDIA_MOUNTED
						.equals(Environment.getExternalStorageState())
						|| !Environment.isExternalStorageRemovable();
				if (flag) {
					try {
						// The path ends with "/". Any exception falls back to the first scanned
						// mount path plus "/TorteTro/" and the package name with dots replaced,
						// e.g. "com.a.b" becomes "com_a_b".
						_gameSDCardPath = PlatFromDefine.getContext().getExternalFilesDir("").getPath() + "/";
					} catch (Exception e) {
						_gameSDCardPath = getOtherPath() + "/TorteTro/" + PlatFromDefine.getPackageName().replace(".", "_") + "/";
					}
				} else {
					_gameSDCardPath = Environment.getExternalStorageDirectory().toString() + "/TorteTro/" + PlatFromDefine.getPackageName().replace(".", "_") + "/";
				}
			} else {
				// With no mounted primary storage, the first mount path found by the scan becomes
				// the base.
				_gameSDCardPath = getOtherPath() + "/TorteTro/" + PlatFromDefine.getPackageName().replace(".", "_") + "/";		
			}
		}		
		return _gameSDCardPath;
	}
	
	 /**
	  * Returns 0 when external storage is mounted, 1 when a data directory is available, and 2
	  * otherwise; getAllMemorySize uses this to choose which path to measure.
	  */
	 private static int getUsedSDNo() 
	{ 
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ 
            return 0;
        } 
        else if(Environment.getDataDirectory()!=null) 
        { 
            return 1; 
        } 
        return 2; 
    } 
    
    public static String getAllMemorySize()
    {
    	String strsize = null;
    	
    	try 
		{
			String path;
			switch (SDCardScanner.getUsedSDNo()) 
			{
				case 0:
				{
					path = Environment.getExternalStorageDirectory().getPath();
				}
					break;
				case 1:
				{
					path = Environment.getDataDirectory().getPath();
				}
					break;
				case 2:
				{
					path = !SDCardScanner.getOtherPath().equals("") ? SDCardScanner.getOtherPath() : null;
				}
					break;
				default:
				{
					path = null;
				}
					break;
			}
			
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long BlockAvailable = stat.getBlockCount();
			// Total capacity in MB, computed with integer division: 4096-byte blocks times
			// 1,000,000 blocks gives 4,096,000,000 / 1024 / 1024 = 3906.
			strsize = "" + (BlockAvailable*blockSize/1024/1024);
		}
		catch (Exception e) 
		{
			// Any failure, including a missing path, is logged and leaves strsize null, so callers
			// receive null rather than an exception.
			LOGGER.error(e, "getAllMemorySize is Error");
		}

    	return strsize;
    }
    
    public static String getOtherPath()
    {
		// Each call reruns the mount scan and returns the first path found, or null if there is
		// none.
		return (SDCardScanner.getExtSDCardPaths() != null && SDCardScanner.getExtSDCardPaths().size() > 0) ? SDCardScanner.getExtSDCardPaths().get(0) : null;
    }
    
}
