package app.bravevel;

/**
 * Base of the image-load events handed to ImageSuccListener: an ImageSuccessEvent or a
 * LoadFailEvent.
 */
public abstract class ImageEvent {
}
