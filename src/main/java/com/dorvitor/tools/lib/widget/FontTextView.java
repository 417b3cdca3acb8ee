/*
 * AppCompatTextView that can switch to a typeface from the assets at runtime. The constructors
 * only pass their arguments on, and setCustomFont goes through the Typefaces cache, so each font
 * file is read once.
 */
package com.dorvitor.tools.lib.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView whose font is a file of the assets.
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean setCustomFont(Context context, String assetPath) {
        try {
            setTypeface(Typefaces.get(context, assetPath));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
