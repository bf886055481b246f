/*
 * Draws a chart label made of a text and an optional icon, and sizes it from their measured
 * bounds. Both locate() and updateSize() compute the label size from the text bounds, the icon
 * size and the icon-text gap. paint() optionally word-wraps the text to the core area and removes
 * the icon's strip from that area. It then shifts the text by its alignment, draws it, and passes
 * the text origin and size to paintIcon() to place the icon. The text, icon, alignments and gap
 * come from the five-argument constructor, or are copied from the label properties by init().
 */
package chart;

import chart.graphics.ChartIcon;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;
import chart.template.ChartComponentProperties;
import chart.template.ChartLabelProperties;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

public class ChartLabel extends ChartComponent
{

	/**
	 * Component this label belongs to; mouseReleased() checks whether it is a ChartPlatform, and
	 * mouseClicked() checks whether it is a ChartLegend.
	 */
	private ChartComponent owner;
	/**
	 * Template that setProperties() copies text, icon, alignments, gap and background from; its
	 * word-wrap flag is also read on every paint().
	 */
	private ChartLabelProperties labelProperties;
	private ChartPlatform platform;

	public void setOwner(ChartComponent c)
	{
		owner = c;
	}

	public ChartComponent getOwner()
	{
		return owner;
	}

	/**
	 * Text alignment values. They share numbers with the icon placements below (LEFT equals
	 * LEFT_TOP, CENTER equals LEFT_CENTER, TOP equals BOTTOM_CENTER), so switch cases written with
	 * placement names also match these text alignments.
	 */
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;
	public static final int TOP = 3;
	public static final int BOTTOM = 4;

	public static final int LEFT_TOP = 0;
	public static final int LEFT_CENTER = 1;
	public static final int LEFT_BOTTOM = 2;
	public static final int BOTTOM_CENTER = 3;
	public static final int BOTTOM_RIGHT = 4;
	public static final int RIGHT_CENTER = 5;
	public static final int RIGHT_TOP = 6;
	public static final int TOP_CENTER = 7;

	private ChartText chartText;

	private ChartIcon icon;

	private int iconAlignment;

	private int textAlignment;

	private int iconTextGap;

	/**
	 * Stays -1 until setLegendIndex() is called.
	 */
	private int legendIndex = -1;

	private boolean applyAll = true;

	private int placement;

	private boolean located;

	private ChartPopupMenuMgr popupMenu;

	public int getTextAlignment()
	{
		return textAlignment;
	}

	public void setTextAlignment(int a)
	{
		textAlignment = a;
	}

	public void mouseReleased(MouseEvent me)
	{
		// The exact equality means a right-button release with a modifier key held down goes to
		// the else branch instead.
		if (me.getModifiers() == InputEvent.BUTTON3_MASK)
		{
			if (popupMenu != null)
			{
				popupMenu.setInvokerer(me.getComponent());
				popupMenu.pack();
				try
				{
					// Any exception from showing the menu is swallowed, so the event is still
					// consumed and passed to the superclass below.
					popupMenu.show(me.getComponent(), me.getX(), me.getY());
				}
				catch (Exception ex)
				{
					// ignore
				}
			}//if
		}//if
		else
		{
			// Only platform-owned labels push a property update, and the event source must be a
			// ChartComponentWrapper or the cast throws.
			if (getOwner() instanceof ChartPlatform)
			{
				((ChartComponentWrapper) me.getComponent()).updateProperties(
						1,
						me.getComponent());

			}//if

		}//else
		me.consume();
		super.mouseReleased(me);
	}

	public int getLegendIndex()
	{
		return legendIndex;
	}

	/**
	 * Sets the index of this label in the legend.
	 * 
	 * @param i The index for the label
	 */
	public void setLegendIndex(int i)
	{
		legendIndex = i;
	}

	public int getIconStyle()
	{
		// Delegates straight to the icon, so a label whose icon is still null throws here, unlike
		// isNoIcon().
		return icon.getIconStyle();

	}

	public void setIconStyle(int iconStyle)
	{
		icon.setIconStyle(iconStyle);
	}

	public void setChartTextStyle(ChartTextStyle textStyle)
	{
		chartText.setTextStyle(textStyle);
	}

	public ChartTextStyle getChartTextStyle()
	{
		return chartText.getTextStyle();

	}

	public int getIconTextGap()
	{
		return iconTextGap;
	}

