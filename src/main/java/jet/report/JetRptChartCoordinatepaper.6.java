package jet.report;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.geom.Point2D;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;

public class JetRptChartCoordinatepaper extends JRObjectTemplate
{
    public JetEnumeration xyFillPattern = new JetEnumeration(this, "XYWallFillPattern");
    public JetNumber xyBgTrans = new JetNumber(this, "XYWallBackgroundTransparency", 0);
    public JetColor xyBgColor = new JetColor(this, "XYWallBackgroundColor", null, true);
    public JetEnumeration xyTextureStyle = new JetEnumeration(this, "XYWallTextureStyle");
    public JetColor xyForeColor = new JetColor(this, "XYWallTextureForeColor", Color.black, true);
    public JetColor xyBackColor = new JetColor(this, "XYWallTextureBackColor", Color.white, true);
    public JetEnumeration xyGradientStyle = new JetEnumeration(this, "XYWallGradientStyle");
    public JetColor xyStartColor = new JetColor(this, "XYWallGradientStartColor", Color.blue, true);
    public JetColor xyEndColor = new JetColor(this, "XYWallGradientEndColor", Color.red, true);
    public JetNumber xyGradX1 = new JetNumber(this, "XYWallGradientStartX", 0);
    public JetNumber xyGradY1 = new JetNumber(this, "XYWallGradientStartY", 0);
    public JetNumber xyGradX2 = new JetNumber(this, "XYWallGradientEndX", 100);
    public JetNumber xyGradY2 = new JetNumber(this, "XYWallGradientEndY", 100);

    /**
     * Builds a new fill for the XY wall from the current property values on each call.
     */
    public ChartFillPattern getXYWallPattern()
    {
        ChartFillPattern pattern = null;

        switch(this.xyFillPattern.intValue())
        {
            case 1 : // color
                // The transparency number is divided by 100 and passed as alpha, so 50 gives 0.5
                // and the default 0 gives 0.0. This case has no try, so its exceptions reach the
                // caller.
                pattern = new ChartColorPattern((Color)this.xyBgColor.getValue());
                ((ChartColorPattern)pattern).setAlpha(this.xyBgTrans.intValue()/100.0f);
                break;
            case 2 : // texture
                // Any exception is swallowed here: if construction fails, null is returned; if a
                // later setter fails, the partly configured pattern is returned.
                try
                {
                    pattern = new ChartTexturePattern(this.xyTextureStyle.intValue(),
                                                      new ChartColorPattern((Color)this.xyForeColor.getValue()),
                                                      new ChartColorPattern((Color)this.xyBackColor.getValue()));
                    ((ChartTexturePattern)pattern).setAlpha(xyBgTrans.intValue()/100.0f);
                }
                catch(Exception e)
                {
                }
                break;
            case 3 : // gradient
                // Gradient points are stored as percentages of the wall and passed as 0..1
                // fractions with Y flipped, so the defaults 0,0 and 100,100 become start (0.0,
                // 1.0) and end (1.0, 0.0).
                try
                {
                    pattern = new ChartGradientPattern(this.xyGradientStyle.intValue());
                    ((ChartGradientPattern)pattern).setStartColor(new ChartColorPattern((Color)this.xyStartColor.getValue()));
                    ((ChartGradientPattern)pattern).setEndColor(new ChartColorPattern((Color)this.xyEndColor.getValue()));
                    ((ChartGradientPattern)pattern).setStartPoint(new Point2D.Float(this.xyGradX1.intValue()/100.0f,
                                                1.0f - this.xyGradY1.intValue()/100.0f));
                    ((ChartGradientPattern)pattern).setEndPoint(new Point2D.Float(this.xyGradX2.intValue()/100.0f,
                                                1.0f - this.xyGradY2.intValue()/100.0f));
                    ((ChartGradientPattern)pattern).setAlpha(xyBgTrans.intValue()/100.0f);
                }
                catch(Exception e)
                {
                }
                break;
            // Returns null for 0 or any unlisted fill pattern value.
            default :
        }
        return pattern;
    }

}
