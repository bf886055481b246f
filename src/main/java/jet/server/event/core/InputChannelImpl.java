/*
 * Remote endpoint for events: put hands each object to an ActiveQueue that is built with this
 * object as its callback, and the queue delivers the object back through method, which passes it
 * to the event handler. Activation and deactivation are forwarded to the queue.
 */
package jet.server.event.core;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.event.EventHandler;
import jet.server.event.TopicEvent;
import jet.server.event.util.ActiveQueue;

public final class InputChannelImpl extends UnicastRemoteObject implements InputChannel, ActiveQueue.CallBack {
    private ActiveQueue queue = null;
    private EventHandler handler;


    /**
     * Any throwable from the cast or from the handler is printed and swallowed, so it does not
     * escape the callback.
     */
    public void method(Object arg) {
        try {
            handler.process((TopicEvent) arg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void put(Object arg) throws RemoteException {
        queue.enqueue(arg, 0);
    }

    public InputChannelImpl(EventHandler p_handler) throws RemoteException {
        handler = p_handler;
        queue = new ActiveQueue(this, 1);
    }

    public void deactivate() {
        queue.deactivate();
    }

    public void activate() {
        queue.activate();
    }
}
