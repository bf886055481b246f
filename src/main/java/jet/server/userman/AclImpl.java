/*
 * Holds a named access-control list of AclEntryImpl objects and persists it to a file as one
 * EncodeExProperties set under the keys "name", "entry.count" and "entry.N.*". For a User or
 * Group, the effective rights combine the entries whose user name equals the principal's name with
 * the entries of its direct parent groups, which are looked up in the realm. Within the parent
 * groups, a permission that is both granted and denied cancels out. getPermissions then lets the
 * principal's own denies remove inherited grants, and collectEffectivePermissions lets its own
 * grants remove inherited denies. setRealmName should come before load so that the loaded entries
 * can resolve their principals.
 */
package jet.server.userman;

import java.io.File;
import java.io.IOException;
import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.AclEntry;
import java.security.acl.Group;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.EncodeExProperties;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;

public class AclImpl extends OwnerImpl implements  Acl  {
    protected String  name;
    protected String  realmName;
    /**
     * Only AclEntryImpl objects may be stored here; getPermissions, getProperties, addEntry and
     * listPermissions all cast to that type.
     */
    protected Vector entrys;


    public synchronized Enumeration entries(){
        return((Vector)entrys.clone()).elements();
    }


    /**
     * True when per is in the deny set built by collectEffectivePermissions.
     */
    protected synchronized boolean checkNegativePermission(Principal p, Permission per){
        Enumeration dp = collectEffectivePermissions(p);
        do{
            if(!dp.hasMoreElements())break;
            if(per.equals(dp.nextElement()))return true;
        }while(true);
        return false;
    }

    public String toString(){
        return "AclImpl:"+hashCode()+" "+name;
    }


    public AclImpl() {
        entrys = new Vector();
    }

    public AclImpl(String name1) {
        super(null);
        entrys = new Vector();
        name = name1;
    }


    /**
     * Example: a parent group grants "read" and the user's own negative entry lists "read", so
     * getPermissions drops it and the result is false.
     */
    public synchronized boolean checkPermission( Principal  principal, Permission permission ){

        for(Enumeration per=getPermissions(principal);per.hasMoreElements();) {
            Permission rp=(Permission)per.nextElement();
            if(permission.equals(rp))return true;
        }

        return false;
    }

    public synchronized void setRealmName(String s){
        realmName=s;
    }

    public synchronized String getRealmName(){
        return realmName;
    }

    /**
     * Returns false when the file does not exist or reading it throws IOException. Loaded entries
     * are appended to the existing ones, and each entry receives the current realmName before its
     * keys are read.
     */
    public synchronized boolean load(String filename)
    {
        boolean result=false;
        File f=new File(filename);
        if(f.exists() == false)return result;
        try{
            EncodeExProperties eprops=new EncodeExProperties();
            eprops.load(f);
            result=true;

            this.name=eprops.getProperty("name","");

            int entryCount=eprops.getProperty("entry.count",0);

            // For i = 0 the entry reads "entry.0.negative", "entry.0.user" and so on, matching
            // what getProperties writes.
            for(int i=0;i<entryCount;i++){
                AclEntryImpl entry=new AclEntryImpl();
                entry.setRealmName(realmName);
                entry.load(eprops,"entry."+i+".");
                entrys.addElement(entry);
            }

        }catch(java.io.IOException e){
            result=false;
        }

        return result;
    }


    public synchronized boolean removeEntry(Principal p,AclEntry acle)
        throws NotOwnerException{

        // Vector.contains uses equals, and AclEntryImpl does not override it, so for these entries
        // only the identical object is found and removed.
        if(entrys.contains(acle)==false)return false;
        entrys.removeElement(acle);

        Principal acln=acle.getPrincipal();
        for(int i=0;i<entrys.size();i++){
            AclEntry cl=(AclEntry)entrys.elementAt(i);
            Principal clp=cl.getPrincipal();
            if(clp == acln)return true;
        }

        return true;

    }

