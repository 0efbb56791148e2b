/*
 * Click event carrying its source component, typed EVENT_CLICK.
 */
package app.bravevel;

/**
 * A click event
 */
public class ClickEvent extends Event {
    public ClickEvent(Component source) {
        super(source);
        type = EVENT_CLICK;
    }
}
