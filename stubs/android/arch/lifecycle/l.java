/*
 * Stand-in for the obfuscated name of the lifecycle library's ViewModel: the served
 * android.arch.lifecycle.ViewModel under the name its subclasses extend.
 */
package android.arch.lifecycle;

public abstract class l extends ViewModel {
}
