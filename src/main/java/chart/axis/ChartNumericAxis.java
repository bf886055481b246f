/*
 * Numeric axis that derives its lower and upper bounds, tick count and tick step from the data
 * bounds given to the constructor and from the axis properties, then builds one label per tick.
 * init must run loadProperties before createLabels, because the labels read the bounds and step it
 * computes. A min or max property of 0 makes that end follow the data; any other value is used as
 * a fixed limit. The bound fields are overwritten in place, so a second init starts from the
 * bounds computed by the first.
 */
package chart.axis;

import chart.graphics.ChartText;
import chart.template.ChartAxisProperties;
import chart.template.ChartNumericAxisProperties;
import chart.util.ChartMath;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;

public class ChartNumericAxis
    extends ChartAxis
{
  private double lowerBound;

  private double upperBound;

  private double tickPace;

  private int numOfTick;

  private float labelStart;

  private boolean useLabelStart;

  private double minLimit;

  private double maxLimit;

  private boolean minIsZero;

  private boolean maxIsZero;

  private boolean autoExpand = false;

  private boolean bubble = false; ;

  //设置坐标轴最大最小值样式增加
  private boolean[] surfacePattern;

  private float firstLabel;

  public void setIsBubble(boolean b)
  {
    bubble = b;
  }

  private void loadProperties()
  {
    ChartNumericAxisProperties p = (ChartNumericAxisProperties) properties;
    labelStart = p.getLabelStartValue();
    useLabelStart = p.isUseLabelStartValue();
    minLimit = p.getMinValue();
    maxLimit = p.getMaxValue();

    // Reversed limits are swapped, unless the maximum is 0 and follows the data.
    if (minLimit > maxLimit && maxLimit != 0)
    {
      maxLimit = p.getMinValue();
      minLimit = p.getMaxValue();
    }
    //增加标志判断，是否为0：true 为0；false 非0

    minIsZero = minLimit == 0.0;
    // These flags record which ends are taken from the data; the rounding below moves those ends
    // outward and keeps the fixed ends inside their limits.
    maxIsZero = maxLimit == 0.0;
    tickPace = p.getAxisIncrement();
    numOfTick = p.getNumOfTickMarks();
    // log scale support: ticks only at powers of ten
    if (filter != null && filter.isLogScale())
    {
      // On a log scale the limits become exponents (a max of 1000 becomes 3). A step of 1 gives
      // one tick per power of ten, and -1 ticks forces the automatic branch below.
      tickPace = 1;
      numOfTick = -1;
      minLimit = minLimit > 0 ? ChartMath.log10(minLimit) : 0; // NOT support negative lower-bound log scale.
      maxLimit = maxLimit > 0 ? ChartMath.log10(maxLimit) : 0;
    }
    if (maxIsZero)
    {
      // A data-driven maximum is never below 0, so an all-negative axis still reaches zero.
      upperBound = (upperBound < 0 ? 0 : upperBound);
    }
    else
    {
      upperBound = maxLimit;
    }

    if (minIsZero)
    {
      // Likewise a data-driven minimum is never above 0.
      lowerBound = (lowerBound > 0 ? 0 : lowerBound);
    }
    else
    {
      lowerBound = minLimit;
    }
    // 上下限相等时扩展范围
    if (Math.abs(upperBound - lowerBound) < Double.MIN_VALUE)
    {
      // Both bounds at 0 give the range 0 to 100. Any other equal pair is stretched to include
      // zero: 5 and 5 become 0 to 5, and -3 and -3 become -3 to 0. Both ends then count as
      // data-driven.
      if (Math.abs(lowerBound) < Double.MIN_VALUE)
      {
        upperBound = lowerBound + 100;
      }
      else
      {
        upperBound = Math.max(0, lowerBound);
        lowerBound = Math.min(0, lowerBound);
      }
      maxIsZero = true;
      minIsZero = true;
    }
    /**
     * 如果仅输入坐标轴刻度则数值轴将按用户输入的数值轴刻度对坐标轴进行图形展示
     */
    if (numOfTick <= 0)
    {
      // Tick counts at or below 0 mean the count is derived from the step.
      int lowerNum = 0;
      int upperNum = 0;

      // 如果没有输入刻度间隔，则通过计算大致确定
      if (tickPace <= 0 || tickPace > upperBound - lowerBound)
      {
        // A missing step, or one wider than the whole range, is replaced by a rounded step that
        // fits the range.
        tickPace = calculateStep(lowerBound, upperBound);
      }
      /**
       * 如果maxValue和minValue同时为零，则刻度将为0~100
       */
      if (lowerBound < 0 && upperBound > 0) //both
      {
        // lower
        if (minIsZero)
        {
          // Data-driven ends round outward with ceil and fixed ends inward with floor: a lower
          // bound of -23 with step 10 becomes -30 when taken from the data, but -20 when it is a
          // fixed limit.
          lowerNum = (int) Math.ceil( -lowerBound / tickPace);

          if (autoExpand)
          {
            // autoExpand adds one more tick when the value lies in the last tenth of a step or
            // exactly on a multiple, or always for bubble charts. With step 10, 29.5 leaves 9.5 >
            // 9 and 30 leaves 0, so both give 4 ticks up to 40.
            double b = ( -lowerBound) % tickPace;
            if (b > tickPace * 9 / 10 || b == 0
                /*无精度问题，刚好整除*/ || bubble)
            {
              lowerNum++;
            }
          }
        }
        else
        {
          lowerNum = (int) Math.floor( -lowerBound / tickPace);
        }
        lowerBound = -tickPace * lowerNum;

        // upper
        if (maxIsZero)
        {
          upperNum = (int) Math.ceil(upperBound / tickPace);

          if (autoExpand)
          {
            double b = upperBound % tickPace;
            if (b > tickPace * 9 / 10 || b == 0
                /*无精度问题，刚好整除*/ || bubble)
            {
              upperNum++;
            }
          }
        }
        else
        {
          upperNum = (int) Math.floor(upperBound / tickPace);
        }
        upperBound = tickPace * upperNum;

        // Counting ticks separately on each side of zero makes 0 fall exactly on a tick.
        numOfTick = lowerNum + upperNum;
      }
      else if (upperBound <= 0)
      {
        if (minIsZero)
        {
          // For an all-negative axis the upper bound stays put and the lower bound is derived from
          // it.
          numOfTick = (int) Math.ceil( (upperBound - lowerBound) / tickPace);

          if (autoExpand)
          {
            double b = (upperBound - lowerBound) % tickPace;
            if (b > tickPace * 9 / 10 || b == 0
                /*无精度问题，刚好整除*/ || bubble)
            {
              numOfTick++;
            }
          }
        }
        else
        {
          numOfTick = (int) Math.floor( (upperBound - lowerBound) / tickPace);
        }
        if (isRadar)
        {
          // Radar axes keep the larger half of the ticks: 7 becomes 7 - 3 = 4, with the step
          // unchanged, so the range shrinks.
          numOfTick -= (numOfTick / 2);
        }
        lowerBound = upperBound - tickPace * numOfTick;
        if (minIsZero && bubble)
        { //气泡图最大值小于零并且最小值从0开始
          // Bubble charts get one extra step above a data-driven zero minimum.
          upperBound += tickPace;
          numOfTick++;
        }
      }
      else if (lowerBound >= 0)
      {
        if (maxIsZero)
        {
          numOfTick = (int) Math.ceil( (upperBound - lowerBound) / tickPace);

          if (autoExpand)
          {
            double b = (upperBound - lowerBound) % tickPace;
            if (b > tickPace * 9 / 10 || b == 0
                /*无精度问题，刚好整除*/ || bubble)
            {
              numOfTick++;
            }
          }
        }
        else
        {
          numOfTick = (int) Math.floor( (upperBound - lowerBound) / tickPace);
        }
        // For a non-negative axis the lower bound stays put: 0 to 47 with step 10 and a
        // data-driven max gives ceil(4.7) = 5 ticks and ends at 50.
        upperBound = lowerBound + tickPace * numOfTick;
        if (bubble && maxIsZero)
        { //气泡图最小值大于零并且最大值到0
          lowerBound -= tickPace;
          numOfTick++;
        }
      }
    }
    else
    {
      // 确定上下限
      if (lowerBound < 0 && upperBound > 0) //lower, upper: both
      {
        // With a fixed tick count, data-driven ends are rounded to one significant digit by
        // roundValue, and the step is then the range divided by the count: 0 to 47 over 5 ticks
        // becomes 0 to 50 with step 10.
        upperBound = (maxIsZero) ? roundValue(upperBound, true) : upperBound;
        lowerBound = (minIsZero) ? roundValue(lowerBound, true) : lowerBound;
      }
      else if (lowerBound >= 0)
      { //中间点大于0
        upperBound = (maxIsZero) ? roundValue(upperBound, true) : upperBound;
        lowerBound = (minIsZero) ? roundValue(lowerBound, false) : lowerBound;
      }
      else if (upperBound <= 0)
      { //中间点小于0
        upperBound = (maxIsZero) ? roundValue(upperBound, false) : upperBound;
        lowerBound = (minIsZero) ? roundValue(lowerBound, true) : lowerBound;
      }

      //【一】刻度 = (上下限)/刻度条数
      tickPace = (upperBound - lowerBound) / numOfTick;
    }
  }

  public float getZeroPosition(float len)
  {
    float unit = getUnit(len);
    // Distance of zero from the minimum end of the axis: min -20 with unit 2 gives 40.
    return -( (float) getMin() * unit);
  }

  public boolean[] surfacePatternIncrea()
  {
    // Null until createLabels has run. Element 0 is true when the first label differs from the min
    // limit, element 1 when the last label differs from the max limit, compared as exact doubles.
    return surfacePattern;
  }

  /**
   * 本坐标轴的主刻度的数目
   */
  public int getNumOfTick()
  {
    return numOfTick;
  }

  /**
   * 本坐标轴的最小数值
   */
  public double getMin()
  {
    // A fixed limit is returned as given, and may differ from lowerBound, where the labels start.
    if (minIsZero)
    {
      return this.lowerBound;
    }
    else
    {
      return minLimit;
    }
  }

  public double getLabelStartValue()
  {
    return this.lowerBound;
  }

  public void setAutoExpand(boolean ae)
  {
    autoExpand = ae;
  }

  public float getFristLabel()
  {
    return firstLabel;
  }

  public ChartNumericAxis(ChartNumericAxisProperties properties,
                          double lowerBound, double upperBound)
  {
    super(properties);
    this.lowerBound = lowerBound;
    this.upperBound = upperBound;

  }

  /**
   * 计算上下限之间刻度的间隔
   * @param min double
   * @param max double
   * @return double
   */
  private double calculateStep(double min, double max)
  {
    // Candidate steps are 1, 2 and 5 times a power of ten. For ranges above 5 each candidate grows
    // by 10 while the range is at least 8 of it, and the smallest is kept: 47 gives 10, 20 and 50,
    // so 10. For smaller ranges each candidate shrinks while the range is at most about 4 of it,
    // and the largest is kept: 2 gives 0.1, 0.2 and 0.5, so 0.5.
    double s1 = 1, s2 = 2, s5 = 5;
    double range = max - min;
    if (Math.abs(range) < Double.MIN_VALUE)
    {
      // A zero range is treated as 100 so the loops below end.
      range = 100;
    }
    double result = range;

    if (result > 5)
    {
      while (result >= s1 * 8)
      {
        s1 = s1 * 10;
      }
      while (result >= s2 * 8)
      {
        s2 = s2 * 10;
      }
      while (result >= s5 * 8)
      {
        s5 = s5 * 10;
      }
      s1 = s1 < s2 ? s1 : s2;
      result = s1 < s5 ? s1 : s5;
    }
    else
    {
      while (result <= s1 * 3.99999)
      {
        s1 = s1 / 10;
      }
      while (result <= s2 * 3.99999)
      {
        s2 = s2 / 10;
      }
      while (result <= s5 * 3.99999)
      {
        s5 = s5 / 10;
      }
      s1 = s1 > s2 ? s1 : s2;
      result = s1 > s5 ? s1 : s5;
    }
    return result;
  }

  public void paint(Graphics2D g2d)
  {
  }

  /**
   * 本坐标轴最大值和最小值是否可以自动计算
   */
  public boolean isAutoExpand()
  {
    return autoExpand;
  }

  /**
   * 坐标轴上刻度的间隔
   */
  public double getTickPace()
  {
    return tickPace;
  }

  /**
   * 计算坐标轴上各个刻度的标签文本
   */
  private void createLabels()
  {
      // The step is recomputed so that the capped 100 ticks still span the same bounds.
      if(numOfTick>=100) { //限制刻度数目，避免标签数组过大
         numOfTick=100;
         tickPace=(upperBound-lowerBound)/numOfTick;
      }
    // Zero ticks leave no labels at all.
    if (numOfTick == 0)
    {
      labels = null;
    }
    else
    {
      ChartAxisProperties properties = (ChartNumericAxisProperties) this.
          properties;
      // There is one more label than ticks, at lowerBound + i * step: -20 with step 10 and 3 ticks
      // gives -20, -10, 0 and 10.
      int labelCount = numOfTick + 1;
      this.labels = new ChartText[labelCount];
      double labelVal = 0f;
	  //设置坐标轴最大最小值样式增加
	   
      this.surfacePattern = new boolean[2]; 
      for (int i = 0; i < (numOfTick + 1); i++)
      {
        labelVal = lowerBound + i * tickPace;
        String track = null;

        if (filter != null)
        {
          // A filter's text replaces the scale and precision formatting.
          track = filter.filter(new Double(labelVal), i);
        }else{
        track = ChartRenderTools.truncate(labelVal, properties.getLabelScale(),
            properties.getLabelPrecision());
        }
        this.labels[i] = new ChartText(track);
        this.labels[i].setTextStyle(properties.getLabelStyle());
        if(i == 0 ||i == (numOfTick)) {
			if (i == 0) {
				firstLabel = (float) labelVal;
				surfacePattern[0] = labelVal != this.minLimit;
			} else {
				surfacePattern[1] = labelVal != this.maxLimit;
			}
		}
        // Labels below the start value are blanked rather than removed, so the remaining labels
        // keep their tick positions.
        if(useLabelStart && labelVal < labelStart){
        	labels[i].setText("");
        }
      }
    }
  }

  /**
   * 本坐标轴的最大数值
   * @return double
   */
  public double getMax()
  {
    if (maxIsZero)
    {
      return this.upperBound;
    }
    else
    {
      return maxLimit;
    }
  }

  /**
   * 坐标轴重新初始化
   */
  public void init()
  {
    loadProperties();
    createLabels();
  }

  /**
   * Scales the magnitude into the range 1 to 10 while counting powers of ten, rounds it to a whole
   * number up or down, then scales it back. With up, 47 goes to 4.7, then 5, then 50, and 0.23
   * goes to 2.3, then 3, then 0.3. Without up, 47 becomes 40. The sign is restored at the end, so
   * up rounds a negative value away from zero, and zero is returned unchanged.
   */
  private double roundValue(double a, boolean up)
  {
    double n = a;
    boolean isNegativeNumber = false;

    if (n < 0)
    { //负数
      n = Math.abs(n);
      isNegativeNumber = true;
    }

    boolean norm = (n >= 1.0f);
    int count = 0;
    if (n != 0)
    {

      while (norm ? (n >= 10) : (n < 1))
      {
        n = norm ? n / 10 : n * 10;
        count++;
      };
      int _n = (int) Math.round(n);
      if (n > _n)
      {
        if (up)
        {
          n = (float) (_n + 1);
        }
        else
        {
          n = (float) _n;
        }
      }
      else if (n < _n)
      {
        if (up)
        {
          n = (float) _n;
        }
        else
        {
          n = (float) (_n - 1);
        }
      }
      n = n * Math.pow(norm ? 10f : 0.1f, count);
    }

    if (isNegativeNumber)
    {
      n = -n;
    }

    return n;
  }

  public float getUnit(float len)
  {
    // Length per data unit: a length of 200 for min -20 and max 80 gives 2.
    return (float) Math.abs(len / (getMax() - getMin()));
  }

  public float[][] getLabelsPosition()
  {
    return null;
  }

}
