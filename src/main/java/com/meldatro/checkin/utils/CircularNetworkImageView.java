/*
 * Volley's NetworkImageView hands each loaded bitmap to setImageBitmap, and this class overrides
 * that method to wrap the bitmap in a circular RoundedBitmapDrawable before showing it.
 */
package com.meldatro.checkin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Shows the loaded image clipped to a circle.
 */
public class CircularNetworkImageView extends NetworkImageView {

    public CircularNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap goes straight to the parent, so the view is cleared rather than handed an
        // empty drawable.
        if (bitmap == null) {
            super.setImageBitmap(null);
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // Circular mode sets the corner radius to half the shorter side; for example, a 96×64
        // bitmap gets radius 32.
        drawable.setCircular(true);
        setImageDrawable(drawable);
    }
}
