/*
 * Builds an XML listing of users, groups and roles in memory as soon as it is constructed, then
 * copies that text to a file or a Writer. The caller's array holds users at index 0, roles at 1
 * and groups at 2, and writeSecInfo walks them into the shared output buffer through appendUser,
 * appendGroup and appendRole. Each of these writes one self-closing element whose name lists are
 * comma-joined. The two write methods only copy the finished buffer, so calling writeSecInfo again
 * appends a second document after the first.
 */
package jet.cs.secinfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;

//File: SecInfoXMLWriter.java
public class SecInfoXMLWriter {
    /**
     * Replaced by the caller's array in the constructor; writeSecInfo reads indexes 0 to 2, so
     * that array needs at least three non-null Vectors.
     */
    private Vector[] dataVectors = new Vector[3];
    /**
     * Filled by the constructor's writeSecInfo call and read unchanged by both write methods.
     */
    private StringBuffer output = new StringBuffer();

    public SecInfoXMLWriter(Vector[] v) {
        this.dataVectors = v;
        // The text is fixed here, so later changes to the vectors do not show up in what gets
        // written.
        writeSecInfo();
    }

    /**
     * Writes one self-closing group element. Each name list is comma-joined with no trailing
     * comma, for example a, b, c gives "a,b,c", and an empty list gives "". Names are written
     * escaped, but a listed name holding a comma still splits into two names when read back.
     */
    private void appendGroup(StringBuffer sb, BaseGroup g) {
        if (sb==null || g==null) return;
        sb.append("<");
        sb.append("group");
        sb.append(" ");
        sb.append("groupname");
        sb.append("=\"");
        sb.append(escapeXml(g.getName()));
        sb.append("\"");

        sb.append(" ");
        sb.append("subusers");
        sb.append("=\"");
        // Each name getter must return a non-null Vector of Strings; a null list or a non-String
        // entry throws when it is joined.
        Vector sub = g.getUserNames();
        String tmp;
        // len is one less than the size, so the loop writes every name but the last with a
        // trailing comma. For an empty list len is -1 and the loop does not run.
        int len = sub.size()-1;
        for (int i=0; i<len; i++){
            tmp = (String)sub.elementAt(i);
            sb.append(escapeXml(tmp));
            sb.append(",");
        }
        // lastElement throws NoSuchElementException on an empty Vector, so this check is what
        // makes an empty list give an empty attribute.
        if (!sub.isEmpty()){
            sb.append(escapeXml((String)sub.lastElement()));
        }
        sb.append("\"");

        sb.append(" ");
        sb.append("subroles");
        sb.append("=\"");
        sub = g.getRoleNames();
        len = sub.size()-1;
        for (int i=0; i<len; i++){
            tmp = (String)sub.get(i);
            sb.append(escapeXml(tmp));
            sb.append(",");
        }
        if (!sub.isEmpty()){
            sb.append(escapeXml((String)sub.lastElement()));
        }
        sb.append("\"");
        //parentgroups
        sb.append(" ");
        sb.append("parentgroups");
        sb.append("=\"");
        sub = g.getParentGroupNames();
        len = sub.size()-1;
        for (int i=0; i<len; i++){
            tmp = (String)sub.elementAt(i);
            sb.append(escapeXml(tmp));
            sb.append(",");
        }
        if (!sub.isEmpty()){
            sb.append(escapeXml((String)sub.lastElement()));
        }
        sb.append("\"");
        //subgroups
        sb.append(" ");
        sb.append("subgroups");
        sb.append("=\"");
        sub = g.getSubGroupNames();
        len = sub.size()-1;
        for (int i=0; i<len; i++){
            tmp = (String)sub.elementAt(i);
            sb.append(escapeXml(tmp));
            sb.append(",");
        }
        if (!sub.isEmpty()){
            sb.append(escapeXml((String)sub.lastElement()));
        }
        sb.append("\"");
        sb.append("/>\n");
    }

