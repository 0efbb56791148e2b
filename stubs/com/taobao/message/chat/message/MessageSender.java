/*
 * Stand-in for the IM SDK's message sender of one chat page (handed to chat plugins as is).
 */
package com.taobao.message.chat.message;

public class MessageSender {
}
