/*
 * Lays out the value fields of an EditorPanel: labels, name, path and description fields, the file
 * and directory buttons, a shared checkbox, an info text, three reachability checkboxes and the
 * group box around them. The first layout pass measures font-based sizes and sets absolute bounds
 * for every control; later passes only stretch widths to the container and keep the two buttons
 * right-aligned. The components are reached through fields of the EditorPanel given to the
 * constructor, not through the container's children. The measured row height, field offset and
 * second-row y are cached between passes, and getHeight reports the bottom of the group box for
 * sizing the panel.
 */
package jet.server.gui;

import guitools.toolkit.JDebug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.LayoutManager;
import java.awt.Panel;

/**
 * This class is used to layout the value fields of an EditorPanel
 */
class ValuePanelLayout implements LayoutManager {

    /**
     * Source of every component this layout positions; set once in the constructor.
     */
    private EditorPanel editorPanel;

    // Cached measurements
    private boolean needsMeasure = true;
    /**
     * Stays -1 until measureAndPlace has run.
     */
    private int rowHeight = -1;
    /**
     * Left edge of the edit fields: label column width plus columnGap.
     */
    private int fieldOffset;

    private int rowGap = 4;
    private int columnGap = 2;
    /**
     * Y of the path row and the two buttons: one row height plus rowGap.
     */
    private int secondRowY;
    private int defaultLocation = 0x18;
    private int maxLabelWidth = 0x4b;
    /**
     * Never changed here, so the reported minimum height is 0.
     */
    private int minHeight = 0;
    private int sideMargin = 2;
    private int outerPadding = 8;
    private int innerPadding = 4;

    public void addLayoutComponent(String s, Component component) {
    }

    public void removeLayoutComponent(Component component) {
    }

    /**
     * The preferred size is the same as the minimum: width 0 and height minHeight.
     */
    public Dimension preferredLayoutSize(Container container) {
        return minimumLayoutSize(container);
    }

    public Dimension minimumLayoutSize(Container container) {
        return new Dimension(0, minHeight);
    }

    // note that we include the height of the group panel in the height
    public int getHeight(Panel panel) {
        // Measuring here does not clear needsMeasure, so the next layoutContainer measures and
        // places everything once more.
        if (needsMeasure)
            measureAndPlace(panel);
        return ((Component)editorPanel.groupBox).getLocation().y +
               ((Component)editorPanel.groupBox).getSize().height;
    }

    ValuePanelLayout(EditorPanel panel) {
        editorPanel = panel;
    }

    /**
     * The first call measures and places everything, then returns without the width pass below.
     */
    public void layoutContainer(Container container) {
        if (needsMeasure) {
            measureAndPlace((Panel)container);
            needsMeasure = false;
            return;
        }

        // Otherwise, size stuff depending on the container size.
        Dimension containerSize = container.getSize();

        // Right-side buttons should be right-aligned, since
        // they're fixed-width.
        int dirButtonX = containerSize.width -
                                         editorPanel.dirButton.getSize().width;
        // With a container 400 wide, a 50-wide dir button and a 40-wide file button, dirButtonX is
        // 350 and fileButtonX is 308; a fieldOffset of 90 leaves rightDepth 216.
        int fileButtonX = dirButtonX -
                                         columnGap -
                                         editorPanel.fileButton.getSize().width;

        // Width left for the fields between the labels and the file button
        int rightDepth = fileButtonX - fieldOffset - columnGap;

        // Name field width
        ((Component)editorPanel.nameField).setSize(
                                         containerSize.width - fieldOffset,
                                         rowHeight);

        // Path and description fields
        ((Component)editorPanel.pathField).setSize(rightDepth, rowHeight);
        ((Component)editorPanel.descriptionField).setSize(rightDepth, rowHeight);

        // Browse buttons
        editorPanel.fileButton.setLocation(fileButtonX, secondRowY);
        editorPanel.dirButton.setLocation(dirButtonX, secondRowY);
        // The shared checkbox sits in the row below the buttons, starting at the file button's x.
        editorPanel.sharedBox.setSize(rightDepth,editorPanel.sharedBox.getSize().height);
        editorPanel.sharedBox.setLocation(fileButtonX,secondRowY + rowHeight);

        ((Component) editorPanel.infoText).setSize(containerSize.width -
                                       (outerPadding + innerPadding),
                                       ((Component) editorPanel.infoText)
                                       .getSize().height);

        /* Attribute fields */
        editorPanel.reachableBox.setSize(containerSize.width -
                                         (outerPadding + innerPadding),
                                         editorPanel.reachableBox.getSize().
                                         height);
        editorPanel.notAllReachableBox.setSize(containerSize.width -
                                            (outerPadding + innerPadding),
                                            editorPanel.notReachableBox.getSize().
                                            height);
        editorPanel.notReachableBox.setSize(containerSize.width -
                                            (outerPadding + innerPadding),
                                            editorPanel.notReachableBox.getSize().
                                            height);

        /* Group panel */
        ((Component) editorPanel.groupBox).setSize(containerSize.width -
                                       sideMargin,
                                       ((Component) editorPanel.groupBox).getSize()
                                       .height);
    }

