/*
 * Works out one user's row-level (RLS) and column-level (CLS) policies under one JetAcl, taking
 * each from the ACL's "visible" policy permission (type 1 for RLS, 2 for CLS). Each constructor
 * picks a loader by how the user is given: a SecurityContext goes to loadFromContext, a
 * SecurityData with a name goes to loadFromSecurityData, and a bare name goes to loadRlsPolicy.
 * The database constructors first look the ACL up by resource name. Every loader sets validRls and
 * validCls from the ACL before filling rlsPolicy and clsPolicy, and the CLS query methods then
 * read those fields and refuse to answer while CLS is disabled.
 */
package jet.acl;

import java.security.acl.NotOwnerException;
import java.util.Vector;

import jet.JResource;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAclImpl;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;
import jet.universe.JetUAcl;
import jet.universe.JetUDatabase;
import jet.universe.exception.SecurityEntryException;

/**
 * 权限保持类。该类是用户信息与JetAcl的一个结合类，给出一个用户，用户在某个Acl下的一组权限。
 * 用户可以由用户名、SecurityContext或者SecurityData给出。同时给出Acl对象和用户，调用getRLSPolicy和getCLSPolicy方法
 * 将获得RLS和CLS的JPolicy.
 */
public class PermissionManager
{
    /**
     * Null until a loader finds a permission; it also stays null when the ACL is null, both policy
     * kinds are disabled, the user is not found or no "visible" permission exists.
     */
    private JPolicy rlsPolicy = null;
    private JPolicy clsPolicy = null;
    /**
     * Copied from the ACL by the loaders; they stay false after the no-argument constructor or
     * when the ACL is null, so the CLS query methods throw in those cases.
     */
    private boolean validRls = false;
    private boolean validCls = false;
    
    public PermissionManager()
    {
    }

    /** 使用SecurityContext描述用户。*/
    public PermissionManager(JetAcl securityData, SecurityContext user)
        throws JPermissionLinkException, JPolicyLinkException, NotOwnerException
    {
        loadFromContext(securityData, user);
    }

    /** 使用SecurityData描述用户。*/
    public PermissionManager(JetAcl securityData, String user, SecurityData securityInfo)
        throws JPermissionLinkException, JPolicyLinkException,NotOwnerException
    {
        loadFromSecurityData(securityData, user, securityInfo);
    }

    /** 按用户名从Acl中取得用户。*/
    public PermissionManager(JetAcl securityData, String user)
        throws JPermissionLinkException, JPolicyLinkException,NotOwnerException
    {
        loadRlsPolicy(securityData, user);
    }

    /** 使用SecurityContext描述用户，Acl按资源名从数据库中取得。*/
    public PermissionManager(JetUDatabase db, String defName, SecurityContext securityInfo) 
        throws SecurityEntryException,
               NotOwnerException,
               JPermissionLinkException,
               JPolicyLinkException
    {
        // A missing resource name is reported as SecurityEntryException rather than left to the
        // loader, whose null-ACL guard would otherwise silently leave both policies empty.
        JetUAcl acl = db.getAclByResourceName(defName);
        if( acl == null )
            throw new SecurityEntryException(JResource.getMessage("CAT_SECURITY_NOT_FOUND",defName));
        
        loadFromContext(acl.getAcl(),securityInfo);        
    }
    
    public PermissionManager(JetUDatabase db, String user, String defName, SecurityData securityInfo) 
        throws SecurityEntryException,
               NotOwnerException,
               JPermissionLinkException,
               JPolicyLinkException
    {
        JetUAcl acl = db.getAclByResourceName(defName);
        if( acl == null )
            throw new SecurityEntryException(JResource.getMessage("CAT_SECURITY_NOT_FOUND",defName));
        
        loadFromSecurityData(acl.getAcl(),user,securityInfo);        
    }

    public PermissionManager(JetUDatabase db, String user, String defName) 
        throws SecurityEntryException,
               NotOwnerException,
               JPermissionLinkException,
               JPolicyLinkException
    {        
        JetUAcl acl = db.getAclByResourceName(defName);
        if( acl == null )
            throw new SecurityEntryException(JResource.getMessage("CAT_SECURITY_NOT_FOUND",defName));
        
        loadRlsPolicy(acl.getAcl(),user);
    }
    
