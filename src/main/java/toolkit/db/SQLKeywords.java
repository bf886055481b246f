package toolkit.db;

/**
 * The keywords of the connected database beyond SQL's own (DatabaseMetaData.getSQLKeywords):
 * names equal to one of them are quoted by DbTools.quotedWhenNeed.
 */
public class SQLKeywords {
	public static void setDBMSExtraKeywords(String keywords) {
		// A null list is stored as an empty string, so the field is not null after this call.
		DbTools.strExtraKeywords = keywords == null ? "" : keywords;
	}

	public static String getDBMSExtraKeywords() {
		return DbTools.strExtraKeywords;
	}
}
