/*
 * Stand-in for the IM SDK's chat component contract: the chat page (IChat) and its runtime
 * context, whose param bundle carries the page arguments (e.g. "conversation").
 */
package com.taobao.message.chat.api.component.chat;

import android.os.Bundle;

public interface ChatContract {
    interface IChat {
        RuntimeContext getRuntimeContext();
    }

    class RuntimeContext {
        private final Bundle param;

        public RuntimeContext(Bundle param) {
            this.param = param != null ? param : new Bundle();
        }

        public Bundle getParam() {
            return param;
        }
    }
}
