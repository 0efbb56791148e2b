/*
 * Declares string lookup by integer key and a presence test for such keys.
 */
package app.bravevel;

public interface ConfigSource {
    String getString(int i);

    boolean hasKey(int i);
}
