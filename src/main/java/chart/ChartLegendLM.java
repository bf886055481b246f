/*
 * Lays out a chart legend in three steps run in order by doLayout. First every label is measured
 * to find one uniform cell size. Then a rectangle for the legend is chosen inside the platform
 * from the placement code. Finally the labels are arranged in a grid inside that rectangle. The
 * steps share state through fields: labels, seriesLabels and the maximum label sizes come from the
 * measuring step, and the bounds fields come from the placement step. properties is refreshed by
 * the later steps before truncateLabel reads its font, and placement and arrangement both divide
 * by and compare against the sizes the measuring step stores.
 */
package chart;

import chart.template.ChartLegendProperties;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.List;

public class ChartLegendLM {
  private ChartLegend legend;
  private ChartLegendProperties properties;
  private ChartPlatform chartPlatform;

  /**
   * Label components owned by the legend, fetched in calculateMaxLabelSize and positioned in
   * labelsLocate; their indices match those of seriesLabels.
   */
  private ChartLabel[] labels;
  /**
   * Uniform cell size given to every label, including the 10 height and 4 width padding added
   * after measuring.
   */
  private int maxLabelHeight;
  private int maxLabelWidth;
  private int labelX;
  private int labelY;
  /**
   * Scratch value holding the icon height of the label being measured; only read inside
   * calculateMaxLabelSize.
   */
  private float iconHeight;
  /**
   * Legend rectangle in platform coordinates; boundsX and boundsY set by legendLocate are reused
   * by the auto-align step in labelsLocate.
   */
  private int boundsX;
  private int boundsY;
  private int boundsWidth;
  private int boundsHeight;

  /**
   * Full label texts, kept so labelsLocate can truncate again from the complete text on each
   * layout.
   */
  private List seriesLabels;

  /**
   * Constructs a ChartLegendLM instance.
   */
  public ChartLegendLM(ChartLegend legend) {
    this.legend = legend;
    this.chartPlatform = legend.getChartPlatform();
  }

