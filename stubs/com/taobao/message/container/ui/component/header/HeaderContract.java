/*
 * Stand-in for the IM SDK's chat header contract: the header's item views by name ("more", ...).
 */
package com.taobao.message.container.ui.component.header;

import android.view.View;

public interface HeaderContract {
    interface Interface {
        View getItemView(String name);
    }
}
