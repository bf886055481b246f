/*
 * Creates SSL sockets for LDAP connections. The JNDI LDAP provider calls the static getDefault on
 * the class named in java.naming.ldap.factory.socket, which LDAPEnvironments sets when isUsingSSL
 * is "true". Each instance builds its own SSL context around a RelaxedX509TrustManager and passes
 * every socket and cipher-suite call to that context's factory. Every new socket then gets
 * SO_LINGER from the socketTime property, read afresh for each socket.
 */
package jet.server.jrc.security.ldap;

import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import jet.server.log.ServiceLogger;

public class JSocketFactory extends SSLSocketFactory
{
	private SSLSocketFactory socketFactory;

	public JSocketFactory() throws Exception
	{
		TrustManager[] trustManager = new TrustManager[] { new RelaxedX509TrustManager() };
		// Any failure to obtain or initialise the context propagates out of the constructor to
		// getDefault.
		SSLContext sslcontext = SSLContext.getInstance("SSL");
		sslcontext.init(null, trustManager, new SecureRandom());
		socketFactory = sslcontext.getSocketFactory();
	}

	public static SocketFactory getDefault()
	{
		try
		{
			return new JSocketFactory();
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
			// The error is only logged, and the caller still receives a working factory: the
			// platform default instead of this one.
			return SSLSocketFactory.getDefault();
		}
	}
	
	private int getSocketTimeout()
	{
		// socketTime is in whole seconds and is multiplied by 1000, so "5" gives 5000. A missing
		// value (parseInt(null)) or non-numeric text throws, is logged, and yields 10000.
		String strTimeout = LDAPData.getProperty("socketTime");
		try
		{
			return 1000 * Integer.parseInt(strTimeout);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
			return 1000 * 10;
		}
	}

	public String[] getDefaultCipherSuites()
	{
		return socketFactory.getDefaultCipherSuites();
	}

	public String[] getSupportedCipherSuites()
	{
		return socketFactory.getSupportedCipherSuites();
	}

	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
	{
		Socket socket = socketFactory.createSocket(s, host, port, autoClose);
		socket.setSoLinger(true, getSocketTimeout());
		return socket;
	}

	public Socket createSocket(String host, int port) throws IOException, UnknownHostException
	{
		Socket socket = socketFactory.createSocket(host, port);
		socket.setSoLinger(true, getSocketTimeout());
		return socket;
	}

	public Socket createSocket(InetAddress address, int port) throws IOException
	{
		Socket socket = socketFactory.createSocket(address, port);
		socket.setSoLinger(true, getSocketTimeout());
		return socket;
	}

	public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) throws IOException, UnknownHostException
	{
		Socket socket = socketFactory.createSocket(host, port, clientHost, clientPort);
		socket.setSoLinger(true, getSocketTimeout());
		return socket;
	}

	public Socket createSocket(InetAddress address, int port, InetAddress clientAddress, int clientPort) throws IOException
	{
		Socket socket = socketFactory.createSocket(address, port, clientAddress, clientPort);
		socket.setSoLinger(true, getSocketTimeout());
		return socket;
	}
}
