/*
 * Previews a brush as a soft dark circle centred in the view. Its radius, feather and opacity are
 * read once from default shared preferences in the constructor. onDraw rebuilds the paint on every
 * pass: opacity becomes the alpha byte of a dark grey, feather the blur radius, and the radius is
 * scaled to the view width.
 */
package com.draralix.CameraApp.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

public class CircleDrawingView extends View {
    private final float defaultRadius = 35;
    private final int defaultOpacity = 200;
    private final int defaultFeather = 8;
    float brushRadius;
    int brushFeather;
    int brushOpacity;
    Paint paint = null;

    public CircleDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // If a read throws, for example because a key holds another type, the error is swallowed.
        // Fields read after that point stay 0; defaults apply only to missing keys.
        try {
            brushRadius = sharedPref.getFloat("pref_brush_radius",defaultRadius);
            brushFeather = sharedPref.getInt("pref_def_feather",defaultFeather);
            brushOpacity = sharedPref.getInt("pref_brush_opacity",defaultOpacity);
        } catch (Exception e) {
        }

        /* The blur mask filter is drawn on a software layer. */
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    final void updatePaint() {
        if (paint == null) paint = new Paint();
        paint.setColor(0xff000000);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Opacity 200 formats as "C8", giving "#C8111111". Opacity must be within 0–255 to yield
        // the two hex digits an eight-digit colour needs.
        paint.setColor(Color.parseColor("#" + String.format("%02X", brushOpacity) + "111111"));
        paint.setMaskFilter(new BlurMaskFilter(brushFeather, BlurMaskFilter.Blur.NORMAL));
    }
    @Override
    protected void onDraw(Canvas canvas) {
        updatePaint();
        // The radius is in units of 1/150 of the view width: the default 35 on a 300px-wide view
        // gives 70px.
        canvas.drawCircle(this.getWidth()/2,
                this.getHeight()/2,
                brushRadius * this.getWidth() / 150f,
                paint);
    }
    public float getBrushRadius() {
        return brushRadius;
    }

    public int getBrushOpacity() {
        return brushOpacity;
    }

    public int getBrushFeather() {
        return brushFeather;
    }


}
