/*
 * TextInputEditText subclass that adds no behaviour: its three constructors pass straight to the
 * parent, so it acts exactly like a TextInputEditText inside a TextInputLayout.
 */
package com.talmeria.pdp.base.widget;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

/**
 * The text field used inside the forms' TextInputLayouts.
 */
public class FontTextInputEditText extends TextInputEditText {

    public FontTextInputEditText(Context context) {
        super(context);
    }

    /**
     * The layout inflater uses this constructor when the view is declared in XML.
     */
    public FontTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
