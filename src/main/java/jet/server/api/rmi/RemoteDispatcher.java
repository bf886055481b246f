package jet.server.api.rmi;

/**
 * A dispatcher of remote report server calls, plugged in by class name through the system
 * property jrs.remote.dispatcher (see RemoteDispatcherFactory).
 */
public interface RemoteDispatcher {
}
