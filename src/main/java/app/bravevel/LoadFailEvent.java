package app.bravevel;

/**
 * An image load that gave no picture.
 */
public class LoadFailEvent extends ImageEvent {
}