	public void setIconTextGap(int iconTextGap)
	{
		this.iconTextGap = iconTextGap;
	}

	/* (non-Javadoc)
	 * @see chart.ChartComponent#locate()
	 */
	public void locate()
	{

		Rectangle2D textBounds = getChartText().getBounds();

		// Widths and heights go through ceil(), e.g. a text of 40.3 by 10.2 with an 8-wide icon
		// and gap 3 gives width 41 + 9 + 3 = 53 and height 11.
		int dataHeight = ceil(textBounds.getHeight());
		int dataWidth =
				ceil(textBounds.getWidth()) + ceil(getIconWidth()) + getIconTextGap();

		if (getChartText().getTextStyle().getUnderline() != 0)
		{
			// The int is multiplied by a float and truncated back, so a height of 11 becomes 19.
			dataHeight *= 1.8F;
		}//if

		int leftAdjust = getIconHeight(); // Extra height of the icon out of the text
		// Icon on the left or right middle beside a LEFT, CENTER or RIGHT text shares the text
		// row, so the height only needs to cover the taller of the two; any other combination
		// stacks the icon and adds its height.
		if ((getIconAlignment() == ChartLabel.LEFT_CENTER
				|| getIconAlignment() == ChartLabel.RIGHT_CENTER) && (
				getTextAlignment() == ChartLabel.LEFT
						|| getTextAlignment() == ChartLabel.RIGHT
						|| getTextAlignment() == ChartLabel.CENTER))
		{
			if (dataHeight < leftAdjust)
			{
				dataHeight = leftAdjust;
			}//if
		}//if
		else
		{
			dataHeight += leftAdjust;
		}//else

		int upAdjust = getIconWidth();

		if (getIconAlignment() == ChartLabel.BOTTOM_CENTER)
		{
			// BOTTOM_CENTER adds the icon width and gap a second time on top of the sum already
			// taken above.
			dataWidth += +upAdjust + getIconTextGap();
		}//if
		else
		{
			// Other placements only guarantee the label is at least as wide as the icon.
			if (dataWidth < upAdjust)
			{
				dataWidth = upAdjust;
			}//if
		}
		setSize(dataWidth, dataHeight);

	}

	/**
	 * @return Returns the placement.
	 */
	public int getPlacement()
	{
		return placement;
	}
	/**
	 * @param placement The placement to set.
	 */
	public void setPlacement(int placement)
	{
		this.placement = placement;
	}
	
	public void paintIcon(Graphics2D g, int x, int y, int textWidth, int textHeight)
	{
		// x and y are the text drawing origin computed in paint(); the icon position is derived
		// from them, the text size and the core area.
		Rectangle rect = getCoreArea();

		if (!isNoIcon())
		{
			int w = icon.getIconWidth();
			int h = icon.getIconHeight();

			switch (iconAlignment)
			{
				case LEFT_TOP :
				{
					// LEFT_TOP equals LEFT, so left-aligned text puts the icon 2 pixels inside the
					// core area's left edge; otherwise it sits one gap left of the text. In both
					// cases it is one gap above the point three quarters of the text height above
					// y.
					if (textAlignment == LEFT_TOP)
						icon.paintIcon(
								new Container(),
								g,
								rect.x + 2,
								y - 3 * textHeight / 4 - h - iconTextGap);
					else
					{
						icon.paintIcon(
								new Container(),
								g,
						    	x - w - iconTextGap,
						    	y - 3 * textHeight / 4 - h - iconTextGap);
					}
					break;
				}
				case LEFT_CENTER :
				{

					// TOP and BOTTOM text hang the icon just above the origin line, to the left of
					// the text.
					if ((textAlignment == TOP) || (textAlignment == BOTTOM))
					{
						icon.paintIcon(
								new Container(),
								g,
								x - w - iconTextGap, y - h);
					}
					else if (textAlignment == LEFT)
					{
						// Vertical centering here uses half the core-area height from 0, not from
						// rect.y.
						icon.paintIcon(
								new Container(),
								g,
								rect.x + 2,
								(rect.height) / 2 - h / 2);
					}//else if
					else
					{
						icon.paintIcon(
								new Container(),
								g,
								x - w - iconTextGap,
								(rect.height) / 2 - h / 2);
					}//else
					break;
				}
				case LEFT_BOTTOM :
				{

					if (textAlignment == LEFT_TOP)
					{
						icon.paintIcon(
								new Container(),
								g,
								rect.x + 2,
								y + iconTextGap);
					}//if
					else
					{
						icon.paintIcon(
								new Container(),
								g,
								x - w - iconTextGap,
								y + iconTextGap);
					}//else
					break;
				}
				case BOTTOM_CENTER :
				{

					// The icon starts at the text's horizontal midpoint rather than being centered
					// on it.
					icon.paintIcon(
							new Container(),
							g,
							x + textWidth / 2,
							y + iconTextGap);
					break;
				}
				case BOTTOM_RIGHT :
				{

					icon.paintIcon(
							new Container(),
							g,
							x + textWidth + iconTextGap,
							y + iconTextGap);
					break;
				}
				case RIGHT_CENTER :
				{

					if ((textAlignment == TOP) || (textAlignment == BOTTOM))
					{
						icon.paintIcon(
								new Container(),
								g,
								x + textWidth + iconTextGap,
								y - h);
					}
					else
					{
						icon.paintIcon(
								new Container(),
								g,
								x + textWidth + iconTextGap,
								(rect.height) / 2 - h / 2);
					}//else
					break;
				}
				case RIGHT_TOP :
				{
					icon.paintIcon(
							new Container(),
							g,
							x + textWidth + iconTextGap,
							y - 3 * textHeight / 4 - iconTextGap - h);
					break;
				}
				case TOP_CENTER :
				{
					icon.paintIcon(
							new Container(),
							g,
							x + textWidth / 2,
							y - 3 * textHeight / 4 - iconTextGap - h);
					break;
				}
			}//switch
		}//if
	}//method

