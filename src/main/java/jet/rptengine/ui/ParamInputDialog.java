/*
 * Loads a parameter-entry dialog from a resource, fills its sheet panel with one ParameterPage per
 * parameter descriptor, and records how the user closed it. Pages for names in paramNames come
 * first in that order, then any remaining descriptors in hashtable order. OK checks every page's
 * text through ParamDesc.check and then the required values; Default checks only the required
 * values; Cancel and closing the window clear both result flags. Callers read isOk and isDefault
 * once the dialog has been disposed.
 */
package jet.rptengine.ui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.PageListener;
import guitools.sheetPanel;
import guitools.toolkit.JDebug;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JViewResource;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.util.JHelp;

public class ParamInputDialog extends JEditorDialog
    implements ActionListener, PageListener
{
    Hashtable paramDescs;
    sheetPanel pagePanel;
    Vector paramNames;
    Button okButton;
    Button cancelButton;
    Button defaultButton;
    Button helpButton;
    /**
     * useDefault and okPressed both start true and are overwritten by whichever button or window
     * close ends the dialog; defaultPressed tells checkReqValue which required-value rule to
     * apply.
     */
    boolean useDefault = true;
    boolean okPressed = true;
    boolean defaultPressed = false;
    Locale locale = Locale.getDefault();
    TimeZone timeZone = TimeZone.getDefault();

    public ParamInputDialog(Frame parent, Hashtable paramDescs,ActionListener listener)
    {
        this(parent,paramDescs,listener,true,null);
    }

    /**
     * The cast holds because loadPages adds only ParameterPage instances to the sheet panel.
     */
    public void pageChanged(Panel existingPage, Panel requestPage) 
    {
    	// set the focus to the drop combo
    	ParameterPage pp = (ParameterPage)requestPage;
    	pp.requestInputFocus();
    }

    public boolean beforePageChange(Panel existingPage, Panel requestPage)
    {
        return true;
    }
    
    public boolean isOk()
    {
    	return okPressed;
    }

    public ParamInputDialog(Frame parent,Hashtable paramDescs,ActionListener listener, boolean fModal,Vector paramNames)
    {
    	this(parent,paramDescs,listener,fModal,paramNames,Locale.getDefault());
    }

    /**
     * The resource must supply components named sheetPanel, buttonOk, buttonDefault, buttonCancel
     * and buttonHelp, or the casts below fail; setDialog must run before loadPages, which takes
     * each page's font from getDialog().
     */
    public ParamInputDialog(Frame parent,Hashtable paramDescs,ActionListener listener, boolean fModal,Vector paramNames, Locale locale)
    {
        super();

        // A null paramNames leaves the field null, so loadPages skips its ordered pass and adds
        // pages in hashtable order only.
        if( paramNames != null )
            this.paramNames = paramNames;

        this.paramDescs = paramDescs;
        this.locale = locale;

        // read the dialog from the resource
		JGUIReg sg = JViewResource.readComponent(this.getClass(),"ParamInputDlg",parent);
		Dialog dlg = (Dialog)sg.getRootComponent();
		this.setDialog(dlg);
		setUIResource();

        // initialize components
        pagePanel = (sheetPanel)sg.getComponent("sheetPanel");
        okButton = (Button)sg.getComponent("buttonOk");
        defaultButton = (Button)sg.getComponent("buttonDefault");
        cancelButton = (Button)sg.getComponent("buttonCancel");
        helpButton = (Button)sg.getComponent("buttonHelp");


        okButton.addActionListener(this);
        defaultButton.addActionListener(this);
        cancelButton.addActionListener(this);
		helpButton.addActionListener(this);

        // add window listener to close the window
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e){
                useDefault = false;
                okPressed = false;
                dispose();
            }
        });

        // load data in
        loadPages(paramDescs);

        center();
        // The constructor shows the dialog only when fModal is true; otherwise it is built and
        // centered but not shown here.
        if (fModal){
            showDialog();
        }
    }
    public boolean isParamRefered()
    {
        return false;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    /**
     * Checks every page even after a failure, so each bad page raises its own warning and the last
     * bad page is the one left showing; with fGetValue true, each non-calculated descriptor's
     * value is then written back into its page's combo.
     */
    public boolean getParamValue(boolean fGetValue)
    {
        boolean ret = true;
        int pages = pagePanel.numberOfPages();
        for(int i=0; i < pages; i++)
        {
            ParameterPage p = (ParameterPage) pagePanel.getPage(i);
            ParamDesc desc = p.getDesc();
            try
            {
                desc.check(p.getValueText(),this.locale);
                ret &= true;
            }
            catch(InvalidParameterException ex){
                ret = false;
                MsgBox.promptWarning((Frame)this.getDialog().getParent(),
                                     desc.name + ": " + "\n" + ex.getMessage(),0);
                pagePanel.showPage(i);    // goto the invalid page
            }

            if(fGetValue && !desc.isColumnCal())
                p.setValue(desc.value);
        }

        return ret;
    }

    /**
     * A prompt ending in "*" marks a parameter as required just like isRequired(); on the Default
     * path such parameters first take the last of their default values, and a rejected default is
     * only logged.
     */
    public boolean checkReqValue()
    {
        boolean ret = true;
        int pages = pagePanel.numberOfPages();
        for(int i=0; i < pages; i++)
        {
            ParameterPage p = (ParameterPage) pagePanel.getPage(i);
            ParamDesc desc = p.getDesc();
            boolean bError = false;
            if(desc.getPrompt().endsWith("*") && defaultPressed)
            {
                if(desc.getDefaultValues().size() > 0)
                    try {desc.setValue((String)desc.getDefaultValues().lastElement(), locale);}
                    catch(InvalidParameterException ex) {JDebug.WARNING(ex);}
            }
            if(desc.isRequired() || desc.getPrompt().endsWith("*"))
            {
                // On OK a required page fails when its text is empty; the null test comes before
                // length() so a null text counts as empty instead of throwing. On Default it fails
                // only when there are no default values.
                if(!defaultPressed && (p.getValueText() == "" || p.getValueText()== null || p.getValueText().length() <= 0))
                    bError = true;
                if(defaultPressed && desc.getDefaultValues().size() <= 0)
                    bError = true;

                // Checking stops at the first failing page, so only one warning is shown per
                // click.
                if(bError) // is required parameter
                {
                    MsgBox.promptWarning((Frame)this.getDialog().getParent(),
                                     "The parameter " + desc.getName() +
                                     " is a required parameter, please set a value to it.",0);
                    pagePanel.showPage(i);    // goto the invalid page
                    ret = false;
                    break;
                }

            }
        }

        return ret;
    }

    public void actionPerformed(ActionEvent ce)
    {
        Object o = ce.getSource();

        // Default closes with okPressed false and useDefault true, but only if every required
        // parameter has a default value to fall back on.
        if (o == defaultButton){
            defaultPressed = true;
            if (checkReqValue())
            {
                okPressed = false;
                useDefault = true;
                dispose();
            }
        }
		else if (o == helpButton)
		{
			// A failure to open help is shown as a warning instead of propagating out of the event
			// handler.
			try
			{
				JHelp.helpLink(69);
			}
			catch(Exception ex)
			{
				MsgBox.promptWarning((Frame)this.getDialog().getParent(),ex.getMessage(),0);
			}
		}
        else if (o == okButton){
            // defaultPressed is reset in case an earlier Default click failed validation; &&
            // short-circuits, so required values are checked only after every page's text passes
            // ParamDesc.check.
            defaultPressed = false;
            if (getParamValue(false) && checkReqValue())
            {
                useDefault = false;
                okPressed = true;
                dispose();
            }
        }
        else if (o == cancelButton){
            okPressed = false;
            useDefault = false;
            dispose();
        }
    }

    public Hashtable getParamDescs()
    {
        return paramDescs;
    }

    /**
     * Returns the same table as getParamDescs.
     */
    public Hashtable getParameters()
    {
        return paramDescs;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    public void setTimeZone(TimeZone tz)
    {
        timeZone = tz;
    }

    /**
     * True as soon as any page's text differs, ignoring case, from the value it started with.
     */
    public boolean isModified()
    {
        boolean ret = false;
        int pages = pagePanel.numberOfPages();
        for(int i=0; i < pages; i++)
        {
            ParameterPage p = (ParameterPage) pagePanel.getPage(i);
            if(p.isModified())
            {
                ret = true;
                break;
            }
        }

        return ret;
    }


    /**
     * Names are uppercased before lookup, so descriptor keys are expected in upper case; names
     * with no descriptor are skipped, and a name listed twice gets two pages. The pages table
     * records keys already placed so the second pass adds only the rest.
     */
    void loadPages(Hashtable descs)
    {
        Hashtable pages = new Hashtable(descs.size());

        if(paramNames!= null) {
            int size = paramNames.size();
            for (int i =0; i< size; i++) {
                // add parameter page to the pages
                String key = (String)paramNames.elementAt(i);
                key=key.toUpperCase();
                ParamDesc desc = (ParamDesc)descs.get(key);
                if(desc!=null) {
                    pages.put(key ,desc);
                    ParameterPage p = new ParameterPage(desc,locale);
                    p.setFont(this.getDialog().getFont());
                    pagePanel.addPage(desc.name,p);
                }
            }
        }

        Enumeration keys = descs.keys();
        while(keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            if(pages.get(key) == null){ // new entry
                // add parameter page to the pages
                ParamDesc desc = (ParamDesc)descs.get(key);
                ParameterPage p = new ParameterPage(desc,locale);
                p.setFont(this.getDialog().getFont());
                pagePanel.addPage(desc.name,p);
            }
        }

        pagePanel.addPageListener(this);
        pagePanel.showPage(0);
    }

    public boolean isDefault(){
        return useDefault;
    }
}
