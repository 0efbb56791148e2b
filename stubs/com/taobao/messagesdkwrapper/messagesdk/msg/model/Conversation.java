/*
 * Stand-in for the IM SDK's conversation model, passed to a chat page as a Serializable argument.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import java.io.Serializable;

public class Conversation implements Serializable {
    private static final long serialVersionUID = 1L;
}
