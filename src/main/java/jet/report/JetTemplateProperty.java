/*
 * String property edited through a combo box whose choices come from one static Vector shared by
 * every instance.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;

public class JetTemplateProperty extends JetString {
	/**
	 * Shared by all instances and created empty here with room for ten entries.
	 */
	static Vector propertyChoices2 = new Vector(10);

	public JetTemplateProperty() {
		super();
		this.setEditorType(JetProperty.COMBO_EDITOR);
	}

	public JetTemplateProperty(JetObject root, String name) {
		super(root, name);
		this.setEditorType(JetProperty.COMBO_EDITOR);
	}

	public JetTemplateProperty(JetObject root, String name, String v) {
		super(root, name, v);
		this.setEditorType(JetProperty.COMBO_EDITOR);
	}
	
  public Vector getPropertyChoice(){
    return propertyChoices2;
  }
}
