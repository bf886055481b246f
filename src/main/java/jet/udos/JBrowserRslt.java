package jet.udos;

import jet.datastream.JRVisiableResult;

/**
 * Result holder for the browser component. clone copies state into a new instance through dup.
 */
public class JBrowserRslt extends JRVisiableResult {
	public JBrowserRslt()
	{

	}
    public Object clone() { return dup(new JBrowserRslt()); }
}
