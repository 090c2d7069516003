/*
 * Draws one bitmap that the user drags with one finger and scales and rotates with two. onTouch
 * feeds each MotionEvent to a two-slot PointerTracker, updates translation, scale and rotation,
 * then invalidates; onDraw rebuilds the matrix from those three values on every frame.
 */
package com.lanvafen.suitsdress;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

public class TransformView extends View implements View.OnTouchListener 
{


	private Matrix matrix = new Matrix();
	private Vector2 translation = new Vector2();
	private float scale = 1.0f;
	private float rotation = 0;
	private PointerTracker pointers = new PointerTracker(2);
	private boolean initialized = false;

	// These point objects just make it a little easier to calculate this stuff
	private Vector2 currentFirst = null;
	private Vector2 currentSecond = null;

	private Vector2 previousFirst = null;
	private Vector2 previousSecond = null;
	SharedPreferences prefs;
	private final Bitmap bitmap;
	private final int bitmapWidth;
	private final int bitmapHeight;

	public TransformView(Context context, Bitmap image)
	{

		super(context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.bitmap = image;
		this.bitmapWidth = image.getWidth();
		this.bitmapHeight = image.getHeight();
		this.setOnTouchListener(this);
		
	}



	private static float radiansToDegrees(float radians)
	{
		return (float)(radians * 180d / Math.PI);
	}



	@Override
	protected void onDraw(Canvas canvas)
	{

		super.onDraw(canvas);
		// The view size is known only once layout has run, so the first draw places the bitmap
		// centre at the middle of the view.
		if(!initialized)
		{
			translation.set(this.getWidth() / 2, this.getHeight() / 2);
			initialized = true;
		}

		Paint paint = new Paint();

		// Transformation matrices are a handy tool
		
		this.matrix.reset(); // reset the matrix

		// Moving the bitmap centre to the origin first makes rotation and scaling pivot on it. For
		// example, a 200x100 bitmap in a 400x800 view at scale 1 lands with its top-left corner at
		// (100, 350).
		this.matrix.postTranslate(-this.bitmapWidth/2.0f, -this.bitmapHeight/2.0f);
		this.matrix.postRotate(radiansToDegrees(this.rotation));
		this.matrix.postScale(this.scale, this.scale);
		this.matrix.postTranslate(this.translation.getPosX(), this.translation.getPosY());
		canvas.drawBitmap(this.bitmap, this.matrix, paint);
		
	}


	@Override
	public boolean onTouch(View v, MotionEvent event)
	{

		// These point objects just make it a little easier to calculate this stuff
		this.currentFirst = null;
		this.currentSecond = null;

		this.previousFirst = null;
		this.previousSecond = null;
		
			try
			{
				this.pointers.update(event);
				if(this.pointers.activeCount() == 1)
				{
					this.currentFirst = this.pointers.getCurrentPoint(0);
					this.previousFirst = this.pointers.getPreviousPoint(0);
					this.translation.add(this.pointers.getMovement(0));
				}
				else if(this.pointers.activeCount() == 2)
				{
					this.currentFirst = this.pointers.getCurrentPoint(0);
					this.previousFirst = this.pointers.getPreviousPoint(0);
					this.currentSecond = this.pointers.getCurrentPoint(1);
					this.previousSecond = this.pointers.getPreviousPoint(1);
					final Vector2 currentPointDiff = this.pointers.pointDifference(0, 1);
					final Vector2 prevPointDiff = this.pointers.pairDifference(0, 1);
					final float currentPD = currentPointDiff.length();
					final float previousPD = prevPointDiff.length();
					// Uses the ratio of the finger spans: going from 100 px apart to 150 px
					// multiplies scale by 1.5. A zero previous span is skipped to avoid dividing
					// by zero.
					if(previousPD != 0)
						this.scale = this.scale * (currentPD / previousPD);
					final float angle = Vector2.angleBetween(currentPointDiff, prevPointDiff);
					// angleBetween returns the previous angle minus the current one, so
					// subtracting it adds the turn of the fingers. A span of (100,0) that becomes
					// (0,100) adds pi/2, which onDraw draws as 90 degrees.
					this.rotation -= angle;
				}
				this.invalidate();
			}
			catch (Throwable e) {}

		// Returning true consumes the event, so the view keeps receiving the rest of the gesture.
		return true;
	}
}
