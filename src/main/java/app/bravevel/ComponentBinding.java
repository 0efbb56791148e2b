/*
 * Base for binders that fill a card's widgets from data of type D. BaseCard.bindViewBinding
 * supplies the card through setView before bindData reads it.
 */
package app.bravevel;

import android.content.Context;

import com.taobao.mosaic.feeds.viewcontroller.BaseViewController;

public abstract class ComponentBinding<C extends BaseCard, D> {

    protected C view;
    protected Context context;

    public ComponentBinding(BaseViewController viewController) {
        // A null controller leaves the context null.
        if (viewController != null) {
            this.context = viewController.getContext();
        }
    }

    public ComponentBinding() {
        this.context = ServiceLocator.get(ContextProvider.class).getContext();
    }


    public void setView(C view) {
        this.view = view;
    }

    /**
     * Binds the data to the card's views.
     */
    public abstract void bindData(D data);
}
