/*
 * Stand-in for Fragmentation's DefaultHorizontalAnimator: the horizontal choice of FragmentAnimator,
 * a plain holder with no animation resources (none run here).
 */
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
}
