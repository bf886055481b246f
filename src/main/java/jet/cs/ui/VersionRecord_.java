/*
 * Pairs a version number with its description; toString returns the description rather than the
 * number.
 */
package jet.cs.ui;

/**
 * version record
 */
class VersionRecord_
{
	private String versionNumber = null;	// 版本号
	private String text = null;			// 描述字符串
	
	// 获取版本号
	public String getVersionNumber()
	{
		return versionNumber;
	}
	
	// toString方法
	public String toString()
	{
		return text;
	}
	
	public VersionRecord_( String versionNumber, String text )
	{
		this.versionNumber = versionNumber;
		this.text = text;
	}
}
