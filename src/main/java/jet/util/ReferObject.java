/*
 * Identifies a referenced object by name and type; two instances are equal when both match.
 */
package jet.util;

public class ReferObject {
	String name = null;
	int type = -1;
	
	public ReferObject(String name,int type){
		this.name = name;
		this.type = type;
	}

	public boolean equals(Object obj) {
		if(obj != null && obj instanceof ReferObject){
			ReferObject refObj = (ReferObject) obj;
			// name must be non-null on this side, since equals is called on it.
			if(name.equals(refObj.name)
					&& type == refObj.type){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			return false;
		}
	}

	/**获取引用对象名称
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**获取引用类型,参见ReferRelationConstants类中的类型定义
	 * @return
	 */
	public int getType() {
		return type;
	}

}
