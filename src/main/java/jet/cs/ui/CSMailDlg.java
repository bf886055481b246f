/*
 * Builds the mail dialog from the "RptMail" resource layout, optionally fills it from a starting
 * mail, and lets the caller read the settings back into a mail object (setTo) or a string table
 * (toHashtable). The constructor runs init, which fetches every control by its layout name, hides
 * all format-specific options, shows those that match the selected format index, wires the
 * listeners and finally calls initFromMail. Image quality is kept in step across a checkbox, a
 * scrollbar and a validated text editor through the shared compressValue field. OK closes the
 * dialog only when the To field is not empty, and records this in okPressed for isOK; setTo and
 * toHashtable read the controls without checking okPressed.
 */
package jet.cs.ui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.ValidationEditor;
import guitools.ValidationRule;
import guitools.toolkit.CheckGroupBox;
import guitools.toolkit.TextComp;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import jet.JCliResource;
import jet.JResource;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.JRMail;
import jet.report.mail.mailconfig;

public class CSMailDlg extends JEditorDialog implements ActionListener
{
	List formatList;
	Checkbox compressMailCheck;
	Checkbox noMarginCheck;
	Checkbox compressImageCheck;
	Checkbox printModeCheck;
	Checkbox method2Check;
	Checkbox onlyDataCheck;    
	Checkbox headFootCheck;
	Checkbox txtCompressCheck;
	/**
	 * Mirrors compressImageCheck; it starts true so that format index 3 shows the box checked when
	 * init runs.
	 */
	boolean compressImageEnabled = true; 
	/**
	 * True while printModeCheck is the selected one of the two method checkboxes; it starts false,
	 * so init selects method2Check first.
	 */
	boolean printMode = false;

	/**
	 * Mirrors headFootCheck through its item listeners; init checks that box for index 5 without
	 * updating this field.
	 */
	boolean headFootEnabled = true;
	
	CheckboxGroup methodGroup ;
	TextArea commentArea;

	/**
	 * Set only when OK is pressed with a non-empty To field; isOK returns it.
	 */
	boolean okPressed = false;
	TextEditor toField ;
	TextEditor ccField ;
	TextEditor bccField ;
	TextEditor subjectField ;
	Button okButton ;
	Button cancelButton ;
	Button helpButton;
	
	TextField charWidthField;
	TextField charHeightField;
	Label charWidthLabel;
	Label charHeightLabel;
	CheckGroupBox formatOptionsBox;
	Checkbox gifTransparentCheck;
	Scrollbar compressScrollbar;
	ValidationEditor imageQualityEditor ;
	Label imageQualityLabel ;
	/**
	 * Last image quality taken from the scrollbar or the editor, or -1 after the compression box
	 * is unchecked.
	 */
	int compressValue;	
	
