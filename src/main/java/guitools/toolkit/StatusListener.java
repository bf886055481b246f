/*
 * Callbacks for the start and end of a process, each given a message.
 */
package guitools.toolkit;

public interface StatusListener {

    public void endProcess(String message);

    public void startProcess(String message);

}
