package jet.report.html;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.util.ImageTools;
import jet.util.Propertiable;
import jet.util.TextBreaker;

public class ExportECSSPageToHtml extends ExportToHtml0 {
	int currentTop;
	int shadowWidth;
	int indentLevel;

	String imagePrefix;
	String drilldownValuePrefix;
	private String imageName;
	// group values of the current section path, separated by the \u0007 character
	String currentGroupPath = "";
	int currentGroupLevel = 0;

	//Writes the CSS rule of the index bar
	void writeIndexStyle(Rectangle mediaWinBounds) {
		StringBuffer strBuf = new StringBuffer(512);
		if (separateRows) {
			int w = convertUnitToPixel(mediaWinBounds.width);
			convertUnitToPixel(mediaWinBounds.height);
			int iw = convertUnitToPixel(INDEXHEIGHT); //constant height

			strBuf.append("#").append("index").append("1").append("{"
					+ "\n\tposition:absolute;"
					+ "\n\tleft:0px;"
					+ "\n\twidth:").append(w)
			.append("px;\n\theight:").append(iw)
			.append("px;\n\ttext-align:").append("center")
			.append(";");

			if (!separateColumns)
				strBuf.append("\n\tborder-width:").append(useStylesheet?"0px":"1px").append(" 0px 1px 0px").append(";\n\tborder-style:solid;");
			strBuf.append("\n}");

			cssWriter.print(strBuf.toString());
		}
	}

	//Writes the text of a field line as an absolutely positioned DIV,
	//placed inside the field's box according to its alignment.
	void writeFieldText(int depth, StringBuffer strBuf, String textTmp, int offTop, Font curFont, DSField el, boolean aligned, Rectangle bBox) {
		int ln = 1, top = el.getEndLine() < el.getStartLine() || el.getEndLine()<0?0:ln + (el.getEndLine() - el.getStartLine());

		indent(strBuf, depth + 1); //depth is that of container
		DSTemplatible tempField=el .getTemplate();
		int testAlign=tempField.getAlignment(el);
		boolean transWhileToHtml=tempField.getTransWhileToHtml(el);


		if (!transWhileToHtml) {
			strBuf.append(textTmp);
			return;
		}


		strBuf.append("<div style= ");
		strBuf.append("\"position:absolute");

		int bBoxwidth=Unit.convertUnitToPixel(bBox.width,resolution);
		int bBoxheight=Unit.convertUnitToPixel(bBox.height,resolution);
		textTmp=Painter.adjustString(textTmp);
		int textWidth= (int)TextBreaker.stringWidth(textTmp, curFont, curFont.getSize(),false);
		int textHeight= TextBreaker.stringHeight(textTmp, curFont,false);

		if (testAlign>12||testAlign<0)
			testAlign=4;
		if(testAlign<10){
			int alignH=testAlign%3;
			int alignV=(testAlign-1)/3;

			switch (alignH){
			case 0:
				strBuf.append("; left:").append(bBoxwidth-textWidth).append("px");
				break;
			case 2:
				strBuf.append("; left:").append(bBoxwidth/2-textWidth/2).append("px");
				break;
			default:
				strBuf.append("; left:0px");
			}

			switch (alignV){
			case 0:
				strBuf.append("; top:").append(textHeight*offTop).append("px");
				break;
			case 2:
				strBuf.append("; top:").append(bBoxheight-(textHeight*(top-offTop))).append("px");
				break;
			default:
				int textTop=(bBoxheight-(textHeight*top))/2;
				strBuf.append("; top:").append(textTop+textHeight*offTop).append("px");
			}

			strBuf.append("; line-height:").append(textHeight).append("px;\">");
			textTmp.trim();
		}
		else
		{

			switch ( testAlign){
			case 10:
				strBuf.append("; top:").append(textHeight*offTop).append("px");
				break;
			case 12:
				strBuf.append("; top:").append(bBoxheight-(textHeight*(top-offTop))).append("px");

				break;
			default:
				int textTop=(bBoxheight-(textHeight*(top)))/2;
				strBuf.append("; top:").append(textTop+textHeight*offTop).append("px");

			}
			strBuf.append("; line-height:").append(textHeight).append("px;\">");
			textTmp= justifyText(textTmp, curFont, testAlign, bBoxwidth, aligned);
		}
		if (textTmp.length() > 0) {
			if (transWhileToHtml) {
				textTmp = replaceChar(
						replaceChar(
								replaceChar(
										replaceChar(textTmp, '&', "&amp;")
										,'<', "&lt;")
										,'>', "&gt;")
										,' ', "&nbsp;");
			}
			strBuf.append(textTmp);
		}
		writeDivEnd(strBuf, depth);

	}

