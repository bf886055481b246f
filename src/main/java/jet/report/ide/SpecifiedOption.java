/*
 * Holds a group panel's specified-range descriptions, whether an others group is kept, and that
 * group's name. getGroupOption fills it and setGroupOption writes it back to the panel.
 */
package jet.report.ide;

import java.util.Vector;

public class SpecifiedOption implements Cloneable{
	public boolean includeOther = false;
	
	public String othersName = null;
	
	private Vector specifiedDescs = new Vector();
	
	public String toString(){
		String result = "SpecifiedOption"+"\n"+"[\n";
		for(int i=0;i<this.specifiedDescs.size();i++){
			result = result+"     "+specifiedDescs.elementAt(i);
		}
		if(this.includeOther){
			result = result+"     "+"Other's Name:"+this.othersName;
		}
		result = result+"\n]"+"\n";
		return result;
	}
	
	/**
	 * othersName is compared only when includeOther is set, and must then be non-null on this
	 * side. The descriptions must match one for one and in order.
	 */
	public boolean equals(Object obj){
		boolean result = false;
		
		if(obj != null && obj instanceof SpecifiedOption){
			SpecifiedOption so = (SpecifiedOption)obj;
			result = this.includeOther == so.includeOther ;
			
			if(result && this.includeOther)
				result = this.othersName.equals(so.othersName);
			
			if(result){
				Vector otherDescs = so.getSpecifiedDescs();
				
				int descNum = this.specifiedDescs.size();
				
				if(descNum == otherDescs.size()){
				
					for(int i=0;result && i<descNum;i++)
						result = this.specifiedDescs.elementAt(i).equals(otherDescs.elementAt(i));
				}else result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Each description is cloned into a new Vector, but the clones still share their operand
	 * Vectors. With no descriptions, the copy keeps its own empty Vector.
	 */
	public Object clone(){
		SpecifiedOption newOP = new SpecifiedOption();
		newOP.includeOther = this.includeOther;
		newOP.othersName = this.othersName;
		int descNum = this.specifiedDescs.size();
		if(descNum >0){
			Vector descs = new Vector();
			for(int i=0;i<descNum;i++)
				descs.addElement(((SpecifiedDesc)this.specifiedDescs.elementAt(i)).clone());
				
			newOP.setSpecifiedDescs(descs);
			
			return newOP;
		}
		
		return newOP;
	}
	
	/**
	 * Returns the live Vector, so changes made through it affect this option; the setter likewise
	 * stores the given Vector without copying it.
	 */
	public Vector getSpecifiedDescs(){
		return specifiedDescs;
	}
	
	public void setSpecifiedDescs(Vector specifiedDescs){
		this.specifiedDescs = specifiedDescs;
	}
	
}
