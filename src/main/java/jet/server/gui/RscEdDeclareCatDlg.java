/*
 * Loads a dialog from the "DeclareCatDlg" component resource and captures one checkbox choice. The
 * constructor must build the widgets before registering listeners, because registerListeners uses
 * the button fields that loadComponents fills. Once the dialog is disposed, callers read ok and
 * declareRpt.
 */
package jet.server.gui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.StaticText;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jet.JSvrResource;

public class RscEdDeclareCatDlg extends JEditorDialog implements ActionListener {

   /**
    * Set to true only by the OK button; cancel leaves it false.
    */
   public boolean ok = false;

   /**
    * Copy of the checkbox state taken when OK is pressed; it stays false on cancel, even though
    * the checkbox starts checked.
    */
   public boolean declareRpt = false;

   Button okButton;

   Button cancelButton;

   Checkbox declareCheckbox;

   public RscEdDeclareCatDlg(Frame parentFrame) {
      super();

      loadComponents( parentFrame);

      registerListeners();

      setResizable(false);
   }

   /**
    * Any source other than OK just disposes the dialog and leaves both public flags unchanged;
    * only the two buttons are registered here.
    */
   public void actionPerformed(ActionEvent ae) {
      if( ae.getSource() == okButton )
      {
         declareRpt = declareCheckbox.getState();
         ok = true;
         this.dispose();
      }
      else
         this.dispose();
   }

   private void loadComponents(Frame frame) {

      // construction
      JGUIReg greg = JSvrResource.readComponent( getClass(), "DeclareCatDlg", frame);

      // root component
      super.setDialog((java.awt.Dialog)greg.getRootComponent());

      okButton       = (Button)greg.getComponent("btnOK");
      cancelButton   = (Button)greg.getComponent("btnCancel");
      declareCheckbox = (Checkbox) greg.getComponent("chk");
      // Checked by default, so pressing OK without touching the checkbox yields declareRpt true.
      declareCheckbox.setState( true);

      // static label margins
      StaticText static1 = (StaticText)greg.getComponent("lblStatic");
      static1.setLeftMargin(1);
      static1.setRightMargin(1);

      // common code
      addExitListener();
      center();

    }

   private void registerListeners() {

      // register this listener with all widgets with events to handle
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);


   }
}