	//Writes a single line of field text without justification
	void writeFieldLine(int depth, StringBuffer strBuf, String text, Font curFont, DSField el, Rectangle bBox) {
		writeFieldText(depth, strBuf, text, 0, curFont, el, true,bBox);
	}

	/**
	 * Widens the spaces of a text that is not aligned until it fills the given width.
	 * Texts made only of blanks are returned as they are.
	 */
	String justifyText( String textTmp, Font curFont,int testAlign, int bBoxwidth, boolean aligned) {
		char[] testChars=textTmp.toCharArray() ;
		boolean isSpace=true;
		int i=0;
		while(isSpace&&i<testChars.length){
			isSpace &=(testChars[i]==' '||testChars[i]=='\n');
			i++;
		}
		if (isSpace)
			return textTmp;
		int strLen=textTmp.length();
		int FirstSp=textTmp.indexOf(' ');

		if (!aligned&& FirstSp>0&&FirstSp<strLen-1)//if not aligned
		{
			int spaceLength = (int)TextBreaker.stringWidth(" ", curFont, curFont.getSize(),false);
			int strWidth = (int)TextBreaker.stringWidth(textTmp, curFont, curFont.getSize(),false);
			while ((strWidth=(int)TextBreaker.stringWidth(textTmp, curFont,curFont.getSize(),false))<(bBoxwidth-spaceLength))
					textTmp=Painter.adjustJustifyString(textTmp, (bBoxwidth -strWidth)/spaceLength);
		}
		return textTmp;
	}


	//Appends the text after indenting it one level deeper than the container
	void appendIndentedText(int depth, StringBuffer lineBuf, String text, Font curFont, int offTop, int offCenter, boolean nextPage) {
		if (text.length() > 0) {
			indent(lineBuf, depth + 1);
			lineBuf.append(text);
		}
	}

