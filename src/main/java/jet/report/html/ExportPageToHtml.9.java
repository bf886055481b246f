package jet.report.html;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;
import jet.connect.DbBinary;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.util.JImageEncoder;
import jet.thinviewer.JReportArea;
import jet.thinviewer.JReportField;
import jet.thinviewer.JReportMap;
import jet.util.BitmapReader;
import jet.util.HeadlessHelper;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;

import org.apache.log4j.Category;

/**
 * Exports a report page to the HTML format.
 */
public class ExportPageToHtml extends ExportToHtml0{
	int pageIndex2;
	int elementCount;
	String imagePrefix;
	String outputName;
	boolean exportFlag;
	public Stack drilldownfiles;

	void writePlatform(StringBuffer buffer, DSChartPlatform result, int indent){
		indent(buffer,indent);
		buffer.append("<param name=\"Platform\" value=\"");
		buffer.append( ((Number)result.getPropertyByName("BorderStyle").getObject()).intValue() ).append ('^');
		try{
			// Margins are stored in hundredths, so 150 is written as 1.5.
			buffer.append(((Number)result.getPropertyByName("Left").getObject()).intValue()/100f).append ('^');
			buffer.append(((Number)result.getPropertyByName("Right").getObject()).intValue()/100f).append ('^');
			buffer.append(((Number)result.getPropertyByName("Top").getObject()).intValue()/100f).append ('^');
			buffer.append(((Number)result.getPropertyByName("Bottom").getObject()).intValue()/100f).append ('^');
		}catch(Exception e){
			buffer.append("0^0^0^0^");
		}

		buffer.append ( Unit.convertUnitToPixel(((Number)result.getPropertyByName("PenThickness").getObject()).intValue()) ).append ('^');
		try{
			buffer.append(((Number)result.getPropertyByName("PenStyle").getObject()).intValue()).append ('^');
			appendColor(buffer, (Color)result.getPropertyByName("PenColor").getObject());
			buffer.append(((Number)result.getPropertyByName("BorderTransparency").getObject()).intValue()/100f).append ('^');
			buffer.append(((Number)result.getPropertyByName("EndCaps").getObject()).intValue()).append ('^');
			buffer.append(((Number)result.getPropertyByName("LineJoint").getObject()).intValue()).append ('^');
			buffer.append(((Boolean)result.getPropertyByName("Outline").getObject()).booleanValue()).append ('^');
			buffer.append(((Boolean)result.getPropertyByName("VariabledDash").getObject()).booleanValue()).append ('^');
		}catch(Exception e){
			buffer.append("0^");
			appendColor(buffer, Color.black);
			buffer.append("0^");
			buffer.append("0^");
			buffer.append("0^");
			buffer.append("false^");
			buffer.append("false");
		}

		// Defaults to 1 so that, when FillPattern cannot be read, the solid background colour
		// branch below is still written, matching the "1^" fallback.
		int c=1;
		try{
			buffer.append(((Number)result.getPropertyByName("BackgroundTransparency").getObject()).intValue()/ 100f).append("^");
			c=((Number)result.getPropertyByName("FillPattern").getObject()).intValue();
			buffer.append ( c ).append ('^');
		}catch(Exception e){
			buffer.append("1^");
		}
		switch(c){
			case 1:
				Color bc=(Color)result.getPropertyByName("BackgroundColor").getObject();
				appendColor(buffer,bc);
				break;
			case 2:
				buffer.append(((Number)result.getPropertyByName("TextureStyle").getObject()).intValue()).append('^');
				appendColor(buffer,(Color)result.getPropertyByName("TextureForeColor").getObject());
				appendColor(buffer,(Color)result.getPropertyByName("TextureBackColor").getObject());
				break;
			case 3:
				buffer.append(((Number)result.getPropertyByName("GradientStyle").getObject()).intValue()).append('^');
				appendColor(buffer,(Color)result.getPropertyByName("GradientStartColor").getObject());
				appendColor(buffer,(Color)result.getPropertyByName("GradientEndColor").getObject());
				buffer.append(((Number)result.getPropertyByName("GradientStartX").getObject()).intValue()/100f).append('^');
				// The Y coordinates are flipped: a stored start Y of 25 is written as 1-0.25 =
				// 0.75.
				buffer.append(1-((Number)result.getPropertyByName("GradientStartY").getObject()).intValue()/100f).append('^');
				buffer.append(((Number)result.getPropertyByName("GradientEndX").getObject()).intValue()/100f).append('^');
				buffer.append(1-((Number)result.getPropertyByName("GradientEndY").getObject()).intValue()/100f).append('^');
				break;
		}
		// Each list is written as its size followed by its items. A null list writes a size of 0.
		Vector v=(Vector)result.getPropertyByName("PatternList").getObject();
		c=v!=null?v.size():0;
		buffer.append( c ).append ('^');
		for (int i2=0;i2<c;i2++){
			buffer.append ( (String)v.elementAt(i2) ).append ('^');
		}
		buffer.append(((Boolean)result.getPropertyByName("AntiAliasing").getObject()).booleanValue()).append ('^');
		try{
			boolean v2=((Boolean)result.getPropertyByName("ReverseRows").getObject()).booleanValue();
			buffer.append(v2).append ('^');
			v2=((Boolean)result.getPropertyByName("ReverseColumns").getObject()).booleanValue();
			buffer.append(v2).append ('^');
		}catch(Exception e){
			buffer.append("false").append ('^');
			buffer.append("false").append ('^');
		}
		try{
			v=(Vector)result.getPropertyByName("PrimaryDataFilter").getObject();
			c=v==null?0:v.size();
			buffer.append (c).append ('^');
			for (int i2=0;i2<c;i2++){
				String s=(String)v.elementAt(i2);
				buffer.append (s).append ('^');
			}
			v=(Vector)result.getPropertyByName("SecondaryDataFilter").getObject();
			c=v==null?0:v.size();
			buffer.append (c).append ('^');
			for (int i2=0;i2<c;i2++){
				String s=(String)v.elementAt(i2);
				buffer.append (s).append ('^');
			}
		}catch(Exception e){
			buffer.append("0^0^");
		}
		v=(Vector)result.getPropertyByName("CategoryFilter").getObject();
		c=v==null?0:v.size();
		buffer.append (c).append ('^');
		for (int i2=0;i2<c;i2++){
			String s=(String)v.elementAt(i2);
			buffer.append (s).append ('^');
		}
		v=(Vector)result.getPropertyByName("SeriesFilter").getObject();
		c=v==null?0:v.size();
		buffer.append (c).append ('^');
		for (int i2=0;i2<c;i2++){
			String s=(String)v.elementAt(i2);
			buffer.append (s).append ('^');
		}
		//write children count
		v=result.getChildren();
		c=0;
		for(int i2=0;i2<v.size();i2++){
			JRObjectResult or=(JRObjectResult)v.elementAt(i2);
			if(or.getObjectType()==69) c++;
		}
		buffer.append ( c ).append ("\">");
		c=0;
		for(int i2=0;i2<v.size();i2++){
			JRObjectResult or=(JRObjectResult)v.elementAt(i2);
			switch(or.getObjectType()){
				case 69:
					writeLabelParam(buffer,indent,c++,or);
					break;
				case 70:
					HTMLEncode(buffer,indent,or);
					break;
				case 72:
				case 75:
					write3DPaper(buffer,indent,or);
					break;
				case 74:
					addElement(buffer,indent,or);
					break;
			}
		}
	}
	void writeGroup(DSGroup group,int indent){
		StringBuffer buffer=new StringBuffer(512);
		// Flag 2 only closes the div opened for a group. Other flags write an anchor div at the
		// current offset.
		if(group.getFlag()!=2){
			indent(buffer,indent);
			String a=ExportToHtml0.HTMLEncode(group.getAnchor());
			buffer.append("<div id=\"").append(a).append("\"");
			if(a!=null){
				Offset pos=(Offset)offsets.peek();
				buffer.append(" style=\"position:absolute; left:")
					.append(convertUnitToPixel(pos.dx))
					.append("px; top:")
					.append(convertUnitToPixel(pos.dy))
					.append("px;\"> <a name=\"")
					.append(a)
					.append("\">&nbsp;</a>");
			}
			else{
				buffer.append(">");
			}
			buffer.append("</div>");
		}
		else{
			indent(buffer,indent);
			buffer.append("</div>");
		}
		htmlOut.print(buffer.toString());
	}
	void writeDivEnd(StringBuffer buffer,int indent){
		buffer.append("</div>");
	}

