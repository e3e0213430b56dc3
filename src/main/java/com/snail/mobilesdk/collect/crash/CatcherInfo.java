/*
 * Holds the crash-report context for the whole process: both upload URLs, channel, game, account
 * and role details, play time, and extra key/value pairs that the crash upload code reads when it
 * builds a report. getInstance creates the single instance on first use and fixes both URLs from
 * DataCollect.baseAddress at that moment, so baseAddress must already be set by then. setAccount,
 * setRoleName and addCatcherParam also pass their values to GoogleBreakpad, so native crash
 * uploads carry them as well; the other setters keep their values only on the Java side.
 */
package com.snail.mobilesdk.collect.crash;

import android.text.TextUtils;

import com.snail.mobilesdk.collect.DataCollect;
import com.pelverel.googlebreakpad.GoogleBreakpad;

import java.util.HashMap;
import java.util.Map;

public class CatcherInfo {
    private static CatcherInfo sCatcherInfo = null;
    private String errorUrl;
    private String nativeErrorUrl;
    private long gameTime;
    private String channelID;
    private String channelName;
    private String gameFilePath;
    private String gameId;
    private String account;
    private String roleName;
    private Map<String,String> paramMap;

    /**
     * The URLs are built only on the first call; a later change to DataCollect.baseAddress does
     * not reach them.
     */
    public static CatcherInfo getInstance(){
        if(sCatcherInfo == null){
            sCatcherInfo = new CatcherInfo();
            sCatcherInfo.setErrorUrl(DataCollect.baseAddress + "/api/comm/sys");
            sCatcherInfo.setNativeErrorUrl(DataCollect.baseAddress + "/api/comm/cpp");
        }
        return sCatcherInfo;
    }

    private CatcherInfo() {
    }

    private void setErrorUrl(String serverUrl) {
        errorUrl = serverUrl;
    }


    private void setNativeErrorUrl(String nativeErrorUrl) {
        this.nativeErrorUrl = nativeErrorUrl;
    }
    
    /**
     * The map is created before the argument check, so getParamMap is non-null after any call,
     * even a rejected one. An empty key or a null value is ignored, but an empty-string value is
     * stored. A repeated key replaces the old value and is passed to Breakpad again.
     */
    public void addCatcherParam(String key , String value){
        if(paramMap == null){
            paramMap = new HashMap<String, String>();
        }
        if(TextUtils.isEmpty(key) ||
                value == null){
            return ;
        }
        paramMap.put(key,value);
        GoogleBreakpad.addUploadParameter(key, value);
    }

    public String getAccount() {
        return account;
    }

    public String getChannelID() {
        return channelID;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    public String getGameFilePath() {
        return gameFilePath;
    }

    public String getGameId() {
        return gameId;
    }

    public long getGameTime() {
        return gameTime;
    }

    public String getNativeErrorUrl() {
        return nativeErrorUrl;
    }

    /**
     * Returns the field itself, not a copy, and it is null until addCatcherParam has been called
     * once.
     */
    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * Passed to Breakpad under "userAccount", the same key that CrashLog.getCrashJson uses, so
     * Java and native reports share the field name.
     */
    public void setAccount(String account) {
        this.account = account;
        GoogleBreakpad.addUploadParameter("userAccount", account);
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setGameFilePath(String gameFilePath) {
        this.gameFilePath = gameFilePath;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
    
    /**
     * JavaExceptionHandler sets this to whole seconds since the handler was created, just before
     * it uploads a crash.
     */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /**
     * Passed to Breakpad under "roleName", matching the key in the Java crash JSON.
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
        GoogleBreakpad.addUploadParameter("roleName", roleName);
    }
}