	//Writes a line or box shape
	void writeShape(DSShape su, int depth) {
		int suType = su.getObjectType();
		if (suType == 22 || suType == 23) {
			boolean isHor = true;
			Rectangle suBounds = getShapeBounds(su);
			if (suBounds == null) return;
			Offset off = new Offset(0, 0);

			int suboff = convertUnitToPixel(suBounds.x + off.dx);
			int subounds = convertUnitToPixel(suBounds.y + off.dy);
			int suBoundsw = convertUnitToPixel(suBounds.width);
			int suboundsh = convertUnitToPixel(suBounds.height);
			String whStr = (su.getTopAttachIndex() == su.getBottomAttachIndex() )
					?"":(Integer.toString(suBounds.width)+'x'+suBounds.height);

			Hashtable shapeProps=(su.getTemplate()).getProperties();
			String shColor = getExternalCssClass((JRObjectResult) su);
			Vector<String> nonAppliedShapeProps = null;
			if (suType == 22) { //line
				isHor=(su.getTemplate().getTopAttachPosX(su)!=su.getTemplate().getBottomAttachPosX(su))? false :true ;
				if (shColor == null|| shColor.equals(""))
					shColor =  "line" + suBounds.width + 'x' + suBounds.height
						+ whStr + su.getTemplateIndex() + styleSuffix();
				nonAppliedShapeProps = (Vector)styleNames.get(shColor);
				if (nonAppliedShapeProps == null) {
					nonAppliedShapeProps = new Vector<String>();
					StringBuffer recStrBuf = new StringBuffer(128);
					recStrBuf
					.append("\n#").append(shColor).append('{').append(
							"\n\tfont-size:1px;" + "\n\tborder-width:");

					if (isHor) {
						recStrBuf.append(suBoundsw )
						.append("px 0px 0px ").append(suBoundsw )
						.append("px;" + "\n\tfont-size:0px;");
					} else {
						recStrBuf.append(suboundsh ).append("px 0px 0px 0px;");
					}
					if(!su.getTemplate().getLineColorChBy())
						appendColorStyle(recStrBuf, "\n\t", "border-color", su.getTemplate().getLineColor(su));
					else
						nonAppliedShapeProps.addElement("LineColor");
					if(!su.getTemplate().getLineStyleChBy()){
						recStrBuf.append("\n\t").append("border-style").append(':').append(ExportToHtml0.borderStyle[su.getTemplate().getLineStyle(su)]).append(';');
					}
					else
						nonAppliedShapeProps.addElement("LineStyle");

					recStrBuf.append("\n}");
					cssWriter.print(recStrBuf.toString());
					styleNames.put(shColor, nonAppliedShapeProps);
				}
			} else {            //box
				if (shColor == null|| shColor.equals(""))
					shColor = "box" + suBounds.width + 'x' + suBounds.height
						+ whStr + su.getTemplateIndex() + styleSuffix();
				nonAppliedShapeProps = (Vector)styleNames.get(shColor);
				if (nonAppliedShapeProps == null) {
					nonAppliedShapeProps = new Vector<String>();
					StringBuffer recStrBuf = new StringBuffer(128);
					recStrBuf
					.append("\n#").append(shColor).append('{')
						  .append("\n\tfont-size:0px;") ;
					if(su.getTemplate().getBackground(su) != null){
						addImage(recStrBuf, nonAppliedShapeProps, shapeProps);
					}
					if(!su.getTemplate().getBorderColorChBy())
						appendColorStyle(recStrBuf, "\n\t", "border-color", su.getTemplate().getBorderColor(su));
					else
						nonAppliedShapeProps.addElement("BorderColor");
					if(!su.getTemplate().getBorderStyleChBy()){
						recStrBuf.append("\n\t").append("border-style").append(':').append(ExportToHtml0.borderStyle[su.getTemplate().getBorderStyle(su)]).append(';');
					}
					else
						nonAppliedShapeProps.addElement("BorderStyle");
					if(!su.getTemplate().getBorderWidthChBy()){
						if(!su.getTemplate().getBorderStyleChBy()&&su.getTemplate().getBorderStyle(su)!=0)
							recStrBuf.append("\n\t").append("border-width").append(':').append(convertUnitToPixel(su.getTemplate().getBorderWidth(su))).append("px;");
					}
					else
						nonAppliedShapeProps.addElement("BorderWidth");

					recStrBuf.append("\n}");
					cssWriter.print(recStrBuf.toString());
					styleNames.put(shColor, nonAppliedShapeProps);
				}

			}
			if(suType==22 &&!isHor){
					suboff++;
					subounds++;
			}
			StringBuffer recStrBuf = new StringBuffer(128);
			indent(recStrBuf, depth);
			recStrBuf.append("<div id=").append(shColor).append(" style=\"overflow:hidden;"
					+ "position:absolute; left:").append(suboff).append("px; top:")
			.append(subounds).append("px;")
			.append(" width:").append(suBoundsw).append("px; height:")
			.append(suboundsh).append("px; "
					+ "margin:0px 0px 0px 0px; padding:0px 0px 0px 0px;");
			style( recStrBuf, su, nonAppliedShapeProps);
			recStrBuf.append("\">");
			writeDivEnd(recStrBuf, depth);
			htmlWriter.print(recStrBuf.toString());
		}
	}

