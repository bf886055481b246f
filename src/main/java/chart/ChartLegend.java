package chart;

import chart.graphics.ChartIcon;
import chart.graphics.ChartTextStyle;
import chart.template.ChartComponentProperties;
import chart.template.ChartLabelProperties;
import chart.template.ChartLegendProperties;

import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * A chart component that shows the legend labels of a chart.
 */
public class ChartLegend extends ChartComponent
{

	public static final int NONE = 0;

	public static final int NORTH = 1;
	public static final int EAST = 2;
	public static final int SOUTH = 3;
	public static final int WEST = 4;

	private ChartPlatform platform;

	private ChartLegendProperties background;

	private ChartLegendLM layoutManager;

	private ChartLegendTableModel tableModel;

	private List legendSeriesLabels;

	private ChartLabel[] labels;

	private int[] iconStyles;

	private boolean propertiesChanged;
	private ChartPopupMenuMgr popupMenu;

	public ChartPlatform getChartPlatform()
	{
		return platform;
	}

	public int[] getIconStyleList()
	{
		// Cached. The array is rebuilt only when it is missing or shorter than labels, and a
		// longer one is returned as is. init() must run first so that labels exists.
		if (iconStyles == null || iconStyles.length < labels.length)
		{

			iconStyles = new int[labels.length];

			for (int i = 0; i < labels.length; i++)
			{
				iconStyles[i] = labels[i].getIcon().getIconStyle();
			}

		}//if	

		return iconStyles;

	}

	public void mousePressed(MouseEvent me)
	{
		super.mousePressed(me);
	}

	public void mouseDragged(MouseEvent me)
	{
		// An auto-aligned legend cannot be dragged, because placement is left to the layout
		// manager.
		if (!background.isAutoAlign())
		{
			super.mouseDragged(me);
			// Flagged so the next release reports the move once, with code 3.
			propertiesChanged = true;
			locate();
			((ChartComponentWrapper) me.getComponent()).boundsChanged();
			me.getComponent().getParent().repaint();
		}//if
	}

	public ChartLegend(ChartPlatform parent)
	{
		platform = parent;
		background = new ChartLegendProperties();
		tableModel = new ChartLegendTableModel(this);
		layoutManager = new ChartLegendLM(this);
	}

	public ChartLegend(ChartPlatform parent, ChartLegendProperties background)
	{
		platform = parent;
		this.background = background;
		tableModel = new ChartLegendTableModel(this);
		layoutManager = new ChartLegendLM(this);

	}

	public void paint(Graphics2D g)
	{
		// A hidden legend paints nothing, border included. Otherwise every label is first given
		// the legend's text style.
		if (background.isShowRow())
		{
			for (int i = 0; i < labels.length; i++)
			{
				labels[i].getChartText().setTextStyle(
					background.getLabel().getChartTextStyle());
			}//for

			super.paint(g);
			super.paintBorder(g);

		}//if
	}

	public void mouseReleased(MouseEvent me1)
	{
		if (me1.getModifiers() == InputEvent.BUTTON3_MASK)
		{
			if (popupMenu != null)
			{
				popupMenu.setInvokerer(me1.getComponent());
				popupMenu.pack();
				popupMenu.show(me1.getComponent(), me1.getX(), me1.getY());
			}//if

		}//if
		else
		{
			if (propertiesChanged)
			{
				((ChartComponentWrapper) me1.getComponent()).updateProperties(
					3,
					me1.getComponent());
				propertiesChanged = false;
			}//if
		}//else
		me1.getComponent().repaint();
		super.mouseReleased(me1);

	}

	public void mouseMoved(MouseEvent me)
	{
		if (!background.isAutoAlign())
			super.mouseMoved(me);
	}

	public int getPreferredPlacement()
	{
		return background.getPlacement();
	}

