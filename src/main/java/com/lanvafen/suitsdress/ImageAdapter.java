/*
 * Feeds a paged view with one image per drawable id and turns each tap into navigation. getView
 * inflates or reuses an item view, sets its image and attaches a ThumbClickListener that holds its
 * position. A tap requests an interstitial that shows itself once loaded, saves the position under
 * "position" in default shared preferences, and starts GesturesActivity with that position as
 * extra "im".
 */
package com.lanvafen.suitsdress;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ImageAdapter extends BaseAdapter {

	/**
	 * Static, so all adapter instances share one array and each constructor call replaces it for
	 * every one of them.
	 */
	private static int[] imageIds;
	Context context;
	private LayoutInflater inflater;
	InterstitialAd interstitialAd;
	AdRequest adRequest;
	int selectedIndex;
	String tag = "ImageAdapter";
	public ImageAdapter(Context context, int[] imgIds) {
		this.context=context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageIds = imgIds;
	}

	@Override
	public int getCount() {
		
			return imageIds.length;
	}

	/**
	 * Items are identified by index alone: getItem and getItemId both return the position, e.g. 3
	 * for the fourth thumbnail.
	 */
	@Override
	public Object getItem(int pos) {
		
			return pos;
	}

	@Override
	public long getItemId(int pos) {
		
			return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled view keeps its layout; only its image and click listener are replaced for the
		// new position.
		if (v == null) {
			v = inflater.inflate(R.layout.image_item, null);
		}
		((ImageView) v.findViewById(R.id.imgView))
				.setImageResource(imageIds[pos]);
		
		((ImageView) v.findViewById(R.id.imgView)).setOnClickListener(new ThumbClickListener(pos));
		
		
		return v;
	}
	class ThumbClickListener implements View.OnClickListener {

		final int position;
		ThumbClickListener(int fixPosition)
		{
			position = fixPosition;
		}

		@Override
		public void onClick(View view) 
		{

			//Ad
			
			adRequest = new AdRequest.Builder()
										.addTestDevice(AdRequest.DEVICE_ID_EMULATOR) 
										.build();

			interstitialAd = new InterstitialAd(context);
			interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_first_screen_id));
			interstitialAd.loadAd(adRequest);
			// The ad shows only when loading finishes, while the activity below is started at once
			// without waiting for it.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.e(tag, "Interstitial failed to load : "+errorCode);
				}
				@Override
				public void onAdLoaded() {
					interstitialAd.show();
				}

				@Override
				public void onAdClosed() {
				}

			});
			selectedIndex=position;
			// Stored so that SecondPage reopens the flow at the last suit chosen.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("position", selectedIndex).apply();
			Intent i = new Intent(context, GesturesActivity.class);
			i.putExtra("im", position);
			context.startActivity(i);
		}

	}
}
