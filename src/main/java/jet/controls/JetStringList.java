/*
 * A string property edited through a combo editor; the vector given to setList becomes its choice
 * list in place of JetString's own choices.
 */
package jet.controls;

import java.util.Vector;

import jet.convert.StringListInfo;

public class JetStringList extends JetString implements StringListInfo{
	Vector list;
	public JetStringList(){
		super();
		editorType=COMBO_EDITOR;
	}
	public JetStringList(JetObject owner, String name){
		super(owner,name);
		editorType=COMBO_EDITOR;
	}
	public JetStringList(JetObject owner, String name, String def){
		super(owner,name,def);
		editorType=COMBO_EDITOR;
	}	
	public Vector getList(){
		return list;
	}
	public void setList(Vector v){
		list=v;
	}

	public Vector getPropertyChoice(){
		return list;
	}
	/**
	 * Fires no change event and affects get only while the property is null.
	 */
	public void setDefault(String value){
		defaultValue=value;
	}

}
