/*
 * Wraps one required cell-click callback and hands it back out, alongside the two callback shapes
 * used for cell clicks and cell events. The constructor runs the listener through a not-null check
 * before storing it, and a hot patch can redirect the getter.
 */
package app.bravevel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.android.alibaba.ip.runtime.IpChange;
import com.tmall.wireless.tangram3.structure.BaseCell;

public class ClickListenerHolder {
    public static transient volatile IpChange $ipChange;
    private OnCellClickListener clickListener;

    public ClickListenerHolder(OnCellClickListener onCellClickListener) {
        Preconditions.checkNotNull(onCellClickListener, " clickListener can not be null");
        this.clickListener = onCellClickListener;
    }

    public OnCellClickListener getClickListener() {
        IpChange ipChange = $ipChange;
        // A patch installed in $ipChange replaces the stored listener with whatever the dispatch
        // returns.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.clickListener : (OnCellClickListener) ipChange.ipc$dispatch("a.()Ltb/but$a;", new Object[]{this});
    }

    public interface CellEventListener {
        void onCellEvent(@NonNull LayoutContainer layoutContainer, @NonNull View view, @NonNull Object[] objArr, @Nullable BaseCell baseCell);
    }

    public interface OnCellClickListener {
        void onCellClick(@NonNull View view, @NonNull Object[] objArr, @Nullable BaseCell baseCell);
    }
}
