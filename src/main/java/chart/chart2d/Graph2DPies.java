package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.util.ChartRenderTools;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class Graph2DPies extends Chart2DObject {

	/**The display text type.*/
	private int displayTextType;

	/**Get the display text type.*/
	public int getdisplaytexttype() {
		return displayTextType;
	}

	/**A Shape array describe all pies.*/
	protected Shape[][] itemShapes;
	/**For each category of pies, is a big sector which contain all correspond pies and each stands for a sector.
	*  And this array stands for all the sectors of these categories's sectors.*/
	protected Shape[] categoryShapes;

	/**Return a shape array which contain all pies' arcs*/
	public Shape[][] getItemShapes(){
		return itemShapes;
	}


	/**The graphics2D of chart2d*/
	protected Graphics2D g2;
	/**the center's coordinate of every pie.*/
	protected Point2D.Double[] piecenters;
	/**Set the selected pie of pies , the default number is -1 which means nothing is selected.*/
	protected int selectedPie;

	/**the value of row(number of pies),col(number of arc of one pie)*/
	protected int row, col;

	/**The hirizontal range length(at right and left side of center) of pies.*/
	protected double range;
	/**Set or get the range of pies*/
	public void setRange(double range){
		this.range = range;
	}
	public double getRange(){
		return range;
	}


	/**The radius of pies.*/
	protected double radius;
	/**Set or get the radius of pies*/
	public void setRadius(double radius){
		this.radius = radius;
	}
	public double getRadius(){
		return radius;
	}

	/**
	 * Cuts the decimal text of num without rounding. It keeps at most pre digits (integer digits
	 * count too) and at most sca of them after the point; sca 0 drops the point. Any exponent part
	 * is re-appended. Example: truncate(3.14159, 2, 4) gives "3.14" and truncate(123.45, 0, 5)
	 * gives "123". A pre of 0 or less keeps nothing before the exponent.
	 */
	public static String truncate(double num,int sca,int pre)
	{
		int p = (pre<0)?0:pre;		//最多保留的数字位数
		int q = (sca<0)?0:sca;		//最多保留的小数位数,0表示不保留小数
		int countInt=0;			//数字计数器
		int countFlo=0;			//小数计数器
		boolean isFloat=false;	//整数小数分界标识
		String s=String.valueOf(num);
		int i=0;
		//达到指定数字位数或指定小数位时退出
		for(;countInt<p&&(countFlo<q||q==0)&&i<s.length();i++)
		{
			if(Character.isDigit(s.charAt(i)))
			{
				countInt++;
				if(isFloat)
					countFlo++;
			}
			if(s.charAt(i)=='.')
			{
				isFloat=true;
				if(q==0)				//小数位指定为0时,则保留到小数点之前,不含小数点
				{
					// Breaks before i++, so the point itself is excluded.
					break;
				}
			}
			if((s.charAt(i)=='e'||s.charAt(i)=='E'))
			{
				break;
			}
		}
	    int j=s.indexOf('E');		//查找E的位置
		if(j==-1)
		{
			j=s.indexOf('e');		//查找e的位置
		}
		return s.substring(0,i)+((j!=-1)?s.substring(j):"");
	}

	/**No selection.return 0; selects a pie return 1; selects an arc return 2.*/
	public int select(double x, double y) {
		int selectpie = -1, selectarc = -1;
		for (int i = 0; i < row; i++) {
			boolean inapie = false;
			for (int j = 0; j < pies[i].arcs.length; j++) {
				// If several arcs of the pies contain the point, the last one checked wins.
				boolean ifinarc = pies[i].arcs[j].pointinArc(x, y);
				if (ifinarc) {
					selectpie = i;
					selectarc = j;
					inapie = true;
				}
			}
			// Pies not under the point lose their arc selection, so at most the hit pie keeps one.
			if (!inapie){
				pies[i].setSelectedArc(-1);
			}
		}

		if ((selectpie == -1) & (selectarc == -1)) {
			selectedPie = -1;
			return 0;
		}
		else if (selectedPie == -1){
			if (pies[selectpie].getSelectedArc() == -1){
				selectedPie = selectpie;
				pies[selectpie].setSelectedArc(-1);
				return 1;
			}
			else {
				pies[selectpie].setSelectedArc(selectarc);
				selectedPie = -1;
				return 2;
			}
		}
		else if (selectpie == selectedPie) {
			selectedPie = -1;
			pies[selectpie].setSelectedArc(selectarc);
			return 2;
		}
		else {
			selectedPie = selectpie;
			pies[selectpie].setSelectedArc(-1);
			return 1;
		}
	}
	/**Erase selection.*/
	public void selectionerase() {
		selectedPie = -1;
		for (int i = 0; i < pies.length; i++)
			pies[i].setSelectedArc(-1);
	}

	/**The number of digits kept in labels' values*/
	private int labelPrecision;
	/**The number of decimal places kept in labels' values*/
	private int labelScale;

	/**Specific how many digits are kept in labels' values*/
	public void setLabelPrecision(int labelPrecision) {
		this.labelPrecision = labelPrecision;
	}
	/**Specific how many digits are kept in labels' values*/
	public int getLabelPrecision() {
		return labelPrecision;
	}


	/**Calculate the center's coordinate of every pie and the range of pies, calculate shapes of all arcs*/
	public void locate() {
		float gwidth = paper.getBounds().width;
		float gheight = paper.getBounds().height;
		float min = Math.min(gwidth, gheight);
		float max = Math.max(gwidth, gheight);
		int a = 1, b = 1;
		boolean ifexit = false;
		if (gwidth != 0 && gheight != 0) {
			for (int m = 1; m <= row; m++) {
				a = m;
				for (int n = 1; n <= (int) (max / (min / a)); n++) {
					if (a * n >= row) {
						b = n;
						ifexit = true;
						break;
					}
				}
				if (ifexit)
					break;
			}
			if (gwidth >= gheight) {
				a = a;
				b = b;
			}
			else {
				int cwidth = a;
				int cheight = b;
				a = cheight;
				b = cwidth;
			}
			range = Math.min(gheight / a / 2, gwidth / b / 2);
			this.radius = range * 0.6;
			double dx = gwidth - range * 2 * b;
			double dy = gheight - range * 2 * a;
			double ddx = dx / b / 2, ddy = dy / a / 2;
			double[] angles = new double[col];
			for (int i = 0; i < row; i++) {
				int b1 = i/b+1;
				piecenters[i] =
					new Point2D.Double(
						((i - (b1 - 1) * b + 1) * 2 - 1) * (range + ddx),
						(b1 * 2 - 1) * (range + ddy));
				// Angles are built from data only for pies that do not exist yet. Existing pies
				// are just re-initialised, so new data needs init() to recreate the pies array.
				if (pies[i] == null) {
					double sumabsofpie = 0, startangle = 0;
					for (int j = 0; j < col; j++) {
						double absvar;
						if(((Chart1DDataSet) dataset).getValue(i, j) != null){
							absvar = Math.abs( ((Chart1DDataSet) dataset).getValue(i, j).doubleValue());
						}
						else
							absvar = 0;
						sumabsofpie = sumabsofpie + absvar;
					}
					for (int j = 0; j < col; j++) {
						double extent;
						// Extents use absolute values. Example: values 1, -1, 2 give starts 0, 90,
						// 180. An all-zero or all-null series sets every start to 360.
						if (sumabsofpie != 0) {
							if(((Chart1DDataSet) dataset).getValue(i, j) != null){
								extent =
									Math.abs(((Chart1DDataSet) dataset).getValue(i, j).doubleValue())
										/ sumabsofpie
										* 360;
							}
							else
								extent = 0;

							angles[j] = startangle;
							startangle = startangle + extent;
						} else
							angles[j] = 360;
					}
					pies[i] = new Graph2DPie(this, i, angles, -1);
				}//if
				else{
					pies[i].init(this, i);
				}
			}//for
			// Each category shape is the union of that category's arc across all pies.
			for (int j = 0; j < col; j++){
				categoryShapes[j] = new GeneralPath();
				for (int k = 0; k < row; k++){
					itemShapes[k][j] = pies[k].getItemShape(j);
					((GeneralPath)categoryShapes[j]).append(itemShapes[k][j], false);
				}
			}
		}
	}


	/**The type of labels's value*/
	private int labelValue;

	/**Set the way to show the labels for each category of pies.*/
	public void setLabelValue(int labelValue) {
		this.labelValue = labelValue; /* 0:origin 1:percent of group 2: no label */
	}

	/**Get the way to show the labels for each category of pies.*/
	public int getLabelValue() {
		return labelValue;
	}

	/**Drag event.*/
	public void drag(double mouseposx, double mouseposy, double d, double e) {
		if (selectedPie == -1) {
			for (int j = 0; j < pies.length; j++) {
				if (pies[j].getSelectedArc() != -1)
					pies[j].dragselectArc(mouseposx, mouseposy, d, e);
			}
		} else {
			// With a whole pie selected only that pie moves. Otherwise every pie with a selected
			// arc drags that arc.
			pies[selectedPie].dragselectPie(mouseposx, mouseposy, d, e);
		}
	}

	/**Set the pattern of the filling pies*/
	public void setPattern(ChartFillPattern[] seriesPattern) {
		this.seriesPattern = seriesPattern;
	}

	/**Get the pattern of the filling pies*/
	public ChartFillPattern[] getPattern() {
		return seriesPattern;
	}

	/**A shape array saving the information of every Pie.*/
	protected Graph2DPie[] pies;

	/**Get shape by series*/
	public Shape getShapeBySeries(int i) {
		return null;
	}

	/**The pen to draw the contour of the pies.*/
	protected ChartPenStyle pen;

	/**The position of labels*/
	private int labelPosition;

	/**
	 * 显示标签
	 * @logical design:
	 * 按标签类型取得原始值或者百分比的值,按指定的位置和方式显示文字
	 * 
	 */
	private void drawLabels(Graphics2D g,int labelValue,int nDecimal,int nScale,int labelPosition){
		
		// Label type 2 means no labels, 0 the original value and 1 the percent of group.
		if(labelValue == 2) return;		//2: 不显示标签
		
		//取设置好的文字风格,画笔
		g.setColor(paper.getProperties().getAxisY1().getLabelStyle().getTextColor());
		g.setFont(paper.getProperties().getAxisY1().getLabelStyle().getFont());
		ChartDataFilter filter =paper.dataSetModel.getPrimFilter();
		
		FontMetrics f = g.getFontMetrics();
		
		String label = new String();
		
		double[][] datapa = ((Chart1DDataSet) dataset).getPercentOfGroup();
		
		for(int i=0;i<pies.length;i++){
			int acc=0;
			for(int k=0;k<pies[i].arcs.length;k++){
		    	Number num = ((Chart1DDataSet) dataset).getOriginValue(i,k);
			    if(num!=null){
			    	label =  new String();
			    	switch (labelValue) {
			    		case 0: //原始数据
			    			if (filter!= null)
			    				label = filter.filter(num);
			    			else
			    				label = ChartRenderTools.truncate(num.doubleValue(),nScale, nDecimal);
			    			break;

			    		case 1: //百分比数据
			    			// Percent-of-group values are fractions, so they are scaled by 100
			    			// before truncation.
			    			Double da = new Double(datapa[i][k]*100d);
			    			label = ChartRenderTools.truncate(da.doubleValue(),nScale, nDecimal);
			    			label = label.concat("%");
			    			break;
			    	}
			    	if (label !="null") {
					    int strwidth = f.stringWidth(label);
					    int strheight = f.getHeight();
					    
					    // Mid-angle of the arc in degrees counterclockwise. The sine is subtracted
					    // because screen y grows downward.
					    double labelangle=pies[i].arcs[k].getArcstart()+ pies[i].arcs[k].getArcextent()/2;
					    double labelx = 
					    	pies[i].arcs[k].getArccenter().x+pies[i].arcs[k].getRadius()*Math.cos(labelangle*Math.PI/180);					    
					    double labely = 
					    	pies[i].arcs[k].getArccenter().y-pies[i].arcs[k].getRadius()*Math.sin(labelangle*Math.PI/180);					    
					    
						switch (labelPosition){
							case 0: //与Pies相邻显示
									//预留距离=4
									double sp = 4d;
									//从圆际画出去
									double x = pies[i].arcs[k].getArccenter().x+(pies[i].arcs[k].getRadius()+sp)*Math.cos(labelangle*Math.PI/180);
									double y = pies[i].arcs[k].getArccenter().y-(pies[i].arcs[k].getRadius()+sp)*Math.sin(labelangle*Math.PI/180);
									//按正负轴适当移动坐标位置后画出
									if(labelx>=pies[i].getPiecenter().x){	
										g.drawString(label,(float)x, (float)(y+3));	
									}
									else
										g.drawString(label,(float)(x-strwidth), (float)(y+3));
										break;

							case 1: //左右平移合适距离与Pies相邻显示
								double sp2 = range/8;							
								double x1 = pies[i].arcs[k].getArccenter().x+(pies[i].arcs[k].getRadius()+sp2)*Math.cos(labelangle*Math.PI/180);
								double y1 = pies[i].arcs[k].getArccenter().y-(pies[i].arcs[k].getRadius()+sp2)*Math.sin(labelangle*Math.PI/180);
								// range is cast to int before scaling, so fractional ranges are
								// dropped.
								double moveLength = (int)range*0.8;
								if(labelx>=pies[i].getPiecenter().x){
									double x1_ = pies[i].getPiecenter().x+moveLength;
									double y1_ = y1;
									// The leader lines are drawn only when the elbow lies inside
									// the horizontal label offset.
									if (Math.abs(pies[i].getPiecenter().x-x1)<moveLength){
										g.draw(new Line2D.Double(labelx,labely,x1,y1));
										g.draw(new Line2D.Double(x1,y1,x1_,y1_));
									}
									g.drawString(label,(float)x1_, (float)(y1_+3));											
									}
								else{
									double x1_ = pies[i].getPiecenter().x-moveLength;
									double y1_ = y1;
									if (Math.abs(pies[i].getPiecenter().x-x1)<moveLength){
										g.draw(new Line2D.Double(labelx,labely,x1,y1));
										g.draw(new Line2D.Double(x1,y1,x1_,y1_));
									}
									g.drawString(label,(float)(x1_-strwidth), (float)(y1_+3));											
									}
								break;								

							case 2: //沿扇区角度倾斜显示
								double sp3 = range/7;								
								double x2 = pies[i].arcs[k].getArccenter().x+(pies[i].arcs[k].getRadius()+sp3)*Math.cos(labelangle*Math.PI/180);
								double y2 = pies[i].arcs[k].getArccenter().y-(pies[i].arcs[k].getRadius()+sp3)*Math.sin(labelangle*Math.PI/180);
								g.draw(new Line2D.Double(labelx,labely,x2,y2));
								// On the left half the text is rotated by 180 degrees minus the
								// angle so it does not read upside down. Each rotation is undone
								// right after drawing, so the following labels use the unrotated
								// transform.
								if(x2<=labelx){
									g.draw(new Line2D.Double(labelx,labely,x2,y2));
									g.rotate(Math.PI-labelangle*Math.PI/180, x2,y2);
									g.drawString(label,(float)(x2-strwidth), (float)(y2+3));											
									g.rotate(labelangle*Math.PI/180-Math.PI, x2,y2);
									}
								else
								{
									g.draw(new Line2D.Double(labelx,labely,x2,y2));
									g.rotate(-labelangle*Math.PI/180, x2,y2);
									g.drawString(label,(float)x2, (float)(y2+3));
									g.rotate(labelangle*Math.PI/180, x2,y2);
									}								
							 break;								

						}//switch label_position
			    	}
			    }
			}
		}
	}
	
	/**Reture the number of decimal place of data in labels*/
	public int getLabelScale(){
		return labelScale;
	}

	/**Set the number of decimal place of data in labels*/
	public void setLabelScale(int labelScale){
		this.labelScale = labelScale;
	}
	
	/**Set the position of the labels.*/
	public void setLabelPosition(int labelPosition) {
		this.labelPosition = labelPosition;
	}

	/**Get the position of the labels.	*/
	public int getLabelPosition() {
		return labelPosition;
	}
	
	/**Return the information of selected piece of pie. if no, return null*/
	public int[] search(int x, int y) {
		int[] num = new int[2];
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++)
				if (itemShapes[i][j].contains(x, y)) {
					num[0] = i;
					num[1] = j;
					return num;
				}
		return null;
	}

	/**Whether the pies have shadows or not*/
	public boolean isShadow() {
		return objectProperties.isShadow();
	}

	/**Get shape by item*/
	public Shape getShapeByItem(int i, int j) {
		return null;
	}

	Graph2DPies(ChartDataSet ds, Chart2DPaper ax, Chart2DLayer lyr) {
		super(ds, ax, lyr);
	}

    /**Whether the contour of the pies is drawn.*/
    private boolean contour;

    /**Marks which values of the dataset are null.*/
    private boolean[][] nullMask;


	/**Paint the corresponding shape on the paper.*/
	public void paint(Graphics2D g2) {
		for (int i = 0; i < row; i++) {
			pies[i].paint(g2);
			// The selection highlight is painted over its own pie, and labels are drawn after all
			// pies so they stay on top.
			if (i == selectedPie)
				pies[i].selectpaint(g2);
		}
		drawLabels(g2, labelValue, labelPrecision, labelScale, labelPosition);
	}

	/**Get a coordinate array which could display the tooltips dynamically automatically.*/
	float[][] getStaticHintLocation() {
		return null;
	}

	/**Return a pattern array for each category.*/
	public ChartFillPattern[] getCategoryPattern() {
		return seriesPattern;
	}

	/**Set the pen to draw the curve.*/
	public void setPen(ChartPenStyle pen) {
		this.pen = pen;
	}
	/**Return the pen to draw the curve.*/
	public ChartPenStyle getPen() {
		return pen;
	}

	/**Use line or not.*/
	public boolean isContour() {
		return contour;
	}

	/**Return the marks of null values in the dataset.*/
	public boolean[][] isNull() {
		return nullMask;
	}

	/**All the array data which are needed are created in this method according to the pie area.*/
	public void init() {
		// Sizes and arrays must be set before locate(), which fills them. The fresh pies array
		// forces locate() to build new pies.
		col = dataset.getCategorySize();
		row = dataset.getSeriesSize();
		contour = objectProperties.isContour();
		//initialize
		selectedPie=-1;
		pies = new Graph2DPie[row];
		piecenters = new Point2D.Double[row];
		displayTextType = 1;

		pen = objectProperties.getContourPen();

		labelValue=objectProperties.getLabelValue();
		labelPrecision=objectProperties.getLabelPrecision();
		labelScale = objectProperties.getLabelScale();
		labelPosition = objectProperties.getLabelPosition();

		categoryShapes = new Shape[col];
		itemShapes = new Shape[row][col];

		this.nullMask = ((Chart1DDataSet)dataset).isNullValue();

		locate();


	}
}
