package app.bravevel;

/**
 * Card factory that registers no card types by default.
 */
public class DefaultComponentFactory extends ComponentFactory {

    /**
     * With no types registered, every card this factory creates is a FallbackComponent.
     */
    @Override
    protected void registerDefaults() {
        // Do nothing
    }

}
