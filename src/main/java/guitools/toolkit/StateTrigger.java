package guitools.toolkit;

/**
 * A trigger with an on/off state, such as a checkbox menu item or a toggle button; its handler
 * takes an ItemEvent.
 */
public interface StateTrigger extends ActionTrigger {

    /**
     * Sets the on or off state of the trigger, as read back by getState.
     */
    void setState(boolean state);

    boolean getState();
}
