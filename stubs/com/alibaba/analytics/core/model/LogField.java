/*
 * Stand-in for the analytics core's log field names (keys of the device info map).
 */
package com.alibaba.analytics.core.model;

public enum LogField {
    IMEI
}