	String getPlatformGroupValue(DSChartPlatform result){
		int type=result.getSection().getObjectType();
		// Sections of type 513 or 516 use the report name. Other sections use their full group
		// value.
		String groupValue= (type==513||type==516)?reportName:getFullGroupValue(result.getSection(),reportName);
		return groupValue;
	}
	public void setCurPage(int pageNumber) {
		curPage = pageNumber;
	}
	int saveImage2(String imageName,Image img) throws IOException{
		//detect image type and format
		int imageType=1;
		// A null image writes nothing and returns type 1.
		if(img!=null){
			//wait until the image is loaded
			try{
				// Waits until the image is fully loaded before encoding. A failure is only
				// printed, and encoding still goes ahead.
				MediaTracker tracker=new MediaTracker(new java.awt.Container());
				tracker.addImage(img,0);
				tracker.waitForID(0);
			}catch(Exception e){
				e.printStackTrace();
			}

			// save the image file
			File imageFile=new File(imageDir,imageName);
			// Any earlier file with the same name is removed before writing.
			if(imageFile.exists()) imageFile.delete();
			DataOutputStream out = 
				new DataOutputStream(new FileOutputStream(imageFile));
			try{
				JImageEncoder imgEnc= new JImageEncoder();
				imageType = imgEnc.encode(img, out);
				out.close();
			}catch(IOException e){
				out.close();
				throw e;
			}
			// Bit 1 gives a .gif name; otherwise bit 2 gives .jpg. The renamed file is pushed onto
			// drilldownfiles. Any other type leaves the file under its bare name.
			if(
				((imageType&1)==1)
				|| ((imageType&2)==2)
			){
				String newname=imageName+(((imageType&1)==1)?".gif":".jpg");
				drilldownfiles.push(imageDir+File.separatorChar+newname);
				File newFile=new File(imageDir,newname);
				if(newFile.exists()) newFile.delete();
				imageFile.renameTo(newFile);
			}
		}
		return imageType;
	}

