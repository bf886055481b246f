/*
 * Builds a Swing panel, placed with absolute coordinates, where the user chooses whether to print,
 * which printer, and a JDK print mode. In the third mode there are six optional print attributes,
 * each switched on by a checkbox and chosen from its own radio-button group. Saved settings come
 * in through the constructor, where restorePrinterSelection and setPCompsDefAndEditStatus load
 * them, and updateHT writes them back under the PrintConst, APIConst and CSUtil keys. The advanced
 * flag and the per-attribute flags are shared state: actionPerformed sets them from events,
 * updateHT reads them, and setPrintCompsEditable recomputes every enabled state from them plus the
 * print checkbox. The combo box only exists after init has run, so init must come before any
 * method that touches it.
 */
package jet.cs.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.cs.util.PrintConst;

/**
 * Acts as its own ItemListener for the print checkbox and its own ActionListener for the JDK combo
 * and the six attribute checkboxes, so one instance receives every event from its child controls.
 */
public class PrintPanel extends JPanel implements ItemListener, ActionListener {
    /**
     * Built in the constructor from the vector passed in, and enabled only while the print
     * checkbox is selected.
     */
    PrinterPanel printerPanel = null;
    JCheckBox printCheckBox = new JCheckBox(JCliResource.getMessage("CS_MSG_28"),
                                            false);
    private Properties savedProperties = null;
    /**
     * x, y, checkBoxWidth and panelWidth place only the top row, with the print checkbox at
     * (30,10) and the printer panel right of it at x 180 and width 265; rowHeight is the height of
     * every row in the panel.
     */
    int x = 30;
    int y = 10;
    int checkBoxWidth = 150;
    int panelWidth = 265;
    int rowHeight = 20;

    /**
     * Created in layoutComponents rather than here, because its items depend on jdkVersion; it
     * stays null until init runs.
     */
    private JComboBox jdkVersionCombo = null;

    private JLabel printerLabel = new JLabel(JCliResource.getMessage("CLI_MSG_260"));

    private JCheckBox mediaTrayCheckBox = new JCheckBox(JCliResource.getMessage("CLI_MSG_261"));
    private JRadioButton trayBottomRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_262"));
    private JRadioButton trayEnvelopeRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_263"));
    private JRadioButton trayLargeCapacityRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_264"));
    private JRadioButton trayManualRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_265"));
    private JRadioButton trayMainRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_266"));
    private JRadioButton traySideRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_267"));
    private JRadioButton trayTopRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_268"));
    private JRadioButton trayMiddleRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_269"));
    private ButtonGroup mediaTrayGroup = new ButtonGroup();

    private JCheckBox orientationCheckBox = new JCheckBox(JCliResource.getMessage(
            "CLI_MSG_270"));
    private JRadioButton landscapeRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_271"));
    private JRadioButton portraitRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_272"));
    private JRadioButton reverseLandscapeRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_273"));
    private JRadioButton reversePortraitRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_274"));
    private ButtonGroup orientationGroup = new ButtonGroup();

    private JCheckBox chromaticityCheckBox = new JCheckBox(JCliResource.getMessage(
            "CLI_MSG_275"));
    private JRadioButton monochromeRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_276"));
    private JRadioButton colorRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_277"));
    private ButtonGroup chromaticityGroup = new ButtonGroup();

    private JCheckBox qualityCheckBox = new JCheckBox(JCliResource.getMessage(
            "CLI_MSG_278"));
    private JRadioButton draftRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_279"));
    private JRadioButton normalRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_280"));
    private JRadioButton highRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_281"));
    private ButtonGroup qualityGroup = new ButtonGroup();

    private JCheckBox sidesCheckBox = new JCheckBox(JCliResource.getMessage(
            "CLI_MSG_282"));
    private JRadioButton duplexRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_283"));
    private JRadioButton oneSidedRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_284"));
    private JRadioButton tumbleRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_285"));
    private ButtonGroup sidesGroup = new ButtonGroup();

    private JCheckBox collateCheckBox = new JCheckBox(JCliResource.getMessage(
            "CLI_MSG_288"));
    private JRadioButton collatedRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_289"));
    private JRadioButton uncollatedRadio = new
            JRadioButton(JCliResource.getMessage("CLI_MSG_290"));
    private ButtonGroup collateGroup = new ButtonGroup();

