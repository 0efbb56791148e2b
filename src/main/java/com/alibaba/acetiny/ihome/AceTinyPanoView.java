/*
 * Fetches a panorama picture and item thumbnails, then draws them as a turnable view with a tag
 * per item. reset parses the items, can aim the camera, and cancels any earlier TaskGroup before
 * it starts a new one, with the panorama URL first and the thumbnail URLs after it. The download
 * callbacks compare their group with mGroup, so results from a replaced or destroyed group are
 * dropped. mYaw and mPitch are shared by the touch handler, onDraw and getViewRotation. onDraw
 * also advances mYaw by elapsed time while auto-rotating and keeps posting frames until rotation
 * stops.
 */
package com.alibaba.acetiny.ihome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Panorama viewer of a room picture with item tags. The picture (imageHome, equirectangular:
 * 360 by 180 degrees) and the items' thumbnails are fetched through a TaskGroup into the app cache.
 * The view shows 90 degrees of height around the camera direction, turns with a finger drag and,
 * while not paused, by itself at rotateSpeed. Each item of data gets a tag: a dot at the item, a
 * leader line up and a box with thumbnail, name and price. Tag lengths are in view units (half
 * the view height).
 */
public class AceTinyPanoView extends View {
    /**
     * With the view 90 degrees high, a pitch of ±45 puts the top or bottom edge of the 180-degree
     * picture exactly on the view edge. For example, at pitch 45 the picture top is at h/2 -
     * 45·h/90 = 0, so no empty band shows.
     */
    private static final float MAX_PITCH = 45;

    private PanoViewAttributes mAttr = new PanoViewAttributes();
    private final List<Item> mItems = new ArrayList<>();
    /**
     * This is the current download. Replacing or clearing it makes the callbacks of older groups
     * fail their group == mGroup check.
     */
    private TaskGroup mGroup;
    private Bitmap mPano;
    private boolean mDrawFirstImage;
    private boolean mLookAtMainItem;
    /**
     * Starts paused, so there is no auto-rotation until setPaused(false).
     */
    private boolean mPaused = true;
    private boolean mDragging;
    /**
     * Degrees, brought into [-180, 180) on every draw.
     */
    private float mYaw;
    private float mPitch;
    /**
     * Updated after every event, including ACTION_DOWN, so the first move is measured from the
     * touch-down point.
     */
    private float mLastX, mLastY;
    /**
     * Uptime of the last auto-rotating frame. Zero means there is no previous frame, so the next
     * frame adds no time instead of jumping.
     */
    private long mLastFrame;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF mRect = new RectF();

    private static class Item {
        String name, price, pic;
        float yaw, pitch;
        boolean main;
        Bitmap picture;
    }

    public AceTinyPanoView(Context context) {
        super(context);
    }

    /** Shows the panorama as soon as it arrives, without waiting for the item thumbnails. */
    public void enableDrawFirstImage() {
        mDrawFirstImage = true;
    }

    /** Aims the camera at the main item (the one marked "main", else the first) on each reset. */
    public void lookAtMainItem() {
        mLookAtMainItem = true;
        aimAtMainItem();
    }

    /** Applies the attributes: parses the items, aims the camera and fetches the pictures. */
    public void reset(Context context, PanoViewAttributes attributes) {
        // Null attributes fall back to the defaults.
        mAttr = attributes != null ? attributes : new PanoViewAttributes();
        mItems.clear();
        mItems.addAll(parseItems(mAttr.data));
        // The camera resets to straight ahead; aimAtMainItem overrides this only after
        // lookAtMainItem has been called.
        mYaw = 0;
        mPitch = 0;
        aimAtMainItem();
        mPano = null;
        if (mGroup != null) {
            mGroup.dead();
            mGroup = null;
        }
        invalidate();
        if (TextUtils.isEmpty(mAttr.imageHome)) {
            return;
        }
        final ArrayList<String> urls = new ArrayList<>();
        final List<Item> withPic = new ArrayList<>();
        // The panorama goes first, so it is result 0 and the first-task callback, and each
        // thumbnail URL follows in withPic order.
        urls.add(mAttr.imageHome);
        for (Item item : mItems) {
            if (!TextUtils.isEmpty(item.pic)) {
                urls.add(item.pic);
                withPic.add(item);
            }
        }
        final TaskGroup group = new TaskGroup(context.getCacheDir().getPath());
        mGroup = group;
        group.start(urls, new PanoDownloadCallBack() {
            @Override
            public void onFirstTaskFinished(ByteBuffer firstResult) {
                // Early display happens only when enabled. Otherwise the panorama waits until the
                // whole group is done.
                if (mDrawFirstImage && group == mGroup) {
                    showPano(firstResult);
                }
            }

            @Override
            public void onFinished() {
                if (group != mGroup) {
                    return;
                }
                List<ByteBuffer> result = group.getResult();
                // Decodes the panorama here only if the early callback did not already show it.
                if (mPano == null && !result.isEmpty()) {
                    showPano(result.get(0));
                }
                // Thumbnails are matched by position only when every URL gave a body.
                if (result.size() == urls.size()) {
                    for (int i = 0; i < withPic.size(); i++) {
                        // Result i+1 belongs to withPic i. For example, with three items of which
                        // two have pictures, results 1 and 2 are their thumbnails. A minHeight of
                        // 0 decodes at full size.
                        withPic.get(i).picture = decode(result.get(i + 1), 0);
                    }
                }
                invalidate();
            }

            @Override
            public void onFailed() {
                invalidate();
            }
        });
    }

