package app.bravevel;

/**
 * A template expression function a feed registers by name (FeedsBuilder.registerFunction); the
 * same thing as a {@link DataParser}: the template's "@name{...}" is answered by evalWithArgs.
 */
public abstract class DinamicXFunction extends DataParser {
}
