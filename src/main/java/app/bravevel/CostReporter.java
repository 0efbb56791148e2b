package app.bravevel;

/**
 * Receives how long binding one cell took, in milliseconds, keyed by component.
 */
public interface CostReporter {
    void report(String key, float ms);
}
