/*
 * An image view that sizes itself from its drawable's aspect ratio and draws its page number at
 * the centre on top of the image. setPageIndex stores the number that onDraw later paints.
 * onMeasure uses only the sizes from the measure specs, never their modes, and falls back to the
 * standard ImageView measuring if anything throws.
 */
package com.zalterel.chip.apps.ereading.kissmanga.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.zalterel.base.utils.LogUtils;

public class MyImageView extends AppCompatImageView {
    /**
     * Defaults to 0 until setPageIndex is called.
     */
    public int pageIndex;


    /**
     * The same Paint is reused by every onDraw call.
     */
    Paint paint = new Paint();

    public void setPageIndex(int mPageIndex) {
        this.pageIndex = mPageIndex;
    }

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {


            Drawable mDrawable = getDrawable();
            if (mDrawable == null) {
                // Without a drawable the view takes up no space.
                setMeasuredDimension(0, 0);
            } else {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);

                int intrinsicWidth = mDrawable.getIntrinsicWidth();
                int intrinsicHeight = mDrawable.getIntrinsicHeight();

                if (height == 0 && width == 0) {

                    LogUtils.e("xxx", width + "==" + height + " vs " + intrinsicWidth + " == " + intrinsicHeight);
                    setMeasuredDimension(width, height);
                } else if (height == 0) {
                    LogUtils.e("xxx 1", width + "==" + height + " vs " + intrinsicWidth + " == " + intrinsicHeight);
                    // Integer maths, e.g. width 1080 and a drawable of 800x1200 give 1080*1200/800
                    // = 1620; an intrinsic width of 0 throws ArithmeticException, which the catch
                    // below handles.
                    setMeasuredDimension(width, width * mDrawable.getIntrinsicHeight() / mDrawable.getIntrinsicWidth());
                } else if (width == 0) {
                    LogUtils.e("xxx 2", width + "==" + height + " vs " + intrinsicWidth + " == " + intrinsicHeight);
                    // For example, height 600 and a drawable of 800x1200 give 600*800/1200 = 400.
                    setMeasuredDimension(height * mDrawable.getIntrinsicWidth() / mDrawable.getIntrinsicHeight(), height);
                } else {
                    // Keep the drawable's aspect ratio at the given width
                    float heightCurrent = intrinsicHeight;
                    float widthCurrent = intrinsicWidth;
                    // Float division keeps the fraction, e.g. 1200/800 = 1.5, so width 1080 gives
                    // height 1620; the height from the spec is ignored in this branch.
                    float k = heightCurrent / widthCurrent;
                    LogUtils.e("xxx 3", width + "==" + height + " vs " + intrinsicWidth + " == " + intrinsicHeight);
                    int newHeight = (int) (width * k);
                    LogUtils.e("xxx 4", width + "==" + newHeight + " vs " + intrinsicWidth + " == " + intrinsicHeight);
                    setMeasuredDimension(width, newHeight);
                }
            }
        } catch (Exception e) {
            // Any exception during measurement falls back to the standard ImageView measuring.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }


    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#2c3e50"));
        // With the Paint's default left alignment, x is where the text starts and y is its
        // baseline, so the number begins at the centre rather than being centred on it.
        canvas.drawText(String.valueOf(pageIndex), getWidth() / 2, getHeight() / 2, paint);
    }
}
