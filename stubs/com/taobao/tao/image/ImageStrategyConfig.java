/*
 * Stand-in for the image library's strategy config: the size-limit kind an image view asks for.
 */
package com.taobao.tao.image;

public class ImageStrategyConfig {
    public enum SizeLimitType {
        WIDTH_LIMIT
    }
}