    /** 判断用户是否为该Acl的管理员。*/
    public static boolean isAdmin(JetAcl acl, String user)
    {
        // Static helpers ask the ACL directly and build no policies; a null acl throws
        // NullPointerException.
        return acl.isAdminUser(user);
    }

    public static boolean isAdmin(JetAcl acl, String user, SecurityData securityInfo)
    {                
        return acl.isAdminUser(user,securityInfo);
    }

    public static boolean isAdmin(JetAcl acl, SecurityContext securityInfo)
    {
        return acl.isAdmin(securityInfo);
    }
    
    public boolean isValidRLS()
    {
        return validRls;
    }
    
    
    /** 从SecurityData中加载，要指明是哪个用户*/
    private void loadFromSecurityData(JetAcl acl, String user, SecurityData securityInfo) 
        throws JPermissionLinkException, JPolicyLinkException,NotOwnerException
    {        
        // A null ACL returns at once, so both flags stay false and both policies stay null.
        if( acl == null )
            return;
   
        validRls = acl.isValidRLS();
        validCls = acl.isValidCLS();
        // When neither kind is enabled nothing is computed and both policies stay null.
        if( !validRls && !validCls )
            return;
                
        JPolicy userRls = null;
        JPolicy roleRls = null;
        
        JPolicy userCls = null;
        JPolicy roleCls = null;
        
        JAclImpl aclImpl = null;
        JPermissionImpl per = null;
        
        //从SecurityData中的用户取得的权限。策略类型1为RLS，2为CLS。
        BaseUser usr = securityInfo.getUser(user);
        // A user absent from securityInfo skips the user part, so only the ACL's own source-type-1
        // user below can supply policies.
        if(usr != null)
        {        
            // The integer passed to createAclImpl differs between the loaders (1 here, 2 below, 0
            // in the other two loaders).
            aclImpl = acl.createAclImpl(usr,securityInfo,1);                                
            if(validRls)
            {
                per = (JPermissionImpl)aclImpl.getPolicyPermission(usr,
                                                                   "visible",
                                                                   1);    
                if( per != null )
                    userRls = per.getPolicy();                        
            }
            
            if(validCls)
            {
                per = (JPermissionImpl)aclImpl.getPolicyPermission(usr,
                                                                   "visible",
                                                                   2);                    
                if(per != null)
                    userCls = per.getPolicy();
            }
        }

        //来源类型为1的Acl用户的权限，与上面的权限合并。
        JetUser sourceUser = (JetUser)acl.getUser(user);
        // Only an ACL user whose source type is 1 adds a second set of policies; any other source
        // type or a missing user leaves roleRls and roleCls null.
        if(sourceUser != null && sourceUser.getSourceType() == 1 )
        {                        
            // Reuses aclImpl, this time built with the ACL itself as the security data source.
            aclImpl = acl.createAclImpl(sourceUser,acl,2);                                                
            if(validRls)
            {
                per = (JPermissionImpl)aclImpl.getPolicyPermission(sourceUser,
                                                                   "visible",
                                                                   1);          
                if( per != null )                                                      
                    roleRls = per.getPolicy();                        
            }
            
            if(validCls)
            {
                per = (JPermissionImpl)aclImpl.getPolicyPermission(sourceUser,
                                                                   "visible",
                                                                   2);
                if( per != null )                      
                    roleCls = per.getPolicy();
            }
        }
            
        // Merging: a user policy is unioned with the role policy even when the role policy is
        // null; with no user policy the role policy is used alone and may be null.
        if(validRls)
        {
            if(userRls != null)
                rlsPolicy = userRls.union(roleRls);
            else
                rlsPolicy = roleRls;
        }
            
        if(validCls)
        {
            if(userCls != null)
                clsPolicy = userCls.union(roleCls);
            else
                clsPolicy = roleCls;
        }
    }   
    
    
    /** 按用户名从Acl中取得用户，并加载RLS和CLS策略。
     */
    private void loadRlsPolicy(JetAcl acl, String user)
        throws JPermissionLinkException, JPolicyLinkException,NotOwnerException
    {
        // Despite the name, this loader fills both the RLS and the CLS policy, from a single
        // source with no union.
        if( acl == null )
            return;
        
        validRls = acl.isValidRLS();
        validCls = acl.isValidCLS();
        if( !validRls && !validCls )
            return;

        BaseUser u = acl.getUser(user);
        // An unknown user returns after the flags are set, so a flag can be true while its policy
        // is null; isDenyAllColumns then returns true.
        if( u == null )
            return ;
        
        // The ACL again serves as its own security data source.
        JAclImpl aclImpl = acl.createAclImpl(u, acl, 0);
        
        if(validRls)
        {
            JPermissionImpl per = (JPermissionImpl)aclImpl.getPolicyPermission(u,
                                                                               "visible",
                                                                               1);
            if( per != null )                                                                                                                                                    
                rlsPolicy = per.getPolicy();
        }
        
        if(validCls)
        {
            JPermissionImpl per = (JPermissionImpl)aclImpl.getPolicyPermission(u,
                                                                               "visible",
                                                                               2);                    
            if( per != null )
                clsPolicy = per.getPolicy();
        }
    }  

