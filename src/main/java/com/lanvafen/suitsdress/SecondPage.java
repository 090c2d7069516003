/*
 * Shows the catalog thumbnails in a swipeable ViewFlow with a circle indicator, a title in a
 * typeface loaded from assets, and a banner ad. onCreate picks the tablet or phone layout, then
 * opens the flow at the index stored under "position" in default shared preferences, which
 * ImageAdapter writes when a thumbnail is tapped. The on-screen back button and the system back
 * key both open the rate dialog, and the more button opens the developer page through an
 * ACTION_VIEW intent.
 */
package com.lanvafen.suitsdress;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class SecondPage extends AppCompatActivity {
	SharedPreferences prefs;
	TextView titleView;
	String tag = "SecondPage";
	int[] imageIds;
	AdView adView;
	AdRequest adRequest;
	private ViewFlow viewFlow;
	
	/**
	 * Bound to the on-screen back button, so it shows the same rate dialog as the system back key.
	 */
	class RateClickListener implements View.OnClickListener
	{
	   @Override
	   public void onClick(View v) {
	      showRateDialog();			
	   }
	}
	
	class DeveloperLinkListener implements View.OnClickListener
	{
	   @Override
	   public void onClick(View v) {
	      // When nothing can handle ACTION_VIEW for that address, startActivity throws
	      // ActivityNotFoundException, which becomes a short toast instead of a crash.
	      try
	      {
	         startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Twenty3tech&hl=en")));   
	      }
	      catch(ActivityNotFoundException anfe)
	      {
	         Toast.makeText(getApplicationContext(), "No app found to open the page.", Toast.LENGTH_SHORT).show();
	      }
	   }
	}
	
	private void showRateDialog()
	{
		final Dialog dialog = new Dialog(SecondPage.this, R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With both cancel paths off, touching outside or pressing back leaves the dialog open;
		// only the two text buttons close it.
		dialog.setCanceledOnTouchOutside(false); 
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.layout_rate_app);

		dialog.show();

		// link a dismiss listener  to the button
		TextView rateNow = (TextView)dialog.findViewById(R.id.txt_rate_now);
		TextView rateLater = (TextView)dialog.findViewById(R.id.txt_rate_later);

		rateNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// The dialog is dismissed before the store listing opens, so it is not still
				// showing over the activity when the user comes back.
				if( dialog!=null && dialog.isShowing() )
				{
					dialog.dismiss();
				}

				Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lanvafen.suitsdress"));
				startActivity(browseIntent);

			}
		});
		
		rateLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				if( dialog!=null && dialog.isShowing() )
				{
					dialog.dismiss();
				}

			}
		});

	}
	
	/**
	 * Masking screenLayout with SCREENLAYOUT_SIZE_MASK isolates the size class from the other bits
	 * packed into that field, so it can be compared with the size constants.
	 */
	public boolean isTablet(Context context) {
	    // Large and extra-large screens both count as tablets.
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    return (xlarge || large);
	}
	@Override
	public void onBackPressed ()
	{	
		showRateDialog();		
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if(isTablet(getApplicationContext()))
		{
			setContentView(R.layout.tab_second);
			imageIds = SuitCatalog.thumbIds;
		}
		else
		{
			setContentView(R.layout.second);
			imageIds = SuitCatalog.thumbIds;
		}
		titleView = (TextView)findViewById(R.id.txt);
		
	    Typeface myTypeface = Typeface.createFromAsset(getAssets(), "harngton.TTF");
	    titleView.setTypeface(myTypeface);
		titleView.setText(SuitCatalog.title);		
		ImageView backView = (ImageView) findViewById(R.id.btn_back);		
		ImageView moreView = (ImageView) findViewById(R.id.btn_more);
		backView.setOnClickListener(new RateClickListener());
		moreView.setOnClickListener(new DeveloperLinkListener());
	   
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		// getInt falls back to 0 when nothing has been stored yet, so a first launch opens at the
		// first thumbnail.
		viewFlow.setAdapter(new ImageAdapter(this, imageIds), prefs.getInt("position", 0));
		CircleFlowIndicator indicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indicator);
		
		adView 					= (AdView)findViewById(R.id.adView);

		adRequest = new AdRequest.Builder()
							.addTestDevice(AdRequest.DEVICE_ID_EMULATOR) 
							.build();
		
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			// GONE rather than INVISIBLE, so a failed banner takes no space in the layout;
			// onAdLoaded makes it visible again.
			@Override
			public void onAdFailedToLoad(int errorCode) {
				adView.setVisibility(View.GONE);
				Log.e(tag, "banner failed to load : "+errorCode);
			}
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				Log.e(tag, "banner loaded ");	    		
			}
			
		});
	}

	@Override
	protected void onResume() {
		if(isTablet(getApplicationContext()))
		{
			imageIds = SuitCatalog.thumbIds;
		}
		else
		{
			imageIds = SuitCatalog.thumbIds;
		}
		super.onResume();
	}
}