	 /**
	  * Starting mail; when non-null, init takes the CS_MSG_24 title and initFromMail copies its
	  * fields into the controls.
	  */
	 CSMail initialMail = null;
	 public CSMailDlg(Frame f,CSMail cc , String title)
	 {
		 super() ;
		 // Assigned before init because init reads it to pick the title and to decide whether to
		 // call initFromMail.
		 this.initialMail = cc;
		 init(f,title);
		 this.addExitListener();
		 center();	 
	}
	 /**
	  * A null mail is ignored. Blank or whitespace-only text fields leave the mail's current value
	  * in place rather than clearing it, while compress and all JRMail options are always
	  * overwritten.
	  */
	 public void setTo(CSMail mail)
	 {
		 
		 if( mail != null )
		 {
			 String tos = ((TextComp)toField).getText() ;
			 if( tos != null && tos.trim().length() > 0 )
			 {
				 mail.to = tos;
			 }
			 String cc = ((TextComp)ccField).getText() ;
			 if( cc != null && cc.trim().length() > 0 )
			 {
				 mail.cc = cc;
			 }
			 String bcc = ((TextComp)bccField).getText() ;
			 if( bcc != null && bcc.trim().length() > 0 )
			 {
				 mail.bcc = bcc;
			 }
			 String subj = ((TextComp)subjectField).getText() ;
			 if( subj != null && subj.trim().length() > 0 )
			 {
				 mail.subject = subj;
			 }
			 String comments = commentArea.getText() ;
			 if( comments != null && comments.trim().length() > 0 )
			 {
				 mail.comments = comments ;
			 }
			 mail.compress =  compressMailCheck.getState() ;
			 if (mail instanceof JRMail) {
				 JRMail rmail = (JRMail) mail;
				 // The stored format is the list position, so it depends on the order of
				 // mailconfig.mailformat.
				 rmail.format =formatList.getSelectedIndex() ;
				 rmail.noMargin = noMarginCheck.getState();
				 // Non-numeric or empty size text falls back to the -1 passed as the default.
				 rmail.charWidth = CSUtil.parseInt( charWidthField.getText(),-1);
				 rmail.charHeight = CSUtil.parseInt( charHeightField.getText(),-1);
				 // Holds the quality when compression is checked and -1 otherwise; for example,
				 // checked with the scrollbar at 35 gives 35.
				 rmail.isCompressImage = compressImageCheck.getState()? compressScrollbar.getValue():-1;
				 rmail.isGifTrans = gifTransparentCheck.getState();
				 rmail.isPrintMode = printModeCheck.getState();
				 rmail.isOnlyData = onlyDataCheck.getState();
				 rmail.hasHeadFoot = headFootCheck.getState();
				 rmail.bTxtCompress = txtCompressCheck.getState();
			 }
		 }
	 }	
	
	public void actionPerformed(ActionEvent e) {
		Object s =e.getSource();
		if(  s ==  okButton)
		{   
		    // OK
			String strs = ((TextComp)toField).getText();
		    // Only null or exactly empty text is rejected here; the dialog stays open behind the
		    // message box.
		    if(  strs == null || strs.equals("")) { 
		    	new MsgBox((Frame)getDialog().getParent(), JCliResource.getMessage("MAIL_0"), JResource.getMessage("MAIL_1"), 2);
		    }else {
		    	okPressed = true;
		    	dispose();
		    }
		}else if( s == cancelButton)
		{   
			// CANCEL
			dispose();
		} 
		
	}
	
	/**
	 * Shows one of the two boxes and hides the other, so the data-only box and the no-margin box
	 * are never visible together after this call.
	 */
	void setDataOptionsVisible(boolean b) {
		onlyDataCheck.setVisible(b);
		noMarginCheck.setVisible(!b);
	}
	
