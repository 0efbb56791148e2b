/*
 * Stand-in for the IM SDK's page handler service type (registered in GlobalContainer by the chat
 * page, removed by plugins on release).
 */
package com.taobao.message.uikit.other;

public interface PageHandler {
}
