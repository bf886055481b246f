package jet.server.db.security2;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 角色表操作接口 
 * 主要操作对象是角色之间的关系
 */
public interface RoleProfileTable {
	/**
	 * Implementations may have nothing to release.
	 */
	public void close();
	
	/**
	 * 从角色表中获取所有数据
	 * @return Hashtable 数组
	 * 数组只包括两个元素，第一个关键字是父角色名，值是角色对应的所有子角色名称组成的Vector。
	 * 第二个关键字是子角色名，值是子对父角色的Vector。
	 */
	public Hashtable[] getAllRecords();
	
	/**
	 * 向角色表中加入记录
	 * @param rolename 父角色名
	 * @param subRolename 子角色名
	 */
	public RoleProfileRecord addRecord( String rolename, String subRolename );
	
	/**
	 * 删除子角色的父角色
	 * @param subRolename
	 * @return
	 */
	public boolean deleteRecord( String subRolename );

	/**
	 * 删除角色之间的关系记录
	 * @param rolename 父角色名
	 * @param subRolename 子角色名
	 * @return
	 */
	public boolean deleteRecord(String rolename, String subRolename);
	
	/**
	 * 获取某角色的所有子角色名
	 * @param rolename
	 * @return
	 */
	public Vector getSubRoles( String rolename );
	
	/**
	 * 删除父角色的所有子角色，自身角色不被删除
	 * @param rolename
	 * @return
	 */
	public boolean deleteRecordByRoleName( String rolename );
	
	/**
	 * 获取子角色的父角色名
	 * @param rolename
	 * @return
	 */
	public Vector getParentRolesName( String rolename );
	
	/**
	 * 获得父角色的个数
	 * @param rolename
	 * @return
	 */
	public int getParentRolesCount( String rolename );
	
	/**
	 * 获得子角色的个数
	 * @param rolename
	 * @return
	 */
	public int getSubRolesCount( String rolename );
	
	/**
	 * 获取角色之间的映射关系
	 * @param rolename
	 * @param subRolename
	 * @return
	 */
	public RoleProfileRecord getRecord( String rolename, String subRolename );
}
