/*
 * Edits a task's duration setting, along with an optional mail notice and an automatic cancel.
 * init lays out fixed-position controls and fills them from the values table. toProperties writes
 * them back under CSUtil tag keys. The mail label and field are enabled only while the notify
 * checkbox is selected; itemStateChanged keeps them in step.
 */
package jet.cs.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.cs.CSUtil;

public class DurationPanel extends JPanel implements ItemListener {

    JLabel durationLabel = new JLabel(JCliResource.getMessage("CS_MSG_241"));

    JLabel unitLabel = new JLabel(JCliResource.getMessage("CS_MSG_242"));

    JTextField durationField = new JTextField("");

    private JCheckBox notifyMailBox = new JCheckBox(JCliResource.getMessage("CS_MSG_243"), false);

    JLabel mailLabel = new JLabel(JCliResource.getMessage("CS_MSG_94"));

    JTextField mailField = new JTextField("");

    private JCheckBox autoCancelBox = new JCheckBox(JCliResource.getMessage("CS_MSG_244"), false);

    /**
     * Initial settings given to the constructor and read only in init; null means every control
     * keeps its default.
     */
    Hashtable values = null;

    public DurationPanel(Hashtable values) {
        super();

        this.values = values;

        init();

    }

    public void itemStateChanged(ItemEvent e) {

        if (e.getSource() == notifyMailBox) {
            setMailFieldsEnabled(notifyMailBox.isSelected());
        }
    }

    public Properties toProperties(Properties pro) {

        Properties properties = pro;

        if (properties == null) {
            properties = new Properties();
        }

        // Text that CSUtil.parseInt cannot use gives the supplied default of 0.
        int dur = CSUtil.parseInt(durationField.getText(), 0);

        // The duration is always written, even when it is 0.
        properties.put(CSUtil.TAG_TASK_DURATION, String.valueOf(dur));

        // The notify, mail and auto-cancel keys are written only for a positive duration. With
        // "30", notify checked and a blank address, the result is duration "30", notify "true" and
        // an auto-cancel flag, with no mail key.
        if (dur > 0) {

            properties
                    .put(CSUtil.TAG_NOTIFY_DURATION, String.valueOf(notifyMailBox.isSelected()));

            String addr = mailField.getText();

            // A blank or all-space address is not written, so any earlier value in pro is kept.
            if (addr != null && addr.trim().length() > 0) {
                properties.put(CSUtil.TAG_NOTIFY_MAIL, addr);
            }

            properties.put(CSUtil.TAG_AUTO_CANCEL_TASK, String.valueOf(autoCancelBox.isSelected()));
        }

        return properties;
    }

    public void init() {

        this.setLayout(null);

        boolean bWin = CSGuiUtil.isWindows();

        int xPos = 10;

        int yPos = 5;

        int lineHeight = CSGuiUtil.getRealHeight(24);

        // The gap between controls is 5 pixels on Windows and 3 elsewhere. On Windows, for
        // example, durationField starts at x = 10 + 50 + 5 = 65.
        int guise = (bWin ? 5 : 3);

        int lblWidth = 50;

        durationLabel.setBounds(xPos, yPos, lblWidth, lineHeight);

        durationField.setBounds(xPos + lblWidth + guise, yPos, lblWidth, 20);

        unitLabel.setBounds(xPos + lblWidth + lblWidth + guise * 2, yPos, 100,
                lineHeight);

        yPos += (lineHeight + guise);

        int totalWidth = 300;

        notifyMailBox.setBounds(xPos, yPos, totalWidth, lineHeight);

        yPos += (lineHeight);

        mailLabel.setBounds(xPos + 10 + 10, yPos, 60, lineHeight);

        mailField.setBounds(xPos + 60 + guise, yPos, 150, 20);

        yPos += (lineHeight + guise);

        autoCancelBox.setBounds(xPos, yPos, totalWidth, lineHeight);

        add(durationLabel);

        add(durationField);

        add(unitLabel);

        add(notifyMailBox);

        add(mailLabel);

        add(mailField);

        add(autoCancelBox);

        // The mail controls start disabled to match the unchecked notify box; the values branch
        // below can enable them.
        mailLabel.setEnabled(false);

        mailField.setEnabled(false);

        // The listener is added before setSelected below, so loading a true notify value also
        // fires itemStateChanged.
        notifyMailBox.addItemListener(this);

        if (values != null) {
            int duration = CSUtil.parseInt((String) values.get(CSUtil.TAG_TASK_DURATION), 0);
            // A missing duration is shown as 0 rather than left blank.
            durationField.setText(String.valueOf(duration));

            boolean notifyMail = CSUtil.getBoolean((String) values.get(CSUtil.TAG_NOTIFY_DURATION),
                    false);

            notifyMailBox.setSelected(notifyMail);

            if (values.get(CSUtil.TAG_NOTIFY_MAIL) != null) {
                mailField.setText((String) values.get(CSUtil.TAG_NOTIFY_MAIL));
            }

            autoCancelBox.setSelected(CSUtil.getBoolean(
                    (String) values.get(CSUtil.TAG_AUTO_CANCEL_TASK), false));

            // Sets the mail controls directly, which also covers the case where setSelected caused
            // no state change and so fired no event.
            setMailFieldsEnabled(notifyMail);

        }

    }

    private void setMailFieldsEnabled(boolean set) {
        mailLabel.setEnabled(set);
        mailField.setEnabled(set);
    }
}
