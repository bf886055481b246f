package jet.server.api;

import java.util.Vector;

/**
 * SecurityContext接口，查询用户的其他信息。
 */
public interface SecurityContext
{
	/**
	 * 查询用户具有的role
     * @return 用户具有的role组成的Vector
     */
    public Vector getRoles();
    
    /**
	 * 查询用户问候语
     * @return 用户问候语
     */
	public String getSalutation();
	
	/**
	 * 查询用户邮件地址
     * @return 用户邮件地址
     */
	public String getEmail();
	
	/**
	 * 查询用户名
     * @return 用户名
     */
	public String getUserName();

}
