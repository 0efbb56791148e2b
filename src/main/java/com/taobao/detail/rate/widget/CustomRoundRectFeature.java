/*
 * A view feature that rounds its host's corners and can draw a border. beforeDraw opens an
 * offscreen layer and the host draws into it. afterDraw then erases, with a CLEAR-mode paint,
 * everything between the host bounds and an inset rounded rectangle, optionally strokes the
 * border, and restores the layer. The two calls must stay paired. Both paths are rebuilt only in
 * afterOnLayout, from the host's measured size.
 */
package com.taobao.detail.rate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.uikit.feature.callback.CanvasCallback;
import com.taobao.uikit.feature.callback.LayoutCallback;
import com.taobao.uikit.feature.features.AbsFeature;

public class CustomRoundRectFeature extends AbsFeature<View> implements CanvasCallback, LayoutCallback {

    /**
     * Default corner radius for both axes, used as pixels by Path.addRoundRect.
     */
    private static float sDefaultRadius = 6;

    /**
     * When set, overrides radiusX and radiusY and is used unchanged for both paths.
     * Path.addRoundRect needs at least eight values, an x and y pair per corner.
     */
    private float[] mRadii;

    private float mRadiusX = sDefaultRadius;
    private float mRadiusY = sDefaultRadius;
    private boolean mStrokeEnable = false;
    private Paint mPaint;
    private Paint mStrokePaint;
    private float mStrokeWidth =0;
    private Path mPath;
    private Path mStrokePath;
    private RectF mRectF;
    /**
     * mPath holds the full rectangle plus an inner rounded rectangle. Even-odd fills only the ring
     * between them, which is the area that gets erased.
     */
    private Path.FillType mFillType = Path.FillType.EVEN_ODD;

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyleAttr) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xffffffff);
        // CLEAR mode erases layer pixels under the path, so the colour has no effect.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setColor(0x00000000);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(0);

        mPath = new Path();
        mStrokePath = new Path();
        mRectF = new RectF();
    }

    @Override
    public void beforeDraw(Canvas canvas) {
        // The layer bounds are mRectF, which stays empty until the first afterOnLayout. The layer
        // keeps the erase from touching anything drawn beneath the host.
        canvas.saveLayerAlpha(mRectF, 0xff, Canvas.ALL_SAVE_FLAG);
    }

    @Override
    public void afterDraw(Canvas canvas) {
        canvas.clipRect(0.0F, 0.0F, (float) mHost.getMeasuredWidth(), (float) mHost.getMeasuredHeight());
        canvas.drawPath(mPath, mPaint);
        if (mStrokeEnable) {
            canvas.drawPath(mStrokePath, mStrokePaint);
        }
        // Composites the layer opened in beforeDraw.
        canvas.restore();
    }

    @Override
    public void beforeOnDraw(Canvas canvas) {

    }

    @Override
    public void afterOnDraw(Canvas canvas) {

    }

    @Override
    public void beforeOnLayout(boolean changed, int l, int t, int r, int b) {

    }

    /**
     * Counter-clockwise winding order is used to generate the path from the given
     * parameters.
     */
    @Override
    public void afterOnLayout(boolean changed, int l, int t, int r, int b) {
        // Worked example: 100x50 with stroke 4 and radius 6. The stroke path becomes (2,2,98,48)
        // with radius 4, so the 4-pixel line covers pixels 0 to 4. The mask's inner rectangle is
        // (4,4,96,46) with radius 2, so the edge band and corners are cleared first and the stroke
        // is drawn over them. With stroke 0, only the corners are cleared.
        mRectF.set(0.0F, 0.0F, (float) mHost.getMeasuredWidth(), (float) mHost.getMeasuredHeight());
        mPath.reset();
        mStrokePath.reset();

        RectF strokeRect = new RectF(mRectF);
        strokeRect.inset(mStrokeWidth/2, mStrokeWidth/2);
        if (mRadii != null) {
            mStrokePath.addRoundRect(strokeRect, mRadii, Path.Direction.CCW);
        } else {
            mStrokePath.addRoundRect(strokeRect, mRadiusX-mStrokeWidth/2, mRadiusY-mStrokeWidth/2, Path.Direction.CCW);
        }
        strokeRect.inset(mStrokeWidth/2, mStrokeWidth/2);

        mPath.addRect(mRectF, Path.Direction.CCW);
        if (mRadii != null) {

            mPath.addRoundRect(strokeRect, mRadii, Path.Direction.CCW);
        } else {
            mPath.addRoundRect(strokeRect, mRadiusX-mStrokeWidth, mRadiusY-mStrokeWidth, Path.Direction.CCW);
        }
        mPath.setFillType(mFillType);
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {

    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {

    }

    public void setRadiusX(float radiusX) {
        // Paths are rebuilt from the radius in afterOnLayout, not here.
        mRadiusX = radiusX;
        invalidateHost();
    }

    public void setRadiusY(float radiusY) {
        mRadiusY = radiusY;
        invalidateHost();
    }

    public void setStrokeEnable(boolean enable) {
        mStrokeEnable = enable;
        invalidateHost();
    }

    public void setStrokeColor(int color) {
        mStrokePaint.setColor(color);
        invalidateHost();
    }

    public void setStrokeWidth(float strokeWidth) {
        // Drives both the paint width and the insets used when the paths are built.
        mStrokePaint.setStrokeWidth(strokeWidth);
        mStrokeWidth = strokeWidth;
        invalidateHost();
    }

    public void setFillType(Path.FillType fillType) {
        mFillType = fillType;
        invalidateHost();
    }

    private void invalidateHost() {
        if (mHost != null) {
            mHost.invalidate();
        }
    }

    @Override
    public void setHost(View host) {
        super.setHost(host);
        // Requesting layout makes afterOnLayout build the paths for the new host.
        host.requestLayout();
    }

    public float[] getRadii() {
        return mRadii;
    }

    public void setRadii(float[] radii) {
        // Does not invalidate. The radii reach the paths at the next afterOnLayout.
        mRadii = radii;
    }
}
