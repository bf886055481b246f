/*
 * Carries four strings that belong together (servlet path, path info, catalog and report), set
 * once in the constructor and read through getters; any of them may be null.
 */
package jet.client.api;

public class ResourcePathInfo {

	private String servletPath = null;
	private String pathInfo = null;
	private String catalog = null;
	private String report = null;

	/**
	 * @return Returns the servletPath.
	 */
	public String getServletPath() {
		return servletPath;
	}

	public ResourcePathInfo(
		String servletPath,
		String pathInfo,
		String catalog,
		String report) {
		this.servletPath = servletPath;
		this.pathInfo = pathInfo;
		this.catalog = catalog;
		this.report = report;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Starts with Object's default class-name-and-hash text, then lists all four fields,
		// printing null for any that are unset.
		return super.toString()
			+ "[servletPath="
			+ servletPath
			+ ", pathInfo="
			+ pathInfo
			+ ", catalog="
			+ catalog
			+ ", report="
			+ report
			+ "]";
	}
	/**
	 * @return Returns the catalog.
	 */
	public String getCatalog() {
		return catalog;
	}
	
	/**
	 * @return Returns the pathInfo.
	 */
	public String getPathInfo() {
		return pathInfo;
	}
	/**
	 * @return Returns the report.
	 */
	public String getReport() {
		return report;
	}
}
