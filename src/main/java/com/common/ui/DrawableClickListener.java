package com.common.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener that calls onDrawableClick when a touch ends on one side's compound drawable of
 * a TextView; other touches pass on to the view.
 */
public abstract class DrawableClickListener implements View.OnTouchListener {
	private static final int DRAWABLE_LEFT = 0;
	private static final int DRAWABLE_RIGHT = 2;

	private final TextView view;
	private final int side;

	private DrawableClickListener(TextView view, int side) {
		this.view = view;
		this.side = side;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Drawable drawable = view.getCompoundDrawables()[side];
		if (event.getAction() != MotionEvent.ACTION_UP || drawable == null) {
			return false;
		}
		int width = drawable.getBounds().width();
		boolean onDrawable;
		if (side == DRAWABLE_LEFT) {
			onDrawable = event.getX() <= view.getPaddingLeft() + width;
		} else {
			onDrawable = event.getX() >= view.getWidth() - view.getPaddingRight() - width;
		}
		return onDrawable && onDrawableClick();
	}

	public abstract boolean onDrawableClick();

	public static abstract class LeftDrawableClickListener extends DrawableClickListener {
		public LeftDrawableClickListener(TextView view) {
			super(view, DRAWABLE_LEFT);
		}
	}

	public static abstract class RightDrawableClickListener extends DrawableClickListener {
		public RightDrawableClickListener(TextView view) {
			super(view, DRAWABLE_RIGHT);
		}
	}
}
