package app.bravevel;

import android.support.v4.util.ArrayMap;

/**
 * The native render service under the name the category page's cell renderers use: its
 * CellClickListener is the one {@link NativeRenderService} hands to {@link CellRenderer#bindView}.
 */
public class CellRenderService extends NativeRenderService {

    public CellRenderService(ArrayMap<String, CellRenderer> renderers, ClickListenerHolder holder, CostReporter reporter) {
        super(renderers, holder, reporter);
    }
}
