/*
 * Keeps the SecuRowInfo rows read from a security file and expands them into a JetRecordSecurity.
 * add accepts only SecuRowInfo objects, skips rows equal to one already held and makes the store
 * their parent; remove and removeAll undo that link. convert walks the rows in order and splits
 * pipe-separated user, role, email and title cells into lists. Depending on which cells are
 * filled, it then registers users, roles, filters and admin flags on the result.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.UserInfo;

import java.util.Arrays;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

import toolkit.db.DbTools;

/**
 * The RcdSecuStore has a list of SecuRowInfo object together with their filters.
 */
public class RcdSecuStore extends JetObject implements JetContainable
{
    /**
     * Holds SecuRowInfo objects in the order added; getChildren hands out this same vector.
     */
    Vector rows = new Vector(1);

    /**
     * These match the reader's default list separator and quote and are used for splitting list
     * cells.
     */
    static String separator = RSTextReader.pipeSeparator;
    static String quote = DbTools.sQuoteChar;

    public void removeAll()
    {
        // Walks backward so that removing an element does not shift the elements still to visit.
        for (int i = rows.size() - 1; i > -1; i--) {
            remove((JetObject) rows.elementAt(i));
        }
    }

    public void broadcast(JetObject creator, int changeSource_which_one_did_what)
    {
    }

    /**
     * RSTextReader.parse on the list separator and quote, but returns null instead of an empty
     * vector.
     */
    private Vector parseList(String s)
    {
        String[] tokens = RSTextReader.parse(s, separator, quote);
        return tokens.length > 0 ? new Vector(Arrays.asList(tokens)) : null;
    }

    private boolean hasValue(String list)
    {
        if (hasText(list)) {
            // A cell counts as a list only if the separator appears after the first character:
            // "a|b" is a list, while "a" and "|a" are treated as single values.
            int index = list.indexOf(separator);
            if (index > 0) {
                return true;
            }

            return false;
        }

        return false;
    }

    private boolean hasText(String s)
    {
        return RSTextReader.hasText(s);
    }

    public String toString()
    {
        String result = "";
        for (int i = 0; i < rows.size(); i++) {
            result = result + i + ": " + rows.elementAt(i).toString() + "\n";
        }
        return result;
    }

    public JetObject add(JetObject jo)
    {
        // contains uses SecuRowInfo.equals, so a row equal to a held one ignoring case is not
        // added again. The argument is returned either way but gets this store as parent only if
        // added.
        if (jo instanceof SecuRowInfo && !rows.contains(jo)) {
            rows.addElement(jo);
            jo.setParent(this);
        }
        return jo;
    }

    public String getInstancePrefix()
    {
        return "SecurityStore";
    }