	public void setIconStyle()
	{

		iconStyles = background.getIconStyleList();

		for (int i = 0; i < labels.length; i++)
		{

			// With no styles every label gets style 0. Otherwise the list repeats, so 3 styles
			// over 5 labels give 0, 1, 2, 0, 1.
			if (iconStyles == null || iconStyles.length == 0)
			{
				labels[i].setIconStyle(0);
			}
			else
			{
				labels[i].setIconStyle(iconStyles[i % iconStyles.length]);
			}//else
		}//for
	}

	public void locate()
	{
		layoutManager.doLayout();
	}

	public int getPrePlacement()
	{
		return background.getPlacement();
	}

	public List getLegendSeriesLabels()
	{
		return legendSeriesLabels;
	}

	public ChartLabel[] getLabels()
	{
		return labels;
	}

	public ChartLegendProperties getProperties()
	{
		return background;
	}

	public void setProperties(ChartLegendProperties p)
	{
		background = p;
	}

	public void init()
	{
		setBackground(background.background);

		tableModel.createChildrenLabels();
		legendSeriesLabels = tableModel.getSeriesLabels();
		labels = tableModel.getLabels();

		// An auto-aligned legend with placement NONE defaults to EAST.
		if (background.isAutoAlign() && background.getPlacement() == 0)
		{
			background.setPlacement(EAST);
		}//if

		// Must come before setIconStyle. Each label's init() replaces its icon from its
		// properties, which would drop styles set earlier.
		setLabelStyle();
		setIconStyle();
	}

	public void createChildren(ChartComponentProperties p)
	{

	}

	public void doLayout()
	{
	}

	public static int ceil(double d)
	{
		if (Math.round(d) != (int) d)
		{
			return (int) Math.round(d);
		}
		else
		{
			return ((int) d) + 1;
		}

	}//ceil	

	public void setLabelStyle()
	{

		ChartLabelProperties t = background.getLabel();

		for (int i = 0; i < labels.length; i++)
		{

			// A clone is taken per label so that setting one label's text does not change the
			// template or the other labels.
			ChartLabelProperties labelCp = (ChartLabelProperties) t.clone();

			// Each label's own text and icon colour are carried into the clone before init()
			// replaces the label's text and icon.
			labelCp.getText().setText(labels[i].getText());
			labelCp.getIcon().setColor((labels[i].getIcon().getColor()));
			labels[i].setProperties(labelCp);
			labels[i].init();
			labels[i].bkground = null;

		}//for

	}//method	

	/**
	 * Method setLabelStyle.
	 * @param iconStyle The icon whose pen, size and color are applied to all the labels of this Legend
	 * @param textStyle The ChartTextStyle object whose styles are going to be applied to all labels 
	 * @param iconAlignment The alignment flag for the icon of the label,
	 *         {@link ChartLabel#LEFT_CENTER}, {@link ChartLabel#RIGHT_CENTER}, {@link ChartLabel#TOP_CENTER} and so on
	 * @param textAlignment The alignment flag for the text of the label, 
	 * 		   {@link ChartLabel#LEFT}, {@link ChartLabel#RIGHT}, {@link ChartLabel#TOP}, {@link ChartLabel#BOTTOM} and so on
	 * @param iconTextSpacing The gaps between the text and the icon placed in one certain label
	 */
	public void setLabelStyle(ChartIcon iconStyle, ChartTextStyle textStyle,
			int iconAlignment, int textAlignment, int iconTextSpacing) {

		for (int idx = 0; idx < labels.length; idx++) {

			labels[idx].setIconAlignment(iconAlignment);
			labels[idx].setTextAlignment(textAlignment);
			labels[idx].setIconTextGap(iconTextSpacing);

			// Only the pen is taken from the clone. Size and colour are read from iconStyle
			// itself.
			ChartIcon iconCp = (ChartIcon) iconStyle.clone();

			labels[idx].getIcon().setPen(iconCp.getPen());
			labels[idx].getIcon().setIconWidth(iconStyle.getIconWidth());
			labels[idx].getIcon().setIconHeight(iconStyle.getIconHeight());
			labels[idx].setChartTextStyle(textStyle);
			labels[idx].getIcon().setColor(iconStyle.getColor());

		}// for

	}//method

}// class
