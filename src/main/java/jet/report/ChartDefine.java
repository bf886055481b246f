package jet.report;

import java.util.StringTokenizer;

/**
 * The data definition of a chart property: the x (category), y (value) and z (series) columns,
 * whether x and z are grouped, and whether the chart is 3D. Its string form, written by toString
 * and read by parse, is "x;y;z;xGroup;zGroup;b3D" with an empty field for a missing column.
 */
public class ChartDefine
{
	public String x;
	public String y;
	public String z;
	public boolean xGroup;
	public boolean zGroup;
	public boolean b3D;
	/**
	 * The property that holds this definition.
	 */
	public Object owner;

	public ChartDefine()
	{
	}

	public ChartDefine(String x, String y, String z, boolean xGroup, boolean zGroup, boolean b3D, Object owner)
	{
		this.x = x;
		this.y = y;
		this.z = z;
		this.xGroup = xGroup;
		this.zGroup = zGroup;
		this.b3D = b3D;
		this.owner = owner;
	}

	/**
	 * Reads the toString form. An empty or null text gives a definition without columns.
	 */
	public static ChartDefine parse(String text)
	{
		ChartDefine cd = new ChartDefine();
		if (text == null || text.length() == 0)
			return cd;
		String[] f = new String[6];
		// The delimiters come back as tokens, so an empty field leaves its slot null. For example,
		// "a;;c;true;false;false" gives y null.
		StringTokenizer st = new StringTokenizer(text, ";", true);
		int i = 0;
		// Fields after the sixth are ignored. Missing trailing fields leave null columns and false
		// flags.
		while (st.hasMoreTokens() && i < f.length) {
			String t = st.nextToken();
			if (t.equals(";"))
				i++;
			else
				f[i] = t;
		}
		cd.x = f[0];
		cd.y = f[1];
		cd.z = f[2];
		cd.xGroup = "true".equals(f[3]);
		cd.zGroup = "true".equals(f[4]);
		cd.b3D = "true".equals(f[5]);
		return cd;
	}

	public ChartDefine dup()
	{
		return new ChartDefine(x, y, z, xGroup, zGroup, b3D, owner);
	}

	public String toString()
	{
		// With no columns, the flags are dropped too. parse reads "" back as all false.
		if (x == null && y == null && z == null)
			return "";
		return (x == null ? "" : x) + ";" + (y == null ? "" : y) + ";" + (z == null ? "" : z)
			+ ";" + xGroup + ";" + zGroup + ";" + b3D;
	}
}
