/*
 * Clips an image view's drawing to a rounded-corner outline with a separate radius for each
 * corner. onLayout caches the view's size, and onDraw uses it with the four radius fields to build
 * a closed path of straight edges joined by quadratic curves. It clips the canvas to that path and
 * then lets the image view draw inside the clip. If the view is too small for the radii, no clip
 * is set and the image draws as a plain rectangle.
 */
package com.galnetia.duer.View.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 自定义圆角ImageView
 */
public class CustomRoundAngleImageView extends AppCompatImageView {
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;
    /**
     * Size cached by onLayout. Both stay 0 until the first layout, so onDraw sets no clip before
     * then.
     */
    float viewWidth;
    float viewHeight;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewWidth >= 12 && viewHeight > 12) {
            // Despite the names, maxWidth adds the larger left radius to the larger right radius,
            // and maxHeight adds the larger top radius to the larger bottom radius. For example,
            // topLeft 20, bottomLeft 10, topRight 30 and bottomRight 5 give maxWidth 20+30=50 and
            // maxHeight 30+10=40, so the clip is set only when the width is at least 50 and the
            // height is above 40.
            int maxTopCorner = Math.max(topLeftRadius, bottomLeftRadius);
            int maxBottomCorner = Math.max(topRightRadius, bottomRightRadius);
            int maxWidth = maxTopCorner + maxBottomCorner;

            int maxLeftCorner = Math.max(topLeftRadius, topRightRadius);
            int maxRightCorner = Math.max(bottomLeftRadius, bottomRightRadius);
            int maxHeight = maxLeftCorner + maxRightCorner;

            if (viewWidth >= maxWidth && viewHeight > maxHeight) {
                Path path = new Path();
                // The path starts where the top-left curve ends and runs clockwise. Each quadTo
                // uses the true corner point as its control point, so each corner is a quadratic
                // bend rather than an exact circular arc.
                path.moveTo(topLeftRadius, 0);
                path.lineTo(viewWidth - topRightRadius, 0);
                path.quadTo(viewWidth, 0, viewWidth, topRightRadius);
                path.lineTo(viewWidth, viewHeight - bottomRightRadius);
                path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
                path.lineTo(bottomLeftRadius, viewHeight);
                path.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
                path.lineTo(0, topLeftRadius);
                path.quadTo(0, 0, topLeftRadius, 0);

                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                // The clip is set before super.onDraw, so the drawable is painted only inside the
                // rounded path.
                canvas.clipPath(path);
            }
        }
        super.onDraw(canvas);
    }

    protected CustomRoundAngleImageView() {
        super(null);
    }

    public CustomRoundAngleImageView(Context context) {
        super(context);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
