/*
 * Holds one access-control entry that ties a principal name to a list of permissions, which are
 * either granted or, when the negative flag is set, denied. The principal is kept only as a name
 * string, and getPrincipal resolves it against the realm named by realmName, trying users first
 * and then groups. For that reason setRealmName must be called before getPrincipal or
 * getNotExistInRealmPrincipalName can find anything. load and save map the entry to prefixed keys
 * in EncodeExProperties ("negative", "user", "permission.count", "permission.N") so that AclImpl
 * can store many entries in one property set.
 */
package jet.server.userman;

import guitools.toolkit.JDebug;

import java.io.IOException;
import java.security.Principal;
import java.security.acl.AclEntry;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

import jet.cs.EncodeExProperties;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.log.ServiceLogger;

public class AclEntryImpl implements  AclEntry {
    protected boolean bNegative ;
    protected String  user;
    protected Vector  vPermission;
    protected String  realmName;

    /**
     * Enumerates a clone of the list, so a caller can keep iterating while permissions are added
     * or removed.
     */
    public synchronized Enumeration permissions(){
        return((Vector)vPermission.clone()).elements();
    }


    /**
     * Compares with equals and removes only the first match; load appends without a duplicate
     * check, so further equal copies can remain.
     */
    public synchronized boolean removePermission(Permission p){
        for(int i=0;i<vPermission.size();i++){
            Permission p_tmp=((Permission)vPermission.elementAt(i));
            if(p_tmp.equals(p)){
                vPermission.removeElement(p_tmp);
                return true;
            }
        }
        return false;
    }

    public String toString(){
        return "AclEntryImpl:"+hashCode()+" "+user+","+bNegative;
    }

    public AclEntryImpl() {
        bNegative = false;
        user = null;
        vPermission = new Vector();
    }

    public AclEntryImpl(String s){
        bNegative = false;
        user = null;
        vPermission = new Vector();
        user = s;
    }

    /**
     * Rejects a permission already present by equals, so entries built through this method hold no
     * duplicates.
     */
    public synchronized boolean addPermission(Permission p){
        for(int i=0;i<vPermission.size();i++){
            Permission p_tmp=(Permission)vPermission.elementAt(i);
            if(p_tmp.equals(p))
                return false;
        }

        vPermission.addElement(p);
        return true;
    }

    /**
     * Tests only membership; it ignores bNegative, so on a negative entry a true result means the
     * permission is listed as denied.
     */
    public synchronized boolean checkPermission(Permission p){
        for(int i=0;i<vPermission.size();i++){
            Permission p_tmp=(Permission)vPermission.elementAt(i);
            if(p_tmp.equals(p))
                return true;
        }

        return false;
    }

    public synchronized void setRealmName(String s){
        realmName=s;
    }

    /**
     * Appends to the current permission list rather than replacing it. A missing count reads as 0,
     * empty names are skipped, and names that Permissions.getPermission cannot resolve (null) are
     * dropped.
     */
    public synchronized void load(EncodeExProperties eprops, String prefix) throws IOException{

        this.bNegative=eprops.getProperty(prefix+"negative",false);
        this.user=eprops.getProperty(prefix+"user","");


        int permissionCount=eprops.getProperty(prefix+"permission.count",0);

        for(int i=0;i<permissionCount;i++){
            String permissionStr= eprops.getProperty(prefix+"permission."+i,"");

            if(permissionStr.length()>0){
                PermissionImpl tmpp=Permissions.getPermission(permissionStr);
                if(tmpp!=null)vPermission.addElement(tmpp);
            }
        }

        return;
    }

    /**
     * Succeeds only while user is null. Both the String constructor and load set user (load
     * defaults it to ""), so afterwards the principal can no longer be changed.
     */
    public synchronized boolean setPrincipal(Principal p){

        if(user != null)return false; //user has value and user change is forbidden
        this.user= p.getName();
        return true;
    }

    /**
     * Returns null when the name is neither a user nor a group, or when the realm lookup fails;
     * each failure is logged.
     */
    public synchronized Principal getPrincipal(){

        Principal result=null;
        Realm r=null;
        try{
            r=Realm.get(realmName);
            result=r.getUser(user);
            return result;
        }catch(NoSuchUserException e1){
            try{
                result=r.getGroup(user);
                return result;
            }catch(NoSuchGroupException e2){
                ServiceLogger.logError(e2);
            }catch(Exception e3){
                ServiceLogger.logError(e3);
            }
        }catch(Exception e4){
            ServiceLogger.logError(e4);
        }
        return null;
    }

    public synchronized boolean isNegative(){
        return bNegative;
    }

    /**
     * With prefix "entry.0." the second permission is written under "entry.0.permission.1". Every
     * stored permission must be a PermissionImpl because of the cast.
     */
    public synchronized void save(EncodeExProperties eprops, String prefix) throws IOException{
        eprops.setProperty(prefix+"negative",bNegative);
        eprops.setProperty(prefix+"user",user);

        eprops.setProperty(prefix+"permission.count",vPermission.size());

        for(int i=0;i<vPermission.size();i++){
            eprops.setProperty(prefix+"permission."+i,((PermissionImpl)vPermission.elementAt(i)).getName());
        }

    }

    public void dump(){
        String dmpStr=""+this;

        dmpStr+=("\n"+"  user:"+user);
        dmpStr+=("\n"+"  permissions:"+vPermission);

        JDebug.INFO(dmpStr);
    }

    public synchronized void setNegativePermissions(){
        bNegative=true;
        return;
    }

    public synchronized Object clone()
    {
        // The copy shares the same Permission objects and has no realm name until setRealmName is
        // called on it.
        AclEntryImpl ncl=new AclEntryImpl(this.user);
        if(this.bNegative)ncl.setNegativePermissions();
        for(int i=0;i<vPermission.size();i++){
            ncl.addPermission((Permission)vPermission.elementAt(i));
        }
        return ncl;
    }

    /**
     * Yields the stored name only when it is set but does not resolve in the realm; otherwise
     * null.
     */
    public synchronized String getNotExistInRealmPrincipalName(){

        if(getPrincipal()==null && user!=null){
            return user;
        }
        else return null;
    }

}
