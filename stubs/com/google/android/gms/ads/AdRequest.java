/*
 * Stand-in for the ad SDK's AdRequest: the ad service is not rebuilt here. It only carries the
 * test devices that the app names.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";
	/** The answer of an ad network with no ad to give. */
	public static final int ERROR_CODE_NO_FILL = 3;

	final List<String> testDevices;

	AdRequest(List<String> testDevices) {
		this.testDevices = testDevices;
	}

	public static class Builder {
		private final List<String> testDevices = new ArrayList<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevices);
		}
	}

	/** Answers a load with no fill, on the main thread after the caller returns. */
	static void answerNoFill(final AdListenerHolder holder) {
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (holder.listener != null) {
					holder.listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	static class AdListenerHolder {
		AdListener listener;
	}
}
