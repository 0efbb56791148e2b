/*
 * Common contract for refresh headers and footers. It supplies the view and spinner style, takes
 * theme colours, and receives initialisation, animation start, finish and horizontal-drag
 * callbacks, along with the state callbacks of RefreshStateListener.
 */
package app.bravevel;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshComponent extends RefreshStateListener {

    void setPrimaryColors(@ColorInt int... colors);

    @NonNull
    View getView();

    SpinnerStyle getSpinnerStyle();

    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

    int onFinish(RefreshLayout layout, boolean success);

    boolean isSupportHorizontalDrag();

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

}
