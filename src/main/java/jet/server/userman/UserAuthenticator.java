package jet.server.userman;

import java.util.Enumeration;

import jet.server.api.UserMailList;

/**
* <p>UserAuthenticator验证用户信息。</p>
*/
public interface UserAuthenticator{
	/**
	 * accessType values for getAuditState.
	 */
	public final static int ACCESS=0, MANAGE=1;
	
		/**
	 * 通过用户进行访问或管理的的验证
	 * 如果是认证用户,而且该次访问需要审计,返回true
	 * 如果是非ACL明确要求需要审计的操作,返回审计的默认值
	 * 其他情况均返回false
	 * @param realmName 域名
	 * @param userPrincipalName 用户Principal名称,第一个为认证用户,余下是ACL中的Principal
	 * @param accessType 访问类型(ACCESS 或 MANAGE)
	 * @param accept 不是ACL明确要求需要审计时,要返回的默认值
	 */
	public boolean getAuditState(String realmName,String userPrincipalName,int accessType,boolean accept);
	
	/**
	 * 更改用户的密码
	 * @return 五个值分别表示不同含义
	 * "",如果走到了最后修改了密码
	 * no-such-realm,表示所请求的域不存在
	 * invalid-pwd,表示域名,用户名可以验证通过,但用户原口令验证不通过
	 * invalid-username,表示域名,用户名验证不通过
	 * pwd-short,口令长度小于五个字符
	 */
	public String changePassword(String realmName,String userName,String oldPwd,String newPwd,String newRepeat);
	
	/**
	 * 判断是否是有效管理员用户
	 */
	public boolean isValidAdminUser(String realmName,String userName,String password);
	
	/**
	 * 得到指定域,指定用户的口令(如果不需要提供该功能,可以在该函数中直接返回null)
	 */
	public String getPassword(String realmName,String userName);
	
	/**
	 * 得到简单服务器安全域列表
	 */
	public Enumeration getRealmNames();
	
	/**
	 * 获得用于通知的邮件列表
	 */
	public UserMailList getMailList();
	
	/**
	 * 判断用户或者用户所属的群是否能够执行特定权限（通过HTTP使用)
	 */
	public boolean isPermissionOk(String realmName,String userName,String resourceName,String permissionName);
		
	/**
	 * 判断用户或者用户所属的群是否能够执行特定权限
	 */
	public boolean isPermissionOk(String realmName,String userName,String url,int reqMethod,String authMethod);
	
	/**
	 * 用于判断用户是否登录成功
	 */
	public boolean isValidUser(String realmName,String userName,String password);
	
	/**
	 * 获得安全域中用户名列表
	 */
	public Enumeration getUserNames(String realmName);
}
