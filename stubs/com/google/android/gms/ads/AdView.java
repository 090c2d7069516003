/*
 * Stand-in for the ad SDK's banner view: the ad service is not rebuilt here. It shows nothing,
 * and every load answers that no ad is to be had.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private final AdRequest.AdListenerHolder holder = new AdRequest.AdListenerHolder();

	/**
	 * Attributes such as ad size and unit id are ignored here, unlike the SDK's banner view, which
	 * reads them.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		AdRequest.answerNoFill(holder);
	}

	public void setAdListener(AdListener listener) {
		holder.listener = listener;
	}
}
