package app.bravevel;

import android.content.Context;

import com.taobao.homeai.AppContextHolder;

/**
 * The application context, for code that has none of its own.
 */
public class s {
    public static Context a() {
        return AppContextHolder.getContext();
    }
}
