/*
 * Builds the icons that map clusters show. One marker image is decoded and scaled once in the
 * constructor; for each cluster it is copied and the cluster's marker count is drawn on it in the
 * primary colour. The clustering library calls getClusterOptions with a cluster's markers, which
 * turns their count into a label through createIcon and drawText. It returns one shared
 * ClusterOptions object whose icon is replaced on every call.
 */
package com.talmeria.pdp.store;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.talmeria.pdp.R;
import com.androidmapsextensions.ClusterOptions;
import com.androidmapsextensions.ClusterOptionsProvider;
import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.List;

public class PdPClusterOptionProvider implements ClusterOptionsProvider {

    private final ClusterOptions clusterOptions;
    private final Paint textPaint;
    private final Rect bounds;
    private Bitmap mBitmap;
    private Resources resources;
    private Activity mAct;

    public PdPClusterOptionProvider(Resources res, int idResIcon, Activity act) {
        clusterOptions = new ClusterOptions();
        // Anchors the icon at its centre, so the image sits centred on the cluster position.
        clusterOptions.anchor(0.5f, 0.5f);
        bounds = new Rect();
        mAct = act;
        resources = res;
        createBitmap(res, idResIcon);
        textPaint = createTextPaint(res);
    }

    private Paint createTextPaint(Resources res) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(res.getColor(R.color.colorPrimary));
        textPaint.setTextSize(res.getDimension(R.dimen.map_marker_text));
        textPaint.setTextAlign(Paint.Align.CENTER);
        return textPaint;
    }

    @Override
    public ClusterOptions getClusterOptions(List<Marker> markers) {
        int markersSize = markers.size();
        clusterOptions.icon(createIcon(markersSize));
        return clusterOptions;
    }

    private void createBitmap(Resources resources, int idResIcon) {
        mBitmap = BitmapFactory.decodeResource(resources, idResIcon);
        // Scales to the marker width and height dimensions in pixels with filtering off; the
        // result is the template that every cluster icon copies.
        mBitmap = Bitmap.createScaledBitmap(mBitmap, resources.getDimensionPixelSize(R.dimen.map_marker_width), resources.getDimensionPixelSize(R.dimen.map_marker_height), false);

    }

    /**
     * In this method we will create the look of the cluster
     */
    private BitmapDescriptor createIcon(int value) {
        String text = String.valueOf(value);
        // Counts above 50 are capped in the label, so 51 markers show "50+" while exactly 50 show
        // "50".
        if (value > 50)
            text = "50+";
        calculateTextSize(text);

        // A bitmap decoded from a resource is immutable and a Canvas needs a mutable one; copying
        // also keeps each label off the shared template, so labels never pile up.
        Bitmap bitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(bitmap);
        drawText(canvas, text);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private void calculateTextSize(String text) {
        textPaint.getTextBounds(text, 0, text.length(), bounds);
    }

    private void drawText(Canvas canvas, String text) {
        int xPos = canvas.getWidth() / 2 - resources.getDimensionPixelOffset(R.dimen.map_marker_x_space);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the text's middle sits at 40% of the height: for height 100, ascent -30 and
        // descent 8 give 40 + 11 = 51.
        int yPos = (int) ((canvas.getHeight() / 2.5) - ((textPaint.descent() + textPaint.ascent()) / 2)) ;

        canvas.drawText(text, xPos, yPos, textPaint);
    }
}
