/*
 * Shows a window listing realms for the user to pick. defaultRealm comes first and is preselected,
 * followed by every other subdirectory of ServerEnv.realmsPath; when that directory lists nothing,
 * UserDataToolkit initializes user data instead. OK, an action on the list, Cancel or closing the
 * window each record a code and dispose the window, after which callers read getButtonPressed and
 * getRealmName.
 */
package jet.server.gui;

import dalvania.JGUIReg;

import guitools.UIResource;

import java.awt.Button;
import java.awt.Container;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.userman.UserDataToolkit;

public class SelectRealmDlg extends Frame implements ActionListener{

	List realmList;

	Button okButton, cancelButton, helpButton;

	/**
	 * 0 until a choice is made, 2 for OK or a list action, 3 for Cancel or closing the window.
	 */
	int buttonPressed;

	public SelectRealmDlg() {
		super(JSvrResource.getDlgText("SelectRealmDlg", "title"));

		setBackground(UIResource.getColor("Control Background"));
		setForeground(UIResource.getColor("Control Foreground"));
		setFont(UIResource.getFont("Control Font"));
		setSize(284, 170);

		loadComponents();
		setResizable(false);

		//get the local realm name list
		realmList.add("defaultRealm");
		realmList.select(0);

		String path = ServerEnv.realmsPath;
		String[] realms = (new File(path)).list();

		if(realms!=null&&realms.length>0){
			try{
			for(int i=0; i<realms.length;i++){
				// Names are joined to realmsPath by plain concatenation, so the directory test
				// works only if that path ends with a separator.
				if((new File(path+realms[i])).isDirectory()){
					// defaultRealm was already added first, so it is skipped here to avoid listing
					// it twice.
					if("defaultRealm".equals(realms[i]))
						continue;
					realmList.add(realms[i]);
				}
			}
			}catch(Exception e){
				ServiceLogger.logError(e);
			}
		}else{
			//no realms found: initialize the user data
			UserDataToolkit.initUserData();
		}

		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {

				// 3: cancel
				buttonPressed = 3;

				dispose();
			}
		});
	}

	public int getButtonPressed(){
		return buttonPressed;
	}

	public String getRealmName(){
		return realmList.getSelectedItem();
	}

	/**
	 * The help button is registered too, but it matches neither branch, so pressing it leaves the
	 * window open and the code unchanged.
	 */
	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();

		if (source == okButton || source == realmList) {
			// 2: ok
			buttonPressed = 2;
			dispose();
		}  else if (source == cancelButton) {
			// 3: cancel
			buttonPressed = 3;
			dispose();
		}

	}

	/**
	 * Disposes the frame, logging any exception instead of throwing it.
	 */
	public void dispose(){

        try{
            super.dispose();
        }catch(Exception e){
			ServiceLogger.logError(e);
		}
	}

	private void loadComponents() {
		// construction
		JGUIReg greg = JSvrResource.readComponent(getClass(), "SelectRealmDlg", null);

		add((Container)greg.getRootComponent());

        realmList = (List)greg.getComponent("lstRealm");
		okButton = (Button) greg.getComponent("btnOk");

		cancelButton = (Button) greg.getComponent("btnCancel");

		helpButton = (Button) greg.getComponent("btnHelp");

		realmList.addActionListener(this);

		// add action listeners to widgets
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		helpButton.addActionListener(this);
	}


}
