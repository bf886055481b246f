package jet.server.userman;

import java.security.Principal;

import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchUserException;

/**
* <p>User表示用户，负责验证以及维护用户信息。</p>
*/
public interface User extends Principal {
	/**
	 * 获得用户的属性值
	 */
	Object getAttribute(String attributeName);
	
	/**
	 * 获得用户的属性值
	 */
	Object[] getAttributes(String[] attributeNames);
	
	/**
	 * 设置用户的属性基
	 */
	void setAttributes(String[] attributeNames,
			Object[] attributeValues);
	
	/**
	 * 获得用户所属的安全域
	 */
	Realm getRealm();
	
	/**
	 * 获得用户特定安全域的验证信息，通常为用户密码信息
	 */
	Object getAuthInfo() throws NoSuchUserException;
	
	/**
	 * 设置用户特定安全域的验证信息，通常为用户的密码信息
	 */
	void setAuthInfo(Object userInfo) throws BadRealmException;
}
