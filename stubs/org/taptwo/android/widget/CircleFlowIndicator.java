/*
 * Small working replacement for the CircleFlowIndicator widget, which no registry here serves:
 * one circle per item of its ViewFlow, the current one filled.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	private int current;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fixed colors; the real widget reads its active and inactive colors and radius from
		// custom XML attributes.
		activePaint.setColor(Color.rgb(0x15, 0x65, 0xc0));
		inactivePaint.setColor(Color.rgb(0x90, 0xa4, 0xae));
		inactivePaint.setStyle(Paint.Style.STROKE);
		inactivePaint.setStrokeWidth(2);
	}

	void update(int count, int current) {
		this.count = count;
		this.current = current;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (count == 0) {
			return;
		}
		float spacing = Math.min(getHeight(), (float) getWidth() / count);
		float radius = spacing / 3;
		float left = (getWidth() - spacing * count) / 2 + spacing / 2;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, getHeight() / 2f, radius,
					i == current ? activePaint : inactivePaint);
		}
	}
}