    /** Stops or restarts the auto-rotation. */
    public void setPaused(boolean paused) {
        mPaused = paused;
        // Clearing the frame time stops a resumed rotation from adding the time spent paused.
        mLastFrame = 0;
        invalidate();
    }

    /** The camera rotation: yaw about the up axis, then pitch about the right axis. */
    public Quaternion getViewRotation() {
        // multiply applies its argument first, so the pitch turns about the camera's right axis
        // and then the yaw turns about the up axis.
        return Quaternion.fromAxisAngle(new Vector3(0, 1, 0), -mYaw)
                .multiply(Quaternion.fromAxisAngle(new Vector3(1, 0, 0), mPitch));
    }

    /** Cancels the download and drops the pictures. */
    public void onDestroy() {
        if (mGroup != null) {
            mGroup.dead();
            mGroup = null;
        }
        mPaused = true;
        mPano = null;
        mItems.clear();
        invalidate();
    }

    private void showPano(ByteBuffer bytes) {
        mPano = decode(bytes, mAttr.panoResolusion);
        invalidate();
    }

    /** Decodes the bytes, halving the size while the height stays at least minHeight. */
    private static Bitmap decode(ByteBuffer bytes, int minHeight) {
        byte[] data = bytes.array();
        int offset = bytes.arrayOffset(), length = bytes.limit();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This first pass reads only the picture's size, so the sample factor can be chosen before
        // any pixels are decoded.
        BitmapFactory.decodeByteArray(data, offset, length, opts);
        int sample = 1;
        // Halves while the halved height still reaches minHeight. For a 3000-pixel-high picture
        // and 750, 1500 ≥ 750 gives 2 and 750 ≥ 750 gives 4, then 375 stops it, so the picture
        // decodes 750 high.
        while (minHeight > 0 && opts.outHeight / (sample * 2) >= minHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, offset, length, opts);
    }

    private static List<Item> parseItems(Object data) {
        List<Item> items = new ArrayList<>();
        try {
            // A JSONObject is used as is and a String is parsed. Any other object, such as a map,
            // is turned into JSON text and parsed.
            JSONObject obj = data == null ? null : data instanceof JSONObject ? (JSONObject) data
                    : JSON.parseObject(data instanceof String ? (String) data : JSON.toJSONString(data));
            JSONArray list = obj == null ? null : obj.getJSONArray("items");
            for (int i = 0; list != null && i < list.size(); i++) {
                JSONObject o = list.getJSONObject(i);
                Item item = new Item();
                item.name = o.getString("name");
                item.price = o.getString("price");
                item.pic = o.getString("pic");
                // A missing angle puts the item straight ahead, at 0.
                item.yaw = o.containsKey("yaw") ? o.getFloat("yaw") : 0;
                item.pitch = o.containsKey("pitch") ? o.getFloat("pitch") : 0;
                // A missing "main" counts as false.
                item.main = o.getBooleanValue("main");
                items.add(item);
            }
        } catch (RuntimeException e) {
            // Data that is not a JSON object gives no tags.
        }
        return items;
    }

    private void aimAtMainItem() {
        if (!mLookAtMainItem || mItems.isEmpty()) {
            return;
        }
        // Without an item marked main, the first item is the target.
        Item target = mItems.get(0);
        for (Item item : mItems) {
            if (item.main) {
                target = item;
                break;
            }
        }
        mYaw = target.yaw;
        mPitch = clampPitch(target.pitch);
        invalidate();
    }

