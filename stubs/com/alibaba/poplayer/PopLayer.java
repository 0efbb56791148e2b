/*
 * Stand-in for PopLayer (the pop-up layer service): only the annotation that lets an activity show
 * pop-ups for its fragments (the app talks to PopLayer through local broadcasts).
 */
package com.alibaba.poplayer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class PopLayer {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PopupAllowedFromFragment {
    }
}
