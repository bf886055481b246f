/*
 * Renders each list value, which must be a CheckData, as a panel with a checked or unchecked
 * CheckIcon at the left and the entry's label in the center. One panel, one icon label and one
 * pair of icons are reused for every cell.
 */
package jet.swingviewer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class CheckRenderer extends DefaultListCellRenderer {
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    CheckData data = (CheckData)value;
    // The superclass applies selection colors and the label text, and returns this renderer
    // itself; a value that is not a CheckData fails the cast above.
    JLabel dlabel = (JLabel)super.getListCellRendererComponent(list, data.getLabel(), index, isSelected, cellHasFocus);
    if (data.isSelected())
      label.setIcon(selectedIcon);
    else 
      label.setIcon(unselectedIcon);
    // The same renderer label is put in CENTER on every call, and the shared panel is returned.
    panel.add(dlabel, BorderLayout.CENTER);
    return panel;
  }
  public CheckRenderer() {
    panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new BorderLayout());
    panel.add(label, BorderLayout.WEST);
    label.setOpaque(false);
  }
  private JPanel panel;
  private JLabel label = new JLabel();
  private CheckIcon selectedIcon = new CheckIcon(true);
  private CheckIcon unselectedIcon = new CheckIcon(false);
}
