/*
 * Draws one horizontal gauge of a multi-gauge chart from the settings of the owning
 * Graph2DGuageBars and a column index. The constructor calls init, which copies ranges, ticks,
 * patterns and label options from the owner. locate must then run before paint, because it turns
 * the owner's position and gauge size into the band, bar and axis coordinates that every drawing
 * method reads. paint draws the column header, then fills according to mode, then ticks and value
 * labels if the axis is shown, and finally one pointer per data row. The pointer outlines stay in
 * itemShapes, so callers can look them up per row through getItemShapes.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataFilter;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;
import chart.util.ChartRenderTools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Graph2DGuageBar
{

    /**
     * Returns the pointer outline from the last drawTValue for row i. It is an empty path until
     * that runs, and a row skipped there keeps its earlier outline. i must lie in 0..itemCount-1
     * or the array access throws.
     */
    public Shape getItemShapes(int i)
    {
        return itemShapes[i];
    }
    // fractionLimit limits the digits after the decimal point (0 = no limit), digitLimit limits the
    // total number of digits
    public void truncate(ChartText chartText, int fractionLimit, int digitLimit)
    {
        // Negative limits count as 0. A digitLimit of 0 keeps no digits, so only any exponent part is
        // left.
        digitLimit = digitLimit >= 0 ? digitLimit : 0;
        fractionLimit = fractionLimit >= 0 ? fractionLimit : 0;
        String s = chartText.getText();
        int length = s.length();
        // pos ends as the number of leading characters to keep. Only digits are counted, so a sign
        // or the point passes through uncounted, and the update pos++ runs before the limit test,
        // so the digit that reaches a limit is kept.
        int pos = 0;
        int fractionCount = 0;
        int digitCount = 0;
        boolean afterPoint = false;
        // Example: "123.4567" with fractionLimit=2, digitLimit=10 stops after "45", leaving "123.45".
        // With fractionLimit=0 the loop stops at the '.', so the point and all fraction digits are
        // dropped.
        for(; digitCount < digitLimit && (fractionCount < fractionLimit || fractionLimit == 0) && pos < length; pos++)
        {
            char c = s.charAt(pos);
            if(Character.isDigit(c))
            {
                digitCount++;
                if(afterPoint)
                    fractionCount++;
            }
            if(c == '.')
            {
                afterPoint = true;
                if(fractionLimit == 0)
                    break;
            }
            // The break skips pos++, so the 'E' itself is excluded here; the whole exponent is
            // appended below and never counts against digitLimit.
            if(c == 'E' || c == 'e')
                break;
        }

        // 69 and 101 are the character codes of 'E' and 'e'; the uppercase one is used if both are
        // present.
        int exponentStart = s.indexOf(69);
        if(exponentStart == -1)
            exponentStart = s.indexOf(101);
        // Example: "1.2345E10" with fractionLimit=2 gives "1.23" plus "E10", so "1.23E10".
        s = (new StringBuffer()).append(s.substring(0, pos)).append(exponentStart != -1 ? s.substring(exponentStart) : "").toString();
        chartText.setText(s);
    }

	/**
	 * The values set here are defaults; init overwrites those it reads from the owner (tick
	 * lengths, label settings, ratios, mode). index and bars must be assigned before init runs.
	 * Coordinates stay 0 until locate is called.
	 */
	public Graph2DGuageBar(Graph2DGuageBars guageBars, int index)
	{
        originX = 0.0F;
        originY = 0.0F;
        barWidth = 0.0F;
        barHeight = 0.0F;
        minBarRatio = 0.1F;
        labelGap = 12;
        labelWidth = 60;
        labelScale = 4;
        labelPrecision = 4;
        labelValue = 0;
        transparent = 0.4F;
        // Ellipsis text whose width adjust reserves when it shortens a label.
        tx = new ChartText("...");
        tickSpacing = 0.0F;
        subTickSpacing = 0.0F;
        majorTickLength = 8;
        minorTickLength = 4;
        // A single point; fillValuePattern stores the top-left corner of its white cover rectangle
        // here.
        contourPoints = new float[1][2];
        mode = 0;
        fillIndex = 0;
        gapRatio = 0.0F;
        barRatio = 0.0F;
        topRatio = 0.0F;
        bottomRatio = 0.0F;
        unusedRatio = 0.0F;
        barX = 0.0F;
        barY = 0.0F;
        barLeft = 0.0F;
        barTop = 0.0F;
        centerX = 0.0F;
        headerY = 0.0F;
        axisX = 0.0F;
        axisY = 0.0F;
        this.index = index;
        bars = guageBars;
        init();
	}

	/**
	 * Needs locate first, or all coordinates are 0. Mode 0 draws the band and the gradient bar,
	 * mode 1 only the band, and mode 2 a black bar filled up to indexValue. Any other mode draws
	 * no bar, but header, axis and pointers are still drawn.
	 */
	public void paint(Graphics2D graphics2d)
	{
		if(showLabel)
			drawColName(graphics2d);
		switch(mode)
		{
		case 0: 
			fillTempPattern(graphics2d);
			fillValuePattern(graphics2d);
			// Blue frames the band at barTop (height barHeight*gapRatio), and red frames the bar
			// at barY (height barHeight*barRatio).
			graphics2d.setColor(Color.blue);
			graphics2d.drawRect((int)barLeft, (int)barTop, (int)barWidth, (int)(barHeight * gapRatio));
			graphics2d.setColor(Color.red);
			graphics2d.drawRect((int)barX, (int)barY, (int)barWidth, (int)(barHeight * barRatio));
			break;

		case 1: 
			fillTempPattern(graphics2d);
			graphics2d.setColor(Color.blue);
			graphics2d.drawRect((int)barLeft, (int)barTop, (int)barWidth, (int)(barHeight * gapRatio));
			graphics2d.setColor(Color.red);
			graphics2d.drawRect((int)barX, (int)barY, (int)barWidth, (int)(barHeight * barRatio));
			break;

		case 2: 
			fillBackPattern(graphics2d);
			graphics2d.setColor(Color.red);
			graphics2d.drawRect((int)barX, (int)barY, (int)barWidth, (int)(barHeight * barRatio));
			break;
		}
		if(showAxis)
		{
			drawAxis(graphics2d);
			drawValueLabel(graphics2d);
		}
		drawTValue(graphics2d);
	}

	/**
	 * Paints the whole bar black, then fills from its left edge a width proportional to indexValue
	 * with itemFills[fillIndex]. Example: scale 0..200, indexValue 50, barWidth 160 gives a
	 * 40-wide fill.
	 */
	public void fillBackPattern(Graphics2D graphics2d)
	{
        float x = barX;
        float y = barY;
        float width = barWidth;
        float height = barHeight * barRatio;
        Rectangle2D.Float barRect = new Rectangle2D.Float(x, y, width, height);
        backgroundPattern.fill(graphics2d, barRect);
        // The clamp writes back into the field, so later calls see the clamped value.
        if(indexValue > maxValue)
            indexValue = maxValue;
        if(indexValue < minValue)
            indexValue = minValue;
        float valueX = x;
        float valueY = y;
        float valueWidth = barWidth * (indexValue - minValue) / (maxValue - minValue);
        float valueHeight = height;
        Rectangle2D.Float valueRect = new Rectangle2D.Float(valueX, valueY, valueWidth, valueHeight);
        itemFills[fillIndex].fill(graphics2d, valueRect);
	}

	/**
	 * Splits the band at currentValue. The left part blends startPattern into midPattern and the
	 * right part midPattern into endPattern. When any of the three is not a ChartColorPattern,
	 * nothing is drawn.
	 */
	public void fillTempPattern(Graphics2D graphics2d)
	{
        ChartGradientPattern chartgradientpattern = new ChartGradientPattern(0);
        float f = 0.0F;
        float f1 = 0.0F;
        float f2 = 0.0F;
        float f3 = 0.0F;
        float f4 = 0.0F;
        float f5 = 0.0F;
        float f6 = 0.0F;
        float f7 = 0.0F;
        float left = barLeft;
        float top = barTop;
        float bandHeight = barHeight * gapRatio;
        float splitWidth;
        // After init, rangeMin equals minValue, so splitWidth is currentValue's offset on the scale.
        // Example: 0..100, currentValue 50, width 200 gives splitWidth = 100.
        if(currentValue == rangeMin)
            splitWidth = 0.0F;
        else
            splitWidth = Math.abs(currentValue - rangeMin) / (maxValue - minValue) * barWidth;
        // The right part starts where the left ends and takes the remaining width, so together
        // they cover barWidth.
        float rightX = left + splitWidth;
        float rightY = top;
        float rightHeight = bandHeight;
        float rightWidth = barWidth - splitWidth;
        if(startPattern instanceof ChartColorPattern && midPattern instanceof ChartColorPattern && endPattern instanceof ChartColorPattern)
        {
            Rectangle2D.Float leftRect = new Rectangle2D.Float(barLeft, barTop, splitWidth, bandHeight);
            chartgradientpattern.setStartColor((ChartColorPattern)startPattern);
            chartgradientpattern.setEndColor((ChartColorPattern)midPattern);
            chartgradientpattern.setStartPoint(new Point2D.Float(0.0F, 0.0F));
            chartgradientpattern.setEndPoint(new Point2D.Float(1.0F, 0.0F));
            chartgradientpattern.fill(graphics2d, leftRect);
            Rectangle2D.Float rightRect = new Rectangle2D.Float(rightX, rightY, rightWidth, rightHeight);
            chartgradientpattern.setStartColor((ChartColorPattern)midPattern);
            chartgradientpattern.setEndColor((ChartColorPattern)endPattern);
            chartgradientpattern.setStartPoint(new Point2D.Float(0.0F, 0.0F));
            chartgradientpattern.setEndPoint(new Point2D.Float(1.0F, 0.0F));
            chartgradientpattern.fill(graphics2d, rightRect);
        }
	}

	/**
	 * Rebuilds the layout from the owner's position for this index and the shared gauge size,
	 * stacking the ratios from the top. Example: originY 0 and barHeight 100 give barTop 25, barY
	 * 40 and axisY 70. barWidth 200 with tickCount 5 gives tickSpacing 40 and, with 4 sub-ticks,
	 * subTickSpacing 8.
	 */
	public void locate()
	{
        originX = bars.getX(index);
        originY = bars.getY(index);
        barWidth = bars.getGuageWidth();
        barHeight = bars.getGuageHeight();
        // Horizontal centre that drawColName centres the header on.
        centerX = originX + barWidth / 2.0F;
        headerY = originY;
        barLeft = originX;
        barTop = originY + barHeight * topRatio;
        barX = originX;
        barY = originY + barHeight * (topRatio + gapRatio + bottomRatio);
        axisX = originX;
        axisY = originY + barHeight * (topRatio + gapRatio + bottomRatio + barRatio);
        tickSpacing = barWidth / (float)tickCount;
        subTickSpacing = tickSpacing / (float)(subTickCount + 1);
	}

    /**
     * Wraps each string in a new ChartText at the same position. A null array leaves texts
     * unchanged, and texts must be at least as long as strings.
     */
    public void setLabels(String strings[], ChartText texts[])
    {
        int i = 0;
        if(strings == null)
            return;
        int j = strings.length;
        for(int k = 0; k < j; k++)
            texts[i++] = new ChartText(strings[k]);

    }

    /**
     * Shortens text wider than labelWidth to the longest prefix that fits with "..." appended.
     * This happens only when labelWidth exceeds the ellipsis width; otherwise the text is left as
     * it is. Prefixes are tried from one character shorter downward.
     */
    public void adjust(Graphics2D g, ChartText chartText)
    {
        float xEllps = (float)tx.getBounds().getWidth();
        float xWidth = (float)chartText.getBounds().getWidth();
        int lt = chartText.getText().length() - 1;
        // chartText2 is the same object as chartText, so each setText in the loop already shortens
        // chartText. At step l the text is l+1 characters long, so substring(0, l) drops exactly
        // one more character.
        ChartText chartText2 = chartText;
        if(xWidth > (float)labelWidth && labelWidth > xEllps)
        {
            for(int l = lt; l >= 0; l--)
            {
                chartText2.setText(chartText.getText().substring(0, l));
                if((float)chartText2.getBounds().getWidth() < (float)labelWidth - xEllps)
                {
                    chartText.setText((new StringBuffer()).append(chartText.getText().substring(0, l)).append("...").toString());
                    return;
                }
            }

        }
    }

	/**
	 * Draws tickCount+1 major ticks downward from axisY with axisStyle, and subTickCount minor
	 * ticks between neighbours with the thinner tickStyle. No baseline is drawn. Example:
	 * tickSpacing 40 and subTickSpacing 8 put minor ticks at +8, +16, +24 and +32 from each major
	 * tick.
	 */
	public void drawAxis(Graphics2D graphics2d)
	{
        GeneralPath generalpath = new GeneralPath();
        int tickX = 0;
        int tickY = 0;
        int tickEndX = 0;
        int tickEndY = 0;
        int subTickX = 0;
        int subTickY = 0;
        int subTickEndX = 0;
        int subTickEndY = 0;
        for(int tick = 0; tick <= tickCount; tick++)
        {
            tickX = (int)(axisX + (float)tick * tickSpacing);
            tickY = (int)axisY;
            tickEndX = (int)(axisX + (float)tick * tickSpacing);
            tickEndY = tickY + majorTickLength;
            generalpath.reset();
            generalpath.moveTo(tickX, tickY);
            generalpath.lineTo(tickEndX, tickEndY);
            axisStyle.draw(graphics2d, generalpath);
            // Skipped at the last major tick, where minor ticks would fall past the bar's right
            // end.
            if(tick != tickCount)
            {
                for(int subTick = 0; subTick < subTickCount; subTick++)
                {
                    // The minor offset is added to the int-truncated major x, so the rounding of
                    // minor ticks follows their major tick.
                    subTickX = tickX + (int)(subTickSpacing * (float)(subTick + 1));
                    subTickY = tickY;
                    subTickEndX = subTickX;
                    subTickEndY = subTickY + minorTickLength;
                    generalpath.reset();
                    generalpath.moveTo(subTickX, subTickY);
                    generalpath.lineTo(subTickEndX, subTickEndY);
                    tickStyle.draw(graphics2d, generalpath);
                }

            }
        }

	}

	/**
	 * Copies this column's settings from the owner. Normal, alert and error minimums seed
	 * rangeMin, currentValue and rangeMax. If all three are 0, currentValue becomes the scale
	 * midpoint (0..100 gives 50). rangeMin and rangeMax are then reset to the scale ends, so only
	 * currentValue survives, clamped into the scale (an alert minimum of 120 on 0..100 becomes
	 * 100).
	 */
	public void init()
	{
        showAxis = bars.isShowAxis();
        showLabel = bars.isShowLabel();
        axisStyle = bars.getTickPen();
        tickStyle = new ChartPenStyle();
        // Half the axis pen width, truncated: 3.0 gives 1, and 1.0 gives 0.
        tickPenWidth = (int)(axisStyle.getPenWidth() / 2.0F);
        tickStyle.setPenWidth(tickPenWidth);
        contourStyle = bars.getContourPen();
        maxValue = bars.getMaxValue();
        minValue = bars.getMinValue();
        tickCount = bars.getNumOfTicks();
        tickPace = bars.getTickPace();
        // Fixed at 4, so each major interval is split into five parts.
        subTickCount = 4;
        majorTickLength = bars.getTickMarkLength();
        // Integer division: a major length of 7 gives minor ticks of 3.
        minorTickLength = majorTickLength / 2;
        mode = bars.getGuageBarStyle();
        labelValue = 0;
        labelGap = bars.getLabelAxisGap();
        labelScale = bars.getLabelScale();
        labelPrecision = bars.getLabelPrecision();
        headerString = bars.getColName(index);
        itemCount = bars.getRow();
        itemFills = bars.getSeriesPattern();
        // Shares of barHeight that locate stacks from the top: topRatio above the band, gapRatio
        // for the band, bottomRatio as the gap, then barRatio for the bar. Together with
        // unusedRatio they sum to 1.
        topRatio = 0.25F;
        gapRatio = 0.1F;
        barRatio = 0.3F;
        bottomRatio = 0.05F;
        unusedRatio = 0.3F;
        // One pointer outline per data row, empty until drawTValue fills it.
        itemShapes = new Shape[itemCount];
        for(int i = 0; i < itemCount; i++)
            itemShapes[i] = new GeneralPath();

        // One entry per major tick, including both ends of the scale.
        text = new String[tickCount + 1];
        labels = new ChartText[tickCount + 1];
        rangeMin = bars.getNormalValueMin();
        currentValue = bars.getAlertValueMin();
        rangeMax = bars.getErrorValueMin();
        startPattern = bars.getNormalPattern();
        midPattern = bars.getAlertPattern();
        endPattern = bars.getErrorPattern();
        itemFills = bars.getSeriesPattern();
        backgroundPattern = new ChartColorPattern(Color.black);
        // Extent of this column's fill: fillBackPattern fills up to it, and fillValuePattern
        // covers the bar from it to the right end.
        indexValue = bars.getCategoryMaxValue(index);
        if(rangeMin == rangeMax && rangeMin == currentValue && rangeMin == 0.0F)
            currentValue = minValue + (maxValue - minValue) / 2.0F;
        rangeMin = minValue;
        rangeMax = maxValue;
        if(currentValue < minValue)
            currentValue = minValue;
        if(currentValue > maxValue)
            currentValue = maxValue;
	}
	
	/**
	 * For each row whose value is non-null and inside the scale, builds a triangle 8 wide and 7
	 * tall, with its apex touchW above axisY at the value's x. It then draws a stem from the apex
	 * up to barY, the top of the bar. Example: axisX 0, barWidth 200, scale 0..100 and value 25
	 * put the apex at x 50 and the base from x 46 to 54.
	 */
	public void drawTValue(Graphics2D g) {
		float touchW = 8;
		float currentTouchPointY = 0;
		GeneralPath tickPath = new GeneralPath();
		// Corners 0 to 2 are the apex and base ends of the marker; corner 3 is the top of the
		// stem.
		float[][] valueTouchPoint = new float[4][2];
		for(int i = 0; i < itemCount; i++) 
		{
            // A row with no value is skipped and keeps its previous outline in itemShapes.
            if(((Chart1DDataSet)bars.dataset).getValue(i, this.index) == null)
                continue;
			float v = ((Chart1DDataSet)bars.dataset).getValue(i, this.index).floatValue();
			if((v > this.maxValue) || (v < this.minValue))//如果值超出了表指定的范围
				continue;
		    valueTouchPoint[0][0] =  this.axisX + barWidth * ((v - minValue) / (maxValue - minValue));
	        valueTouchPoint[0][1] = this.axisY - touchW;
	        valueTouchPoint[1][0] = valueTouchPoint[0][0] - touchW/2;
	        valueTouchPoint[1][1] = this.axisY - 1;
	        valueTouchPoint[2][0] = valueTouchPoint[1][0] + touchW;
	        valueTouchPoint[2][1] = valueTouchPoint[1][1];
	        valueTouchPoint[3][0] = valueTouchPoint[0][0];
	        valueTouchPoint[3][1] = this.barY;
			//绘制指针形状
			((GeneralPath)itemShapes[i]).reset();
			((GeneralPath)itemShapes[i]).moveTo(valueTouchPoint[0][0], valueTouchPoint[0][1]);
			((GeneralPath)itemShapes[i]).lineTo(valueTouchPoint[1][0], valueTouchPoint[1][1]);
			((GeneralPath)itemShapes[i]).lineTo(valueTouchPoint[2][0], valueTouchPoint[2][1]);
			((GeneralPath)itemShapes[i]).lineTo(valueTouchPoint[0][0], valueTouchPoint[0][1]);
			// Outline and stem are drawn only for plain colour fills, and they change
			// contourStyle's pen colour to that row's colour. itemFills must have at least
			// itemCount entries.
			if(itemFills[i] instanceof ChartColorPattern)
			{
	            contourStyle.setPenColor((ChartColorPattern)itemFills[i]);
	            contourStyle.draw(g, itemShapes[i]);
			}
            if(itemFills[i] != null)
            	itemFills[i].fill(g, itemShapes[i]);
            
			tickPath.reset();
	        tickPath.moveTo(valueTouchPoint[0][0], valueTouchPoint[0][1]);
	        tickPath.lineTo(valueTouchPoint[3][0], valueTouchPoint[3][1]);
	        if(itemFills[i] instanceof ChartColorPattern)
	        {
	        	contourStyle.setPenColor((ChartColorPattern)itemFills[i]);
	            contourStyle.draw(g, tickPath);
	        }
		}
	}

    /**
     * labelValue 2 suppresses labels. Tick k is labelled min + k*tickPace, while its position
     * comes from tickSpacing, so text and ticks line up when tickCount*tickPace spans the scale.
     * Example: 0..100 with 5 ticks and pace 20 gives 0, 20, ..., 100. A data filter formats each
     * value when present; otherwise labelValue 0 shows the value and any other value shows a whole
     * percent of max (50 of 100 gives 50).
     */
    public void drawValueLabel(Graphics2D g) {
        if (labelValue == 2) {
            return;
        }
        valueTextStyle = bars.getValueTextStyle();
        // Reloaded on each call, because drawColName sets labelWidth to the header width first.
        labelWidth = bars.getLabelWidth();

        double max = maxValue;
        double min = minValue;
        float f3 = 0.0F;
        float f4 = 0.0F;
        ChartDataFilter datafilter = bars.dataset.getDataFilter();
        for (int k = 0; k <= tickCount; k++) {
            Double d3 = Double.valueOf(String.valueOf(min + (double) k * tickPace));
            if (datafilter != null) {
                String s = datafilter.filter(new Double(min + k * tickPace), k);
                text[k] = s;
            } else if (labelValue == 0) {
                text[k] = ChartRenderTools.truncate((float) (min + k * tickPace), labelScale, labelPrecision);
            } else {
                text[k] = ChartRenderTools.truncate((int) ((min + k * tickPace) / max * 100), labelScale, labelPrecision);
            }
        }
        setLabels(text, labels);
        for (int l = 0; l <= tickCount; l++) {
            labels[l].setTextStyle(valueTextStyle);
            if (datafilter == null)
                truncate(labels[l], labelScale, labelPrecision);
            adjust(g,labels[l]);
            // Centres the label under its tick, then places it majorTickLength plus labelGap below
            // the axis; both positions are truncated to int.
            float labelX = (int) (axisX + (float) l * tickSpacing - labels[l].getBounds().getWidth() / 2D);
            float labelY = (int) axisY + majorTickLength + labelGap;
            labels[l].drawText(g, labelX, labelY);
        }
    }

    /**
     * Splits the bar at currentValue in the same way as the band, since init made rangeMin and
     * rangeMax the scale ends. It then paints white from indexValue to the right end, so the
     * colours show only up to indexValue. Example: scale 0..100, barWidth 200 and indexValue 30
     * start a 140-wide cover at originX+60.
     */
    public void fillValuePattern(Graphics2D g)
    {
        float x = barX;
        float y = barY;
        float height = barHeight * barRatio;
        float splitWidth = (currentValue - rangeMin) / (rangeMax - rangeMin) * barWidth ;
        float rightX = x + splitWidth;
        float rightY = y;
        float rightHeight = height;
        float rightWidth = barWidth  - splitWidth;
        ChartGradientPattern chartgradientpattern = new ChartGradientPattern(0);
        if(startPattern instanceof ChartColorPattern && midPattern instanceof ChartColorPattern && endPattern instanceof ChartColorPattern)
        {
            Rectangle2D.Float leftRect = new Rectangle2D.Float(x, y, splitWidth, height);
            chartgradientpattern.setStartColor((ChartColorPattern)startPattern);
            chartgradientpattern.setEndColor((ChartColorPattern)midPattern);
            chartgradientpattern.setStartPoint(new Point2D.Float(0.0F, 0.0F));
            chartgradientpattern.setEndPoint(new Point2D.Float(1.0F, 0.0F));
            chartgradientpattern.fill(g, leftRect);
            Rectangle2D.Float rightRect = new Rectangle2D.Float(rightX, rightY, rightWidth, rightHeight);
            chartgradientpattern.setStartColor((ChartColorPattern)midPattern);
            chartgradientpattern.setEndColor((ChartColorPattern)endPattern);
            chartgradientpattern.setStartPoint(new Point2D.Float(0.0F, 0.0F));
            chartgradientpattern.setEndPoint(new Point2D.Float(1.0F, 0.0F));
            chartgradientpattern.fill(g, rightRect);
            contourPoints[0][0] = originX + barWidth * ((indexValue - rangeMin) / (rangeMax - rangeMin));
            contourPoints[0][1] = rightY;
            float coverWidth = barWidth * (1.0F - (indexValue - rangeMin) / (rangeMax - rangeMin));
            Rectangle2D.Float coverRect = new Rectangle2D.Float(contourPoints[0][0], contourPoints[0][1], coverWidth, rightHeight);
            g.setColor(Color.white);
            g.fill(coverRect);
        }
    }

    /**
     * Draws the column name, shortened to the owner's header width and centred on centerX. Its y
     * is barTop minus half the text height, because headerY plus barHeight*topRatio equals barTop.
     * Nothing is drawn when the owner gives no name.
     */
    public void drawColName(Graphics2D g) {
        float width;
        float height;
        if (headerString != null) {
            headerText = new ChartText(headerString);
            labelWidth = bars.getLabelXWidth();
            adjust(g,headerText);
            width = (float) headerText.getBounds().getWidth();
            height = (float) headerText.getBounds().getHeight();
            float x = centerX - (float) (width / 2D);
            float y = (headerY + barHeight * topRatio) - (float) (height / 2D);
            headerText.drawText(g,x,y);
        }
    }

    private Shape[] itemShapes;
    private Graph2DGuageBars bars;
	private float originX = 0.0F;
	private float originY = 0.0F;
	private float barWidth = 0.0F;
	private float barHeight = 0.0F;
	private float minBarRatio = 0.1F;
	private float maxValue;
	private float minValue;
	private ChartPenStyle axisStyle;
	private ChartPenStyle contourStyle;
	private int tickCount;
	private int subTickCount;
	/**
	 * Value step between successive major tick labels.
	 */
	private double tickPace;
	protected int labelGap = 12;
	protected int labelWidth = 60;
	protected int labelScale = 4;
	protected int labelPrecision = 4;
	protected int labelValue = 0;
	protected float transparent = 0.4F;
	protected ChartTextStyle valueTextStyle;
	protected ChartText tx;
	protected String text[];
	protected ChartText labels[];
	float tickSpacing ;
	float subTickSpacing ;
	int majorTickLength ;
	int minorTickLength ;
	/**
	 * Equals minValue after init; fillTempPattern and fillValuePattern measure the split from it.
	 */
	private float rangeMin;
	/**
	 * Split point between the two gradient halves, kept within minValue..maxValue.
	 */
	private float currentValue;
	private float rangeMax;
	private ChartFillPattern startPattern;
	private ChartFillPattern midPattern;
	private ChartFillPattern endPattern;
	private ChartFillPattern backgroundPattern;
	private int itemCount;
	private int index;
	private float indexValue;
	private float contourPoints[][] ;
	private ChartFillPattern itemFills[];
	/**
	 * Bar style read from the owner and chosen in paint.
	 */
	private int mode ;
	/**
	 * Stays 0, so fillBackPattern always uses the first series pattern.
	 */
	private int fillIndex;
	private ChartPenStyle tickStyle;
	private int tickPenWidth;
	private ChartText headerText;
	private String headerString;
	private boolean showAxis;
	private boolean showLabel;
    private float gapRatio;
    private float barRatio;
    private float topRatio;
    private float bottomRatio;
    private float unusedRatio;
	private float barX;
	private float barY;
	private float barLeft;
	private float barTop;
	private float centerX;
	private float headerY;
	private float axisX;
	private float axisY;
	

}
