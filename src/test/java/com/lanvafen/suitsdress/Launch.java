/*
 * A runnable walk through the app's start rather than a check: it asserts nothing and only prints.
 * It launches the catalog and reports its title and which thumbnail is shown. Then it taps that
 * thumbnail, builds the editor from the intent the catalog started, and reports what the suit
 * layer holds.
 */
package com.lanvafen.suitsdress;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.taptwo.android.widget.ViewFlow;

/**
 * The start (README): with the stand-in suit server up, sets up the manifest's launcher activity
 * under Robolectric, then taps the thumbnail shown and opens the editor with its suit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		Suits.up();
		Activity catalog = CatalogTest.launch();
		ViewFlow flow = catalog.findViewById(R.id.viewflow);
		// The shown thumbnail's number is its index in thumbIds plus one, so thumb1 prints as 1 of
		// the array's length.
		System.out.println(catalog.getClass().getSimpleName() + ": " + ((TextView) catalog.findViewById(R.id.txt)).getText()
				+ ", thumbnail " + (java.util.stream.IntStream.of(SuitCatalog.thumbIds).boxed().toList().indexOf(CatalogTest.shownThumb(catalog)) + 1)
				+ " of " + SuitCatalog.thumbIds.length + " shown");
		flow.getChildAt(0).performClick();
		Activity editor = Robolectric.buildActivity(GesturesActivity.class, shadowOf(catalog).getNextStartedActivity()).setup().get();
		ViewGroup suitLayer = editor.findViewById(R.id.imgTra);
		// Background work is not forced onto the test thread here, so the loop sleeps 50 ms and
		// idles up to 200 times, about ten seconds, until the suit view arrives. If it never does,
		// the layer is reported as holding nothing.
		for (int wait = 0; wait < 200 && suitLayer.getChildCount() == 0; wait++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println(editor.getClass().getSimpleName() + ": suit layer holds "
				+ (suitLayer.getChildCount() == 0 ? "nothing" : suitLayer.getChildAt(0).getClass().getSimpleName()));
	}
}
