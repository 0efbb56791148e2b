package app.bravevel;

/**
 * Outcome of loading one native library: success unless an error stopped it.
 */
public class SoLoadResult {
    private final Throwable error;

    public SoLoadResult(Throwable error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
