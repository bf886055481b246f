/*
 * Modal progress dialog shown while a report prints, acting as its print listener. printStart
 * enables the Cancel button and printEnd closes the dialog. Cancel interrupts the thread
 * registered through setPrintThread and also closes the dialog.
 */
package jet.swingviewer.print;

import jet.JViewResource;

public class PrintSwingDialog extends javax.swing.JDialog implements java.awt.event.ActionListener,
	jet.thinviewer.print.JReportPrintListener
{
	Thread printThread = null;
	javax.swing.JButton cancelButton = null;
	public PrintSwingDialog(javax.swing.JFrame frame)
	{
		super(frame,JViewResource.getMessage("TV_PRINT_TITLE"),true);
		// With a null layout, components are placed only by the fixed pixel bounds below.
		getContentPane().setLayout(null);
		javax.swing.JLabel label1 = new javax.swing.JLabel(JViewResource.getMessage("TV_PRINT_PRINTING"));
		label1.setBounds(20,10,110,20);
		getContentPane().add(label1);
		cancelButton = new javax.swing.JButton(JViewResource.getMessage("TV_PRINT_CANCEL_BUTTON"));
		cancelButton.setBounds(30,35,90,23);
		getContentPane().add(cancelButton);
		cancelButton.setEnabled(false);
		cancelButton.addActionListener(this);
		setBounds(50,50,160,95);
	}
	
	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		if(e.getSource() == cancelButton)
		{
			CancelPrint();
		}
	}
	/**
	 * Does nothing until setPrintThread has been called. interrupt only sets the thread's flag, so
	 * printing stops only if the print code checks for it.
	 */
	public void CancelPrint()
	{
		if(printThread != null){
			printThread.interrupt();
			dispose();
		}
	}
	//JReportPrintListener interface functions
	public void printEnd()
	{
		dispose();
	}
	public void setPrintThread(Thread print)
	{
		printThread = print;
	}
	public void printStart()
	{
		cancelButton.setEnabled(true);
	}
	//End JReportPrintListener interface functions
}
