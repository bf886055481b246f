package jet.report.html;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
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
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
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

public class ExportECSSPageToHtml extends ExportToHtml0 {

	int indentLevel;
	int state;
	String imagePrefix;
	String drilldownValuePrefix;
	DSPage page;
	boolean flag;
	public Stack drilldownfiles;

	/**
	 * Writes one "Platform" param whose value is a '^'-separated list in a fixed order. Each try
	 * block writes literal defaults in place of its group when a property cannot be read.
	 * Percent-style properties are divided by 100, so a Left of 2500 is written as 25.0.
	 */
	void writeChartPlatform(StringBuffer sb, DSChartPlatform platform, int level)  {
		indent(sb, level);
		sb.append("<param name=\"Platform\" value=\"");
		sb.append(((Number)platform.getPropertyByName("BorderStyle").getObject()).intValue());
		sb.append('^');
		try {
			sb.append(((Number)platform.getPropertyByName("Left").getObject()).intValue()/100.0f);
			sb.append('^');
			sb.append(((Number)platform.getPropertyByName("Right").getObject()).intValue()/100.0f);
			sb.append('^');
			sb.append(((Number)platform.getPropertyByName("Top").getObject()).intValue()/100.0f);
			sb.append('^');
			sb.append(((Number)platform.getPropertyByName("Bottom").getObject()).intValue()/100.0f);
			sb.append('^');
		} catch(Exception e) {
			sb.append("0^0^0^0^");
		}
		sb.append(Unit.convertUnitToPixel(((Number)platform.getPropertyByName("PenThickness").getObject()).intValue()));
		sb.append('^');
		try {
			sb.append(((Number)platform.getPropertyByName("PenStyle").getObject()).intValue());
			sb.append('^');
			appendColor(sb, (Color)platform.getPropertyByName("PenColor").getObject());
			sb.append(((Number)platform.getPropertyByName("BorderTransparency").getObject()).intValue()/100.0f);
			sb.append('^');
			sb.append(((Number)platform.getPropertyByName("EndCaps").getObject()).intValue());
			sb.append('^');
			sb.append(((Number)platform.getPropertyByName("LineJoint").getObject()).intValue());
			sb.append('^');
			sb.append(((Boolean)platform.getPropertyByName("Outline").getObject()).booleanValue());
			sb.append('^');
			sb.append(((Boolean)platform.getPropertyByName("VariabledDash").getObject()).booleanValue());
			sb.append('^');
		} catch(Exception e) {
			sb.append("0^");
			appendColor(sb, Color.black);
			sb.append("0^0^0^false^false");
		}
		float transparency=0.0f;
		int fillPattern=1;
		try {
			transparency = ((Number)platform.getPropertyByName("BackgroundTransparency").getObject()).intValue()/100.0f;
			sb.append(transparency).append("^");
			fillPattern = ((Number)platform.getPropertyByName("FillPattern").getObject()).intValue();
			sb.append(fillPattern).append('^');
		} catch(Exception e) {
			sb.append("1^");
		}

		// 1: solid color, 2: texture, 3: gradient
		switch(fillPattern) {
		case 1:
			appendColor(sb, (Color)platform.getPropertyByName("BackgroundColor").getObject());
			break;
		case 2:
			sb.append(((Number)platform.getPropertyByName("TextureStyle").getObject()).intValue());
			sb.append('^');
			appendColor(sb, (Color)platform.getPropertyByName("TextureForeColor").getObject());
			appendColor(sb, (Color)platform.getPropertyByName("TextureBackColor").getObject());
			break;
		case 3:
			sb.append(((Number)platform.getPropertyByName("GradientStyle").getObject()).intValue());
			sb.append('^');
			appendColor(sb, (Color)platform.getPropertyByName("GradientStartColor").getObject());
			appendColor(sb, (Color)platform.getPropertyByName("GradientEndColor").getObject());
			sb.append(((Number)platform.getPropertyByName("GradientStartX").getObject()).intValue()/100.0f);
			sb.append('^');
			// The Y positions are inverted, so a GradientStartY of 30 is written as 0.7.
			sb.append(1.0f-((Number)platform.getPropertyByName("GradientStartY").getObject()).intValue()/100.0f);
			sb.append('^');
			sb.append(((Number)platform.getPropertyByName("GradientEndX").getObject()).intValue()/100.0f);
			sb.append('^');
			sb.append(1.0f-((Number)platform.getPropertyByName("GradientEndY").getObject()).intValue()/100.0f);
			sb.append('^');
			break;
		}

		// Lists are written as a count followed by each entry and a '^'. Two entries "a" and "b"
		// give "2^a^b^". A null list is written as "0^".
		Vector patternList=(Vector)platform.getPropertyByName("PatternList").getObject();
		int patternCount=(patternList!=null? patternList.size():0);
		sb.append(patternCount).append('^');
		for(int i=0;i<patternCount;i++) {
			sb.append((String)patternList.elementAt(i)).append('^');
		}

		sb.append(((Boolean)platform.getPropertyByName("AntiAliasing").getObject()).booleanValue());
		sb.append('^');

		try {
			sb.append(((Boolean)platform.getPropertyByName("ReverseRows").getObject()).booleanValue());
			sb.append('^');
			sb.append(((Boolean)platform.getPropertyByName("ReverseColumns").getObject()).booleanValue());
			sb.append('^');
		} catch(Exception e) {
			sb.append("false").append('^');
			sb.append("false").append('^');
		}

		try {
			Vector dataFilter=(Vector)platform.getPropertyByName("PrimaryDataFilter").getObject();
			int dataCount=(dataFilter==null? 0:dataFilter.size());
			sb.append(dataCount).append('^');
			for(int i=0;i<dataCount;i++) {
				sb.append((String)dataFilter.elementAt(i)).append('^');
			}

			dataFilter=(Vector)platform.getPropertyByName("SecondaryDataFilter").getObject();
			dataCount=(dataFilter==null? 0:dataFilter.size());
			sb.append(dataCount).append('^');
			for(int i=0;i<dataCount;i++) {
				sb.append((String)dataFilter.elementAt(i)).append('^');
			}
		} catch(Exception e) {
			sb.append("0^0^");
		}

		Vector dataFilter=(Vector)platform.getPropertyByName("CategoryFilter").getObject();
		int dataCount=(dataFilter==null? 0:dataFilter.size());
		sb.append(dataCount).append('^');
		for(int i=0;i<dataCount;i++) {
			sb.append((String)dataFilter.elementAt(i)).append('^');
		}

		dataFilter=(Vector)platform.getPropertyByName("SeriesFilter").getObject();
		dataCount=(dataFilter==null? 0:dataFilter.size());
		sb.append(dataCount).append('^');
		for(int i=0;i<dataCount;i++) {
			sb.append((String)dataFilter.elementAt(i)).append('^');
		}

		Vector children = platform.getChildren();
		// The label count must be written inside the param value before the closing quote, so it
		// is counted in a first pass. The labels themselves are written after it, numbered 0, 1,
		// ... in child order.
		int labelCount = 0;
		int count = children.size();
		for(int i = 0; i < count; i++)
			if(((JRObjectResult)children.elementAt(i)).getObjectType() == 69)
				labelCount++;
		sb.append(labelCount);
		sb.append("\">");
		int l=0;
		for(int i = 0; i < count; i++)
		{
			JRObjectResult cur = (JRObjectResult)children.elementAt(i);
			switch(cur.getObjectType())
			{
			case 69: {
				writeLabelParams(sb, level, l++, cur);
				break;
			}
			case 70:
			{
				writeLegendParams(sb, level, cur);
				break;
			}
			case 72:
			case 75:
				writeObjectResult(sb, level, cur);
				break;
			case 74:
				writeTitleParams(sb, level, cur);
				break;
			}
		}
	}

