/*
 * Stand-in for the ad SDK's AdRequest: the ad service is not rebuilt here, so a request carries
 * nothing and every load is answered with no fill.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";
	/** The answer of an ad network with no ad to give. */
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		/**
		 * The device id is ignored here, unlike the SDK's builder, which adds it to the request's
		 * test devices.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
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