    public void writeXMLToFile(String fileName) throws IOException,UnsupportedEncodingException{
        // The bytes are encoded as UTF-8, matching the encoding declared in the header, and an
        // existing file of that name is overwritten.
        OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(fileName),"UTF-8");
        osw.write(this.output.toString());
        osw.close();
    }

    /**
     * The user name, the email and the group and role names are escaped.
     */
    private void appendUser(StringBuffer sb,BaseUser su){
        if (su==null || sb==null) return;
        sb.append("<");
        sb.append("user");
        sb.append(" ");
        sb.append("username");
        sb.append("=\"");
        sb.append(escapeXml(su.getName()));
        sb.append("\"");
        sb.append(" ");
        sb.append("email");
        sb.append("=\"");
        sb.append(escapeXml(su.getEmail()));
        sb.append("\"");
        sb.append(" ");

        sb.append("parentgroups");
        sb.append("=\"");
        // The user's group names go out as parentgroups, and its parent role names as parentroles.
        Vector sub = su.getGroupNames();
        String tmp;
        int len = sub.size()-1;
        for (int i=0; i<len; i++){
            tmp = (String)sub.get(i);
            sb.append(escapeXml(tmp));
            sb.append(",");
        }
        if (!sub.isEmpty()){
            sb.append(escapeXml((String)sub.lastElement()));
        }
        sb.append("\"");

        sb.append(" ");
        sb.append("parentroles");
        sb.append("=\"");
        sub = su.getParentRoleNames();
        len = sub.size()-1;
        for (int i=0; i<len; i++){
            tmp = (String)sub.elementAt(i);
            sb.append(escapeXml(tmp));
            sb.append(",");
        }
        if (!sub.isEmpty()){
            sb.append(escapeXml((String)sub.lastElement()));
        }
        sb.append("\"");

        sb.append("/>\n");
    }

    public void writeXMLToWriter(Writer out) throws IOException{
        // The encoding is whatever the caller's Writer uses, and the header still declares UTF-8.
        out.write(this.output.toString());

        // The caller's Writer is closed here, so nothing more can be written to it afterwards.
        out.close();
    }

    /**
     * Escapes '<', '&' and '"', which is enough for element content and for a double-quoted
     * attribute value. A null string throws a NullPointerException.
     */
    private String escapeXml(String s){
        // '>' and single quotes pass through unchanged.
        String r="";
        char c;
        for (int i=0;i<s.length();i++){
            c=s.charAt(i);
            if (c=='<'){
                r=r+"&lt;";
            }
            else if (c=='&'){
                r=r+"&amp;";
            }
            else if (c=='"'){
                r=r+"&quot;";
            }
            else
                r+=c;
        }
        return r;
    }

    public void writeSecInfo() {
        BaseUser u;
        BaseRole r;
        BaseGroup g;
        Vector uv = this.dataVectors[0];
        Vector rv = this.dataVectors[1];
        Vector gv = this.dataVectors[2];
        // The header declares UTF-8, which writeXMLToFile honours when it encodes the text.
        output.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

        output.append("<"+"jreport-users"+">\n");

        // Elements are written as users, then groups, then roles, which is not the array order of
        // users, roles, groups. Each element must be of the cast type, and null elements are
        // skipped by the append methods.
        for (int i=0; i<uv.size(); i++){
            u = (BaseUser)uv.elementAt(i);
            appendUser(output,u);
        }
        for (int i=0; i<gv.size(); i++){
            g = (BaseGroup)gv.elementAt(i);
            appendGroup(output,g);
        }
        for (int i=0; i<rv.size(); i++){
            r = (BaseRole)rv.elementAt(i);
            appendRole(output,r);
        }

        output.append("</"+"jreport-users"+">\n");
    }

    /**
     * Writes rolename, then subusers, parentgroups taken from getGroupNames, parentroles and
     * subroles, using the same comma join as appendGroup.
     */
    private void appendRole(StringBuffer sb,BaseRole r){
        if (r==null || sb==null) return;
        sb.append("<");
        sb.append("role");
        sb.append(" ");
        sb.append("rolename");
        sb.append("=\"");
        sb.append(escapeXml(r.getName()));
        sb.append("\"");
        sb.append(" ");
        sb.append("subusers");
        sb.append("=\"");
        Vector sub = r.getSubUserNames();
        String tmp;
        int len = sub.size()-1;
        for (int i=0; i<len; i++){
            tmp = (String)sub.elementAt(i);
            sb.append(escapeXml(tmp));
            sb.append(",");
        }
        if (!sub.isEmpty()){
            sb.append(escapeXml((String)sub.lastElement()));
        }
        sb.append("\"");
        //parentgroups
        sb.append(" ");
        sb.append("parentgroups");
        sb.append("=\"");
        sub = r.getGroupNames();
        len = sub.size()-1;
        for (int i=0; i<len; i++){
            tmp = (String)sub.get(i);
            sb.append(escapeXml(tmp));
            sb.append(",");
        }
        if (!sub.isEmpty()){
            sb.append(escapeXml((String)sub.lastElement()));
        }
        sb.append("\"");

        sb.append(" ");
        sb.append("parentroles");
        sb.append("=\"");
        sub = r.getParentRoleNames();
        len = sub.size()-1;
        for (int i=0; i<len; i++){
            tmp = (String)sub.elementAt(i);
            sb.append(escapeXml(tmp));
            sb.append(",");
        }
        if (!sub.isEmpty()){
            sb.append(escapeXml((String)sub.lastElement()));
        }
        sb.append("\"");

        sb.append(" ");
        sb.append("subroles");
        sb.append("=\"");
        sub = r.getSubRoleNames();
        len = sub.size()-1;
        for (int i=0; i<len; i++){
            tmp = (String)sub.elementAt(i);
            sb.append(escapeXml(tmp));
            sb.append(",");
        }
        if (!sub.isEmpty()){
            sb.append(escapeXml((String)sub.lastElement()));
        }
        sb.append("\"");
        sb.append("/>\n");
    }
}