	void writeGroup(DSGroup group,int level) {
		StringBuffer sb=new StringBuffer(512);
		int objectType=group.getFlag();
		// Flag 2 closes a group div. Any other flag writes an anchor div at the current table
		// offset.
		if(objectType!=2) {
			indent(sb,level);
			String anchor=HTMLEncode(group.getAnchor());
			sb.append("<div id=\"").append(anchor).append("\"");

			if(anchor!=null) {
				Offset pos=(Offset)tableStack.peek();
				sb.append(" style=\"position:absolute; left:").append(convertUnitToPixel(pos.dx)).append("px; top:").append(convertUnitToPixel(pos.dy)).append("px;\"> <a name=\"").append(anchor).append("\">&nbsp;</a>");
			} else {
				sb.append(">");
			}

			sb.append("</div>");
		} else {
			indent(sb,level);
			sb.append("</div>");
		}

		htmlWriter.print(sb.toString());
	}

	void writeSection(DSSection section, int sectionOffset, int sectionFlag)
		throws IOException {
		// The table offset for this section combines the parent offset, the section's x and the
		// current font-stack dy. It is popped at the end of this method.
		tableStack.push(new Offset((Offset)tableStack.peek(), section.getX(), ((Offset)fontStack.peek()).dy));

		if(!section.getTemplate().getUnderlay(section))
			fontStack.push(new Offset((Offset)fontStack.peek(), section.getX(), section.getHeight()));

		int startYPos=section.getStartYPos();
		JRObjectResult obj;
		int objectType;
		DSTemplatible cur;
		// Objects inside the section are indented one level deeper than the section.
		sectionOffset++;
		Vector children=section.getChildren();
		int count = children.size();

		int index;
		// Children are visited from last to first. The loop is driven by count alone, so reusing
		// index below for the item position does not disturb the iteration.
		while((index=(--count))>=0) {
			obj=(JRObjectResult)children.elementAt(index);
			// follow references to the data they point to
			while((objectType=obj.getObjectType())==8192)
				obj=((DSReference)obj).getRefData();

			// Visibility is checked on the resolved target, not on the reference that led to it.
			if(obj.getTemplate().getInvisible(obj)) continue;

			// The bit masks are tested in this order. A type that matches an earlier mask never
			// reaches a later branch.
			if((objectType&0x20)==0x20) {
				switch(objectType) {
					case 36:
						writeTextObj((DSTextObj)obj, sectionOffset, startYPos);
						break;
					case 34:
						writeCrossTab((DSCrossTab)obj, sectionOffset, startYPos);
						break;

					case 33:
					case 37:
						cur=obj.getTemplate();
						index=items.indexOf(cur);
						// Each subreport template is registered once. Its index stays on
						// levelStack only while that subreport is rendered.
						if(index==-1) items.addElement(cur); index=items.indexOf(cur);
						levelStack.push(index);
						writeBoxStyle((DSSubReport)obj,0,33,
							"subreport"+((DSSubReport)obj).getWidth()+'x'+((DSSubReport)obj).getHeight()+obj.getTemplateIndex()+getSectionPrefix(),0);
						renderSubReport((DSSubReport)obj,sectionOffset, startYPos);
						levelStack.pop();
						break;

				}
			} else if((objectType&0x40)==0x40)	{
				if(objectType==71)
					writeChart((DSChartPlatform)obj, sectionOffset, startYPos, imageNames);
			} else if((objectType&0x80)==0x80) {
				if(objectType==128) {
					writePictureFile((DSPicture)obj, sectionOffset, startYPos);
				} else if(objectType==129)
					writePicture((DSPicture)obj, sectionOffset, startYPos);
			} else if((objectType&0x28)==0x28) {
				writeMap((DSMap)obj, sectionOffset, startYPos);
			} else if((objectType&0x100)==0x100) {
				writeField((DSField)obj, sectionOffset, startYPos);
			} else if(objectType==4096) {
				writeUdo((JRVisiableResult) obj, sectionOffset, startYPos);
			}
		}

		tableStack.pop();

	}

