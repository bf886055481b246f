/*
 * Shows a print-setup dialog whose layout comes from a GUI resource, collects a page range and a
 * printer resolution, and can print a calibration sheet to help pick the resolution. The
 * constructor wires the controls in InitControls, then fills them in InitData. OK validates the
 * range, maps the chosen label back to a dpi, sets bIsOk and closes the dialog. The getters report
 * the chosen values only after an accepted OK; otherwise they return -1, or false for isPrintAll.
 */
package jet.thinviewer.print;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Properties;

import jet.JViewResource;

/**
 * 打印设置对话框
 */
public class PrintSettingDlg extends JEditorDialog implements ActionListener,TextListener {
	
	/* Controls on the dialog*/
	Frame parentFrame=null;   //父窗口
	//CheckboxGroup
	CheckboxGroup radioGroup;        	/* 单选按钮组 */
	Checkbox allPagesRadio;       //打印全部
	Checkbox pagesRadio;		//打印特定页
	TextEditor fromField;			//从 < field
	TextEditor toField;			//至 > field
	Button testButton;			//“测试”按钮
	/**
	 * Holds the resolution labels, not line numbers, and InitData fills it from dpiLabels.
	 */
	Choice lineNumberChoice;	/* dpi options */
	Button okButton;			//“确定”按钮
	Button cancelButton;		//“取消”按钮
	
    //dpi values corresponding to the printer options
    static int[] dpiValues = {72,75,150,300,600,1200,1440};
    /**
     * Parallel to dpiValues: label i names resolution dpiValues[i], so both lookups depend on the
     * two arrays keeping the same length and order.
     */
    static String[] dpiLabels =
    {
    	JViewResource.getMessage("TV_6"),
    	JViewResource.getMessage("TV_7"),
    	JViewResource.getMessage("TV_8"),
    	JViewResource.getMessage("TV_9"),
    	JViewResource.getMessage("TV_10"),
    	JViewResource.getMessage("TV_11"),
    	JViewResource.getMessage("TV_12") };
    
    public static String strTestString = JViewResource.getMessage("TV_13");
	/**
	 * Scale for the calibration lines: each line is fWidth times its dpi value long, for example
	 * 3.5 * 300 = 1050 device units.
	 */
	public static float fWidth = (float)3.5;

    /* Settings returned to the application */
    protected boolean bIsOk = false;
	boolean printAll;		//是否全部打印
	int fromPage;			//开始的打印页
	int toPage;				//结束的打印页
	int dpi;				//每英寸的点数

    /* Document information */
    int maxPage;   //最大页

       
    protected void printDPICalibrationPaper(){
        // A null job means the native print dialog was cancelled, so nothing is printed.
        PrintJob pj=Toolkit.getDefaultToolkit().getPrintJob(this.parentFrame,JViewResource.getMessage("TV_4"),new Properties());
        
        if(pj!=null){
            Graphics g=pj.getGraphics();
            this.paintDPICalibrationPaper(g);
            // Disposing the page Graphics before end() sends the drawn page to the job.
            g.dispose();
            pj.end();
        }
    }
    public void clickOK(){	//响应“确定”事件	

		// When printAll is true, fromPage and toPage keep whatever they held before, 0 on the
		// first OK.
		printAll = allPagesRadio.getState();
		if( !printAll ){
			try{
			    fromPage = Integer.parseInt(fromField.getText());
			    toPage = Integer.parseInt(toField.getText());
			    // Checks run in order: both pages positive, both at most maxPage, then from not
			    // after to. Any failure shows a warning and returns with the dialog open and bIsOk
			    // unchanged. For example, from 5 to 3 with maxPage 10 passes the first two checks
			    // and fails the third.
			    if(fromPage<=0||toPage <=0){
			    
		    		MsgBox msgBox = new MsgBox(parentFrame, JViewResource.getMessage("TV_WARNING"), 
		    		JViewResource.getMessage("TV_1",String.valueOf(this.maxPage)), 0);
			    	return ;
				}
			    if(fromPage>this.maxPage||toPage>this.maxPage){
			    
		    		MsgBox msgBox = new MsgBox(parentFrame, JViewResource.getMessage("TV_WARNING"), 
		    		JViewResource.getMessage("TV_1",String.valueOf(this.maxPage)), 0);
			    	return ;
				}

				if (fromPage > toPage)	//从 < 至 >
				{
					MsgBox msgBox = new MsgBox (parentFrame,JViewResource.getMessage("TV_WARNING"), 
							JViewResource.getMessage("TV_2"), 0);
					return;
				}
			}catch(NumberFormatException nfe){
			    MsgBox msgBox = new MsgBox (parentFrame,JViewResource.getMessage("TV_WARNING"),
			    JViewResource.getMessage("TV_3"), 0);
			    return ;
			}
		}
		// dpi is replaced only on an accepted OK, and becomes -1 if the selected label is not in
		// dpiLabels.
		dpi = getDPIByItem( this.lineNumberChoice.getSelectedItem() );
		bIsOk = true;
		dispose();
    }
	public PrintSettingDlg(Frame parentFrame,int dpi,int maxPage) {
		this.parentFrame=parentFrame;
		this.dpi=dpi;
		// -1 means the page count is unknown, so 9999 then serves as the range limit and as the
		// default "to" page.
		this.maxPage=(maxPage!=-1?maxPage:9999);
		// InitControls must run first because InitData writes into the components it looks up.
		InitControls();
		InitData();
	}
	protected void InitData(){
//	    Initialize the print range
	    allPagesRadio.setState(true);

	    
	    this.fromField.setText("1");
	    this.toField.setText(String.valueOf(this.maxPage));
        //Add the dpi options to the choice list	    
		for (int i = 0; i < 7; ++i){
		    this.lineNumberChoice.addItem(dpiLabels[i]);
		}
//		Select the dpi option
		lineNumberChoice.select(getItemByDPI(dpi));

		
	}

