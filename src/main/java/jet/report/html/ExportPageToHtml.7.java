package jet.report.html;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;
import jet.util.TextBreaker;

/**
 * Exports a report page to HTML, writing label parameters and back links.
 */
public class ExportPageToHtml extends ExportToHtml0 {

int pageIndex2;
int HTMLEncode;
String imagePrefix;
String baseUrl; 

DSPage add; 
private String addImage;  // file name prefix before the first '_'

/**
 * Builds one <param name="LabelN"> whose value packs every label property as '^'-terminated
 * fields. The reader splits them by position, so field order and count must stay in step with it.
 * Each fallback branch writes placeholder fields in place of the ones it could not read.
 */
void writeLabelParam(StringBuffer buf, int indent, int labelNo,PropertySetable prop){
	indent(buf, indent);
	buf.append( "<param name=\"Label").append(labelNo).append("\" value=\"");
	JRObjectResult info = (JRObjectResult)prop;
	// Position and size go out in pixels, in the order x, y, width, height.
	buf.append(Unit.convertUnitToPixel(info.getTemplate().getX(info))).append('^').append(Unit.convertUnitToPixel(info.getTemplate().getY(info))).append('^');
	buf.append(Unit.convertUnitToPixel(info.getTemplate().getWidth(info))).append('^').append(Unit.convertUnitToPixel(info.getTemplate().getHeight(info))).append('^');
	// BorderStyle and PenThickness are read outside any try, so a failure there leaves the method.
	buf.append(((Number)prop.getPropertyByName("BorderStyle").getObject()).intValue()).append('^');
			
	try{
		// If a margin cannot be read, four zeros are written in place of the margins.
		buf.append(((Number)prop.getPropertyByName("Left").getObject()).intValue()/100.0f).append('^');
		buf.append(((Number)prop.getPropertyByName("Right").getObject()).intValue()/100.0f).append('^');
		buf.append(((Number)prop.getPropertyByName("Top").getObject()).intValue()/100.0f).append('^');
		buf.append(((Number)prop.getPropertyByName("Bottom").getObject()).intValue()/100.0f).append('^');
	}catch(Exception exe){
		buf.append("0^0^0^0^");
	}
		
	buf.append(Unit.convertUnitToPixel((((Number)prop.getPropertyByName("PenThickness").getObject()).intValue()))).append('^');
	try{
		buf.append(((Number)prop.getPropertyByName("PenStyle").getObject()).intValue()).append('^');

		appendColor(buf, (Color)prop.getPropertyByName("PenColor").getObject());
		// Transparencies are percents sent as fractions, so 50 becomes 0.5.
		buf.append(((Number)prop.getPropertyByName("BorderTransparency").getObject()).intValue()/100.0f).append('^');
		buf.append(((Number)prop.getPropertyByName("EndCaps").getObject()).intValue()).append('^');
		buf.append(((Number)prop.getPropertyByName("LineJoint").getObject()).intValue()).append('^');
		buf.append(((Boolean)prop.getPropertyByName("Outline").getObject()).booleanValue()).append('^');
		buf.append(((Boolean)prop.getPropertyByName("VariabledDash").getObject()).booleanValue()).append('^');
	}catch(Exception exe) {
		buf.append("0^"); // pen style
		appendColor(buf, Color.black);
		buf.append("0^");  // border transparency
		buf.append("0^0^"); // caps and joint
		buf.append("false^false^"); // outline vdash
	}
	
	int patternId=1;
	float alpha=0.0f;		
	try{
		alpha = ((Number)prop.getPropertyByName("BackgroundTransparency").getObject()).intValue()/100.0f;
		buf.append(alpha).append('^');
		patternId = ((Number)prop.getPropertyByName("FillPattern").getObject()).intValue();
		buf.append(patternId).append('^');
	}catch(Exception exe1) { // fill pattern not available
		// The pattern keeps its solid default, so the switch still writes BackgroundColor.
		buf.append("1^");
	}
		
	// Patterns other than 1 to 3 add no fill fields.
	switch(patternId){
		case 1: // solid
			appendColor(buf, (Color)prop.getPropertyByName("BackgroundColor").getObject());
		    break;
		case 2: // texture
			buf.append(((Number)prop.getPropertyByName("TextureStyle").getObject()).intValue()).append('^');
			appendColor(buf, (Color)prop.getPropertyByName("TextureForeColor").getObject());
			appendColor(buf, (Color)prop.getPropertyByName("TextureBackColor").getObject());
			break;
		case 3: // gradient
			buf.append(((Number)prop.getPropertyByName("GradientStyle").getObject()).intValue()).append('^');
			appendColor(buf, (Color)prop.getPropertyByName("GradientStartColor").getObject());
			appendColor(buf, (Color)prop.getPropertyByName("GradientEndColor").getObject());
				
			buf.append(((Number)prop.getPropertyByName("GradientStartX").getObject()).intValue()/100.0f).append('^');
			// The percent becomes a fraction and Y is flipped, so GradientStartY 25 is sent as
			// 0.75.
			buf.append(1.0f - ((Number)prop.getPropertyByName("GradientStartY").getObject()).intValue()/100.0f).append('^');
			buf.append(((Number)prop.getPropertyByName("GradientEndX").getObject()).intValue()/100.0f).append('^');
			buf.append(1.0f - ((Number)prop.getPropertyByName("GradientEndY").getObject()).intValue()/100.0f).append('^');
			break;
	}
	
	int iconPatternId=0;	
	try{
		buf.append(((Number)prop.getPropertyByName("IconStyle").getObject()).intValue()).append('^'); //icon style
		
		buf.append(((Number)prop.getPropertyByName("IconWidth").getObject()).intValue()).append('^');
		buf.append(((Number)prop.getPropertyByName("IconHeight").getObject()).intValue()).append('^');
		
		buf.append(((Number)prop.getPropertyByName("IconPenStyle").getObject()).intValue()).append('^');
		appendColor(buf, (Color)prop.getPropertyByName("IconPenColor").getObject());
		buf.append(((Number)prop.getPropertyByName("IconBorderTransparency").getObject()).intValue()/100.0f).append('^');
		buf.append(Unit.convertUnitToPixel((((Number)prop.getPropertyByName("IconPenThickness").getObject()).intValue()))).append('^');
		buf.append(((Number)prop.getPropertyByName("IconEndCaps").getObject()).intValue()).append('^');
		buf.append(((Number)prop.getPropertyByName("IconLineJoint").getObject()).intValue()).append('^');
		buf.append(((Boolean)prop.getPropertyByName("IconOutline").getObject()).booleanValue()).append('^');
		buf.append(((Boolean)prop.getPropertyByName("IconVariabledDash").getObject()).booleanValue()).append('^');
			
		buf.append(((Number)prop.getPropertyByName("IconBackgroundTransparency").getObject()).intValue()/100.0f).append("^");
				
		iconPatternId = ((Number)prop.getPropertyByName("IconFillPattern").getObject()).intValue();
		buf.append(iconPatternId).append('^');
	}
	catch(Exception exe){
		// Forcing the pattern to solid makes the switch below read IconBackgroundColor next.
		iconPatternId=1;  
		buf.append("0^10^10^0^"); // style 
		appendColor(buf, Color.black);
		buf.append("0^0.01^0^0^false^false^");//transparency above	
	}

		
	switch(iconPatternId){
		case 1: // solid
			// No try covers this read, so a failure here leaves the method with the buffer half
			// written.
			appendColor(buf, (Color)prop.getPropertyByName("IconBackgroundColor").getObject());
		break;	
		case 2: // texture
			try{
				buf.append(((Number)prop.getPropertyByName("IconTextureStyle").getObject()).intValue()).append('^');
				appendColor(buf, (Color)prop.getPropertyByName("IconTextureForeColor").getObject());
				appendColor(buf, (Color)prop.getPropertyByName("IconTextureBackColor").getObject());
			}						
			catch(Exception exe){
				buf.append("0").append('^');
				appendColor(buf, Color.black);
				appendColor(buf, Color.white);
			}
			break;
		case 3: // gradient
			try{
				buf.append(((Number)prop.getPropertyByName("IconGradientStyle").getObject()).intValue()).append('^');
				appendColor(buf, (Color)prop.getPropertyByName("IconGradientStartColor").getObject());
				appendColor(buf, (Color)prop.getPropertyByName("IconGradientEndColor").getObject());
				
				buf.append(((Number)prop.getPropertyByName("IconGradientStartX").getObject()).intValue()/100.0f).append('^');
				buf.append(1.0f - ((Number)prop.getPropertyByName("IconGradientStartY").getObject()).intValue()/100.0f).append('^');
				buf.append(((Number)prop.getPropertyByName("IconGradientEndX").getObject()).intValue()/100.0f).append('^');
				buf.append(1.0f - ((Number)prop.getPropertyByName("IconGradientEndY").getObject()).intValue()/100.0f).append('^');
			  }catch(Exception exe2){
					buf.append("0").append('^');
					appendColor(buf, Color.blue);
					appendColor(buf, Color.red);
					buf.append("0^0^0^0^");
			  }
			break;
	}
			
	buf.append(escapeAttribute((String)prop.getPropertyByName("FontFace").getObject())).append('^');
	buf.append(((Number)prop.getPropertyByName("FontStyle").getObject()).intValue()).append('^');		
	buf.append(Unit.convertUnitToPixel(((Number)prop.getPropertyByName("FontSize").getObject()).intValue())).append('^');
			
	try {
		buf.append(((Number)prop.getPropertyByName("FontUnderline").getObject()).intValue()).append('^');
		buf.append(((Number)prop.getPropertyByName("FontStrikeThrough").getObject()).intValue()).append('^');		
		buf.append(((Number)prop.getPropertyByName("FontShearing").getObject()).intValue()/100.0f).append('^');		
		// Degrees become radians: 90 is sent as about 1.5708.
		buf.append(((Number)prop.getPropertyByName("FontRotation").getObject()).doubleValue() * Math.PI / 180).append('^');			
	
		buf.append(((Number)prop.getPropertyByName("FontSpecialEffect1").getObject()).intValue()).append('^');
		buf.append(((Number)prop.getPropertyByName("FontSpecialEffect2").getObject()).intValue()).append('^');
	
		buf.append(((Number)prop.getPropertyByName("FontPenStyle").getObject()).intValue()).append('^');
		appendColor(buf, (Color)prop.getPropertyByName("FontPenColor").getObject());
		buf.append(((Number)prop.getPropertyByName("FontPenTransparency").getObject()).intValue()/100.0f).append('^');
		buf.append(((Number)prop.getPropertyByName("FontPenEndCaps").getObject()).intValue()).append('^');
		buf.append(((Number)prop.getPropertyByName("FontPenLineJoint").getObject()).intValue()).append('^');
		buf.append(((Boolean)prop.getPropertyByName("FontPenOutline").getObject()).booleanValue()).append('^');
		buf.append(((Boolean)prop.getPropertyByName("FontPenVariabledDash").getObject()).booleanValue()).append('^');  
	}catch(Exception exe) { 
		// Seven zeros stand for underline, strike-through, shearing, rotation, the two special
		// effects and pen style. With the color and the five fields after it, this matches what
		// the try writes.
		buf.append("0^0^0^0^0^0^0^"); // underline - pen style
		appendColor(buf, Color.black);
		buf.append("0^0^0^false^false^"); // pen transparency - variable dash
	}
		      
	float alphaf=0.0f;
	int fillPattern=1; //solid
	try { 	
		buf.append(((Number)prop.getPropertyByName("FontTransparency").getObject()).intValue()/100.0f).append("^");	
		fillPattern = ((Number)prop.getPropertyByName("FontFillPattern").getObject()).intValue();
	   }catch(Exception exe5){
	   }
		// Written outside the try, so the pattern field is present even when FontTransparency or
		// FontFillPattern could not be read. The pattern then stays solid.
		buf.append(fillPattern).append('^');
  
		switch(fillPattern){
			case 1: //solid
				appendColor(buf, (Color)prop.getPropertyByName("FontColor").getObject());		
				break;
	
			case 2:
				buf.append(((Number)prop.getPropertyByName("FontTextureStyle").getObject()).intValue()).append('^');
				appendColor(buf, (Color)prop.getPropertyByName("FontTextureForeColor").getObject());
				appendColor(buf, (Color)prop.getPropertyByName("FontTextureBackColor").getObject());
				break;
	
			case 3:
				buf.append(((Number)prop.getPropertyByName("FontGradientStyle").getObject()).intValue()).append('^');
				appendColor(buf, (Color)prop.getPropertyByName("FontGradientStartColor").getObject());
				appendColor(buf, (Color)prop.getPropertyByName("FontGradientEndColor").getObject());
	
				buf.append(((Number)prop.getPropertyByName("FontGradientStartX").getObject()).intValue()/100.0f).append('^');
				buf.append(1.0f - ((Number)prop.getPropertyByName("FontGradientStartY").getObject()).intValue()/100.0f).append('^');				
				buf.append(((Number)prop.getPropertyByName("FontGradientEndX").getObject()).intValue()/100.0f).append('^');
				buf.append(1.0f - ((Number)prop.getPropertyByName("FontGradientEndY").getObject()).intValue()/100.0f).append('^');  				
				break;
			}

	String text = (String)prop.getPropertyByName("Text").getObject();
	// Null or blank text is sent as the literal NaN, so the field is never empty.
	if (text == null || text.trim().length() == 0) {
		buf.append("NaN").append('^');
	}
	else{
		buf.append(escapeAttribute(text)).append('^');
	}
			
	// text layout from here
	try{  
		buf.append(((Number)prop.getPropertyByName("IconAlignment").getObject()).intValue()).append('^');
		buf.append(((Number)prop.getPropertyByName("TextAlignment").getObject()).intValue()).append('^');
		buf.append(((Number)prop.getPropertyByName("IconTextGap").getObject()).intValue()).append('^');
	}
	catch(Exception exe){
		// Defaults are icon alignment 1, text alignment 0 and gap 3.
		buf.append("1^0^3^");
	}
	
	// wordwrap from here
	buf.append(((Boolean)prop.getPropertyByName("WordWrap").getObject()).booleanValue()).append('^');
		  	
	// Closes the quoted value and the param tag. The last field still ends with '^'.
	buf.append("\">"); 
}

/**
 * Makes text fit inside a double-quoted attribute by escaping &, ", ', < and >. Null is returned
 * as null. Each input character is handled once, so an '&' produced here is never escaped again.
 */
private static String escapeAttribute(String s) {
	if (s == null)
		return null;
	StringBuffer out = new StringBuffer(s.length() + 16);
	for (int i = 0; i < s.length(); i++) {
		char ch = s.charAt(i);
		switch (ch) {
			case '&': out.append("&amp;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			default: out.append(ch);
		}
	}
	return out.toString();
}
	

void writeBackLink(String path,boolean top){
	StringBuffer buf = new StringBuffer(512);
	String preHtmlFile = null;
	if(!useStylesheet){
			// path must contain '_', otherwise indexOf gives -1 and substring throws. The prefix
			// is cached on the first call and reused afterwards.
			if(this.addImage == null)
				this.addImage = path.substring(0, path.indexOf("_"));
				// Runs on every call, not only when the prefix is first cached, because the if
				// above governs just the next line. For path "report_3" and HTMLEncode 2, the
				// prefix is "report" and the anchor "report_2".
				preHtmlFile = addImage + "_"
							+ String.valueOf(this.HTMLEncode);
		  String contentsName =addImage ;
		// top picks id index1, and the other link gets index3.
		buf.append("\n<div id=index").append( top ? '1' : '3').append('>');
		buf.append("\n\t<a href=\"");
		// Links to prefix plus extension, at the anchor prefix_HTMLEncode.
		buf.append(contentsName).append(extension).append("#").append(preHtmlFile);
		buf.append("\">").append(BACK).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
	}else{
		buf.append("\n<div id=index").append(top ? '1' : '3').append('>').append("\n\t<a href=\"");
		// With a non-empty base URL, the link is that URL followed by the column count. Otherwise
		// it points to prefix_HTMLEncode plus extension.
		if(baseUrl != null && baseUrl.length()> 0)
			buf.append(baseUrl).append(columnCount);
		else{
			if(this.addImage == null)
				this.addImage = path.substring(0, path.indexOf("_"));
				preHtmlFile = addImage + "_"
							+ this.HTMLEncode;
			buf.append(preHtmlFile).append(extension);
		}
		buf.append("\">").append(BACK).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
	}
	buf.append("\n</div>\n");
	if(buf.length() > 0)
		htmlWriter.print(buf.toString());
}

// pads the text with blanks until it fills the given width, unless it is blank or has no inner space
String add(String text,Font font,int leftAdd,int rightAdd,boolean c)
{
	boolean blank = true;
	char[] temp = (char[])text.toCharArray();
	// Empty text, or text of only spaces and newlines, counts as blank and is returned unchanged.
	for(int i = 0; blank && i < temp.length; i++)
		blank &= (temp[i] == ' ' || temp[i] == '\n');
	if(!blank)
	{
		int start = text.length(),pos = text.indexOf(' ');
		// If c is set, or the first space is at the start or is the last character, the text is
		// returned unpadded.
		if(c || pos <= 0 || pos >= start - 1)
			return text;
		int blw = (int)TextBreaker.stringWidth(" ", font, font.getSize(), false);
		int stringWiddth = (int)TextBreaker.stringWidth(text, font, font.getSize(), false);
		// Stops once the text is within one blank's width of rightAdd. Each pass asks for as many
		// blanks as fit in the gap: rightAdd 200, width 170 and a 5-pixel blank ask for 6.
		while(stringWiddth < rightAdd - blw)
		{
			text = Painter.adjustJustifyString(text, ((rightAdd - stringWiddth) / blw));
			stringWiddth = (int)TextBreaker.stringWidth(text, font, font.getSize(), false);
		}
	}
	return text;
}

}
