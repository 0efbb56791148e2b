package app.bravevel;

/**
 * Base of the refresh header and footer contracts (RefreshComponent): a component that follows
 * the refresh layout's state. The layout drives it through RefreshComponent's callbacks.
 */
public interface RefreshStateListener {
}
