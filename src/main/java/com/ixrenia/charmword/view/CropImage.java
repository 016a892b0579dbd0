/*
 * Draws a crop overlay. A square centred in the view, inset by dp_50 on the left and right, is
 * left clear, four rectangles in the crop_bg colour cover the rest below the dp_48 offset, and a
 * 2-pixel white outline marks the square.
 */
package com.ixrenia.charmword.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ixrenia.charmword.R;

public class CropImage extends View {

    private int mCount;
    private Paint mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect mBounds = new Rect();
    private Paint mCropPaint;
    private Context context;


    public CropImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shade everything around a centred square crop area, then outline the square.
        int mwidth = getWidth() - (int) getResources().getDimension(R.dimen.dp_50) * 2;
        int mMarginTop = (int) getResources().getDimension(R.dimen.dp_48);
        mPaint1.setColor(context.getResources().getColor(R.color.crop_bg));
        // The top band starts at dp_48, which leaves the strip above it unshaded.
        canvas.drawRect(0, mMarginTop, getWidth(), getHeight() / 2 - mwidth / 2, mPaint1);
        canvas.drawRect(0, getHeight() / 2 - mwidth / 2, getWidth() / 2 - mwidth / 2, getHeight() / 2 + mwidth / 2, mPaint1);
        canvas.drawRect(getWidth() / 2 + mwidth / 2, getHeight() / 2 - mwidth / 2, getWidth(), getHeight() / 2 + mwidth / 2, mPaint1);
        canvas.drawRect(0, getHeight() / 2 + mwidth / 2, getWidth(), getHeight(), mPaint1);

        mPaint2.setStyle(Paint.Style.STROKE);
        mPaint2.setAntiAlias(true);
        mPaint2.setColor(Color.WHITE);
        mPaint2.setStrokeWidth(2);
        canvas.drawRect(getWidth() / 2 - mwidth / 2, getHeight() / 2 - mwidth / 2, getWidth() / 2 + mwidth / 2, getHeight() / 2 + mwidth / 2, mPaint2);
    }
}
