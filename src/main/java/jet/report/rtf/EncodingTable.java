/*
 * Maps a Java encoding name to the RTF code-page control word to write for it. The mapping is a
 * fixed two-column table searched in order, and cpg1252 is the fallback when no row matches.
 */
package jet.report.rtf;

public class EncodingTable {
    /**
     * Column 0 holds the Java encoding name and column 1 the RTF control word. Several names share
     * one code page: GBK, GB2312, EUC_CN, ISO2022CN and ISO2022CN_GB all give cpg936, and Big5,
     * Cp950 and EUC_TW all give cpg950.
     */
    public static String[][] encodings ={
    		{"Big5","cpg950"},
    		{"Cp037","cpg37"},
    		{"Cp1006","cpg1006"},
    		{"Cp1025","cpg1025"},
    		{"Cp1026","cpg1026"},
    		{"Cp1046","cpg1046"},
    		{"Cp1097","cpg1097"},
    		{"Cp1098","cpg1098"},
    		{"Cp1112","cpg1112"},
    		{"Cp1122","cpg1122"},
    		{"Cp1123","cpg1123"},
    		{"Cp1124","cpg1124"},
    		{"Cp1250","cpg1250"},
    		{"Cp1251","cpg1251"},
    		{"Cp1252","cpg1252"},
    		{"Cp1253","cpg1253"},
    		{"Cp1254","cpg1254"},
    		{"Cp1255","cpg1255"},
    		{"Cp1256","cpg1256"},
    		{"Cp1257","cpg1257"},
    		{"Cp1258","cpg1258"},
    		{"Cp1381","cpg1381"},
    		{"Cp1383","cpg1383"},
    		{"Cp273","cpg273"},
    		{"Cp277","cpg277"},
    		{"Cp278","cpg278"},
    		{"Cp280","cpg280"},
    		{"Cp284","cpg284"},
    		{"Cp285","cpg285"},
    		{"Cp297","cpg297"},
    		{"Cp33722","cpg33722"},
    		{"Cp420","cpg420"},
    		{"Cp424","cpg424"},
    		{"Cp437","cpg437"},
    		{"Cp500","cpg500"},
    		{"Cp737","cpg737"},
    		{"Cp775","cpg775"},
    		{"Cp838","cpg838"},
    		{"Cp850","cpg850"},
    		{"Cp852","cpg852"},
    		{"Cp855","cpg855"},
    		{"Cp857","cpg857"},
    		{"Cp860","cpg860"},
    		{"Cp861","cpg861"},
    		{"Cp862","cpg862"},
    		{"Cp863","cpg863"},
    		{"Cp864","cpg864"},
    		{"Cp865","cpg865"},
    		{"Cp866","cpg866"},
    		{"Cp868","cpg868"},
    		{"Cp869","cpg869"},
    		{"Cp870","cpg870"},
    		{"Cp871","cpg871"},
    		{"Cp874","cpg874"},
    		{"Cp875","cpg875"},
    		{"Cp918","cpg918"},
    		{"Cp921","cpg921"},
    		{"Cp922","cpg922"},
    		{"Cp930","cpg930"},
    		{"Cp933","cpg933"},
    		{"Cp935","cpg935"},
    		{"Cp937","cpg937"},
    		{"Cp939","cpg939"},
    		{"Cp942","cpg942"},
    		{"Cp948","cpg948"},
    		{"Cp949","cpg949"},
    		{"Cp950","cpg950"},
    		{"Cp964","cpg964"},
    		{"Cp970","cpg970"},
    		{"EUC_CN","cpg936"},
    		{"EUC_JP","cpg932"},
    		{"EUC_KR","cpg933"},
    		{"EUC_TW","cpg950"},
    		{"GBK","cpg936"},
    		{"GB2312","cpg936"},
    		{"ISO2022CN","cpg936"},
    		{"ISO2022CN_CNS","cpg950"},
    		{"ISO2022CN_GB","cpg936"},
    		{"ISO2022JP","cpg932"},
    		{"ISO2022KR","cpg933"},
    		{"JIS0201","cpg932"},
    		{"JIS0208","cpg932"},
    		{"JIS0212","cpg932"},
    		{"KOI8_R","cpg20866"},
    		{"MS874","cpg874"},
    		{"SJIS","cpg932"},
    	};
    /**
     * Scans rows from first to last and returns on the first match, so if two rows had the same
     * name, the earlier one would win. Each lookup costs up to one comparison per row.
     */
    public static String getRtfEncoding(String table){
    	for(int i=0;i<encodings.length;i++){
    		// The match ignores case, so "sjis" and "SJIS" both give cpg932. A null argument never
    		// matches, because equalsIgnoreCase returns false for null.
    		if(encodings[i][0].equalsIgnoreCase(table))
    			return encodings[i][1];
    	}
    	// Any unlisted name, such as UTF-8 or null, falls back to Windows code page 1252.
    	return "cpg1252";
    }
    
}