    /**
     * An I/O failure is rethrown as an unchecked exception, so the caller sees that the save failed.
     */
    public synchronized void save(String filename){
        // Writes the full property set built by getProperties, with an empty header.
        try{
            getProperties().save(filename,"");
        }catch(IOException e){
            throw new RuntimeException(e);
        }


    }



    /**
     * Any lookup failure yields null instead of an exception.
     */
    public synchronized Realm getRealm(){
        try{
            return Realm.get(realmName);
        }catch(Exception e){
            return null;
        }
    }

    /**
     * Example: parents deny {read, write}, the own entries grant {write} and deny {exec}, so the
     * result is {exec, read}. Principals that are neither Group nor User get null.
     */
    private synchronized Enumeration collectEffectivePermissions(Principal p)
    {
        if (((p instanceof Group)) || ((p instanceof User)) ){
            Vector pgrants=new Vector();
            Vector pdenies=new Vector();
            Vector grants=new Vector();
            Vector denies=new Vector();

            getParentGroupPermissions(p,pgrants,pdenies);

            getPermissions(p,grants,denies);

            // own grants override denies inherited from parent groups
            for(int i=0;i<grants.size();i++){
                Object o=grants.elementAt(i);
                if(pdenies.contains(o))pdenies.removeElement(o);
            }

            for(int i=0;i<pdenies.size();i++){
                Object o=pdenies.elementAt(i);
                denies.addElement(o);
            }

            // If an own deny equals an inherited one, the permission appears twice.
            return denies.elements();
        } else {
            return null;
        }
    }


    public synchronized void setName(Principal p,String s) throws NotOwnerException{
        name=s;
    }

    public String getName(){
        return name;
    }

    /**
     * Builds a new property set on each call; entry i is written under the prefix "entry.i.".
     */
    public synchronized EncodeExProperties getProperties() throws IOException{

        EncodeExProperties eProps=new EncodeExProperties();

        eProps.setProperty("name",name);

        eProps.setProperty("entry.count",entrys.size());

        for(int i=0;i<entrys.size();i++){
            AclEntryImpl cl=(AclEntryImpl)entrys.elementAt(i);
            cl.save(eProps,"entry."+i+".");
        }

        return eProps;
    }


    /**
     * Example: parents grant {read, write}, the own entries grant {exec} and deny {write}, so
     * write is removed from the inherited grants and the result is {exec, read}. Principals that
     * are neither Group nor User get null.
     */
    public synchronized Enumeration getPermissions(Principal p){

        if (((p instanceof Group)) || ((p instanceof User)) ){

            Vector pgrants=new Vector();
            Vector pdenies=new Vector();
            Vector grants=new Vector();
            Vector denies=new Vector();

            getParentGroupPermissions(p,pgrants,pdenies);

            getPermissions(p,grants,denies);

            // own denies override grants inherited from parent groups
            for(int i=0;i<denies.size();i++){
                Object o=denies.elementAt(i);
                if(pgrants.contains(o))pgrants.removeElement(o);
            }

            for(int i=0;i<pgrants.size();i++){
                Object o=pgrants.elementAt(i);
                grants.addElement(o);
            }
            return grants.elements();
        } else {
            return null;
        }
    }

