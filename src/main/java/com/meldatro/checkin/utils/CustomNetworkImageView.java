/*
 * Adds nothing to NetworkImageView except the constructor needed to inflate it from layout XML.
 */
package com.meldatro.checkin.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class CustomNetworkImageView extends NetworkImageView {

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