    private static float clampPitch(float pitch) {
        return Math.max(-MAX_PITCH, Math.min(MAX_PITCH, pitch));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view height covers 90 degrees. A 900-pixel-high view gives 10 pixels per degree.
        float perDegree = getHeight() / 90f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastX, dy = event.getY() - mLastY;
                // A zero-height view would divide by zero, so the angles are left unchanged.
                if (perDegree > 0) {
                    // Dragging right by 100 pixels at 10 pixels per degree lowers yaw by 10
                    // degrees. Dragging down raises the pitch, within the clamp.
                    mYaw -= dx / perDegree;
                    mPitch = clampPitch(mPitch + dy / perDegree);
                }
                // A mostly sideways drag belongs to the panorama, not to a scrolling parent.
                if (Math.abs(dx) > Math.abs(dy) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mLastFrame = 0;
                invalidate();
                break;
            default:
                break;
        }
        mLastX = event.getX();
        mLastY = event.getY();
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        boolean rotating = !mPaused && !mDragging && mAttr.rotateSpeed != 0;
        long now = SystemClock.uptimeMillis();
        if (rotating && mLastFrame > 0) {
            // Yaw grows by speed times elapsed seconds. At 30 degrees per second, a 16 ms frame
            // adds 0.48 degrees.
            mYaw += (float) (mAttr.rotateSpeed * (now - mLastFrame) / 1000.0);
        }
        mLastFrame = rotating ? now : 0;
        // Java's % keeps the sign of the dividend, so adding 540 keeps the operand positive. For
        // example, 190 becomes -170 and -190 becomes 170.
        mYaw = ((mYaw % 360) + 540) % 360 - 180;

        float perDegree = h / 90f;
        if (mPano != null) {
            // top puts the picture row at latitude mPitch on the view centre, since that row lies
            // (90 - mPitch) degrees below the picture top.
            float imgW = 360 * perDegree, top = h / 2f - (90 - mPitch) * perDegree;
            // Places the column for mYaw at the view centre, then shifts left by one picture width
            // at most so drawing starts at or left of 0. With w = 1600 and 10 pixels per degree at
            // yaw 0, left = (800 - 1800) % 3600 = -1000.
            float left = (w / 2f - (mYaw + 180) * perDegree) % imgW;
            if (left > 0) {
                left -= imgW;
            }
            // Draws side-by-side copies until the view width is covered, so the 360-degree seam
            // never shows a gap.
            for (float x = left; x < w; x += imgW) {
                mRect.set(x, top, x + imgW, top + 180 * perDegree);
                canvas.drawBitmap(mPano, null, mRect, mBitmapPaint);
            }
        } else {
            canvas.drawColor(0xFF2B2B2B);
        }
        for (Item item : mItems) {
            // Takes the shortest signed angle to the item, so a tag near ±180 appears on the
            // nearer side.
            float dYaw = ((item.yaw - mYaw) % 360 + 540) % 360 - 180;
            drawTag(canvas, item, w / 2f + dYaw * perDegree, h / 2f - (item.pitch - mPitch) * perDegree, h / 2f);
        }
        if (rotating) {
            postInvalidateOnAnimation();
        }
    }

    private void drawTag(Canvas canvas, Item item, float x, float y, float unit) {
        PanoViewAttributes a = mAttr;
        String name = item.name == null ? "" : item.name, price = item.price == null ? "" : item.price;
        // Every tag size is a fraction of the unit, which is half the view height. At height 900,
        // fontHeight 0.15 gives 67.5 pixels.
        float nameSize = (float) (a.fontHeight * unit);
        // The price size scales with the ratio of the two template font sizes, for example 24/28
        // of the name size. If either is 0, the price uses the name size.
        float priceSize = a.priceFontSize > 0 && a.fontSize > 0 ? nameSize * a.priceFontSize / a.fontSize : nameSize;
        // With the defaults at unit 450, the box height is 0.8 × 0.2 × 2 × 450 = 144 pixels.
        float backH = (float) (a.backHeight * a.tagSize * 2 * unit);
        // The thumbnail is a square as tall as the box. Without one, no picture space or padding
        // is added.
        float picW = item.picture != null ? backH : 0;
        mPaint.setTextSize(nameSize);
        float textW = mPaint.measureText(name);
        mPaint.setTextSize(priceSize);
        textW = Math.max(textW, mPaint.measureText(price));
        float pad = (float) (a.tagLeft * unit);
        float tagW = pad + picW + (picW > 0 ? pad : 0) + textW + (float) (a.remainWidth * unit);
        // The box starts at the item's x and extends right, so it is skipped only when it lies
        // wholly off either side.
        if (x + tagW < 0 || x > canvas.getWidth()) {
            return;
        }
        float lineTop = y - (float) (a.lineSize * unit);
        // The box centre sits tagSize above the top of the leader line.
        float cy = lineTop - (float) (a.tagSize * unit);

        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(Math.max(1, unit / 150));
        canvas.drawCircle(x, y, unit / 40, mPaint);
        canvas.drawLine(x, y, x, lineTop, mPaint);
        mPaint.setColor(0x99000000);
        mRect.set(x, cy - backH / 2, x + tagW, cy + backH / 2);
        canvas.drawRoundRect(mRect, backH / 6, backH / 6, mPaint);
        if (item.picture != null) {
            mRect.set(x + pad, cy - picW / 2, x + pad + picW, cy + picW / 2);
            canvas.drawBitmap(item.picture, null, mRect, mBitmapPaint);
        }
        float textX = x + pad + picW + (picW > 0 ? pad : 0);
        drawCentredText(canvas, name, textX, cy - (float) (a.nameOriginY * unit), nameSize, Color.WHITE);
        drawCentredText(canvas, price, textX, cy - (float) (a.priceOriginY * unit), priceSize, 0xFFFF5000);
    }

    private void drawCentredText(Canvas canvas, String text, float x, float centreY, float size, int color) {
        mPaint.setTextSize(size);
        mPaint.setColor(color);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline to put
        // the glyphs' middle on centreY.
        canvas.drawText(text, x, centreY - (fm.ascent + fm.descent) / 2, mPaint);
    }
}
