/*
 * Small working replacement for the ViewFlow widget, which no registry here serves: it shows the
 * adapter's view for one position, filling the flow, and a horizontal swipe moves to the next or
 * previous position, never past either end. The flow indicator follows every move.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Only the current view is built, with no view to reuse, and pages switch at once; the real
 * ViewFlow keeps neighbouring views loaded and scrolls between them.
 */
public class ViewFlow extends FrameLayout {
	private Adapter adapter;
	private CircleFlowIndicator indicator;
	private int position;
	private float downX;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter, int position) {
		this.adapter = adapter;
		show(position);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		if (adapter != null) {
			indicator.update(adapter.getCount(), position);
		}
	}

	private void show(int newPosition) {
		int count = adapter == null ? 0 : adapter.getCount();
		if (newPosition < 0 || newPosition >= count) {
			return;
		}
		position = newPosition;
		removeAllViews();
		addView(adapter.getView(position, null, this),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (indicator != null) {
			indicator.update(count, position);
		}
	}

	/** A swipe longer than the touch slop turns the page; the child sees it cancelled. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float distance = event.getX() - downX;
			if (Math.abs(distance) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				event.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(event);
				show(distance < 0 ? position + 1 : position - 1);
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
