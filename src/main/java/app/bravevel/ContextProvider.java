package app.bravevel;

import android.content.Context;

/**
 * Resolved through ServiceLocator by ComponentFactory and ComponentBinding.
 */
public interface ContextProvider {

    /**
     * Provide a context object needed by other modules
     *
     * @return the context
     */
    Context getContext();
}
