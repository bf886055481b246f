/*
 * Builds a Swing panel, laid out with fixed pixel positions, for editing the fax options of a
 * task. The constructor keeps a Hashtable of string values and calls init, which builds the layout
 * before loading those values into the controls. updateHT later writes the controls back into a
 * table that the caller supplies. Enabled states cascade: the fax check box gates the quality,
 * cover and number controls, and the cover yes radio, combined with the fax check box, gates every
 * cover field. actionPerformed keeps that cascade current as the user clicks.
 */
package jet.cs.ui;

import guitools.GuiUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;

/**
 * A panel contains fax options.
 */
public class FaxPanel extends JPanel implements ActionListener {
    
    /**
     * Master switch for the panel: while it is unchecked, checkTask returns false and updateHT
     * only removes the TAG_TO_FAX key.
     */
    private JCheckBox faxCheckBox = new JCheckBox(JCliResource.getMessage("CLI_MSG_240_TOFAX"));

    // Quality part.
    private JLabel qualityLabel = new JLabel(JCliResource.getMessage("CLI_MSG_241_QUALITY"));

    /**
     * Selected by default in buildLayout, so it stays chosen when the loaded quality is absent or
     * unrecognised, and it is the first quality that updateHT tests.
     */
    private JRadioButton qualityBestRadio = new JRadioButton(JCliResource.getMessage("CLI_MSG_242_QUALITY_BEST"));

    private JRadioButton qualityNormalRadio = new JRadioButton(JCliResource.getMessage("CLI_MSG_243_QUALITY_NORMAL"));

    private JRadioButton qualityFastRadio = new JRadioButton(JCliResource.getMessage("CLI_MSG_244_QUALITY_FAST"));

    // Whether include cover page or not?
    private JLabel includeCoverLabel = new JLabel(JCliResource.getMessage("CLI_MSG_245_ISINCLUDECOVER"));

    /**
     * Its selected state is what both actionPerformed and setFaxOptionsEnabled pass on to decide
     * whether the cover fields are enabled.
     */
    private JRadioButton includeCoverYesRadio = new JRadioButton(JCliResource.getMessage("CLI_MSG_246_YES"));

    private JRadioButton includeCoverNoRadio = new JRadioButton(JCliResource.getMessage("CLI_MSG_247_NO"));

    // Fax number.
    private JLabel faxNumberLabel = new JLabel(JCliResource.getMessage("CLI_MSG_250_FAXNUMBER"));

    /**
     * The only field that checkTask validates; a blank or whitespace-only number makes the check
     * fail.
     */
    private JTextField faxNumberField = new JTextField();

    // Fax cover information.
    private JLabel toLabel = new JLabel(JCliResource.getMessage("CLI_MSG_248_TO"));

    private JTextField toField = new JTextField();

    private JLabel fromLabel = new JLabel(JCliResource.getMessage("CLI_MSG_249_FROM"));

    private JTextField fromField = new JTextField();

    private JLabel companyLabel = new JLabel(JCliResource.getMessage("CLI_MSG_252_COMPANY"));

    private JTextField companyField = new JTextField();

    private JLabel dateLabel = new JLabel(JCliResource.getMessage("CLI_MSG_251_DATE"));

    private JTextField dateField = new JTextField();

    private JLabel phoneLabel = new JLabel(JCliResource.getMessage("CLI_MSG_253_PHONE"));

    private JTextField phoneField = new JTextField();

    private JLabel subjectLabel = new JLabel(JCliResource.getMessage("CLI_MSG_254_SUBJECT"));

    private JTextField subjectField = new JTextField();

    private JLabel commentsLabel = new JLabel(JCliResource.getMessage("CLI_MSG_255_COMMENTS"));

    /**
     * Holds commentsArea as its viewport view, and only the scroll pane itself is added to the
     * panel.
     */
    private JScrollPane commentsScrollPane = new JScrollPane();

    private JTextArea commentsArea = new JTextArea();

    private JCheckBox urgentCheckBox = new JCheckBox(JCliResource.getMessage("CLI_MSG_256_URGENT"));

