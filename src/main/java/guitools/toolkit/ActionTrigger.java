package guitools.toolkit;

/**
 * This interface represents a general trigger which can be set prompt and enabled/disabled
 */

public interface ActionTrigger extends Trigger {
	/*
	 * Returns if this trigger component is enabled or not. A component is enabled if and only
	 * if it can receive input events and respond to them. Disabled components are typically
	 * "grayed out" and do not respond to user input.
	 * 
	 * return true if this component is enabled. Otherwise return false.
	 */
    boolean isEnabled();
	
    /**
     * Sets this trigger component prompt to string.
     */
    void setPrompt(String prompt);
    
    /**
     * Gets this trigger component prompt.
     *
     * return the prompt of this component.
     */
    String getPrompt(); 
    
    /** Enables or disables this component. A disabled component is "grayed out", 
     *  and does not respond to input events. A enabled one can receive input events 
     *  and response it.
     */
    void setEnabled(boolean enable);
    
    /** 
     * Call this method to display a MicroHelp. 
     * 
     * @param  microHelp  a message for MicroHelp. 
     */	
    void setMicroHelp(String microHelp);
    
    /**
     * Returns the MicroHelp message given to setMicroHelp.
     */
    String getMicroHelp(); 
}  // ActionTrigger
