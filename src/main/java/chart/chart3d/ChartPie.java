/*
 * Draws one slice of a 3D pie from the coordinates stored in the inherited vertex rows, plus an
 * optional value label. draw is called with a height mode: -1 draws only the label, 0 fills the
 * top face, and positive values fill a copy of the face lowered from vertex row 3. The label text
 * comes from the data model's primary filter or from digit truncation. Its placement is derived
 * from the slice's middle angle and one of three layouts.
 */
package chart.chart3d;

import chart.data.ChartDataFilter;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;
import chart.util.ChartRenderTools;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

public class ChartPie extends ChartBlock {
	boolean labelVisible = true;
	private ChartText label;
	ChartPenStyle pen;
	ChartFillPattern fillPattern;
	/**
	 * Only stored and returned here.
	 */
	protected int shownFaces;

	public void setShownFaces(int faces) {
		shownFaces = faces;
	}

	ChartDataSetModel model;
	ChartTextStyle textStyle;
	/**
	 * Holds left x, centre-line y, width, vertical radius, start angle and extent, all filled by
	 * draw before drawLabel reads them.
	 */
	double[] arcCoords = new double[6];
	double fill = 0;
	double filter = 0;

	/**
	 * 0 places the text beside the rim, 1 adds a bent leader line, and 2 adds a radial line with
	 * rotated text; any other value draws no label.
	 */
	int labelPosition = 0;
	int percentFormat = 0;
	int integerDigits,decimalDigits;

	/**
	 * Reads model and textStyle without checks, so both must be set before draw runs with height
	 * -1.
	 */
	private void drawLabel(Graphics2D g,int labelPosition) {
		FontMetrics metrics = g.getFontMetrics(textStyle.getFont());
		int width, height;
		String ss = new String();
		ChartDataFilter labelFilter;
		labelFilter = model.getPrimFilter();
		// A zero percentFormat uses the model's filter when present, otherwise truncation; any
		// other value always truncates and appends "%".
		if (percentFormat == 0)
			if (labelFilter != null) 
				ss = labelFilter.filter(numberValue);
			else 
				ss = ChartRenderTools.truncate(numberValue.doubleValue(), integerDigits, decimalDigits);
			else {
				String s2 = ChartRenderTools.truncate(numberValue
						.doubleValue(),
						integerDigits, decimalDigits);
				ss = s2 + "%";
			}
		label = setLabels(ss);
		label.setTextStyle(textStyle);
		width = metrics.stringWidth(ss);
		// Holds half the text height, used to push lower labels below the side face.
		height = (int) metrics.getStringBounds(ss, g).getHeight() / 2;
		g.setColor(textStyle.getTextColor());
		g.setFont(textStyle.getFont());
		float c1,c2,c3,c4;
		// Because sin(m+90°) = cos(m) and cos(m+90°) = -sin(m), (c1, c2) is the rim point at the
		// middle angle m. With m = 0, c1 is the right edge and c2 is the centre-line y.
		c1 = (float) (Math.sin((arcCoords[4] + arcCoords[5] / 2 + 90)
				*Math.PI/180)
				* arcCoords[2] / 2 + arcCoords[0] + arcCoords[2] / 2);
		c2 = (float) (Math.cos((arcCoords[4] + arcCoords[5] /2+ 90)
				* Math.PI/180)
				* arcCoords[3] + arcCoords[1]);
		// (c3, c4) lies on the same ray at 1.1 times each radius, so c1 > c3 only on the left half
		// and c2 >= c4 only on the upper half.
		c3 = (float)(Math.sin((arcCoords[4] + arcCoords[5] /2+ 90)*Math.PI/180)
				*arcCoords[2]*11 /20 + arcCoords[0] + arcCoords[2]*1/2);
		c4 = (float) (Math.cos((arcCoords[4] + arcCoords[5] /2 + 90)
				* Math.PI/180)*arcCoords[3]*11 /10+ arcCoords[1]);
		// Distance from the centre line down to vertex row 3, plus half the text height.
		double front_down_height = (vertex[3][1] - (arcCoords[1]) + height);	
		switch (labelPosition) {
		case 0:
			// Left-half labels end at the outer point. Upper labels sit 3 pixels above it; lower
			// ones are pushed down past the side face.
			if(c1 > c3)	{
				if(c2 >= c4)		
					g.drawString(ss, (int)(c3 - width), (int)(c4 - 3.0F));   
				else            
					g.drawString(ss, (int)(c3 - width), (int)(c4 + front_down_height + 3.0));
				}   
				else        
				if(c2 >= c4) 
					g.drawString(ss, (int)c3 , (int) (c4 - 3.0F)); 
				else            
					g.drawString(ss, (int)c3, (int) (c4 + front_down_height + 3.0)); 
				break;
		// The leader runs from the rim to the outer point, then horizontally to one seventh of the
		// width beyond the slice's bounding box, where the text starts or ends.
		case 1:if(c1 > c3) 
				{
					g.drawLine((int)c1, (int)c2, (int)c3, (int)c4);
					g.drawLine((int)c3, (int)c4,(int)(arcCoords[0] - 1 * arcCoords[2] / 7), (int) c4);
					g.drawString(ss,(int)(arcCoords[0] - 1 * arcCoords[2] / 7 - width), (int) c4);
				}	
				else{
					g.drawLine((int)c1,(int)c2,(int)c3,(int)c4);
					    g.drawLine((int)c3,(int)c4,(int)(arcCoords[0] + 8 * arcCoords[2] / 7),(int)c4);
					    g.drawString(ss,(int)(arcCoords[0] + 8 * arcCoords[2] / 7),(int)(c4));
				}
			break;
		// The left-half rotation adds π so the text is not drawn upside down.
		case 2:if(c1 > c3) {
			        g.drawLine((int)c1, (int)c2, (int)c3, (int)c4);
				    g.rotate(Math.PI-(arcCoords[4]+arcCoords[5]/2)*Math.PI/180,c3,c4);
					g.drawString(ss,(int) (c3 -width),(int) (c4));
					// Undoes the rotation about the same point; without it, everything drawn later
					// on g would stay rotated.
					g.rotate((arcCoords[4]+arcCoords[5]/2)*Math.PI/180-Math.PI,c3,c4);
				}
				else {
					g.drawLine((int)c1,(int)c2,(int)c3,(int)c4);
					g.rotate(- (arcCoords[4]+arcCoords[5]/2)*Math.PI/180,c3,c4);
					g.drawString(ss,(int)c3,(int)(c4));
					g.rotate((arcCoords[4]+arcCoords[5]/2)*Math.PI/180,c3,c4);
				}				
		}

	}

