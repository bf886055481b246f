/*
 * Sends one administration command to a running server over HTTP. main turns the arguments into
 * host, port, password and command, stores them in the fields, then calls run. run checks that
 * combination, fills a missing host and port from the local machine and
 * reporthome/bin/server.properties, and requests /jradmin/<command> on that port. printUsage ends
 * the JVM with status 1, so every failed check stops processing there.
 */
package jet.server;

import java.io.File;
import java.io.FileInputStream;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import jet.logoResource;
import jet.util.AsciiProperties;
import jet.util.Base64;

public class CommandSender
{

	String productName = null;
	String authScheme = "Basic";
	String host = null;
	int port = -1;
	String command = null;
	String password = null;

	/**
	 * Prints help and exits with status 1; callers rely on it never returning.
	 */
	private static void printUsage()
	{
		System.out.println("CommandSender Version 1.5");
		System.out.println("Send command to " + logoResource.ProductName
				+ " Enterprise Server.");
		System.out.println("");
		System.out.println("Usage:");
		System.out.println("cmdsender [-s:server -p:port] -w:password admin|shutdown|localshutdown|(local:on|off)");
		System.out.println("  -s            the server host name");
		System.out.println("  -p            the administration port");
		System.out.println("  -w            the admin password");
		System.out.println("  admin         start the administration GUI");
		System.out.println("  shutdown      shutdown the server");
		System.out.println("  localshutdown shutdown the local server");
		System.out.println("  local         administration available to local host only");
		System.out.println("  gc            garbage collection");
		System.out.println("");
		System.out.println("If no '-s' and '-p', 'reporthome' must be defined and this program will \nuse it to get data from local machine.");
		System.exit(1);
	}

	public static void main(String[] args)
	{

		String host_opt = null, pwd_opt = null, cmd_opt = null;
		int port_opt = -1;

		//Gather command line arguments

		String cmdline = "";

		// Joins the arguments with spaces so the tokenizer below treats "-s:host" and "-s host"
		// alike.
		for (int i=0; i<args.length; i++)
		{
			cmdline += args[i] + " ";
		}

		try
		{

			// Space, tab and colon all separate tokens, so "local:on" yields "local" then "on" and
			// becomes the command "localon"; a colon inside a password value also splits it.
			StringTokenizer st = new StringTokenizer(cmdline, " \t:");


			while (st.hasMoreTokens())
			{

				String tok = st.nextToken();

				if (tok.equals("admin") ||tok.equals("shutdown") ||
						tok.equals("gc") ||
						tok.equals("localshutdown"))
					cmd_opt = tok;
				else if (tok.equals("local"))
				{
					String ts = st.nextToken();

					if (ts.equals("on") || ts.equals("off"))
						cmd_opt = tok + ts;
				}
				else if (tok.startsWith("-s"))
					host_opt = st.nextToken();
				else if (tok.startsWith("-p"))
					port_opt = Integer.parseInt(st.nextToken());
				else if (tok.startsWith("-w"))
				{
					pwd_opt = st.nextToken();
					// A quoted token such as "abc" in double quotes loses its quotes to give abc;
					// an opening quote without a closing one prints usage.
					if (pwd_opt.startsWith("\""))
					{
						if (pwd_opt.endsWith("\""))
							pwd_opt = pwd_opt.substring(1, pwd_opt.length() - 1);
						else
							printUsage();
					}
				}
			}
		}
		catch (NoSuchElementException nse)
		{
			// Reached when an option such as -p ends the arguments with no value after it.
			printUsage();
		}
		catch (NumberFormatException nfe) 
		{
			// Reached when the -p value is not a number.
			printUsage();
		}

		CommandSender sender = new CommandSender();
		sender.host = host_opt;
		sender.port = port_opt;
		sender.command = cmd_opt;
		sender.password = pwd_opt;
		sender.run();
	}

	public void run()
	{
		// Only Basic or Digest, in any letter case, is accepted, and the value is normalized to
		// that spelling.
		if(authScheme.equalsIgnoreCase("Basic"))
			authScheme = "Basic" ;
		else if(authScheme.equalsIgnoreCase("Digest"))
			authScheme = "Digest";
		else printUsage();

		// Requires a command, a password unless the command is localshutdown, and host and port
		// given together: "-s:h" alone leaves port at -1 and fails here.
		if ((command == null)
				|| (password == null && !command.equalsIgnoreCase("localshutdown"))
				|| ((host != null) && (port < 0))
				|| ((host == null) && (port > 0)))
		{

			printUsage();
		}

		// Without -s the target is this machine and the port comes from httpserver.admin.port,
		// defaulting to 8889; any failure while reading the file exits with status 1.
		if (host == null)
		{
			try
			{
				host = java.net.InetAddress.getLocalHost().getHostName();

				String home = System.getProperty("reporthome", ".");
				if(home == null)
				{
					System.err.println("'reporthome' must be defined!");
					System.exit(2);
				}
				else
				{
					if(!new File(home).exists())
					{
						System.err.println("Directory 'reporthome'=" + home + " not exists!");
						System.exit(3);
					}
				}
				AsciiProperties prop = new AsciiProperties();
				if (home.endsWith(File.separator) == false)
					home += File.separator;

				String s = home + "bin" + File.separator + "server.properties";

				prop.load(new FileInputStream(s));

				port = Integer.parseInt(prop.getProperty("httpserver.admin.port", "8889"));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				System.exit(1);
			}
		}

		// Commands beginning with local always go to the loopback address.
		if (command.startsWith("local") || command.equals("localshutdown"))
			host = "127.0.0.1";

		try
		{
			java.net.URL url = new java.net.URL("http://" + host + ":" + port +
					"/jradmin/" + command);

			java.net.HttpURLConnection conn = (java.net.HttpURLConnection)
					url.openConnection();

			// The header carries Base64 of "admin:" plus the password; localshutdown is sent
			// without it.
			if (!command.equals("localshutdown"))
				conn.setRequestProperty("Authorization", "Basic " + new String(Base64.encode("admin:" +
						password)));

			conn.setRequestProperty("User-Agent", "CommandSender");

			conn.connect();

			// getInputStream sends the request; for a shutdown command, a refused connection at
			// this point is reported as the server being down instead of exiting.
			if (command.indexOf("shutdown") == -1)
				conn.getInputStream();

			else
			{
				try
				{
					conn.getInputStream();
				}

				catch (java.net.ConnectException ce)
				{
					System.out.println("JReport Enterprise Server is down.");
				}
			}
		}
		catch (java.net.ConnectException ce)
		{
			System.out.println(ce.toString());
			System.exit(1);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			// HttpURLConnection raises FileNotFoundException for a 404 response, which is reported
			// as a failed command.
			if (ex instanceof java.io.FileNotFoundException)
				System.out.println("Command execution failed!");
			else
				System.out.println(ex.toString());
		}
	}
}
