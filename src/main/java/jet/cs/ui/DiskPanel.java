/*
 * Lets the user choose one or more disk output targets in a CheckList on the left. Beside it, an
 * option component for the target being looked at is shown. init builds eight CheckListItems, each
 * with an APIConst tag as id and an ISubItem component as value. It then loads the initial
 * Properties through applyValues. Toggling a check or changing the selection swaps the component
 * shown in optionPanel. updateHT writes the checked flags and each component's values back into a
 * Properties, but only when checkEdit and checkTask both pass. All positions are fixed pixel
 * bounds on null layouts.
 */
package jet.cs.ui;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.cs.ui.schedule.CheckList;
import jet.cs.ui.schedule.CheckListItem;
import jet.cs.ui.schedule.CheckListSelectionListener;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.disk.DiskExcel;
import jet.cs.ui.schedule.disk.DiskHtml;
import jet.cs.ui.schedule.disk.DiskPdf;
import jet.cs.ui.schedule.disk.DiskPostScript;
import jet.cs.ui.schedule.disk.DiskResult;
import jet.cs.ui.schedule.disk.DiskRtf;
import jet.cs.ui.schedule.disk.DiskText;
import jet.cs.ui.schedule.disk.DiskXml;
import jet.cs.util.APIConst;

/**
 * provide a choice panel for create "dist" file.
 */

public class DiskPanel extends JPanel implements ItemListener, CheckListSelectionListener {

    /**
     * Initial values, read once by applyValues at the end of init. A Properties is a Hashtable, so
     * it can be passed straight through.
     */
    private Properties settings;

    private ReportListIntf reportList;

    /**
     * ui select panel.
     */
    private CheckList checkList = null;

    /**
     * schedule result type
     */
    private CheckListItem[] items = null;
    /**
     * when choicetype change the sub option panel must change synchronous.
     */
    private JPanel optionPanel = new JPanel();

    /**
     * Every option component gets these same bounds inside optionPanel, which is itself 350 by 285
     * pixels.
     */
    private Rectangle optionBounds = new Rectangle(10, 20, 300, 250);

    /**
     * @param settings
     *            the initial values
     * @param reportList
     *            the report list passed to the option panels
     */
    public DiskPanel(Properties settings, ReportListIntf reportList) {
        super();

        this.settings = settings;
        this.reportList = reportList;
        init();
    }

    /**
     * provide selectItem method.
     */
    public void itemStateChanged(ItemEvent e) {
        // Runs when an item's check state changes. It shows that item's component and enables it
        // only if the item is now checked, so unchecked targets can be viewed but not edited.
        Object obj = e.getItem();

        if (obj instanceof CheckListItem) {
            optionPanel.removeAll();

            Object v = ((CheckListItem) obj).getValue();
            if (v != null) {
                ((JComponent) v).setBounds(optionBounds);
                optionPanel.add((Component) v);
                ((ISubItem) v).setEnabled(((CheckListItem) obj).isChecked());
            }

            optionPanel.updateUI();
        }
    }

    /**
     * provide selectItem method.
     */
    public void checkListValueChanged(Object o) {

        // Runs on a selection change. It only swaps the component shown and leaves its enabled
        // state as it is; a null selection leaves the option area empty.
        optionPanel.removeAll();

        if (o != null) {
            Object v = ((CheckListItem) o).getValue();
            if (v != null) {
                ((JComponent) v).setBounds(optionBounds);
                optionPanel.add((Component) v);
            }
        }

        optionPanel.updateUI();
    }

    /**
     * init the panel by a hashtable.
     * 
     * @param settings
     *            the val input
     */
    private void applyValues(Hashtable settings) {
        // Does nothing without settings or before init has built checkList. That is why init calls
        // it only after the list exists.
        if (settings != null && checkList != null) {
            Object v;
            int cnt = checkList.getRowCount();

            for (int i = 0; i < cnt; i++) {
                CheckListItem item = (CheckListItem) checkList.getValue(i);
                // The item's tag is the key in settings, and false is passed as the default. With
                // no entry for TAG_TO_PDF, for example, the PDF target starts unchecked.
                item.setChecked( CSUtil.getBoolean((String)settings.get(item.getId()), false));

                v = item.getValue();
                if (v != null) {
                    ((ISubItem) v).setValues(settings);
                    ((ISubItem) v).setEnabled(item.isChecked());
                }
            }
        }
    }

    /**
     * check task is schdule to as least one target.
     * 
     * @return boolean
     */
    public boolean checkTask() {
        // Returns true at the first checked item; with no checked items it returns false.
        int cnt = checkList.getRowCount();

        for (int i = 0; i < cnt; i++) {
            if (((CheckListItem) checkList.getValue(i)).isChecked()) {
                return true;
            }
        }

        return false;
    }

