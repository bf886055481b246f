package jet.server.profiling;

import java.util.Properties;

/**
 * A report over the profiling data, run by name through the profiling service. The parameters
 * carry the connection to the profiling database; the result is where the output went.
 */
public interface ProfilingReport {
	/**
	 * The name the profiling service runs this report by.
	 */
	String getProfileName();

	String runReport(Properties params) throws Exception;
}