	public void doLayout()
	{
	}

	public int getIconWidth()
	{
		return icon.getIconWidth();
	}

	/**
	 * @see #getIconWidth()
	 */
	public void setIconWidth(int iconWidth)
	{
		icon.setIconWidth(iconWidth);
	}

	/**
	 * Rounds to nearest unless d is already at its truncated value, then adds one: 3.6 gives 4,
	 * 3.2 gives 4 and 3.0 gives 4.
	 */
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

	public boolean isNoIcon()
	{

		// Treats a missing icon the same as an icon that reports none, so painting skips it.
		return (icon == null || icon.isNoIcon());

	}

	public void mouseClicked(MouseEvent me)
	{
		super.mouseClicked(me);

		// Only a selected label inside a legend resets the cursor; the parent repaints for every
		// click.
		if (owner instanceof ChartLegend && isSelected())
		{

			me.getComponent().setCursor(Cursor.getDefaultCursor());
		}//if
		me.getComponent().getParent().repaint();
	}

	public void mouseDragged(MouseEvent me)
	{

		// The event source must be a ChartComponentWrapper; it is told its bounds changed before
		// the parent repaints.
		super.mouseDragged(me);
		((ChartComponentWrapper) me.getComponent()).boundsChanged();
		me.getComponent().getParent().repaint();

	}

	/**
	 * Instantiates a ChartLabel with default label properties. 
	 */
	public ChartLabel()
	{
		owner = null;
		labelProperties = new ChartLabelProperties();
	}

	/**
	 * Instantiates a ChartLabel owned by the given component, with default label properties. 
	 */
	public ChartLabel(ChartComponent label)
	{
		owner = label;
		labelProperties = new ChartLabelProperties();
	}

	/**
	 * Instantiates a ChartLabel with caller-specified label properties   
	 */
	public ChartLabel(ChartLabelProperties labelProperties)
	{
		// Constructors taking only properties leave chartText and icon null until init() copies
		// them from the properties.
		this.labelProperties = labelProperties;
	}

	/**
	 * Instantiates a ChartLabel with caller-specified label properties   
	 */
	public ChartLabel(ChartComponent label, ChartLabelProperties labelProperties)
	{
		owner = label;
		this.labelProperties = labelProperties;
	}

	/**
	 * Instantiates a ChartLabel with caller-specified a ChartPlatform and label properties   
	 */
	public ChartLabel(ChartPlatform p, ChartLabelProperties labelProperties)
	{
		platform = p;
		this.labelProperties = labelProperties;
	}

	/**
	 * Instantiates a ChartLabel with the given text and a default icon.  
	 */
	public ChartLabel(String text)
	{
		// The fifth argument is the gap, so TOP passes a gap of 3; labelProperties is left unset
		// here until setProperties(ChartLabelProperties) is called, as ChartLegend.setLabelStyle()
		// does.
		this(new ChartText(text), LEFT, new ChartIcon(), CENTER, TOP);
		owner = null;
	}

