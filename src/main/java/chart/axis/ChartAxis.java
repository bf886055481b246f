package chart.axis;

import chart.data.ChartDataFilter;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;
import chart.template.ChartAxisProperties;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public abstract class ChartAxis{
	//General property variables

	public static String ellipsis = "...";
    /**
     * Tick Type : None
     */
    public static final int TICK_TYPE_NONE = 8;
    
    /**
     * Tick Type : outside axis
     */
    public static final int TICK_TYPE_OUTSIDE = 1;

    /**
     * Tick Type : inside axis
     */
    public static final int TICK_TYPE_INSIDE = 2;

    /**
     * Tick Type : over the axis
     */
    public static final int TICK_TYPE_CROSS = 3;

    /**
     * Axis Position : Top
     */
    public final static int POSITION_TOP    = 1;

    /**
     * Axis Position : Left
     */
    public final static int POSITION_LEFT	= 2;

    /**
     * Axis Position : Bottom
     */
    public final static int POSITION_BOTTOM = 3;

    /**
     * Axis Position : Right
     */
    public final static int POSITION_RIGHT  = 4;

    /**
	 * return postion of axis
	 * @return
	 */
	public int getAxisPosition() {
		return position;
	}

	private int position; //Axis position in container

	//Axis Location Variables
	protected float[][] axisPoint = new float[2][2]; //Axis Line's point array

	protected float[][] tickMarkPoint; // Tickmark's point array

	protected float[][] labelPoint; //Label's point array


    /**
	 * Set radar
	 * @param radar
	 */
	public void setIsRadar(boolean radar) {
		this.isRadar = radar;
	}

	protected boolean isRadar; //When using at RadarPlot

    // Axis Properties Variables
	private GeneralPath[] labelShapes; //Label shapes

	GeneralPath linePath = new GeneralPath(); //Axis line and tick path

	ChartTextStyle labelStyle = new ChartTextStyle(); //Axis Label Font Style

	ChartPenStyle axisPen = new ChartPenStyle(); //Axis line pen style



	ChartText[] labels; //Axis Label Text Array

	private ChartText ellipsisText = new ChartText("...");

	private ChartPenStyle tickPen = new ChartPenStyle(); //Axis Tick pen style

	private ChartAxisArrowStyle  axisArrow;

	private int arrowStyle = -1; //Arrow Style

    private int labelWidth = 60; //Label width used for trimming
	private int tickLength = 8; //Tick Size

	private int labelAxisGap = 20; // label to axis gap

	private int tickType = 0; // Tick Type

	private float labelShearing; //Label shearing value

	private float shearingWidthDelta; //Label width change caused by shearing

	private float labelTopOffset; //Offset from label point to top of label bounds

	private double axisRotation = 0.0; //Axis rotation

	private Rectangle[] labelBounds; //Bounds of drawn labels

	private float maxLabelHeight; //Maximum label height

	private float wordWrapWidth = 0; //Word wrap width

	private boolean is2d; //2D layout

	private boolean bestEffort; //Best effort: skip labels overlapping drawn ones

	private boolean labelDrawn; //Set when a label has been drawn

	private boolean showRadarLabel; //Show Label in Radar plot sector

	private boolean wordWrap; //Word Wrapping Status

	protected boolean isCategoryAxis = false; //Category axis flag

	ChartAxisProperties properties;
	
	ChartDataFilter filter;
	
	
	/**
	 * return label positions
	 * @return
	 */
	abstract public float[][] getLabelsPosition();

	/**
	 * Construct with ChartAxisProperties Object
	 */
	ChartAxis(ChartAxisProperties properties){
		this.properties = properties;

		labelStyle = properties.getLabelStyle();

		wordWrap = properties.getWordWrap();

	}
	
	

	/**
	* abstract method to initialize the axis
	*/
    public abstract void init();


	/**
	 * abstract method to paint the axis to graphicsContext
	 * @param g2d
	 */
    public abstract void paint(Graphics2D g2d);

	/**
	 * return unit for the given value
	 * @param value
	 * @return
	 */
	public abstract float getUnit(float value);
	public abstract float getZeroPosition(float length);

	/**
	* set Axis's Postion in Container
	* @param position
	*/
	public void setAxisPosition(int position){
		this.position = position;
	}

	/**
	* set Label Point Array
	* @param labelsPoint
	*/
	public void setLabelPoint(float[][] labelsPoint){
		this.labelPoint = labelsPoint;
	}

	/**
	 * apply the label format; no format is applied and null is returned
	 * @param label
	 */
	private String applyFormat(String label) {
		return null; 
	}
	
	/**
	 * returns the gap between label and axis
	 * @return
	 */
	public int getAxisWithTickLength(){
		return properties.getLabelAxisGap();
	}

    /**
     * Calculate rotated Label Point
     * @param g2d Graphic2d
     * @param axisLoc label point
     * @param startY unused
     * @param startOffset unused
     * @param startX unused
     * @param r label rotation
     * @param yRatio y Location Ratio
     * @param xRatio x Location Ratio
     * @param axisGap label to axis gap
     * @param labelGap tick dependent gap
     * @param label
     * @param charWidth width of a single character
     * @return
     */
	private float[] calculateRotatedLabelPoint(Graphics2D g2d,float[] axisLoc,float startY,float startOffset,float startX,double r,float yRatio,float xRatio,int axisGap,int labelGap, ChartText label,float charWidth){
		float[] result = new float[2];

		int rightAngleRorationIndicator = 0;
		int preciseRightAngleRotationIndicator = 0;
		double piValue = Math.PI; // 3.141592653589793;

		Rectangle2D.Float originalLabelSize = (Rectangle2D.Float)label.getWordWrapperBounds();
		Rectangle2D.Float labelSize =(Rectangle2D.Float)label.getBounds(g2d);
		float tickHeight = labelSize.height;
		float tickWidth = labelSize.width;

		float vGap =  originalLabelSize.height - tickHeight;
		// tickWidth cancels, so hGap is the word-wrapped width; vGap is the height the wrapped
		// bounds add over the single-line bounds.
		float hGap = tickWidth + (originalLabelSize.width - tickWidth );

		// obtain rotation direction
		float xDirection = Math.cos(r) == 0.0 ? 0.0f : (float)(Math.cos(r)/(Math.abs(Math.cos(r))));
		// xDirection and yDirection are the signs of cos(r) and sin(r): -1, 0 or 1.
		float yDirection = Math.sin(r) == 0.0 ? 0.0f : (float)(Math.sin(r)/(Math.abs(Math.sin(r))));

		// adjust calculation for 180 degrees
		preciseRightAngleRotationIndicator = (r % piValue)		== 0.0 ? 1 : 0;
		// adjust calculation for 90 and 270 degrees
		rightAngleRorationIndicator		   = (preciseRightAngleRotationIndicator == 1) ?
											   0 :
											   ((r % (piValue/2))	== 0.0 ? 1 : 0);

		// drawLabel calls this only with r != 0 in the range 0 to 2Pi, so the first flag marks
		// exactly Pi and the second exactly Pi/2 or 3Pi/2. Any other angle, even one a rounding
		// step away, takes the general case.
		float w,h;

		if( preciseRightAngleRotationIndicator ==1 ) {
			// 180 degree case
			w = (yRatio - 1) * (hGap / 2) +  yRatio * labelGap;
			h = axisLoc[1] - Math.round(xRatio * (axisGap + labelGap) ) + tickHeight * (xRatio + 1) / 2 + ((xRatio - 1) / 2) * vGap ;
		}else if ( rightAngleRorationIndicator ==1 ) {
			// 90 and 270 degree case
			w = yRatio * labelGap + yDirection * (yRatio * yDirection +1)/4 * hGap;
			h = axisLoc[1] - Math.round(xRatio * (axisGap + labelGap)) + yDirection * (tickHeight+vGap) * (xRatio-1)/2 - xRatio * (yDirection+1)/2 * (tickHeight+vGap) ;
		}else {
			// angle is not 180, 90 nor 270
			w = yRatio * labelGap;
			h = axisLoc[1] - Math.round(xRatio * (axisGap + labelGap) ) ;
		}

		// label rotation combined with the axis rotation, normalized to the range 0 to 2Pi
		double rt = normalizeAngle(r + axisRotation);

		// for rt below Pi the label point is the bottom of the text box
		if (rt >= Math.PI) {
			// labelTopOffset is the distance from the label point up to the top of its box, used
			// for labelBounds in drawLabel. It is 0 when the combined angle is Pi or more, and the
			// text height below Pi.
			labelTopOffset = 0;
		} else {
			labelTopOffset = tickHeight;
		}

		// Add adjustment for non right angle cases
		if (preciseRightAngleRotationIndicator == 0 && rightAngleRorationIndicator == 0) {

			if (rt > Math.PI && rt < (Math.PI*3/2)) {
				w = w - (xDirection * xRatio * charWidth / 2);
			} else if (rt > (Math.PI/2) && rt < Math.PI) {
				w += (xDirection * xRatio * charWidth / 2);
			}
		}

		w = axisLoc[0] - Math.round(yRatio * axisGap) - w ;

		// Only combined angles below Pi get the box-size shift and the shear correction.
		if (rt <Math.PI ) {

			if (preciseRightAngleRotationIndicator == 0 && rightAngleRorationIndicator ==0) {
				w = w - xDirection * hGap;
				h = h - yDirection * (tickHeight + vGap);
			}

			if (labelShearing !=0.0f) {
				float[] labelOriginal = adjustShearedLabelPoint(w,h,hGap,tickHeight + vGap,rt,axisRotation);
				w = labelOriginal[0];
				h = labelOriginal[1];
			}

		}

		result[0] = w;
		result[1] = h;

		return result;

	} //End calculateRotatedLabelPoint



	private void drawLabelIfFree(Graphics2D g2d,GeneralPath labelShape,ChartText label,float lx,float ly,ChartTextStyle textStyle,int k) {

		boolean labelOccured = true;

		// Null bounds entries are skipped, so only labels already drawn can block this one.
		for(int i=0 ; i<labelBounds.length ; i++){
			if(labelBounds[i] != null && labelShape.intersects(labelBounds[i])){
				labelOccured= false;
			}
		}
		if ( labelOccured){
			drawLabelText(g2d,label, lx,ly);
		}
	}//End drawLabelIfFree

	/**
	* @return Axis Label texts
	*/
	public String []getLabels(){
		if (labels == null)
			return null;
		String [] lblTxt = new String[labels.length];
		for (int i = 0; i < lblTxt.length; i++){
			lblTxt[i] = labels[i].getText();
		}
		return lblTxt;
	}

	public ChartText[] formatLabels(Object[] labelsData){

		ChartText[] labels = new ChartText[labelsData.length];

		for (int i = 0; i<labelsData.length; i++) {
			Object value = null;

			// A null data entry leaves a null label, which stops drawLabels at that index.
			if( labelsData[i] != null){
				String formattingValue = formatLabel(labelsData[i]);
				labels[i] = new ChartText(formattingValue);
			}//End if
		}//End for

        return labels;
	}















	/**
	* Calculate a label's position and draw it
	* @param g2d Graphics2D
	* @param label Axis Label
	* @param labelsPoint label point
	* @param xRatio x Location Ratio
	* @param yRatio y Location Ratio
	* @param labelHeight label to axis gap
	* @param textStyle Axis Label Font Style
	* @param k Label Array Index
	*/
	private void drawLabel(Graphics2D g2d,ChartText label,float[] labelsPoint, float xRatio, float yRatio,int labelHeight,ChartTextStyle textStyle,int k ){

		float lx =0;
		float ly =0;
		float a =0;
		float[] tmp = new float[2];
		int c=0;
		switch(tickType){
			case TICK_TYPE_CROSS	:c = tickLength/2;break;
			case TICK_TYPE_INSIDE	:c = 0;break;
			case TICK_TYPE_OUTSIDE		:c = tickLength;break;
		}
		// Ticks push labels outward only when their part beyond the axis is longer than 8.
		// Example: outside ticks of length 8 give gap 0, of length 12 give 12; cross ticks of
		// length 20 give 10.
		int labelGap = (c>8)?c:0;

		lx = 0;
		ly = 0;
		labelShearing = textStyle.getShearing();

		double r = normalizeAngle(textStyle.getRotation());  //check rotated

		Rectangle2D.Float labelRect = (Rectangle2D.Float)label.getBounds(g2d);
		float labelWidth = labelRect.width;
		float labelHeight2 = labelRect.height;
		int topBottomYRatio = -1;
		int leftRightXRatio = 1;

		if (r != 0) {
		  if (r == Math.PI/2){
            topBottomYRatio = 1;
		  }else {
			  topBottomYRatio = (r<Math.PI )? 1 : -1;

			  leftRightXRatio = (Math.cos(r) < 0) ? -1 : 1;
		  }

		}
		Rectangle2D.Float  originalLabelRect = (Rectangle2D.Float )label.getWordWrapperBounds();

		//check word wrap
		float additionalHeigth = 0.0f;
		if(wordWrap){
			labelWidth = originalLabelRect.width;
			if(	r==0)
			additionalHeigth = originalLabelRect.height - labelHeight2;
		}


        // check is rotate and fit label
        if (labelShearing !=0.0f) {
        	// Measure the label with no rotation and no shearing; its width difference from the
        	// bounds taken above goes to shearingWidthDelta for adjustShearedLabelPoint. The
        	// shearing is then restored, and the normalized, possibly nudged rotation is left on
        	// the style that was passed in.
        	textStyle.setRotation(0.0);
			float labelOriginalWidth = labelRect.width;

			textStyle.setShearing(0.0f);
			label.setTextStyle(textStyle);

			shearingWidthDelta = labelOriginalWidth-(float)label.getBounds(g2d).getWidth();
			textStyle.setShearing( labelShearing);

			// A sheared label at an exact multiple of Pi/2 is turned back by half a degree, so
			// calculateRotatedLabelPoint treats it as a general angle rather than a right-angle
			// case.
			if (r != 0 && r % (Math.PI/2) ==0) {

				r = r - 0.5 * Math.PI/180;
			}

			textStyle.setRotation(r);
            label.setTextStyle(textStyle);

		}
        // end of the adjustment


        if(r!=0){
        	float[] labelsPointAdjusted = calculateRotatedLabelPoint(g2d,labelsPoint,ly,a,lx,r,yRatio,xRatio,labelHeight,labelGap, label,(float)new ChartText("0", textStyle).getBounds(g2d).getWidth());
        	lx = labelsPointAdjusted[0];
        	ly = labelsPointAdjusted[1];
        }else{
        	// Unrotated labels (labelHeight here is the gap argument). A bottom axis, ratios (-1,
        	// 0), centres the label under the point with its baseline maxLabelHeight + labelHeight
        	// + labelGap below it. A top axis (1, 0) puts the baseline labelHeight + labelGap + 1
        	// above it. A left axis (0, 1) ends the label labelHeight + labelGap left of the
        	// point.
        	lx = (yRatio+1)/2 * labelWidth + yRatio*labelGap;
			ly = labelsPoint[1] + Math.round( xRatio*((xRatio-1)/2*maxLabelHeight - labelHeight) ) - xRatio*labelGap-(xRatio+1)/2 ;
			lx = labelsPoint[0] - Math.round(yRatio*labelHeight) -lx;
			if ( wordWrap) {
				ly -= (xRatio + 1) / 2 * additionalHeigth;
			}

            labelTopOffset = labelHeight2;
        }

		// adjust the label position if radar and it is category axis
		if ( this.isRadar && this.isCategoryAxis) {
            float[] arrPositionAdjustedValue = this.calculateRadarLabelPoint(labelsPoint,labelWidth,labelHeight2,k);
            lx = arrPositionAdjustedValue[0];
            ly = arrPositionAdjustedValue[1];
		}


		labelDrawn = false;
		GeneralPath labelShape =  new GeneralPath();
		if (wordWrap) {
			//when apply wordWrap, the label height is obtained by the bounds height which is not the wordWrapper's bounds
			labelHeight2 =labelRect.height;
			labelShape.moveTo(lx, ly+labelHeight2*topBottomYRatio);
			labelShape.lineTo(lx+labelWidth*leftRightXRatio,ly+labelHeight2*topBottomYRatio);
			labelShape.lineTo(lx+labelWidth*leftRightXRatio,ly-(originalLabelRect.height-labelHeight2)*topBottomYRatio);
			labelShape.lineTo(lx,ly-(originalLabelRect.height-labelHeight2)*topBottomYRatio);
			labelShape.lineTo(lx,ly+labelHeight2*topBottomYRatio);
		} else{
			labelShape.moveTo(lx,ly);
			labelShape.lineTo(lx,ly+labelHeight2*topBottomYRatio);
			labelShape.lineTo(lx+labelWidth*leftRightXRatio,ly+labelHeight2*topBottomYRatio);
			labelShape.lineTo(lx+labelWidth*leftRightXRatio,ly);
			labelShape.lineTo(lx,ly);
		}

		if ( r > 0 && r % (Math.PI/2f) != 0 && label.getText().length() > 0){
			float[] ret = adjustFirstCharacterPoint(g2d, label, r, lx, ly);
			lx = ret[0];
			ly = ret[1];
		}

		//Apply Best Effort

		if(r>0 || (!bestEffort || k ==0)){
            drawLabelText(g2d,label,lx,ly);
		}
		else if (bestEffort){
        	drawLabelIfFree(g2d,labelShape, label,lx,ly,textStyle,k);
		}

		// labelDrawn is cleared above and set only by drawLabelText, so shape and bounds are
		// recorded only for labels actually drawn. A skipped label keeps its empty shape and can
		// neither match searchAxis nor block later labels.
		if (this.labelDrawn){
			labelShapes[k].reset();
			labelShapes[k] = labelShape;
			if (wordWrap) {
				labelBounds[k] = new Rectangle((int)lx, (int)(ly-this.labelTopOffset), (int)originalLabelRect.width, (int)originalLabelRect.height);
			}else{
				labelBounds[k] = new Rectangle((int)lx, (int)(ly-this.labelTopOffset), (int)labelWidth, (int)labelHeight2);
			}
		}

	}









	/**
	 * Set Axis Style
	 * @param axisProps Chart Axis properties
	 */
	private void applyAxisProperties(ChartAxisProperties axisProps){

		labelAxisGap = axisProps.getLabelAxisGap();
		tickLength = axisProps.getMajorTickLength();
		// Radar axes keep the arrow style given through setRadarArrowStyle.
		if(!isRadar){
			arrowStyle = axisProps.getArrowStyle();
		}
		tickType = axisProps.getMajorTickMarkType();
		axisPen = axisProps.getPen();

		tickPen = axisProps.getTickPen();

		bestEffort = axisProps.isBestEffort();

	}






	/**
	 * Draw Axis Line and its arrow
	 * @param g2d
	 */
	private void drawAxisLine(Graphics2D g2d){

		linePath.reset();
		linePath.moveTo(axisPoint[0][0],axisPoint[0][1]);
		linePath.lineTo(axisPoint[1][0],axisPoint[1][1]);
		axisPen.draw(g2d,linePath);

		// The arrow is drawn at the end point, turned to the axis direction less Pi/2. Style -1
		// means no arrow, and category axes get none.
		if(!isCategoryAxis && arrowStyle != -1){
			double r = calculateAngle(axisPoint[1][1]-axisPoint[0][1], axisPoint[1][0]-axisPoint[0][0])-Math.PI/2;
			axisArrow = new ChartAxisArrowStyle(arrowStyle);
			axisArrow.draw(g2d,(int)axisPoint[1][0], (int)axisPoint[1][1], r);
		}

	}





	/**
	* Calculate the angle of a direction in screen coordinates
	* @param y y difference
	* @param x x difference
	* @return angle from 0 to 2Pi
	*/
	private float calculateAngle(double y,double x){
		// Returns the direction of (x, y) as an angle from 0 up to 2Pi, measured with y pointing
		// up. Example: x = 10, y = -10 on screen becomes y = 10, giving atan(1) = Pi/4. Negative x
		// adds Pi. With x = 0 the result is Pi/2 when the flipped y is positive and 3Pi/2
		// otherwise, so a zero-length direction gives 3Pi/2.
		float d = 0;
		float pi  = (float)Math.PI;

		// screen y axis points downward
		y = y * -1.0;

		if( x == 0){
			if(y >0){
				d = pi/2;
			}else{
				d = pi*3/2;
			}
		}else{
			d = (float)Math.atan(y/x);
			if( x > 0){
				if ( y >= 0) {
					//No need to alter
				}else {
					d = pi*2 + d;
				}
			}else{
				d = d+pi;
			}
		}
		return d;
	}





	/**
     * Draw Axis Ticks
     * @param g2d
     */
    private void drawTicks(Graphics2D g2d){

  	  	float x1 = axisPoint[0][0];
  	  	float y1 = axisPoint[0][1];
  	  	float x2 = axisPoint[1][0];
  	  	float y2 = axisPoint[1][1];

  	  	float xpoint = 0.0f;
  	  	float ypoint = 0.0f;
  	  	float[] tickPoint = new float[2];

  	  	float d = calculateAngle(y2-y1, x2-x1);

  	  	// A known position overrides the direction computed from the end points: top 0, left Pi/2,
  	  	// bottom Pi, right 3Pi/2.
  	  	if(position != 0){
  	  		switch (position) {
  	  			case POSITION_TOP			:
  	  				d=(float)0.0;break;
  	  			case POSITION_LEFT   		:
  	  				d=(float)((float)Math.PI/2.0); break;
  	  			case POSITION_BOTTOM    	:
  	  				d=(float)Math.PI; break;
  	  			case POSITION_RIGHT		:
  	  				d=(float)Math.PI*3/2; break;
  	  		}
  	  	}

  	  	// Ticks run at right angles to the axis, along arc = d + Pi/2 kept below 2Pi. Example:
  	  	// bottom gives arc 3Pi/2, so an outside tick ends tickLength pixels below its point.
  	  	// Screen y grows downward, hence the minus on sin.
  	  	float arc = (float)(d+(Math.PI/2));
  	  	arc =(float)( arc - ((arc>(2*Math.PI))?2*Math.PI:0));
  	  	float arcCosValue =(float)( Math.cos(arc));
  	  	float arcSinValue =(float)( Math.sin(arc));

  	  	if (tickMarkPoint.length == 0)
  	  	{
  	  		return;
  	  	}

  	  		for(int i=0; i<tickMarkPoint.length;i++){
  	  			tickPoint[0] = tickMarkPoint[i][0];
  	  			tickPoint[1] = tickMarkPoint[i][1];

  	  			linePath.reset();
  	  			// Tick types other than these three, TICK_TYPE_NONE among them, leave the path
  	  			// empty.
  	  			switch(tickType){
  	  			case TICK_TYPE_OUTSIDE: xpoint = tickPoint[0]+Math.round(arcCosValue*tickLength);
  	  									ypoint = tickPoint[1]-Math.round(arcSinValue*tickLength);

  	  									linePath.moveTo(xpoint,ypoint);
  	  									linePath.lineTo(tickPoint[0],tickPoint[1]);
  	  									break;
  	  			case TICK_TYPE_INSIDE : xpoint = tickPoint[0]-Math.round(arcCosValue*tickLength);
  	  									ypoint = tickPoint[1]+Math.round(arcSinValue*tickLength);

  	  									linePath.moveTo(xpoint,ypoint);
  	  									linePath.lineTo(tickPoint[0],tickPoint[1]);
  	  									break;
  	  			// Cross ticks reach about (tickLength + 1) / 2 to each side of the point.
  	  			case TICK_TYPE_CROSS : 	float xpoint1 = tickPoint[0]-Math.round(arcCosValue*(tickLength+1)/2);
  	  									float ypoint1 = tickPoint[1]+Math.round(arcSinValue*(tickLength+1)/2);
  	  									float xpoint2 = tickPoint[0]+Math.round(arcCosValue*(tickLength+1)/2);
  	  									float ypoint2 = tickPoint[1]-Math.round(arcSinValue*(tickLength+1)/2);

  	  									linePath.moveTo(xpoint1,ypoint1);
  	  									linePath.lineTo(xpoint2,ypoint2);
  	  									break;
  	  			}//End switch

  	  			tickPen.draw(g2d,linePath);
  	  		}//End for
  	  	}



    /**
	 * Trim label text to the label width, appending the ellipsis
	 * @return trimmed text
	 */
	private String trimLabel(ChartText text){

	  if (text == null || text.getText().length() == 0) {
		  return "";
	  }

      String labelText = text.getText();
      int stringIndex = labelText.length() - 1;
      float textWidth = (float) text.getBounds().getWidth();
      float caWidth = (float) new ChartText(ellipsis, text.getTextStyle()).getBounds().getWidth();

      // Drop characters from the end until the rest is narrower than labelWidth minus the ellipsis
      // width, then append the ellipsis. Example: labelWidth 60 and an ellipsis 12 wide keep the
      // longest prefix narrower than 48. The ChartText is changed in place while measuring.
      if ( textWidth > labelWidth){
    	 for (int i=stringIndex; i>= 0; i--){
    		labelText = labelText.substring(0,i) ;
    		text.setText(labelText);
    		textWidth = (float)text.getBounds().getWidth();

    		if (textWidth < (labelWidth - caWidth) ){
    			labelText = labelText + ellipsis;
    			break;
    		}

    	 }
       }

	   // When labelWidth is no wider than the ellipsis, only the ellipsis is returned.
	   if (labelWidth <= caWidth){
		   labelText = ellipsis;
	   }

	   return labelText;
	}

	public ChartDataFilter getFilter() {
		return filter;
	}

	public void setFilter(ChartDataFilter filter) {
		this.filter = filter;
	}

	/**
	 * Find the label whose shape contains the given point
	 * @param x
	 * @param y
	 * @return label text or null
	 */
	public String searchAxis(int x, int y){
		if (labelShapes != null){
			// The first drawn label whose shape holds the point wins. The result is null before
			// any paint or when nothing matches.
			for (int i = 0; i < labelShapes.length; i++){
				if (labelShapes[i].contains(x, y) && labels[i] != null){
					return labels[i].getText();
				}
			}
			return null;
		}
		return null;
	}

	public void setLabelWidth(int labelWidth){
		this.labelWidth = labelWidth;
	}

	public Dimension getMaxDimensionOfLabels(){
		Dimension MaxDimension = new Dimension();

		float hGap = 0;
		float vGap = 0;

		Rectangle2D.Float labelRect = null;
		boolean horizontal = true;


		// A negative configured width keeps the current labelWidth. Trimming by that width is then
		// limited to horizontal labels (rotation a multiple of Pi) with best effort off.
		if(properties.getLabelWidth()<0 && labels != null && labels.length > 0){
			horizontal = labels[0].getTextStyle().getRotation()%Math.PI==0? true : false;
		}

		labelWidth = (properties.getLabelWidth()<0)? labelWidth: properties.getLabelWidth();

		if(labels != null)
		{
			this.wordWrapWidth = properties.getWordWrapWidth();
			if(wordWrap){
				for(int cntr=0;cntr<labels.length;cntr++){
					if(wordWrapWidth>0){
						labels[cntr].getTextStyle().setWordWrap(wordWrapWidth);
					}
				}
			}

			for(int cntr=0;cntr<labels.length;cntr++){
				if(!wordWrap){
					if ( properties.getLabelWidth() > 0) {
						labels[cntr].setText(trimLabel(labels[cntr]));
					}else if ( !properties.isBestEffort() && horizontal && labelWidth>0) {
						labels[cntr].setText(trimLabel(labels[cntr]));
					}
					labelRect = (Rectangle2D.Float) labels[cntr].getBounds();
				}else{
					labelRect = (Rectangle2D.Float) labels[cntr].getWordWrapperBounds();
				}
			// The result pairs the widest and the tallest label, each taken separately and
			// truncated to int.
			hGap = (hGap>labelRect.width)?hGap:labelRect.width;
			vGap = (vGap>labelRect.height)?vGap:labelRect.height;
			}

			MaxDimension.width = (int)hGap;
			MaxDimension.height = (int)vGap;
		}
		return MaxDimension;
	} // End getMaxDimensionOfLabels




	 /**
	 * Calculate sheared Rotated Label's point
	 * @param gapX label x
	 * @param gapY label y
	 * @param wrappedDigit label width
	 * @param strHeight label height
	 * @param radian  Label rotation
	 * @param ti Axis Rotation
     * @return
     */
   private float[] adjustShearedLabelPoint(float gapX,float gapY,float wrappedDigit,float strHeight,double radian,double ti){

	   float[] ret = new float[2];
	   double pi = Math.PI; //3.141592653589793;
	   float cosValue = (float)Math.cos(ti);
	   float sinValue = (float)Math.sin(ti);
	   float labelGapY2 = 0;

	   if (radian <= 0.5 *pi) {
		   if (labelShearing > 0){
			   gapX = gapX-((cosValue+1-sinValue*2)*wrappedDigit-cosValue*shearingWidthDelta/2);
		   }else {
			   gapX = gapX+((cosValue-1+sinValue)*wrappedDigit-cosValue*shearingWidthDelta/2);
		   }

	   }else {
		  if (labelShearing > 0){
			  labelGapY2 = sinValue * strHeight;
			  gapX = gapX-((cosValue-1+sinValue)*wrappedDigit-(cosValue*shearingWidthDelta/2));
		  }else{
			  labelGapY2 = sinValue * strHeight;
			  gapX = gapX-((cosValue+1-sinValue*2)*wrappedDigit-cosValue*shearingWidthDelta/2);
		  }
		  gapY = gapY + labelGapY2;
	   }

	   ret[0]= gapX;
	   ret[1] = gapY;
	   return ret;
   }   // End adjustShearedLabelPoint

   /**
    * Calculate Radar Plot's Axis's Length
    * @param increaseWidth
    * @param isTopAxis
    * @return
    */

   public int getRadarAxisLength(int increaseWidth, boolean isTopAxis){
	   int additinalWidth =0;
	   double stringmaxHeight = 0;
	   int labelGapY = 15;
       int labelGapX = 5;
	   int axisWidth;

	   // Non-top axes get (increaseWidth - 30) / 2, or 2 when increaseWidth - 30 is below 2.
	   // Example: 130 gives 50, 31 gives 2.
	   if (!isTopAxis) {
		   if ((increaseWidth-labelGapY*2)<2) {
			   return 2;
		   }
		   return (increaseWidth-labelGapY*2)/2;

	   }else {
	      for (int i=0;i<labels.length;i++) {
			  double labelHeight = labels[i].getBounds().getHeight();
			  stringmaxHeight = (stringmaxHeight > labelHeight)? stringmaxHeight: labelHeight;
		   }


	      // The top axis leaves room for the tallest label plus 20 on each side. Example: width
	      // 200 and labels 12 high give axisWidth 32 and length (200 - 64) / 2 = 68. The result is
	      // at least 1.
	      axisWidth = (int)(stringmaxHeight+(labelGapY+labelGapX));
	      additinalWidth = (increaseWidth - 2*axisWidth)<2?2:(increaseWidth - 2*axisWidth);
		  return additinalWidth/2;
	   }
	} // end getRadarAxisLength()

	/**
	 * Maps an angle into the range 0 to 2Pi. Example: -Pi/2 becomes 3Pi/2, and 5Pi/2 becomes Pi/2.
	 */
	private double normalizeAngle(double radian){
		if (radian < 0.0) {
			radian = 2*Math.PI + radian % (2*Math.PI) ;
		}else {
			radian = radian % (2*Math.PI);
		}
		return radian;
	}


   /**
    * Set Radar plot's axis line style
    * @param radarAxisArrow
    */
   public void setRadarArrowStyle(int radarAxisArrow){
	   this.arrowStyle = radarAxisArrow;
   }


	 /**
	 * Draw Axis
	 * @param g2d
	 */
	public void paints(Graphics2D g2d){

		// Properties are re-read on every paint, so pens, tick settings and best effort follow the
		// current ChartAxisProperties.
		applyAxisProperties(properties);

		if (  isRadar && isCategoryAxis){

		} else {
			drawAxisLine(g2d);
		}


		if( !isRadar ){
			drawTicks(g2d);
		}

		if (!isRadar || showRadarLabel){

			int size = labels.length;


			// Label shapes are rebuilt empty on each paint before labels are drawn, so searchAxis
			// and getAxisShapes reflect only the latest paint.
			labelShapes = new GeneralPath[size];
			for(int i=0;i<size;i++){
				labelShapes[i] = new GeneralPath();
			}

			if (properties.isShowLabels()){
				drawLabels(g2d);
			}

		}
	}//end paints


	public ChartAxisProperties getProperties() {
		return properties;
	}

	public void setProperties(ChartAxisProperties props) {
		this.properties = props;
	}

	/**
	 * Returns array of Shapes representing label bounds
	 * @return GeneralPath array
	 */
	public Shape[] getAxisShapes(){
		return labelShapes;
	}


	  /**
	  * Adjust a rotated label's point by the size of its first character
	  * @param g2d
	  * @param label
	  * @param r label rotation
	  * @param x
	  * @param y
	  */
    private float[] adjustFirstCharacterPoint(Graphics2D g2d,ChartText label, double r, float x, float y)
	{
		float[] ret = new float[2];

		float h=0.0f,w=0.0f;


		String fString = label.getText().substring(0,1);
		ChartText lbl = new ChartText(fString);
		lbl.setTextStyle(label.getTextStyle());

		Rectangle2D.Float labelRect =(Rectangle2D.Float)lbl.getBounds(g2d);
		h = labelRect.height;
		w = labelRect.width;

   	    // For r in (0, Pi/2) or (Pi, 3Pi/2), y moves by the first character's height times cos(r);
   	    // otherwise x moves by half its width times sin(r). drawLabel calls this only for
   	    // non-right angles and non-empty text, so substring(0, 1) has a character.
   	    if ((r < Math.PI/2) || (r < Math.PI*3/2 && r > Math.PI))
   	    {
        	y = (float)(y + h * Math.cos(r));
        }else
   	    {
        	if (r != Math.PI && r != Math.PI/2)
        	{
        	  x = (float)(x - w * Math.sin(r)/2);
        	}
        }

        ret[0] = x;
        ret[1] = y;

	    return ret;
   	  	} // End adjustFirstCharacterPoint

	  /**
	  * Set Axis Line points
	  * @param axisPoints
	  */
	public void setAxisPoint(float[][] axisPoints){
  	    axisPoint = axisPoints;
  	}

	public void setTickMarkPoint(float[][] tickposition){
  	    this.tickMarkPoint = tickposition;
  	}



  	  /**
  	  * Set Layout Style
  	  * @param is2D
  	  */
  	public void setIs2d(boolean is2D){
  		this.is2d = is2D;
  	}

	  /**
	  * Format Label refer to Axis Format Property
	  * @param value Axis Label value
	  * @return Formatted String
	  */
	public String formatLabel(Object value){
		String strValue=null;
		if (value !=null){
			if ( filter != null){
				strValue = filter.filter(value);
			}else {
				strValue = value.toString();
			}
			strValue = applyFormat(strValue);
		}
		return strValue;
	}

	  /**
  	 * Draw Axis Labels
  	 * @param g2d
  	 */
	private void drawLabels(Graphics2D g2d){
		// No labels for a 2D axis without position
	    if(is2d && position == 0 && !isRadar) return;

		float d2 = calculateAngle(axisPoint[1][1]-axisPoint[0][1], axisPoint[1][0]-axisPoint[0][0]);

		if(position != 0){
	  		switch (position) {
		  		case POSITION_TOP	: d2 =(float)0.0;break;
	  			case POSITION_LEFT   : d2 =(float)((float)Math.PI/2.0); break;
	  			case POSITION_BOTTOM    :	d2 =(float)Math.PI; break;
	  			case POSITION_RIGHT		:	d2 =(float)Math.PI*3/2; break;
	  		}
	    }
		// calculateRotatedLabelPoint adds this to the label rotation.
		axisRotation = d2;

		// Axis direction as cosine and sine: top (1, 0), left about (0, 1), bottom (-1, 0), right
		// about (0, -1).
		float xRatio = (float)Math.cos(d2);
		float yRatio = (float)Math.sin(d2);

		//Define label loop end point
		int idxBnd = this.labels.length;

		int skipFreq = properties.getShowLabelEveryN();
		int maxDsy = properties.getNumOfLabels();

		// Draw at most getNumOfLabels() labels; a negative count means all of them, and a step
		// below 1 becomes 1. Example: 10 labels with count 4 and step 3 draw indexes 0 and 3;
		// count -1 with step 3 draws 0, 3, 6 and 9.
		idxBnd = maxDsy > idxBnd ? idxBnd : maxDsy;
		idxBnd = idxBnd > -1 ? idxBnd : this.labels.length;
		skipFreq = skipFreq > 1 ? skipFreq : 1;

		// Bounds are indexed by label index and stay null until the label at that index is drawn,
		// which drawLabelIfFree relies on.
		this.labelBounds = new Rectangle[idxBnd];
		for (int i = 0; i< idxBnd; i = i+skipFreq){


			if(labels[i]!=null) {
				float labelHeight = (float)labels[i].getBounds().getHeight();
				maxLabelHeight= (labelHeight>maxLabelHeight)? labelHeight : maxLabelHeight;
			}
		}



		for (int i = 0; i< idxBnd; i = i+skipFreq){

			if(labels[i] != null){
				if (this.wordWrap && !this.isRadar) {

					labels[i].getTextStyle().setWordWrap(properties.getWordWrapWidth());

				}

				drawLabel(g2d,labels[i],labelPoint[i],xRatio,yRatio,labelAxisGap,labelStyle,i);
			}else{
				// A null label ends the loop, so no label after the first null is drawn.
				break;
			}
		}//End for
	}//End drawLabels



	public void setShowRadarLabel(boolean enable){
		this.showRadarLabel = enable;
	}






	/**
	 * Draw Axis Label
	 * @param g2d
	 * @param label
	 * @param lx
	 * @param ly
	 */
	private void drawLabelText(Graphics2D g2d, ChartText label, float lx,float ly){
        labelDrawn = true;
        label.drawText(g2d, lx, ly);
	}//End drawLabelText







	/**
	 * Adjust label position on a radar category axis
	 * @param axisLoc label point
	 * @param labelCount2 label width
	 * @param vGap label height
	 * @param k label index
	 * @return
	 */
	private float[] calculateRadarLabelPoint(float[] axisLoc,float labelCount2,float vGap,int k){
		// Label k sits at angle k * 2Pi / labels.length around the plot. At angle 0 or Pi the
		// label is centred on the point; below Pi it ends at the point, above Pi it starts there,
		// each moved out by ti = 5 pixels. Between Pi/2 and 3Pi/2 the label height is added so the
		// text lies below the point. Example with 4 labels: k = 1 (Pi/2) gives x - width - 5 with
		// y unchanged; k = 2 (Pi) is centred at y + 5 + height.
		int labelSize = labels.length;
		double d=Math.PI;
		float[] ret =new float[2];
		int ti = 5;

		if( k == 0 || ((k*2*d/labelSize) == d)) {
			ret[0] = axisLoc[0] - labelCount2/2 ;
		}else{
			if (((k*2*d/labelSize)) < d){
				ret[0] = axisLoc[0] - labelCount2 - (float)ti*(float)Math.cos( 1.5*d+(k*2*d/labelSize));
			}else {
				ret[0] = axisLoc[0] + (float)ti*(float)Math.sin( (k*2*d/labelSize) -d );
			}
		}
		ret[1] = axisLoc[1] +(float)ti*(float)Math.sin( 1.5*d+(k*2*d/labelSize));

		if (((k*2*d/labelSize) >d/2) && ((k*2*d/labelSize) < 1.5*d)){
			ret[1] += vGap;
		}
		return ret;
	}



}//end ChartAxis