    private JCheckBox forReviewCheckBox = new JCheckBox(JCliResource.getMessage("CLI_MSG_257_FORREVIEW"));

    private JCheckBox needCommentCheckBox = new JCheckBox(JCliResource.getMessage("CLI_MSG_258_NEEDCOMMENT"));

    private JCheckBox needReplyCheckBox = new JCheckBox(JCliResource.getMessage("CLI_MSG_259_NEEDREPLY"));

    private Frame frame = null;
    
    /**
     * Source table read once by loadValues during construction; updateHT writes to whatever table
     * its caller passes, not to this field.
     */
    private Hashtable values = null;

    /**
     * Copies stored string values into the controls; with a null table nothing is loaded and the
     * layout defaults stay in place.
     */
    private void loadValues() {
        if (values != null) {
            boolean is_to_fax = CSUtil.getBoolean((String) values.get(APIConst.TAG_TO_FAX), false);
            faxCheckBox.setSelected(is_to_fax);
            // Runs while the cover radio still holds its layout default of yes, so the cover
            // fields are briefly enabled from that default; the setCoverOptionsEnabled call
            // further down corrects them from the loaded value.
            setFaxOptionsEnabled(is_to_fax);

            if (is_to_fax) {
                // Quality; an absent or unknown value keeps the best radio selected in the layout.
                String quality = (String) values.get(APIConst.TAG_TO_FAX_QUALITY);
                if (APIConst.TAG_TO_FAX_QUALITY_NORMAL.equals(quality)) {
                    qualityNormalRadio.setSelected(true);
                } else if (APIConst.TAG_TO_FAX_QUALITY_FAST.equals(quality)) {
                    qualityFastRadio.setSelected(true);
                }

                // An absent cover flag is given true as its fallback, matching the yes radio that
                // buildLayout preselects.
                boolean is_include_cover = CSUtil.getBoolean(
                        (String) values.get(APIConst.TAG_TO_FAX_IS_INCLUDE_COVER), true);
                if (is_include_cover) {
                    includeCoverYesRadio.setSelected(true);
                } else {
                    includeCoverNoRadio.setSelected(true);
                }
                setCoverOptionsEnabled(is_include_cover);

                // Fax number.
                String fax_to_number = (String) values.get(APIConst.TAG_TO_FAX_TO_FAX_NUMBER);
                faxNumberField.setText(fax_to_number);
                
                // Cover text and flags are loaded only when the cover is included, so any cover
                // keys stored alongside a "false" cover flag are not shown.
                if (is_include_cover) {
                    String from = (String) values.get(APIConst.TAG_TO_FAX_FROM);
                    fromField.setText(from);

                    String to = (String) values.get(APIConst.TAG_TO_FAX_TO);
                    toField.setText(to);

                    String date = (String) values.get(APIConst.TAG_TO_FAX_DATE);
                    dateField.setText(date);

                    String company = (String) values.get(APIConst.TAG_TO_FAX_FROM_COMPANY_NAME);
                    companyField.setText(company);

                    String phone = (String) values.get(APIConst.TAG_TO_FAX_FROM_PHONE);
                    phoneField.setText(phone);

                    String subject = (String) values.get(APIConst.TAG_TO_FAX_SUBJECT);
                    subjectField.setText(subject);

                    String comments = (String) values.get(APIConst.TAG_TO_FAX_COMMENTS);
                    commentsArea.setText(comments);

                    // Boolean options.
                    boolean bool_urgent = CSUtil.getBoolean(
                            (String)values.get(APIConst.TAG_TO_FAX_URGENT), false);
                    urgentCheckBox.setSelected(bool_urgent);

                    boolean bool_review = CSUtil.getBoolean(
                            (String)values.get(APIConst.TAG_TO_FAX_FOR_REVIEW), false);
                    forReviewCheckBox.setSelected(bool_review);

                    boolean bool_comment = CSUtil.getBoolean(
                            (String)values.get(APIConst.TAG_TO_FAX_PLEASE_COMMENT), false);
                    needCommentCheckBox.setSelected(bool_comment);

                    boolean bool_reply =CSUtil.getBoolean(
                            (String)values.get(APIConst.TAG_TO_FAX_PLEASE_REPLY), false);
                    needReplyCheckBox.setSelected(bool_reply);
                } // END: is include cover?
            } // END: is fax enabled?
        } // END: Values are not null?
    }

