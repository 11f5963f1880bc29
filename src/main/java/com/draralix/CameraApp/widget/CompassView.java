/*
 * Draws a compass bitmap centred in the view and turned opposite to the current bearing.
 * setBearing stores the angle and invalidates. onMeasure records the spec sizes, and onDraw builds
 * a rotate-then-translate matrix from them.
 */
package com.draralix.CameraApp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.draralix.android.CameraMask.R;

public class CompassView extends View {
    /**
     * Static, so every instance shares one anti-aliased paint.
     */
    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private double bearing;
    /**
     * Taken straight from the measure specs whatever their mode, so the view takes the full size
     * the parent offers.
     */
    private int measuredWidth = 0, measuredHeight = 0;

    private Matrix matrix = new Matrix();
    /**
     * Decoded once per instance when the field initializers run during construction.
     */
    private Bitmap compassBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.compass);

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
        invalidate();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth,measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int halfBitmapWidth = compassBitmap.getWidth() / 2;
        int halfBitmapHeight = compassBitmap.getHeight() / 2;

        int centerX = measuredWidth / 2;
        int centerY = measuredHeight / 2;

        // A bearing of 90 gives 270, which turns the dial back by 90 degrees. The int cast drops
        // fractions: a bearing of 359.7 gives 0.
        int rotation = (int)(360 - bearing);

        matrix.reset();
        // Rotating about the bitmap's own centre, then translating, puts that centre on the view's
        // centre at any angle.
        matrix.setRotate(rotation, halfBitmapWidth, halfBitmapHeight);
        matrix.postTranslate(centerX - halfBitmapWidth, centerY - halfBitmapHeight);

        canvas.drawBitmap(compassBitmap, matrix, paint);
    }
}
