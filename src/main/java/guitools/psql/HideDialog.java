/*
 * Modal dialog in which the user splits query columns into a shown list (left) and a hidden list
 * (right), then applies the split. The constructor keeps the caller's two vectors as they are and
 * builds the buttons and labels. The lists are filled only when the window opens. Arrow buttons or
 * list actions move the selected row together with the vector element at the same index. OK writes
 * the hide flag onto each column and its criteria box column. Cancel and closing the window only
 * dispose.
 */
package guitools.psql;

import guitools.UIResource;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.List;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import jet.JResource;
import jet.util.JHelp;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;

class HideDialog extends Dialog implements WindowListener {
    /** 物件資訊  **/
    Button okButton = new Button(JResource.getDlgText("Public", "ok"));
    Button cancelButton = new Button(JResource.getDlgText("Public", "cancel"));
    Button helpButton = new Button(JResource.getDlgText("Public", "help"));
    Button rightButton = new Button(">");
    Button leftButton = new Button("<");
    /**
     * Ten visible rows and single selection, so getSelectedIndexes in moveVectorAndList yields at
     * most one index.
     */
    List leftList = new List(10, false);
    List rightList = new List(10, false);

    /** 一些需要連結的物件  **/
    Vector leftVector = new Vector();
    Vector rightVector = new Vector();
    PSQL psql;

    public void initCancelButton() {
        initButton(cancelButton, 210, 243, 75, 24);
    }

    // 加入清單, 給予其定位 
    public void initList(java.awt.List thisList, int x, int y, int width, int height) {
        thisList.setBounds(x, y, width, height);
        add(thisList);
        // An AWT List fires an action event when a row is double-clicked, so the shared listener
        // moves that row to the other list.
        thisList.addActionListener(new HideDialogListener(psql, this));
    }

    public void initLeftList() {
        initList(leftList, 15, 45, 215, 185);
        addVecterItemToList(leftList, leftVector);
    }

    public void initRightList() {
        initList(rightList, 270, 45, 215, 185);
        addVecterItemToList(rightList, rightVector);
    }

    public void initHelpButton() {

        initButton(helpButton, 295, 243, 75, 24);
    }

    // 建構式 
    public HideDialog(PSQL owner, Vector left, Vector right) {
        // The dialog is modal and init ends with setVisible(true), so this constructor returns
        // only after the dialog has closed.
        super(UIResource.getFrame(owner.getDialog()),
                JResource.getDlgText("HideDlg", "ttl"), true);
        psql = owner;
        leftVector = left;
        rightVector = right;
        init();
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        // Disposes without calling setHide, so no hide flags are written.
        closeDialog();
    }

    // 初始化鈕 
    public void initButton(Button thisButton, int x, int y, int width, int height) {
        thisButton.setBounds(x, y, width, height);
        add(thisButton);
        thisButton.addActionListener(new HideDialogListener(psql, this));
    }

    public void initLeftButton() {
        initButton(leftButton, 240, 150, 20, 20);
    }

    public void initRightButton() {
        initButton(rightButton, 240, 100, 20, 20);
    }

    // 按下OK鈕的動作, 將左右選單連絡至容器物件 
    public void doOK() {
        setHide(leftVector, false);
        setHide(rightVector, true);

        closeDialog();
    }

