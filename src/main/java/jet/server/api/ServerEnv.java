package jet.server.api;

/**
 * The environment of a report server as its clients see it: the report home, the build and the
 * options of the web pages.
 */
public interface ServerEnv {
	int getBuildNumber();

	String getHomePath();

	WebPageOptions getWebPageOptions();
}
