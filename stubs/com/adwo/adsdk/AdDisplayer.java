/*
 * Stand-in for the Adwo ad SDK's AdDisplayer, which no registry serves. It shows no real ad and
 * makes no network traffic: a request is received when the device has an active network and fails
 * when it has none, and a received ad is a plain placeholder view that covers the layout until it
 * is tapped.
 */
package com.adwo.adsdk;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdDisplayer {
	private final Context context;
	private FullScreenAdListener listener;
	private TextView placeholder;

	private AdDisplayer(Context context) {
		this.context = context;
	}

	public static AdDisplayer getInstance(Context context) {
		return new AdDisplayer(context);
	}

	public void initParems(String publisherId, boolean testMode, FullScreenAdListener listener) {
		this.listener = listener;
	}

	public void requestFullScreenAd() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {
			listener.onReceiveAd();
		} else {
			listener.onFailedToReceiveAd(new ErrorCode());
		}
	}

	public void preLoadFullScreenAd() {
		// The placeholder needs nothing loaded.
	}

	public void displayFullScreenAd(ViewGroup layout) {
		placeholder = new TextView(context);
		placeholder.setText("AD");
		placeholder.setTextColor(Color.WHITE);
		placeholder.setBackgroundColor(Color.DKGRAY);
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDisplayer();
				listener.onAdDismiss();
			}
		});
		layout.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void dismissDisplayer() {
		if (placeholder != null && placeholder.getParent() != null) {
			((ViewGroup) placeholder.getParent()).removeView(placeholder);
		}
	}
}
