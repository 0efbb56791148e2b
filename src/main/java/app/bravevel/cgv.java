package app.bravevel;

/**
 * Base of the image-load events handed to cgs: a cgy for a loaded image, a plain cgv otherwise.
 */
public class cgv {
}