	/**
	 * Instantiates a ChartLabel.  
	 */
	public ChartLabel(ChartPlatform p, String text)
	{
		this(new ChartText(text), LEFT, new ChartIcon(), CENTER, TOP);
		platform = p;
		// The platform is both the stored platform and the owner, so mouseReleased() sends
		// property updates for this label.
		owner = platform;
	}

	/**
	 * Instantiates a ChartLabel.  
	 */
	public ChartLabel(ChartLegend l, String text)
	{
		this(new ChartText(text), LEFT, new ChartIcon(), CENTER, TOP);
		owner = l;
	}

	/**
	 * Instantiates a ChartLabel with the given text, icon, alignments and gap.  
	 */
	public ChartLabel(
		ChartText chartText,
		int textAlignment,
		ChartIcon icon,
		int iconAlignment,
		int gap)
	{

		super();
		this.chartText = chartText;
		this.textAlignment = textAlignment;
		this.icon = icon;
		this.iconAlignment = iconAlignment;
		this.iconTextGap = gap;
	}

	public void paint(Graphics2D g)
	{
		{
			Rectangle rect = getCoreArea();

			// Wrapping is set on the text style to the full core width before the icon strip is
			// removed.
			if (labelProperties.getWordWrap())
			{

				chartText.getTextStyle().setWordWrap(
					(float) rect.getBounds().getWidth(),
					true,
					textAlignment);
			}//if

			super.paint(g);

			if (!isNoIcon())
			{
				int w = icon.getIconWidth();
				int h = icon.getIconHeight();

				switch (iconAlignment)
				{
					case LEFT_TOP :
					{
						// The icon strip plus gap is cut off the sides the icon occupies, e.g. a
						// 10 by 8 icon with gap 3 shifts the text area 13 right and 11 down and
						// shrinks it by the same amounts.
						rect.width -= (w + iconTextGap);
						rect.height -= (h + iconTextGap);
						rect.x += (w + iconTextGap);
						rect.y += (h + iconTextGap);
						break;
					}
					case LEFT_CENTER :
					{
						rect.width -= (w + iconTextGap);
						rect.x += (w + iconTextGap);
						break;
					}
					case LEFT_BOTTOM :
					{
						rect.width -= (w + iconTextGap);
						rect.height -= (h + iconTextGap);
						rect.x += (w + iconTextGap);
						break;
					}
					case BOTTOM_CENTER :
					{
						rect.height -= (h + iconTextGap);
						break;
					}
					case BOTTOM_RIGHT :
					{
						rect.width -= (w + iconTextGap);
						rect.height -= (h + iconTextGap);
						break;
					}
					case RIGHT_CENTER :
					{
						rect.width -= (w + iconTextGap);
						break;
					}
					case RIGHT_TOP :
					{
						rect.width -= (w + iconTextGap);
						rect.height -= (h + iconTextGap);
						rect.y += (h + iconTextGap);
						break;
					}
					case TOP_CENTER :
					{
						rect.height -= (h + iconTextGap);
						rect.y += (h + iconTextGap);
						break;

					}
				}//switch
			}//if

			// The cast requires getBounds(g) to return a Rectangle2D.Float, otherwise a
			// ClassCastException is thrown.
			Rectangle2D.Float boundsFloat = (Rectangle2D.Float) chartText.getBounds(g);

			// Leftover space is clamped at 0 so text larger than the area is never shifted
			// backwards.
			float extraWidth = rect.width - boundsFloat.width;
			float extraHeight = rect.height - boundsFloat.height;

			if (extraWidth < 0)
				extraWidth = 0;
			if (extraHeight < 0)
				extraHeight = 0;

			switch (textAlignment)
			{
				case LEFT_TOP :
				{
					rect.x += 2;
					// rect is an int Rectangle, so adding the float half truncates, e.g. extra
					// height 7 moves y by 3.
					rect.y += extraHeight / 2f;
					break;
				}
				case LEFT_CENTER :
				{
					rect.x += extraWidth / 2f;
					rect.y += extraHeight / 2f;
					break;
				}
				case LEFT_BOTTOM :
				{
					// LEFT_BOTTOM equals RIGHT, so right-aligned text moves by the whole spare
					// width.
					rect.x += extraWidth;
					rect.y += extraHeight / 2f;
					break;
				}
				case BOTTOM_CENTER :
				{
					rect.x += extraWidth / 2f;
					// When the icon is taller than the text, the text drops by the difference plus
					// 2.
					if (!isNoIcon() && icon.getIconHeight() > boundsFloat.height)
					{
						rect.y += (int) (icon.getIconHeight() - boundsFloat.height + 2);
					}//if
					break;
				}
				case BOTTOM_RIGHT :
				{
					rect.x += extraWidth / 2f;
					rect.y += extraHeight;
					break;
				}
				default :
					;//do nothing
			}

			// Subtracting the bounds origin puts the text's bounding box, not its drawing origin,
			// at rect.x and rect.y.
			chartText.drawText(
				g,
				rect.x - boundsFloat.x,
				rect.y - boundsFloat.y);

			// The icon is painted after the text using the same origin, so it draws over any
			// overlap.
			paintIcon(
				g,
				(int) (rect.x - boundsFloat.x),
				(int) (rect.y - boundsFloat.y),
				(int) boundsFloat.width,
				(int) boundsFloat.height);

			super.paintBorder(g);



		}

	}//method

