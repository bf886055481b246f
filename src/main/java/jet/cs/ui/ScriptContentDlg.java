/*
 * Shows script text in an editable area and writes it to a file. In dispose mode the text is
 * loaded from the given file and a submit button is added. Save and submit then write back to that
 * file, and submit also sets importTo, which getIsImport exposes. Otherwise the text starts from
 * initialContent, and save asks for a destination with a file chooser. Cancel, and any save or
 * submit whose write succeeds, close the owning window.
 */
package jet.cs.ui;

import guitools.GuiUtil;

import java.awt.Button;
import java.awt.FileDialog;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import jet.cs.CSUtil;

public class ScriptContentDlg extends JPanel 
                      implements ActionListener, WindowListener 
{
    public static int DEFAULT_WD = 500;
    public static int DEFAULT_HT = 440;

    /**
     * Set by submit and cleared by a save in non-dispose mode.
     */
    public boolean importTo = false;

    private Window owner = null;

    File file;
    JRButton        saveButton = new JRButton("save");
    JRButton        cancelButton = new JRButton( "cancel");
	JRButton        submitButton = new JRButton( "submit");

    JScrollPane scrollPane;
 	JTextArea   textArea;
	 
   	/**
   	 * Picks the mode: true loads from the file and adds submit, while false starts from
   	 * initialContent and asks where to save.
   	 */
   	boolean dispose = false;
	String initialContent = null;
	String savePath = null;
 
    /**
     * Disables the given button while an AWT save dialog is open, then returns the chosen
     * directory and name joined into a File. If the dialog is dismissed, it returns null.
     */
    public File promptForBatScript(Button btn)
    {
        btn.setEnabled(false);
        File sql = null;
        FileDialog fd = new FileDialog(GuiUtil.getFrame(this), "show script content", FileDialog.SAVE);
        fd.setVisible(true);

        String dir  = fd.getDirectory();
        String file = fd.getFile();
        if ( (dir != null) && (file != null) ) 
            sql  = new File(dir + file);
        btn.setEnabled(true);
        return sql;
    }

    /**
     * Writes to the file field, so that field must be set before this is called.
     */
    public void doSave(String result) throws IOException
    {

       if ( result != null ) {
                // This overwrites the file rather than appending. A null result writes nothing. A
                // write error, which PrintWriter only records, is thrown as well.
                PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file.toString(), false)));
                out.println(result);
                out.close();
                if (out.checkError())
                    throw new IOException(file.toString());
        
       }

    }

	public void doClose()
	{
		owner.dispose();
	}

	public ScriptContentDlg(Window owner, String initialContent, File file, boolean dispose)
	{
        this.owner = owner;
		this.file = file;
 	    this.dispose = dispose;
 		this.initialContent = initialContent;

	 	init();
	}
 
   public void windowDeactivated(WindowEvent e) { }
   public boolean getIsImport()
   {
       return importTo;
   }
   public void windowClosing(WindowEvent e)
   {
        doClose();  		
    }

	public void actionPerformed(ActionEvent e) 
	{
		Object obj = e.getSource();
		try {
		// In non-dispose mode each save asks for a new file, and a dismissed chooser leaves file
		// null and the dialog open.
		if ( obj == saveButton )  {
			if (!dispose) {
			    file = chooseFile(saveButton);
		        importTo = false;
		    }
			 
		    if ((file!=null) && (file.toString().trim().length() > 0)) {
				doSave(textArea.getText());
				doClose();
		    }
		}
	 	else if  ( obj == cancelButton ) {
	 		doClose();
		}
                else if  ( obj == submitButton ) {
                    doSave(textArea.getText());
		    importTo = true;
	 	    doClose();
	     }
		} catch (IOException ex) {
			// The file could not be written: the dialog stays open with the text, and nothing is
			// imported.
			JOptionPane.showMessageDialog(GuiUtil.getFrame(this), ex, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
 
   public void windowOpened(WindowEvent e)
   {
	}
    public void windowClosed(WindowEvent e)
    {
	}
               
    public void windowDeiconified(WindowEvent e)
    {
	}
    public void windowActivated(WindowEvent e)
    {
	}
  
 	public void init() 
 	{
        setLayout (null);
 		this.setFont(CSGuiUtil.CSFont);

 		int x = 6;
 		int y = 0;
 		int h = 24;
 		int t = 6;
		
 		// With the defaults, textHeight is 440 - 12 - 24 - 6 = 398. y0 is then 404, so the buttons
 		// sit at y = 374, just below the scroll pane, which runs from y = 12 to 352.
 		int textHeight = DEFAULT_HT - 2*t - h - x;
		
 		this.setBounds (0, x, DEFAULT_WD, DEFAULT_HT);
 		
		int x0 = 120;
 		int y0 = y + textHeight + t;
 
 		int w = 75;
 			
 		saveButton.setBounds (x0, y0-30, w, h);
 		cancelButton.setBounds (x0 + w + t, y0-30, w, h);
		  
		if ( dispose ) {
			submitButton.setBounds (x0 + w + t + w + t, y0-30, w, h);
			add(submitButton);
		    submitButton.addActionListener (this);

            // The content is split on CSUtil.LINE and rejoined with newlines. StringTokenizer
            // skips consecutive separators, so blank lines are dropped.
            String content = CSUtil.writeFileToString(file);
			textArea = new JTextArea();
			if (content != null) {
				StringTokenizer st = new StringTokenizer(content, CSUtil.LINE);
				while ( st.hasMoreTokens() ) {
					String line = st.nextToken();
					textArea.append(line + "\n");
				} 
			}        
 		}
		else if (initialContent == null
			|| initialContent.trim().length() < 1) {	 			
            textArea = new JTextArea();
		}
		else {
	        textArea = new JTextArea();
	        if (initialContent != null || initialContent.trim().length() > 1) {
		 	 	StringTokenizer st = new StringTokenizer(initialContent, CSUtil.LINE);
	            while ( st.hasMoreTokens() ) {
	                String line = st.nextToken();
	    			textArea.append(line + "\n");
		        } 
		    }
	    }				
	 	scrollPane = new JScrollPane(textArea); 			
        scrollPane.setBounds (x, x + 6, DEFAULT_WD-25, DEFAULT_HT-100);		
	 	textArea.setBackground(SystemColor.info);
		add(scrollPane);

		add (saveButton);
 		add (cancelButton);
		saveButton.addActionListener (this);
 		cancelButton.addActionListener (this);
 	}

	public void windowIconified(WindowEvent e)
	{
	}

    /**
     * The Swing counterpart of promptForBatScript: returns the selected file only when the user
     * approves, otherwise null.
     */
    private File chooseFile(JRButton btn)
    {
        btn.setEnabled(false);
    	File sql = null;
        JFileChooser fc = new JFileChooser("show script content");
        int value = fc.showSaveDialog(this);
        if ( value == JFileChooser.APPROVE_OPTION ) {
            sql = fc.getSelectedFile();
        }
        btn.setEnabled(true);

        return sql;
    } 
}