  /**
   * Layout manager, computing the legend location.
   */
  public void legendLocate() {
    // Chooses the legend rectangle. The chart area shrinks by the platform border pen width on
    // each side when its border style is non-zero, and a margin of 3 is kept. Top and bottom
    // placements get at most a quarter of the height, side placements at most a quarter of the
    // width, and the legend is centred in any space it does not use.
    properties = legend.getProperties();

    int borderStyle = 0;
    float borderPenWidth = 0;
    int spareWidth = 0;

    if (chartPlatform.getProperties().getBackground() != null) {
      borderStyle = chartPlatform.getProperties().getBackground().getBorderStyle();
      borderPenWidth = chartPlatform.getProperties().getBackground().getPen().getPenWidth();
    }

    float penWidth = properties.getBackground().getPen().getPenWidth();
    float horizontalPad = properties.getMinGapH() + penWidth;
    float verticalPad = properties.getMinGapV() + penWidth;

    // Only a non-zero platform border style reserves its pen width.
    float borderInset = (borderStyle != 0) ? borderPenWidth : 0;

    int margin = 3;
    float innerWidth = (float) chartPlatform.getBounds().getWidth() - 2 * borderInset;
    float innerHeight = (float) chartPlatform.getBounds().getHeight() - 2 * borderInset;

    int spareHeight = 0;

    switch (properties.getPlacement()) {
      case 0:
        // Placement 0 keeps the legend where it is and returns without setBounds, leaving
        // boundsWidth and boundsHeight at older values; labelsLocate rereads the size from the
        // legend anyway.
        boundsX = (int) legend.getBounds().getX();
        boundsY = (int) legend.getBounds().getY();
        return;

      case 1:
      case 3:
        // Width of all labels in one row, with spacing between them and padding at both ends; e.g.
        // 5 labels of width 80, spacing 10 and pad 5 give 400 + 10 + 40 = 450.
        int totalWidth = (int) ((labels.length * maxLabelWidth) + 2 * horizontalPad +
                              ((labels.length - 1) * properties.getLabelHSpacing()));
        int availWidth = (int) (innerWidth - (2 * margin));
        // The horizontal band is 4/16 of the inner height.
        int availHeight = (int) (innerHeight * 4 / 16 - (2 * margin));

        boundsWidth = (totalWidth >= availWidth) ? availWidth : totalWidth;
        if (totalWidth <= availWidth) {
          boundsHeight = (int) Math.min( (maxLabelHeight + (2 * verticalPad)), availHeight);
        }
        else {
          // Counts labels per row against the whole inner width: n labels need n*w + (n-1)*s, so
          // one spacing is added before dividing by w + s. With inner width 300, pad 5, w 80 and s
          // 10 this gives 300 / 90 = 3, and 5 labels then need 2 rows.
          int labelsPerRow = (int) ((innerWidth - (2 * horizontalPad) +
                                   properties.getLabelHSpacing()) /
                                  (maxLabelWidth + properties.getLabelHSpacing()));
          // At least one per row, so the row count below never divides by zero.
          labelsPerRow = (labelsPerRow == 0) ? 1 : labelsPerRow;

          int rowCount = (labels.length % labelsPerRow == 0) ? (labels.length / labelsPerRow) :
              (labels.length / labelsPerRow) + 1;
          // Height grows with the rows but is capped at the band height; rows past the cap are
          // hidden later in labelsLocate.
          boundsHeight = (int) Math.min( (rowCount * maxLabelHeight) +
                                       ( (rowCount - 1) * properties.getLabelVSpacing()) +
                                       (2 * verticalPad), availHeight);
        }

        // Half the unused space goes on each side, centring the legend in its band.
        spareWidth = Math.max(availWidth - boundsWidth, 0);
        spareHeight = Math.max(availHeight - boundsHeight, 0);

        boundsX = (int) ( (spareWidth / 2) + margin + borderInset);
        if (properties.getPlacement() == 1) {
          boundsY = (int) ( (spareHeight / 2) + margin + borderInset);
        }
        else {
          // bottom legend
          boundsY = (int) ( (innerHeight * 12 / 16) + (spareHeight / 2) + margin + borderInset);
        }
        break;

      case 2:
      case 4:
        // Placements 2 and 4 stack labels in one column: n rows, n-1 vertical spacings and padding
        // at top and bottom.
        float totalHeight = (maxLabelHeight * labels.length) + (2 * verticalPad) +
            (properties.getLabelVSpacing() * (labels.length - 1));
        availHeight = (int) (innerHeight - (2 * margin));
        int contentWidth = (int) (maxLabelWidth + (2 * horizontalPad));
        availWidth = (int) (innerWidth * 4 / 16 - (2 * margin));

        // A single column fits, so the width shrinks to the content but never exceeds the
        // quarter-width band.
        if (totalHeight <= availHeight) {
          boundsHeight = (int) totalHeight;
          boundsWidth = Math.min(availWidth, contentWidth);
        }
        else {
          // Too tall for one column, so the legend takes the full band width and wraps labels into
          // rows of as many as fit, with the height capped again.
          boundsWidth = availWidth;
          int labelsPerRow = (int) ((availWidth - (2 * horizontalPad) +
                                   properties.getLabelHSpacing()) /
                                  (maxLabelWidth + properties.getLabelHSpacing()));
          labelsPerRow = (labelsPerRow == 0) ? 1 : labelsPerRow;
          int rowCount = (labels.length % labelsPerRow == 0) ? (labels.length / labelsPerRow) :
              (labels.length / labelsPerRow) + 1;

          boundsHeight = (int) Math.min( (rowCount * maxLabelHeight) +
                                       ( (rowCount - 1) * properties.getLabelVSpacing()) +
                                       (2 * verticalPad), availHeight);
        }

        spareWidth = Math.max(availWidth - boundsWidth, 0);
        spareHeight = Math.max(availHeight - boundsHeight, 0);

        if (properties.getPlacement() == 2) {
          // Placement 2 sits in the rightmost quarter, x starting at 12/16 of the inner width;
          // placement 4 sits at the left edge.
          boundsX = (int) ( (innerWidth * 12 / 16) + (spareWidth / 2) + margin + borderInset);
        }
        else {
          boundsX = (int) (margin + (spareWidth / 2) + borderInset);
        }
        boundsY = (int) ( (spareHeight / 2) + margin + borderInset);
        break;
    }

    // Reached for placements 1 to 4 and for any unmatched code, which reapplies the bounds fields
    // unchanged.
    legend.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
  }