    /** 通过SecurityContext描述用户来创建*/
    private void loadFromContext(JetAcl acl, SecurityContext securityInfo)                    
        throws JPermissionLinkException, JPolicyLinkException, NotOwnerException
    {   
        // Same null-ACL and disabled-kind guards as the other loaders.
        if( acl == null )
            return;
   
        validRls = acl.isValidRLS();
        validCls = acl.isValidCLS();
        if( !validRls && !validCls )
            return;
                
        JPolicy rls = null;
        JPolicy cls = null;

        // Wraps the context so the ACL can resolve its user and roles through the SecurityData
        // interface.
        SecurityContextAdapter data = new SecurityContextAdapter(securityInfo);
        JAclImpl aclImpl = null;
        JPermissionImpl per = null;
        
        //从SecurityContext中的用户取得的权限。
        BaseUser usr = data.getUser(securityInfo.getUserName());
        
        int condCheck = 0;
        
        // usr comes from the adapter, which only knows the context's own user.
        aclImpl = acl.createAclImpl(usr,data,condCheck);                                
        if(validRls)
        {
            per = (JPermissionImpl)aclImpl.getPolicyPermission(usr,
                                                               "visible",
                                                               1);    
            if( per != null )
                rls = per.getPolicy();                        
        }
        
        if(validCls)
        {
            per = (JPermissionImpl)aclImpl.getPolicyPermission(usr,
                                                               "visible",
                                                               2);
            if( per!= null )                    
                cls = per.getPolicy();
        }
        
        // Fields are written only for enabled kinds; a disabled kind keeps its null policy.
        if(validRls)
            rlsPolicy = rls;
        if(validCls)    
            clsPolicy = cls;        
    }

    //是否启用了列级权限(CLS)。
    public boolean isValidCLS()
    {
        return validCls;
    }
    
    /** 是否是允许访问所有的列。*/
    public boolean isAllowAllColumns()
        throws ACLException
    {
        // Disabled CLS, including after the no-argument constructor, is an error rather than a
        // false answer.
        if( !validCls )
            throw new ACLException("The permission is not valid.");
        // No policy means not allow-all; only JetCLSPolicy and JCLSPolicyCalculator are asked, and
        // any other type also answers false.
        if(clsPolicy == null)
            return false; 
        if(clsPolicy instanceof JetCLSPolicy)
            return ((JetCLSPolicy)clsPolicy).isAllowAll();
        if(clsPolicy instanceof JCLSPolicyCalculator)
            return ((JCLSPolicyCalculator)clsPolicy).isAllowAll();
        return false;
    }
    
