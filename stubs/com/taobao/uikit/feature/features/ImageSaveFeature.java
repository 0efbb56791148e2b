/*
 * Stand-in for the UI kit's save-image feature of an ImageView: on a long press it offers to save
 * the shown picture (a dialog in an activity, straight away elsewhere) and writes it as a PNG to
 * the app's Pictures folder, then says where in a toast.
 */
package com.taobao.uikit.feature.features;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageSaveFeature extends AbsFeature<ImageView> {
    private boolean pressed;

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    /** Follows the press; a long press only counts while the finger is down. */
    public boolean beforeOnTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        pressed = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return false;
    }

    /** Offers to save the picture; false when there is nothing to save. */
    public boolean beforePerformLongClick() {
        if (!pressed || mHost == null || mHost.getDrawable() == null) {
            return false;
        }
        final Context context = mHost.getContext();
        if (context instanceof Activity) {
            new AlertDialog.Builder(context)
                    .setItems(new String[]{"保存图片"}, (dialog, which) -> save(context))
                    .show();
        } else {
            save(context);
        }
        return true;
    }

    private void save(Context context) {
        Drawable d = mHost.getDrawable();
        Bitmap bitmap;
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            bitmap = ((BitmapDrawable) d).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
        String message;
        try {
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            message = "图片已保存: " + file.getAbsolutePath();
        } catch (Exception e) {
            message = "保存失败";
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
