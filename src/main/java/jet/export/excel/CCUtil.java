/*
 * Reads one named property of a report result by choosing, by exact name, the matching getter on
 * the result's template and passing the result back in. Separate readers cover strings, booleans,
 * images, colors and ints; the boolean reader falls back to a generic property lookup, while the
 * others return null or zero for names they do not know. All methods are static synchronized, so
 * calls from any threads run one at a time on the class lock.
 */
package jet.export.excel;

import java.awt.Color;
import java.awt.Image;

import jet.datastream.JRObjectResult;

public class CCUtil {


	/**
	 * Only Group, Format, FontFace and ColumnName are recognised; any other name returns null.
	 */
	public static synchronized String getStringPropertyByName(JRObjectResult ortmp,String propertyName)
	{
		if(propertyName.equals("Group"))
		{
			return ortmp.getTemplate().getGroup(ortmp);
		}

		else if(propertyName.equals("Format"))
		{
			// Format alone is trimmed, so spaces around the template's value are dropped.
			return ortmp.getTemplate().getFormat(ortmp).trim();
		}
		else if(propertyName.equals("FontFace"))
		{
			return ortmp.getTemplate().getFontFace(ortmp);
		}
		else if(propertyName.equals("ColumnName"))
		{
			return ortmp.getTemplate().getColumnName(ortmp);
		}
		else
			return null;
	}

	public static synchronized boolean getBooleanPropertyByName(JRObjectResult ortmp,String propertyName)
	{
		// Names are compared with equals, so case matters: Hasborder matches its branch, while
		// HasBorder would go to the generic lookup at the end.
		boolean b=false;

		if(propertyName.equals("Underlay"))
		{
			b=ortmp.getTemplate().getUnderlay(ortmp);
		}
		else if(propertyName.equals("Invisible"))
			b=ortmp.getTemplate().getInvisible(ortmp);
		else if(propertyName.equals("Bold"))
			b=ortmp.getTemplate().getBold(ortmp);
		else if(propertyName.equals("Italic"))
			b=ortmp.getTemplate().getItalic(ortmp);
		else if(propertyName.equals("StrikeOut"))
			b=ortmp.getTemplate().getStrikeOut(ortmp);
		else if(propertyName.equals("Underline"))
			b=ortmp.getTemplate().getUnderline(ortmp);
		else if(propertyName.equals("Shadow"))
			b=ortmp.getTemplate().getShadow(ortmp);
		else if(propertyName.equals("WordWrap"))
			b=ortmp.getTemplate().getWordWrap(ortmp);
		else if(propertyName.equals("Hasborder"))
			b=ortmp.getTemplate().getHasBorder(ortmp);
		else if(propertyName.equals("ShowBottomLine"))
			b=ortmp.getTemplate().getShowBottomLine(ortmp);
		else if(propertyName.equals("Embedded"))
		{
		// A NullPointerException while reading Embedded, for example from a null template, is
		// answered with true instead of being thrown on.
		try{
			b=ortmp.getTemplate().getEmbedded(ortmp);
		}
		catch(NullPointerException nullex){
			return true;
			}
		}
		else {
			     // Names not listed above read the template's generic property and cast it to
			     // Boolean; a non-Boolean value throws ClassCastException.
			     b=((Boolean)ortmp.getTemplate().getPropertyByName(propertyName).getObject()).booleanValue();
			 }
		return b;


	}

	public static synchronized Image getImagePropertyByName(JRObjectResult ortmp,String propertyName)
	{
		// PictureName is the only image property; every other name returns null.
		if(propertyName.equals("PictureName"))
			return ortmp.getTemplate().getImg(ortmp);

		return null;
	}

