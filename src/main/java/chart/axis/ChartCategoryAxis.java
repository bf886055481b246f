/*
 * Category axis that turns a list of labels into styled ChartText labels and gives the length
 * taken by each category. init builds the labels from labels2, using empty text for null entries
 * and the filter's text when a filter is set. getLabelsForHtml reads dimValues first when
 * setDimValue has supplied them, and clears them afterwards, so they serve one call only.
 */
package chart.axis;

import chart.graphics.ChartText;
import chart.template.ChartAxisProperties;

import java.awt.Graphics2D;
import java.util.List;
import java.util.Vector;

public class ChartCategoryAxis
    extends ChartAxis
{
  List labels2;

  Vector dimValues;

  boolean lineUnit;

  public float getZeroPosition(float f)
  {
    return 0f;
  }

  public String[] getLabelsForHtml()
  {
    int space = properties.getShowLabelEveryN();
    // Each source label is repeated space times rather than skipped; with space 2 and count 4 the
    // indices read are 0, 0, 1, 1.
    space = space <= 0 ? 1 : space; //space <= 0 表示不隔开, 每个label 都显示
    String[] ss = null;
    if (dimValues != null)
    {
      // A negative label limit, or one above the list size, means every value is used.
      int count = properties.getNumOfLabels() < 0 ||
          properties.getNumOfLabels() >
          dimValues.size() ? dimValues.size() : properties.getNumOfLabels();

      ss = new String[count];
      for (int i = 0; i < count; i++)
        ss[i] = (dimValues.get(i / space) == null ? null : dimValues.get(i /
            space).toString());
    }
    else if (labels2 != null)
    {
      int count = properties.getNumOfLabels() < 0 ||
          properties.getNumOfLabels() >
          labels2.size() ? labels2.size() : properties.getNumOfLabels();
      ss = new String[count];
      for (int i = 0; i < count; i++)
        ss[i] = (labels2.get(i / space) == null ? null : labels2.get(i / space).
            toString());
    }
    // Later calls fall back to labels2 unless setDimValue is called again.
    dimValues = null;
    return ss;
  }

  public boolean isLineUnit()
  {
    return lineUnit;
  }

  public ChartCategoryAxis(ChartAxisProperties properties, List labels)
  {
    super(properties);
    this.labels2 = labels;
    // Flag inherited from ChartAxis that marks this axis as a category axis.
    this.isCategoryAxis = true;
  }

  public void paint(Graphics2D g2d)
  {
  }

  public void setIsLineUnit(boolean lineUnit)
  {
    this.lineUnit = lineUnit;
  }

  public void setDimValue(Vector v)
  {
    dimValues = v;
  }

  public void init()
  {
    if (labels2 == null)
      return;
    this.labels = new ChartText[labels2.size()];
    for (int i = 0; i < labels2.size(); i++)
    {
      String v_label;
      if (labels2.get(i)==null)
      {
        v_label="";
      }
      else if(filter!=null)
      {
        v_label=filter.filter(labels2.get(i),i);
      }
      else
      {
        v_label=labels2.get(i).toString();
      }
      labels[i] = new ChartText(v_label);
      labels[i].setTextStyle(properties.getLabelStyle());
    }

  }

  /**
   * With lineUnit, n labels sit on n points and leave n - 1 gaps: len 300 with 4 labels gives 100,
   * and 75 without lineUnit. A null or empty list gives half the length. A single label with
   * lineUnit takes the whole length.
   */
  public float getUnit(float len)
  {
    float res = 0;
    if ( (this.labels2 != null) && (this.labels2.size() > 0))
    {
      if (lineUnit)
      {
        if (this.labels2.size() == 1)
        {
          res = len;
        }
        else
        {
          res = len / (this.labels2.size() - 1);
        }
      }
      else
      {
        res = len / this.labels2.size();
      }
    }
    else
    {
      res = len / 2f;
    }
    return res;
  }

  public float[][] getLabelsPosition()
  {
    return null;
  }
}
