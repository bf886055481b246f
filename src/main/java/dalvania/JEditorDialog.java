package dalvania;

import guitools.DialogInsets;
import guitools.UIResource;
import guitools.toolkit.TextComp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.TextComponent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import jet.util.AwtTreeIterater;

/**
 * Wrapper around a Dialog read from a GUI stream.
 */
public class JEditorDialog
{
	/**
	 * the wrapped dialog
	 */
	Dialog dialog = null;
    /**
     * if it is needed to clear the memory after abort the dialog
     */
    boolean clearMemory = true;
    /**
     * Adds a listener that disposes the dialog when it is closing.
     */
    protected void addExitListener()
    {
        // When memory is to be cleared, the listener unregisters itself before disposing so the
        // dialog no longer holds it. Otherwise it stays registered and the dialog is still
        // disposed.
        dialog.addWindowListener(new WindowAdapter() 
        {
            public void windowClosing(WindowEvent e)
            {
            	if (clearMemory)
                    dialog.removeWindowListener(this);
                dispose();
            }
        });
    }
    
    
    protected void setDialog(Dialog dlg) 
    {
        this.dialog = dlg;
        // This must be called before any other method, since they all use dialog without a null
        // check. A null dlg fails here.
        this.dialog.addWindowListener(new WindowListener()
        {
            public void windowDeactivated(WindowEvent e)
            {
            }
            public void windowClosing(WindowEvent e)
            {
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
                // focus the first text component of the dialog
                AwtTreeIterater iter = new AwtTreeIterater(dialog, true);
                Component comp;
                // The iterator signals the end with null. Only the first text component in
                // iteration order gets focus, on every activation.
                while( (comp = (Component)iter.next())!=null )
                {
                    if( comp instanceof TextComponent || comp instanceof TextComp)
                    {
                        comp.getParent().requestFocus();
                        comp.requestFocus();
                        break;
                    }
                }
            }
            public void windowIconified(WindowEvent e)
            {
            }
        });
    }

    /**
     * if it is needed to clear the memory after abort the dialog
     */
    public void clearMemoryWhenDispose(boolean clean)
    {
        clearMemory = clean;
    }
    
    
    /**
     * get the wrapped dialog.
     */
    public Dialog getDialog()
    {
    	return dialog;
    }
    
    
    /** Show the dialog, return value may be defined differently in derived classes. */
    public int showDialog()
    {
        dialog.setVisible(true);
        // This always returns -1 here; subclasses define a meaningful result.
        return(-1);
    }
    
    
    public Container getParent()
    {
        return(dialog.getParent());
    }
    
    
    public void setVisible(boolean bl) 
    {
        // Showing goes through showDialog so subclass overrides also apply to setVisible(true).
        if (bl)
            showDialog();
        else
            dialog.setVisible(false);
    }
  
        
    public synchronized void setResizable(boolean b) 
    {
        dialog.setResizable(b);
    }
    

    /** Center Window to Screen */
    public void center() 
    {
        DialogInsets.center(dialog);
    }
    
    
    public synchronized void addWindowListener(WindowListener l)
    {
        dialog.addWindowListener(l);
    }
    
    
    /**
     * Set the UI Resource for dialog.
     */
    protected void setUIResource() 
    {
        dialog.setBackground(UIResource.getColor("Control Background"));
        dialog.setForeground(UIResource.getColor("Control Foreground"));
        dialog.setFont(UIResource.getFont("Control Font"));
    }

    /** Show the dialog, no return value is expected.        */
    public void show()
    {
        showDialog();
    }

    /**
     * Dispose the dialog.
     */
    public void dispose()
    {
        // The component tree is cleared only when clearMemory is set; the dialog is disposed in
        // both cases.
        if(clearMemory)
            AwtTreeIterater.clearAwtTree(dialog);
        dialog.dispose();
    }
    
    public Rectangle getBounds()
    {
        return dialog.getBounds();
    }

}
