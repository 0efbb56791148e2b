/*
 * Stand-in for Fragmentation's exception hook: receives the errors of fragment transactions when
 * installed through the builder (b.d()...a(handler).a()) and debug is off.
 */
package me.yokeyword.fragmentation.helper;

public interface ExceptionHandler {
    void handleException(Exception e);
}
