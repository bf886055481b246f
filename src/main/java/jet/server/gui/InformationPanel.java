/*
 * Builds an admin panel from a named component layout and fills it once with version, concurrency
 * limits and license details read from ReportEnv. The constructor runs initialPanel, which looks
 * up each widget by its registered name, removes the OK button and writes all label and text-area
 * content; nothing refreshes it later. The info button opens a SystemInfoDlg over the root panel,
 * and showHelp opens help topic 108.
 */
package jet.server.gui;

import dalvania.JGUIReg;

import java.awt.Button;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jet.JResource;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.server.ServerEnv;
import jet.util.JHelp;

class InformationPanel implements ActionListener, AdminPanel {

    InformationPanel(){initialPanel();}

    public void actionPerformed(ActionEvent e){
        // Only infoButton is registered with this listener, so other sources are ignored; each
        // click creates a new dialog.
        if(e.getSource()==infoButton)new SystemInfoDlg(rootPanel);
    }

    public void initialPanel(){
	JGUIReg reg=JSvrResource.readComponent(getClass(), "InformationPanel", null);
	rootPanel=(Panel)reg.getRootComponent();
	okButton=(Button)reg.getComponent("btnOk");
	infoButton=(Button)reg.getComponent("btnInfo");
	infoButton.addActionListener(this);

	// The OK button is taken off the panel, but its reference stays in the field.
	rootPanel.remove(okButton);

	String temp,temp1;
	Label    lblVersion   =(Label)  reg.getComponent("lblVersion");
	Label    lblUsers     =(Label)  reg.getComponent("lblUsers");
	Label    lblReports   =(Label)  reg.getComponent("lblReports");
	Label    lblQueue     =(Label)  reg.getComponent("lblQueue");
	TextArea txtInfo      =(TextArea)  reg.getComponent("txtInfo");

	int MAJOR=7;
	int MINOR=3;
	int DBITS=0;

	int  BUILD=732; 


	// With the values above this reads "Version 7.3.0 (Build 732)".
	lblVersion.setText("Version "+MAJOR+"."+MINOR+"."+DBITS+" (Build "+BUILD+")");

	// A limit of zero is shown as unlimited rather than as "0".
	if(ReportEnv.getUsers()==0)temp="Concurrent Users : Unlimited Users";
	else		           temp="Concurrent Users : "+ReportEnv.getUsers();
	lblUsers.setText(temp);

	if(ReportEnv.getR()==0)temp="Concurrent Reports : Unlimited Reports";
	else		           temp="Concurrent Reports : "+ReportEnv.getR();
	lblReports.setText(temp);

	// From here temp holds the platform line separator, appended after each line of the info text.
	temp=System.getProperty("line.separator");
	temp1="";
	// A null uid becomes empty so the line reads "UserID : " rather than "UserID : null".
	String uid=ReportEnv.getuid(); if(uid==null)uid="";
	temp1=temp1+"UserID : "+uid+temp;
	temp1=temp1+"RestrictID : "+(ReportEnv.rid()? "Yes " : "No ")+"(i.e. "+
		    JResource.getLabel("Proudcts")+temp;
	// Indented to sit under the RestrictID text and closes the parenthesis opened on the previous
	// line.
	temp1=temp1+"             "+(ReportEnv.rid()? "Server must be licensed to the same User ID.)" : 
					"Server can be licensed to the different User ID.)")+temp;
	temp1=temp1+"Expiration : "+ReportEnv.expire()+temp;

	// The license type is matched case-sensitively, and any unmatched value falls to the last
	// branch.
	if(ReportEnv.ltype().equals("MAINTAIN")){
	    if(ReportEnv.expired(ReportEnv.getMaintainTime())) temp1=temp1+"Maintenance : expired on "+ReportEnv.maintain()+temp;
	    else                                               temp1=temp1+"Maintenance : expires on "+ReportEnv.maintain()+temp;
	    temp1=temp1+"Free Upgrades : prior to "+ReportEnv.maintain()+temp;
	    temp1=temp1+"License Type : User";
	}else if(ReportEnv.ltype().equals("USER")){
	    temp1=temp1+"Maintenance : none"+temp;
	    temp1=temp1+"Free Upgrades : prior to "+ReportEnv.maintain()+temp;
	    temp1=temp1+"License Type : User"+temp;
	}else if(ReportEnv.ltype().equals("Evaluation")){
	    temp1=temp1+"License Type : Evaluation"+temp;
	}else if(ReportEnv.ltype().equals("Temporary")){
	    temp1=temp1+"License Type : Temporary"+temp;
	}else{
	    temp1=temp1+"License Type : "+ReportEnv.ltype()+temp;
	    temp1=temp1+"Version  Licensed : "+MAJOR+"."+MINOR+temp;
	    int mj=ReportEnv.getMJ();
	    int mn=ReportEnv.getMN();
	    // a minor version of 15 stands for any minor version
	    String uptov=(""+mj); if(mn==15)uptov=uptov+".x";
	    else                      uptov=uptov+'.'+mn;
	    temp1=temp1+"Free Update to : Version "+uptov+temp;
	}

        // Otherwise the label is cleared so no queue line shows.
        if(ServerEnv.isSpecialUser()) 
	    lblQueue.setText("Queue Overflow Reports : Yes");
		else
		lblQueue.setText("");
	      
	txtInfo.setText(temp1);
    }

    public void showHelp(){
	JHelp.helpLink(108);
    }

    Panel  rootPanel;
    Button okButton,infoButton;
}
