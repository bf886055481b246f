/*
 * Reads one named property of a report object result. The name is matched without regard to case
 * and passed to the getter of the same name on the result's template, which is called with the
 * result itself. There is one method per value type: int, boolean, Image, Color and String. An
 * unrecognised name gives that type's default (0, false or null) instead of an error.
 */
package jet.report.rtf;

import java.awt.Color;
import java.awt.Image;

import jet.datastream.JRObjectResult;

public class RTFMacro {
    /**
     * Names are tested in turn through an if-else chain. propertyName must not be null, because
     * equalsIgnoreCase is called on it and would throw a NullPointerException. jro is only
     * dereferenced once a name matches.
     */
    public static int getIntPropertyByName(JRObjectResult jro,String propertyName){
        if(propertyName.equalsIgnoreCase("X"))
            return jro.getTemplate().getX(jro);
        else if(propertyName.equalsIgnoreCase("Y"))
            return jro.getTemplate().getY(jro);
        else if(propertyName.equalsIgnoreCase("Width"))
            return jro.getTemplate().getWidth(jro);
        else if(propertyName.equalsIgnoreCase("Height"))
            return jro.getTemplate().getHeight(jro);
        else if(propertyName.equalsIgnoreCase("Alignment"))
            return jro.getTemplate().getAlignment(jro);
        else if(propertyName.equalsIgnoreCase("FontSize"))
            return jro.getTemplate().getFontSize(jro);
        else if(propertyName.equalsIgnoreCase("TopAttachPosX"))
            return jro.getTemplate().getTopAttachPosX(jro);
        else if(propertyName.equalsIgnoreCase("TopAttachPosY"))
            return jro.getTemplate().getTopAttachPosY(jro);
        else if(propertyName.equalsIgnoreCase("BottomAttachPosX"))
            return jro.getTemplate().getBottomAttachPosX(jro);
        else if(propertyName.equalsIgnoreCase("BottomAttachPosY"))
            return jro.getTemplate().getBottomAttachPosY(jro);
        else if(propertyName.equalsIgnoreCase("BorderWidth"))
            return jro.getTemplate().getBorderWidth(jro);
        else if(propertyName.equalsIgnoreCase("TopLine"))
            return jro.getTemplate().getTopLine(jro);
        else if(propertyName.equalsIgnoreCase("LeftLine"))
            return jro.getTemplate().getLeftLine(jro);
        else if(propertyName.equalsIgnoreCase("BottomLine"))
            return jro.getTemplate().getBottomLine(jro);
        else if(propertyName.equalsIgnoreCase("RightLine"))
            return jro.getTemplate().getRightLine(jro);
        else if(propertyName.equalsIgnoreCase("BorderStyle"))
            return jro.getTemplate().getBorderStyle(jro);
        else if(propertyName.equalsIgnoreCase("LineWidth"))
            return jro.getTemplate().getLineWidth(jro);
        else if(propertyName.equalsIgnoreCase("LineStyle"))
            return jro.getTemplate().getLineStyle(jro);
        else if(propertyName.equalsIgnoreCase("CornerFactor"))
            return jro.getTemplate().getCornerFactor(jro);
        else if(propertyName.equalsIgnoreCase("StartAngle"))
            return jro.getTemplate().getStartAngle(jro);
        else if(propertyName.equalsIgnoreCase("ArcAngle"))
            return jro.getTemplate().getArcAngle(jro);
        else if(propertyName.equalsIgnoreCase("FieldType"))
            return jro.getTemplate().getFieldType(jro);

                
        // Reached for any unlisted name, such as "Text". Since 0 is also a valid value for X or
        // Alignment, a 0 result cannot show whether the name was known.
        return 0;
    }

    
    /**
     * Uses the same dispatch for on/off flags. "Invisible" is also the only name that
     * getSpecBooleanPropertyByName answers.
     */
    public static boolean getBooleanPropertyByName(JRObjectResult jro,String propertyName){
        if(propertyName.equalsIgnoreCase("Invisible"))
            return jro.getTemplate().getInvisible(jro);
        else if(propertyName.equalsIgnoreCase("Bold"))
            return jro.getTemplate().getBold(jro);
        else if(propertyName.equalsIgnoreCase("Italic"))
            return jro.getTemplate().getItalic(jro);
        else if(propertyName.equalsIgnoreCase("StrikeOut"))
            return jro.getTemplate().getStrikeOut(jro);
        else if(propertyName.equalsIgnoreCase("Underline"))
            return jro.getTemplate().getUnderline(jro);
        else if(propertyName.equalsIgnoreCase("Shadow"))
            return jro.getTemplate().getShadow(jro);
     
        else if(propertyName.equalsIgnoreCase("WordWrap"))
            return jro.getTemplate().getWordWrap(jro);
        else if(propertyName.equalsIgnoreCase("HasBorder"))
            return jro.getTemplate().getHasBorder(jro);
        else if(propertyName.equalsIgnoreCase("Embedded"))
            return jro.getTemplate().getEmbedded(jro);

                
        // An unknown name reads as false, which looks the same as a flag that is off.
        return false;
    }
    
    /**
     * Only "PictureName" is mapped, and it returns the template's getImg value. Every other name
     * gives null.
     */
    public static Image getImagePropertyByName(JRObjectResult jro,String propertyName){
        if(propertyName.equalsIgnoreCase("PictureName"))
            return jro.getTemplate().getImg(jro);
        return null;
    }
    
    /**
     * Four colour names are mapped: BorderColor, Background, Foreground and LineColor. Any other
     * name gives null.
     */
    public static Color getColorPropertyByName(JRObjectResult jro,String propertyName){
        if(propertyName.equalsIgnoreCase("BorderColor"))
            return jro.getTemplate().getBorderColor(jro);
        else if(propertyName.equalsIgnoreCase("Background"))
            return jro.getTemplate().getBackground(jro);
        else if(propertyName.equalsIgnoreCase("Foreground"))
            return jro.getTemplate().getForeground(jro);
        else if(propertyName.equalsIgnoreCase("LineColor"))
            return jro.getTemplate().getLineColor(jro);
                
        return null;
    }
    
    
    /**
     * A narrower boolean lookup that answers only "Invisible". Every other name, including "Bold",
     * gives false here, even though getBooleanPropertyByName would read it.
     */
    public static boolean getSpecBooleanPropertyByName(JRObjectResult jro,String propertyName){
        if(propertyName.equalsIgnoreCase("Invisible"))
            return jro.getTemplate().getInvisible(jro);
           
        return false;
    }
    
    /**
     * A string lookup for Format, FontFace, ColumnName and Group. Unknown names give null, so a
     * caller that concatenates or compares the result must allow for null.
     */
    public static String getStringPropertyByName(JRObjectResult jro,String propertyName){
        if(propertyName.equalsIgnoreCase("Format"))
            return jro.getTemplate().getFormat(jro);
        else if(propertyName.equalsIgnoreCase("FontFace"))
            return jro.getTemplate().getFontFace(jro);
        else if(propertyName.equalsIgnoreCase("ColumnName"))
            return jro.getTemplate().getColumnName(jro);
        else if(propertyName.equalsIgnoreCase("Group"))
            return jro.getTemplate().getGroup(jro);
         	       
        return null;
    }
    
}
