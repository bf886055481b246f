package jet.server.schedule;

/**
 * What the scheduled tasks need from the server: where a resource of a user lies on disk.
 */
public interface JRServerEnv {
	/**
	 * The real path of a resource (by its path in the resource tree) for the user.
	 */
	String getRealPath(String user, String path) throws Exception;

	/**
	 * The real path of a version of a resource for the user.
	 */
	String getRealPath(String user, String path, int versionNumber) throws Exception;
}
