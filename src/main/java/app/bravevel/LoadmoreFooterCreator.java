/*
 * Factory given a Context and the owning RefreshLayout; it must return a non-null footer.
 */
package app.bravevel;

import android.content.Context;
import android.support.annotation.NonNull;

public interface LoadmoreFooterCreator {

    @NonNull
    LoadmoreFooter createFooter(Context context, RefreshLayout layout);

}
