package app.bravevel;

/**
 * Listener for a state published to StateEventCenter under a scope and a name.
 */
public interface PortalWidgetCallback {

    void onStateUpdate(String stateName, Object state);
}
