/*
 * A FrameLayout with no behaviour of its own; the three constructors forward to FrameLayout so the
 * view can be built in code or inflated from XML.
 */
package com.galtedor.adsdk.ext.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MhGtdLayout extends FrameLayout {

    public MhGtdLayout(@NonNull Context context) {
        super(context);
    }

    public MhGtdLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MhGtdLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