    /**
     * True only while the combo's third entry, index 2, is selected or has been loaded from saved
     * settings; it gates all six attribute groups.
     */
    private boolean advanced = false;
    /**
     * Each of these flags mirrors its group's checkbox. updateHT reads them to decide what to
     * write, and setPrintCompsEditable reads them to enable that group's radios.
     */
    private boolean mediaTrayEnabled = false;
    private boolean orientationEnabled = false;
    private boolean chromaticityEnabled = false;
    private boolean qualityEnabled = false;
    private boolean sidesEnabled = false;
    private boolean collateEnabled = false;
    protected int useJDK = 0;
    protected String printMediaTray = null;
    protected String printOrientation = null;
    protected String printChromaticity = null;
    protected String printQuality = null;
    protected String printSides = null;
    protected String printCollate = null;
    protected Vector printAttr = new Vector();

    /**
     * Used for the saved print mode: 0 or 1 selects the first or second combo entry, and 2 selects
     * the third when it exists.
     */
    private Hashtable settings = new Hashtable();

    private String jdkVersion = null;

    /**
     * Properties is a Hashtable, so p also serves as the source for setPCompsDefAndEditStatus; pv
     * goes to the printer panel and jv decides whether the third JDK entry exists.
     */
    public PrintPanel(Properties p, Vector pv, String jv) {
        // A null layout means every child must be given explicit bounds, which init and
        // layoutComponents do.
        setLayout(null);

        printerPanel = new PrinterPanel(pv);

        // savedProperties must be set before init, because init calls restorePrinterSelection,
        // which reads it.
        savedProperties = p;
        jdkVersion = jv;
        // init builds jdkVersionCombo; setPCompsDefAndEditStatus dereferences it, so swapping
        // these two calls would throw a NullPointerException.
        init();

        setPCompsDefAndEditStatus(p);

        // setPCompsDefAndEditStatus changes flags and selections but not enabled states, so this
        // call brings the controls in line with the loaded values.
        setPrintCompsEditable();
    }

    /**
     * Fired only by the print checkbox, including its programmatic setSelected in
     * restorePrinterSelection. It enables the printer panel and the combo together with the
     * checkbox, then re-gates the attribute controls, since those also require printing to be on.
     */
    public void itemStateChanged(ItemEvent e) {
        if (printCheckBox.isSelected()) {
            printerPanel.setEnabled(true);
            jdkVersionCombo.setEnabled(true);
        } else {
            printerPanel.setEnabled(false);
            jdkVersionCombo.setEnabled(false);
        }
        setPrintCompsEditable();
    }