	/**
	 * Returns -1 until OK is accepted; after an OK with print-all selected it returns the stale
	 * fromPage.
	 */
	public int getFromPage(){
	    if(bIsOk){
	        return this.fromPage;
	    }
	    else{
	        return -1;
	    }
	}
    public int getToPage(){
        if(bIsOk){
            return this.toPage;
        }
        else{
            return -1;
        }    
    }
	public void actionPerformed (ActionEvent evt)
	{
		Object obj = evt.getSource();

		// Routes each of the three buttons by identity to its handler; other sources are ignored.
		if( obj==okButton ){
			clickOK();
		}
		else if( obj==cancelButton ){
			clickCancel();
		}
		else if( obj==testButton )
			clickTest();
	}
    public void clickCancel()
    {
        // Clears acceptance so every getter falls back to its not-OK value.
        bIsOk = false;
		dispose();
    }
    /**
     * Linear search that returns null for a dpi outside the table, such as 100.
     */
    protected String getItemByDPI(int dpi){
        for(int i=0;i<dpiValues.length;i++){
            if(dpi==this.dpiValues[i]){
                return this.dpiLabels[i];
            }
        }
        return null;
    }

    /**
     * Draws a heading at (50,80), then one row per dpi starting at y=150 and stepping 50. Each row
     * has its number at x=50, the test string at x=80, and a line from x=80 that is fWidth*dpi
     * long.
     */
    protected void paintDPICalibrationPaper(Graphics g){
		Font f = new Font("Courier", Font.PLAIN, 14);
		g.setFont(f);
		g.setColor(Color.black);

		int CurrentX = 50;
		int CurrentY = 80;

		g.drawString(
		  JViewResource.getMessage("TV_5"), 
		  CurrentX, CurrentY);

		CurrentX += 30;
        CurrentY +=70;
		for (int i = 0; i < dpiValues.length;++i)
		{
			int Value = dpiValues[i];
			g.drawString(String.valueOf(i+1)+": ", 
				CurrentX - 30, CurrentY);    
			g.drawString(strTestString, CurrentX, CurrentY);
			// The first row, at 72 dpi, gives (int)(3.5*72) = 252.
			int Width = (int)(fWidth * (float)Value);
			g.drawLine(CurrentX, CurrentY, CurrentX + Width, CurrentY);
			CurrentY += 50;
		};
	}

	//return print @all flag
    public boolean isPrintAll(){
        // Reports false rather than the stored flag when the dialog was cancelled.
        if(bIsOk){
            return this.printAll;
        }
        else{
            return false;
        }
    }
    //return OK click state
    public boolean isOKClick(){
        return bIsOk;
    }

	public void clickTest(){
        this.printDPICalibrationPaper();
	}

    /**
	 * Listener 文本编辑框文本改变处理
     */
	public void textValueChanged(TextEvent e){
		Object obj = e.getSource();

		// Typing in either page field selects the "pages" radio, so the typed range is the one
		// used.
		if( obj == fromField ||
			obj == toField )
			pagesRadio.setState(true);	//选中“页从”单选框
    }
    //convert the label string of the print options to the corresponding dpi
    protected int getDPIByItem(String label){
        for(int i=0;i<dpiValues.length;i++){
            // Exact, case-sensitive match, and a null label throws NullPointerException.
            if(label.equals(this.dpiLabels[i])){
                return this.dpiValues[i];
            }
        }
        return -1;
    }
    protected boolean InitControls()
    {
        // Builds the dialog from the named layout and fetches each control by its id; each cast
        // assumes the id holds that component type.
        JGUIReg guiReg1=JViewResource.readComponent(this.getClass(),
                                                      "PrintSettingDlg",
                                                      parentFrame);
        this.setDialog( (Dialog)guiReg1.getRootComponent() );
        setUIResource();
        //Create the CheckboxGroup
		radioGroup=new CheckboxGroup();
		allPagesRadio=(Checkbox)guiReg1.getComponent("radioAll");

		// Putting both checkboxes in one group makes them mutually exclusive.
		allPagesRadio.setCheckboxGroup(radioGroup);
		pagesRadio=(Checkbox)guiReg1.getComponent("radioPages");
		pagesRadio.setCheckboxGroup(radioGroup);
		fromField=(TextEditor)guiReg1.getComponent("fldFrom");
		fromField.addTextListener(this);
		toField=(TextEditor)guiReg1.getComponent("fldTo");
		toField.addTextListener(this);

		testButton=(Button)guiReg1.getComponent("btnTest");
		testButton.addActionListener(this);

		//Choice list for the dpi options
		lineNumberChoice=(Choice)guiReg1.getComponent("choiceLineNumber");
        //Hook up the buttons
		okButton=(Button)guiReg1.getComponent("btnOK");
		okButton.addActionListener(this);
		cancelButton=(Button)guiReg1.getComponent("btnCancel");
		cancelButton.addActionListener(this);
		//Adds WindowAdapter to handle the close event
        this.addExitListener();
        // Now center the dialog
        center();
        // Always returns true; a missing component fails earlier with an exception.
        return true;
    }

	/**
	 * 获取每英寸的点数
	 */
	public int getDPI(){
	    // The dpi passed to the constructor is hidden until OK is accepted.
	    if(bIsOk){
	        return this.dpi;
	    }
	    else{
	        return -1;
	    }
	}

}