    public void windowOpened(WindowEvent e) {
        // The lists are filled here rather than in init, and kept hidden while rows are added.
        leftList.setVisible(false);
        rightList.setVisible(false);
        initLeftList();
        initRightList();
        leftList.setVisible(true);
        rightList.setVisible(true);
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    // 按下左鈕的物件動作 
    public void doLeftButton() {
        moveVectorAndList(leftVector, leftList, rightVector, rightList);
    }

    // 將容器內容加入清單 
    public void addVecterItemToList(List thisList, Vector thisVector) {
        for (int i = 0; i < thisVector.size(); i++)
            try {
                // A column with no table shows its show name, otherwise its mapping name or "table
                // . column". Elements that fail a cast, and index errors, are skipped silently, so
                // such an element gets no row.
                PsqlSelColumn temp = (PsqlSelColumn) thisVector.elementAt(i);
                if (temp.table == null)
                    thisList.add(temp.getShowName());
                else if (psql.isShowMappingName())
                    thisList.add(temp.getSuperShowName());
                else
                    thisList.add(temp.table.getName() + " . " + ((PsqlColumn) temp).getName());
            } catch (ClassCastException e) {
            } catch (ArrayIndexOutOfBoundsException e1) {
            }
    }

    // 按下右鈕的物件動作 

    public void doRightButton() {
        moveVectorAndList(rightVector, rightList, leftVector, leftList);
    }

    /**
     * 從來源容器物件中拔除動作 將來源的選單與容器移出, 到目的地選單與容器 
     */
    public void moveVectorAndList(Vector destinationVector, List
            desiredList, Vector srcVector, List srcList) {
        int[] selectedIndexes = srcList.getSelectedIndexes();
        // Walks selected indexes from highest to lowest so removing a row never shifts an index
        // still to be handled; text and element are appended to the destination.
        for (int i = selectedIndexes.length - 1; i >= 0; i--) {
            desiredList.add(srcList.getItem(selectedIndexes[i]));
            destinationVector.addElement(srcVector.elementAt(selectedIndexes[i]));
            srcList.remove(selectedIndexes[i]);
            srcVector.removeElement(srcVector.elementAt(selectedIndexes[i]));
            // Keeps a selection in the source list: with three rows and index 2 moved, size
            // becomes 2 and row 1 is selected; nothing is selected once the list is empty.
            int size = srcVector.size();
            if (selectedIndexes[i] < size)
                srcList.select(selectedIndexes[i]);
            else if (size > 0)
                srcList.select(size - 1);
        }
    }

    public void closeDialog() {
        dispose();
    }

    public void init() {
        setLayout(null);
        setResizable(false);

        setBackground(UIResource.getColor("Control Background"));
        setForeground(UIResource.getColor("Control Foreground"));
        setFont(UIResource.getFont("Control Font"));

        initLeftLabel();
        initRightLabel();

        initLeftButton();
        initRightButton();
        initOKButton();
        initCancelButton();
        initHelpButton();
        if (leftVector.size() > 0)
            leftList.select(0);

        setBounds(100, 110, 500, 280);
        // Must be added before setVisible, or windowOpened, which fills the lists, would not be
        // received.
        addWindowListener(this);
        setVisible(true);

    }

    public void windowIconified(WindowEvent e) {
    }

    public void initLabel(String thisLabel, int x, int y, int width, int height) {
        Label newLabel = new Label(thisLabel);
        newLabel.setBounds(x, y, width, height);
        add(newLabel);
    }

    public void initLeftLabel() {
        initLabel(JResource.getDlgText("HideDlg", "disp"), 15, 25, 215, 20);
    }

    public void initRightLabel() {
        initLabel(JResource.getDlgText("HideDlg", "hide"), 270, 25, 215, 20);
    }

    public void setHide(Vector v, boolean hide) {

        for (int i = 0; i < v.size(); i++) {
            PsqlSelColumn col = (PsqlSelColumn) v.elementAt(i);
            // The column's position in PSQL's selected-column vector serves as the criteria box
            // column index.
            int index = psql.getPsqlSelColumnsVector().indexOf(col);
            CritBoxCol temp = (CritBoxCol) psql.getQbe().getCritBox().getColumn(index);
            // Both flags are set, and PSQL is marked modified, only when a criteria box column
            // exists at that index.
            if (temp != null) {
                col.setHide(hide);
                temp.setHidden(hide);
                psql.setModified();
            }
        }//for   

    }

    public void doHelp() {
        JHelp.helpLink(119);
    }

    public void initOKButton() {
        initButton(okButton, 125, 243, 75, 24);
    }

}//end HideDialog
