/*
 * Integer codes that name system variables, running from 1 to 18 without gaps. UNDEFINED, -1, lies
 * outside that range and marks no variable. Classes that implement the interface can use the names
 * unqualified.
 */
package jet.datastream;

public interface SystemVariableConstants {
    public final static int UNDEFINED = -1;
    public final static int USER_NAME = 1;
    public final static int PRINT_DATE = 2;
    public final static int PRINT_TIME = 3;
    public final static int FETCH_DATE = 4;
    public final static int FETCH_TIME = 5;
    public final static int MODIFIED_DATE = 6;
    public final static int MODIFIED_TIME = 7;
    public final static int RECORD_NUM = 8;
    public final static int GROUP_NAME = 9;
    public final static int GROUP_NUM = 10;
    public final static int TOTAL_GROUP_NUM = 11;
    public final static int PAGE_NUM = 12;
    public final static int TOTAL_PAGE_NUM = 13;
    public final static int QUERY_SQL_STATEMENT = 14;
    public final static int TASK_ID = 15;
    public final static int PAGE_N_OF_M = 16;
    public final static int TOTAL_RECORDS = 17;
    public final static int TOTAL_FETCHED_RECORDS = 18;

}
