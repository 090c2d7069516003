/*
 * Small working replacement for the simple-crop-image library's crop screen, which no registry
 * here serves. It shows the picture of extra "image-path" with a crop rectangle, at first the
 * whole picture, that a finger drags out. Save writes the cropped picture back to image-path and
 * finishes with RESULT_OK and "image-path"; Cancel or Back finishes with RESULT_CANCELED.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {
	private String imagePath;
	private Bitmap bitmap;
	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only image-path is read here. The library's crop screen also reads extras such as
		// aspectX, aspectY and scale, which this stub ignores.
		imagePath = getIntent().getStringExtra("image-path");
		bitmap = BitmapFactory.decodeFile(imagePath);
		if (bitmap == null) {
			finish();
			return;
		}
		cropView = new CropView(this);
		Button save = new Button(this);
		save.setText("Save");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCrop();
			}
		});
		Button cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		LinearLayout buttons = new LinearLayout(this);
		buttons.addView(save, new LinearLayout.LayoutParams(0, -2, 1));
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(cropView, new LinearLayout.LayoutParams(-1, 0, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
		setContentView(root);
	}

	private void saveCrop() {
		Rect crop = new Rect();
		cropView.crop.round(crop);
		if (crop.width() > 0 && crop.height() > 0) {
			Bitmap cropped = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
			try (FileOutputStream out = new FileOutputStream(imagePath)) {
				cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (IOException e) {
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
		}
		setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
		finish();
	}

	/** Draws the picture fitted to the view, and the crop rectangle, kept in picture pixels. */
	private class CropView extends View {
		final RectF crop = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		private final Paint framePaint = new Paint();
		private final Paint shadePaint = new Paint();
		private float startX, startY;

		CropView(Context context) {
			super(context);
			framePaint.setColor(Color.YELLOW);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setStrokeWidth(3);
			shadePaint.setColor(Color.argb(128, 0, 0, 0));
		}

		private float scale() {
			return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		}

		private float left() {
			return (getWidth() - bitmap.getWidth() * scale()) / 2;
		}

		private float top() {
			return (getHeight() - bitmap.getHeight() * scale()) / 2;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float s = scale(), l = left(), t = top();
			RectF picture = new RectF(l, t, l + bitmap.getWidth() * s, t + bitmap.getHeight() * s);
			canvas.drawBitmap(bitmap, null, picture, null);
			RectF frame = new RectF(l + crop.left * s, t + crop.top * s, l + crop.right * s, t + crop.bottom * s);
			canvas.save();
			canvas.clipOutRect(frame);
			canvas.drawRect(picture, shadePaint);
			canvas.restore();
			canvas.drawRect(frame, framePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float s = scale();
			if (s <= 0) {
				return false;
			}
			float x = Math.max(0, Math.min(bitmap.getWidth(), (event.getX() - left()) / s));
			float y = Math.max(0, Math.min(bitmap.getHeight(), (event.getY() - top()) / s));
			// Each new drag here redraws the rectangle from the down point, whereas the library's
			// screen moves and resizes its highlight by its edges.
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				startX = x;
				startY = y;
			} else {
				crop.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
				invalidate();
			}
			return true;
		}
	}
}
