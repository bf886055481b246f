/*
 * One specified group: its name, an operator code whose display name comes from RangGroupBreaker,
 * and the operands the operator uses.
 */
package jet.report.ide;

import java.util.Vector;

import jet.groupengine.RangGroupBreaker;

public class SpecifiedDesc implements Cloneable{
	private java.lang.String groupName;
	private int operator;
	private Vector oprands;
	
	/**
	 * Appends the operands numbered Op1, Op2 and so on.
	 */
	public String toString(){
		String result = "SpecifiedDesc[GroupName:"+this.groupName+", Operator:"+
			RangGroupBreaker.getPresentationName(this.operator);
		for(int i=0;i<oprands.size();i++)
			result = result+" Op"+(i+1)+":"+oprands.elementAt(i);
		result = result+"]"+"\n";
		return result;
	}
	
	public SpecifiedDesc(String groupName,int operator,Vector oprands){
		this.groupName = groupName;
		this.operator = operator;
		this.oprands = oprands;
	}
	
	public Vector getOprands(){
		return this.oprands;
	}
	
	/**
	 * Operands are compared element by element in order through Vector.equals; this side's
	 * groupName must be non-null.
	 */
	public boolean equals(Object obj){
		boolean result = false;
		
		if(obj != null && obj instanceof SpecifiedDesc){
			SpecifiedDesc sd = (SpecifiedDesc)obj;
			result = (this.operator == sd.getOperator()) && 
				this.groupName.equals(sd.getGroupName()) && this.oprands.equals(sd.getOprands());
		}
		
		return result;
	}
	
	/**
	 * The copy shares the same operand Vector as this instance.
	 */
	public Object clone(){
		return new SpecifiedDesc(this.groupName,this.operator,this.oprands);
	}
	
	public int getOperator(){
		return this.operator;
	}
	
	public String getGroupName(){
		return this.groupName;
	}
}
