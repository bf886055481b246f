/*
 * Labeled, editable combo box for choosing or typing a printer name, filled from the given vector
 * with a blank first entry.
 */
package jet.cs.ui;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jet.JCliResource;

/**
*
* The <code>PrinterPanel</code> class implements logic of a container panel for
* graphically representing printers.
*/
public class PrinterPanel extends JPanel
{

   private JLabel printerLabel = new JLabel(new StringBuffer().append(JCliResource.getMessage("CS_MSG_133")).append(":").toString(), JLabel.CENTER);
	private JComboBox printerCombo = null;
	private Vector printers = null;
	
	
	public PrinterPanel(Vector printers)
	{
		setLayout(new BorderLayout());
		this.printers = printers;
		if (this.printers == null)
		{
			this.printers = new Vector(1);
		}
		// The blank entry is inserted into the caller's own Vector, which the combo then shows; a
		// null argument yields a fresh vector holding only the blank.
		this.printers.insertElementAt("", 0);
		
		printerCombo = new JComboBox(this.printers);
		printerCombo.setEditable(true);
		
		setLayout(new BorderLayout());
		add(printerLabel, BorderLayout.WEST);
		add(printerCombo, BorderLayout.CENTER);
		setVisible(true);
	}

   public String getPrinter()
   {
		// Because the combo is editable, this can return typed text as well as a listed name, and
		// the blank entry gives an empty string.
		return ((String)printerCombo.getSelectedItem());
	}

	
	public void setPrinter(String printer)
	{
      printerCombo.setSelectedItem(printer);
   }


	public void setEnabled(boolean enable)
	{
		super.setEnabled(enable);
      printerLabel.setEnabled(enable);
      // Guards against a call before the constructor assigns printerCombo.
      if (printerCombo != null)
      {
   		printerCombo.setEnabled(enable);
      }
	}

}

/* End of PrinterPanel.java */
