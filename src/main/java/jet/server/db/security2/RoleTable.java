package jet.server.db.security2;

import java.util.Vector;

/**
 * 角色表操作接口
 */

public interface RoleTable {

	/**
	 * Returns role names only; getAllRoles returns the full records.
	 */
	public Vector getAllRolesName();
	
	public void close();
	
	/**
	 * 向角色中添加记录
	 * @param name 角色名称
	 * @param builtin 是否是内置角色
	 * @param description 角色说明
	 * @param type 角色类型
	 * @return 角色记录
	 */
	public RoleRecord addRecord(String name, boolean builtin, String description, int type);

	/**
	 * 根据角色名称获取角色 
	 * @param name
	 * @return
	 */
	public RoleRecord getRole(String name);
	
	/**
	 * 获取所有角色
	 * @return
	 */
	public Vector getAllRoles();
	
	/**
	 * 根据角色名称删除角色
	 * @param roleName
	 * @return
	 */
	public boolean deleteRole( String roleName );
}
