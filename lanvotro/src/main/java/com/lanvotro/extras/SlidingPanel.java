/*
 * A LinearLayout with both standard constructors, so it can be created from XML or from code. Its
 * dispatchDraw override only calls the superclass, so it draws exactly as LinearLayout does.
 */
package com.lanvotro.extras;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingPanel(Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }


}
