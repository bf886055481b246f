/*
 * Applet form with old, new and confirm password fields that checks the entered values against
 * settings passed in an applet parameter. init lays out the controls with fixed coordinates and
 * then calls loadInfo, which decodes the "info" parameter into the user name, current password,
 * blank flag and minimum length. Pressing OK runs apply, which writes the first failed check into
 * the message label.
 */
package jet.server.gui;

import guitools.GroupBox;
import guitools.UIResource;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Component;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import jet.util.Base64Ex;

public class PasswordApplet extends Applet implements ActionListener{
	Label messageLabel;
	TextField
		oldPasswordField,
		newPasswordField,
		confirmPasswordField;
	Button 
		okButton,
		cancelButton;
		
	/**
	 * Defaults that stay in effect when the info parameter is missing or cannot be parsed.
	 */
	boolean allowBlank = false;
	int minLength = 6;
	String password = "";
	String userName = "";
		
	public void stop(){}
	public void destroy(){}

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        
        if(src == okButton) {
        	apply();
        }else if(src == cancelButton){
        }
    }

	/**
	 * Checks run in order: old password, then match with the confirmation, then the blank and
	 * length rules; each failure sets the message and stops.
	 */
	private void apply(){
		if(!oldPasswordField.getText().equals(password)){
			messageLabel.setText("The old password is incorrect!");
			return;
		}
		
		String pwd = this.newPasswordField.getText();
		int L = pwd.length();
		
		if(!pwd.equals(this.confirmPasswordField.getText())){
			messageLabel.setText("The new password and confirm password do not match!");
			return;
		}
		
		// When blank passwords are allowed, no length rule applies at all, so a short non-empty
		// password also passes.
		if(allowBlank) return;
		
		//以下只在不允许空密码的情况下才有效。
		
		if(L == 0){
			messageLabel.setText("Password cannot be blank!");
			return;
		}else if(L < minLength){
			messageLabel.setText("The password cannot less than " + minLength + " chars!");
			return;
		}
	}

	public void start(){}
    public String getAppletInfo(){
		return "Name: userman\r\n" +
		       "Author: Jane Doe";
	}

	/**
	 * The decoded text is split on ":" into four fields in fixed order; any exception stops
	 * parsing silently, so fields read before the failure keep their new values and the rest keep
	 * the defaults.
	 */
	private void loadInfo(){
		String info = getParameter("info");
		
		try{
			info = new String(Base64Ex.decode(info));
			
			StringTokenizer st = new StringTokenizer(info, ":");
		
			this.userName = st.nextToken();
			this.password = st.nextToken();
			allowBlank = "1".equals(st.nextToken());
			minLength = Integer.parseInt(st.nextToken());
		}catch(Exception e){}
	}
	
	/**
	 * Layout is null, so every component is placed by reshape; loadInfo runs last, after the
	 * controls exist.
	 */
	public void init(){
		this.setBackground(UIResource.getColor("Control Background"));
		this.setForeground(UIResource.getColor("Control Foreground"));
		this.setFont(UIResource.getFont("Control Font"));
		this.setLayout(null);
		
		Label label;
		
		label = new Label("Old Password", Label.RIGHT);
		this.add(label);
		label.reshape(10, 30, 95, 14);
		
		oldPasswordField = new TextField("");
		oldPasswordField.setEchoChar('*');
		this.add(oldPasswordField);
		oldPasswordField.reshape(110, 30, 180, 18);
		
		label = new Label("New Password", Label.RIGHT);
		this.add(label);
		label.reshape(10, 65, 95, 14);
		
		newPasswordField = new TextField("");
		newPasswordField.setEchoChar('*');
		this.add(newPasswordField);
		newPasswordField.reshape(110, 65, 180, 18);
		
		label = new Label("Confirm Password", Label.RIGHT);
		this.add(label);
		label.reshape(10, 85, 95, 14);
		
		confirmPasswordField = new TextField("");
		confirmPasswordField.setEchoChar('*');
		this.add(confirmPasswordField);
		confirmPasswordField.reshape(110, 85, 180, 18);
		
		okButton = new Button("Ok");
		this.add(okButton);
		okButton.addActionListener(this);
		okButton.reshape(70, 120, 60, 22);
		
		cancelButton = new Button("Cancel");
		this.add(cancelButton);
		cancelButton.addActionListener(this);
		cancelButton.reshape(150, 120, 60, 22);
		
		GroupBox groupBox = new GroupBox("Change Password");
		this.add(groupBox);
		groupBox.reshape(0, 0, 303, 155);
		
		this.messageLabel = new Label("");
		this.add(messageLabel);
		messageLabel.reshape(10, 160, 290, 14);
		
		this.validate();
		this.resize(440, 200);
		
		this.loadInfo();
	}
}
