/*
 * Image view with helpers that show a bitmap either wrapped in a RoundedBitmapDrawable or resized
 * to its background, using the no_profile drawable when the bitmap is null.
 */
package com.talrivia.skt_lmc.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talrivia.skt_lmc.R;

import unnamed.BitmapLoader;
import unnamed.RoundedBitmapDrawable;

/**
 * Image view that shows bitmaps as RoundedBitmapDrawable, falling back to no_profile when given
 * null.
 */
public class RoundImageView extends ImageView {

	public RoundImageView(Context context) {
		super(context, null, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	/**
	 * Only this constructor sets FIT_XY; the one- and two-argument constructors call super
	 * directly.
	 */
	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setScaleType(ScaleType.FIT_XY);
	}

	public void setRoundImageBitmap(Bitmap bitmap) {

		Bitmap result = bitmap == null ? (((BitmapDrawable)getResources().getDrawable(R.drawable.no_profile)).getBitmap()) : bitmap;

		super.setImageDrawable(new RoundedBitmapDrawable(result));
	}
	/**
	 * Sets a plain bitmap with no rounding. If there is a background, the bitmap is first resized
	 * to the background bitmap's width minus twice the left padding; for example, a width of 120
	 * with padding 10 gives 100. The background must be a BitmapDrawable, or the cast throws
	 * ClassCastException.
	 */
	public void setRoundImageBitmapExp(Bitmap bitmap) {

		if (bitmap == null) {
			setRoundImageResource(R.drawable.no_profile);
			return;
		}
		Drawable bg = this.getBackground();
		if (bg != null) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable)bg;

			Bitmap backgroundBitmap = bitmapDrawable.getBitmap();
			int paddingLeftL = this.getPaddingLeft();

			bitmap = BitmapLoader.resize(bitmap, backgroundBitmap.getWidth() - paddingLeftL*2);
		}
		super.setImageBitmap(bitmap);
	}

	/**
	 * A resource id of 0 is ignored. Any other id must refer to a bitmap drawable.
	 */
	public void setRoundImageResource(int resid) {

		if (resid == 0) {
			return;
		}
		setRoundImageBitmap(((BitmapDrawable)getResources().getDrawable(resid)).getBitmap());
	}

}