	public boolean isOK()
	{
	   return okPressed ;	
	}
	/**
	 * setDialog must run before the title and controls are touched, because the dialog comes from
	 * the layout registry loaded here.
	 */
	public void init(Frame f,String title)
	{
		JGUIReg reg = JCliResource.readComponent( getClass() ,"RptMail",f);
		Dialog dialog = (Dialog)reg.getRootComponent();
		
		setDialog(dialog);
		
		setUIResource();
		if( title == null ) 
		{
			if (initialMail == null) {
				dialog.setTitle(JCliResource.getMessage("CS_MSG_23"));
			}else {
				dialog.setTitle(JCliResource.getMessage("CS_MSG_24"));
			}
		}else {
			dialog.setTitle(title) ;
		}
		toField = (TextEditor)reg.getComponent("mailto");
		ccField = (TextEditor)reg.getComponent("copyto");
		bccField = (TextEditor) reg.getComponent("blindcopyto");
		subjectField = (TextEditor) reg.getComponent("subject");
		commentArea = (TextArea) reg.getComponent("comment");
		
		formatList = (List) reg.getComponent("mailformat");
		
		for (int i=0;i < mailconfig.mailformat.length; i++) {
			formatList.add( mailconfig.mailformat[i]);
		}
		// Selects the configured default so that the visibility checks below are based on it.
		formatList.select(mailconfig.DefaultFormat);
		
		charWidthField = (TextField)reg.getComponent("ucwidth");
		// All format-specific controls start hidden; the blocks after the listeners show only
		// those that match the selected index.
		charWidthField.setVisible(false);	
		charHeightField = (TextField)reg.getComponent("ucheight");
		charHeightField.setVisible(false);
		charWidthLabel = (Label)reg.getComponent("lcw");
		charWidthLabel.setVisible(false);	
		charHeightLabel = (Label)reg.getComponent("lch");
		charHeightLabel.setVisible(false);	
		
		formatOptionsBox = (CheckGroupBox)reg.getComponent("CheckGroupBox1");
		formatOptionsBox.setVisible(false);	
		compressImageCheck = (Checkbox)reg.getComponent("cprimage");
		compressImageCheck.setVisible(false);
		gifTransparentCheck = (Checkbox)reg.getComponent("GifTrans");
		gifTransparentCheck.setVisible(false);
		
		compressScrollbar = (Scrollbar)reg.getComponent("Bar");
		compressScrollbar.setVisible(false);
		
		imageQualityEditor = (ValidationEditor)reg.getComponent("ImageQuality");	
		imageQualityEditor.setVisible(false);			
		imageQualityLabel = (Label)reg.getComponent("label0");		
		imageQualityLabel.setVisible(false);			
		
		// Unchecking compression greys out the scrollbar, editor and label and sets compressValue
		// to -1, while the scrollbar keeps its value for a later re-check.
		compressImageCheck.addItemListener( new ItemListener(){
			public void itemStateChanged(ItemEvent e)
            {   
				compressImageEnabled = compressImageCheck.getState();
				// Reads the scrollbar, which holds the last valid quality typed in the editor.
				compressValue = compressImageEnabled ? compressScrollbar.getValue(): -1;
				compressScrollbar.setEnabled(compressImageEnabled);
				imageQualityEditor.setEnabled(compressImageEnabled);
		        imageQualityLabel.setEnabled(compressImageEnabled);
            }
		});
		
		
		
		// image quality must be a whole number from 0 to 100
		imageQualityEditor.setValidationRule(new ValidationRule(){
			public boolean isValid( String data )
			{
				boolean res = false;
				try{
					int value = Integer.parseInt(data);
					if(value >= 0 && value <= 100) res = true;
				}catch( Exception e){}
				
				return res;
			}
		}	
	    );

		
		// Selecting the whole text on click lets a new quality be typed over the old one.
		imageQualityEditor.addMouseListener( new MouseAdapter(){
			    ValidationEditor editor;
				public void mouseClicked( MouseEvent event )
				{
					editor = (ValidationEditor)event.getSource();					
					editor.selectAll();
				}
			}
		);
		
		// The scrollbar is updated only when the editor's 0 to 100 rule passes, so text such as
		// "150" or "abc" leaves the scrollbar and compressValue unchanged.
		imageQualityEditor.addKeyListener( new KeyAdapter(){
				ValidationEditor editor;	
				public void keyTyped( KeyEvent e)
				{ 
					editor = (ValidationEditor)e.getSource();
					
					if(editor.isValid()){
						compressValue = Integer.parseInt(editor.getText());
						compressScrollbar.setValue(compressValue);
					}
				}
		     }
		);
		
		// The editor starts by showing 20.
		imageQualityEditor.setText("20");

		// Writes scrollbar moves back into the editor, so both show the same number; for example,
		// moving the bar to 45 makes the editor read "45".
		compressScrollbar.addAdjustmentListener( new AdjustmentListener(){
			public void adjustmentValueChanged(AdjustmentEvent e) {
				compressValue = e.getValue();
				imageQualityEditor.setText(String.valueOf(compressValue));
			}
		});
			
		printModeCheck = (Checkbox)reg.getComponent("Method1");
		printModeCheck.setVisible(false);
		method2Check = (Checkbox)reg.getComponent("Method2");
		method2Check.setVisible(false);
		onlyDataCheck = (Checkbox)reg.getComponent("chkDataXML");
		onlyDataCheck.setVisible(false);
		headFootCheck=(Checkbox)reg.getComponent("chkHeadFoot");
		headFootCheck.setVisible(false);
		txtCompressCheck=(Checkbox)reg.getComponent("chkTxtCompress");
		txtCompressCheck.setVisible(false);
		
		
		 // Index 1 shows the character width and height fields, their labels, the option box and
		 // the text-compression box.
		 if( formatList.getSelectedIndex() == 1 ) {   
		     charWidthField.setVisible(true);	
			 charHeightField.setVisible(true);
			 charWidthLabel.setVisible(true);	
			 charHeightLabel.setVisible(true);	
			 formatOptionsBox.setVisible(true);	
			 txtCompressCheck.setVisible(true);
		 } 
		 
		  // Index 5 shows text compression and a checked head/foot box, whose listener keeps
		  // headFootEnabled in step with later clicks.
		  if( formatList.getSelectedIndex()==5 ){   
			 txtCompressCheck.setVisible(true);
			 
			 headFootCheck.setVisible(true);
             headFootCheck.setState(true);
			 headFootCheck.addItemListener( new ItemListener(){
					public void itemStateChanged(ItemEvent e)
		            {   
						headFootEnabled = headFootCheck.getState();
		            }
			}); 
		
		}   
		 
		 // Index 3 shows the image compression controls and the two method checkboxes.
		 if( formatList.getSelectedIndex() == 3 )
         {
             compressImageCheck.setVisible(true);
             compressImageCheck.setState(compressImageEnabled);
             gifTransparentCheck.setVisible(true);
			 compressScrollbar.setVisible(true);
			 imageQualityEditor.setVisible(true);
			 imageQualityLabel.setVisible(true);			 
			 printModeCheck.setVisible(true);
			 method2Check.setVisible(true);

			 // Grouping the pair makes them exclusive, so selecting one deselects the other and
			 // both listeners can derive printMode from the event source alone.
			 methodGroup = new CheckboxGroup();
	         printModeCheck.setCheckboxGroup(methodGroup);
	         method2Check.setCheckboxGroup(methodGroup);
	         printModeCheck.setState(printMode);
	         method2Check.setState(!printMode);

	         printModeCheck.addItemListener( new ItemListener(){
				public void itemStateChanged(ItemEvent e)
	            {  
					printMode = e.getSource() == printModeCheck;						
	            }
			});
 
	         method2Check.addItemListener( new ItemListener(){
					public void itemStateChanged(ItemEvent e)
		            {  
						printMode = e.getSource() == printModeCheck;						
		            }
			});
         }
	
		// updates the format-specific options when another format is picked
		formatList.addItemListener(new CSMailDlgClosure9(this));
		
		
		compressMailCheck = (Checkbox) reg.getComponent("compressmail"); 
		// These start from the mailconfig defaults; initFromMail may replace them with the
		// starting mail's values.
		compressMailCheck.setState(mailconfig.CompressMail);
		noMarginCheck = (Checkbox) reg.getComponent("NoMargin"); 
		noMarginCheck.setState(mailconfig.NoMargin);
		
		okButton = (Button) reg.getComponent("mailok"); 
		okButton.addActionListener(this);
		cancelButton = (Button) reg.getComponent("mailcancel");
		cancelButton.addActionListener(this);
		helpButton = (Button) reg.getComponent("mailhelp"); 
		helpButton.setEnabled(false);

		// Runs last because it writes to controls that are only fetched above, such as
		// compressMailCheck and noMarginCheck.
		if( initialMail != null )
		{
			initFromMail();
		}
		
				
	}



	 
	/**
	 * Copies only the non-null text fields of initialMail. For a JRMail it also reselects the
	 * format and repeats init's visibility rules for that index before applying the stored option
	 * states.
	 */
	public void initFromMail()
	 {
		 if( initialMail != null ) 
		 {
			 String to = initialMail.to;
			 if( to != null ) {
			     ((TextComp)toField).setText(to) ;
			 }
			 to =  initialMail.cc;
			 if( to != null ) {
			     ((TextComp)ccField).setText(to);
			 }
			 to =  initialMail.bcc;
			 if( to != null ){
			     ((TextComp)bccField).setText(to);
			 }
			 to =  initialMail.subject;
			 if( to != null )  {
			     ((TextComp)subjectField).setText(to);
			 }
			 String comments = initialMail.comments ;
             if( comments != null ){
                 commentArea.setText(comments);
             }   
             if (initialMail instanceof JRMail) {
            	 int idx = ( (JRMail) initialMail).format;
            	 // An index at or past the end of the format list keeps the current selection and
            	 // its visibility, but the option states below are still applied.
            	 if ( idx < mailconfig.mailformat.length ) {
                     formatList.select(idx);
                     if (idx == 1) {
                    	 charWidthField.setVisible(true);
                    	 charHeightField.setVisible(true);
                    	 charWidthLabel.setVisible(true);
                    	 charHeightLabel.setVisible(true);
                    	 formatOptionsBox.setVisible(true);
                    	 txtCompressCheck.setVisible(true);	
			    	} else {
			    		charWidthField.setVisible(false);
			    		charHeightField.setVisible(false);
			    		charWidthLabel.setVisible(false);
			    		charHeightLabel.setVisible(false);
			    		formatOptionsBox.setVisible(false);
			    		// Index 5 also uses text compression, so the box stays visible for it.
			    		if( idx != 5 )
			    		    txtCompressCheck.setVisible(false);
			    	}
			    	if( formatList.getSelectedIndex() == 3 ){
			    		compressImageCheck.setVisible(true);								
				    	compressImageCheck.addItemListener(new ItemListener(){
							public void itemStateChanged(ItemEvent e)
				            {   
								compressImageEnabled = compressImageCheck.getState(); 
								compressScrollbar.setEnabled(compressImageEnabled);
								imageQualityEditor.setEnabled(compressImageEnabled);
								imageQualityLabel.setEnabled(compressImageEnabled);
				            }
				    	});
				    	gifTransparentCheck.setVisible(true);					
				    	compressScrollbar.setVisible(true); 
	                    imageQualityEditor.setVisible(true);
	                    imageQualityLabel.setVisible(true); 
	                    
	                    printModeCheck.setVisible(true); 
	        			method2Check.setVisible(true); 
	        			// A fresh group ties the two method checkboxes together again for this
	        			// index.
	        			methodGroup = new CheckboxGroup();
	        	        printModeCheck.setCheckboxGroup(methodGroup);
	        	        method2Check.setCheckboxGroup(methodGroup);
	        	        printModeCheck.addItemListener( new ItemListener(){
	        				public void itemStateChanged(ItemEvent e)
	        	            {   
	        					printMode = e.getSource() == printModeCheck;						
	        	            }
	        			});
	        	 
	        	        method2Check.addItemListener( new ItemListener(){
	        					public void itemStateChanged(ItemEvent e)
	        		            {  
	        						printMode = e.getSource() == printModeCheck;
	        		            }
	        			});
						
					}
			    	else {
				    	compressImageCheck.setVisible(false);							
				    	gifTransparentCheck.setVisible(false);					
				    	compressScrollbar.setVisible(false); 
	                    imageQualityEditor.setVisible(false);
	                    imageQualityLabel.setVisible(false); 
	                    
	                    printModeCheck.setVisible(false); 
	        			method2Check.setVisible(false); 
				    }
			    	if( formatList.getSelectedIndex()==5){   
			    		headFootCheck.setVisible(true); 
			    		txtCompressCheck.setVisible(true); 
					    headFootCheck.addItemListener(new ItemListener(){
							public void itemStateChanged(ItemEvent e)
				            {   
								headFootEnabled = headFootCheck.getState(); 
				            }
					    }); 
			    	} else {
					    headFootCheck.setVisible(false); 
					    if( formatList.getSelectedIndex() != 1 ){
						    txtCompressCheck.setVisible(false); 
					    }
			    	}
            	 }
                 // States are applied after the visibility is settled, and they are set even on
                 // controls that stay hidden, so toHashtable and setTo still see them.
                 compressMailCheck.setState(((JRMail)initialMail).compress );
                 noMarginCheck.setState(((JRMail)initialMail).noMargin); 
                 printModeCheck.setState(((JRMail)initialMail).isPrintMode);
                 onlyDataCheck.setState(((JRMail)initialMail).isOnlyData);
                 headFootCheck.setState(((JRMail)initialMail).hasHeadFoot);
                 txtCompressCheck.setState(((JRMail)initialMail).bTxtCompress);
                 gifTransparentCheck.setState(((JRMail)initialMail).isGifTrans);
                // Only a positive stored quality turns compression on; for example, 35 fills both
                // the editor and the scrollbar with 35, while 0 or -1 unchecks the box and greys
                // out the quality controls.
                if (((JRMail) initialMail).isCompressImage > 0 ) {
				      compressImageCheck.setState(true);
				      imageQualityEditor.setText(
				    		  String.valueOf(((JRMail)initialMail).isCompressImage) );
				      compressScrollbar.setValue(((JRMail)initialMail).isCompressImage);
					  imageQualityEditor.setEnabled(true);
					  compressScrollbar.setEnabled(true);
			          imageQualityLabel.setEnabled(true);
				}else{
				      compressImageCheck.setState(false);
				      imageQualityEditor.setEnabled(false);
					  compressScrollbar.setEnabled(false);
					  imageQualityLabel.setEnabled(false);
			     }
                 
                 // Only positive sizes are shown, so a stored -1 leaves the field as it was.
                 if( ((JRMail)initialMail).charWidth > 0 ){
                	 charWidthField.setText(String.valueOf(((JRMail)initialMail).charWidth));
			     }
                 if( ((JRMail)initialMail).charHeight > 0 ){
                	 charHeightField.setText(String.valueOf(((JRMail)initialMail).charHeight));
			     }	
             } else { 
		    	// A plain CSMail has no format or compress option to edit, so those controls are
		    	// hidden.
		    	formatList.setVisible(false);
		    	compressMailCheck.setVisible(false);
              }
		 	}
		 
		 // Index 9 swaps the no-margin box for the data-only box; any other index does the
		 // reverse.
		 setDataOptionsVisible(formatList.getSelectedIndex() == 9);
	 }	
	
