package app.bravevel;

/**
 * Tap handler of the card type of the same name: the whole card opens its target.
 */
public class IconTextEventHandler extends OpenUrlEventHandler {
}