    /**
     * Constructor.
     * 
     * @param   frame   parent frame
     * @param   values  fax options values
     */
    public FaxPanel(Frame frame, Hashtable values) {
        this.frame = frame;
        this.values = values;
        init();    
    }
    
    /**
     * Draw line of the panel.
     * 
     * @param   g   graphics
     */
    public void paint(java.awt.Graphics g) {
        // The base paint runs first so the separator lines are drawn over the child components
        // rather than being painted over by them.
        super.paint(g);
        int w = getWidth();
        // Separators at y = 40, 100 and 300 fall between the rows that buildLayout places: the
        // check box at y 10, quality and cover at 50 to 90, the fields from 110 to the comments
        // box ending at 290, and the flag check boxes at 310; x 5 with length w - 10 leaves 5
        // pixels at each side.
        GuiUtil.draw3DLine(5, 40, w - 10, true, true, g);
        GuiUtil.draw3DLine(5, 100, w - 10, true, true, g);
        GuiUtil.draw3DLine(5, 300, w - 10, true, true, g);
    }
    
    /**
     * Check the report task.
     * 
     * @return  <code>true</code> if the value is valid else <code>false</code>
     */
    public boolean checkTask() {
        // Starts as false, so an unchecked fax box also fails the check; for example, a number of
        // "  " trims to length 0 and fails as well.
        boolean bret = false;

        if (faxCheckBox.isSelected()) {
            String fax_num = faxNumberField.getText();
            if ((fax_num != null) && (fax_num.trim().length() != 0)) {
                bret = true;
            }
        }

        return bret;
    }

    /**
     * Handle action event.
     * 
     * @param   e   action event
     * */
    public void actionPerformed(ActionEvent e) {
        Object item = e.getSource();

        // The source is compared by identity against the registered controls; only the fax box and
        // the two cover radios are registered in buildLayout.
        if (faxCheckBox == item) {
            boolean is_enabled = faxCheckBox.isSelected();
            setFaxOptionsEnabled(is_enabled);
        } else if ((includeCoverYesRadio == item) || (includeCoverNoRadio == item)) {
            // Both cover radios share one ButtonGroup, so reading the yes radio after either one
            // is clicked gives the new choice.
            boolean bool_include = includeCoverYesRadio.isSelected();
            setCoverOptionsEnabled(bool_include);
        }
    }

