/*
 * Records one reference from a source object, given by owner, name and type, to a target given by
 * name and type, and formats it as one tab-separated, newline-terminated line.
 */
package jet.util;

/**
 * 引用关系: 源对象(所有者,名称,类型)到目标对象(名称,类型)的引用
 */
public class ReferRelation extends ReferRelationConstants {
	String sourceOwner = null;
	String sourceName = null;
	String targetName = null;
	int sourceType = -1;
	int targetType = -1;
	
	public String toString(){
		// Types print as their names from refTypeDesc, or as "null" for a code it does not know.
		return sourceOwner + " " + '\t' + " " + sourceName + "[" + refTypeDesc(sourceType) + "]" + " " + '\t' + '\t' + "=>" + '\t' + '\t' + targetName + "[" + refTypeDesc(targetType) + "]" + " " + "\n"; 
	}
	
	public ReferRelation(String sourceOwner,String sourceName,int sourceType,
			String targetName,int targetType){
		this.sourceOwner = sourceOwner;
		this.sourceName = sourceName;
		this.sourceType = sourceType;
		this.targetName = targetName;
		this.targetType = targetType;
	}
}
