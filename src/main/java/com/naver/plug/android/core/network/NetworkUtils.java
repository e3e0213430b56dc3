/*
 * Reports connectivity from the active network of the system ConnectivityManager.
 * isNetworkConnected needs a context, an active network and the CONNECTED state to return true.
 * isWifiConnected checks only the network type, not its state.
 */
package com.naver.plug.android.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 네트워크 계측 함수 
     * @param context Context 
     * @return 네트워크 상태 정보 
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network means no default network, which is treated as disconnected.
            if(connMgr.getActiveNetworkInfo() != null){                
                return connMgr.getActiveNetworkInfo().getState() ==  NetworkInfo.State.CONNECTED;
            } else {
                return false;
            }
        }
        return false;
    }
    
    public static boolean isWifiConnected(Context context){
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi network that is still connecting also passes this test.
        if (connMgr != null && connMgr.getActiveNetworkInfo() != null 
                && connMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
            //wifi network
            return true;
        }
        
        return false;
    }

}
