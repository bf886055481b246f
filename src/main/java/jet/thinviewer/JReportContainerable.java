package jet.thinviewer;

import jet.datastream.DSContainer;

/**
 * A viewer component that holds the components of the children of a result container.
 */
public interface JReportContainerable {
	/**
	 * Builds the components for the children of dsc.
	 */
	public void createChildren(DSContainer dsc);
}