	void writeMap(DSMap map, int indent,int page) throws IOException{
		Object cmp=null;
		String mapName=map.getName();
		Offset pos=(Offset)offsets.peek();
		short templateIndex=map.getTemplateIndex();
		// Maps with the same size, template and suffix share one CSS rule, which is printed only
		// the first time the name is seen.
		String cssName="map"+map.getWidth()+'x'+map.getHeight()+templateIndex+currentSuffix();
		Vector svgDef=(Vector)styleDefs.get(cssName);
		if(svgDef==null){
			svgDef=new Vector();
			StringBuffer bf=new StringBuffer(128);
			bf.append("\n#").append(cssName).append('{');
			//writePosition
			writePositionStyle(bf,map);
			bf.append("\n}");

			cssOut.print ( bf.toString() );
			styleDefs.put(cssName, svgDef);
		}

		Image img=null;
		//get image
		Propertiable prop=(Propertiable)map.getTemplate().getProperties().get("FromDatabase");
		// A missing FromDatabase property counts as true, so the image is read from the record's
		// column.
		if(prop==null || ((Boolean)prop.getObject()).booleanValue() ){
			DbBinary binary=(DbBinary)map.getRecord().getCell( (String)map.getPropertyByName("ColumnName").getObject()  );
			if(!binary.isNull()){
				byte[] mapdata=binary.get();
				if(mapdata!=null && mapdata.length>0){
					// Type 0 data goes straight to the toolkit and type 1 is decoded by
					// BitmapReader. For any other type img stays null and nothing is written for
					// the map.
					int pft = PictureFileFormatDetector.getPictureFileType(mapdata);
					if(pft==0)
						img=Toolkit.getDefaultToolkit().createImage(mapdata);
					else if(pft==1){
						MediaTracker mediatracker=new MediaTracker(new java.awt.Container());
						BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(mapdata)));
						if(reader != null) {
							img = Toolkit.getDefaultToolkit().createImage(
									reader.getMemImgSrc());
							if(img!=null){
								mediatracker.addImage(img,0);
								try{
									mediatracker.waitForID(0);
								}catch(InterruptedException e){
									if (logger.isErrorEnabled())
										((Category)logger).error("",e);
								}
							}
						}
					}
				}
			}
		}else{
			prop=map.getPropertyByName("ImageSource");
			img=(Image)prop.getObject();
		}
		
		
		if(img!=null){
			Rectangle r=new Rectangle(Unit.convertUnitToPixel(map.getWidth(),resolution),Unit.convertUnitToPixel(map.getHeight(),resolution));
			MapContainer mc=new MapContainer(img);
			mc.setSize(r.width,r.height);

			Vector v=map.getChildren();
			
			JReportMap mapResult=new JReportMap();
			mapResult.setSize(r.width,r.height);
			mapResult.setProperty(map);
			for(int i=0;i<v.size();i++){
				JReportArea area=new JReportArea();
				DSArea dsarea=(DSArea)v.elementAt(i);
				area.setProperty(dsarea);
				area.setBounds(dsarea.getBounds());
				Vector fields=dsarea.getChildren();
				for(int j=0;j<fields.size();j++){
					DSField dsfield=(DSField)fields.elementAt(j);
					// Invisible fields are left out so they are not painted into the map image.
					if(dsfield.getTemplate().getInvisible(dsfield)) continue;
					JReportField mapField=new JReportField();
					mapField.setBounds(dsfield.getBounds());
					mapField.setProperty(dsfield);
					area.add(mapField);
				}
				mapResult.add(area);
			}
			
			Image mapImage=HeadlessHelper.createImage((int)r.getWidth(),(int)r.getHeight());
			mapResult.paint(mapImage.getGraphics());
			// Identical rendered images get the same key, so they are saved once and share one
			// file.
			Integer key = imageKeyGenerator.generate(mapImage);
			ImageInfo imgInfo = (ImageInfo) imageInfos.get(key);
			if(imgInfo==null){
	            //image save to disk
	            imgInfo=new ImageInfo( ((String)namePrefixes.peek())+"_"+key, prop.isChangeByOther() );
	            imageInfos.put(key, imgInfo);
	            imgInfo.imageType=saveImage2(imgInfo.getName(),mapImage);
	        }

			//write div
			StringBuffer buf=new StringBuffer(128);
			writeResultDiv(buf,cssName,indent, map,pos,svgDef,page);
			
			//write <img>
			indent(buf,indent+1);
			buf.append("<img border=0 width=").append(convertUnitToPixel(map.getWidth())).append(" height=").append(convertUnitToPixel(map.getHeight())).append(" src=\"");


			//write image file path/content

			if(!initialized){
				if(imagePrefix!=null && imagePrefix.length()!=0) buf.append(imagePrefix).append("\\");
				buf.append ( imgInfo.getFileName() ).append ( "\"" );
			}else{
				//write image content id
				buf.append("cid:"+ (imgInfo.getFileName()) +".mail@reports.example\"");
			}

			String imgname=imgInfo.getFileName();
			buf.append( "\" alt=\"" ).append(imgname);
			buf.append ( "\" usemap=\"#" ).append(mapName).append('\"');
			buf.append( ">" );


			indent(buf,indent);
			buf.append("<map name=\"").append (mapName).append("\">");

			//write links
			for(int i=0;i<v.size();i++){
	        	indent(buf,indent);
				DSArea area=(DSArea)v.elementAt(i);
				Object link=area.getPropertyByName("Link").getObject();
				String linkadr;
				if(link!=null && (((String)link).length()>0)){
					linkadr=(String)link;
					// For example "1>a>page.html" yields "page.html".
					if(linkadr.startsWith("1")){
						//the address follows the second '>'
						linkadr=linkadr.substring(linkadr.indexOf(">")+1);
						linkadr=linkadr.substring(linkadr.indexOf(">")+1);
					}
				}else{
					// Without a stylesheet the anchor lies in the same document. Otherwise it is
					// in the page file, e.g. "rep_3.html#a".
					if(!useStylesheet)
						linkadr= "#"+area.getAnchor();
					else
						linkadr=reportName+"_"+area.getPageNum()+".html"+"#"+area.getAnchor();
				}
				buf.append("<area href=\"")
					.append(ExportToHtml0.HTMLEncode(linkadr))
					.append("\" alt=\"")
					.append(ExportToHtml0.HTMLEncode(area.getAlt()))
					.append("\" shape=\"")
					.append(ExportToHtml0.shapeType[area.getShapeType()]);
				String coords="";
	        	Rectangle bounds=area.getBounds();
				switch(area.getShapeType()){
					case 1:
						// Rectangle: left, top, right, bottom. Bounds (10,20,40,30) give
						// "10,20,50,50".
						coords=bounds.x + "," + bounds.y + "," + (bounds.x+bounds.width) + "," + (bounds.y+bounds.height);
						break;
					case 2:
						// Circle: centre and radius from half the width. Bounds (10,20,40,30) give
						// "30,35,20".
						coords=(bounds.x+bounds.width/2) + "," + 
						 	   (bounds.y+bounds.height/2) + "," + 
							   (bounds.width/2);
						break;
					case 3:
						int[][] polygon=area.getPolygon();
						// Vertices are converted to pixels and offset by the area's origin.
						for (int j=0;j<polygon.length;j++){
							coords=coords.concat(
								String.valueOf(bounds.x+convertUnitToPixel(polygon[j][0]))
							).concat(",").concat(
								String.valueOf(bounds.y+convertUnitToPixel(polygon[j][1]))
							).concat(",");
			            }
					// Repeats the first vertex to close the outline. This requires at least one
					// vertex.
					coords=coords.concat(String.valueOf(bounds.x+convertUnitToPixel(polygon[0][0]))).concat(",").concat(String.valueOf(bounds.y+convertUnitToPixel(polygon[0][1])));
					break;
				}
				buf.append("\" coords=\"").append ( coords ).append ( "\">" );
        	}

			indent(buf,indent);
			buf.append("</map>");
			writeDivEnd(buf,indent);
			htmlOut.print( buf.toString() );
        }
	}

	void writePositionStyle(StringBuffer cssBuffer,JRVisiableResult result){
		//position
		cssBuffer.append("\n\tposition:absolute;\n\twidth:").append (convertUnitToPixel(result.getWidth()))
			.append("px;\n\theight:")
			.append ((convertUnitToPixel(result.getHeight())))
			.append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;")
			.append("\n\tline-height:").append (convertUnitToPixel(result.getHeight())).append("px;");
	}
	void style(StringBuffer out,JRObjectResult result,Vector v){
		boolean b=false;
		for(int i=0;i<v.size();i++){
			String name=(String)v.elementAt(i);
			if(name.equals("Background")){
				appendColorStyle(out, " ", "background-color", result.getTemplate().getBackground(result) );
			}else if(name.equals("Foreground")){
				appendColorStyle(out, " ", "color", result.getTemplate().getForeground(result) );
			}else if(name.equals("LineColor")){
				appendColorStyle(out, " ", "border-color", result.getTemplate().getLineColor(result) );
			}else if(name.equals("BorderColor")){
				appendColorStyle(out, " ", "border-color", result.getTemplate().getBorderColor(result) );
			}else if(name.equals("ShadowColor")){
				appendColorStyle(out, " ", "border-color", result.getTemplate().getShadowColor(result) );
			}else if(name.equals("LineStyle") || name.equals("BorderStyle")){
				int lineStyle=((Number)result.getPropertyByName(name).getObject()).intValue();
				out.append(" border-style:").append (ExportToHtml0.borderStyle[lineStyle]).append(';');
				// A style value of 0 writes no border-width.
				if(((Number)result.getPropertyByName(name).getObject()).intValue()!=0)
					out.append(" border-width:").append (convertUnitToPixel(((Number)result.getPropertyByName(name).getObject()).intValue())).append("px;");
			}else if(name.equals("BorderWidth")){
				out.append(" border-width:").append (convertUnitToPixel(result.getTemplate().getBorderWidth(result))).append("px;");
			}else if(name.equals("FontFace")){
				//convert font
				String face=ExportToHtml0.getFontName(result.getTemplate().getFontFace(result));
				out.append(" font-family:").append(face).append(';');
				// Bold or italic can come from the face name itself; -1 adds neither.
				int fontStyle=ExportToHtml0.getFontStyle(face);
				if(fontStyle!=-1){
					if((fontStyle & Font.BOLD)==Font.BOLD)
						out.append(" font-weight:bold;");
					if((fontStyle & Font.ITALIC)==Font.ITALIC)
						out.append(" font-style:italic;");
				}
			}else if(name.equals("FontSize")){
				out.append(" font-size:").append(toCssSize(result.getTemplate().getFontSize(result)));
			}else if(name.equals("Bold")){
				boolean flg=result.getTemplate().getBold(result);
				if(flg) out.append(" font-weight:bold;");
			}else if(name.equals("Italic")){
				boolean flg=result.getTemplate().getItalic(result);
				if(flg) out.append(" font-style:italic;");
			}else if(name.equals("StrikeOut")){
				boolean flg=result.getTemplate().getStrikeOut(result);
				if(flg){
					b=true;
					out.append(" text-decoration:line-through;");
				}
			}else if(name.equals("Underline")){
				boolean flg=result.getTemplate().getUnderline(result);
				if(flg){
					// When strike-out was already written, the trailing ';' is replaced by a space
					// so both decorations share one rule: "text-decoration:line-through
					// underline;". This only happens when StrikeOut comes before Underline in v.
					if(b){
						out.setCharAt(out.length()-1,' ');
						out.append("underline;");
					}else{
						out.append(" text-decoration:underline;");
					}
				}
			}else if(name.equals("Alignment")){
				int align=result.getTemplate().getAlignment(result);
				int j;
				if(align<10){
					// Alignments 1..9 map by column: 1, 4 and 7 give 0 (no text-align), 2, 5 and 8
					// give 1, 3, 6 and 9 give 2. Any value of 10 or more uses index 3 and also
					// disables wrapping.
					j=(align-1)%3;
				}else{
					j=3;
				}
				if(j>0){
					out.append(" text-align:").append ( (ExportToHtml0.alignments[j]) ).append(';');
					if(j==3) out.append("\n\twhite-space:nowrap;");
				}
				out.append("\n\tvertical-align:");
				// Rows of three select the vertical position: 1-3 and 10 are top, 4-6 and 11 are
				// middle, and everything else is bottom.
				if((align>=1 && align<=3) || align==10){
					out.append("text-top;");
				}else if((align>=4 && align<=6) || align==11){
					out.append("middle;");
				}else{
					out.append("text-bottom;");
				}
			}
		}
	}
}
