/*
 * Records one history entry: a URL, its optional stream, and the x, y position to restore; two
 * entries count as equal when their URLs are equal.
 */
package html;

import java.io.InputStream;
import java.net.URL;

 class  HistoryInfo {
	int x, y; 
	URL url;
	InputStream stream;
	public HistoryInfo(int x, int y, URL url, InputStream stream) {
		this.x = x;
		this.y = y;
		this.url = url;
		this.stream = stream;
	}
	public boolean equals(Object obj) {
		if (obj instanceof HistoryInfo)
			return url.equals(((HistoryInfo)obj).url);
		return false;
	}
	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
