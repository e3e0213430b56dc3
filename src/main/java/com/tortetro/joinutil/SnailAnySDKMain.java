/*
 * Implements the game-facing SDK interface by forwarding each call to shared handler instances.
 * NxPlatform handles account, order and payment work, NxCollect analytics events, NxFacebook
 * Facebook features and NxGoogle achievements. callInit sets up NxPlatform, NxCollect and
 * NxFacebook in that order, giving NxPlatform and NxFacebook the same listener. Some calls fan out
 * to more than one handler, such as login-info submission and launch success. callOpenWebUrl is
 * handled here directly through an Android view intent.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tortetro.anysdk.handler.NxCollect;
import com.tortetro.anysdk.handler.NxFacebook;
import com.tortetro.anysdk.handler.NxGoogle;
import com.tortetro.anysdk.handler.NxPlatform;

public class SnailAnySDKMain implements ISnailAnySDKMain {

    @Override
    public void callInit(Activity activity, SnailAnySDKListener listener) {
        NxPlatform.getInstance().platformInit(activity, listener);
        NxCollect.getInstance().CollectOnCreate(activity);
        NxFacebook.getInstance().ActivityOnCreate(activity, listener);
    }

    @Override
    public void callSetDebugMode(boolean debugMode) {
        NxPlatform.getInstance().setDebugMode(debugMode);
    }

    @Override
    public void callLogin(Activity activity) {
        NxPlatform.getInstance().platformLogin(activity);
    }    

    @Override
    public void callCreateOrderNo(Activity activity, String extInfo, String productId, String name,
            String desc) {
        NxPlatform.getInstance().platformCreateOrderNo(activity, extInfo, productId, name, desc);
    }

    @Override
    public void callCreateSnailOrderNo(Activity activity, String extInfo, String productId, String serverId) {
        NxPlatform.getInstance().platformCreateOrderNoWithSnailCoin(activity, extInfo, productId, serverId);
    }
    
    @Override
    public void callLogout(Activity activity) {
        NxPlatform.getInstance().platformLogout(activity);
    }

    @Override
    public void callEnterUserCenter(Activity activity) {
        NxPlatform.getInstance().platformEnterUserCenter(activity);
    }
    
    @Override
    public void callExitGameSDK(Activity activity) {
        NxPlatform.getInstance().callExitGame(activity);
    }

    @Override
    public boolean callChannelhasSwitchAccount(Activity activity) {
        // Always answers true without asking NxPlatform, so callers are told account switching is
        // available.
        return true;
    }

    @Override
    public void callSwitchAccount(Activity activity) {
        NxPlatform.getInstance().platformSwitchAccount(activity);
    }

    @Override
    public void callPopPayplatformSelectView(Activity activity) {
    }
    
    
    @Override
    public void callReportGoogleAchievement(Activity activity , String achievementId) {
        // The activity is not passed on; NxGoogle receives only the achievement id.
        NxGoogle.getInstance().GoogleReportAchievement(achievementId);
    }
    
    @Override
    public void callShowGoogleAchievements(Activity activity ) {
        NxGoogle.getInstance().GoogleShowAchievement(activity);
    }

    @Override
    public void callPay(Activity activity, String productId, String serverId, int count,
            float price, String productName, String productDesc, String extInfo, String currency, String roleId,
            String roleName, String serverName, String vipLevel, String vipName) {
        // All fourteen pay arguments are passed through unchanged and in the same order.
        NxPlatform.getInstance().platformCallPay(activity, productId, serverId, count, price, productName,
                productDesc, extInfo, currency, roleId, roleName, serverName, vipLevel, vipName);
    }

    @Override
    public void callSubmitLoginInfo(Activity activity, int channelid, String userid,
            String role_id, int role_level, String role_vip_level, String role_name,
            String server_id, String server_name) {
        // After the platform receives the role and server details, the same submission also makes
        // the NxCollect registration and login calls. Each call to this method repeats both of
        // them.
        NxPlatform.getInstance().platformSubmitLoginInfo(activity, channelid, userid, role_id, role_level, role_vip_level, role_name, server_id, server_name);
        NxCollect.getInstance().CollectGameRegistered(activity);
        NxCollect.getInstance().CollectGameLogin(activity);
        NxCollect.getInstance().CollectRoleVipLevelUp(activity, role_level);
    }

    @Override
    public void callSaveRollInfo(Activity activity) {
        // Saving role info reports a login success to the platform, the same call that
        // callLaunchSuccess makes.
        NxPlatform.getInstance().loginSuccess(activity);
    }

    @Override
    public void callCreateRole(Activity activity, String serverid, String userid,
            String roleid, String rolename, String level) {
        // Only the role id reaches NxCollect; the server, user, name and level are not forwarded.
        NxCollect.getInstance().CollectGameRoleCreate(activity, roleid);
    }
    
    @Override
    public void callRoleLevelUp(Activity activity, int roleLevel, String serverid, String userid,
            String roleid, String rolename, String balance) {
        // Only the numeric level is forwarded.
        NxCollect.getInstance().CollectRoleLevelUp(activity, roleLevel);        
    }
    
    @Override
    public void callRoleSubmitTask(Activity activity, int taskId, String serverid, String userid,
            String roleid) {
        
    }
    
    @Override
    public void callCostSubmit(Activity activity, int cost, String balance, String extInfo) {
        
    }
    
    @Override
    public void callRefreshRank(Activity activity, int rankType, String serverid, String userid,
            String roleid) {
        
    }
    
    @Override
    public void callFriendNum(Activity activity, int friendNum, String serverid, String userid) {
        
    }

    @Override
    public void callLaunchSuccess(Activity activity, String plugins) {
        NxPlatform.getInstance().loginSuccess(activity);
        // Launch success also makes the same NxCollect registration call that callSubmitLoginInfo
        // makes.
        NxCollect.getInstance().CollectGameRegistered(activity);
    }

    @Override
    public void callLaunchFail(Activity activity) {
        NxPlatform.getInstance().loginFail(activity);
    }
    
    @Override
    public void callFacebookInviteFunction(Activity activity, String invitetitle, String invitemessage) {
        NxFacebook.getInstance().FacebookInvite(activity, invitetitle, invitemessage);
    }
    
    @Override
    public void callFacebookShareFunction(Activity activity, String link, String picture, String name, String description) {
        NxFacebook.getInstance().FacebookShare(activity, link, picture, name, description);
    }
    
     @Override
    public void callActionAdsEventFunction(Activity activity
            , String pageName
            , String AdType
            , int adTimes) {
        // The ad page, type and count go to NxCollect unchanged.
        NxCollect.getInstance().CollectActionAdsEventFunction(activity, pageName, AdType, adTimes);
    }

     @Override
     public void callCreateOrderNoWithPayPlatform(Activity activity, String extInfo, String productId, String name, String desc,
                                                  String payPlatform) {
  
     }

     @Override
    public void callUpgradeAccountInfo(Activity activity) {
        NxPlatform.getInstance().upgradeAccountInfo(activity);
    }
    
    @Override
    public void callOpenWebUrl(Activity activity, String url) {
        // The URL string is parsed as a URI and offered to whichever installed app handles
        // ACTION_VIEW for it.
        try {	
        	Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.setData(Uri.parse(url));
        	activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        	// startActivity throws ActivityNotFoundException when no installed app can view the
        	// URI, for example a string without a scheme. That exception is logged and the method
        	// returns normally, while any other exception still propagates.
        	Log.e("callOpenWebUrl", "url miss http;//" + url + "===error==" + e.getMessage());
        }
    }
    /**
     * This method is not part of ISnailAnySDKMain, so callers need a SnailAnySDKMain reference
     * rather than the interface to reach NxPlatform.setFloatState.
     */
    public void callSetFloatState(Activity activity, boolean visible){
        NxPlatform.getInstance().setFloatState(activity, visible);
    }
}
