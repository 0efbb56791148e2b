/*
 * Stand-in for the location SDK's location record: coordinates as decimal strings.
 */
package com.taobao.location.common;

public class TBLocationDTO {
    public String longitude;
    public String latitude;
}
