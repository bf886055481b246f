/*
 * Item listener that sets the dialog's printMode to true only when the event comes from
 * printModeCheck, and to false for any other source.
 */
package jet.cs.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CSMailDlgClosure9x2 implements ItemListener  {
    
    final CSMailDlgClosure9 formatListener;
    CSMailDlgClosure9x2(CSMailDlgClosure9 formatListener) { this.formatListener = formatListener;}
    
    public void itemStateChanged(ItemEvent e)
	{  
		formatListener.dialog.printMode = e.getSource() == formatListener.dialog.printModeCheck;						
	}

}
