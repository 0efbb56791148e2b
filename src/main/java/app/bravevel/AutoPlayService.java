package app.bravevel;

import android.content.Context;

/**
 * The user's video-autoplay setting, found through AliAdaptServiceManager.
 */
public interface AutoPlayService {
    /** Whether videos may start by themselves; defaultValue when the user never chose. */
    boolean isAutoPlayEnabled(Context context, boolean defaultValue);
}
