/*
 * Static holder for channel, media, upload endpoint and size settings used across the SDK.
 * LoadConfig first fills the channel and media ids from manifest metadata. It then overrides the
 * endpoints and the maximum size from config.ini in the disk directory, keeping the defaults when
 * the file or a key is missing. The account and GL config are set separately. SetConfigPath builds
 * its path from the channel name, so it should run after LoadConfig.
 */
package com.sdk.define;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.sdk.utils.IniReader;
import com.sdk.utils.SDCardScanner;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class LogConfig {

	private static final Logger LOGGER = LoggerFactory.getLogger(LogConfig.class);
	
	//dump
	private static String CollectFileUrl = "http://crashlogs.game.example/crashlogs";
    //data collect
	private static String DataCollectFile = "http://sqm.game.example/actionimp.json";
    //file max
    private static long MaxFileSize = 50L;
	private static String APPLICATION_CHANNEL_ID_PROPERTY = "SNAIL_CHANNEL_ID";
	private static String APPLICATION__CHANNEL_NAME_PROPERTY = "SNAIL_CHANNEL_NAME";
	private static String APPLICATION__MEDIA_ID_PROPERTY = "media_id";
    private static String ChannelID = null;
	private static String ChannelName = null;
    private static String MediaID = null;
    private static int GameID = 100;
    private static String Account = "";
    private static String GLConfig = "";
    private static String smStrConfigPath = "";

	/**
	 * An empty or missing key leaves the current value in place.
	 */
	public static void LoadConfig(Context context)
	{
		loadDefaultsFromMetadata(context);

		IniReader reader;
		try
		{
		    reader = new IniReader(context, SDCardScanner.getDiskDir() + "config.ini", false);
		} catch (IOException e)
		{
			// A missing or unreadable config.ini keeps the metadata values and the built-in
			// endpoint defaults.
			return;
		}
		String value = reader.getValue("DataCollect", "url");
	    if( value != null  && !value.isEmpty())
	    {
	        DataCollectFile = value;
	    }
	    value = reader.getValue("ResourceSize", "value");
        if( value != null  && !value.isEmpty())
        {
            // A non-numeric value throws NumberFormatException out of LoadConfig, after
            // DataCollectFile may already have changed.
            MaxFileSize = Long.valueOf(value);
        }
        value = reader.getValue("dump_config", "url");
        if(value!= null && !value.isEmpty())
        {
            CollectFileUrl = value;
        }
	}

	/**
	 * Fills only fields that are still null, so later calls keep the first loaded values. The
	 * exception is missing metadata, which always resets all three fields to fixed fallbacks.
	 */
	static void loadDefaultsFromMetadata(Context context) {
		if (context == null) {
			return;
		}

		ApplicationInfo ai = null;
		try {
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package leaves all three fields as they were, possibly null.
			return;
		}
		if (ai == null || ai.metaData == null) {
            ChannelID = "630";
            ChannelName = "official";
            MediaID = "0";
			return ;
		}

		if (ChannelID == null) {
			Object value = ai.metaData.get(APPLICATION_CHANNEL_ID_PROPERTY);
			
			// Numeric manifest values arrive as Integer, so both forms are accepted and stored as
			// text.
			if (value instanceof String) {
				
				ChannelID = (String)value;
			} else if (value instanceof Integer) {
				
				ChannelID = value.toString();

			}
			
			// An absent key or any other type gives "" for the channel but "0" for the media id
			// below.
			if (ChannelID == null) {
				ChannelID = "";
			}
		}

		if (MediaID == null) {
			Object value = ai.metaData.get(APPLICATION__MEDIA_ID_PROPERTY);
			
			if (value instanceof String) {
				
				MediaID = (String)value;
			} else if (value instanceof Integer) {
				
				MediaID = value.toString();
			}
			
			if (MediaID == null) {
				MediaID = "0";
			}
		}
		
		if (ChannelName == null) {
			// getString yields null for a missing or non-string entry, which falls back to
			// "official".
			ChannelName = ai.metaData.getString(APPLICATION__CHANNEL_NAME_PROPERTY);
			if (ChannelName == null || ChannelName.isEmpty()) {
				ChannelName = "official";
			}
		}
	}

    public static long getMaxFileSize() {
		return MaxFileSize;
	}

    public static String getCollectUrl() {
        return CollectFileUrl;
    }

    public static String getDataCollectFile() {
		return DataCollectFile;
	}

	public static String getChannelID() {
		return ChannelID;
	}

	public static String getChannelName() {
		return ChannelName;
	}

	public static String getMediaID() {
		return MediaID;
	}
	
	public static int getGameID() {
		return GameID;
	}
	
	public static String getAccount() {
		return Account;
	}
	
	public static void setAccount(String account) {
		// Null is stored as "", so getAccount never returns null.
		Account = account != null ? account : "";
	}
	
	public static void SetGLConfig(String config)
	{
		// A null or empty config becomes "official".
		if (config != null && !config.isEmpty()) {
			GLConfig = config;
		}else{
			GLConfig = "official";
		}
		android.util.Log.e("fm", "GLConfig==:" + GLConfig);
	}
	
	public static String GetGLConfig()
	{
		return GLConfig;
	}

	/**
	 * Builds "<external root>/TorteTro/<channel>/". When storage is not mounted, the root is "",
	 * so an unset channel gives "/TorteTro/official/". Load the channel name first.
	 */
	public static void SetConfigPath()
	{
		String sdcardrootpath = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	
		if (sdCardExist) {
			sdcardrootpath = Environment.getExternalStorageDirectory()
					.toString();
		}
		smStrConfigPath = sdcardrootpath + "/TorteTro/"
				+ (ChannelName != null && !ChannelName.isEmpty() ? ChannelName : "official") + "/";
	}

	public static String GetConfigPath()
	{
		return smStrConfigPath;
	}
	
	
	/**
	 * The CPU name is the first line's tokens from index 2 on, each followed by a space. For
	 * example, "Processor : ARMv7 rev 1" gives "ARMv7 rev 1 ". The second value is the third token
	 * of the second line. After an IOException, the parts not yet read stay "".
	 */
	public static String[] getCpuInfo()
	{
	    String str1 = "/proc/cpuinfo";  
	    String cpu = "";
        String cpufr = "";
	    try {  
	            FileReader fr = new FileReader(str1);  
	            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);  
	            String[] arrayOfString;  
	            arrayOfString = localBufferedReader.readLine().split("\\s+");
	            for( int i = 2 ; i < arrayOfString.length ; ++i ) {
	                cpu += arrayOfString[i] + " ";  
	            }
	            
	            arrayOfString = localBufferedReader.readLine().split("\\s+"); 
	            cpufr = arrayOfString[2]; 
	            localBufferedReader.close();  
	    } catch (IOException e) {  
	        Log.e("TAG", e.getMessage(), e);  
	    }  
	    Log.d("TAG", "cpu : " + cpu + " ,  cpu pinlv: " + cpufr); 
	    return new String[]{cpu, cpufr};
	}
}
