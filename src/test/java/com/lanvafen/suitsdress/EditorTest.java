/*
 * Opens GesturesActivity directly with an "im" extra, as the catalog does, and checks the editor
 * end to end. It covers the suit fetched from the local suit server into the suit layer;
 * background pictures from the gallery, a content provider or the camera; the effect dialog;
 * rotate; crop through CropImage; save and share; the back dialog; and the interstitial count.
 * Each test starts the server and runs AsyncTask work on the calling thread, and saved pictures
 * are deleted afterwards. The editor is kept in a field, so click, started and background always
 * act on the last one opened.
 */
package com.lanvafen.suitsdress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The editor, opened as the catalog opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
	/**
	 * SAVED receives pictures from Save and Share, and BACK_SAVED receives the picture saved from
	 * the back dialog. Both are emptied after each test, so onlySaved can expect exactly one file.
	 */
	private static final File SAVED = new File("/sdcard/Men Suits"), BACK_SAVED = new File("/sdcard/Man_Suite");
	private GesturesActivity editor;

	@Before
	public void serveSuits() throws Exception {
		Suits.up();
		// AsyncTask work then runs inside the call that starts it, so the editor's background
		// tasks are done by the idle that follows instead of racing the assertions.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Storage is set as mounted because the editor reads and writes its pictures under
		// external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void removeSavedPictures() {
		// listFiles gives null for a folder that was never made, and the loop condition allows for
		// that. The parent is removed last, since File.delete fails on a folder that is not empty.
		for (File dir : new File[] { SAVED, BACK_SAVED }) {
			File[] files = dir.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
			dir.delete();
		}
		SAVED.getParentFile().delete();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private GesturesActivity open(int suit) {
		// setup runs create, start, resume and visible as a real start would, and the idle then
		// delivers work the editor posted, such as the download result.
		editor = Robolectric.buildActivity(GesturesActivity.class, new Intent().putExtra("im", suit)).setup().get();
		idle();
		return editor;
	}

	private void click(int id) {
		editor.findViewById(id).performClick();
		idle();
	}

	private Intent started() {
		return shadowOf(editor).getNextStartedActivity();
	}

	private Bitmap background(int id) {
		// The cast holds only once the editor has set a picture as the view's background; before
		// that it fails.
		return ((BitmapDrawable) editor.findViewById(id).getBackground()).getBitmap();
	}

	/** A 120x80 picture, red on the left half and blue on the right. */
	private static Bitmap picture() {
		Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		for (int x = 0; x < 60; x++) {
			for (int y = 0; y < 80; y++) {
				picture.setPixel(x, y, Color.RED);
			}
		}
		return picture;
	}

	/** Picks the picture in the gallery chooser, as a gallery app would answer. */
	private void pickPicture() {
		// insertImage stores the bitmap through Robolectric's media store and returns its content
		// Uri as a string.
		pick(Uri.parse(MediaStore.Images.Media.insertImage(editor.getContentResolver(), picture(), "picture", null)));
	}

	private void pick(Uri picked) {
		click(R.id.btnGallery);
		// The gallery button starts a chooser that wraps an ACTION_PICK intent. The result is
		// delivered for the chooser, because that is the request the editor actually started.
		Intent chooser = started();
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		idle();
	}

	private static boolean reddish(int pixel) {
		// The bounds are tolerant, so a pixel still counts as red after resampling or JPEG shifts
		// it slightly.
		return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
	}

	@Test
	public void opensWithDownloadedSuit() throws Exception {
		open(2);
		File downloaded = new File(Environment.getExternalStorageDirectory(), "Men Suits/temporary_photo.png");
		// The downloaded file must equal stubs/suits/3.png byte for byte: the extra 2 is a
		// zero-based index, while the files are numbered from 1.
		assertArrayEquals(Files.readAllBytes(new File("stubs/suits/3.png").toPath()), Files.readAllBytes(downloaded.toPath()));
		ViewGroup suitLayer = editor.findViewById(R.id.imgTra);
		assertTrue(suitLayer.getChildAt(0) instanceof TransformView);
	}

	@Test
	public void withoutNetworkAsksForConnection() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network means offline. The editor then only shows a toast and adds nothing
		// to the suit layer.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open(2);
		assertEquals("Please start internet connection.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup) editor.findViewById(R.id.imgTra)).getChildCount());
	}

	/** A picker whose images have no file path column: they are read through their Uri alone. */
	public static class PathlessPicker extends MediaScan {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only a display name, the last path segment, is answered, with no file path column,
			// so the editor has to read the picture through openFile.
			MatrixCursor names = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			names.addRow(new Object[] { uri.getLastPathSegment() });
			return names;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	@Test
	public void galleryPictureBecomesBackgroundUntilAnEffectRuns() throws Exception {
		open(0);
		// Registers the picker under authority "picker", which matches the content Uri built
		// below.
		Robolectric.setupContentProvider(PathlessPicker.class, "picker");
		File file = File.createTempFile("picture", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		pick(Uri.parse("content://picker" + file.getPath()));
		assertEquals(120, background(R.id.relBackImg).getWidth());
		// A second pick replaces the first while no effect has run yet.
		pickPicture();
		Bitmap shown = background(R.id.relBackImg);
		assertEquals(120, shown.getWidth());
		assertEquals(80, shown.getHeight());
		// Once effect 2 has run from the dialog, the gallery button only shows a toast and starts
		// nothing.
		click(R.id.btnHome);
		ShadowDialog.getLatestDialog().findViewById(R.id.img_eff2).performClick();
		idle();
		click(R.id.btnGallery);
		assertEquals("Image is already select", ShadowToast.getTextOfLatestToast());
		assertNull(started());
	}

	/** The device's media scan of the capture's file, which Robolectric's media provider does not
	 * answer; this one answers with the file's own Uri. */
	public static class MediaScan extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Every method name gets the same answer, and the second argument is taken as a file
			// path.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void cameraCapturesIntoPicturesAndIsScanned() throws Exception {
		// Registering under the media store's own authority replaces Robolectric's media provider
		// for this test.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "camera.Capture";
		Context app = RuntimeEnvironment.getApplication();
		// Robolectric's package manager resolves no camera by default. This entry gives the
		// capture intent an activity, and without it the button stays unclickable, as
		// cameraButtonNeedsACameraApp shows.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		open(0);
		assertTrue(editor.findViewById(R.id.btnCamera).isClickable());
		click(R.id.btnCamera);
		Intent capture = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The editor hands the camera a file Uri in EXTRA_OUTPUT. The test writes the capture
		// there itself, as a camera app would, then returns RESULT_OK with no data.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Men Suits"), photo.getParentFile());
		// The expected name is IMG_, eight digits, an underscore, six digits, an underscore, any
		// suffix, then .jpg.
		assertTrue(photo.getName().matches("IMG_\\d{8}_\\d{6}_.*\\.jpg"));
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture().compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
		idle();
		assertEquals(120, background(R.id.relBackImg).getWidth());
		// The first broadcast the app sent must be the media scan of exactly that photo file.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(photo), scan.getData());
	}

	@Test
	public void cameraButtonNeedsACameraApp() {
		open(0);
		assertFalse(editor.findViewById(R.id.btnCamera).isClickable());
	}

	/**
	 * Each value follows from the snapshot colour (120,100,20). Invert gives 255 minus each
	 * channel, 135,155,235. Grayscale gives 0.299·120 + 0.587·100 + 0.114·20 = 96.86, kept as 96.
	 * Brightness +30 gives 150,130,50. Doubling red gives 240.
	 */
	private static final int[] EFFECT_RESULTS = {
		Color.rgb(120, 100, 20), // reset: the snapshot itself
		Color.rgb(96, 96, 96), // grayscale 0.299 R + 0.587 G + 0.114 B
		Color.rgb(135, 155, 235), // invert
		Color.rgb(168, 152, 62), // gamma 1.8
		Color.rgb(119, 99, 18), // contrast 0.5, each channel from itself
		Color.rgb(150, 130, 50), // brightness +30
		Color.rgb(121, 101, 21), // sharpen 11 on a flat picture: itself plus the offset 1
		Color.rgb(240, 100, 20), // red doubled
		Color.rgb(78, 121, 20), // hue turned 30 degrees
	};

	@Test
	public void effectsComputeFromSnapshotAndBecomeCurrentPicture() {
		open(0);
		click(R.id.btnHome);
		// Before any picture is chosen, the effects button only shows a toast.
		assertEquals("Select image from gallery or camera", ShadowToast.getTextOfLatestToast());
		pickPicture();
		for (int effect = 0; effect < EFFECT_RESULTS.length; effect++) {
			click(R.id.btnHome);
			Dialog effects = ShadowDialog.getLatestDialog();
			assertTrue(effects.isShowing());
			// Each round puts a flat 3x3 snapshot into originalBitmap, so every effect reads the
			// same known input and its centre pixel can be compared with EFFECT_RESULTS.
			Bitmap snapshot = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
			snapshot.eraseColor(Color.rgb(120, 100, 20));
			editor.originalBitmap = snapshot;
			// img_eff0 + effect relies on the nine effect views having consecutive ids in R.
			effects.findViewById(R.id.img_eff0 + effect).performClick();
			idle();
			assertFalse(effects.isShowing());
			assertEquals("effect " + effect, EFFECT_RESULTS[effect], editor.selectedBitmap.getPixel(1, 1));
			// After an effect, one bitmap is at once the selected, the working and the displayed
			// picture, and the suit layer is hidden.
			assertSame(editor.selectedBitmap, editor.workingBitmap);
			assertSame(editor.selectedBitmap, background(R.id.relBackImg));
			assertEquals(View.GONE, editor.findViewById(R.id.imgTra).getVisibility());
		}
	}

	@Test
	public void rotateTurnsClockwise() {
		open(0);
		pickPicture();
		click(R.id.btnRotate);
		Bitmap turned = background(R.id.relBackImg);
		// A clockwise turn makes the 120x80 picture 80x120 and moves the red left half to the top.
		// So (40,10) is red and (40,110) is not.
		assertEquals(80, turned.getWidth());
		assertEquals(120, turned.getHeight());
		assertTrue(reddish(turned.getPixel(40, 10)));
		assertFalse(reddish(turned.getPixel(40, 110)));
	}

	@Test
	public void cropMakesCroppedPictureBackgroundAndRotateShowsIt() throws Exception {
		open(0);
		click(R.id.btnCrop);
		// Before any picture is chosen, crop only shows a toast.
		assertEquals("Select image from gallery or camera", ShadowToast.getTextOfLatestToast());
		pickPicture();
		View frame = editor.findViewById(R.id.relSave);
		click(R.id.btnCrop);
		Intent crop = started();
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		// The editor writes the framed picture to temp_photo.jpg on external storage, at the
		// relSave frame's width, and passes its path as image-path.
		File photo = new File(crop.getStringExtra("image-path"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg"), photo);
		assertEquals(frame.getWidth(), BitmapFactory.decodeFile(photo.getPath()).getWidth());

		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		idle();
		// In CropImage's layout, child 0 of the root is the crop area and child 1 is the button
		// row, whose first button is Save.
		ViewGroup root = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
		View area = root.getChildAt(0);
		// The drag runs from the area's top-left to its centre. The picture is centred, so the
		// centre maps to the picture's centre and the corner clamps to the picture's corner. The
		// crop is therefore the top-left quarter: half the frame's width and height, within a
		// pixel of rounding.
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, area.getWidth() / 2f, area.getHeight() / 2f, 0));
		((ViewGroup) root.getChildAt(1)).getChildAt(0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		// The result is handed over by hand because the cropper was built separately, not started
		// by the editor.
		shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		idle();
		Bitmap cropped = background(R.id.relBackImg);
		assertEquals(frame.getWidth() / 2, cropped.getWidth(), 1);
		assertEquals(frame.getHeight() / 2, cropped.getHeight(), 1);

		click(R.id.btnRotate);
		// After a crop, rotate shows the turned picture in the suit layer, now visible, with width
		// and height swapped.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.imgTra).getVisibility());
		assertEquals(cropped.getHeight(), background(R.id.imgTra).getWidth());
		assertEquals(cropped.getWidth(), background(R.id.imgTra).getHeight());
	}

	private File onlySaved(File dir) {
		File[] saved = dir.listFiles();
		assertEquals(1, saved.length);
		// The expected name is Img, eight digits, an underscore, six digits, then .jpg.
		assertTrue(saved[0].getName().matches("Img\\d{8}_\\d{6}\\.jpg"));
		return saved[0];
	}

	@Test
	public void saveWritesPictureAsJpeg() {
		open(0);
		pickPicture();
		click(R.id.btnSave);
		View frame = editor.findViewById(R.id.relSave);
		Bitmap saved = BitmapFactory.decodeFile(onlySaved(SAVED).getPath());
		// Save writes the relSave frame as drawn, so the file has the frame's size and not the
		// picture's 120x80.
		assertEquals(frame.getWidth(), saved.getWidth());
		assertEquals(frame.getHeight(), saved.getHeight());
		assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsSavedPicture() {
		open(0);
		// Share needs no chosen picture: it saves the frame first, then sends that file through a
		// chooser as image/jpeg.
		click(R.id.btnShare);
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(onlySaved(SAVED), new File(stream.getPath()));
	}

	private AlertDialog saveDialog() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
		assertEquals("Do you want to Save ?", title.getText().toString());
		return dialog;
	}

	@Test
	public void backAsksToSave() {
		open(0);
		editor.onBackPressed();
		// Yes saves into BACK_SAVED and finishes the editor.
		saveDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull(onlySaved(BACK_SAVED));
		assertTrue(editor.isFinishing());

		// open replaces the editor field, so started() below reads intents from this second
		// editor.
		open(0);
		click(R.id.btn_back);
		saveDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent catalog = started();
		assertEquals(SecondPage.class.getName(), catalog.getComponent().getClassName());
		// No returns to the catalog with CLEAR_TOP, which brings an existing catalog to the top
		// instead of stacking a new one.
		assertTrue((catalog.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void moreOpensDeveloperPage() {
		open(0);
		click(R.id.btn_more);
		Intent page = started();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
	}

	@Test
	public void everyFifthCountedClickRequestsInterstitial() {
		open(0);
		// Four counted clicks, including a gallery click that only opens the chooser, leave no
		// interstitial; the fifth click creates one.
		for (int id : new int[] { R.id.btnRotate, R.id.btnGallery, R.id.btnRotate, R.id.btnRotate }) {
			click(id);
		}
		assertNull(editor.interstitialAd);
		click(R.id.btnRotate);
		assertNotNull(editor.interstitialAd);
	}
}