    /**
     * Update value in hashtable.
     * 
     * @param  table   hashtable used to save values
     */
    public void updateHT(Hashtable table) {
        if (table != null) {
            // TAG_TO_FAX is always cleared first, so an unchecked box leaves the key absent; other
            // fax keys already in the table are not removed here.
            table.remove(APIConst.TAG_TO_FAX);

            if (faxCheckBox.isSelected()) {
                table.put(APIConst.TAG_TO_FAX, "true");

                // Quality.
                if (qualityBestRadio.isSelected()) {
                    table.put(APIConst.TAG_TO_FAX_QUALITY, APIConst.TAG_TO_FAX_QUALITY_BEST);
                } else if (qualityNormalRadio.isSelected()) {
                    table.put(APIConst.TAG_TO_FAX_QUALITY, APIConst.TAG_TO_FAX_QUALITY_NORMAL);
                } else if (qualityFastRadio.isSelected()) {
                    table.put(APIConst.TAG_TO_FAX_QUALITY, APIConst.TAG_TO_FAX_QUALITY_FAST);
                }

                // Is include cover?
                boolean is_including = includeCoverYesRadio.isSelected();
                // String.valueOf yields "true" or "false", the same text that loadValues reads
                // back through CSUtil.getBoolean.
                table.put(APIConst.TAG_TO_FAX_IS_INCLUDE_COVER, String.valueOf(is_including));

                // Fax number.
                String fax_num = faxNumberField.getText();
                if (fax_num != null) {
                    table.put(APIConst.TAG_TO_FAX_TO_FAX_NUMBER, fax_num);
                }

                // Cover text and the four flags are written only when the cover is included,
                // mirroring the condition in loadValues.
                if (is_including) {
                    // Others
                    String text = fromField.getText();
                    if (text != null) {
                        table.put(APIConst.TAG_TO_FAX_FROM, text);
                    }

                    text = toField.getText();
                    if (text != null) {
                        table.put(APIConst.TAG_TO_FAX_TO, text);
                    }

                    text = dateField.getText();
                    if (text != null) {
                        table.put(APIConst.TAG_TO_FAX_DATE, text);
                    }

                    text = companyField.getText();
                    if (text != null) {
                        table.put(APIConst.TAG_TO_FAX_FROM_COMPANY_NAME, text);
                    }

                    text = phoneField.getText();
                    if (text != null) {
                        table.put(APIConst.TAG_TO_FAX_FROM_PHONE, text);
                    }

                    text = subjectField.getText();
                    if (text != null) {
                        table.put(APIConst.TAG_TO_FAX_SUBJECT, text);
                    }

                    // Get comments.
                    text = commentsArea.getText();
                    if (text != null) {
                        table.put(APIConst.TAG_TO_FAX_COMMENTS, text);
                    }

                    // Each flag is stored as the string "true" or "false" rather than a Boolean,
                    // because loadValues casts every value it reads to String.
                    table.put(APIConst.TAG_TO_FAX_URGENT,
                            String.valueOf(urgentCheckBox.isSelected()));
                    table.put(APIConst.TAG_TO_FAX_FOR_REVIEW,
                            String.valueOf(forReviewCheckBox.isSelected()));
                    table.put(APIConst.TAG_TO_FAX_PLEASE_COMMENT,
                            String.valueOf(needCommentCheckBox.isSelected()));
                    table.put(APIConst.TAG_TO_FAX_PLEASE_REPLY,
                            String.valueOf(needReplyCheckBox.isSelected()));
                }
            }
        }
    }

    /**
     * Set the enable state of the fax options part.
     * 
     * @param   enabled <code>true</code> means set the fax options part to enabled
     */
    private void setFaxOptionsEnabled(boolean enabled) {
        // Quality part.
        qualityLabel.setEnabled(enabled);
        // The cover fields are not set directly here; the last step passes the cover yes-radio
        // state to setCoverOptionsEnabled, which also requires the fax box to be checked.
        qualityBestRadio.setEnabled(enabled);
        qualityNormalRadio.setEnabled(enabled);
        qualityFastRadio.setEnabled(enabled);

        // Including cover?
        includeCoverLabel.setEnabled(enabled);
        includeCoverYesRadio.setEnabled(enabled);
        includeCoverNoRadio.setEnabled(enabled);

        // Fax number.
        faxNumberLabel.setEnabled(enabled);
        faxNumberField.setEnabled(enabled);

        // Other cover information.
        // Set them by cover check box.
        setCoverOptionsEnabled(includeCoverYesRadio.isSelected());
    }

    /**
     * Set the enabled state of includeing cover part.
     * 
     * @param   enabled <code>true</code> means including cover
     */
    private void setCoverOptionsEnabled(boolean enabled) {
        // Get the fax enable state.
        enabled &= faxCheckBox.isSelected();

        // By this point enabled has been ANDed with the fax box, so choosing cover yes while fax
        // is unchecked still gives false and every cover control below is disabled.
        fromLabel.setEnabled(enabled);
        fromField.setEnabled(enabled);

        toLabel.setEnabled(enabled);
        toField.setEnabled(enabled);
        dateLabel.setEnabled(enabled);
        dateField.setEnabled(enabled);
        companyLabel.setEnabled(enabled);
        companyField.setEnabled(enabled);
        phoneLabel.setEnabled(enabled);
        phoneField.setEnabled(enabled);

        subjectLabel.setEnabled(enabled);
        subjectField.setEditable(enabled);
        commentsLabel.setEnabled(enabled);
        commentsArea.setEnabled(enabled);

        urgentCheckBox.setEnabled(enabled);
        forReviewCheckBox.setEnabled(enabled);
        needCommentCheckBox.setEnabled(enabled);
        needReplyCheckBox.setEnabled(enabled);
    }
    