	public int getShownFaces() {
		return shownFaces;
	}
	
	public void setLabelPosition(int p) {
		labelPosition = p;
	}

	/**
	 * Copies String.valueOf(d) until j digits in total or i digits after the point are seen, then
	 * re-appends any exponent. For example, truncate(3.14159, 2, 5) gives "3.14". When i is 0, the
	 * copy stops before the point.
	 */
	public static String truncate(double d, int i, int j) {
	    int i_number_digits, j_number_digits;
	    if (j < 0) {  
	      j_number_digits = 0;
	    } else {
	      j_number_digits = j;
	    }
	    if (i < 0) {
	      i_number_digits = 0;
	    } else {
	      i_number_digits = i;
	    }
	    String str = String.valueOf(d);
	    int k = 0;
	    int i_digits_count = 0;
	    int j_digits_count = 0;
	    boolean f1 = false;
	    while( ( j_digits_count < j_number_digits) && ((i_digits_count < i_number_digits) || (i_number_digits == 0)) && (k < str.length()) ) {
	      char c = str.charAt(k);
	      if (Character.isDigit(c)) {
	        j_digits_count++;
	        if (f1) {
	          i_digits_count++;
	        }
	      }
	      if (c == '.') {
	        f1 = true;
	        if (i_number_digits == 0) break;
	      }
	      if ( (c == 'E') || (c == 'e') ) {
	        break;
	      }
	      k++;
	    }
	    // The exponent is cut off during the scan, so it is searched again and appended whole.
	    int l = str.indexOf('E');
	    if (l == -1) {
	      l = str.indexOf('e');
	    }
	    String str1 = "";
	    if (l != -1) {
	      str1 = str.substring(l);
	    }
	    return str.substring(0, k) + str1;
	  }

