package jet.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import jet.Env;
import jet.cs.ExProperties;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRRptServer;
import server.servlet.http.HttpAdminServer;
import server.servlet.http.HttpServer;
import server.servlet.http.HttpServerBase;

/**
 * The report server and its admin server started in this JVM behind the licence check: from a copy
 * of the shipped report home, the steps of ServerEnv.check that follow its licence test, then the
 * servers as JREntServer.main starts them. The licence check itself is not run, and nothing here
 * passes it. The server's state is static, so one server serves every test of the JVM; it stops
 * with the JVM.
 */
public final class ServerBehindCheck {
	private static ServerBehindCheck running;

	public final Path home;
	public final int port;
	public final int adminPort;
	public final int rmiPort;
	/** The report server's HTTP server, as the control panel is given it. */
	public HttpServer httpServer;

	private ServerBehindCheck(Path home, int port, int adminPort, int rmiPort) {
		this.home = home;
		this.port = port;
		this.adminPort = adminPort;
		this.rmiPort = rmiPort;
	}

	/** The server of this JVM, started on the first call. */
	public static synchronized ServerBehindCheck get() throws Exception {
		if (running == null) {
			Path home = layOutReportHome(Files.createTempDirectory("reporthome"));
			int rmiPort = freePort();
			Properties settings = new Properties();
			settings.setProperty("server.rmi.port", String.valueOf(rmiPort));
			settings.setProperty("server.rmiserver.enable", "true");
			try (OutputStream out = new FileOutputStream(home.resolve("bin/server.properties").toFile())) {
				settings.store(out, null);
			}
			running = new ServerBehindCheck(home, freePort(), freePort(), rmiPort);
			running.start();
		}
		return running;
	}

	public String url(String path) {
		return "http://127.0.0.1:" + port + path;
	}

	public String adminUrl(String path) {
		return "http://127.0.0.1:" + adminPort + path;
	}

	/**
	 * ServerEnv.check for the report home after its licence test (the test itself is not run):
	 * the settings loaded as the start loads them.
	 */
	public static void checkedHome(Path home) throws Exception {
		System.setProperty("java.awt.headless", "true");
		System.setProperty("reporthome", home.toString());
		// ServerEnv.check up to its licence test: the message bundle, then the home (as the
		// environment check does before it reads the licence file).
		call("loadResource");
		String error = Env.checkEnv(home.toString());
		if (error != null)
			throw new IllegalStateException(error);
		// ServerEnv.check after its licence test.
		call("loadMimeTypes");
		String base = Env.originalHomePath.endsWith(File.separator) ? Env.originalHomePath
				: Env.originalHomePath + File.separator;
		ServerEnv.propertiesPath = base + "properties" + File.separator;
		ServerEnv.realmsPath = base + "realm" + File.separator;
		ServerEnv.resourceRootPath = base + "jreports" + File.separator;
		ServerEnv.logsPath = base + "logs" + File.separator;
		if (ServerEnv.htmlPath == null)
			ServerEnv.htmlPath = base + "public_html" + File.separator;
		ExProperties serverProps = ServerEnv.getServerProps();
		set("serverProps", serverProps);
		call("setPerformanceProps", serverProps);
		ServerEnv.cache(serverProps);
		call("saveServerProps");
		set("checked", Boolean.TRUE);
	}