  /**
   * Shortens s so that it plus "..." is narrower than maxWidth in the legend label font, removing
   * characters from the end one at a time. Null or empty input gives "". Text already within
   * maxWidth is returned unchanged, except that a maxWidth no wider than the ellipsis always
   * yields "...".
   */
  private String truncateLabel(String s, float maxWidth) {
    if (s == null || s.length() == 0) {
      return "";
    }
    int lastIndex = s.length() - 1;
    Font font = properties.getLabel().getChartTextStyle().getFont();
    // Widths are measured with the font's own transform, with antialiasing and fractional metrics
    // off.
    FontRenderContext context = new FontRenderContext(font.getTransform(), false, false);
    float textWidth = (float) font.getStringBounds(s, context).getWidth();
    float ellipsisWidth = (float) font.getStringBounds("...", context).getWidth();
    if (textWidth > maxWidth) {
      // If even the empty prefix is too wide, the loop ends without an ellipsis; that only happens
      // when maxWidth is at most the ellipsis width, which the check below handles.
      for (int index = lastIndex; index >= 0; index--) {
        s = s.substring(0, index);
        textWidth = (float) font.getStringBounds(s, context).getWidth();

        if (textWidth < (maxWidth - ellipsisWidth)) {
          s = (new StringBuffer().append(s).append("...")).toString();
          break;
        }
      }
    }
    if (maxWidth <= ellipsisWidth) {
      s = "...";
    }
    return s;
  }

  /**
   * Calculates the max label size.
   */
  public void calculateMaxLabelSize() {
    // Measures every label, keeps the largest width and height as the shared cell size, then gives
    // every label that size. This must run before legendLocate and labelsLocate, since both use
    // these maxima. With no labels the maxima end at 4 and 10 from the padding alone.
    maxLabelWidth = 0;
    maxLabelHeight = 0;

    // Refreshes both lists from the legend; labelsLocate later pairs them by index.
    labels = legend.getLabels();
    seriesLabels=legend.getLegendSeriesLabels();
    float wrapWidth = 0;
    if (legend.getProperties().isLegendWordWrap()) {
        int borderStyle = 0;
        float borderPenWidth = 0;
        float penWidth = legend.getProperties().getBackground().getPen().getPenWidth();
        if (chartPlatform.getProperties().getBackground() != null) {
          borderStyle = chartPlatform.getProperties().getBackground().getBorderStyle();
          borderPenWidth = chartPlatform.getProperties().getBackground().getPen().getPenWidth();
        }
        float borderInset = (borderStyle != 0) ? borderPenWidth : 0;
        // The wrap width starts from the quarter-width band legendLocate uses (inner width / 4
        // minus two margins of 3), or the legend's own width for placement 0. Padding, pen and the
        // icon with its gap are then taken off.
        float wrapAvail=(float)((chartPlatform.getBounds().getWidth() -2 * borderInset)*4/16 - (2 * 3));
        if(legend.getProperties().getPlacement() == 0) wrapAvail =(float)legend.getBounds().getWidth();
        wrapWidth = ceil(wrapAvail -2 * legend.getProperties().getMinGapH() - 2 * penWidth - legend.getProperties().getLabel().getIcon().getIconWidth() - legend.getProperties().getLabel().getIconTextGap());
    }
    for (int i = 0; i < labels.length; i++) {
      int textHeight;
      int itemWidth;
      if (legend.getProperties().isLegendWordWrap()) {
        // Word wrapping is set on each label's text style before its wrapped bounds are read, so
        // the measured size follows the wrap width.
        labels[i].getChartText().getTextStyle().setWordWrap(wrapWidth, true, 1);
        textHeight = ceil(labels[i].getChartText().getWordWrapperBounds().getHeight());
        itemWidth = ceil(labels[i].getChartText().getWordWrapperBounds().getWidth() +
                         ceil(labels[i].getIconWidth()) + labels[i].getIconTextGap());
      }
      else {
        textHeight = ceil(labels[i].getChartText().getBounds().getHeight());

        itemWidth = ceil(labels[i].getChartText().getBounds().getWidth()) + ceil(labels[i].getIconWidth()) +
          labels[i].getIconTextGap();
      }
      // Underlined text reserves 1.8 times its height; the int result truncates, so 11 becomes 19.
      if(labels[i].getChartText().getTextStyle().getUnderline() != 0) textHeight *= 1.8f;
      if(maxLabelHeight < textHeight)
          maxLabelHeight = textHeight;
      iconHeight = labels[i].getIconHeight();

      // For icon alignment 1 or 5 with text alignment 0, 1 or 2, the icon only has to fit within
      // the row height; any other combination adds the text height, the gap and the icon height
      // together.
      if ( ((labels[i].getIconAlignment() == 1) ||
            (labels[i].getIconAlignment() == 5)) &&
          ((labels[i].getTextAlignment() == 0) ||
           (labels[i].getTextAlignment() == 2) ||
           (labels[i].getTextAlignment() == 1))
          ) {
        if (maxLabelHeight < iconHeight) {
          maxLabelHeight = (int) iconHeight;
        }
      }
      else {
        maxLabelHeight = Math.max(maxLabelHeight, (int) (textHeight + iconHeight + labels[i].getIconTextGap()));
      }

      if (maxLabelWidth < itemWidth) {
        maxLabelWidth = itemWidth;
      }
    }

    // Fixed padding of 4 horizontally and 10 vertically per cell.
    maxLabelWidth = maxLabelWidth + 4;
    maxLabelHeight = maxLabelHeight + 10;

    // Equal sizes give the grid in labelsLocate equal cells.
    for (int i = 0; i < labels.length; i++) {
      labels[i].setSize(maxLabelWidth, maxLabelHeight);
    }
  }

