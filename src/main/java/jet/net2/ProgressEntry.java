package jet.net2;

import java.net.URL;

/**
 * The progress of one download, kept in ProgressData: the bytes read so far and the bytes
 * expected.
 */
public class ProgressEntry
{
  /**
   * The slot in ProgressData, set when registered.
   */
  public int index = -1;
  /**
   * The last change: ProgressData.NEW, CONNECTED, UPDATE or DELETE.
   */
  public int what;
  public int read;
  /**
   * The bytes expected, as given when the entry was made.
   */
  public int need;
  public URL url;
  private boolean connected;

  public ProgressEntry(URL url, int need)
  {
    this.url = url;
    this.need = need;
  }

  /**
   * Whether data has begun to arrive.
   */
  public boolean connected()
  {
    return connected;
  }

  /**
   * Records n more bytes read and tells ProgressData.
   */
  public void update(int n)
  {
    // An entry counts as connected from its first update, even when n is 0.
    connected = true;
    read += n;
    // Each update is reported to ProgressData.pdata.
    ProgressData.pdata.update(this);
  }
}
