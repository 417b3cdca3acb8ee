/*
 * Static helpers for screen density, date formatting and parsing, bitmap files, list lookup and
 * accent removal. Each method stands alone and keeps no state between calls.
 */
package com.dorvitor.tools.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.FieldPosition;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class Tools {
    public static String DATE_FORMAT = "yyyy-MM-dd";

    public static String FULL_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static String FR_DATE_FORMAT = "dd/MM/yyyy";
    public static String FR_DATETIME_FORMAT = "dd/MM/yyyy HH:mm";
    /**
     * The trailing space is what lets dateToString put a colon into the offset: with offset +0100
     * the output ends "+0100 ", a colon inserted three characters from the end gives "+01:00 ",
     * and trim drops the space.
     */
    public static String ISO8601_PLUS_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ ";
    public static String ISO8601_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Return the Android relative size multiplier
     * @param context Android current context
     * @return The relative size multiplier
     */
    public static float getDensityMultiplier(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int currentDensity = displayMetrics.densityDpi;
        // Multiplying by 1f makes the division float; with the default of 160 dpi, a 480 dpi
        // screen gives 3.0.
        return 1f * currentDensity/DisplayMetrics.DENSITY_DEFAULT;
    }

    public static String dateToString(Date date, String format) {
        if (date == null) return null;
        // Only the ISO8601_PLUS_DATE_FORMAT pattern gets the colon; other patterns are returned
        // unchanged apart from the final trim.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format) {
            @Override
            public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
                StringBuffer res = super.format(date, toAppendTo, pos);
                if (format.equals(ISO8601_PLUS_DATE_FORMAT))
                    return res.insert(res.length() - 3, ':');
                return res;
            }
        };
        return dateFormat.format(date).trim();
    }

    public static String calendarToString(Calendar calendar, String format) {
            if (calendar == null) return null;
            SimpleDateFormat dateFormat = new SimpleDateFormat(format) {
                @Override
                public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
                    StringBuffer res = super.format(date, toAppendTo, pos);
                    if (format.equals(ISO8601_PLUS_DATE_FORMAT))
                        return res.insert(res.length() - 3, ':');
                    return res;
                }
            };
            return dateFormat.format(calendar.getTime()).trim();
    }

    /**
     * Returns null when parsing fails, after printing the trace.
     */
    public static Date stringToDate(String date, String format) {
        Date d = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        try {
            d = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            d = null;
        }
        return d;
    }

    /**
     * A null bitmap deletes the file instead of writing one; PNG is lossless, so the quality value
     * of 100 does not affect the output.
     */
    public static void saveBitmapToFile(Bitmap bitmap, File path) {
        if (bitmap == null) {
            path.delete();
        } else {
            try {
                FileOutputStream fos = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the file cannot be opened or the data cannot be decoded.
     */
    public static Bitmap loadBitmapFromFile(File path) {
        Bitmap bitmap = null;
        try {
            FileInputStream in = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Closes the stream it is given, so the caller must not use it afterwards.
     */
    public static Bitmap loadBitmapFromFile(InputStream in) {
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Compares with equals, so boxed numbers of equal value match.
     */
    public static <T> boolean valueInArray(List<T> arrays, T value) {
        for(T i: arrays) {
            // A null entry matches only a null value.
            if(i == null ? value == null : i.equals(value))
                return true;
        }
        return false;
    }

    /**
     * NFD splits an accented letter into its base letter and combining marks, and the regex
     * removes those marks, so "é" becomes "e".
     */
    public static String deAccent(String str) {
        String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(nfdNormalizedString).replaceAll("");
    }
}
