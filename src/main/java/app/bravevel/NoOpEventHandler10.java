/*
 * An event handler that ignores every event and returns false.
 */
package app.bravevel;

public class NoOpEventHandler10 implements EventHandler {

    @Override
    public boolean handleEvent(Event event, Object data) {
        return false ;
    }
}