	private Number numberValue;

	public void setNumberValue(Number value) {
		this.numberValue = value;
	}

	/**
	 * Loads arcCoords from vertex rows 0, 8 and 9. A negative height other than -1 draws nothing.
	 */
	public void draw(Graphics2D g, int height) {
		int i = 0;
		arcCoords[0] = vertex[i][0];
		arcCoords[1] = vertex[i][1];
		i++;
		i++;
		i++;
		i++;
		i++;
		i++;
		i++;
		i++;
		// After eight increments, i is 8.
		arcCoords[2] = vertex[i][0];
		// Halved, so the arc is vertex[8][1]/2 tall in total and centred on vertex[0][1].
		arcCoords[3] = vertex[i][1] / 2;   
		i++;
		arcCoords[4] = vertex[i][0];
		arcCoords[5] = vertex[i][1];
		double a = arcCoords[4];
		double b = arcCoords[5];
		double labelAngle = a;
		if (height == -1) {
			if (numberValue!=null  ) {
				drawLabel(g, labelPosition);

			}
		}
		// A ChartColorPattern gets highLightFill with a different extra argument for each face;
		// other patterns are filled plainly.
		if (fillPattern != null) {
			if (height == 0)
			{
				if (fillPattern instanceof ChartColorPattern)
					fillPattern.highLightFill(g, new Arc2D.Double(arcCoords[0],
							arcCoords[1] - arcCoords[3], arcCoords[2],
							arcCoords[3] * 2, arcCoords[4], arcCoords[5],
							Arc2D.PIE), 10);
				else
					fillPattern.fill(g, new Arc2D.Double(arcCoords[0],
							arcCoords[1] - arcCoords[3], arcCoords[2],
							arcCoords[3] * 2, arcCoords[4], arcCoords[5],
							Arc2D.PIE));
			} else if (height >= 1) {
				// The face is drawn at vertex[3][1] lifted by height.
				if (fillPattern instanceof ChartColorPattern)
					fillPattern
					.highLightFill(g, new Arc2D.Double(arcCoords[0],
							vertex[3][1] - height - arcCoords[3],
							arcCoords[2], arcCoords[3] * 2, arcCoords[4],
							arcCoords[5], Arc2D.PIE), -50);
				else
					fillPattern.fill(g, new Arc2D.Double(arcCoords[0],
							vertex[3][1] - height - arcCoords[3],
							arcCoords[2], arcCoords[3] * 2, arcCoords[4],
							arcCoords[5], Arc2D.PIE));
			}
		}
	}

	/**
	 * Ten 3D vertex rows and ten 2D transformed rows, matching the two columns
	 * ChartMatrix.transform writes.
	 */
	public ChartPie() {
		vertex = new float[10][3];
		tVertex = new float[10][2];
		fillPattern = new ChartColorPattern("Red");
		pen = new ChartPenStyle("Solid Line");
	}

	/**
	 * Rows 5 to 7 are moved by the same x offset that row 4 has from row 0; row 4 itself keeps its
	 * value, because dx is computed before the loop.
	 */
	public synchronized void updateXUnit() {
		if (tVertex.length > 4) {
			float dx = tVertex[4][0] - tVertex[0][0];
			for (int i = 0; i < 4; i++) {
				tVertex[i + 4][0] = tVertex[i][0] + dx;
			}
		}
	}

	public void select() {

	}
	
	public void setPen(ChartPenStyle p) {
		pen = p;
	}
	
	public ChartPenStyle getPen(){
		return pen;
	}
	
	public void setLabelValue(int f) {
		percentFormat = f;
	}

	/**
	 * A null string gives an empty ChartText rather than a null result.
	 */
	public ChartText setLabels(String s)
	{
		ChartText text;
		if (s== null)
		{
			text = new ChartText("");
		}
		else {
			text = new ChartText(s);
		}
		return text;
	}
	
	public void setPattern(ChartFillPattern p) {
        fillPattern = p;
    }
	
	public ChartFillPattern getPattern() {
		return fillPattern;
	    }       

    public void setTextStyle(ChartTextStyle s) {
        textStyle = s;
    }
	
    public void setmodel(ChartDataSetModel m) {
        model = m;
    }
}
