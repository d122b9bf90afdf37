/*
 * Application subclass offering one check: whether the system reports an active network that is
 * connected or connecting.
 */
package net.norvano.endworld;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppContext extends Application{
	public boolean isNetworkConnected(){
		//检测网络状态
			ConnectivityManager cm=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni=cm.getActiveNetworkInfo();
			return ni!=null && ni.isConnectedOrConnecting();
	}
	
}
