/*
 * A Vector of condition rows, plus a combo box preset to AND that offers the operators shared
 * statically by every group, and a label for the group title.
 */
package guitools.psql;

import guitools.PopComboBox;

import java.awt.Label;
import java.util.Vector;

import jet.JResource;
import jet.util.AwtTreeIterater;

class SCGroup extends Vector {
	static String groupTitle = JResource.getMessage("PSQL_SCP_9");
	static Vector operators = new Vector();
	PopComboBox operatorBox = new PopComboBox(operators);
	java.awt.Label label = new java.awt.Label();

	static {
		operators.addElement("AND");
		operators.addElement("OR");
		operators.addElement("AND NOT");
		operators.addElement("OR NOT");
	}

	SCGroup() {
		operatorBox.setText("AND");
	}

	/**
	 * After dispose the operator box is null, so the group must not be laid out again.
	 */
	void dispose() {
		AwtTreeIterater.clearAwtTree(operatorBox);
		operatorBox = null;
	}

}