	public static synchronized Color getColorPropertyByName(JRObjectResult ortmp,String propertyName)
	{
		// Five color names are mapped; any other name returns null rather than a default color.
		if(propertyName.equals("BorderColor"))
			return ortmp.getTemplate().getBorderColor(ortmp);
		else if(propertyName.equals("Background"))
		{
			return ortmp.getTemplate().getBackground(ortmp);
		}
		else if(propertyName.equals("Foreground"))
			return ortmp.getTemplate().getForeground(ortmp);
		else if(propertyName.equals("LineColor"))
			return ortmp.getTemplate().getLineColor(ortmp);
		else if(propertyName.equals("PatternColor"))
			return ortmp.getTemplate().getPatternColor(ortmp);
		else
			return null;

	}
	public static synchronized Boolean getExportToXLS(JRObjectResult or)
	{
		// Wraps the template's primitive flag in a new Boolean object.
		return new Boolean(or.getTemplate().getExportToXLS(or));
	}

	public static synchronized Object getPropertyByName(JRObjectResult ortmp,String propertyName)
	{
		// Unlike the other readers, this asks the result object itself, not its template, for the
		// property.
		return ortmp.getPropertyByName(propertyName).getObject();
	}

	public static synchronized int getIntPropertyByName(JRObjectResult ortmp,String propertyName)
	{
		// ret stays 0 for unrecognised names, and each matched branch returns at once: Width
		// returns the template's width, while width in lower case returns 0.
		int ret=0;
		if(propertyName.equals("X"))
		{
			ret=ortmp.getTemplate().getX(ortmp);
			return ret;
		}
		else if(propertyName.equals("Y"))
		{
			ret=ortmp.getTemplate().getY(ortmp);
			return ret;
		}
		else if(propertyName.equals("Width"))
		{
			ret=ortmp.getTemplate().getWidth(ortmp);
			return ret;
		}
		else if(propertyName.equals("Height"))
		{
			ret=ortmp.getTemplate().getHeight(ortmp);
			return ret;
		}
		else if(propertyName.equals("Alignment"))
		{
			ret=ortmp.getTemplate().getAlignment(ortmp);
			return ret;
		}
		else if(propertyName.equals("FontSize"))
		{
			ret=ortmp.getTemplate().getFontSize(ortmp);
			return ret;
		}
		else if(propertyName.equals("TopAttachPosX"))
		{
			ret=ortmp.getTemplate().getTopAttachPosX(ortmp);
			return ret;
		}
		else if(propertyName.equals("TopAttachPosY"))
		{
			ret=ortmp.getTemplate().getTopAttachPosY(ortmp);
			return ret;
		}
		else if(propertyName.equals("BottomAttachPosX"))
		{
			ret=ortmp.getTemplate().getBottomAttachPosX(ortmp);
			return ret;
		}
		else if(propertyName.equals("BottomAttachPosY"))
		{
			ret=ortmp.getTemplate().getBottomAttachPosY(ortmp);
			return ret;
		}
		else if(propertyName.equals("BorderWidth"))
		{
			ret=ortmp.getTemplate().getBorderWidth(ortmp);
			return ret;
		}
		else if(propertyName.equals("TopLine"))
		{
			ret=ortmp.getTemplate().getTopLine(ortmp);
			return ret;
		}
		else if(propertyName.equals("LeftLine"))
		{
			ret=ortmp.getTemplate().getLeftLine(ortmp);
			return ret;
		}
		else if(propertyName.equals("BottomLine"))
		{
			ret=ortmp.getTemplate().getBottomLine(ortmp);
			return ret;
		}
		else if(propertyName.equals("RightLine"))
		{
			ret=ortmp.getTemplate().getRightLine(ortmp);
			return ret;
		}
		else if(propertyName.equals("BorderStyle"))
		{
			ret=ortmp.getTemplate().getBorderStyle(ortmp);
			return ret;
		}
		else if(propertyName.equals("LineWidth"))
		{
			ret=ortmp.getTemplate().getLineWidth(ortmp);
			return ret;
		}
		else if(propertyName.equals("LineStyle"))
		{
			ret=ortmp.getTemplate().getLineStyle(ortmp);
			return ret;
		}
		else if(propertyName.equals("CornerFactor"))
		{
			ret=ortmp.getTemplate().getCornerFactor(ortmp);
			return ret;
		}
		// Reached only when no name matched.
		return ret;
	}
}
