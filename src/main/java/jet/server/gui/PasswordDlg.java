/*
 * Dialog for changing one user's password on behalf of an operator, who may be the user or an
 * administrator. The constructor builds the GUI from a stored layout, shows the name read-only and
 * masks the three password editors. OK runs validateInput and, if it passes, asks the
 * authenticator to change the password with the operator's realm, name and entered password.
 * buttonPressed records the outcome: 2 after a successful change, 3 on cancel or window close.
 */
package jet.server.gui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.toolkit.TextComp;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jet.JSvrResource;
import jet.server.api.exception.NoSuchUserException;
import jet.server.log.ServiceLogger;
import jet.server.userman.UserDataToolkit;
import jet.server.userman.UserImpl;
import jet.util.JHelp;
import jet.util.MiscTools;

public class PasswordDlg extends JEditorDialog implements ActionListener {
    
    Dialog dialog;
    private TextEditor nameEditor;
    private TextEditor oldPwdEditor;
    private TextEditor passwordEditor;
    private TextEditor confirmEditor;
    private Button okButton;
    private Button cancelButton;
    private Button helpButton;
    private UserImpl user, operator; 
    /**
     * Stays 0 until the dialog closes through OK, Cancel or the window's close box.
     */
    int buttonPressed;
    Panel parentPanel;
    
