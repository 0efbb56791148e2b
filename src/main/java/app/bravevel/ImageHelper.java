/*
 * Starts an image load into a TUrlImageView with a placeholder resource, allowing loads during
 * list flings by default.
 */
package app.bravevel;

import android.graphics.drawable.Drawable;

import com.taobao.mosaic.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ImageHelper {
    public static final int DEFAULT_PLACE_HOLD_RES = R.drawable.default_image_place_holder;
    public static final boolean DEFAULT_LOAD_ON_FLING = true;

    public static void loadImage(TUrlImageView imageView, String imageUrl, int placeholderRes){
        ImageHelper.loadImageWithPlaceholder(imageView, imageUrl, DEFAULT_LOAD_ON_FLING, placeholderRes);
    }

    public static void loadImageWithPlaceholder(TUrlImageView imageView, String imageUrl, boolean loadOnFling, int placeholderRes){
        // With fling loading off, any image already shown is cleared before the new load starts.
        if(!loadOnFling){
            imageView.setImageDrawable(null);
        }

        // An existing background is kept. Only a view without one gets the placeholder as its
        // background and error image, while the load placeholder is set in every case.
        Drawable placeholderDrawable = imageView.getBackground();
        if(placeholderDrawable == null){
            imageView.setBackgroundResource(placeholderRes);
        }
        if (placeholderDrawable == null) {
            imageView.setErrorImageResId(placeholderRes);
        }
        imageView.setPlaceHoldImageResId(placeholderRes);

        imageView.enableLoadOnFling(loadOnFling);
        imageView.asyncSetImageUrl(imageUrl);
    }
}
