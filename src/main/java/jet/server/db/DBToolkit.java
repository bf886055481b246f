/*
 * Turns a string into a quoted SQL literal by wrapping it in single quotes and doubling each
 * embedded quote, building the result in one static buffer shared under a lock.
 */
package jet.server.db;

/**
 * DMBS工具箱，用于处理SQL字符串
 */
public class DBToolkit {
	private static StringBuffer sqlBuffer=new StringBuffer();

    /*
     * 处理单引号，用两个单引号来代替
     */
    public static String encStringForSQL(String source) {
        if (source == null) return source;
        String carrier = null;
        int from = 0,i = -1;
        synchronized(sqlBuffer){
        	sqlBuffer.delete(0,sqlBuffer.length());
            sqlBuffer.append("'");
            for (;;) {
                i = source.indexOf("'", from);
                if (i == -1) {
                	sqlBuffer.append(source.substring(from)).append("'");
                    carrier= sqlBuffer.substring(0);
                    return carrier;
                }
                // Copies the text before the quote and then writes two quotes, so a'b becomes
                // 'a''b'; a null source is returned as null, unquoted.
                sqlBuffer.append(source.substring(from,(i==0?0:i))).append("''");
                from=i+1;
            }
        }
    }

}
