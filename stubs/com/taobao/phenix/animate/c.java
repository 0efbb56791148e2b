/*
 * Stand-in for the image loader's animation loop listener (obfuscated name): told after each
 * completed loop of an animated image, with the loops done so far and the loop count asked for
 * (0 = endless). Returning false stops the animation.
 */
package com.taobao.phenix.animate;

public interface c {
    boolean onLoopCompleted(int loopsDone, int loopCount);
}