	void writeDivEnd(StringBuffer sb, int indent) {
		sb.append("</div>");
	}

	String getPlatformGroupValue(DSChartPlatform platform)
	{
		int type = platform.getSection().getObjectType();

		// For section types 513 and 516 the file name alone is the group value.
		if(type == 513 || type == 516) return this.fileName;

		return getFullGroupValue(platform.getSection(),this.fileName);
	}

       	public void setCurPage(int i){
           columnCount = i;
        }

	/**
	 * Returns 1 without writing anything when the image is null.
	 */
	int saveImage2(String filename, Image image) throws IOException {
		if(image == null)
			return 1;
		try {
			// Waits until the image is fully loaded before it is encoded. A wait failure is only
			// printed, and encoding still goes ahead.
			MediaTracker tracker = new MediaTracker(new Container());
			tracker.addImage(image, 0);
			tracker.waitForID(0);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		File file = new File(outputDir, filename);

		if(file.exists())
			file.delete();
		DataOutputStream stream = new DataOutputStream(new FileOutputStream(file));
		int type;

		try {
			type = new JImageEncoder().encode(image, stream);
			stream.close();
		}
		catch(IOException ioe) {
			stream.close();
			throw ioe;
		}

		// Encoder bit 1 means GIF and bit 2 means JPEG. If both bits are set, GIF wins. Only
		// renamed files are recorded in drilldownfiles, which must already exist. Any other result
		// leaves the file without an extension.
		if((type&1)==1 || (type&2)==2)
		{
			filename += (((type&1)==1)?".gif":".jpg");
			drilldownfiles.push(outputDir+File.separatorChar+filename);
			File newFile = new File(outputDir, filename);

			if(newFile.exists())
				newFile.delete();
			file.renameTo(newFile);
		}

		return type;
	}


	void writeMap(DSMap map,int sectionOffset, int startYPos) throws IOException {
		String imageName = null;
		String name = map.getName();
		Offset of=(Offset)tableStack.peek();

		String resName=getResultName(map, "map");
		Vector names=(Vector)styleNames.get(resName);
		// The CSS rule for a result name is written only once. Later maps with the same name reuse
		// the cached names vector.
		if(names==null) {
			names=new Vector();
			StringBuffer arg=new StringBuffer(128);
			arg.append("\n#").append(resName).append('{');
			writeResultStyle(arg,map);
			arg.append("\n}");
			cssWriter.print(arg.toString());
			styleNames.put(resName,names);
		}
		Image image=null;
		Propertiable pr=(Propertiable) map.getTemplate().getProperties().get("FromDatabase");
		// A missing FromDatabase property counts as true, so the image is read from the record
		// column.
		if(pr==null || ((Boolean)pr.getObject()).booleanValue()) {
			DbBinary cell = (DbBinary)map.getRecord().getCell(((String)map.getPropertyByName("ColumnName").getObject()));
			if(!cell.isNull()) {
				image = null;
				byte[] bits = cell.get();
				int pictureType=-1;
				if(bits != null && bits.length > 0) {
					pictureType=PictureFileFormatDetector.getPictureFileType(bits);
				} else {
					pictureType=-1;
				}
				// Type 0 is decoded by the toolkit and type 1 is read as a BMP. Any other type, or
				// an empty cell, leaves image null, and then no HTML is written for the map.
				if(pictureType==0) {
					image = Toolkit.getDefaultToolkit().createImage(bits);
				} else if(pictureType==1) {
					MediaTracker tracker = new MediaTracker(new Container());
					BitmapReader bitmapReader=BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bits)));
					if(bitmapReader!=null) {
						image = Toolkit.getDefaultToolkit().createImage(bitmapReader.getMemImgSrc());
						if(image != null) {
							tracker.addImage(image, 0);
							try {
								tracker.waitForID(0);
							} catch(InterruptedException ex) {
								if(logger.isErrorEnabled()) {
									logger.error("",ex);
	        					}
							}
						}
					}
				} else {
					image = null;
				}
			}
		} else {
			pr=map.getPropertyByName("ImageSource");
			image = (Image)pr.getObject();
		}
		// The areas and visible fields are painted over the map into an offscreen image of the
		// map's pixel size. That image is what gets saved.
		if(image!=null) {
			Rectangle rect=new Rectangle(Unit.convertUnitToPixel(map.getWidth(),resolution), Unit.convertUnitToPixel(map.getHeight(),resolution));
			new MapContainer(image).setSize(rect.width, rect.height);
			Vector vComp=map.getChildren();
			JReportMap mr2 = new JReportMap();
			mr2.setSize(rect.width, rect.height);
			mr2.setProperty(map);
			for(int i=0; i<vComp.size(); i++) {
				JReportArea ra = new JReportArea();
				DSArea area=(DSArea)vComp.elementAt(i);
				ra.setProperty(area);
				ra.setBounds(area.getBounds());
				Vector fields=area.getChildren();
				for(int j=0; j<fields.size(); j++) {
					DSField field=(DSField)fields.elementAt(j);
					if(!field.getTemplate().getInvisible(field)) {
						JReportField rf = new JReportField();
						rf.setBounds(field.getBounds());
						rf.setProperty(field);
						ra.add(rf);
					}
				}
				mr2.add(ra);
			}
			Image imgCache = HeadlessHelper.createImage((int)rect.getWidth(), (int)rect.getHeight());
			mr2.paint(imgCache.getGraphics());
			// Identical rendered maps share one checksum, so their image file is written only once
			// and reused.
			Integer keyChecksum = digestMaker.generate(imgCache);
			ImageInfo si=(ImageInfo)styleCache.get(keyChecksum);
			if(si==null) {
				String secName=(String)sectionStack.peek();
				si=new ImageInfo(secName+"_"+keyChecksum, pr.isChangeByOther());
				styleCache.put(keyChecksum, si);
				si.imageType = saveImage2(si.getBaseName(),imgCache);
			}

			StringBuffer sb=new StringBuffer(128);
			writeResultDiv(sb,resName,sectionOffset,map,of,names,startYPos);
			indent(sb,sectionOffset+1);

			sb.append("<img border=0 width=").append(convertUnitToPixel(map.getWidth())).append(" height=").append(convertUnitToPixel(map.getHeight())).append(" src=\"");
			// Before initialization the src is a file path, with an optional prefix and a
			// backslash. Otherwise it is a "cid:" reference for a mail part.
			if(!initialized) {
				if(imagePrefix!=null&&imagePrefix.length()!=0)
					sb.append(imagePrefix).append("\\");
				sb.append(si.getFileName()).append("\"");
			} else {
				sb.append("cid:").append(si.getFileName()).append(".mail@report.example\"");
			}
			imageName=si.getFileName();
			sb.append(" alt=\"").append(imageName);
			sb.append("\" usemap=\"#").append(HTMLEncode(name)).append("\">");

			indent(sb, sectionOffset);
			sb.append("<map name=\"").append(HTMLEncode(name)).append("\">");
			for(int i=0; i<vComp.size(); i++) {
				indent(sb,sectionOffset);
				DSArea area=(DSArea)vComp.elementAt(i);
				Object obj=area.getPropertyByName("Link").getObject();
				String anchorName;
				// With no Link, the area points to its own anchor. Without a stylesheet that
				// anchor is on the same page. With one, it is in the per-page file
				// "<fileName>_<page>.html".
				if(obj==null || ((String)obj).length()<=0) {
					if(!useStylesheet) {
						anchorName="#"+area.getAnchor();
					} else {
						anchorName=fileName+"_"+area.getPageNum()+".html#"+area.getAnchor();
					}
				} else {
					anchorName=(String)obj;
					// A link starting with "1" loses everything up to and including its second
					// '>'. For example, "1>x>page.html" becomes "page.html".
					if(anchorName.startsWith("1")) { // drop everything up to the second '>'
						String tmpS=anchorName.substring(anchorName.indexOf(">")+1);
						anchorName=tmpS.substring(tmpS.indexOf(">")+1);
					}
				}
				sb.append("<area href=\"").append(HTMLEncode(anchorName)).append("\" alt=\"").append(HTMLEncode(area.getAlt())).
					append("\" shape=\"").append(shapeType[area.getShapeType()]);
				String coords="";
				Rectangle rect1 = area.getBounds();
				switch(area.getShapeType()) {
					case 1:
						coords=rect1.x+","+rect1.y+","+(rect1.x+rect1.width)+","+(rect1.y+rect1.height);
						break;
					// A circle is centred in the bounds, with half the width as its radius. Bounds
					// (10,20,40,40) give "30,40,20".
					case 2:
						coords=(rect1.x+rect1.width/2)+","+(rect1.y+rect1.height/2)+","+(rect1.width/2);
						break;
					// Polygon points are offset by the area origin and converted to pixels. The
					// first point is repeated at the end to close the shape.
					case 3:
						int[][] points = area.getPolygon();
						int j = 0;
						for(; j < points.length; j++)
							coords=(coords+(rect1.x+convertUnitToPixel(points[j][0]))+","+(rect1.y+convertUnitToPixel(points[j][1]))+",");
							coords=(coords+(rect1.x+convertUnitToPixel(points[0][0])))+","+(rect1.y+convertUnitToPixel(points[0][1]));
						break;
				}
				sb.append("\" coords=\"").append(coords).append("\">");
			}
			indent(sb, sectionOffset);
			sb.append("</map>");
			writeDivEnd(sb, sectionOffset);
			htmlWriter.print(sb.toString());

		}
	}

	/**
	 * Setting line-height equal to the box height centres a single line of text vertically in it.
	 */
	void writeResultStyle(StringBuffer buffer, JRVisiableResult result) {
		buffer.append("\n\tposition:absolute;")
		.append("\n\twidth:").append(convertUnitToPixel(result.getWidth())).append("px;")
		.append("\n\theight:").append(convertUnitToPixel(result.getHeight())).append("px;")
		.append("\n\tmargin:0px 0px 0px 0px;")
		.append("\n\tpadding:0px 0px 0px 0px;")
		.append("\n\tline-height:").append(convertUnitToPixel(result.getHeight())).append("px;");
	}


}