    public JetRecordSecurity convert()
    {
        JetRecordSecurity result = new JetRecordSecurity();

        for (int i = 0; i < rows.size(); i++) {
            SecuRowInfo row = (SecuRowInfo) rows.elementAt(i);

            String sUserList = row.getUser();
            String sRoleList = row.getRole();
            String sEmailList = row.getEmail();
            String sTitle = row.getTitle();

            JetSecuFilterInfo filter = row.getFilter();

            // These vectors stay null for single values, and that null selects the single-value
            // branches below.
            Vector vUsers = hasValue(sUserList) ? parseList(sUserList) : null;
            Vector vRoles = hasValue(sRoleList) ? parseList(sRoleList) : null;
            Vector vEmails = hasValue(sEmailList) ? parseList(sEmailList) : null;
            Vector vTitle = hasValue(sTitle) ? parseList(sTitle) : null;

            // For list cells the last entry becomes the default. A single email, role or title is
            // used as is.
            String sMailDefault = vEmails == null ? sEmailList : (String) vEmails.lastElement();
            String sRoleDefault = vRoles == null ? sRoleList : (String) vRoles.lastElement();
            String sTitleDefault = vTitle == null ? sTitle : (String) vTitle.lastElement();

            // With several users, each non-blank name is registered with the same roles and
            // filter.
            if (vUsers != null) { // More than one user

                for (int j = 0; j < vUsers.size(); j++) {
                    UserInfo ui;

                    String sUser = (String) vUsers.elementAt(j);

                    if (hasText(sUser)) {
                        // When no role is given, a user without a filter becomes an admin, while a
                        // user with a filter is given that filter directly.
                        if (!hasText(sRoleDefault)) {
                            if (filter == null) {
                                ui = result.addUser(sUser);
                                ((JetUserInfo) ui).setAdmin();
                            } else {
                                ui = result.addUserSecu(sUser, filter);
                            }
                        } else {
                            ui = result.addUser(sUser);
                            if (vRoles != null) {
                                for (int rr = 0; rr < vRoles.size(); rr++) {
                                    // sRoleDefault doubles as the loop variable and ends holding
                                    // the last role, which is the value it had before the loop, so
                                    // later users see the same default.
                                    sRoleDefault = (String) vRoles.elementAt(rr);
                                    if (filter == null) {
                                        result.addUserRole(sUser, sRoleDefault);
                                    } else {
                                        result.addRole(sRoleDefault, sUser, filter);
                                    }
                                }
                            } else if (sRoleDefault != null) {
                                if (filter == null) {
                                    result.addUserRole(sUser, sRoleDefault);
                                } else {
                                    result.addRole(sRoleDefault, sUser, filter);
                                }
                            }
                        }

                        // Emails and titles pair with users by position, and users past the end
                        // get the last entry. Example: users a|b|c with emails x|y give a:x, b:y,
                        // c:y.
                        ui.setEmail((vEmails != null && j < vEmails.size()) ? (String) vEmails.elementAt(j) : sMailDefault);

                        ui.setTitle((vTitle != null && j < vTitle.size()) ? (String) vTitle.elementAt(j) : sTitleDefault);
                    }
                }

            } else if (hasText(sUserList)) { // One User Only
                // A single user gets the default email and title; without a role it is made admin
                // or given the filter directly.
                UserInfo user = result.addUser(sUserList);
                user.setEmail(sMailDefault);
                user.setTitle(sTitleDefault);

                if (!hasText(sRoleDefault)) {
                    if (filter != null) {
                        user.addSecuFilterInfo(filter);
                    } else {
                        ((JetUserInfo) user).setAdmin();
                    }
                }

                // Here roles are added through addRole with the filter even when the filter is
                // null, whereas the multi-user branch uses addUserRole in that case.
                if (vRoles != null) {
                    for (int r = 0; r < vRoles.size(); r++) {
                        result.addRole((String) vRoles.elementAt(r), sUserList, filter);
                    }
                } else if (hasText(sRoleDefault)) {
                    result.addRole(sRoleDefault, sUserList, filter);
                }
            } else {
                // With no user, the roles are registered on their own, and the filter is added
                // when there is one.
                if (vRoles != null) {
                    for (int r = 0; r < vRoles.size(); r++) {
                        sRoleDefault = (String) vRoles.elementAt(r);
                        if (filter == null) {
                            result.addRole(sRoleDefault);
                        } else {
                            result.addRoleSecu(sRoleDefault, filter);
                        }
                    }
                } else if (hasText(sRoleDefault)) {
                    result.addRole(sRoleDefault, filter);
                }
            }
        }
        return result;
    }

    public boolean canBeBrowse()
    {
        return false;
    }

    public Vector getChildren()
    {
        return rows;
    }

    public boolean isEmpty()
    {
        return rows == null || rows.size() == 0;
    }

    public JetObject remove(JetObject jo)
    {
        // removeElement matches by equals as well. The argument is returned and unparented only
        // when a match was removed; otherwise the result is null.
        jo = rows.removeElement(jo) ? jo : null;

        if (jo != null) {
            jo.setParent(null);
        }

        return jo;
    }
}
