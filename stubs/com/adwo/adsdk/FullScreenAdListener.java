/*
 * Stand-in for the Adwo ad SDK's FullScreenAdListener, which no registry serves.
 */
package com.adwo.adsdk;

public interface FullScreenAdListener {
	void onReceiveAd();

	void onFailedToReceiveAd(ErrorCode errorCode);

	void onLoadAdComplete();

	void onAdDismiss();
}