  /**
   * Computes the labels location according to the available size.
   */
  public void labelsLocate() {
    // Arranges labels in a grid inside the legend's current size. It resets or truncates their
    // texts, enlarges the legend to fit at least one row and the icon, and optionally pulls it
    // back inside the platform. It then places each label by row and column and hides rows that do
    // not fit.
    properties = legend.getProperties();

    float penWidth = properties.getBackground().getPen().getPenWidth();
    float horizontalPad = properties.getMinGapH() + penWidth;
    float verticalPad = properties.getMinGapV() + penWidth;

    boundsWidth = (int) legend.getBounds().getWidth();
    boundsHeight = (int) legend.getBounds().getHeight();

    // Truncation applies only when one cell plus padding is wider than the legend and word wrap is
    // off; otherwise each label gets its full series text back, undoing any earlier truncation.
    if ( (boundsWidth < (maxLabelWidth + (2 * horizontalPad))) && !legend.getProperties().isLegendWordWrap()) {
      int textWidthLimit;
      int iconAlignment = properties.getLabel().getIconAlignment();
      // Icon alignments 3 and 7 give the text the whole inner width; others subtract the icon
      // width and its gap.
      if ( (iconAlignment == 3) ||
          (iconAlignment == 7)) {
        textWidthLimit = (int) (boundsWidth - (2 * horizontalPad));
      }
      else {
        textWidthLimit = ceil(boundsWidth - (2 * horizontalPad) -
                              ceil(properties.getLabel().getIcon().getIconWidth()) -
                              properties.getLabel().getIconTextGap());
      }

      for (int i = 0; i < labels.length; i++) {
        // Texts come from seriesLabels at the same index, so it must hold at least as many entries
        // as there are labels.
        String s = truncateLabel(seriesLabels.get(i).toString(), textWidthLimit);
        labels[i].setText(s);
      }
    }
    else{
      for (int i = 0; i < labels.length; i++) {
        String s = seriesLabels.get(i).toString();
        labels[i].setText(s);
      }
    }
    // Guarantees room for one row; the width is raised to one cell only inside this height check.
    if (boundsHeight < (maxLabelHeight + (2 * verticalPad))) {
        boundsHeight = (int) (maxLabelHeight + (2 * verticalPad));
        if( boundsWidth < maxLabelWidth + (2 * horizontalPad))
                boundsWidth = (int) (this.maxLabelWidth + (2 * horizontalPad));
    }

    // The width never drops below the icon plus padding.
    if (boundsWidth < properties.getLabel().getIcon().getIconWidth() + (2 * horizontalPad)) {
        boundsWidth = (int) (properties.getLabel().getIcon().getIconWidth() + (2 * horizontalPad));
    }

    // Auto-align shifts the legend left just enough to keep its right edge inside the platform;
    // e.g. x 250 with width 100 on a 300-wide platform moves x to 200.
    if (properties.isAutoAlign()) {
      float platformWidth = (float) chartPlatform.getBounds().getWidth();
      if ( (boundsX + boundsWidth) > platformWidth) {
        boundsX = (int) (platformWidth - boundsWidth);
        legend.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
      }
      else {
        legend.setSize(boundsWidth, boundsHeight);
      }
    }
    else {
      legend.setSize(boundsWidth, boundsHeight);
    }

    int columnsFit = 0;
    // Columns use the same fit formula as the rows in legendLocate, but against the final legend
    // width.
    if (maxLabelWidth != 0) {
        columnsFit = (int) ( (boundsWidth - (2 * horizontalPad) +
                                         properties.getLabelHSpacing()) /
                                         (maxLabelWidth + properties.getLabelHSpacing()));
    }

    // No more columns than labels and at least one, which keeps the modulo and division below
    // defined.
    int columns = Math.min(columnsFit, labels.length);
    columns = (columns == 0) ? 1 : columns;

    float cellWidth = maxLabelWidth + properties.getLabelHSpacing();
    float cellHeight = maxLabelHeight + properties.getLabelVSpacing();

    // Centres the grid. Its width is the column cells minus one trailing spacing, so one spacing
    // is added back before halving the leftover; a negative result clamps to 0.
    int leftOffset = (int) ( (boundsWidth - (cellWidth * columns) - (2 * horizontalPad) +
                                             properties.getLabelHSpacing()) / 2);
    leftOffset = (leftOffset < 0) ? 0 : leftOffset;

    int rows = (labels.length % columns == 0) ? (labels.length / columns) :
        (labels.length / columns) + 1;

    // Same centring vertically, using the row count.
    int topOffset = (int) ( (boundsHeight - (cellHeight * rows) - (2 * verticalPad) +
                                             properties.getLabelVSpacing()) / 2);
    topOffset = (topOffset < 0) ? 0 : topOffset;

    // Label i goes to row i / columns and column i % columns, filling rows left to right.
    if (!properties.isReverseLabel()) {
      for (int i = 0; i < labels.length; i++) {
        // Icon width comes from the label template and falls back to the legend's own icon when
        // that is 0; font size and style are reapplied from the template on each layout.
        labels[i].setIconWidth(properties.getLabel().getIcon().getIconWidth());
        if (properties.getLabel().getIcon().getIconWidth() == 0) {
          labels[i].setIconWidth(properties.getIcon().getIconWidth());
        }

        labels[i].getChartTextStyle().setFontSize(properties.getLabel().getChartTextStyle().getFontSize());
        labels[i].getChartTextStyle().setFontStyle(properties.getLabel().getChartTextStyle().getFontStyle());
  // the border style decides which gap is applied

        if ((properties.getBackground().getBorderStyle() != 3)) {
          labelX = (int) ( (i % columns) * cellWidth + horizontalPad + leftOffset);
          labelY = (int) ( (i / columns) * cellHeight + verticalPad + topOffset);
        }
        else {
          labelX = (int) ( (i % columns) * cellWidth + (horizontalPad / 2) + leftOffset);
          labelY = (int) ( (i / columns) * cellHeight + (verticalPad / 2) + topOffset);
        }

        // A label whose cell would pass the bottom padding is moved 1000 below the legend, except
        // in the first row, which always stays. Its predecessor becomes an iconless "..." marker.
        // Later overflowing labels rewrite predecessors that are already hidden, so the visible
        // marker is the label just before the first hidden one. When the predecessor is label 0,
        // the hidden label itself gets the marker and label 0 keeps its text.
        if (labelY + maxLabelHeight + verticalPad > boundsHeight && (i / columns)>0) {
           // hide the overflowing label and mark the cut with an ellipsis
           labelY = boundsHeight + 1000;
           if( i!= 0){
             if(i-1 == 0) {
                 labels[i].setText("...");
                 labels[i].setIconWidth(0);
                 int fontSize = properties.getLabel().getChartTextStyle().getFontSize();
                 labels[i].getChartTextStyle().setFontSize(fontSize);

                 labels[i].getChartTextStyle().setFontStyle(properties.getLabel().getChartTextStyle().getFontStyle());
             } else {
                 labels[i - 1].setText("...");
                 labels[i - 1].setIconWidth(0);
                 int fontSize = properties.getLabel().getChartTextStyle().getFontSize();
                 labels[i - 1].getChartTextStyle().setFontSize(fontSize);

                 labels[i - 1].getChartTextStyle().setFontStyle(properties.getLabel().getChartTextStyle().
                     getFontStyle());
            }
          }
        }
        labels[i].setLocation(labelX, labelY);
      }
    }
    else {
      // The index is mirrored, so the last label fills the first cell and label 0 the last.
      for (int i = 0; i < labels.length; i++) {
        labels[i].setIconWidth(properties.getLabel().getIcon().getIconWidth());
        if (properties.getLabel().getIcon().getIconWidth() == 0) {
          labels[i].setIconWidth(properties.getIcon().getIconWidth());
        }

        labels[i].getChartTextStyle().setFontSize(properties.getLabel().getChartTextStyle().getFontSize());
        labels[i].getChartTextStyle().setFontStyle(properties.getLabel().getChartTextStyle().getFontStyle());

        if ((properties.getBackground().getBorderStyle() != 3)) {
          labelX = (int) ( ( (labels.length - i - 1) % columns) * cellWidth + horizontalPad + leftOffset);
          labelY = (int) ( ( (labels.length - i - 1) / columns) * cellHeight + verticalPad + topOffset);
        }
        else {
          labelX = (int) ( ( (labels.length - i - 1) % columns) * cellWidth + (horizontalPad / 2) +
                        leftOffset);
          labelY = (int) ( ( (labels.length - i - 1) / columns) * cellHeight + (verticalPad / 2) +
                        topOffset);
        }

        // Overflow here marks labels[i + 1], which occupies the cell before label i; the last
        // label has no such neighbour and gets no marker.
        if (labelY + maxLabelHeight + verticalPad > boundsHeight &&  ((labels.length - i) / columns)>0) {
           labelY = boundsHeight + 1000;
           if( i!= labels.length -1){
               labels[i + 1].setText("...");
               labels[i + 1].setIconWidth(0);
               int fontSize = properties.getLabel().getChartTextStyle().getFontSize();
               labels[i + 1].getChartTextStyle().setFontSize(fontSize);

               labels[i + 1].getChartTextStyle().setFontStyle(properties.getLabel().getChartTextStyle().getFontStyle());
          }
        }

        labels[i].setLocation(labelX, labelY);
      }
    }
  }

  /**
   * Does layout.
   */
  public void doLayout() {
    // The measuring step supplies the label lists and sizes the other two read, and legendLocate
    // sets the bounds that labelsLocate starts from.
    calculateMaxLabelSize();
    legendLocate();
    labelsLocate();
  }

  /**
   * Rounds to the nearest integer with halves going up: Math.round differs from truncation only
   * when the fraction reaches 0.5, so 2.4 gives 2 and 2.6 gives 3.
   */
  public static int ceil(double n) {
    if (Math.round(n) != (int) n) {
      return (int) Math.round(n);
    }
    else {
      return (int) n;
    }
  }

}
