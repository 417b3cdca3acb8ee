/*
 * Process-wide cache from asset path to Typeface: a font file is read at most once, and all
 * callers share the same instance.
 */
package com.dorvitor.tools.lib.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from the assets, each loaded once.
 */
public class Typefaces {

    private static final Map<String, Typeface> cache = new HashMap<>();

    public static Typeface get(Context context, String assetPath) {
        // The lock covers lookup and insertion together, so two threads asking for a new path
        // create it only once.
        synchronized (cache) {
            Typeface typeface = cache.get(assetPath);
            // A failed load throws before put, so nothing is cached and the next call tries again.
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                cache.put(assetPath, typeface);
            }
            return typeface;
        }
    }
}
