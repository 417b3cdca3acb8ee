/*
 * Shows TextInputLayout errors in the font named by the font_archer_pro_bold string by wrapping
 * each message in a span, and turns the error area off when the error is cleared.
 * getErrorWithCustomFont builds the span and falls back to unstyled text if building it throws.
 */
package com.talmeria.pdp.base.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TextInputLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.talmeria.pdp.R;
import com.dorvitor.tools.lib.widget.Typefaces;

public class TextInputLayoutFixed extends TextInputLayout {
    public TextInputLayoutFixed(Context context) {
        super(context);
    }

    public TextInputLayoutFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextInputLayoutFixed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setError(CharSequence error) {
        if (error != null) {
            // toString drops any spans already on the error, so only the font span remains.
            SpannableString errorMessage = getErrorWithCustomFont(error.toString(), getResources().getString(R.string.font_archer_pro_bold));
            super.setError(errorMessage);
        } else {
            super.setError(error);
        }

        // A null or empty error also disables the error area, removing the space it takes below
        // the field.
        if (TextUtils.isEmpty(error)) {
            setErrorEnabled(false);
        }
    }

    public SpannableString getErrorWithCustomFont(String errorMsg, String font) {
        SpannableString s;
        // Any exception while loading the font or setting the span yields the unstyled text
        // instead of propagating.
        try {
            s = new SpannableString(errorMsg);
            Typeface tf = Typefaces.get(getContext(), font);
            // The span covers the whole message, and SPAN_EXCLUSIVE_EXCLUSIVE keeps it from
            // growing over text inserted at either end.
            s.setSpan(new TypefaceSpan(tf), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            s = new SpannableString(errorMsg);
        }
        return s;
    }
}