    /**
     * Looks only at direct parents, because the private getPermissions reads only entries named
     * after each parent and does not recurse. The union skips duplicates. If a realm or group
     * lookup throws, the exception is swallowed, and gs and ds keep what had been gathered so far
     * without the cancellation step below.
     */
    private void getParentGroupPermissions(Principal p,Vector gs,Vector ds){

        gs.removeAllElements();
        ds.removeAllElements();

        try{
            Vector parentName;
            if (p instanceof Group){
                // The casts require parents to be read from GroupImpl or UserImpl instances.
                parentName=((GroupImpl)p).getParentGroups();
            }else{
                parentName=((UserImpl)p).getParentGroups();
            }

            Realm r=Realm.get(realmName);

            Vector ggs=new Vector();
            Vector gds=new Vector();
            for(int i=0;i<parentName.size();i++){
                Group grp=(GroupImpl)r.getGroup((String)parentName.elementAt(i));
                // ggs and gds are reused across parents, and getPermissions clears them first, so
                // each pass sees only this parent's entries.
                this.getPermissions(grp,ggs,gds);

                for(int j=0;j<ggs.size();j++){
                    Object o=ggs.elementAt(j);
                    if(!gs.contains(o))gs.addElement(o);
                }

                for(int j=0;j<gds.size();j++){
                    Object o=gds.elementAt(j);
                    if(!ds.contains(o))ds.addElement(o);
                }

            }

            // drop permissions that are both granted and denied by parent groups
            for(int i=gs.size()-1;i>=0;i--){
                Object o=gs.elementAt(i);
                if(ds.contains(o)){
                    gs.removeElement(o);
                    ds.removeElement(o);
                }
            }

        }catch(NoSuchRealmException e){

        }catch(BadRealmException e){

        }catch(NoSuchGroupException e){

        }

    }

    /**
     * Collects permissions only from entries whose stored user string equals p.getName(). Negative
     * entries feed ds and the others feed gs, after both vectors are cleared.
     */
    private void getPermissions(Principal p,Vector gs,Vector ds){
        gs.removeAllElements();
        ds.removeAllElements();

        Enumeration clenum=entries();
        while(clenum.hasMoreElements()){
            AclEntryImpl acle=(AclEntryImpl)clenum.nextElement();
            if(!acle.user.equals(p.getName()))continue;
            Vector target=null;
            if(acle.isNegative()){
                target=ds;
            }else{
                target=gs;
            }
            Enumeration per=acle.permissions();
            while(per.hasMoreElements()){
                target.addElement(per.nextElement());
            }
        }

    }


    /**
     * Allows at most one positive and one negative entry per principal. A second entry with the
     * same sign returns false. Principals are compared with != after realm resolution, so only the
     * same object, or null for both, counts as a match.
     */
    public synchronized boolean addEntry( Principal  principal, AclEntry entry ) throws NotOwnerException {
        if(entry==null)return false;

        boolean theNegative=entry.isNegative();
        Principal thePrincipal=entry.getPrincipal();

        for(int i=0;i<entrys.size();i++){
            AclEntryImpl cl=(AclEntryImpl)entrys.elementAt(i);
            Principal pl=cl.getPrincipal();
            if(pl!=thePrincipal)continue;
            boolean neg=cl.isNegative();
            if(neg==theNegative){
                return false;
            }
        }

        ((AclEntryImpl)entry).setRealmName(realmName);
        entrys.addElement(entry);
        return true;
    }



    /**
     * Builds one line per principal, for example "[admins]:  read;-write;". Names of non-User
     * principals are bracketed, and denied permissions are prefixed with "-". Entries whose
     * principal does not resolve are skipped, and the line order follows Hashtable iteration,
     * which is unspecified.
     */
    public String listPermissions(){

        Hashtable permStringTab=new Hashtable();

        Enumeration clenum=entries();
        while(clenum.hasMoreElements()){
            AclEntryImpl acle=(AclEntryImpl)clenum.nextElement();
            Principal currentPrincipal=acle.getPrincipal();

            if(currentPrincipal==null)continue;

            String theKey=currentPrincipal.getName();

            if(!(currentPrincipal instanceof User))theKey="["+theKey+"]";

            if(!permStringTab.containsKey(theKey)){
                permStringTab.put(theKey,theKey+":  ");
            }

            String permstr=(String)permStringTab.get(theKey);

            Enumeration per=acle.permissions();
            while(per.hasMoreElements()){
                PermissionImpl perm=(PermissionImpl)per.nextElement();
                if(acle.isNegative())permstr+="-";
                permstr+=perm.getName()+";";
            }
            permStringTab.put(theKey,permstr);

        }

        String permString="";
        Enumeration permEnum=permStringTab.elements();
        while(permEnum.hasMoreElements()){
            permString+=(String)permEnum.nextElement()+System.getProperty("line.separator");
        }

        return permString;

    }

}
