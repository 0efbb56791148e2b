/*
 * Builds a HomeToast with the given text and duration and shows it at once.
 */
package app.bravevel;

import android.content.Context;

import com.taobao.homeai.view.HomeToast;

public class ToastHelper {

    public static void showToast(Context context, String text, int duration) {
        HomeToast.makeToast(context, text, duration).show();
    }

}
