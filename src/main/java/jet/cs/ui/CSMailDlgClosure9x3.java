/*
 * Item listener that copies the state of the dialog's headFootCheck into headFootEnabled, reaching
 * the dialog through the stored formatListener.
 */
package jet.cs.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CSMailDlgClosure9x3 implements ItemListener  {
    
    final CSMailDlgClosure9 formatListener;
    CSMailDlgClosure9x3(CSMailDlgClosure9 formatListener) { this.formatListener = formatListener;}
    
    public void itemStateChanged(ItemEvent e)
	{   
		formatListener.dialog.headFootEnabled = formatListener.dialog.headFootCheck.getState(); 
	}

}
