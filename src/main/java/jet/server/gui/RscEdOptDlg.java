package jet.server.gui;

import dalvania.JEditorDialog;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jet.JSvrResource;

/**
 * Modal dialog of the resource editor's options: which files the resource tree lists (1: report
 * files, catalogs and directories, 2: all reachable files, 3: everything). Callers read ok and
 * getFileType after it closes; ok stays false unless OK was pressed.
 */
public class RscEdOptDlg extends JEditorDialog implements ActionListener {

   /**
    * This is read by the caller after the modal dialog closes.
    */
   public boolean ok = false;

   private int fileType;

   private Button okButton;

   private Button cancelButton;

   private Checkbox[] typeBoxes = new Checkbox[3];

   public RscEdOptDlg(Frame parentFrame, int fileType) {
      super();
      this.fileType = fileType;
      loadComponents(parentFrame);
      // The buttons exist only after loadComponents, so the listeners are added after it.
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);
      setResizable(false);
   }

   /**
    * The list type chosen, or the one given if nothing was chosen.
    */
   public int getFileType() {
      return fileType;
   }

   public void actionPerformed(ActionEvent ae) {
      if (ae.getSource() == okButton) {
         // The boxes share a CheckboxGroup, so at most one is on. Box i means type i + 1. If none
         // is on, fileType stays as given.
         for (int i = 0; i < typeBoxes.length; i++)
            if (typeBoxes[i].getState())
               fileType = i + 1;
         ok = true;
      }
      // Both OK and Cancel close the dialog.
      this.dispose();
   }

   private void loadComponents(Frame frame) {
      // The dialog is modal (true), so the constructor's caller waits until it closes.
      Dialog dlg = new Dialog(frame, JSvrResource.getDlgText("RscEdOptDlg", "title"), true);
      dlg.setLayout(new GridLayout(0, 1));
      CheckboxGroup group = new CheckboxGroup();
      // The order matches the types: index 0 is 1, 1 is 2 and 2 is 3.
      String[] keys = {"chRptFiles", "chReachable", "chAll"};
      for (int i = 0; i < typeBoxes.length; i++) {
         // A fileType outside 1 to 3 leaves all boxes off.
         typeBoxes[i] = new Checkbox(JSvrResource.getDlgText("RscEdOptDlg", keys[i]), fileType == i + 1, group);
         dlg.add(typeBoxes[i]);
      }
      okButton = new Button(JSvrResource.getDlgText("RscEdOptDlg", "btnOK"));
      cancelButton = new Button(JSvrResource.getDlgText("RscEdOptDlg", "btnCancel"));
      Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(okButton);
      buttons.add(cancelButton);
      dlg.add(buttons);
      dlg.pack();
      super.setDialog(dlg);
      addExitListener();
      center();
   }
}
