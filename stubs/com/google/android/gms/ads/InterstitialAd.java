/*
 * Stand-in for the ad SDK's interstitial: the ad service is not rebuilt here. Every load answers
 * that no ad is to be had, so show never has an ad to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private final AdRequest.AdListenerHolder holder = new AdRequest.AdListenerHolder();

	public InterstitialAd(Context context) {
	}

	/**
	 * The id is dropped here, while the SDK's interstitial keeps it for loading.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		AdRequest.answerNoFill(holder);
	}

	public void setAdListener(AdListener listener) {
		holder.listener = listener;
	}

	public void show() {
	}
}