	//Writes a picture
	void writePicture(DSPicture pic, int depth, int sectIndex) throws IOException {
		String picFileName = null;
		Offset off = ((Offset)tableStack.peek());
		int picLeft = pic.getX() + off.dx;
		int picTop = getYOffset(pic, sectIndex) + off.dy;
		int picWidth = pic.getWidth();
		int picHeight = pic.getHeight();
		int orgPicLeft = picLeft;
		int orgPicTop = picTop;
		int orgPicWidth = picWidth;
		int orgPicHeight = picHeight;
		Hashtable shapeProps=(pic.getTemplate()).getProperties();
		Propertiable[] borderLine = new Propertiable[4];
		int[] borderLindType = new int[4];
       	for(int i=0;i<4;i++){
    		if (ExportToHtml0.BORDERLINENAME[i].equals("TopLine")){
    			borderLindType[i] = ((DSPicture)pic).getTemplate().getTopLine((DSPicture)pic);
    		}
    		else if (ExportToHtml0.BORDERLINENAME[i].equals("LeftLine")){
    			borderLindType[i] = ((DSPicture)pic).getTemplate().getLeftLine((DSPicture)pic);
    		}
    		else if (ExportToHtml0.BORDERLINENAME[i].equals("BottomLine")){
    			borderLindType[i] = ((DSPicture)pic).getTemplate().getBottomLine((DSPicture)pic);
    		}
    		else if (ExportToHtml0.BORDERLINENAME[i].equals("RightLine")){
    			borderLindType[i] = ((DSPicture)pic).getTemplate().getRightLine((DSPicture)pic);
    		}
    	}
		int borderWidth = pic.getTemplate().getBorderWidth(pic);
		boolean shadow = pic.getTemplate().getShadow(pic);
		if(shadow){
			picWidth -= PainterConstants.DEFAULT_SHADOW_WIDTH;
			picHeight -= PainterConstants.DEFAULT_SHADOW_WIDTH;
		}
		String picClass = getResultName(pic, "mediafield");
		Vector<String> nonAppliedPicProps = (Vector)styleNames.get(picClass);
		if (nonAppliedPicProps == null) {
			nonAppliedPicProps = new Vector<String>();
			StringBuffer picStrBuf = new StringBuffer(128);
			picStrBuf.append("\n#").append(picClass).append('{');
			if(!pic.getTemplate().getShadowChBy() && !pic.getTemplate().getBackgroundChBy())
				appendColorStyle(picStrBuf, "\n\t", "background-color", pic.getTemplate().getBackground(pic));
			if(!pic.getTemplate().getTopLineChBy() && !pic.getTemplate().getBottomLineChBy()
					&& !pic.getTemplate().getLeftLineChBy() && !pic.getTemplate().getRightLineChBy()){
				if(!pic.getTemplate().getBorderWidthChBy()){
					appendBorderWidths(picStrBuf, "\n\t", borderLindType, borderWidth);
				}
				writeBorderStyle(picStrBuf, "\n\t", borderLindType);
			}
			if(!pic.getTemplate().getBorderColorChBy())
				appendColorStyle(picStrBuf, "\n\t", "border-color", pic.getTemplate().getBorderColor(pic));
			else
				nonAppliedPicProps.addElement("BorderColor");
			picStrBuf.append("\n}");
			cssWriter.print(picStrBuf.toString());
			styleNames.put(picClass, nonAppliedPicProps);
		}
		StringBuffer recStrBuf = new StringBuffer(256);
		//write the background rectangle
		indent(recStrBuf, depth);
		recStrBuf.append("<div id=").append(picClass).append(" style=\"overflow:hidden;"
				+ "position:absolute; left:").append(Unit.convertUnitToPixel(picLeft)).append("px; top:")
		.append(Unit.convertUnitToPixel(picTop)).append("px;")
		.append(" width:").append(Unit.convertUnitToPixel(picWidth)).append("px; height:")
		.append(Unit.convertUnitToPixel(picHeight)).append("px;" +
				" margin:0px 0px 0px 0px; padding:0px 0px 0px 0px;");
		Color fillCol = pic.getTemplate().getBackground(pic);
		if(fillCol != null && (pic.getTemplate().getBackgroundChBy() || pic.getTemplate().getShadowChBy())){
			appendColorStyle(recStrBuf, " ", "background-color", fillCol);
		}
		if(pic.getTemplate().getTopLineChBy() || pic.getTemplate().getBottomLineChBy()
				|| pic.getTemplate().getLeftLineChBy() || pic.getTemplate().getRightLineChBy()){
			appendBorderWidths(recStrBuf, " ", borderLindType, borderWidth);
			writeBorderStyle(recStrBuf, " ", borderLindType);
		}
		else if(pic.getTemplate().getBorderWidthChBy())
			appendBorderWidths(recStrBuf, " ", borderLindType, borderWidth);
		style( recStrBuf, pic, nonAppliedPicProps);
		recStrBuf.append("\">");

		if (borderLindType[1] !=0) {//left
			picLeft += borderWidth;
			picWidth -=borderWidth;
		}
		if (borderLindType[0] !=0) {//top
			picTop += borderWidth;
			picHeight -= borderWidth;
		}
		if (borderLindType[3] !=0) {//right
			picWidth-=borderWidth;
		}
		if (borderLindType[2] !=0) { //bottom
			picHeight-=borderWidth;
		}
		picLeft = convertUnitToPixel(picLeft);
		picTop = convertUnitToPixel(picTop);
		picWidth = convertUnitToPixel(picWidth);
		picHeight = convertUnitToPixel(picHeight);

		picFileName = "";
		Image outImage = null;
		Dimension superSize=new Dimension();
		outImage  = ImageTools.getClipScaleImage(pic,superSize,new Container());
		if(outImage !=null){
			int width = convertUnitToPixel(picWidth);
			int height = convertUnitToPixel(picHeight);

			Integer hash = digestMaker.generate(outImage) ;

      ImageInfo imageInfo = (ImageInfo)styleCache.get(hash);
      if(imageInfo == null){
        imageInfo = new ImageInfo((String) sectionStack.peek() + "_" + hash, true);
        imageInfo.imageType = saveImage2(imageInfo.getName(), outImage);
        styleCache.put(hash,imageInfo);
      }
      picFileName = imageInfo.getFileName();

			indent(recStrBuf, depth + 1);
			recStrBuf.append("<img width=").append(width)
			.append(" height=").append(height);
			if (picFileName != null && picFileName.length() > 0) {
				recStrBuf.append(" src=\"");
				if(!initialized){
					if (imagePrefix != null && imagePrefix.length()!=0)
					recStrBuf.append(imagePrefix).append("\\");
					recStrBuf.append(picFileName);
				}
				else{
					recStrBuf.append("cid:").append(picFileName).append(".mail@images.example");
				}
				String alt=pic.getTemplate().getAlt(pic);
				if (alt != null)
					alt = replaceChar(
							replaceChar(
									replaceChar(
											replaceChar(alt, '&', "&amp;")
											,'<', "&lt;")
											,'>', "&gt;")
											,'"', "&quot;");
					recStrBuf.append("\" alt=\"").append(alt).append('"');

			}
			recStrBuf.append(">");
		}
		writeDivEnd(recStrBuf, depth);
		htmlWriter.print(recStrBuf.toString());
		if(shadow){//draw the shadow
			writeShadow(pic,shapeProps,depth,orgPicLeft,orgPicTop,orgPicWidth,orgPicHeight);
		}
	}