    /**
     * Intialize.
     */
    private void init() {
        // Order matters: buildLayout preselects best quality and cover yes, and loadValues then
        // overrides them; running the two the other way round would let the layout defaults
        // overwrite the loaded choices.
        buildLayout();
        loadValues();
    }
    
    /**
     * Build panel layout.
     */
    private void buildLayout() {
        // With a null layout manager every child needs explicit bounds, so any new control must be
        // given setBounds as well as being added.
        setLayout(null);
        faxCheckBox.setBounds(5, 10, 100, 20);

        // Quality.
        qualityLabel.setBounds(10, 50, 70, 20);
        qualityBestRadio.setBounds(80, 50, 70, 20);
        qualityNormalRadio.setBounds(150, 50, 70, 20);
        qualityFastRadio.setBounds(220, 50, 70, 20);
        
        // Groups the three quality radios so that selecting one clears the others.
        ButtonGroup group = new ButtonGroup();
        group.add(qualityBestRadio);
        group.add(qualityNormalRadio);
        group.add(qualityFastRadio);
        qualityBestRadio.setSelected(true);
        
        // Including cover?
        includeCoverLabel.setBounds(10, 70, 150, 20);
        includeCoverYesRadio.setBounds(160, 70, 70, 20);
        includeCoverNoRadio.setBounds(230, 70, 70, 20);

        // The variable is reused for a separate group so that the cover radios exclude each other
        // but not the quality radios.
        group = new ButtonGroup();
        group.add(includeCoverYesRadio);
        group.add(includeCoverNoRadio);
        includeCoverYesRadio.setSelected(true);

        // Fax number.
        faxNumberLabel.setBounds(10, 110, 70, 20);
        faxNumberField.setBounds(80, 110, 150, 20);

        fromLabel.setBounds(240, 110, 70, 20);
        fromField.setBounds(320, 110, 150, 20);

        // Others
        toLabel.setBounds(10, 135, 70, 20);
        toField.setBounds(80, 135, 150, 20);
        dateLabel.setBounds(240, 135, 70, 20);
        dateField.setBounds(320, 135, 150, 20);

        companyLabel.setBounds(10, 160, 70, 20);
        companyField.setBounds(80, 160, 150, 20);
        phoneLabel.setBounds(240, 160, 90, 20);
        phoneField.setBounds(320, 160, 150, 20);

        subjectLabel.setBounds(10, 185, 60, 20);
        subjectField.setBounds(80, 185, 250, 20);
        commentsLabel.setBounds(10, 210, 70, 20);
        commentsScrollPane.setBounds(80, 210, 250, 80);
        commentsScrollPane.setViewportView(commentsArea);

        urgentCheckBox.setBounds(10, 310, 120, 20);
        forReviewCheckBox.setBounds(130, 310, 120, 20);
        needCommentCheckBox.setBounds(250, 310, 120, 20);
        needReplyCheckBox.setBounds(370, 310, 120, 20);
        
        // Add listener.
        faxCheckBox.addActionListener(this);
        includeCoverYesRadio.addActionListener(this);
        includeCoverNoRadio.addActionListener(this);
                
        add(faxCheckBox);

        add(qualityLabel);
        add(qualityBestRadio);
        add(qualityNormalRadio);
        add(qualityFastRadio);

        add(includeCoverLabel);
        add(includeCoverYesRadio);
        add(includeCoverNoRadio);

        add(faxNumberLabel);
        add(faxNumberField);

        add(fromLabel);
        add(fromField);

        add(toLabel);
        add(toField);
        add(dateLabel);
        add(dateField);

        add(companyLabel);
        add(companyField);
        add(phoneLabel);
        add(phoneField);

        add(subjectLabel);
        add(subjectField);
        add(commentsLabel);
        add(commentsScrollPane);

        add(urgentCheckBox);
        add(forReviewCheckBox);
        add(needCommentCheckBox);
        add(needReplyCheckBox);
    }
}
