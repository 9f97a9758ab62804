/*
 * Queries the Android ConnectivityManager through the framework's shared Context; each check
 * answers false, or -1, when that Context or the network info is missing.
 */
package cn._273.framework.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn._273.framework.Framework;

public final class NetUtils {
	
	public static boolean isNetworkAvailable() {
		Context context = Framework.getContext();
        if (context != null) {
        	ConnectivityManager mConnectivityManager = (ConnectivityManager) context
        			.getSystemService(Context.CONNECTIVITY_SERVICE);
        	NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        	if (mNetworkInfo != null) {
        		// Reports whether the active network is available, whatever its type.
        		return mNetworkInfo.isAvailable();
        	}
        }
		return false;
	}
	
	public static boolean isWifiAvailable() {
		Context context = Framework.getContext();
        if (context != null) {
        	ConnectivityManager manager = (ConnectivityManager) context
        			.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Looks at the Wi-Fi network specifically, even when another network is the active
			// one.
			NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(info != null) {
				return info.isAvailable();
			}
        }
        return false;
	}
	
	public static int getConnectedType() {
		Context context = Framework.getContext();
        if (context != null) {
        	ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                	.getSystemService(Context.CONNECTIVITY_SERVICE);
        	NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        	if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
        		// Returns a ConnectivityManager type constant such as TYPE_WIFI or TYPE_MOBILE; -1
        		// means there is no available active network.
        		return mNetworkInfo.getType();
        	}
        }
		return -1;
	}
	
}
