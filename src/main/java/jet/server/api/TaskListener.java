/*
 * Callback around a task run: beforeRun receives the server info and returns a boolean, and
 * afterRun receives it when the run is over.
 */
package jet.server.api;

public interface TaskListener
{
	boolean beforeRun(ServerInfo serverInfo);
	void afterRun(ServerInfo serverInfo);
}
