package app.bravevel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.homearch.frontpage.new_user.claim.NewUserClaimCouponEventHandler;
import com.tmall.wireless.tangram3.structure.BaseCell;

/**
 * Binds the cell events of a page's top list (the header above the tabbed feeds) to the app's
 * handlers. The container builder takes it as the list's click listener; attach gives it the built
 * container, which the handlers update.
 * <ul>
 * <li>a cell carrying "claimCouponParams" claims its coupon, unless already claimed
 * ("disableClick");</li>
 * <li>event "checkHouseLayout" [name, fallback url, extras JSON, bizName] opens the user's house
 * layout page, signing in first when needed.</li>
 * </ul>
 */
public class TopRecyclerBinder implements ClickListenerHolder.OnCellClickListener, ClickListenerHolder.CellEventListener {
    public static final String EVENT_CHECK_HOUSE_LAYOUT = "checkHouseLayout";

    private LayoutContainer layoutContainer;

    public void attach(LayoutContainer layoutContainer) {
        this.layoutContainer = layoutContainer;
    }

    /** Same as attach. */
    public void bindContainer(LayoutContainer layoutContainer) {
        attach(layoutContainer);
    }

    @Override
    public void onCellClick(@NonNull View view, @NonNull Object[] args, @Nullable BaseCell cell) {
        handle(layoutContainer, args, cell);
    }

    @Override
    public void onCellEvent(@NonNull LayoutContainer container, @NonNull View view, @NonNull Object[] args, @Nullable BaseCell cell) {
        handle(container, args, cell);
    }

    private void handle(LayoutContainer container, Object[] args, BaseCell cell) {
        if (cell != null && cell.l != null && cell.l.containsKey("claimCouponParams")) {
            if (!cell.l.getBooleanValue("disableClick")) {
                new NewUserClaimCouponEventHandler(container).handleEvent(args, cell);
            }
        } else if (args != null && args.length >= 4 && EVENT_CHECK_HOUSE_LAYOUT.equals(String.valueOf(args[0]))) {
            new HouseLayoutChecker().handleEvent(args, cell);
        }
    }
}
