/*
 * Checks TransformView's touch handling by drawing the view into a bitmap and measuring where
 * opaque pixels land, and checks PointerTracker's slot bookkeeping directly. A 40x20 red suit
 * starts centred in a 200x200 view. touch builds events whose pointers have ids 0, 1, and so on.
 * One finger drags the suit, a move that jumps too far is ignored, and two fingers scale the suit
 * by moving apart or rotate it by turning.
 */
package com.lanvafen.suitsdress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The suit layer follows one finger, and two fingers scale and rotate it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransformViewTest {
	private TransformView view;

	@Before
	public void placeSuit() {
		Bitmap suit = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		suit.eraseColor(Color.RED);
		view = new TransformView(RuntimeEnvironment.getApplication(), suit);
		view.layout(0, 0, 200, 200);
		suitBounds();
	}

	/** The bounds of the drawn suit, found from the pixels of the view's drawing. */
	private Rect suitBounds() {
		Bitmap drawn = CatalogTest.draw(view);
		// The rectangle starts inverted, so the first union sets all four sides; a drawing with no
		// opaque pixel stays at left 200, right -1.
		Rect bounds = new Rect(200, 200, -1, -1);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				// A pixel counts as suit only when it is more than half opaque, which leaves out
				// faint antialiased edges.
				if (Color.alpha(drawn.getPixel(x, y)) > 128) {
					bounds.union(x, y);
				}
			}
		}
		return bounds;
	}

	/** Sends one event with a pointer at each pair of coordinates, ids 0, 1, ... */
	private void touch(int action, float... xy) {
		// Coordinates come in pairs, so four floats give two pointers with ids 0 and 1.
		int[] ids = new int[xy.length / 2];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = i;
		}
		view.dispatchTouchEvent(pointers(action, ids, xy));
	}

	/** One event of pointers with the given ids, at the given coordinates or else at the origin. */
	private static MotionEvent pointers(int action, int[] pointerIds, float... xy) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[pointerIds.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointerIds.length];
		for (int i = 0; i < pointerIds.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = pointerIds[i];
			coords[i] = new MotionEvent.PointerCoords();
			// With no coordinates, every pointer sits at 0,0, which is enough for the tracker
			// test, where positions play no part.
			if (xy.length > 0) {
				coords[i].x = xy[2 * i];
				coords[i].y = xy[2 * i + 1];
			}
		}
		// The pointer count equals the number of ids; x and y precision are 1, with no device,
		// source or flags.
		return MotionEvent.obtain(0, 0, action, pointerIds.length, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void trackerKeepsEachPointerInTheSlotOfItsId() {
		// Capacity 3 with ids 0 and 2 shows that a pointer is stored by its id, not by its index
		// in the event: id 2 sits at index 1.
		PointerTracker tracker = new PointerTracker(3);
		tracker.update(pointers(MotionEvent.ACTION_DOWN, new int[] { 0 }));
		tracker.update(pointers(SECOND_DOWN, new int[] { 0, 2 }));
		tracker.update(pointers(MotionEvent.ACTION_MOVE, new int[] { 0, 2 }));
		assertTrue(tracker.isActive(2));
		// POINTER_UP with no index bits lifts the pointer at index 0, which is id 0.
		tracker.update(pointers(MotionEvent.ACTION_POINTER_UP, new int[] { 0, 2 }));
		assertFalse(tracker.isActive(0));
		tracker.update(pointers(MotionEvent.ACTION_UP, new int[] { 2 }));
		assertEquals(0, tracker.activeCount());
	}

	/**
	 * POINTER_DOWN with 1 in the index bits means the event's second pointer is the one going
	 * down.
	 */
	private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	@Test
	public void oneFingerDragsAndLongJumpsAreIgnored() {
		// Centred, the 40x20 suit spans x 80 to 119 and y 90 to 109, because Rect.union keeps the
		// last pixel as right and bottom.
		assertEquals(new Rect(80, 90, 119, 109), suitBounds());
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 100, 100);
		// After a first move at the down point, a move by (10,30) shifts the bounds by exactly
		// that amount.
		touch(MotionEvent.ACTION_MOVE, 110, 130);
		assertEquals(new Rect(90, 120, 129, 139), suitBounds());
		// A move of 80 pixels in x from the last point is dropped, and the suit stays where it
		// was.
		touch(MotionEvent.ACTION_MOVE, 190, 130);
		assertEquals(new Rect(90, 120, 129, 139), suitBounds());
	}

	@Test
	public void twoFingersApartScale() {
		touch(MotionEvent.ACTION_DOWN, 80, 100);
		touch(SECOND_DOWN, 80, 100, 120, 100);
		touch(MotionEvent.ACTION_MOVE, 80, 100, 120, 100);
		touch(MotionEvent.ACTION_MOVE, 70, 100, 130, 100);
		// The finger spacing goes 40, 60, 80, so the suit doubles to 80x40, within 2 pixels.
		touch(MotionEvent.ACTION_MOVE, 60, 100, 140, 100);
		Rect bounds = suitBounds();
		assertEquals(80, bounds.width(), 2);
		assertEquals(40, bounds.height(), 2);
	}

	@Test
	public void twoFingersTurningRotate() {
		touch(MotionEvent.ACTION_DOWN, 80, 100);
		touch(SECOND_DOWN, 80, 100, 120, 100);
		// The fingers stay 40 apart around (100,100) and turn in 30-degree steps up to 90. A
		// quarter turn leaves the 40x20 suit 20 wide and 40 high.
		for (int degrees = 0; degrees <= 90; degrees += 30) {
			float dx = (float) (20 * Math.cos(Math.toRadians(degrees)));
			float dy = (float) (20 * Math.sin(Math.toRadians(degrees)));
			touch(MotionEvent.ACTION_MOVE, 100 - dx, 100 - dy, 100 + dx, 100 + dy);
		}
		Rect bounds = suitBounds();
		assertEquals(20, bounds.width(), 2);
		assertEquals(40, bounds.height(), 2);
	}
}