    /**
     * Computes every row from the font height and places each control with setBounds; the panel's
     * current width decides the right-aligned buttons and the stretched widths.
     */
    void measureAndPlace(Panel panel) {
        // Do the measuring
        Dimension panelSize = panel.getSize();
        FontMetrics fontMetrics = ((Component)editorPanel).
                                         getFontMetrics(((Component)editorPanel).getFont());

        final String sCaptionString = " Real Path/URL:";
        // The width of this caption sets the label column width, so every label gets the same
        // width.
        int dw = fontMetrics.stringWidth(sCaptionString);
        String os=System.getProperty("os.name").toString();
        // The os.name value is only logged; the row height below follows EditorPanel.notWindows.
        JDebug.INFO("os name..."+os);
        // Rows are 15 pixels taller than the font height when EditorPanel.notWindows is set,
        // otherwise 5; a 13-pixel font gives 28 or 18.
        if(EditorPanel.notWindows)
            rowHeight = fontMetrics.getHeight() + 15;
        else
            rowHeight = fontMetrics.getHeight() + 5;
        // Calculate the offsets and heights from these guys.
        fieldOffset = dw + columnGap;
        secondRowY =  rowHeight + rowGap;
        final String filePushButtonString = editorPanel.fileButton.getLabel();
        final String dirPushButtonString = editorPanel.dirButton.getLabel();
        // Each button is its label width plus 10 pixels of padding.
        int fileButtonWidth = fontMetrics.stringWidth(filePushButtonString) + 10;
        int dirButtonWidth = fontMetrics.stringWidth(dirPushButtonString) + 10;

        /* Place the controls in this panel: */

        int dirButtonX = panelSize.width - dirButtonWidth;
        int fileButtonX = dirButtonX -
                                columnGap -
                                fileButtonWidth;

        // Width left for the fields between the labels and the file button
        int rightDepth = fileButtonX - fieldOffset - columnGap;

        //
        // Attribute coordinates
        //
        int attribX = sideMargin;
        // The group box starts below the name, path and description rows: with rowHeight 18,
        // secondRowY is 22 and attribY is 22 + 36 + 4 = 62.
        int attribY = secondRowY + 2*rowHeight + rowGap;
        int attribWidth = panelSize.width - 2*sideMargin;

        int infoY = attribY + rowHeight + rowGap;
        int infoX = outerPadding;

        // The info text gets the height that infoText.getHeight(2) returns, plus 4.
        int infoHeight = editorPanel.infoText.getHeight(2) + 4;
        int infoWidth = panelSize.width -
                            (outerPadding + innerPadding);

        // These are the three checkboxes under the info text.
        int bx = outerPadding;
        // The three checkboxes stack one rowHeight + rowGap apart, so with rowHeight 18 they sit
        // at bY, bY+22 and bY+44.
        int bY = infoY + infoHeight + rowGap;
        int bwidth = panelSize.width - (outerPadding + innerPadding);
        int bheight = rowHeight;

        // let other exclusive checkboxes match first width
        int bx2 = bx;
        int bY2 = bY + rowHeight + rowGap;
        int bheight2 = rowHeight;

        // offset for last box
        int bx3 = bx;
        int bY3 = bY2 + rowHeight + rowGap;
        int bheight3 = rowHeight;

        // group reaches one row below the last checkbox
        int attribHeight = bY3 - attribY + rowGap + rowHeight;

        // set label locations
        editorPanel.nameLabel.setBounds(0,0,
                                        dw,
                                        rowHeight);
        editorPanel.pathLabel.setBounds(0, secondRowY,
                                           dw,
                                           rowHeight);

        editorPanel.descriptionLabel.setBounds(0, secondRowY + rowHeight,
                                           dw,
                                           rowHeight);

        // set edit box locations
        ((Component)editorPanel.nameField).setBounds(fieldOffset,
                                            rowGap,
                                            panelSize.width - fieldOffset,
                                            rowHeight);
        ((Component)editorPanel.pathField).setBounds(fieldOffset, secondRowY,
                                            rightDepth,
                                            rowHeight);
        ((Component)editorPanel.descriptionField).setBounds(fieldOffset, secondRowY + rowHeight,
                                            rightDepth, rowHeight);
        // set button locations
        editorPanel.fileButton.setBounds(fileButtonX, secondRowY,
                                       fileButtonWidth, rowHeight);
        editorPanel.dirButton.setBounds(dirButtonX, secondRowY,
                                       dirButtonWidth, rowHeight);
        editorPanel.sharedBox.setBounds(fileButtonX, secondRowY + rowHeight,
                                       fileButtonWidth, rowHeight);
       /* set group location */
        ((Component)editorPanel.groupBox).setBounds(attribX, attribY, attribWidth,
                                       attribHeight);

        ((Component) editorPanel.infoText).setBounds(infoX, infoY, infoWidth,
                                      infoHeight);

        /* Now lay out the checkboxes. */
        editorPanel.reachableBox.setBounds(bx, bY, bwidth, bheight);
        editorPanel.notReachableBox.setBounds(bx3, bY3, bwidth, bheight3);
        editorPanel.notAllReachableBox.setBounds(bx2, bY2, bwidth, bheight2);

    }
}
