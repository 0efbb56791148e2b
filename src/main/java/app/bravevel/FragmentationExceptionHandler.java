package app.bravevel;

import me.yokeyword.fragmentation.helper.ExceptionHandler;

/**
 * Base for the handler given to Fragmentation's settings: receives the exceptions of failed
 * fragment transactions instead of letting them crash the app.
 */
public abstract class FragmentationExceptionHandler implements ExceptionHandler {
}