	private void start() throws Exception {
		checkedHome(home);
		// JREntServer.main with -p and -ap (the builder knows the stand-alone server by main on the
		// stack).
		ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);
		ExProperties props = new ExProperties();
		props.put("httpserver.port", String.valueOf(port));
		props.put("httpserver.admin.port", String.valueOf(adminPort));
		httpServer = new HttpServer(props, false);
		HttpAdminServer admin = new HttpAdminServer(((HttpServerBase) httpServer).getServerPorps(), httpServer);
		httpServer.setAdminServer(admin);
		admin.setLocalOnly(false);
		httpServer.start();
		admin.start();
		httpServer.setBackground(true);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			httpServer.quitWithoutExit();
			admin.quit();
			try (Stream<Path> files = Files.walk(home.getParent())) {
				files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			} catch (IOException e) {
				// left for the system's temporary folder
			}
		}));
	}

	/**
	 * The report server restarted in this JVM as jrs.restart restarts it (JRRptServer.restart),
	 * with the steps of ServerEnv.recheck that follow its licence test.
	 */
	public static void restartReportServer() throws Exception {
		JRRptServer server = (JRRptServer) HttpUtil.getHttpRptServer();
		server.shutdown();
		set("propsLoaded", Boolean.FALSE);
		ExProperties serverProps = ServerEnv.getServerProps();
		set("serverProps", serverProps);
		call("setPerformanceProps", serverProps);
		server.init(System.getProperties());
		server.start();
	}

	private static void call(String name, Object... args) throws Exception {
		for (Method m : ServerEnv.class.getDeclaredMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				m.invoke(null, args);
				return;
			}
		throw new NoSuchMethodException(name);
	}

	private static void set(String name, Object value) throws Exception {
		Field f = ServerEnv.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** The shipped report home (src/main/resources/reporthome) copied into the folder. */
	public static Path layOutReportHome(Path folder) throws IOException, URISyntaxException {
		URL ini = ServerBehindCheck.class.getClassLoader().getResource("reporthome/bin/report.ini");
		if (ini == null)
			throw new IllegalStateException("reporthome/bin/report.ini is not on the class path");
		Path shipped = Paths.get(ini.toURI()).getParent().getParent();
		Path home = folder.resolve("home");
		try (Stream<Path> files = Files.walk(shipped)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = home.resolve(shipped.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(to);
				else
					Files.copy(p, to);
			}
		}
		return home;
	}

	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
	/** The exit status and output of a main run in a child JVM. */
	public static final class Result {
		public final int exit;
		public final String output;

		Result(int exit, String output) {
			this.exit = exit;
			this.output = output;
		}
	}

	/** Class path of this JVM, also the entries the launcher added through its own class loader. */
	private static String classPath() {
		Set<String> entries = new LinkedHashSet<>();
		for (ClassLoader l = ServerBehindCheck.class.getClassLoader(); l != null; l = l.getParent())
			if (l instanceof URLClassLoader)
				for (URL u : ((URLClassLoader) l).getURLs())
					try {
						entries.add(Paths.get(u.toURI()).toString());
					} catch (URISyntaxException | IllegalArgumentException e) {
						// not a file: skip
					}
		for (String e : System.getProperty("java.class.path").split(File.pathSeparator))
			entries.add(e);
		return String.join(File.pathSeparator, entries);
	}

	/**
	 * The java command of a child JVM, up to its main class: the build's JDK flags taken from this
	 * JVM, headless, the report home given (or none), this JVM's class path.
	 */
	public static List<String> javaCommand(Path home) {
		List<String> cmd = new ArrayList<>();
		cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		List<String> jvmArgs = ManagementFactory.getRuntimeMXBean().getInputArguments();
		for (int i = 0; i < jvmArgs.size(); i++) {
			String a = jvmArgs.get(i);
			if (a.startsWith("--patch-module") || a.startsWith("--add-exports") || a.startsWith("--add-opens")) {
				cmd.add(a);
				if (!a.contains("=") && i + 1 < jvmArgs.size())
					cmd.add(jvmArgs.get(++i));
			}
		}
		cmd.add("-Djava.awt.headless=true");
		if (home != null)
			cmd.add("-Dreporthome=" + home);
		cmd.add("-cp");
		cmd.add(classPath());
		return cmd;
	}

	/**
	 * Runs a main (one that ends the JVM, or a tool as its user runs it) in a child JVM with the
	 * build's JDK flags taken from this JVM, in the folder dir, with the report home given (or
	 * none); bounded wait.
	 */
	public static Result runMain(Path dir, Path home, String mainClass, String... args) throws Exception {
		List<String> cmd = javaCommand(home);
		cmd.add(mainClass);
		for (String a : args)
			cmd.add(a);
		File out = Files.createTempFile(dir, "out", ".txt").toFile();
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(out).start();
		try {
			if (!p.waitFor(120, TimeUnit.SECONDS))
				throw new IllegalStateException(mainClass + " did not end in 120 s");
			return new Result(p.exitValue(), new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
		} finally {
			p.destroyForcibly();
			p.waitFor(10, TimeUnit.SECONDS);
		}
	}
}
