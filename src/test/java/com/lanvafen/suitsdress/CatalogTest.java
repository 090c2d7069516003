/*
 * Drives the app's launcher activity under Robolectric and checks the catalog screen. It covers
 * the title's styling, a flow that holds one of twenty thumbnails at a time, swipes that move the
 * thumbnail and the page indicator, a tap that opens GesturesActivity with the thumbnail's index,
 * the rate dialog on back, and the developer page link. launch, shownThumb and draw are
 * package-visible so Launch and TransformViewTest can reuse them. Each test starts from a fresh
 * launch and idles the main looper after steps that post work.
 */
package com.lanvafen.suitsdress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.taptwo.android.widget.ViewFlow;

/** The catalog, started as the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogTest {

	/** Resolves the launcher activity from the manifest and sets it up, as a start would. */
	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Taking the class from the launch intent, instead of naming SecondPage, lets the first
		// test check that the manifest's launcher really is the catalog.
		Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, start).setup().get();
		// Idling the main looper runs work posted during creation, so the flow, the indicator and
		// any posted callbacks are settled before a test asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static int shownThumb(Activity catalog) {
		// The flow holds a single child, as the first test checks, so child 0 is the thumbnail on
		// screen; the drawable's shadow tells which resource it was built from.
		ImageView thumb = (ImageView) ((ViewFlow) catalog.findViewById(R.id.viewflow)).getChildAt(0);
		return shadowOf(thumb.getDrawable()).getCreatedFromResId();
	}

	static Bitmap draw(View view) {
		// The view must already be laid out: a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void startShowsTitleThumbnailsAndHidesBanner() throws Exception {
		Activity catalog = launch();
		assertTrue(catalog instanceof SecondPage);
		TextView title = catalog.findViewById(R.id.txt);
		assertEquals("Men Suits", title.getText().toString());
		assertNotEquals(Typeface.DEFAULT, title.getTypeface());
		// Text size comes back in pixels, and dividing by scaledDensity turns it into sp, so 22 is
		// the size in sp on the default screen.
		assertEquals(22, title.getTextSize() / catalog.getResources().getDisplayMetrics().scaledDensity, 0.01);
		ViewFlow flow = catalog.findViewById(R.id.viewflow);
		assertEquals(1, flow.getChildCount());
		assertEquals(R.drawable.thumb1, shownThumb(catalog));
		assertEquals(20, SuitCatalog.thumbIds.length);
		// This check runs after launch's idle, so posted callbacks such as the answer to the
		// banner's ad load have already run.
		assertEquals(View.GONE, catalog.findViewById(R.id.adView).getVisibility());
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenGetsTabletLayout() throws Exception {
		TextView title = launch().findViewById(R.id.txt);
		// The large qualifier makes Robolectric pick the large-screen resources, where the title
		// is 32 sp.
		assertEquals(32, title.getTextSize() / title.getResources().getDisplayMetrics().scaledDensity, 0.01);
	}

	private static void swipe(View flow, float fromX, float toX) {
		// All three events share one down time, with the move 50 ms and the up 100 ms after it, at
		// y 50. A leftward drag (x 200 to 50) asks for the next thumbnail and a rightward one asks
		// for the previous.
		long t = SystemClock.uptimeMillis();
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 50, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 50, 0));
	}

	@Test
	public void swipeMovesFlowAndIndicatorWithinEnds() throws Exception {
		Activity catalog = launch();
		View flow = catalog.findViewById(R.id.viewflow);
		View indicator = catalog.findViewById(R.id.viewflowindic);
		// The indicator's pixels at the first position are kept for comparison: moving away must
		// change the drawing, and coming back must restore it exactly.
		Bitmap atFirst = draw(indicator);
		swipe(flow, 200, 50);
		assertEquals(R.drawable.thumb2, shownThumb(catalog));
		assertFalse(atFirst.sameAs(draw(indicator)));
		swipe(flow, 50, 200);
		assertEquals(R.drawable.thumb1, shownThumb(catalog));
		assertTrue(atFirst.sameAs(draw(indicator)));
		// A rightward swipe on the first thumbnail leaves thumb1 in place, so the flow does not
		// wrap around to the last one.
		swipe(flow, 50, 200);
		assertEquals(R.drawable.thumb1, shownThumb(catalog));
	}

	@Test
	public void thumbnailClickOpensEditorAndCatalogReopensThere() throws Exception {
		Activity catalog = launch();
		View flow = catalog.findViewById(R.id.viewflow);
		// Two leftward swipes reach the third thumbnail, index 2, and that zero-based index is
		// what the editor gets under "im".
		swipe(flow, 200, 50);
		swipe(flow, 200, 50);
		((ViewFlow) flow).getChildAt(0).performClick();
		Intent editor = shadowOf(catalog).getNextStartedActivity();
		assertEquals(GesturesActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(2, editor.getIntExtra("im", -1));
		// After idling, position 2 is found in the default preferences, and a second launch reads
		// it back and opens on thumb3.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(catalog).getInt("position", 0));
		assertEquals(R.drawable.thumb3, shownThumb(launch()));
	}

	@Test
	public void backKeyAndButtonOpenRateDialog() throws Exception {
		Activity catalog = launch();
		// Back on the catalog does not finish it; it shows the rate dialog. Back on the dialog
		// itself is ignored, so the dialog stays showing.
		catalog.onBackPressed();
		Dialog rate = ShadowDialog.getLatestDialog();
		rate.onBackPressed();
		assertTrue(rate.isShowing());
		// Rate now closes the dialog and opens this app's store page with ACTION_VIEW.
		rate.findViewById(R.id.txt_rate_now).performClick();
		assertFalse(rate.isShowing());
		Intent store = shadowOf(catalog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.lanvafen.suitsdress", store.getDataString());

		// The on-screen back button shows the same dialog. Rate later only dismisses it: the
		// catalog is not finishing and no activity is started.
		catalog.findViewById(R.id.btn_back).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again.isShowing());
		again.findViewById(R.id.txt_rate_later).performClick();
		assertFalse(again.isShowing());
		assertFalse(catalog.isFinishing());
		assertEquals(null, shadowOf(catalog).getNextStartedActivity());
	}

	@Test
	public void moreOpensDeveloperPage() throws Exception {
		Activity catalog = launch();
		catalog.findViewById(R.id.btn_more).performClick();
		Intent page = shadowOf(catalog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// Only the URL prefix is fixed here; the developer id after it is not checked.
		assertTrue(page.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
	}
}