    /**
     * The close-box listener sets 3 just like Cancel, so callers cannot tell the two apart.
     */
    public PasswordDlg(Panel parentPanel, UserImpl user, UserImpl operator) {
    	this.parentPanel = parentPanel;
    	this.user = user;
    	this.operator = operator;
    	this.initComponents();
		this.dialog.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				buttonPressed = 3;
				dispose();
			}
		});
    	this.center();
    	this.showDialog();
    }
    
    /**
     * The "old password" field doubles as the operator's password: if it passes the admin check,
     * the user's current password is not compared at all.
     */
    boolean validateInput() {
    	
    	//* 简单起见：管理员修改普通用户密码不用验证，普通用户修改自身密码要验证
    	String operatorName = operator.getName(); //操作者(非当事人)修改密码的用户名
    	String operatorRealm = operator.getRealm().getName();
    	String operatorPassword = oldPwdEditor.getText(); //操作者(非当事人)修改密码的验证密码
    	String targetPassword;      //要改变的密码
    	
    	//* 管理员确认 *
    	if(!UserDataToolkit.authenticator.isValidAdminUser(operatorRealm, operatorName, operatorPassword)) { //仅允许管理员修改用户(非当事人)的密码，否则仅允许当事修改自己的密码
    		//普通用户修改自身密码要验证旧密码
    		try {
    	    	// A non-admin operator must type the target user's stored password; a mismatch
    	    	// warns, logs a failed management event and rejects.
    	    	if(!oldPwdEditor.getText().equals((String) user.getAuthInfo())) {
    	    		MsgBox.promptWarning(MiscTools.getParentFrame(this.parentPanel), JSvrResource.getMessage("SVR_69"));    				
    	    		ServiceLogger.logManageFailEvent(operator.getRealm().getName(), operator.getName(), "user " + user.getRealm().getName() + ":" + user.getName() + " change password");
    				return false;
    			}
    		} catch (NoSuchUserException e) {
    			// A missing user is only logged, and validation goes on to the new-password
    			// checks.
    			ServiceLogger.logError(e);
    		}
    	}

    	//密码不能输入空格和":"
    	targetPassword = passwordEditor.getText();
    	// Rejects any new password containing a space or a colon.
    	if(MiscTools.containChar(targetPassword, " :")) {
        		MsgBox.promptWarning(MiscTools.getParentFrame(this.parentPanel), JSvrResource.getMessage("SVR_26", "space and ':'"));               
        		return false;
    	}
    	
    	boolean permitBlank = user.passwordInfo.getPermitBlankFlag();
    	
   		// An empty new password is decided here before the confirmation check: accepted outright
   		// when blanks are permitted, refused otherwise.
   		if(targetPassword.length() == 0) {
   			if(permitBlank) {
   				return true;
   			} else {
   				MsgBox.promptWarning(MiscTools.getParentFrame(this.parentPanel), JSvrResource.getMessage("SVR_27"));
   				return false;
   			}
   		}
    	if(!targetPassword.equals(confirmEditor.getText())) {
    		MsgBox.promptWarning(MiscTools.getParentFrame(this.parentPanel), JSvrResource.getMessage("SVR_28"));
    		return false;
    	}
    	// Permitting blank passwords also skips the minimum length, so with the flag set any
    	// non-empty password of allowed characters passes.
    	if(permitBlank) {
    		return true;
    	} else {
			int minLegth = user.passwordInfo.getMinLength();
			
			if(targetPassword.length() < minLegth) {
				MsgBox.promptWarning(MiscTools.getParentFrame(this.parentPanel), JSvrResource.getMessage("SVR_32", "" + minLegth));
				return false;
			}
    	}
    	return true;
    }
        
    public int getButtonPressed() {
    	return buttonPressed;
    }
    
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        
        if(src == okButton) {
        	if(validateInput()) {
        		//修改密码
        		String operatorName = operator.getName(); //操作者(非当事人)修改密码的用户名
            	String operatorRealm = operator.getRealm().getName();
            	String operatorPassword = oldPwdEditor.getText(); //操作者(非当事人)修改密码的验证密码
            	String targetPassword = passwordEditor.getText(); //要改变的密码

	        	// A null result means success; otherwise the returned text is shown to the
	        	// operator, a failure event is logged and the dialog stays open for another try.
	        	String r = UserDataToolkit.authenticator.changePassword(operatorRealm, operatorName, user.getName(), operatorPassword, targetPassword);
	        	if( r != null) {
	        		MsgBox.promptWarning(MiscTools.getParentFrame(this.parentPanel), r);
	        		ServiceLogger.logManageFailEvent(operatorRealm, operatorName, "user " + user.getRealm().getName() + ":" + user.getName() + " change password");
	        		return;
	        	}
	            buttonPressed = 2;
	            this.dispose();
            }
        }else if(src == cancelButton){
        	buttonPressed = 3;
        	this.dispose();        	
        }else if(src == helpButton){
        	JHelp.helpLink(111);
        }
    }
    
    /**
     * Component names must match the stored layout "PasswordDlg"; the editors are read before the
     * user's name is shown in the read-only name field.
     */
    private void initComponents() {
    	JGUIReg gui = JSvrResource.readComponent(this.getClass(), "PasswordDlg", MiscTools.getParentFrame(parentPanel));

		//取得GUI中的构件
		//取出此对话框窗口
		this.dialog = (Dialog) gui.getRootComponent();
		this.setDialog(this.dialog);

		//设置此界面的UI资源
		setUIResource();
        //取得各个按钮和编辑器
		okButton = (Button) gui.getComponent("btnOk");
		cancelButton = (Button) gui.getComponent("btnCancel");
		helpButton = (Button) gui.getComponent("btnHelp");
		
		nameEditor = (TextEditor)gui.getComponent("txtName");
		
		oldPwdEditor = (TextEditor)gui.getComponent("txtOldPwd");
		
		passwordEditor = (TextEditor)gui.getComponent("txtPassword");
        
        confirmEditor = (TextEditor)gui.getComponent("txtConfirm");
		//名称编辑器只读,密码编辑器以*回显
		nameEditor.setText(user.getName());
		nameEditor.setEditable(false);
		
		oldPwdEditor.setEchoChar('*');
		
		passwordEditor.setEchoChar('*');
		
		confirmEditor.setEchoChar('*');
        //将自身注册为上面各个按钮的ActionListener
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
    }
}