	/**
	 * @see #getLocated()
	 */

	public void setLocated(boolean b)
	{
		located = b;
	}

	/**
	 * @see #setIcon(ChartIcon)
	 */
	public ChartIcon getIcon()
	{
		return icon;
	}

	/**
	 * @see #getIcon()
	 */
	public void setIcon(ChartIcon icon)
	{
		this.icon = icon;
	}

	public boolean getLocated()
	{
		return located;
	}

	public void updateSize()
	{
		// Unlike locate(), both the width and the height here are sums of icon size, text size and
		// gap, regardless of alignment.
		int dataWidth =
			ChartLegend.ceil(icon.getIconWidth())
				+ ChartLegend.ceil(chartText.getTextStyle().getBounds().getWidth())
				+ iconTextGap;

		int dataHeight =
			ChartLegend.ceil(icon.getIconHeight())
				+ ChartLegend.ceil(chartText.getTextStyle().getBounds().getHeight())
				+ iconTextGap;

		if (getChartText().getTextStyle().getUnderline() != 0)
		{
			dataHeight *= 1.8F;
		}//if

		setSize(dataWidth, dataHeight);
	}

	public void updateBounds()
	{

	}

	public void setFont(Font newFont)
	{
		if (chartText != null)
			chartText.setFont(newFont);
	}

	public void setChartText(ChartText chartText)
	{
		this.chartText = chartText;
	}

	public ChartText getChartText()
	{
		return chartText;
	}

	public boolean getApplyAll()
	{
		return applyAll;
	}

	public void setProperties()
	{
		// Replaces the text and icon objects outright, so settings made earlier on the old
		// objects, such as icon style or font, are lost.
		setBackground(labelProperties.getBackground());

		chartText = labelProperties.getText();
		textAlignment = labelProperties.getTextAlignment();

		icon = labelProperties.getIcon();
		iconAlignment = labelProperties.getIconAlignment();
		iconTextGap = labelProperties.getIconTextGap();
	}

	public void setApplyAll(boolean b)
	{
		applyAll = b;
	}

	public int getIconHeight()
	{
		return icon.getIconHeight();
	}

	/**
	 * @see #getIconHeight()
	 */
	public void setIconHeight(int i)
	{
		icon.setIconHeight(i);
	}

	public ChartLabelProperties getProperties()
	{
		return labelProperties;
	}

	public void setProperties(ChartLabelProperties p)
	{
		labelProperties = p;
	}

	public void init()
	{
		// Must follow setProperties(ChartLabelProperties), otherwise it reads whatever template
		// the constructor stored.
		setProperties();
	}

	public void createChildren(ChartComponentProperties p)
	{

	}

	public int getIconAlignment()
	{
		return iconAlignment;
	}

	public void setIconAlignment(int i)
	{
		iconAlignment = i;
	}

	public void setForeground(Color fc)
	{
		if (chartText != null)
			chartText.setForeground(fc);
	}

	public void setText(String text)
	{
		// Setters for font, color and text do nothing while chartText is null, but getText() below
		// does not check.
		if (chartText != null)
			chartText.setText(text);
	}

	public String getText()
	{
		return chartText.getText();
	}

}//ChartLabel