    /** 是否是拒绝访问所有的列。*/
    public boolean isDenyAllColumns()
        throws ACLException            
    {
        if( !validCls )
            throw new ACLException("The permission is not valid.");
        // Mirror of isAllowAllColumns: a null policy or an unknown policy type counts as deny-all.
        if(clsPolicy == null)
            return true;
        if(clsPolicy instanceof JetCLSPolicy)
            return ((JetCLSPolicy)clsPolicy).isDenyAll();
        if(clsPolicy instanceof JCLSPolicyCalculator)
            return ((JCLSPolicyCalculator)clsPolicy).isDenyAll();
        return true;
    }

    /**
     * Returns the subset of allColumns the user may not see; in several branches the argument
     * Vector itself is returned, so a caller that changes the result also changes its input.
     */
    public Vector getDeniedColumns(Vector allColumns)
        throws ACLException
    {
        // Shadows the field; the field is read as this.clsPolicy below.
        JetCLSPolicy clsPolicy = null;
        
        if( !validCls )
            throw new ACLException("The permission is not valid.");
        
        // No CLS policy denies every column.
        if(this.clsPolicy == null)
            return allColumns;
        
        Vector result = new Vector();
        
        if(this.clsPolicy instanceof JetCLSPolicy)
        {
            clsPolicy = (JetCLSPolicy)(this.clsPolicy);
            // A denied policy denies every column; allow-all denies none and returns the fresh
            // empty result.
            if(clsPolicy.isDenied())    
                return allColumns;
            if(clsPolicy.isAllowAll())
                return result;
            else
                return JCLSPolicyCalculator.subtractColumns(allColumns,
                    JCLSPolicyCalculator.toUpperCase(clsPolicy.getColumns()));
        }
        
        if(this.clsPolicy instanceof JCLSPolicyCalculator)
        {
            // A calculator holds separate allowed and denied policies, either of which may be
            // null.
            JCLSPolicyCalculator policyCalculator = (JCLSPolicyCalculator)(this.clsPolicy);
            JetCLSPolicy allowPolicy = policyCalculator.getAllowedPolicy();
            JetCLSPolicy deniedPolicy = policyCalculator.getDeniedPolicy();
            // Without an allowed policy every column is denied, whatever the denied policy says.
            if(allowPolicy == null)
                 return allColumns;  
            // Allow-all case: no denied policy gives an empty result, deny-all gives every column,
            // otherwise the denied columns are those of allColumns that also appear in the denied
            // list.
            if(allowPolicy.isAllowAll())
            {
                if(deniedPolicy == null)
                    return result;
                if(deniedPolicy.isDenyAll())
                    return allColumns;
                else
                    return JCLSPolicyCalculator.intersectColumns(allColumns,                        
                        JCLSPolicyCalculator.toUpperCase(deniedPolicy.getColumns())); 
            }
            else 
            {
                // Allowed list only: everything outside the allowed columns is denied.
                if(deniedPolicy == null)
                    return JCLSPolicyCalculator.subtractColumns(allColumns,
                            JCLSPolicyCalculator.toUpperCase(allowPolicy.getColumns()));
                else
                {
                    // With both lists, denied is allColumns minus ((allColumns intersected with
                    // allowed) minus denied); read as set operations, a column named in both lists
                    // ends up denied, for example allowed [A,B] and denied [B] over [A,B,C] leaves
                    // only A visible.
                    if(deniedPolicy.isDenyAll())
                        return allColumns;
                    else
                        return JCLSPolicyCalculator.subtractColumns(allColumns,
	                        JCLSPolicyCalculator.subtractColumns(JCLSPolicyCalculator.intersectColumns(allColumns,
	                            JCLSPolicyCalculator.toUpperCase(allowPolicy.getColumns())),
	                                JCLSPolicyCalculator.toUpperCase(deniedPolicy.getColumns())));
                }   
            }
        }
        // Any other policy type denies all columns.
        return allColumns;
    }

    public JetPolicy getRLSPolicy()
    {
        // Null when RLS is disabled or nothing was loaded; the cast expects any loaded or unioned
        // RLS policy to be a JetPolicy.
        return (JetPolicy)(rlsPolicy);
    }

    public JPolicy getCLSPolicy()
    {
        // When set, this is what the CLS query methods inspect, checking for JetCLSPolicy or
        // JCLSPolicyCalculator.
        return clsPolicy;
    }
}
