/*
 * Stand-in for the liquid common-data executor that pages register: cell data here comes whole
 * from the gateway's reply, so it has no data actions of its own to run.
 */
package com.alibaba.lueext.executor;

public class CommonDataExecutor {
}