	/*
	 * Stores the mail settings of the dialog in the given table,
	 * creating a new table when none is given.
	 */
	public Hashtable toHashtable (
			Hashtable table){

		// Empty optional text fields are neither written nor removed, so a passed-in table keeps
		// its earlier To, Cc, Bcc, subject or comment for them.
		if(table == null )
			table = new Hashtable();
		
		String tos = ((TextComp)toField).getText() ;
		if( tos != null && tos.trim().length() > 0 ) {
			table.put(CSUtil.TAG_MAIL_TO,tos);
		}
		
		String cc = ((TextComp)ccField).getText() ;
		
		if( cc != null && cc.trim().length() > 0 ){
			 table.put(CSUtil.TAG_MAIL_CC,cc);
		}
			
		String bcc = ((TextComp)bccField).getText() ;
		
		if( bcc != null && bcc.trim().length() > 0 ) {
			table.put(CSUtil.TAG_MAIL_BCC,bcc);
		}
			
		String subj = ((TextComp)subjectField).getText() ;
		if( subj != null 
						&& subj.trim().length() > 0 ){
			 table.put(CSUtil.TAG_MAIL_SUBJECT,subj);
		}
						 
		String comments = commentArea.getText() ;
		if( comments != null 
							&& comments.trim().length() > 0 ){
			 table.put(CSUtil.TAG_MAIL_COMMENT,comments);
	    }
						 
		// The format is stored as its list index in text form, for example "3".
		table.put(CSUtil.TAG_MAIL_FORMAT, 
				String.valueOf(formatList.getSelectedIndex()));
			 
		table.put(CSUtil.TAG_MAIL_COMPRESS, 
				 compressMailCheck.getState() ? "true":"false");
		table.put(CSUtil.TAG_MAIL_COMPRESS, 
				  compressMailCheck.getState() ? "true": "false");
					
		// Boolean options are written as "true" when set and removed when not set, so a missing
		// key means off.
		if( noMarginCheck.getState() ) {
			table.put( CSUtil.TAG_NO_MARGIN_MAIL , "true" );
		} else {
			table.remove( CSUtil.TAG_NO_MARGIN_MAIL );
		}
		
		// Sizes are stored only when they parse to a positive number; "0", "-2" or text remove the
		// key.
		int tv = CSUtil.parseInt(charWidthField.getText(), -1 );
		if( tv > 0 ){
			  table.put( CSUtil.TAG_CHAR_WIDTH , String.valueOf(tv) ) ;
	    }else{
	    	table.remove( CSUtil.TAG_CHAR_WIDTH  ) ;
	    }
		
			 
	    tv = CSUtil.parseInt(charHeightField.getText(),-1);
		if( tv > 0 ) {
			table.put( CSUtil.TAG_CHAR_HEIGHT , String.valueOf(tv) ) ;
	    } else {
	    	table.remove( CSUtil.TAG_CHAR_HEIGHT  ) ;
	    }
			 
		// The stored quality is the scrollbar value, which the editor listener updates only with
		// valid input.
		if( compressImageCheck.getState() ) {
		      table.put( CSUtil.TAG_COMPRESS_IMAGE_PDF , 
		    		  String.valueOf(compressScrollbar.getValue() ) ) ;
				    
	    } else {
	    	  table.remove( CSUtil.TAG_COMPRESS_IMAGE_PDF  ) ;
	    }
		 
	    if( gifTransparentCheck.getState() ) {
	    	 table.put( CSUtil.TAG_GIF_TRANSPARENT_PDF , "true" ) ;
	    } else {
	    	 table.remove( CSUtil.TAG_GIF_TRANSPARENT_PDF  ) ;
	    }
		
		if( printModeCheck.getState() ) {
	    	 table.put( CSUtil.TAG_PRINT_MODE_PDF , "true" ) ;
		} else {
	    	 table.remove( CSUtil.TAG_PRINT_MODE_PDF  ) ;
		}
		
		if( onlyDataCheck.getState() ) {
	    	 table.put( CSUtil.TAG_IS_ONLY_DATA , "true" ) ;
		} else {
	    	 table.remove( CSUtil.TAG_IS_ONLY_DATA  ) ;
		}
		
		if( headFootCheck.getState() ) {
	    	 table.put( CSUtil.TAG_HASHEADFOOT , "true" ) ;
		} else {
	    	 table.remove( CSUtil.TAG_HASHEADFOOT  ) ;
		}
		
		// Unlike the other flags, text compression is always present, as "true" or "false".
		if( txtCompressCheck.getState() ) {
	    	 table.put( CSUtil.TAG_TXT_COMPRESS , "true" ) ;
		} else {
	    	 table.put( CSUtil.TAG_TXT_COMPRESS , "false" ) ;
		}
			 
		return table;
	}	
}