    /**
     * Adds the combo and the six attribute groups. Each group is a checkbox at x 30 with its
     * radios indented to x 60 and beyond, and the rows step down by 20 pixels from y 40.
     */
    private void layoutComponents() {
        Vector v = new Vector(3);
        v.insertElementAt("JDK1.1", 0);
        v.insertElementAt("JDK1.2", 1);
        // The version check compares strings character by character: "1.3.1" sorts below "1.4" and
        // gets only two entries, while "1.6" sorts above and gets three. Index 2 exists only in
        // that case, so index 2 always means "JDK1.4".
        if (jdkVersion != null && jdkVersion.compareTo("1.4") >= 0) {
            v.insertElementAt("JDK1.4", 2);
        }

        jdkVersionCombo = new JComboBox(v);

        printerLabel.setBounds(30, 40, 120, rowHeight);

        jdkVersionCombo.setBounds(170, 40, 100, rowHeight);

        add(printerLabel);
        add(jdkVersionCombo);
        // Starts disabled; it becomes enabled only when the print checkbox is selected, through
        // itemStateChanged or restorePrinterSelection.
        jdkVersionCombo.setEnabled(false);
        jdkVersionCombo.addActionListener(this);

        mediaTrayCheckBox.setBounds(30, 70, 100, rowHeight);
        add(mediaTrayCheckBox);

        trayBottomRadio.setBounds(60, 90, 80, rowHeight);
        trayEnvelopeRadio.setBounds(150, 90, 80, rowHeight);
        trayLargeCapacityRadio.setBounds(240, 90, 100, rowHeight);
        trayManualRadio.setBounds(350, 90, 80, rowHeight);
        trayMainRadio.setBounds(60, 110, 80, rowHeight);
        traySideRadio.setBounds(150, 110, 80, rowHeight);
        trayTopRadio.setBounds(240, 110, 80, rowHeight);
        trayMiddleRadio.setBounds(350, 110, 80, rowHeight);

        add(trayBottomRadio);
        add(trayEnvelopeRadio);
        add(trayLargeCapacityRadio);
        add(trayManualRadio);
        add(trayMainRadio);
        add(traySideRadio);
        add(trayTopRadio);
        add(trayMiddleRadio);

        // Joining a ButtonGroup makes the eight tray radios mutually exclusive. No radio is
        // selected until setPCompsDefAndEditStatus picks one.
        mediaTrayGroup.add(trayBottomRadio);
        mediaTrayGroup.add(trayEnvelopeRadio);
        mediaTrayGroup.add(trayLargeCapacityRadio);
        mediaTrayGroup.add(trayManualRadio);
        mediaTrayGroup.add(trayMainRadio);
        mediaTrayGroup.add(traySideRadio);
        mediaTrayGroup.add(trayTopRadio);
        mediaTrayGroup.add(trayMiddleRadio);

        // Listening on the checkbox, not the radios, means only turning the group on or off
        // updates state; the chosen radio is read later, in updateHT.
        mediaTrayCheckBox.addActionListener(this);

        orientationCheckBox.setBounds(30, 130, 100, rowHeight);
        landscapeRadio.setBounds(60, 150, 80, rowHeight);
        portraitRadio.setBounds(150, 150, 80, rowHeight);
        reverseLandscapeRadio.setBounds(240, 150, 130, rowHeight);
        reversePortraitRadio.setBounds(370, 150, 120, rowHeight);

        add(orientationCheckBox);
        add(landscapeRadio);
        add(portraitRadio);
        add(reverseLandscapeRadio);
        add(reversePortraitRadio);

        orientationGroup.add(landscapeRadio);
        orientationGroup.add(portraitRadio);
        orientationGroup.add(reverseLandscapeRadio);
        orientationGroup.add(reversePortraitRadio);

        orientationCheckBox.addActionListener(this);

        chromaticityCheckBox.setBounds(30, 170, 120, rowHeight);
        monochromeRadio.setBounds(60, 190, 90, rowHeight);
        colorRadio.setBounds(150, 190, 80, rowHeight);

        add(chromaticityCheckBox);
        add(monochromeRadio);
        add(colorRadio);

        chromaticityGroup.add(monochromeRadio);
        chromaticityGroup.add(colorRadio);

        chromaticityCheckBox.addActionListener(this);

        qualityCheckBox.setBounds(30, 210, 100, rowHeight);
        draftRadio.setBounds(60, 230, 80, rowHeight);
        normalRadio.setBounds(150, 230, 80, rowHeight);
        highRadio.setBounds(240, 230, 80, rowHeight);

        add(qualityCheckBox);
        add(draftRadio);
        add(normalRadio);
        add(highRadio);

        qualityGroup.add(draftRadio);
        qualityGroup.add(normalRadio);
        qualityGroup.add(highRadio);

        qualityCheckBox.addActionListener(this);

        sidesCheckBox.setBounds(30, 250, 100, rowHeight);
        // The one-sided radio sits leftmost at x 60, with duplex at 150 and tumble at 240, so the
        // on-screen order differs from the order in which they are added.
        duplexRadio.setBounds(150, 270, 80, rowHeight);
        oneSidedRadio.setBounds(60, 270, 80, rowHeight);
        tumbleRadio.setBounds(240, 270, 80, rowHeight);

        add(sidesCheckBox);
        add(duplexRadio);
        add(oneSidedRadio);
        add(tumbleRadio);

        sidesGroup.add(duplexRadio);
        sidesGroup.add(oneSidedRadio);
        sidesGroup.add(tumbleRadio);

        sidesCheckBox.addActionListener(this);

        collateCheckBox.setBounds(30, 290, 100, rowHeight);
        collatedRadio.setBounds(60, 310, 80, rowHeight);
        uncollatedRadio.setBounds(150, 310, 100, rowHeight);

        add(collateCheckBox);
        add(collatedRadio);
        add(uncollatedRadio);

        collateGroup.add(collatedRadio);
        collateGroup.add(uncollatedRadio);

        collateCheckBox.addActionListener(this);
    }