	//Builds the name of a group section from the group values of its section path
	public String getFullGroupValue(DSSection groupSection, String sectPrefix){
	  String headerName;
	  if(!(groupSection.getObjectType()==515)
	  		&&!(groupSection.getObjectType()==518))//consider GROUP only
	    return null;
	  if ( groupSection.groupLevel < currentGroupLevel){
      int pos=-1;
      for (int i =0 ;i <groupSection.groupLevel; i++)
      pos= currentGroupPath.indexOf((char) 7, pos+1);
      currentGroupPath=pos>0? currentGroupPath.substring(0,pos):"" ;
      }
    else if (groupSection.groupLevel == currentGroupLevel)
        currentGroupPath= currentGroupPath.substring(0,
          currentGroupPath.lastIndexOf((char)7));

    if (groupSection.groupValue == null)
    	headerName = currentGroupPath + (char)7 + "NULL";
    else
    	headerName = currentGroupPath + (char)7 +groupSection.groupValue.toString().trim();

    if(currentGroupPath.equals("")) {
      currentGroupPath=headerName;
      headerName=headerName + (char)7 + groupSection.groupLevel;
    }
    else
      currentGroupPath=headerName;
    currentGroupLevel=groupSection.groupLevel;
    return replaceChar(sectPrefix+headerName,(char)7,"_");
  }

	void writeResultDiv(StringBuffer f, String clsName, int depth,JRVisiableResult vr, Offset off, Vector addProps, int sectIndex) {
		writeResultDivContent(f,clsName,null,depth,vr, off, addProps, sectIndex);
	}

	/**
	 * Writes the opening DIV tag of a result container.
	 */
	void writeResultDivContent(StringBuffer f, String clsName,String clickAttr, int depth,JRVisiableResult vr, Offset off, Vector addProps, int sectIndex) {
		indent(f, depth);
		f.append("<div id=").append(clsName)
		.append(" style=\"overflow:hidden")
		.append(";left:").append(Unit.convertUnitToPixel(vr.getX() + off.dx,resolution)).append("px; top:");
		if (sectIndex == -1)
			f.append(Unit.convertUnitToPixel(off.dy,resolution)).append("px;");
		else
			f.append(Unit.convertUnitToPixel(getYOffset(vr, sectIndex) + off.dy,resolution)).append("px;");

		if (clickAttr != null && clickAttr.length() != 0)
			f.append(' ').append(clickAttr);
		style(f,vr, addProps);
		f.append("\">");
	}


}
