/*
 * Lets the user pick one or more names from the single directory baseDir and returns them through
 * the public selFiles and ok fields once the dialog is disposed. The constructor loads the layout,
 * fills the one-entry type choice and the list, wires the listeners and then shows the dialog.
 * refreshList rebuilds the list from listDirectories and listFiles, which list baseDir through
 * WildcardMatcher and narrow it by the patterns suffixes when they are given; wildcard text in the
 * name field narrows it again. A selection is confirmed by an action event on the list, or by OK
 * or Enter in the name field, where plain names are checked against the current listing and
 * wildcard text only re-filters the list.
 */
package jet.server.gui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.MultiColumnList;
import guitools.MultiColumnListItem;
import guitools.toolkit.TextComp;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JSvrResource;
import jet.util.WildcardMatcher;

public class AddReachableFileDlg 
  extends JEditorDialog 
	implements ActionListener, ItemListener, TextListener {

	TextEditor fileNameField;
	Choice fileTypes;
	
	Button okButton;
	Button cancelButton;
  
    /**
   * 用户选定的文件名
   */
  public Vector selFiles = null;
  /**
   * Set to true only just before dispose on a confirmed selection, so the caller reads selFiles
   * only when this is true.
   */
  public boolean ok = false;
  
  MultiColumnList fileList;
  
  Image dirIcon = JSvrResource.getImage("dir");
  Image fileIcon = JSvrResource.getImage("file");
  Frame owner;

  File baseDir = null ; // current scope 

  
  // 文件名过滤模式(后缀), null表示不过滤
  String[] patterns = null; 
	
  /**
   * bindComponents must run first because initFileList, registerListeners and showDialog all use
   * the components and dialog it sets up.
   */
  public AddReachableFileDlg(File baseDir,String[] patterns,Frame owner) { 
		
	this.owner = owner;
	
	this.baseDir = baseDir ;
	this.patterns = patterns;  // default is null

	bindComponents( owner );
    
	// 初始化界面
	initFileList();
	  
	//添加要注册到内部控件上的所有Listeners
	registerListeners();
	showDialog();
  }
	
  // cb for item state changed event
  // 当前的选中文件发生变化后更新文件名字段
  public void itemStateChanged(ItemEvent e) {
    Object srcobj = e.getSource();
    if( srcobj == fileList ) {                // item select changed
      //在列表中选择了一个文件，就将文件名更新到文件名字段
		  MultiColumnListItem[] items = fileList.getSelectedItems();
	   	int len = items == null ? 0 : items.length;
	    if(len>0) {                            //有有效选定
	       // With several items the field shows each name wrapped in double quotes with no
	       // separator, e.g. a.txt and b.txt give "a.txt""b.txt", and is disabled so that list is
	       // not edited; actionPerformed later splits it on the quote character.
	       if(len==1){
	    	    fileNameField.setText(items[0].getText());
	    	    fileNameField.setEnabled(true);	
	  	   }
	  	   else{
	  	   	  //set multi-filenames
	          StringBuffer sb = new StringBuffer();
	          for(int i = 0 ; i < items.length ; i++){
	              sb.append(  "\"" + items[i].getText() + "\"" );	  		
	          }
	          fileNameField.setText(sb.toString());
	          fileNameField.setEnabled(false);	
	  	    }
	    } 
      else {
      fileNameField.setEnabled(true);
      fileNameField.setText("");  
		  }
    } 
    else if(srcobj == fileTypes) {
      //文件类型选择了有效的内容，要清空文件名字段并刷新文件名列表
      fileNameField.setText("");
      refreshList();
    }
  }
  
  // 列出baseDir目录下的所有子目录
  private Vector listDirectories() {
	  Vector vec = null; 
	  WildcardMatcher tfilter;
	  File dir = baseDir;  
	  int n;
    
    // With patterns, each suffix becomes a "*"+suffix match and the hits are appended in pattern
    // order; vec stays null when nothing matches, and callers treat null as an empty listing.
    if(patterns!=null){
    	for(int i = 0 ; i < patterns.length ; i++){
    	    tfilter = new WildcardMatcher("*"+patterns[i], true, 4);
	        String[] names = dir.list(tfilter);
	        n = names == null ? 0 : names.length;
	        if(n>0) {
	          if(vec == null)
	             vec = new Vector(n);
	          for(int m=0; m<n; m++) {
	             vec.addElement(names[m]);
	            }
	        }	    	
    	}
         return vec;
   }
    tfilter = new WildcardMatcher("*", true, 4);
    String[] names = dir.list(tfilter);
    n = names == null ? 0 : names.length;
    if(n>0) {
      vec = new Vector(n);
      for(int i=0;i<n;i++)
        vec.addElement(names[i]);
    }
    return vec;
  }


  //刷新文件列表内容
  private void refreshList() {
	Vector directories = null, files = null;
	final File dir = baseDir;  
	int n;

	fileList.delAllItems();
	String txt = fileNameField.getText();

	directories = this.listDirectories();
	files = this.listFiles();

	// A non-empty field acts as a second filter: baseDir is listed again with the typed wildcard
	// and only names already in the directory or file listing survive, a name in both counting as
	// a directory. E.g. if the match returns ab and a.txt, with directories [ab] and files [a.txt,
	// b.txt], the list shows ab then a.txt.
	if( txt.length() != 0 ) {
	  //文件过滤器 , return all matched results(without any filter information)...
	  String[] names = dir.list(new WildcardMatcher(txt,true));
	  Vector matchedDirs = null, matchedFiles = null;
      
	  // - keep only the matched names that are listed directories or files .
	  if(names!=null &&  names.length > 0) {
	  	  
	      for(int i=0; i<names.length; i++) {
	      	  
	        if(directories!=null&&directories.contains(names[i])) {
	           if(matchedDirs == null)
		          matchedDirs = new Vector(1);
	           matchedDirs.addElement(names[i]);
	          continue;
	        }
	        if(files!=null&&files.contains(names[i])) {
	    	  if(matchedFiles==null)
	    		matchedFiles = new Vector(1);
	    	  matchedFiles.addElement(names[i]);
	        }
	      }
	    }
	  directories = matchedDirs;
	  files = matchedFiles;
	  }

	  int d = directories == null ? 0 : directories.size();
	  n = files == null ? 0 : files.size();
	  int total = d+n;
	  // Directories come before files, each with its own icon; when both are null or empty the
	  // list stays cleared.
	  if(total>0) {
	    MultiColumnListItem[] items = new MultiColumnListItem[total];
	    int m=0;
	    MultiColumnListItem item;
	    for(int i=0;i<d;i++) {
	      item = new MultiColumnListItem((String)directories.elementAt(i),dirIcon);
	      items[m++]=item;
	    }

	    for(int i=0;i<n;i++) {
	      item = new MultiColumnListItem((String)files.elementAt(i),fileIcon);
	      items[m++]=item;
	    }
	    fileList.addItems(items);
      }
  }
  // handles the file list, the OK button, the file name field and the cancel button
  public void actionPerformed(ActionEvent e) {
    Object srcobj = e.getSource();
    // Every selected item is returned at once, and ok is set before dispose so the caller sees the
    // choice.
    if(srcobj==fileList) {       //在列表中双击了文件，要将其文件名返回给调用者
      MultiColumnListItem[] Items = fileList.getSelectedItems();
      int len = Items==null?0:Items.length;
      if(len>0) {
        selFiles = new Vector(len);
        for(int i=0;i<len;i++) {

          selFiles.addElement(Items[i].getText());
        }
        ok = true;
        dispose();
      } else {
         // nothing selected, prompt info
         
         MsgBox.promptError(owner,JSvrResource.getMessage("ADDREACHABLEFILEDLG_ERROR1"));
         
      }
      return;
    }
    
    //file edit area is multi-selectable with filter-enable
    else if(srcobj == okButton||srcobj == fileNameField) {
 	  //如果在文件名字段有了直接输入的文件名，我们按这个输入的文件名确认（文件名中的Wildcard除外）
      //如果连direct input都没有那么就promote error
      String filter = fileNameField.getText();
      // Empty text gets the same error as an empty list selection; the field's own action can
      // arrive here even though updateOkState disables OK for empty text.
      if(filter.length()==0) {
    	  
    	MsgBox.promptError(owner,JSvrResource.getMessage("ADDREACHABLEFILEDLG_ERROR1"));
        
      } else {
    	  
    	 String ss;
    	 // Text without * or ? is taken as literal names: splitting on the double quote accepts
    	 // both a single name and the quoted multi-selection built in itemStateChanged, and each
    	 // piece must appear in the current directory or file listing.
    	 if( filter.indexOf("*") == -1 && filter.indexOf("?") == -1 ){
     		
     		Vector directories = this.listDirectories();
            Vector files = this.listFiles();
    		    
            boolean isvalid = true;
    	    
            StringTokenizer st = new StringTokenizer(filter,"\"");
    	    
    	    selFiles = new Vector( 1 );
    	    
    	    while( st.hasMoreElements() ){	    	
    			//if there's one more values unvalid ,the file edit area is unvalid
    			ss = (String)st.nextElement();

    			if(ss.length()==0)
    				continue;
    			
    			// The first unlisted name shows an error naming it and stops the loop; selFiles is
    			// then emptied and set to null so a failed attempt leaves no partial result.
    			if( !((directories!=null&&directories.contains(ss)) || (files!=null&&files.contains(ss))))  {//SOME ONE VALUE IS INVALID
    	   		    MsgBox.promptError( owner , 
    				JSvrResource.getMessage("ADDREACHABLEFILEDLG_ERROR2",(Object)ss));
    	   		    isvalid = false;
    	   		    break;
    			}
    			
    			selFiles.addElement(ss); //ADD TO final selected file list.
    	    }
    	    
            if(isvalid){ //ALL 
            	
    		   ok = true;
               dispose();//all elements has been validated ,then close for origin caller's process..
            }
            else{

                selFiles.removeAllElements(); //clear data
                selFiles = null;
            }		
    	   return;
    	}
        //filter the list with the wildcard
    	  refreshList();
	  }
	  // Reached only for wildcard text, which has just re-filtered the list through refreshList
	  // while the dialog stays open.
	  return;  
	}	
	
	// Cancel closes without setting ok, so the caller sees false.
	if(srcobj == cancelButton) {
		dispose();
	}
  }

  	/**
  	 * Components are looked up by their names in the SvrAddReachableDlg layout, so these strings
  	 * must match that layout.
  	 */
  	private void bindComponents( Frame owner ){
        JGUIReg reg = JSvrResource.readComponent( 
        	this.getClass() , "SvrAddReachableDlg" , owner );
        
        super.setDialog( (Dialog)reg.getRootComponent() );
    	addExitListener();
    	
    	fileList = (MultiColumnList) reg.getComponent("lstFiles");
    	fileNameField = (TextEditor) reg.getComponent("tfFileName");
    	fileTypes = (Choice) reg.getComponent("chFileTypes");
    	okButton = (Button) reg.getComponent("btnOK");
    	cancelButton = (Button) reg.getComponent("btnCancel");
    	
    	center();	
    } 

  //列出baseDir目录下的所有文件（除了子目录）
  private Vector listFiles() {
    Vector vec = null; 
    WildcardMatcher tfilter;
    final File dir = baseDir; 
    int count;
    
    // Mirrors listDirectories with a different third matcher argument; per-suffix results are
    // concatenated, and null means nothing matched.
    if(patterns != null){
    	for(int i = 0 ; i < patterns.length ; i++){
		   tfilter = new WildcardMatcher("*"+patterns[i], true, 2);
	       String[] names = dir.list(tfilter);
	       count = names == null ? 0 : names.length;
	       if(count>0){
		     if(vec == null)
		        vec = new Vector(count);
		     for(int m=0; m<count; m++) {
		        vec.addElement(names[m]);
		      }
	       }   		
    	}
    	return vec;
   }
    
   // Without patterns the *.* pattern is used, the same text shown as the default entry in
   // fileTypes.
   tfilter = new WildcardMatcher("*.*", true, 2);
   String[] names = dir.list(tfilter);
   count = names == null ? 0 : names.length;
   if(count>0) {
     vec = new Vector(count);
     for(int i=0;i<count;i++)
       vec.addElement(names[i]);
   }
   return vec;
  }
  
  private void updateOkState() {
    // OK is enabled only while the name field has text; this runs on every text change and once at
    // the end of initFileList.
    okButton.setEnabled(fileNameField.getText().length()!=0);
  }

// -- TEXT CALLBACK --
  public void textValueChanged(TextEvent e) {
    updateOkState();
  }
  
  private void initFileList() {
    
  	// A null or missing baseDir leaves the list empty and the name field disabled, and refreshList
  	// is not called, so the listing methods never run on a null directory.
  	if(baseDir == null||!baseDir.exists()) {
  	  fileNameField.setEnabled(false);
    }
  	else{
  		
  	    // The type choice gets one display entry: the patterns joined with ; (e.g. .txt and .log
  	    // give .txt;.log) or *.* when unfiltered; the listing itself reads patterns directly, not
  	    // this text.
  	    if(patterns!=null){
  		   int length = patterns.length;
  		   StringBuffer sb = new StringBuffer();
  		   for(int i = 0 ; i < length ; i++){
  			   sb.append( patterns[i]);
  			   if(i < length-1)
  				   sb.append(";");
  		   }
  		   this.fileTypes.add(sb.toString());
  	    }
  	    else
  	      this.fileTypes.add("*.*");  // default
  		
  	   this.refreshList();
    }
  	
    updateOkState();	
  }
  
    /**
     * The list gets both action and item listeners: item events copy the selection into the name
     * field, actions confirm it.
     */
    private void registerListeners() {
	    okButton.addActionListener(this);
	  	cancelButton.addActionListener(this);
    fileNameField.addActionListener(this);
    fileList.addActionListener(this);
    fileList.addItemListener(this);
    fileTypes.addItemListener(this);
    fileNameField.addTextListener(this);  
	}
}