    /**
     * The answer comes from the print checkbox alone; it does not check whether a printer has been
     * chosen.
     */
    public boolean checkTask() {
        return printCheckBox.isSelected();
    }

    /**
     * Dispatches on the event source. The combo sets advanced from whether index 2 is selected,
     * and each attribute checkbox copies its selected state into its flag. The final
     * setPrintCompsEditable runs for every event, so enabled states always reflect the new flags.
     */
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if (obj == jdkVersionCombo) {
            if (jdkVersionCombo.getSelectedIndex() == 2) {
                advanced = true;
            } else {
                advanced = false;
            }
        }else if (obj == mediaTrayCheckBox) {
            if (mediaTrayCheckBox.isSelected()) {
                mediaTrayEnabled = true;
            } else {
                mediaTrayEnabled = false;
            }
        } else if (obj == orientationCheckBox) {
            if (orientationCheckBox.isSelected()) {
                orientationEnabled = true;
            } else {
                orientationEnabled = false;
            }
        } else if (obj == chromaticityCheckBox) {
            if (chromaticityCheckBox.isSelected()) {
                chromaticityEnabled = true;
            } else {
                chromaticityEnabled = false;
            }
        } else if (obj == qualityCheckBox) {
            if (qualityCheckBox.isSelected()) {
                qualityEnabled = true;
            } else {
                qualityEnabled = false;
            }
        } else if (obj == sidesCheckBox) {
            if (sidesCheckBox.isSelected()) {
                sidesEnabled = true;
            } else {
                sidesEnabled = false;
            }
        } else if (obj == collateCheckBox) {
            if (collateCheckBox.isSelected()) {
                collateEnabled = true;
            } else {
                collateEnabled = false;
            }
        }
        setPrintCompsEditable();
    }

    /**
     * Writes the current UI state into p. The to-printer and printer keys are removed when they no
     * longer apply, but the attribute keys are only ever put, so a call made while advanced is
     * false leaves any attribute keys already in p as they were.
     */
    public void updateHT(Properties p) throws Exception {
        if (printCheckBox.isSelected()) {
            p.put(APIConst.TAG_TO_PRINTER, String.valueOf(true));
            String printerSelected = printerPanel.getPrinter();
            // A null printer name, or one of only whitespace, removes the printer key, so a stale
            // printer name is not kept.
            if(printerSelected != null && printerSelected.trim().length() > 0)
                p.put(CSUtil.TAG_PRINTER, printerSelected);
            else
                p.remove(CSUtil.TAG_PRINTER);
        } else
            p.remove(APIConst.TAG_TO_PRINTER);

        // Index 2 matches neither branch here; that case writes USEJDK further down, inside the
        // advanced block.
        if(jdkVersionCombo.getSelectedIndex() == 0){
            p.put(PrintConst.TAG_PRINT_USEJDK, String.valueOf(0));
        }else if(jdkVersionCombo.getSelectedIndex() == 1){
            p.put(PrintConst.TAG_PRINT_USEJDK, String.valueOf(1));
        }

        // This overwrites USEJDK with 2. Every IS_ flag below is written whether or not its group
        // is on, and readers use that flag to decide whether the matching value counts.
        if (advanced) {
            p.put(PrintConst.TAG_PRINT_USEJDK, String.valueOf(2));
            // A value is written only when the group is on and one of its radios is selected. If
            // the group is off, any earlier value key stays in p, but its IS_ flag is now false,
            // so setPCompsDefAndEditStatus ignores it.
            if (mediaTrayEnabled) {
                if (trayBottomRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_MEDIATRAY, "tray_bottom");
                } else if (trayEnvelopeRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_MEDIATRAY, "tray_envelope");
                } else if (trayLargeCapacityRadio.isSelected()) {
                    // This string, trailing space included, must match the one compared in
                    // setPCompsDefAndEditStatus, or a saved large-capacity tray would not be
                    // restored.
                    p.put(PrintConst.TAG_PRINT_MEDIATRAY, "tray_large_capacity ");
                } else if (trayManualRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_MEDIATRAY, "tray_manual");
                } else if (trayMainRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_MEDIATRAY, "tray_main");
                } else if (traySideRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_MEDIATRAY, "tray_side");
                } else if (trayTopRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_MEDIATRAY, "tray_top");
                } else if (trayMiddleRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_MEDIATRAY, "tray_middle");
                }
            }
            p.put(PrintConst.TAG_IS_PRINT_MEDIATRAY, String.valueOf(mediaTrayEnabled));

            if (orientationEnabled) {
                if (landscapeRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_ORIENTATION, "orientation_landscape");
                } else if (portraitRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_ORIENTATION, "orientation_portrait");
                } else if (reverseLandscapeRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_ORIENTATION,
                          "orientation_reverse_landscape");
                } else if (reversePortraitRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_ORIENTATION,
                          "orientation_reverse_portrait");
                }
            }
            p.put(PrintConst.TAG_IS_PRINT_ORIENTATION, String.valueOf(orientationEnabled));

            if (chromaticityEnabled) {
                if (monochromeRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_CHROMATICITY, "chromaticity_monochrome");
                } else if (colorRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_CHROMATICITY, "chromaticity_color");
                }
            }
            p.put(PrintConst.TAG_IS_PRINT_CHROMATICITY,
                  String.valueOf(chromaticityEnabled));

            if (qualityEnabled) {
                if (draftRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_QUALITY, "quality_draft");
                } else if (normalRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_QUALITY, "quality_normal");
                } else if (highRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_QUALITY, "quality_high");
                }
            }
            p.put(PrintConst.TAG_IS_PRINT_QUALITY, String.valueOf(qualityEnabled));

            if (sidesEnabled) {
                if (duplexRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_SIDES, "sides_duplex");
                } else if (oneSidedRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_SIDES, "sides_one_sided");
                } else if (tumbleRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_SIDES, "sides_tumble");
                }
            }
            p.put(PrintConst.TAG_IS_PRINT_SIDES, String.valueOf(sidesEnabled));

            if (collateEnabled) {
                if (collatedRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_SHEETCOLLATE, "sheetcollate_collated");
                } else if (uncollatedRadio.isSelected()) {
                    p.put(PrintConst.TAG_PRINT_SHEETCOLLATE,
                          "sheetcollate_uncollated");
                }
            }
            p.put(PrintConst.TAG_IS_PRINT_SHEETCOLLATE, String.valueOf(collateEnabled));
        }
    }

    /**
     * Restores the print mode and the six groups from ht, using case-insensitive matches. Each
     * group reads its IS_ flag, sets both the flag field and the checkbox from it, then selects
     * the radio that matches the stored value. If the group is off or has no value, it selects
     * that group's default radio. An unrecognised value selects nothing, so the group keeps its
     * previous selection, which may be none. Enabled states are not refreshed here.
     */
    public void setPCompsDefAndEditStatus(Hashtable ht) {
        // The second argument, 1, is passed to CSUtil.parseInt along with the stored text.
        useJDK = CSUtil.parseInt((String)ht.get(PrintConst.TAG_PRINT_USEJDK), 1);
        if (useJDK == 0) {
            jdkVersionCombo.setSelectedIndex(0);
        }else if(useJDK == 1){
            jdkVersionCombo.setSelectedIndex(1);
        }
        // The item-count guard covers settings saved with mode 2 on a combo without the JDK1.4
        // entry. For example, useJDK 2 with jv "1.3" has two items, so no index is set and control
        // goes to the else branch with advanced false and default radios.
        if (useJDK == 2 && jdkVersionCombo.getItemCount() > 2) {
            jdkVersionCombo.setSelectedIndex(2);
            advanced = true;
            //media tray
            boolean enable = CSUtil.getBoolean((String)ht.get(
                    PrintConst.TAG_IS_PRINT_MEDIATRAY), false);
            String select = (String)ht.get(PrintConst.TAG_PRINT_MEDIATRAY);
            mediaTrayEnabled = enable;
            mediaTrayCheckBox.setSelected(enable);
            if (enable && select != null) {
                if (select.equalsIgnoreCase("tray_bottom")) {
                    trayBottomRadio.setSelected(true);
                } else if (select.equalsIgnoreCase("tray_envelope")) {
                    trayEnvelopeRadio.setSelected(true);
                } else if (select.equalsIgnoreCase("tray_large_capacity ")) {
                    trayLargeCapacityRadio.setSelected(true);
                } else if (select.equalsIgnoreCase("tray_manual")) {
                    trayManualRadio.setSelected(true);
                } else if (select.equalsIgnoreCase("tray_main")) {
                    trayMainRadio.setSelected(true);
                } else if (select.equalsIgnoreCase("tray_side")) {
                    traySideRadio.setSelected(true);
                } else if (select.equalsIgnoreCase("tray_top")) {
                    trayTopRadio.setSelected(true);
                } else if (select.equalsIgnoreCase("tray_middle")) {
                    trayMiddleRadio.setSelected(true);
                }
            } else {
                // Defaults give every group a selected radio even when the group is off, so that
                // turning it on later in the UI yields a value for updateHT.
                trayManualRadio.setSelected(true);
            }

            //orientation
            enable = CSUtil.getBoolean((String)ht.get(PrintConst.TAG_IS_PRINT_ORIENTATION),
                                       false);
            select = (String)ht.get(PrintConst.TAG_PRINT_ORIENTATION);
            orientationEnabled = enable;
            orientationCheckBox.setSelected(enable);
            if (enable && select != null) {
                if (select.equalsIgnoreCase("orientation_landscape")) {
                    landscapeRadio.setSelected(true);
                } else if (select.equalsIgnoreCase("orientation_portrait")) {
                    portraitRadio.setSelected(true);
                } else if (select.equalsIgnoreCase("orientation_reverse_landscape")) {
                    reverseLandscapeRadio.setSelected(true);
                } else if (select.equalsIgnoreCase("orientation_reverse_portrait")) {
                    reversePortraitRadio.setSelected(true);
                }
            } else {
                portraitRadio.setSelected(true);
            }

            //quality
            enable = CSUtil.getBoolean((String)ht.get(PrintConst.TAG_IS_PRINT_QUALITY),
                                       false);
            select = (String)ht.get(PrintConst.TAG_PRINT_QUALITY);
            qualityEnabled = enable;
            qualityCheckBox.setSelected(enable);
            if (enable && select != null) {
                if (select.equalsIgnoreCase("quality_draft")) {
                    draftRadio.setSelected(true);
                } else if (select.equalsIgnoreCase("quality_normal")) {
                    normalRadio.setSelected(true);
                } else if (select.equalsIgnoreCase("quality_high")) {
                    highRadio.setSelected(true);
                }
            } else {
                normalRadio.setSelected(true);
            }

            //chromaticity
            enable = CSUtil.getBoolean((String)ht.get(PrintConst.TAG_IS_PRINT_CHROMATICITY),
                                       false);
            select = (String)ht.get(PrintConst.TAG_PRINT_CHROMATICITY);
            chromaticityEnabled = enable;
            chromaticityCheckBox.setSelected(enable);
            if (enable && select != null) {
                if (select.equalsIgnoreCase("chromaticity_monochrome")) {
                    monochromeRadio.setSelected(true);
                } else if (select.equalsIgnoreCase("chromaticity_color")) {
                    colorRadio.setSelected(true);
                }
            } else {
                monochromeRadio.setSelected(true);
            }

            //sides
            enable = CSUtil.getBoolean((String)ht.get(PrintConst.TAG_IS_PRINT_SIDES),
                                       false);
            select = (String)ht.get(PrintConst.TAG_PRINT_SIDES);
            sidesEnabled = enable;
            sidesCheckBox.setSelected(enable);
            if (enable && select != null) {
                if (select.equalsIgnoreCase("sides_duplex")) {
                    duplexRadio.setSelected(true);
                } else if (select.equalsIgnoreCase("sides_one_sided")) {
                    oneSidedRadio.setSelected(true);
                } else if (select.equalsIgnoreCase("sides_tumble")) {
                    tumbleRadio.setSelected(true);
                }
            } else {
                oneSidedRadio.setSelected(true);
            }

            //collate
            enable = CSUtil.getBoolean((String)ht.get(PrintConst.TAG_IS_PRINT_SHEETCOLLATE),
                                       false);
            select = (String)ht.get(PrintConst.TAG_PRINT_SHEETCOLLATE);
            collateEnabled = enable;
            collateCheckBox.setSelected(enable);
            if (enable && select != null) {
                if (select.equalsIgnoreCase("sheetcollate_collated")) {
                    collatedRadio.setSelected(true);
                } else if (select.equalsIgnoreCase("sheetcollate_uncollated")) {
                    uncollatedRadio.setSelected(true);
                }
            } else {
                collatedRadio.setSelected(true);
            }
        } else {
            // Only advanced is reset here; the six per-group flags and checkboxes keep whatever
            // values they already had.
            advanced = false;
            trayManualRadio.setSelected(true);
            portraitRadio.setSelected(true);
            normalRadio.setSelected(true);
            monochromeRadio.setSelected(true);
            oneSidedRadio.setSelected(true);
            collatedRadio.setSelected(true);
        }
    }

    /**
     * Must run once, before anything else uses jdkVersionCombo. It places the top row, then builds
     * the remaining controls, then restores the saved printer.
     */
    public void init() {
        printCheckBox.setBounds(x, y, checkBoxWidth, rowHeight);
        printerPanel.setBounds(x + checkBoxWidth, y, panelWidth, rowHeight);
        printerPanel.setEnabled(false);
        // The listener is registered before restorePrinterSelection selects the checkbox, so that
        // selection fires itemStateChanged. That handler touches jdkVersionCombo, which is why
        // layoutComponents runs first.
        printCheckBox.addItemListener(this);
        add(printCheckBox);
        add(printerPanel);
        layoutComponents();
        restorePrinterSelection();
    }

    /**
     * Acts only when TAG_TO_PRINTER parses as true. Otherwise the checkbox stays off and the
     * printer panel and combo stay disabled as init and layoutComponents left them.
     */
    private void restorePrinterSelection() {
        if (CSUtil.getBoolean(
                (String)savedProperties.get(APIConst.TAG_TO_PRINTER), false)) {
            printCheckBox.setSelected(true);
            printerPanel.setEnabled(true);
            // The saved printer name is passed through even if it is absent, in which case
            // setPrinter receives null.
            printerPanel.setPrinter( (String)savedProperties.get(CSUtil.TAG_PRINTER));
            jdkVersionCombo.setEnabled(true);
        }
    }

    /**
     * Enables controls in two levels. Each attribute checkbox needs printing on and advanced true,
     * and its radios additionally need that group's flag. For example, with printing on, advanced
     * true and the orientation flag off, the orientation checkbox is enabled but its four radios
     * are not.
     */
    public void setPrintCompsEditable() {
        boolean enable = printCheckBox.isSelected() & advanced;
        mediaTrayCheckBox.setEnabled(enable);

        enable = enable & mediaTrayEnabled;
        trayBottomRadio.setEnabled(enable);
        trayEnvelopeRadio.setEnabled(enable);
        trayLargeCapacityRadio.setEnabled(enable);
        trayManualRadio.setEnabled(enable);
        trayMainRadio.setEnabled(enable);
        traySideRadio.setEnabled(enable);
        trayTopRadio.setEnabled(enable);
        trayMiddleRadio.setEnabled(enable);

        // enable is recomputed from the base condition for each group, because the previous
        // group's value already had that group's flag folded in.
        enable = printCheckBox.isSelected() & advanced;
        orientationCheckBox.setEnabled(enable);
        enable = enable & orientationEnabled;
        landscapeRadio.setEnabled(enable);
        portraitRadio.setEnabled(enable);
        reverseLandscapeRadio.setEnabled(enable);
        reversePortraitRadio.setEnabled(enable);

        enable = printCheckBox.isSelected() & advanced;
        chromaticityCheckBox.setEnabled(enable);
        enable = enable & chromaticityEnabled;
        monochromeRadio.setEnabled(enable);
        colorRadio.setEnabled(enable);

        enable = printCheckBox.isSelected() & advanced;
        qualityCheckBox.setEnabled(enable);
        enable = enable & qualityEnabled;
        draftRadio.setEnabled(enable);
        normalRadio.setEnabled(enable);
        highRadio.setEnabled(enable);

        enable = printCheckBox.isSelected() & advanced;
        sidesCheckBox.setEnabled(enable);
        enable = enable & sidesEnabled;
        duplexRadio.setEnabled(enable);
        oneSidedRadio.setEnabled(enable);
        tumbleRadio.setEnabled(enable);

        enable = printCheckBox.isSelected() & advanced;
        collateCheckBox.setEnabled(enable);
        enable = enable & collateEnabled;
        collatedRadio.setEnabled(enable);
        uncollatedRadio.setEnabled(enable);
    }
}
