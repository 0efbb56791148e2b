/*
 * Composes several remote images into one square bitmap and reports taps that fall inside regions
 * tied to them. The caller sets a JSON array with setDatas and then calls load. load starts one
 * Phenix fetch per non-null item. Each success callback turns the item's fractional "rect" into a
 * pixel hit region and draws the fetched bitmap into a shared canvas at the item's "showRect"
 * origin. The composed bitmap and the region map are fields shared by all callbacks, so images
 * that arrive later paint over earlier ones where they overlap. onUp checks those regions before
 * falling back to the PhotoView behaviour.
 */
package com.taobao.detail.rate.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.detail.rate.util.DisplayUtil;
import com.taobao.detail.rate.util.RateLogUtils;
import com.taobao.phenix.intf.Phenix;

import java.util.HashMap;
import java.util.Map;

import app.bravevel.ImageEvent;
import app.bravevel.ImageSuccListener;
import app.bravevel.ImageSuccessEvent;

public class PuzzleImageView extends PhotoView {

    /**
     * Pixel size of the composed bitmap. Both are set from the screen width in load, so the canvas
     * is square.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private JSONArray mDatas;
    private Bitmap mBitmap;
    /**
     * Hit regions keyed by the item's index in mDatas, filled only for items with a four-part
     * rect.
     */
    private Map<Integer, Rect> rectList;

    public PuzzleImageView(Context context) {
        super(context);
    }

    public PuzzleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PuzzleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDatas(JSONArray datas){
        mDatas = datas;
    }

    public void load(){
        // Without data nothing happens. Each call resets the regions and drops the previous
        // composite, so a reload starts from a blank canvas.
        if(mDatas!=null){
            mWidth = DisplayUtil.getScreenWidth();
            mHeight = DisplayUtil.getScreenWidth();
            rectList = new HashMap<Integer, Rect>();
            mBitmap = null;
            for(int i=0;i<mDatas.size();i++){
                final JSONObject item = mDatas.getJSONObject(i);
                if(item == null){
                    continue;
                }
                // Copied to a final local so the anonymous callback can key its region by this
                // item's position.
                final int index = i;
                Phenix.instance().load(item.getString("pic")).succListener(new ImageSuccListener(){
                            @Override
                            public boolean onHappen(ImageEvent event) {
                                return onSuccess((ImageSuccessEvent) event);
                            }

                            public boolean onSuccess(ImageSuccessEvent event) {
                                if(event!=null){
                                    String showRect = item.getString("showRect");
                                    String rect = item.getString("rect");
                                    if(!TextUtils.isEmpty(rect)){
                                        String[] rects = rect.split(",");
                                        if(rects!=null && rects.length==4){
                                            // Values are fractions of the canvas. With a 1080 px
                                            // screen, "0.5,0,1,0.5" gives the rect 540,0,1080,540.
                                            // Strings without exactly four parts are ignored, and
                                            // a non-numeric part makes parseFloat throw.
                                            float left = Float.parseFloat(rects[0])*mWidth;
                                            float top = Float.parseFloat(rects[1])*mHeight;
                                            float right = Float.parseFloat(rects[2])*mWidth;
                                            float bottom = Float.parseFloat(rects[3])*mHeight;
                                            Rect r = new Rect((int)left,(int)top,(int)right,(int)bottom);
                                            rectList.put(index,r);
                                        }
                                    }
                                    if(!TextUtils.isEmpty(showRect)){
                                        String[] rects = showRect.split(",");
                                        if(rects!=null && rects.length==4){
                                            // Only left and top are used. The fetched bitmap is
                                            // drawn at its own size from that point and is not
                                            // scaled to fit.
                                            float left = Float.parseFloat(rects[0])*mWidth;
                                            float top = Float.parseFloat(rects[1])*mHeight;
                                            BitmapDrawable drawable = event.getDrawable();
                                            if(drawable!=null){
                                                Bitmap src = drawable.getBitmap();
                                                Bitmap desc = null;
                                                // The first image to arrive allocates the canvas
                                                // with its own bitmap config, and later ones draw
                                                // into that same bitmap.
                                                if (mBitmap != null) {
                                                    desc = mBitmap;
                                                } else {
                                                    desc = Bitmap.createBitmap(mWidth,mHeight,src.getConfig());
                                                }
                                                Canvas canvas = new Canvas(desc);
                                                System.out.println("showRect left = " + left + " top = " + top);
                                                canvas.drawBitmap(src,left,top,null);
                                                mBitmap = desc;
                                                setImageBitmap(desc);
                                            }
                                        }
                                    }
                                }
                                return false;
                            }
                        }
                ).fetch();
            }
        }
    }

    @Override
    protected void onUp(MotionEvent event) {
        // A tap inside any stored region is logged with its index and consumed, which skips the
        // superclass handling. Taps elsewhere, and other actions, reach PhotoView.onUp. When
        // regions overlap, whichever the HashMap iteration yields first wins.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            if (rectList != null) {
                for (Map.Entry<Integer, Rect> entry : rectList.entrySet()) {
                    boolean contains = entry.getValue().contains((int) x, (int) y);
                    if(contains){
                        RateLogUtils.log("点击了"+entry.getKey());
                        return;
                    }
                }
            }

        }
        super.onUp(event);
    }
}
