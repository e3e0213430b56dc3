/*
 * Defines every call a game makes into the SDK layer. These cover initialisation with a listener,
 * debug mode, login, logout and account switching, and payment and order creation. They also cover
 * the user center, exit, Google achievements, role and progress tracking, Facebook invite and
 * share, ad events, account upgrade and opening a web page. Every method except callSetDebugMode
 * takes the calling Activity. callInit is the only method that accepts a SnailAnySDKListener, and
 * callChannelhasSwitchAccount is the only one that returns a value. SnailAnySDKMain supplies the
 * implementation.
 */
package com.tortetro.joinutil;

import android.app.Activity;

/**
 * The javadoc tags group the methods: base pay for account, order and payment calls, base track
 * for progress reporting, and base other for social and ad calls. Any implementing class must
 * define every method, whichever group it belongs to.
 */
public interface ISnailAnySDKMain {

    
    /** 游戏初始化 base pay */
    public void callInit(Activity activity, SnailAnySDKListener listener);
    
    /** 设置debug模式*/
    public void callSetDebugMode(boolean debugMode);
    
    /** 登录 base pay */
    public void callLogin(Activity activity);
    
    /** 支付对应productId的商品,base pay */
    public void callPay(Activity activity, String productId, String serverId, int count,
            float price, String productName, String productDesc, String extInfo, String currency,
            String roleId, String roleName, String serverName, String vipLevel, String vipName);

    /** 创建订单,返回订单号 base pay */
    public void callCreateOrderNo(Activity activity, String extInfo, String productId, String name, String desc);
    /**
     * Takes the same arguments as callCreateOrderNo plus a payPlatform string. Like that method it
     * returns void, so no order number comes back through this call itself.
     */
    public void callCreateOrderNoWithPayPlatform(Activity activity, String extInfo, String productId, String name, String desc, String payPlatform);

    /** 创建订单,使用游戏币 base pay */
    public void callCreateSnailOrderNo(Activity activity, String extInfo, String productId, String serverId);

    /** 退出游戏 base pay */
    public void callExitGameSDK(Activity activity);

    /** 注销登录 base pay */
    public void callLogout(Activity activity);

    /** 用户中心 base pay */
    public void callEnterUserCenter(Activity activity);
    
    /** 是否有切换帐号 base pay */
    public boolean callChannelhasSwitchAccount(Activity activity);

    /** 切换帐号 base pay */
    public void callSwitchAccount(Activity activity);

    /** 开启支付平台选择页面 base pay */
    public void callPopPayplatformSelectView(Activity activity);

    /** 上报google成就*/
    public void callReportGoogleAchievement(Activity activity , String achievementId);
    
    /** 显示google成就进度 */
    public void callShowGoogleAchievements(Activity activity );

    /** 提交用户信息 base pay */
    public void callSubmitLoginInfo(Activity activity, int channelid, String userid, String role_id, int role_level, 
            String role_vip_level, String role_name, String server_id, String server_name);
    
    /** 保存用户信息 base track */
    public void callSaveRollInfo(Activity activity);
    
    /** 创建角色 base track */
    public void callCreateRole(Activity activity
            , String serverid
            , String userid
            , String roleid
            , String rolename
            , String level);
    
    /** 角色升级 base track */
    public void callRoleLevelUp(Activity activity
            , int roleLevel
            , String serverid
            , String userid
            , String roleid
            , String rolename
            , String balance);
    
    /** 完成任务 base track */
    public void callRoleSubmitTask(Activity activity
            , int taskId
            , String serverid
            , String userid
            , String roleid);
    
    /** 消费追踪 base track */
    public void callCostSubmit(Activity activity
            , int cost
            , String balance
            , String extInfo);
    
    /** 上传排行 base track */
    public void callRefreshRank(Activity activity
            , int rankType
            , String serverid
            , String userid
            , String roleid);
    
    /** 朋友个数 base track */
    public void callFriendNum(Activity activity
            , int friendNum
            , String serverid
            , String userid);
    
    /** 启动成功 base track */
    public void callLaunchSuccess(Activity activity, String pluginid);
    
    /** 启动失败 base track */
    public void callLaunchFail(Activity activity);
    
    /** 邀请好友 base other*/
    public void callFacebookInviteFunction(Activity activity
            , String invitetitle
            , String invitemessage);
    
    /** 分享 base other*/
    public void callFacebookShareFunction(Activity activity
            , String link
            , String picture
            , String name
            , String description);
    
    /** 广告事件 base other*/
    public void callActionAdsEventFunction(Activity activity
            , String pageName
            , String AdType
            , int adTimes);

    /** 升级帐号信息 */
    public void callUpgradeAccountInfo(Activity activity);
    
    /** 打开网页*/
    void callOpenWebUrl(Activity activity, String url);
}
