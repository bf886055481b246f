/*
 * Per-result timing data: creation time, last access (-1 until set) and a flag object.
 */
package jet.server.jrserver;

class TempRstInfo
{
	long createTime = System.currentTimeMillis();
	long lastAccessTime = -1;
	Object flag = new Boolean(false);
	TempRstInfo()
	{
	}
}
