/*
 * Holds a key, its appended text, creation time and a counter, printed together by toString.
 */
package jet.server.jrserver;

class TempRstRec
{
	long createTime = System.currentTimeMillis();
	String key=null, append=null;
	int count = 0;
	public String toString()
	{
		return super.toString() + "[" + key + ":" + append + ":" + createTime + ":"  + count + "]";
	}
	TempRstRec(String key, String append)
	{
		this.key = key;
		this.append = append;
	}
}
