package server.servlet.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on one address of the server and hands each accepted socket to the server's pool,
 * until the server socket is closed.
 */
public class ServiceHandler implements Runnable {
	protected HttpServerBase server;
	protected ServerSocket serverSocket;
	protected InetAddress address;
	protected int port;

	public ServiceHandler(HttpServerBase server, int port, int backlog, InetAddress address) throws IOException {
		this.server = server;
		this.port = port;
		this.address = address;
		this.serverSocket = new ServerSocket(port, backlog, address);
	}

	public InetAddress getHostAddr() {
		return address;
	}

	public int getPort() {
		return port;
	}

	public void run() {
		try {
			// Checked only between accepts; a blocked accept ends when the socket is closed.
			while (!server.stopping) {
				Socket s = serverSocket.accept();
				server.enqueueSocket(s);
			}
		} catch (IOException e) {
			// a closed server socket ends the service
			if (!serverSocket.isClosed())
				server.fireError(e);
		} finally {
			// Runs on any exit, runtime exceptions too.
			try {
				serverSocket.close();
			} catch (IOException e) {
			}
			// Notified under the server's lock, so a thread waiting for the handlers to end can
			// check the list again.
			server.serviceHandlers.removeElement(this);
			synchronized (server) {
				server.notifyAll();
			}
		}
	}
}
