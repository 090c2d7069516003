/*
 * Lets the user place a downloaded catalog suit image over a photo from the camera or gallery,
 * then crop, rotate, recolour, save and share the combined picture. onCreate picks a layout and
 * reads the catalog index from the "im" extra. When a network is up it starts DownloadImageTask,
 * which stores the image under external storage and puts it in a TransformView on
 * transparentImageLayout. Camera, gallery and crop results come back through onActivityResult and
 * become the background of backgroundLayout, and workingBitmap tracks the image that rotation acts
 * on. The effects dialog snapshots the relSave layout into originalBitmap, and each effect runs an
 * AsyncTask that writes selectedBitmap and workingBitmap; once selectedBitmap is set it blocks new
 * picks and is preferred by save and share. A banner ad loads at start, and an interstitial is
 * requested on the fifth counted button click.
 */
package com.lanvafen.suitsdress;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so most buttons are routed by view id into onClick; the
 * camera button uses cameraClickListener instead. The inner listener and task classes read and
 * write the activity's bitmap and view fields directly.
 */
@SuppressLint({ "ShowToast", "ResourceAsColor" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressWarnings("deprecation")
public class GesturesActivity extends AppCompatActivity implements View.OnClickListener
{
	// Point at the image views of the most recent effects dialog; they are looked up again each
	// time the Home button builds that dialog.
	ImageView effect0View, effect1View, effect2View, effect3View, effect4View, effect5View, effect6View, effect7View, effect8View;
	ImageView moreButton;
	TextView titleText;
	// Position in imageUrls of the suit to download, taken from the "im" extra, or 0 when the
	// extra is absent.
	int imageIndex;
		
	ImageView cameraButton, galleryButton, shareButton, homeButton, saveButton, cropButton, rotateButton;
	// Static, so it is shared by every instance of the activity and holds the view found by
	// whichever onCreate ran last.
	public static ImageView backButton;
	// backgroundLayout is looked up only in setBackgroundBitmap, so it stays null until a camera
	// or gallery image has been shown. transparentImageLayout carries the downloaded suit overlay
	// and, after a crop, the rotated image.
	RelativeLayout backgroundLayout, transparentImageLayout;
	
	// Thumbnail URLs from SuitCatalog; both screen sizes use the same list.
	String[] imageUrls;
	
	// Progress dialog of the current effect task; each task's onPreExecute replaces it and its
	// onPostExecute dismisses it.
	ProgressDialog progressDialog;
	// originalBitmap is the relSave snapshot taken when the effects dialog opens, and sourceBitmap
	// is the input the next effect task reads. workingBitmap is the image rotation acts on, and
	// selectedBitmap holds a crop input or result or an effect result. Once selectedBitmap is
	// non-null, camera and gallery refuse to load another image, and save and share use it instead
	// of a fresh snapshot.
	Bitmap originalBitmap, workingBitmap, sourceBitmap, selectedBitmap; 
	
	/* Fields used for Google ads */
	AdView adView;
	// Created on the fifth counted click by countClickForAd and shown as soon as it loads.
	InterstitialAd interstitialAd;
	// Holds the banner request at first; countClickForAd replaces it with the interstitial
	// request.
	AdRequest adRequest;
	String logTag = "GestureActivity";
	// Clicks counted by countClickForAd; set back to 0 only when an interstitial is closed.
	int adClickCount = 0;
	
	/*Matrix for bitmap transformation*/
	Matrix m = new Matrix();
	
	// Absolute path of the file the camera is asked to write. It is set before the capture starts
	// and cleared once the result is handled or the file could not be created, so
	// handleCameraResult ignores a capture that has no file.
	private String photoPath;
	// Chosen in onCreate by SDK level; getAlbumDirectory asks it for the album folder named after
	// the app.
	private StorageDir storageLocator = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
				
		// Only the inflated layout differs between large or extra-large screens and the others;
		// both branches set imageUrls before the download below reads it.
		if (isTabletLayout(getApplicationContext())) 
		{
			setContentView(R.layout.tab_main);  
			imageUrls = SuitCatalog.thumbUrls;
		}
		else 
		{
			setContentView(R.layout.main); 
			imageUrls = SuitCatalog.thumbUrls;
		}			
		
		Intent intent = getIntent();
		imageIndex = intent.getIntExtra("im", 0);
		
		transparentImageLayout = (RelativeLayout) findViewById(R.id.imgTra);
		
		titleText = (TextView) findViewById(R.id.txt);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "harngton.TTF");
		titleText.setTypeface(typeface);
		titleText.setText(SuitCatalog.title);
			
		// Without a network the download is skipped, the overlay stays empty and only a toast is
		// shown.
		if(isNetworkAvailable() == true) 
			new DownloadImageTask().execute();
		else 
			Toast.makeText(getApplicationContext(), "Please start internet connection.", Toast.LENGTH_SHORT).show();
		
		/*Associate all button with its position*/
		cameraButton = (ImageView) findViewById(R.id.btnCamera);
		galleryButton = (ImageView) findViewById(R.id.btnGallery);	
		shareButton = (ImageView) findViewById(R.id.btnShare);
		backButton = (ImageView) findViewById(R.id.btn_back);
		homeButton = (ImageView) findViewById(R.id.btnHome);
		saveButton = (ImageView) findViewById(R.id.btnSave);	
		cropButton = (ImageView) findViewById(R.id.btnCrop);	
		rotateButton = (ImageView) findViewById(R.id.btnRotate);
		moreButton = (ImageView) findViewById(R.id.btn_more);
		

		/*Set OnClickListener on all button*/
		moreButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		cropButton.setOnClickListener(this);
		rotateButton.setOnClickListener(this);

		// The camera button gets its listener only when some activity can handle
		// ACTION_IMAGE_CAPTURE; otherwise it is made non-clickable, so launchCapture never runs
		// without a camera app.
		bindIfResolvable(cameraButton, cameraClickListener, MediaStore.ACTION_IMAGE_CAPTURE);
		
		
		// KitKat and later use PicturesStorageDir and older versions use DcimStorageDir to locate
		// the folder for captured photos.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) 
		{
            this.storageLocator = new PicturesStorageDir();
        } 
		else 
		{
            this.storageLocator = new DcimStorageDir();
        }
		
		// tempPhotoFile is the scratch JPEG shared by gallery copies, the crop input and the crop
		// result. It goes to the external storage root when that is mounted, and to the app's
		// private files directory otherwise.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) 
		{
            this.tempPhotoFile = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } 
		else 
		{
            tempPhotoFile = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
		
				
		/*Implemented google ad*/
		adView = (AdView) this.findViewById(R.id.adView);
		// The emulator is registered as a test device, so ads requested from it are test ads.
		adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() 
		{
			
			@Override
			public void onAdFailedToLoad(int errorCode) 
			{
				// A failed banner is hidden so it takes no space; a later successful load makes it
				// visible again.
				adView.setVisibility(View.GONE);
				Log.e(logTag, "banner failed to load : "+errorCode);
			}
			
			@Override
			public void onAdLoaded() 
			{
				adView.setVisibility(View.VISIBLE);
				Log.e(logTag, "banner loaded ");
			}
		});
	}
	
	/*Method to check internet connection*/
	public boolean isNetworkAvailable() 
	{
		// True only when there is an active network that is connected or connecting; with no
		// active network the result is false.
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	} 
	
	/*Returns true for large and extra-large screens*/
	public boolean isTabletLayout(Context context) 
	{
		   // Masks the size bits of screenLayout and compares them with the large and extra-large
		   // constants, so normal and small screens give false.
		   boolean  isLargeTabletLayout = (context.getResources().getConfiguration()
		     .screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 
		     Configuration.SCREENLAYOUT_SIZE_LARGE;
		   boolean  isXLargeTabletLayout = (context.getResources().getConfiguration()
				     .screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 
				     Configuration.SCREENLAYOUT_SIZE_XLARGE;
		   return isLargeTabletLayout || isXLargeTabletLayout;
	}
	
	@Override
	protected void onResume() 
	{
		// Reassigns the same thumbnail list on every resume, whichever branch runs.
		if (isTabletLayout(getApplicationContext())) 
		{
			imageUrls = SuitCatalog.thumbUrls;
		}

		else
		{
			imageUrls = SuitCatalog.thumbUrls;
		}		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
	}
	
	/*Method to decode original bitmap*/
	@SuppressWarnings("unused")
	public static Bitmap decodeSampledBitmap(String imagePath, int reqWidth, int reqHeight) 
	{
		// First decode with inJustDecodeBounds=true to check dimensions
		Log.d("path",imagePath);
		// Decodes in two passes. The bounds-only pass returns no bitmap but fills outWidth and
		// outHeight, which calculateInSampleSize turns into a subsampling factor for the real
		// decode.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// Decode bitmap with inSampleSize set	
		options.inJustDecodeBounds = false;
		// Returns null when the file is missing or is not a decodable image.
		return BitmapFactory.decodeFile(imagePath, options);
	}
	
	
	// Picks the smaller of the rounded height and width ratios, so the decoded image stays roughly
	// at least as large as the request on one side. For a 2000 by 3000 image and a 400 by 700
	// request, the height ratio 4.29 rounds to 4 and the width ratio 5.0 stays 5, giving 4. An
	// image no larger than the request on either side keeps 1.
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) 
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) 
        {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
		return inSampleSize;
	}
	
	// Set in onCreate to temp_photo.jpg, either on external storage or in the files directory.
	private File tempPhotoFile;
	private static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	// Request codes that onActivityResult switches on; each must stay distinct.
	private static final int REQUEST_CAMERA = 2;
	private static final int SELECT_FILE = 1;
	private static final int CROP_FROM_CAMERA = 4;
	// Becomes 1 after a crop result, after which the rotate button draws on transparentImageLayout
	// instead of backgroundLayout.
	int isCropped = 0;

	// On IOException the capture does not start, since there is no file to take the photo.
	private void launchCapture(int requestCode) 
	{
        // Only REQUEST_CAMERA attaches an output file; any other code would launch the capture
        // without EXTRA_OUTPUT.
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        
        switch (requestCode) 
        {
	        case REQUEST_CAMERA: 
	        	try 
	        	{
		            File photoFile = createPhotoFile();
		            photoPath = photoFile.getAbsolutePath();
		            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		            // Breaking out of the switch from inside try reaches startActivityForResult
		            // only when the photo file was created.
		            break;
	        	} 
	        	catch (IOException e) 
	        	{
		            e.printStackTrace();
		            photoPath = null;
		            return;
	        	}
        }
        startActivityForResult(takePicture, requestCode);
    }
    
    // Created with the activity instance, so it already exists when onCreate hands it to
    // bindIfResolvable.
    View.OnClickListener cameraClickListener = new CameraClickListener();
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Cancelled or failed results are ignored and leave the current image as it is.
		if (resultCode == RESULT_OK) 
		{
			switch (requestCode) 
			{
			case SELECT_FILE:
				handleGalleryResult(resultCode, data);
				break;
			case REQUEST_CAMERA:
				handleCameraResult();
				break;
			case CROP_FROM_CAMERA: 
				// The returned path is only checked for null; the image is decoded from
				// tempPhotoFile, the path startCropActivity gave the crop activity.
				final String path = data.getStringExtra("image-path");
				if (path != null) 
				{
		    		selectedBitmap = BitmapFactory.decodeFile(tempPhotoFile.getPath());
		    		
	    			BitmapDrawable drawable = new BitmapDrawable(getResources(), selectedBitmap);
					backgroundLayout.setBackgroundDrawable(drawable);
		    		transparentImageLayout.setBackgroundColor(android.R.color.transparent);
		    		// The overlay is hidden and emptied, so the suit view is removed and only the
		    		// cropped image shows.
		    		transparentImageLayout.setVisibility(View.GONE);
		    		transparentImageLayout.removeAllViews();
					// The crop result becomes the rotation target, and isCropped sends later
					// rotations to transparentImageLayout.
					workingBitmap = selectedBitmap;
		    		isCropped = 1;
				}
				break;
			}
		}
	}
	
	private void handleGalleryResult(int resultCode, Intent data) 
	{
		// Asks the provider for the file path column of the picked image; columnIndex is negative
		// when the provider lacks that column.
		Uri selectedImage = data.getData();
		String[] filePath = { MediaStore.Images.Media.DATA };
		Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
		c.moveToFirst();
		int columnIndex = c.getColumnIndex(filePath[0]);
		String selectedImagePath = columnIndex < 0 ? null : c.getString(columnIndex);
		c.close();
		// A provider that gives no file path is read through the picked URI into tempPhotoFile.
		if (selectedImagePath == null)
		{
			try
			{
				InputStream in = getContentResolver().openInputStream(selectedImage);
				OutputStream out = new FileOutputStream(tempPhotoFile);
				// The copy finishes and both streams close before the path is switched to
				// tempPhotoFile.
				copyStream(in, out);
				out.close();
				in.close();
				selectedImagePath = tempPhotoFile.getPath();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// A failed copy returns without changing the displayed image.
				return;
			}
		}
		
		/*Decode bitmap from path*/
	    Bitmap originBitmap;
        
        try
        {
        	/*Load  and decode Bitmap*/
        	Bitmap bMap = BitmapFactory.decodeFile(selectedImagePath);
            // Decoded at full size and rescaled to its own width and height.
            originBitmap = Bitmap.createScaledBitmap(bMap, bMap.getWidth(), bMap.getHeight(), false);
        }
        catch(OutOfMemoryError ex)
        {
            // On OutOfMemoryError the decode is retried with RGB_565, which stores 2 bytes per
            // pixel instead of the 4 of the default ARGB_8888; inSampleSize 1 keeps full
            // resolution.
            BitmapFactory.Options options = new BitmapFactory.Options();     
            options.inPreferredConfig = Bitmap.Config.RGB_565;    
            options.inSampleSize = 1; 
            options.inPurgeable = true; 
            Bitmap bMap = BitmapFactory.decodeFile(selectedImagePath, options);
            originBitmap = Bitmap.createScaledBitmap(bMap, bMap.getWidth(), bMap.getHeight(), false);
        }  
		// The gallery image becomes the rotation target before it is shown.
		workingBitmap = originBitmap;
		setBackgroundBitmap(originBitmap);			
	}
		
	// Clears the overlay's background resource but not its child views, so the suit overlay stays.
	// It then binds backgroundLayout, draws the bitmap there and sets imageLoaded, which Home and
	// Crop check.
	private void setBackgroundBitmap(Bitmap bmp) 
	{		
		transparentImageLayout.setBackgroundResource(0);
		backgroundLayout = (RelativeLayout) findViewById(R.id.relBackImg);
		BitmapDrawable db = new BitmapDrawable(bmp);
		backgroundLayout.setBackgroundDrawable(db);
		imageLoaded = 1;
	}
	
	// photoPath is null when the capture file could not be created, and then the result is
	// ignored.
	private void handleCameraResult() 
	{
		if (photoPath != null) 
		{
			/* Load the photo from file */
			loadScaledCapture();
			// scanFile reads photoPath, so it must run before photoPath is cleared; the broadcast
			// lets the media scanner index the new photo.
			scanFile();
			photoPath = null;
		}
	}
	
	// Creates the capture file and records its path in photoPath.
	private File createPhotoFile() throws IOException 
	{
		File photoFile = createImageFile();
		photoPath = photoFile.getAbsolutePath();
		return photoFile;
	}
	
	// Names files IMG_ followed by a yyyyMMdd_HHmmss stamp and an underscore. createTempFile
	// appends a unique part and .jpg, so two captures in the same second do not collide. When
	// albumDir is null, createTempFile uses the system temporary directory.
	private File createImageFile() throws IOException 
	{
		final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		final String imageFileName = "IMG_" + timeStamp + "_";
		final File albumDir = getAlbumDirectory();
		
		return File.createTempFile(imageFileName, ".jpg", albumDir);
	}
	
	// Returns null when storage is not mounted, when the locator gives no directory, or when the
	// directory can neither be created nor already exists.
	private File getAlbumDirectory() 
	{
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) 
        {
        	storageDir = storageLocator.getFile(this.getAppName());
        	if (storageDir != null) 
        	{
                // mkdirs also returns false when the directory already exists, so exists()
                // separates that case from a real failure.
                if (!storageDir.mkdirs()) 
                {
                    if (!storageDir.exists()) 
                    {
                        Log.d("CameraSample", "failed to create directory");
                        return null;
                    }
                }
            }
        } 
        else 
        {
            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }
        return storageDir;
	}
	
	private String getAppName() 
	{
        return getString(R.string.app_name);
    }
	
	// Shows the captured photo as decoded by decodeSampledBitmap with a 400 by 700 request. For a
	// 3000 by 4000 photo the width ratio 7.5 rounds to 8 and the height ratio 5.71 rounds to 6, so
	// it is decoded with inSampleSize 6.
	private void loadScaledCapture() 
	{
		final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int targetH = displayMetrics.heightPixels;
        final int targetW = displayMetrics.widthPixels;
		
		final BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, bmpFactoryOptions);
		final int photoW = bmpFactoryOptions.outWidth;
		final int photoH = bmpFactoryOptions.outHeight;
		
		int scaleFactor = 1;
		if ((targetW > 0) || (targetH > 0)) 
		{
			scaleFactor = Math.min((photoW / targetW), (photoH / targetH));
		}
		
		bmpFactoryOptions.inJustDecodeBounds = false;
		bmpFactoryOptions.inSampleSize = scaleFactor;
		bmpFactoryOptions.inPurgeable = true;
		
		/*Decode bitmap from path*/
        workingBitmap = decodeSampledBitmap(photoPath, 400, 700);  
		// The decoded photo, already stored as the rotation target, becomes the background.
		setBackgroundBitmap(workingBitmap);		
	}
	
	// Builds a file URI from photoPath and broadcasts it so the media scanner adds the photo to
	// the device's media store.
	private void scanFile() 
	{
		final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		final File file = new File(photoPath);
		final Uri contentUri = Uri.fromFile(file);
		scanIntent.setData(contentUri);
		this.sendBroadcast(scanIntent);
	}
	
	/*Method to save remixed image*/
	@SuppressLint("SdCardPath")
	private void saveBitmap(Bitmap bitmap, String filename) 
	{				
		// Encodes the whole bitmap as JPEG at quality 100 in memory, then writes it to
		// /sdcard/<title>/<filename>.jpg; the share button later points at this same path.
		Toast.makeText(getApplicationContext(), "Load to save...", Toast.LENGTH_SHORT).show();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File file = new File("/sdcard/" + SuitCatalog.title + "/");
		// mkdirs creates any missing parent folders and returns false when the folder already
		// exists, which is ignored here.
		file.mkdirs();		
		File f = new File(file, filename + ".jpg");
		
		try 
		{
			// createNewFile returns false if the file already exists, and the stream below
			// overwrites it anyway.
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
			// The success toast appears only after the write; an IOException is printed and no
			// toast follows.
			Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();				
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	// Handles Yes in the save dialog by snapshotting relSave, saving it and closing the activity.
	// Its own saveBitmap hides the activity's method of the same name, so the call in onClick
	// writes to a fixed Man_Suite folder rather than the title folder.
	class SaveConfirmListener implements DialogInterface.OnClickListener 
	{	
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			String filename = "Img"+new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			RelativeLayout relImg = (RelativeLayout) findViewById(R.id.relSave);
        	// Enabling and building the drawing cache makes getDrawingCache return a bitmap of the
        	// layout as it is currently drawn.
        	relImg.setDrawingCacheEnabled(true);
        	relImg.buildDrawingCache();
		  	Bitmap bm = relImg.getDrawingCache();
		  	saveBitmap(bm, filename);		  	
			dialog.cancel();

		}
		private void saveBitmap(Bitmap bitmap, String filename) 
		{				
			
			Toast.makeText(getApplicationContext(), "Load to save...", Toast.LENGTH_SHORT).show();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			File file = new File("/sdcard/Man_Suite/");
			file.mkdirs();		
			File f = new File(file, filename + ".jpg");
			
			try 
			{
				f.createNewFile();
				FileOutputStream fo = new FileOutputStream(f);
				fo.write(bytes.toByteArray());
				fo.close();
				Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();				
				// The activity finishes after the write and also when the write throws
				// IOException, so Yes leaves the screen either way.
				GesturesActivity.this.finish();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				GesturesActivity.this.finish();
			}
		}
	}
	// Handles No by starting SecondPage with FLAG_ACTIVITY_CLEAR_TOP. When SecondPage is already
	// in the task, this closes the activities above it, this one included, instead of stacking a
	// new copy.
	class HomeClickListener implements DialogInterface.OnClickListener 
	{	
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			Intent in = new Intent(GesturesActivity.this,SecondPage.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			GesturesActivity.this.startActivity(in);
		}				
	}
		
    // Back presses and outside touches can't dismiss the dialog, so the user must pick Yes or No.
    private void showSaveDialog() 
    {
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(
    	this);
    	alertDialog.setTitle("Do you want to Save ?");
    	alertDialog.setCancelable(false);
    	alertDialog.setMessage("Click yes to Save...").setCancelable(false)
    	.setPositiveButton("Yes", new SaveConfirmListener())
    	.setNegativeButton("No", new HomeClickListener());

    	AlertDialog alert = alertDialog.create();
    	alert.show();

    }

	/*Method to show save dialog when user click on back button*/
	@Override
	public void onBackPressed()
	{
		// super is never called, so back never closes the screen directly; the save dialog decides
		// what happens.
		showSaveDialog();
	}
	
	// isIntentAvailable is asked once at setup; a camera app installed later is not picked up
	// until onCreate runs again.
	private void bindIfResolvable(ImageView imageView, final View.OnClickListener clickListener, String action) 
	{
        final boolean pickExists = isIntentAvailable(this, action);
        if (pickExists) 
        {
            imageView.setOnClickListener(clickListener);
        } 
        else 
        {
            imageView.setClickable(false);
        }
    }
	
	/*Method to show adds on screen for users*/
	private void countClickForAd()
	{
		// Only the exact count 5 builds an interstitial, and the count returns to 0 only when that
		// ad is closed. Until then, further clicks push the count past 5 and start no new ad.
		adClickCount++;
		if(adClickCount == 5)
        {
			// This request registers no test device, unlike the banner request.
			adRequest = new AdRequest.Builder().build();
	        interstitialAd = new InterstitialAd(this);
	        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_second_screen_id));
	        interstitialAd.loadAd(adRequest);
	        interstitialAd.setAdListener(new AdListener() 
	        {
	            @Override
	            public void onAdClosed() 
	            {
	            	adClickCount = 0;
	            }
	            
	            @Override
	            public void onAdFailedToLoad(int errorCode) 
	            {
	                Log.e(logTag, "Interstitial failed to load : "+errorCode);
	            }
	            
	            /*Show the ad as soon as it is loaded*/
	            @Override
	            public void onAdLoaded() 
	            {
	            	interstitialAd.show();
	            }
	        });
        }
	}
	
	// Set to 1 by setBackgroundBitmap; Home and Crop refuse to run while it is 0.
	int imageLoaded = 0;
	final int maxClickCount = 3;
	@SuppressLint({ "CutPasteId", "SimpleDateFormat" })
	@SuppressWarnings({ "unused", "resource" })
	@Override
	public void onClick(View v) 
	{		
		// Save, Crop, Gallery, Share and Rotate count toward the interstitial; Home, Back and More
		// do not.
		switch (v.getId()) 
		{						
	
		case R.id.btnSave:
			
			countClickForAd();
			// Creating file name to be saved on SDCard
			String filename = "Img"+new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			// A snapshot of relSave is built in every case, but selectedBitmap is saved instead
			// when a crop or effect has produced one.
			RelativeLayout relImg1 = (RelativeLayout) findViewById(R.id.relSave);
			relImg1.setDrawingCacheEnabled(true);
        	relImg1.buildDrawingCache();
		  	Bitmap bm1 = relImg1.getDrawingCache();
		  	if(selectedBitmap != null)
		  		saveBitmap(selectedBitmap, filename);
		  	else
		  		saveBitmap(bm1, filename);			
			break;
			
		case R.id.btnHome:
			if(imageLoaded == 1)
			{
				RelativeLayout relImg = (RelativeLayout) findViewById(R.id.relSave);
				relImg.setDrawingCacheEnabled(true);
				relImg.buildDrawingCache();
				// getDrawingCache returns the view's own cache bitmap. Drawing it into a new
				// ARGB_8888 bitmap gives the effects a copy that later cache rebuilds do not
				// touch.
				originalBitmap = relImg.getDrawingCache();
				
				Bitmap bmp = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp);
				canvas.drawBitmap(originalBitmap, 0, 0, null);
				originalBitmap = bmp;
				
				// Tapping outside the dialog or pressing back closes it without applying an
				// effect.
				final Dialog dialog = new Dialog(GesturesActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.effect_dialog);
				dialog.setCancelable(true);
				
				effect0View = (ImageView) dialog.findViewById(R.id.img_eff0);
				effect1View = (ImageView) dialog.findViewById(R.id.img_eff1);
				effect2View = (ImageView) dialog.findViewById(R.id.img_eff2);
				effect3View = (ImageView) dialog.findViewById(R.id.img_eff3);
				effect4View = (ImageView) dialog.findViewById(R.id.img_eff4);
				effect5View = (ImageView) dialog.findViewById(R.id.img_eff5);
				effect6View = (ImageView) dialog.findViewById(R.id.img_eff6);
				effect7View = (ImageView) dialog.findViewById(R.id.img_eff7);
				effect8View = (ImageView) dialog.findViewById(R.id.img_eff8);
				
				// The first tile resets to the snapshot and each other tile starts one effect
				// task; every listener closes the dialog.
				effect0View.setOnClickListener(new ResetClickListener(dialog));
				effect1View.setOnClickListener(new GrayscaleClickListener(dialog));
				effect2View.setOnClickListener(new InvertClickListener(dialog));
				effect3View.setOnClickListener(new GammaClickListener(dialog));
				effect4View.setOnClickListener(new ContrastClickListener(dialog));
				effect5View.setOnClickListener(new BrightnessClickListener(dialog));
				effect6View.setOnClickListener(new SharpenClickListener(dialog));
				effect7View.setOnClickListener(new ColorScaleClickListener(dialog));
				effect8View.setOnClickListener(new HueRotateClickListener(dialog));
				dialog.show();
			}
			else 
				Toast.makeText(getApplicationContext(), "Select image from gallery or camera", Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btn_back:
			
			showSaveDialog();
			break;
						
		case R.id.btnCrop:
			countClickForAd();
			
			if(imageLoaded == 1) 
			{
				try
				{
				   // With no crop or effect yet, the snapshot becomes selectedBitmap, which also
				   // makes camera and gallery refuse a new image from then on.
				   if(selectedBitmap == null)
				   {
					    RelativeLayout relImg2 = (RelativeLayout) findViewById(R.id.relSave);
					    relImg2.setDrawingCacheEnabled(true);
					    relImg2.buildDrawingCache();
					    selectedBitmap = relImg2.getDrawingCache();
					    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					    selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
				   }
				   // insertImage adds the bitmap to the media store and returns its content URI.
				   // That URI is read back and copied into tempPhotoFile, the file the crop
				   // activity is given, so each crop also leaves a copy in the media store.
				   InputStream in = getContentResolver().openInputStream(Uri.parse(MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), selectedBitmap, "Title", null)));
				   OutputStream out = new FileOutputStream(tempPhotoFile);
				   copyStream(in, out);
				   out.close();
				   in.close();
				   
				   // The crop starts only after the copy and both closes finish, so tempPhotoFile
				   // is complete when it is read.
				   startCropActivity();
				} 
				catch (IOException e) 
				{
					// On IOException the crop is not started.
					e.printStackTrace();
				}
			} 
			else 
				Toast.makeText(getApplicationContext(), "Select image from gallery or camera", Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btn_more:
			
			/*Direct to see more apps on Google play*/
			try 
			{
				// Opens the developer listing in whatever app handles the web link; the catch
				// covers devices that have none.
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper&hl=en"));
				startActivity(intent);
			} 
			catch (ActivityNotFoundException anfe) 
			{
				Toast.makeText(getApplicationContext(), "No app found to open the page.", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.btnGallery:
			countClickForAd();
			// Gallery picking is offered only while no crop or effect result exists.
			if(selectedBitmap == null)
			{
				Intent pickIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				pickIntent.setType("image/*");
				// The chooser lets the user pick which gallery app answers; the result comes back
				// as SELECT_FILE.
				startActivityForResult(Intent.createChooser(pickIntent, "Choose Image"),SELECT_FILE);
			}
			else 
				Toast.makeText(getApplicationContext(), "Image is already select", Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnShare:
			countClickForAd();
			// The name is built once, so the file saveBitmap writes and the URI shared below both
			// refer to /sdcard/<title>/<name>.jpg.
			String fileName = "Img"+new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        	RelativeLayout relImg11 = (RelativeLayout) findViewById(R.id.relSave);
        	relImg11.setDrawingCacheEnabled(true);
        	relImg11.buildDrawingCache();
		  	Bitmap bm11 = relImg11.getDrawingCache();
		  	if(selectedBitmap != null)
		  		saveBitmap(selectedBitmap, fileName);
		  	else
		  		saveBitmap(bm11, fileName);
		  	
		  	// The share chooser opens even when the save above failed.
		  	Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		  	shareIntent.setType("image/jpeg");
		  	shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/" + SuitCatalog.title + "/" + fileName +".jpg"));
		  	startActivity(Intent.createChooser(shareIntent,"Share Image"));
		  	break;
		  	
		case R.id.btnRotate:
			countClickForAd();
			// Rotation needs an image; until one is loaded the button does nothing.
			if(workingBitmap != null)
	    	{
	    		Matrix m = new Matrix();
            	// postRotate(90) turns the image a quarter turn clockwise on screen, so a 400 by
            	// 700 bitmap becomes 700 by 400. Each press adds another 90 degrees to
            	// workingBitmap.
            	m.postRotate(90);
	    		try
	    		{
                	workingBitmap = Bitmap.createBitmap(workingBitmap, 0, 0, workingBitmap.getWidth(), workingBitmap.getHeight(), m, true);
	    		}
	    		catch(OutOfMemoryError ex)
	    		{
	                BitmapFactory.Options options = new BitmapFactory.Options();     
	                options.inPreferredConfig = Bitmap.Config.RGB_565;    
	                options.inSampleSize = 1; 
	                options.inPurgeable = true; 
	                // When rotating runs out of memory, the image is not rotated but shrunk to a
	                // third per side with integer division, for example 1000 by 1200 to 333 by
	                // 400.
	                workingBitmap = Bitmap.createScaledBitmap(workingBitmap, workingBitmap.getWidth() * 1/3, workingBitmap.getHeight() *1/3, false);
	    		}
	    		// After a crop the rotated bitmap goes on transparentImageLayout, shown again over
	    		// backgroundLayout; any other image is rotated on backgroundLayout.
	    		if(isCropped == 1)
	    		{
	    			BitmapDrawable drawable = new BitmapDrawable(getResources(), workingBitmap);
					transparentImageLayout.setBackgroundDrawable(drawable);
					transparentImageLayout.setVisibility(View.VISIBLE);
	    		}
	    		else
	    		{
	    			BitmapDrawable drawable = new BitmapDrawable(getResources(), workingBitmap);
					backgroundLayout.setBackgroundDrawable(drawable);
	    		}
	    	}
	    	break;
		}
	}
	
	// Restores the snapshot taken when the dialog opened and makes it both the selected and the
	// working image. It then clears the child views of backgroundLayout and hides the overlay.
	class ResetClickListener implements View.OnClickListener
	{
		final Dialog dialog;
		ResetClickListener(Dialog fromdialog) 
		{
			dialog = fromdialog;
		}
		@Override
		public void onClick(View v) 
		{
			BitmapDrawable drawable = new BitmapDrawable(getResources(), originalBitmap);
			backgroundLayout.setBackgroundDrawable(drawable);
			selectedBitmap = originalBitmap;
			workingBitmap = selectedBitmap;
			backgroundLayout.removeAllViews();
			dialog.cancel();
			transparentImageLayout.setVisibility(View.GONE);
		}
	}
	
	// sourceBitmap is set before execute because the task reads it in doInBackground; every effect
	// listener follows this order.
	class GrayscaleClickListener implements View.OnClickListener
	{
		final Dialog dialog;
		GrayscaleClickListener(Dialog fromdialog) 
		{
			dialog = fromdialog;
		}
		@Override
		public void onClick(View v) 
		{
			sourceBitmap = originalBitmap;
        	// execute returns at once, so the dialog closes while the task runs behind its own
        	// progress dialog.
        	new GrayscaleTask().execute();
        	backgroundLayout.removeAllViews();
        	dialog.cancel();
        	transparentImageLayout.setVisibility(View.GONE);
		}
	}
    
    class InvertClickListener implements View.OnClickListener
	{
		final Dialog dialog;
		InvertClickListener(Dialog fromdialog) 
		{
			dialog = fromdialog;
		}
		@Override
		public void onClick(View v) 
		{	
			sourceBitmap = originalBitmap;
        	backgroundLayout.removeAllViews();
        	new InvertTask().execute();
        	backgroundLayout.removeAllViews();
        	dialog.cancel();
        	transparentImageLayout.setVisibility(View.GONE);
		}
	}
    
    class GammaClickListener implements View.OnClickListener
	{
		final Dialog dialog;
		GammaClickListener(Dialog fromdialog) 
		{
			dialog = fromdialog;
		}
		@Override
		public void onClick(View v) 
		{
			sourceBitmap = originalBitmap;
    		// Gamma 1.8 on all three channels; GammaTask uses 1/1.8 as the exponent, which
    		// brightens mid-tones.
    		new GammaTask(1.8, 1.8, 1.8).execute();
    		backgroundLayout.removeAllViews();
    		dialog.cancel();
    		transparentImageLayout.setVisibility(View.GONE);
		}
	}
	
	class SharpenClickListener implements View.OnClickListener
	{
		final Dialog dialog;
		SharpenClickListener(Dialog fromdialog) 
		{
			dialog = fromdialog;
		}
		@Override
		public void onClick(View v) 
		{
			sourceBitmap = originalBitmap;
    		// Passes 11 as the centre weight of the sharpen kernel.
    		new SharpenTask(11).execute();
    		backgroundLayout.removeAllViews();
    		dialog.cancel();
    		transparentImageLayout.setVisibility(View.GONE);
		}
	}
	
	class BrightnessClickListener implements View.OnClickListener
	{
		final Dialog dialog;
		BrightnessClickListener(Dialog fromdialog) 
		{
			dialog = fromdialog;
		}
		@Override
		public void onClick(View v) 
		{
			sourceBitmap = originalBitmap;
    		// Adds 30 to each colour channel and clamps the result at 255.
    		new BrightnessTask(30).execute();
    		backgroundLayout.removeAllViews();
    		dialog.cancel();
    		transparentImageLayout.setVisibility(View.GONE);
		}
	}
	
	class ContrastClickListener implements View.OnClickListener
	{
		final Dialog dialog;
		ContrastClickListener(Dialog fromdialog) 
		{
			dialog = fromdialog;
		}
		@Override
		public void onClick(View v) 
		{
			sourceBitmap = originalBitmap;
			// 0.5 gives a contrast multiplier of (100.5/100)^2, about 1.01, a very small stretch
			// around mid-grey.
			new ContrastTask(0.5).execute();
			backgroundLayout.removeAllViews();
			dialog.cancel();
			transparentImageLayout.setVisibility(View.GONE);
		}
	}
	
	class ColorScaleClickListener implements View.OnClickListener
	{
		final Dialog dialog;
		ColorScaleClickListener(Dialog fromdialog) 
		{
			dialog = fromdialog;
		}
		@Override
		public void onClick(View v) 
		{
			sourceBitmap = originalBitmap;
    		// Filter 1 selects the red channel, and 1.0f scales it by 2.
    		new ColorScaleTask(1, 1.0f).execute();
    		backgroundLayout.removeAllViews();
    		dialog.cancel();
    		transparentImageLayout.setVisibility(View.GONE);
		}
	}
	
	class HueRotateClickListener implements View.OnClickListener
	{
		final Dialog dialog;
		HueRotateClickListener(Dialog fromdialog) 
		{
			dialog = fromdialog;
		}
		@Override
		public void onClick(View v) 
		{
			sourceBitmap = originalBitmap;
			// Rotates the hue by 30 degrees.
			new HueRotateTask(30).execute();
			backgroundLayout.removeAllViews();
			dialog.cancel();
			transparentImageLayout.setVisibility(View.GONE);
		}
	}
		
	// All effect tasks share this shape. onPreExecute shows a blocking progress dialog on the UI
	// thread, and doInBackground builds a new bitmap from sourceBitmap and stores it in
	// selectedBitmap and workingBitmap. onPostExecute then dismisses the dialog and draws the
	// result on backgroundLayout. AsyncTask makes the writes in doInBackground visible to
	// onPostExecute.
	private class GrayscaleTask extends AsyncTask<Void, Void, Void> 
	{

		@Override
	    protected void onPreExecute() 
	    {
	        super.onPreExecute();  
	        progressDialog = new ProgressDialog(GesturesActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
	    }

	    @Override
	    protected Void doInBackground(Void... params) 
	    {
	    	// The output has the source's size and config, and the source itself is only read.
	    	Bitmap bmOut = Bitmap.createBitmap(sourceBitmap.getWidth(),sourceBitmap.getHeight(), sourceBitmap.getConfig());
			int width, height;
			width = sourceBitmap.getWidth();
			height = sourceBitmap.getHeight();
			int pixel;
			for (int x = 0; x < width; x++) 
			{
				for (int y = 0; y < height; y++) 
				{
					pixel = sourceBitmap.getPixel(x, y);
					int A = Color.alpha(pixel);
					int R = Color.red(pixel);
					int G = Color.green(pixel);
					int B = Color.blue(pixel);
					// The weights sum to 1, so gray stays within 0 to 255. For (200, 100, 50) it
					// is 59.8 + 58.7 + 5.7 = 124.2, truncated to 124; alpha is kept.
					int gray = (int) (0.299 * R + 0.587 * G + 0.114 * B);
					bmOut.setPixel(x, y, Color.argb(A, gray, gray, gray));
				}
			}		
			selectedBitmap = bmOut;
			workingBitmap = selectedBitmap;
			return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) 
	    {
	        super.onPostExecute(result);
	        // The dialog is dismissed only if it is still showing.
	        if (progressDialog.isShowing()) 
	        {
	        	progressDialog.dismiss();
	        }
	        BitmapDrawable drawable = new BitmapDrawable(getResources(), selectedBitmap);
			backgroundLayout.setBackgroundDrawable(drawable);
	    }
	}
	
	private class InvertTask extends AsyncTask<Void, Void, Void> 
	{

		@Override
	    protected void onPreExecute() 
	    {
	        super.onPreExecute();  
	        progressDialog = new ProgressDialog(GesturesActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
	    }

	    @Override
	    protected Void doInBackground(Void... params) 
	    {
	    	Bitmap bmOut = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());

			int height = sourceBitmap.getHeight();
			int width = sourceBitmap.getWidth();
			int pixel;
			
			for (int y = 0; y < height; y++) 
			{
				for (int x = 0; x < width; x++) 
				{
					// Each channel becomes 255 minus itself, so (10, 200, 255) turns into (245,
					// 55, 0); alpha is kept.
					pixel = sourceBitmap.getPixel(x, y);
					bmOut.setPixel(x, y, Color.argb(Color.alpha(pixel),
							255 - Color.red(pixel), 255 - Color.green(pixel),
							255 - Color.blue(pixel)));
				}
			}
			selectedBitmap = bmOut;
			workingBitmap = selectedBitmap;			
			return null;
	    }

	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        if (progressDialog.isShowing()) {
	        	progressDialog.dismiss();
	        }
	        BitmapDrawable drawable = new BitmapDrawable(getResources(), selectedBitmap);
			backgroundLayout.setBackgroundDrawable(drawable);
	    }
	}
	
	// Applies a per-channel gamma through lookup tables, so pow runs 768 times in total rather
	// than once per pixel.
	private class GammaTask extends AsyncTask<Void, Void, Void> 
	{
		double red, green, blue;
		public GammaTask(double red, double green, double blue) 
		{
			this.red = red;
			this.green = green;
			this.blue = blue;
		}

		@Override
	    protected void onPreExecute() 
	    {
	        super.onPreExecute();    
	        progressDialog = new ProgressDialog(GesturesActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
	    }

	    @Override
	    protected Void doInBackground(Void... params) 
	    {
	    	Bitmap bmOut = Bitmap.createBitmap(sourceBitmap.getWidth(),sourceBitmap.getHeight(), sourceBitmap.getConfig());
			int width, height, pixel;
			int x, y;
			width = sourceBitmap.getWidth();
			height = sourceBitmap.getHeight();
			int[] gammaRed = new int[256];
			int[] gammaGreen = new int[256];
			int[] gammaBlue = new int[256];
			for (int i = 0; i < 256; ++i) 
			{
				// Entry i is 255 * (i/255)^(1/gamma), rounded by adding 0.5 and capped at 255.
				// With gamma 1.8, 0 stays 0, 255 stays 255, and 64 becomes 118.
				gammaRed[i] = Math.min(255,(int) ((255.0 * Math.pow(i / 255.0, 1.0 / red)) + 0.5));
				gammaGreen[i] = Math.min(255,(int) ((255.0 * Math.pow(i / 255.0, 1.0 / green)) + 0.5));
				gammaBlue[i] = Math.min(255,(int) ((255.0 * Math.pow(i / 255.0, 1.0 / blue)) + 0.5));
			}
			for (x = 0; x < width; x++) 
			{
				for (y = 0; y < height; y++) 
				{
					pixel = sourceBitmap.getPixel(x, y);
					// Each channel value, 0 to 255, indexes its own table; alpha is copied.
					bmOut.setPixel(x, y,Color.argb(Color.alpha(pixel),
									gammaRed[Color.red(pixel)],
									gammaGreen[Color.green(pixel)],
									gammaBlue[Color.blue(pixel)]));
				}
			}
			selectedBitmap = bmOut;
			workingBitmap = selectedBitmap;
			return null;
	    }

	    protected void onPostExecute(Void result) 
	    {
	        super.onPostExecute(result);
	        if (progressDialog.isShowing()) {
	        	progressDialog.dismiss();
	        }
	        BitmapDrawable drawable = new BitmapDrawable(getResources(), selectedBitmap);
			backgroundLayout.setBackgroundDrawable(drawable);
	    }
	}
	
	// Sharpens with a 3 by 3 cross-shaped kernel through KernelFilter.
	private class SharpenTask extends AsyncTask<Void, Void, Void> 
	{
		double amount;	
		
		public SharpenTask( double amount)
		{
			this.amount = amount;
		}
		
		@Override
	    protected void onPreExecute() 
	    {
	        super.onPreExecute();    
	        progressDialog = new ProgressDialog(GesturesActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
	    }

	    @Override
	    protected Void doInBackground(Void... params) 
	    {
    		double[][] sharpenKernel = new double[3][];
    		sharpenKernel[0] = new double[]{ 0, -2, 0 };
    		// The centre weight is amount with four -2 neighbours, so the weights sum to amount -
    		// 8, the same value given to factor below.
    		sharpenKernel[1] = new double[]{ -2, amount, -2 }; 
    		sharpenKernel[2]  = new double[]{ 0,-2, 0 };
    		
    		KernelFilter filter = new KernelFilter(3);
    		filter.setKernel(sharpenKernel);
    		// factor is amount - 8, which is 3 for the 11 passed by SharpenClickListener.
    		filter.factor = amount - 8;
			
			selectedBitmap = KernelFilter.applyKernel(sourceBitmap, filter);
			workingBitmap = selectedBitmap;
			return null;
	    }

	    protected void onPostExecute(Void result) 
	    {
	        super.onPostExecute(result);
	        if (progressDialog.isShowing()) 
	        {
	        	progressDialog.dismiss();
	        }
	        BitmapDrawable drawable = new BitmapDrawable(getResources(), selectedBitmap);
			backgroundLayout.setBackgroundDrawable(drawable);
	    }
	}
	
	private class BrightnessTask extends AsyncTask<Void, Void, Void> 
	{
		/**
		 * Per-pixel scratch values for the clamped channels, overwritten for every pixel.
		 */
		double red, green, blue;
		double offset;
		
		public BrightnessTask(double offset)
		{
			this.offset = offset;
		}
		
		@Override
	    protected void onPreExecute() 
	    {
	        super.onPreExecute();  
	        progressDialog = new ProgressDialog(GesturesActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
	    }

	    @Override
	    protected Void doInBackground(Void... params) 
	    {
	    	int width = sourceBitmap.getWidth();
			int height = sourceBitmap.getHeight();
			Bitmap bmOut = Bitmap.createBitmap(width, height, sourceBitmap.getConfig());
			int pixel;
			
			for (int x = 0; x < width; x++) 
			{
				for (int y = 0; y < height; y++) 
				{
					pixel = sourceBitmap.getPixel(x, y);
					int A = Color.alpha(pixel);
					int R = Color.red(pixel);
					int G = Color.green(pixel);
					int B = Color.blue(pixel);
					// With an offset of 30, a channel of 240 becomes 270 and clamps to 255, while
					// 10 becomes 40.
					red = R + offset;
					if(red > 255)
					{
						red = 255;
					}
					else if(red < 0)
					{
						red = 0;
					}
					green = G + offset;
					if(green > 255)
					{
						green = 255;
					}
					else if(green < 0)
					{
						green = 0;
					}
					blue = B + offset;
					if(blue > 255)
					{
						blue = 255;
					}
					else if(blue < 0)
					{
						blue = 0;
					}
					
					// Negative offsets clamp at 0 in the same way; alpha is copied unchanged.
					bmOut.setPixel(x, y, Color.argb(A, (int)red, (int)green, (int)blue));
				}
			}
			selectedBitmap = bmOut;
			workingBitmap = selectedBitmap;				
			return null;
	    }

	    protected void onPostExecute(Void result) 
	    {
	        super.onPostExecute(result);
	        if (progressDialog.isShowing()) 
	        {
	        	progressDialog.dismiss();
	        }
	        BitmapDrawable drawable = new BitmapDrawable(getResources(), selectedBitmap);
			backgroundLayout.setBackgroundDrawable(drawable);
	    }
	}
	
	// Stretches each channel around mid-grey by ((100 + val)/100)^2 and clamps the result to
	// 0..255.
	private class ContrastTask extends AsyncTask<Void, Void, Void> 
	{
		double val;
		
		public ContrastTask(double val)
		{
			this.val = val;
		}
		
		@Override
	    protected void onPreExecute() 
	    {
	        super.onPreExecute();  
	        progressDialog = new ProgressDialog(GesturesActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
	    }

	    @Override
	    protected Void doInBackground(Void... params) 
	    {
	    	int width = sourceBitmap.getWidth();
			int height = sourceBitmap.getHeight();
			Bitmap bmOut = Bitmap.createBitmap(width, height, sourceBitmap.getConfig());
			int pixel, A, R, G, B;

			double contrast = Math.pow((100 + val)/100, 2);		
			for (int x = 0; x < width; x++) 
			{
				for (int y = 0; y < height; y++) 
				{
					pixel = sourceBitmap.getPixel(x, y);
					A = Color.alpha(pixel);
					R = Color.red(pixel);
					// Maps the channel to -0.5..0.5, scales it and maps it back. With val 0.5, 255
					// becomes 256 and clamps to 255, 0 becomes -1 and clamps to 0, and 128 stays
					// 128.
					R = (int)(((((R/255.0 - 0.5) * contrast) + 0.5)*255.0));
					if(R < 0) 
					{ R = 0; }
					else if(R > 255) { R = 255;}
					
					G = Color.green(pixel);
					G = (int)(((((G/255.0 - 0.5) * contrast) + 0.5)*255.0));
					if(G < 0) 
					{ G = 0; }
					else if(G > 255) { G = 255;}
					
					B = Color.blue(pixel);
					B = (int)(((((B / 255.0 - 0.5) * contrast) + 0.5)*255.0));
					if(B < 0) 
					{ B = 0; }
					else if(B > 255) { B = 255;}
	
					bmOut.setPixel(x, y, Color.argb(A, R, G, B));
				}
			}
			selectedBitmap = bmOut;
			workingBitmap = selectedBitmap;	
			return null;
	    }

	    protected void onPostExecute(Void result) 
	    {
	        super.onPostExecute(result);
	        if (progressDialog.isShowing()) 
	        {
	        	progressDialog.dismiss();
	        }
	        BitmapDrawable drawable = new BitmapDrawable(getResources(), selectedBitmap);
			backgroundLayout.setBackgroundDrawable(drawable);
	    }
	}
	
	// Scales a single channel by val + 1: filter 1 is red, 2 is green and 3 is blue, and any other
	// value copies the image unchanged. With val 1.0, red 100 becomes 200 and red 150 becomes 300,
	// clamped to 255.
	private class ColorScaleTask extends AsyncTask<Void, Void, Void> 
	{
		float val;
		int filter;
		
		public ColorScaleTask(int filter, float val)
		{
			this.val = val;
			this.filter = filter;
		}
		
		@Override
	    protected void onPreExecute() 
	    {
	        super.onPreExecute();  
	        progressDialog = new ProgressDialog(GesturesActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
	    }

	    @Override
	    protected Void doInBackground(Void... params) 
	    {
	    	int width = sourceBitmap.getWidth();
			int height = sourceBitmap.getHeight();
			Bitmap bmOut = Bitmap.createBitmap(width, height, sourceBitmap.getConfig());
			int pixel, A, R, G, B;

			for (int x = 0; x < width; x++) 
			{
				for (int y = 0; y < height; y++) 
				{
					pixel = sourceBitmap.getPixel(x, y);
					A = Color.alpha(pixel);
					R = Color.red(pixel);
					G = Color.green(pixel);
					B = Color.blue(pixel);
					
					if(filter == 1)
					{
						R =  (int)(R * (val + 1));
						if(R > 255) { R = 255; }
					}
					else if(filter == 2)
					{
						G =  (int)(G * (val + 1));
						if(G > 255) { G = 255; }
					}
					else if(filter == 3)
					{
						B =  (int)(B * (val + 1));
						if(B > 255) { B = 255; }
					}
					bmOut.setPixel(x, y, Color.argb(A, R, G, B));
				}
			}
			selectedBitmap = bmOut;
			workingBitmap = selectedBitmap;
			return null;
	    }

	    protected void onPostExecute(Void result) 
	    {
	        super.onPostExecute(result);
	        if (progressDialog.isShowing()) 
	        {
	        	progressDialog.dismiss();
	        }
	        BitmapDrawable drawable = new BitmapDrawable(getResources(), selectedBitmap);
			backgroundLayout.setBackgroundDrawable(drawable);
	    }
	}
	
	// Rotates hue in a luma-chroma space with integer arithmetic, reading and writing all pixels
	// as one int array instead of calling getPixel per pixel.
	private class HueRotateTask extends AsyncTask<Void, Void, Void> 
	{
		int angle;	
		public HueRotateTask(int angle)
		{
			this.angle = angle;
		}
		
		@Override
	    protected void onPreExecute() 
	    {
	        super.onPreExecute();  
	        progressDialog = new ProgressDialog(GesturesActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
	    }

	    @Override
	    protected Void doInBackground(Void... params) 
	    {
			int inputWidth = sourceBitmap.getWidth();
			int inputHeight = sourceBitmap.getHeight();
			
			// Get image data from input bitmap
			int[] in = new int[inputWidth * inputHeight];
			sourceBitmap.getPixels(in, 0, inputWidth, 0, 0, inputWidth, inputHeight);
			
			// SIN and COS are fixed-point, scaled by 256. For the 30 passed by
			// HueRotateClickListener, sin is just under 0.5, since 3.14159 is just under pi, so it
			// truncates to 127, and cos is 0.866, which truncates to 221.
			double radian = 3.14159 * angle / 180.0;
			int SIN = (int) (256.0 * Math.sin(radian));
			int COS = (int) (Math.cos(radian) * 256.0);
			
			for (int y = 0; y < inputHeight; y++) 
			{
				for (int x = 0; x < inputWidth; x++) 
				{
					int pos = y * inputWidth + x;
					// Unpacks the 0xAARRGGBB pixel; the mask after each shift drops alpha and the
					// higher channels, so the sign of the int does not matter.
					int R = in[pos] >> 16 & 0xFF;
					int G = in[pos] >> 8 & 0xFF;
					int B = in[pos] & 0xFF;
					
					// Convert RGB to YIQ
					int chromaI = (R * 70 - G * 59 - B * 11) / 100;
					int chromaQ = (R * -30 - G * 59 + B * 89) / 100;
					int luma = (R * 30 + G * 59 + B * 11) / 100;
					
					// Rotate the chroma components by the angle
					int rotatedI = (SIN * chromaQ + COS * chromaI) / 256;
					int rotatedQ = (COS * chromaQ - SIN * chromaI) / 256;
					// The green output is rebuilt from the rotated chroma with weights -0.51 and
					// -0.19.
					int greenOffset = (rotatedI * -51 - rotatedQ * 19) / 100;
					
					int red = rotatedI + luma;
					red = red < 0 ? 0 : red > 255 ? 255 : red;
					int green = luma + greenOffset;
					green = green < 0 ? 0 : green > 255 ? 255 : green;
					int blue = luma + rotatedQ;
					if (blue < 0) 
					{
						blue = 0;
					} 
					else if (blue > 255) 
					{
						blue = 255;
					}
					
					in[pos] = blue | (green << 8 | (red << 16 | 0xFF000000));
				}
			}
			
			// Output bitmap
			Bitmap outBitmap = Bitmap.createBitmap(inputWidth, inputHeight,
					sourceBitmap.getConfig());
			// Every pixel was packed with alpha 0xFF, so the result is fully opaque whatever the
			// source alpha.
			outBitmap.setPixels(in, 0, inputWidth, 0, 0, inputWidth, inputHeight);
			selectedBitmap = outBitmap;
			workingBitmap = selectedBitmap;

			return null;
	    }

	    protected void onPostExecute(Void result) 
	    {
	        super.onPostExecute(result);
	        if (progressDialog.isShowing()) 
	        {
	        	progressDialog.dismiss();
	        }
	        BitmapDrawable drawable = new BitmapDrawable(getResources(), selectedBitmap);
			backgroundLayout.setBackgroundDrawable(drawable);
	    }
	}
	
	// Hands tempPhotoFile to the CropImage activity with scaling on and both aspect values 0. The
	// result returns under CROP_FROM_CAMERA and is read back from the same file.
	private void startCropActivity() 
	{	
        Intent intent = new Intent(GesturesActivity.this, CropImage.class);
        intent.putExtra("image-path", tempPhotoFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        startActivityForResult(intent, CROP_FROM_CAMERA);
    }
	
    // Starts a capture only while no crop or effect result exists.
    class CameraClickListener implements View.OnClickListener 
    {
        @Override
        public void onClick(View v) 
        {
            if (selectedBitmap==null) 
            {  
            	launchCapture(REQUEST_CAMERA);
            }
            else
				Toast.makeText(GesturesActivity.this, "Image is already select", Toast.LENGTH_SHORT).show();
        }
    }
	
	// Downloads the catalog image for imageIndex into <external
	// storage>/<title>/temporary_photo.png. It then decodes that file on the UI thread and shows
	// it as a TransformView on the overlay.
	private class DownloadImageTask extends AsyncTask<Void, Void, Void> 
    {
		/**
		 * This task's own progress dialog, separate from the shared progressDialog used by the
		 * effect tasks.
		 */
		ProgressDialog loadingProgress;
		@Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            loadingProgress = new ProgressDialog(GesturesActivity.this);
            loadingProgress.setMessage("Please wait to load image...");
            loadingProgress.setCancelable(false);
            loadingProgress.show();
        }
		
	    protected Void doInBackground(Void...voids)
	    {
	        try 
	        {	   
	        	/*Create Url Request*/
	        	URL url = new URL(imageUrls[imageIndex]);
	        	
	        	/*Open connection with server*/
	    		URLConnection connection = url.openConnection();
	    		connection.connect();
	        	
	    		// The folder is the catalog title under external storage; mkdir creates only this
	    		// last level.
	    		String fullPath = Environment.getExternalStorageDirectory() + "/" + SuitCatalog.title + "/";
	        	
	        	File fullPathFile = new File(fullPath);
	        	
	    		if (!fullPathFile.exists()) 
	        	{
	    			fullPathFile.mkdir();	    			
	        	}
	        	Log.i("doing", fullPath+"temporary_photo.png");
	        	
	    		// Creating Input stream on url; both streams are closed even when the copy fails
	    		try (InputStream input = new BufferedInputStream(url.openStream());
	    				OutputStream output = new FileOutputStream(fullPath+"temporary_photo.png"))
	    		{
	    		byte data[] = new byte[1024];
	    		
	    		long total = 0;
	    				
	    		int count;
	    		// Copies in 1 KB chunks until read returns -1 at end of stream.
	    		while ((count = input.read(data)) != -1) 
	    		{
	    			total +=count;
	    		
	    			output.write(data, 0, count);
	    		}
	    		output.flush();
	    		}
	    	}
	    	catch (Exception e) 
	    	{
	    		// A failed download leaves no photo behind, neither partial nor from an earlier suit.
	    		new File(Environment.getExternalStorageDirectory() + "/" + SuitCatalog.title + "/temporary_photo.png").delete();
	    	}
	    	return null;
	    }

	    protected void onPostExecute(Void result) 
	    {
	    	super.onPostExecute(result);
	    	loadingProgress.dismiss();
	    	
	    	/*To retrieve saved image from storage and put on layout*/
        	File file = new File(Environment.getExternalStorageDirectory()+ "/"+ SuitCatalog.title + "/temporary_photo.png");
        	Log.i("onPost", Environment.getExternalStorageDirectory()+"/"+SuitCatalog.title + "/temporary_photo.png");
	    	// decodeFile returns null when the file is missing, as after a failed download, or
	    	// cannot be decoded.
	    	Bitmap b1 = BitmapFactory.decodeFile(file.getAbsolutePath());
	    	
	    	/*To display downloaded image */
			if(isNetworkAvailable()== true && b1 != null)
			{
				// The suit view is shown only when the decode worked and a network is still up;
				// otherwise the connection toast is shown.
				TransformView tf = new TransformView(GesturesActivity.this, b1);
  				// Old overlay views are removed first, so only one suit view is shown at a time.
  				transparentImageLayout.removeAllViews();
  				transparentImageLayout.addView(tf);
			}
			else
			{
				Toast.makeText(GesturesActivity.this, "Please start internet connection.", Toast.LENGTH_SHORT).show();
			}
	    }
    }
   
	// Copies until end of stream in 1 KB chunks. It neither flushes nor closes, so callers must
	// close both streams; an empty input writes nothing.
	public static void copyStream(InputStream input, OutputStream output) throws IOException 
	{
	    byte[] buffer = new byte[1024]; 
	    int bytesRead;
	    while ((bytesRead = input.read(buffer)) != -1) 
	    {
	        output.write(buffer, 0, bytesRead);
	    }
	}
	
	// MATCH_DEFAULT_ONLY keeps only activities in CATEGORY_DEFAULT, the ones an implicit
	// startActivity can reach, so true means launching the action will find a handler.
	public static boolean isIntentAvailable(Context context, String action) 
	{
	    final PackageManager packageManager = context.getPackageManager();
	    final Intent intent = new Intent(action);
	    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    return list.size() > 0;
	}
}
