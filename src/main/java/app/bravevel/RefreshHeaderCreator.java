/*
 * Factory given a Context and the owning RefreshLayout; it must return a non-null header.
 */
package app.bravevel;

import android.content.Context;
import android.support.annotation.NonNull;

public interface RefreshHeaderCreator {

    @NonNull
    RefreshHeader createHeader(Context context, RefreshLayout layout);

}
