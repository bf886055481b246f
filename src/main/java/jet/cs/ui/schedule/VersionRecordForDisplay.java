/*
 * Pairs a version number with a display name, so a list box can show the name through toString
 * while callers read back the version number of the chosen entry.
 */
package jet.cs.ui.schedule;

/**
 * 用于列表框显示
 */
public class VersionRecordForDisplay
{

  private String displayName = null;

  private String versionNumber = null;

  public String getVersionNumber()
  {
    return this.versionNumber;
  }

  public String toString()
  {
    // A null name shows as an empty string rather than "null".
    if( displayName == null ){
      return "";
    }
    else
      return displayName;
  }

  public VersionRecordForDisplay( String versionNumber, String displayName )
  {
    this.displayName = displayName;
    this.versionNumber = versionNumber;
  }

  public String getDisplayName()
  {
    return displayName;
  }
}
