package jet.report;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The parts of a crosstab sorted by role: header DB fields and header labels of the top (X) and
 * left (Y) headers, each by depth, the aggregation infos by index, and the aggregate fields (the
 * cross sums) in vectors keyed by "xdepth,ydepth".
 */
public class CrosstabArchitecture
{
	private Vector topHeaderCols;
	private Vector topHeaderLbls;
	private Vector leftHeaderCols;
	private Vector leftHeaderLbls;
	private Vector aggInfos;
	private Hashtable crossSums;

	/**
	 * The vectors and the table are kept as given. The getters return these same objects, so any
	 * change made through them shows here.
	 */
	public CrosstabArchitecture(Vector fieldsInX, Vector textsInX, Vector fieldsInY, Vector textsInY,
			Vector colInfos, Hashtable aggFields)
	{
		topHeaderCols = fieldsInX;
		topHeaderLbls = textsInX;
		leftHeaderCols = fieldsInY;
		leftHeaderLbls = textsInY;
		aggInfos = colInfos;
		crossSums = aggFields;
	}

	public Vector getTopHeaderCols()
	{
		return topHeaderCols;
	}

	public Vector getTopHeaderLbls()
	{
		return topHeaderLbls;
	}

	public Vector getLeftHeaderCols()
	{
		return leftHeaderCols;
	}

	public Vector getLeftHeaderLbls()
	{
		return leftHeaderLbls;
	}

	public Vector getAggInfos()
	{
		return aggInfos;
	}

	public Hashtable getCrossSums()
	{
		return crossSums;
	}
}
