package jet.universe;

import java.io.File;

import jet.JResource;
import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;

/**
 * <b>概要说明：</b><BR>
 * JetUUserDefinedClassNode 是User Defined Class的类节点实体类
 * 
 * <b>功能描述：</b><BR>
 * JetUClassTreeNode的子类，实现了对class文件的管理
 * 
 * <b>使用示例：</b><BR>
 * 
 * 
 * <b>设计思想：</b><BR>
 * 无
 * 
 * <b>注意：</b><BR>
 * 无
 * 
 * 
 */
public class JetUUserDefinedClassNode extends JetUClassTreeNode {

	/**
	 * 构造函数
	 */
	public JetUUserDefinedClassNode() {
	}

	public JetUUserDefinedClassNode(String aName, String aDesc) {
		super(aName, aDesc);
	}

	public String getInstancePrefix() {
		return "UserDefinedClassNode";
	}

	/**
	 * <b>动作说明：</b><BR>
	 * 保存jcls文件<BR>
	 * <b>功能描述：</b><BR>
	 * 
	 * @return
	 */
	boolean saveToJcls(StringBuffer err)
	{
		boolean bSuccess = false;

		ReportLoader reportLoader = new ReportLoader();

		String strJclsFilePath = null;

		// new file to open
		ObjectInfo objInfo = getObjectInfo(err);
		strJclsFilePath = getPath();

		if ((strJclsFilePath != null) && (objInfo != null)) {
			try {
				// The name is appended to getPath() directly, so the path must already end with a
				// separator.
				strJclsFilePath += getName() + ".jcls";
				reportLoader.save(objInfo.getObject(), getName(),
						strJclsFilePath);
				bSuccess = true;
			} catch (WriteFailureException e) {
				err.append(e.getMessage());
			}
		}
		// Returns false with no message when either the path or the object info is missing.
		return bSuccess;
	}

	/**
	 * <p>
	 * 修改名称时，删除旧的jcls文件并保存新的jcls文件
	 * </p>
	 * 
	 * @param newID
	 * @param err
	 * @return
	 */
	public boolean ChangeName(String newID, StringBuffer err) {
		boolean success = true;
		File f = new File(getFullJetcFile());
		// File.delete returns false when the old file is missing or cannot be removed. The name
		// then stays unchanged and nothing is saved.
		success = f.delete();
		if (success) {
			setName(newID);
			// The new file is written under the new name, so setName must come first.
			success = saveClass(err);
		}
		return success;
	}

	/**
	 * <p>
	 * 类树节点对应的jcls路径
	 * </p>
	 * 
	 * @return
	 */
	public String getPath() {
		return getUnvPath();
	}

	/**
	 * to execute the JetC Beans to generate the .jcls.
	 * 編集されたclassesをjclsファイルに保存します。
	 * 
	 * @param err
	 *            error msg container
	 * @return
	 */
	public boolean saveClass(StringBuffer err) {
		return saveClass(getPath(), err);
	}

	/**
	 * to execute the JetC Beans to generate the .jcls.
	 * 把editing中的class保存成jcls文件
	 * 
	 * @param err
	 *            error msg container
	 * @return
	 */
	public boolean saveClass(String path, StringBuffer err) {
		boolean bSuccess = true;

		ReportLoader reportLoader = new ReportLoader();

		ObjectInfo objInfo = null;
		File f = null;

		// This message is appended on every call, so err is not empty even on success.
		err.append(JResource.getMessage("CAT_94"));

		String strRpxFilePath = path;

		// new file to open
		objInfo = getObjectInfo(err);

		if (objInfo == null) {
			bSuccess = false;
		} else {
			f = new File(strRpxFilePath, getName() + ".jcls");
			if (f == null) {
				err.append(JResource.getMessage("CAT_21", strRpxFilePath));
				bSuccess = false;
			} else {
				if (objInfo == null) {
					err.append(JResource.getMessage("CAT_22", getName()));
					bSuccess = false;
				} else {
					String strJclsFilePath = f.getPath();
					try {
						reportLoader.save(objInfo.getObject(), getName(),
								strJclsFilePath);
					} catch (WriteFailureException e) {
						err.append(e.getMessage());
						bSuccess = false;
					}
				}
			}
		}

		return bSuccess;
	}

	/**
	 * <p>
	 * 构造用于显示的名称
	 * </p>
	 * User Classクラスノード名前
	 */
	public String toString() {
		return "User Class :" + super.toString();
	}

	/**
	 * <p>
	 * オブジェクトのインスタンスにセットする
	 * </p>
	 * 
	 * @param jetCObjImp
	 */
	public void setInstance(JetObject jetCObjImp) {
		if (this.objInfo == null) {
			objInfo = new ObjectInfo(jetCObjImp, null);

		} else {
			// ObjectInfo is rebuilt only when a different instance is set. Setting the same
			// instance keeps the existing info.
			if ((objInfo.getObject() != jetCObjImp)) {
				// 有重新赋值时重新组成objinfo
				objInfo = new ObjectInfo(jetCObjImp, null);
			}
		}

	}
}
