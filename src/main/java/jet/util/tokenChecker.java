/*
 * Declares an int setter and two boolean queries, hasToken and inWait.
 */
package jet.util;

public interface tokenChecker
{


    void setHasToken(int i);

    boolean hasToken();

    boolean inWait();
}