    /**
     * check edit result of option target.
     * 
     * @return boolean
     */
    public boolean checkEdit() {
        // ANDs hasEdited over checked items only. Unchecked targets are ignored, so with nothing
        // checked the result stays true.
        boolean result = true;
        CheckListItem item;
        int cnt = checkList.getRowCount();

        for (int i = 0; i < cnt; i++) {
            item = (CheckListItem) checkList.getValue(i);
            if (item.isChecked()) {
                result &= ((ISubItem) item.getValue()).hasEdited();
            }
        }
        return result;
    }

    /**
     * @return boolean
     */
    public boolean checkPdfPWD() {
        checkList.getRowCount();

        // Index 2 is the PDF item because of the fixed order in init; reordering items there
        // changes what this checks.
        CheckListItem item = (CheckListItem) checkList.getValue(2);
        if (((DiskPdf) item.getValue()).checkPassword()) {
            return true;
        }
        return false;
    }

    /**
     * set hash table item.
     * 
     * @param properties
     *            the val output
     * @exception java.lang.Exception
     *                The exception description.
     */
    public void updateHT(Properties properties) throws Exception {
        // checkEdit runs before checkTask. If either fails, only TAG_TO_DISK "false" is written
        // and any earlier per-target keys in properties stay as they were.
        if (checkEdit() && checkTask()) {
            properties.put(APIConst.TAG_TO_DISK, String.valueOf(true));

            int cnt = checkList.getRowCount();
            for (int i = 0; i < cnt; i++) {
                CheckListItem item = (CheckListItem) checkList.getValue(i);
                // Every target gets a "true" or "false" entry. For example, with only PDF checked
                // and edited, TAG_TO_PDF is "true" and the other seven are "false".
                properties.put(item.getId(), String.valueOf(item.isChecked()));

                if (item.getValue() != null) {
                    ((ISubItem) item.getValue()).getValues(properties);
                }
            }

        } else {
            properties.put(APIConst.TAG_TO_DISK, String.valueOf(false));
        }

    }

    public void init() {

        setLayout(null);

        // The array order sets the row indexes that checkPdfPWD depends on, with PDF at 2.
        items = new CheckListItem[8];
        items[0] = new CheckListItem(APIConst.TAG_TO_RST, JCliResource
                .getMessage("CS_MSG_33"), //$NON-NLS-1$
                new DiskResult(reportList), false);
        items[1] = new CheckListItem(APIConst.TAG_TO_HTML, JCliResource
                .getMessage("CS_MSG_34"), //$NON-NLS-1$
                new DiskHtml(reportList), false);
        items[2] = new CheckListItem(APIConst.TAG_TO_PDF, JCliResource
                .getMessage("CS_MSG_35"), //$NON-NLS-1$
                new DiskPdf(reportList), false);
        items[3] = new CheckListItem(APIConst.TAG_TO_TEXT, JCliResource
                .getMessage("CS_MSG_36"), //$NON-NLS-1$
                new DiskText(reportList), false);
        items[4] = new CheckListItem(APIConst.TAG_TO_EXCEL, JCliResource
                .getMessage("CS_MSG_37"), //$NON-NLS-1$
                new DiskExcel(reportList), false);
        items[5] = new CheckListItem(APIConst.TAG_TO_PS, JCliResource
                .getMessage("CS_MSG_38"), //$NON-NLS-1$
                new DiskPostScript(reportList), false);
        items[6] = new CheckListItem(APIConst.TAG_TO_RTF, JCliResource
                .getMessage("CS_MSG_127"),
                new DiskRtf(reportList), false); //$NON-NLS-1$
        items[7] = new CheckListItem(APIConst.TAG_TO_XML, JCliResource
            .getMessage("CS_MSG_142"),
                new DiskXml(reportList), false); //$NON-NLS-1$
        checkList = new CheckList(items);
        checkList.addCheckItemListener(this);
        checkList.addCheckListSelectionListener(this);

        checkList.setBounds(10, 15, 110, 280);

        // The first item's component is shown at start, before anything is selected; applyValues
        // later sets its enabled state.
        Component obj2 = (Component) items[0].getValue();
        obj2.setBounds(optionBounds);
        optionPanel.add(obj2);
        optionPanel.setBounds(130, 10, 350, 285);
        optionPanel.setLayout(null);

        optionPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                "Options")); //$NON-NLS-1$

        setLayout(null);

        add(checkList);
        add(optionPanel);

        // Must run after checkList is assigned, otherwise applyValues skips everything.
        applyValues(settings);

    }
}
