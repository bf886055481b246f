/*
 * Vector subclass carrying a combo box for how a group is joined (AND, OR, AND NOT, OR NOT),
 * preset to AND, plus a label; every instance shares the static option list.
 */
package jet.cs.ui;

import guitools.psql.SCRow;
import guitools.PopComboBox;

import java.awt.Label;
import java.util.Vector;

class SCGroup  extends Vector
{
   static String groupName = "Group";
   static Vector options = new Vector();
   static
   {
      options.addElement("AND");
      options.addElement("OR");
      options.addElement("AND NOT");
      options.addElement("OR NOT");
   }
   PopComboBox comboBox = new PopComboBox(options);
   Label label = new Label();
   SCGroup()
   {
      comboBox.setText("AND");
   }
}
