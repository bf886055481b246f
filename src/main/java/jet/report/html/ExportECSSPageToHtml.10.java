package jet.report.html;
import guitools.toolkit.IntStack;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import jet.connect.DbValue;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.thinviewer.JReportChartPlatform;
import jet.util.HeadlessHelper;
import jet.util.Propertiable;

public class ExportECSSPageToHtml extends ExportToHtml0
{	
	int currentTop;
	int indentLevel;
	String drilldownValuePrefix;
	DSPage page;
	boolean drilldownEnabled;
	boolean printable;
	public Stack drilldownfiles;
	private String imageName;
	 
	
	String groupValuePath="";
	int lastGroupLevel=0;
	public String encoding="XXXXXXXXX...";
	
	void style(StringBuffer buffer, JRObjectResult object, Vector names)
	{
		boolean decorated=false;
		
		for (int i=0; i<names.size(); i++)
		{
			String propertyName=(String)names.elementAt(i);
			
			if (propertyName.equals("Background"))
				appendColorStyle(buffer, " ", "background-color", object.getTemplate().getBackground(object));
			else if (propertyName.equals("Foreground"))
				appendColorStyle(buffer, " ", "color", object.getTemplate().getForeground(object));
			else if (propertyName.equals("LineColor"))
				appendColorStyle(buffer, " ", "border-color", object.getTemplate().getLineColor(object));
			else if (propertyName.equals("BorderColor"))
				appendColorStyle(buffer, " ", "border-color", object.getTemplate().getBorderColor(object));
			else if (propertyName.equals("ShadowColor"))
				appendColorStyle(buffer, " ", "border-color", object.getTemplate().getShadowColor(object));
			else if (propertyName.equals("LineStyle") || propertyName.equals("BorderStyle"))
			{
				buffer.append(" border-style:").append(borderStyle[((Number)object.getPropertyByName(propertyName).getObject()).intValue()]).append(';');
				// A non-zero style number also emits a border width computed from that same
				// number.
				if (((Number)object.getPropertyByName(propertyName).getObject()).intValue()!=0)
					buffer.append(" border-width:").append(convertUnitToPixel(((Number)object.getPropertyByName(propertyName).getObject()).intValue())).append("px;");
			}
			else if (propertyName.equals("BorderWidth"))
				buffer.append(" border-width:").append(convertUnitToPixel(object.getTemplate().getBorderWidth(object))).append("px;");
			else if (propertyName.equals("FontFace"))
			{
				String fontFamily=getFontName(object.getTemplate().getFontFace(object));
				buffer.append(" font-family:").append(fontFamily).append(';');
				
				int fontStyle=getFontStyle(fontFamily);
				// -1 means the font name carries no style flags.
				if (fontStyle!=-1)
				{
					if ((fontStyle & Font.BOLD)==Font.BOLD)
						buffer.append(" font-weight:bold;");
					if ((fontStyle & Font.ITALIC)==Font.ITALIC)
						buffer.append(" font-style:italic;");
				}
			}
			else if (propertyName.equals("FontSize"))
				buffer.append(" font-size:").append(toCssSize(object.getTemplate().getFontSize(object)));
			else if (propertyName.equals("Bold"))
			{
				if (object.getTemplate().getBold(object))
					buffer.append(" font-weight:bold;");
			}
			else if (propertyName.equals("Italic"))
			{
				if (object.getTemplate().getItalic(object))
					buffer.append(" font-style:italic;");
			}
			else if (propertyName.equals("StrikeOut"))
			{
				if (object.getTemplate().getStrikeOut(object))
				{
					buffer.append(" text-decoration:line-through;");
					decorated=true;
				}
			}
			else if (propertyName.equals("Underline"))
			{
				if (object.getTemplate().getUnderline(object))
				{
					// StrikeOut ended the buffer with "line-through;". The ';' becomes a space so
					// one rule reads "text-decoration:line-through underline;". This works only if
					// StrikeOut comes before Underline in names.
					if(decorated)
					{
						buffer.setCharAt(buffer.length()-1,' ');
						buffer.append("underline;");
					}
					else
						buffer.append(" text-decoration:underline;");
				}	
			}
			else if (propertyName.equals("Alignment"))
			{
				int alignmentIndex;
				int value0=object.getTemplate().getAlignment(object);
				// Codes below 10 form a 3x3 grid: (value0-1)%3 gives the column, for example 5
				// gives 1. Codes 10 and up use index 3 and also disable wrapping.
				if (value0<10)
					alignmentIndex=(value0-1)%3;	// calculate horizontal alignment
				else
					alignmentIndex=3;

				
				// Index 0 writes no text-align.
				if (alignmentIndex>0)
				{
					buffer.append(" text-align:").append(alignments[alignmentIndex]).append(';');
					if (alignmentIndex==3)
						buffer.append("\n\twhite-space:nowrap;");
				}
			
				
				buffer.append("\n\tvertical-align:");
				// Rows 1-3 and code 10 map to top, 4-6 and 11 to middle, and any other code to
				// bottom.
				if (value0>=1 && value0<=3 || value0==10)
					buffer.append("text-top;");
				else if ((value0>=4 && value0<=6) || value0==11)
					buffer.append("middle;");
				else
					buffer.append("text-bottom;");
			}
		}
		
	}

	void  appendBackgroundStyle(StringBuffer buffer, Vector changeProps, Hashtable valueProps)
	{
		Propertiable background=(Propertiable)valueProps.get("Background");
		if (background!=null)
		{
			// When another object changes the background, the color is not written here. The name
			// is added to changeProps for the caller instead.
			if (!background.isChangeByOther())
				appendColorStyle(buffer, "\n\t", "background-color", (Color)background.getObject());
			else
				changeProps.addElement("Background");
		}
	}
	
	public ExportECSSPageToHtml(Communicator comm)
	{
		super(comm);
	}
	
	public void setExp(String exp)
	{
		extension=exp;
	}
	
   /**
    * Bubble sort over an index array, so objs itself is never reordered. Equal values are never
    * swapped, which keeps their relative order. Elements must be DbValue, and only compare results
    * of exactly 1 or -1 cause swaps. Null input returns null.
    */
   private int[] sort(Object[] objs, int direction)
   {
 	  //direction=1 ascending; =2 descending; =0 indices in original order
    	int[] idxs = null;
    	if(objs != null)
        {
    	   boolean swapped = true;	
    	   int j = 0;		
    	   int tmp;	   
    	   int max=objs.length;
    	   idxs = new int[max];
           for(int i=0; i<max; i++)
        	   idxs[i] = i;
           // Direction 0 returns the identity order 0..n-1.
           if(direction==0)
        	   return idxs;
           int compare;
           while (swapped) 
           {		
        	   swapped = false		;
        	   for( int i = 0; i < max - 1 ; i++ ) 
        	   {
        		   compare=((DbValue)objs[idxs[i]]).compareTo(((DbValue)objs[idxs[i+1]]));
        		   if (( direction==1&&compare==1) ||(direction==2&& compare==-1))
        		   {		
        			   tmp = idxs[i];		
        			   idxs[i] = idxs[i+1];		
        			   idxs[i+1] = tmp;		
        			   swapped = true;		
        		   }		
        	   }		
           }
        }
        return idxs;
   }
	
	public Stack publish() throws IOException
	{
		// The communicator's resolution is changed for the export and put back on both the success
		// and the IOException path.
		int oldDpi = communicator.getResolution();
		if (resolution<0)
			resolution=Unit.getResolution();
		communicator.setResolution(resolution);
		indentLevel=0;
		try
		{
			
			showBorders=false;
			items=new Vector();
			sectionStack=new Stack();
			
			drilldownfiles=new Stack();
			tableStack=new Stack();
			fontStack=new Stack();
			styleNames=new Hashtable();
			styleCache=new Hashtable();
			levelStack=new IntStack();
			rowIndex=communicator.getPhysicalTotalPageNum();

			dataStream=(DataStream)communicator.getDataStream(0);
			Rectangle pageArea;
			Rectangle area=dataStream.getPrintableArea();


			// For printable output the origin moves to the left edge. INDEXHEIGHT space is
			// reserved at the top whenever an index row is written.
			if (printable)
			{
				if (useStylesheet || separateRows || separateColumns)
				{
					area.y=INDEXHEIGHT;
					area.height+=INDEXHEIGHT;
				}
				else
				{
					area.y=0;
				}
				area.x=0;
				pageArea=area;
			}
			else
			{
				pageArea=dataStream.getPageArea();
				if (useStylesheet || separateRows || separateColumns)
				{
					pageArea.height+=INDEXHEIGHT;
					area.y+=INDEXHEIGHT;
				}
			}


			fileName=sanitizeFileName(fileName);


			cssWriter=new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, fileName+".css")), communicator.getEncoding()));			
			writeIndexStyle(pageArea);
			

			tableStack.push(new Offset(area.x, area.y));
			fontStack.push(new Offset(area.x, area.y));
			htmlWriter=new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, fileName+".tmp")), communicator.getEncoding()));
			// The body goes to a .tmp file that opens by closing the style element. The .css
			// copied ahead of it in the final file therefore falls inside the head's style block.
			htmlWriter.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0");
			
			Color c=communicator.getHeaderInfo(0).background;
			if(c!=null)
				htmlWriter.print(" bgcolor=#"+getColor(c));
			htmlWriter.print('>');

			
			// create the Communicator enumerator
			commEnumeration=new CommEnumeration(communicator);
			String pageCaption=fileName;
			sectionStack.push(pageCaption);					
		
			
			DSPage page=this.page;
			
			if (separateRows)
				writeIndexLink(fileName, true);

			
			// Every push on tableStack in this method is paired with a pop, so nested writers
			// always see the current page offset on top.
			tableStack.push(new Offset(new Offset(((Offset)tableStack.peek()).dx, 0), 0, 0));
			writePage(page);
			tableStack.pop();
			
			
			tableStack.push(new Offset((Offset)tableStack.pop(), 0, pageArea.height));
			writeFooter();
			htmlWriter.close();
			tableStack.pop(); 
			
			cssWriter.close();
			
			
			FileOutputStream os=new FileOutputStream(new File(outputDir, fileName+extension));
			htmlWriter=new PrintWriter(new OutputStreamWriter(os, communicator.getEncoding()));
			
			title=getTitle(fileName);
			writeInlineHead(title);		
			// The head must be flushed before copyFileTo writes to the same stream, or the copied
			// bytes would come before the head.
			htmlWriter.flush();
			
			
			copyFileTo(fileName+".css", os);
			copyFileTo(fileName+".tmp", os);
			htmlWriter.close();
		}
		catch (IOException ex)
		{
			// close any opened writers
			communicator.setResolution(oldDpi);
			if (htmlWriter!=null)
				htmlWriter.close();
			if (cssWriter!=null)
				cssWriter.close();
			throw ex;
		}
		// This page's final file is pushed last, after any drill-down files the writers added.
		drilldownfiles.push(outputDir+File.separatorChar+fileName+extension);
		communicator.setResolution(oldDpi);

		return drilldownfiles;
	}

	
	void renderSubReport(DSSubReport sub, int index, int yStart) throws IOException
	{
		if (sub.getTemplate().getInvisible(sub))
			return;

		tableStack.push(new Offset((Offset)tableStack.peek(), sub.getX(), getYOffset(sub, yStart)));
		
		int yInner=sub.getStartYPos();
		
		if (rowStack==null)
			rowStack=new Stack();
		
		Vector parents=new Vector();
		rowStack.push(parents);

		Vector after=new Vector();
		Vector before=new Vector();
		
		Vector children=sub.getChildren();
				
		JRObjectResult child;
		int i, objType;

		// Children are walked in reverse and inserted at index 0, so parents ends up in the
		// original child order.
		for (i=children.size()-1; i>=0;i--)
		{
			child=(JRObjectResult)children.elementAt(i);
			
            objType=child.getObjectType();

			// get the input of a JR-reference
			while (objType==8192)
			{
				child=((DSReference)child).getRefData();
				objType=child.getObjectType();
			}

			if (!child.getTemplate().getInvisible(child))
			{
				// sections
				if ((objType & 0x200)==512)
				{
					writeSection((DSSection)child, index, yInner);
					parents.insertElementAt(child, 0);			
				}
				else if (child instanceof DSGroup)
					parents.insertElementAt(child, 0);
				else if (objType==23)
					before.addElement(child);
			}
			else if ((objType & 0x200)==512)
				parents.insertElementAt(child, 0);
		}
		
		// Type-23 shapes are written before section contents, and shapes with bit 0x10 after them.
		for (i=0; i<before.size(); i++)
			writeShape((DSShape)before.elementAt(i), index);
		
		for (i=children.size()-1; i>=0;i--)
		{
			child=(JRObjectResult)children.elementAt(i);
			objType=child.getObjectType();
			while (objType==8192)
			{
				child=((DSReference)child).getRefData();
				objType=child.getObjectType();
			}
			

			if (!child.getTemplate().getInvisible(child))
			{
				if ((objType & 0x200)==512)
					writeSectionObjects((DSSection)child, index, yInner);
				else if ((objType & 0x10)==16)
					after.addElement(child);
			}
		}
		
		for (i=0; i<after.size(); i++)
			writeShape((DSShape)after.elementAt(i), index);
		
		parents.removeAllElements();
		rowStack.pop();
		tableStack.pop();
	}

	String getSectionPrefix()
	{
		// Inside a subreport, class names get "sr" plus the current level so they do not clash
		// with outer ones.
		if (!levelStack.empty())
			return "sr"+levelStack.peek();
		return "";
	}
  
	public void setURL(String newStr)
	{
		drilldownValuePrefix=newStr; 
	}
	// builds the drill-down name from the group values of the nested group sections
	public String getChartValue(DSSection section,String val)
	{
		
		String str="";
		if (section.getObjectType()==515 || section.getObjectType()==518)
		{
			if (section.groupLevel<lastGroupLevel)
			{
				int k=-1; // Got first delimiter index

				if(section.groupLevel==0)
					k=-1;
				else
				{
					for(int i=0;i<section.groupLevel;i++)
						k=groupValuePath.indexOf(7,k+1);      //7 is delimiter
				}
				
				groupValuePath=(k>0)?groupValuePath.substring(0,k):"";
			}
			else if (section.groupLevel==lastGroupLevel)
			{
				groupValuePath=groupValuePath.substring(0,groupValuePath.lastIndexOf(7));
			}
			
			if(section.groupValue==null)
			{
				// A null group value is stored as "NULL" so each level still has one entry.
				groupValuePath=groupValuePath+ (char)7 +"NULL";					
			}
			else
			{
				groupValuePath=groupValuePath+(char)7+section.groupValue.toString().trim();
			}
			str = groupValuePath;
			lastGroupLevel=section.groupLevel;
			
		}
		else
			return null;
		// Example: val "sales", path "\7A\7X" gives "sales_A_X". Only group sections of type 515
		// or 518 get a name; all others return null.
		return replaceChar(val+str,(char)7,"_");
	}
	
	void writeChart(DSChartPlatform chartPlatform,  int index, int xStart, Hashtable cutPageName) throws IOException
	{
		Offset area=(Offset)tableStack.peek();
		
 		short template=chartPlatform.getTemplateIndex();
 		int width=chartPlatform.getWidth();
 		int height=chartPlatform.getHeight();
 		
 		// group value format of the current chart
 		encoding=(String)chartPlatform.getPropertyByName("GroupValueFormat").getObject();
		String className=getExternalCssClass((JRObjectResult)chartPlatform);
		if (className==null || className.equals(""))
		{
			// Without an external CSS class the name combines size, template and section prefix.
			// The incremented indentLevel makes each name unique.
			className="chart"+width+'x'+height+template+getSectionPrefix()+(indentLevel++);
		}

		Vector properties=(Vector)styleNames.get(className);
		// A class's CSS rule is written only once, and styleNames records that the name is taken.
		if (properties==null)
		{
			properties=new Vector();
			StringBuffer buffer=new StringBuffer(512);
			buffer.append("\n#").append(className).append('{');
			writeChartRules(buffer, chartPlatform);

			buffer.append("\n}");			
			cssWriter.print(buffer.toString());
			styleNames.put(className, properties);

		}		
		StringBuffer buffer=new StringBuffer(512);
		writeResultDiv(buffer, className, index, chartPlatform, area, properties, xStart);
		if (chartApplet)
		{
			indent(buffer, index+1);
			buffer.append("<applet code=\"jet.viewerchart1.appletChart.class\" archive=\"chart.jar\" width=").append(convertUnitToPixel(width)).append(" height=").append(convertUnitToPixel(height)).append('>');
			writeChartDataSets(buffer, chartPlatform, index+2);
			writeChartPlatform(buffer, chartPlatform, index+2);
			indent(buffer, index+2);
			indent(buffer, index+1);
			buffer.append("</applet>");
			// publish resets showBorders to false, so the chart jar is copied only for the first
			// applet chart of an export.
			if(!showBorders)	
			{
				showBorders=true;
				copyChartJar();
			}
		}
		else
		{
			Rectangle rect=chartPlatform.getBounds();
			JReportChartPlatform p=new JReportChartPlatform();
			p.setBounds(rect);
			p.setProperty(chartPlatform);
			p.createChildren(chartPlatform);
			String[] elFinal = null;
			Image image=HeadlessHelper.createImage(rect.width, rect.height);
			p.paint(image.getGraphics());			
			String imgName=(String)sectionStack.peek()+"_"+className;

			ImageInfo imageInfo=new ImageInfo(imgName,true);
			imageInfo.type=saveImage(imageInfo.getName(),image);
			imgName=imageInfo.getFileName();
			
			
			indent(buffer, index+1);
			// Once initialized, images are referenced by mail content id instead of by file name.
			if(!initialized)
			{
				buffer.append("<img width=").append(rect.width).append(" height=").append(rect.height).append(" border=0 src=\"");
							
				buffer.append(imgName).append("\" alt=\"").append(imgName).append('\"');
			}
			else
			{
				buffer.append("<img width=").append(rect.width).append(" height=").append(rect.height).append(" border=0 src=\"cid:");
				
				buffer.append(imgName).append(".mail@reports.example\" alt=\"").append(imgName).append('\"');
			}
			buffer.append(" usemap=\"#").append(imgName).append("\">");
			
			indent(buffer, index+2);
			buffer.append("<MAP name=\"").append(imgName).append("\">");
			String groupVal=getPlatformGroupValue(chartPlatform);
			String hyperLink=chartPlatform.getPropertyByName("HyperLink").getObject().toString();
			
			// An explicit HyperLink takes precedence, and drill-down areas are rewritten only when
			// no HyperLink is set.
			if (hyperLink!=null && hyperLink.length()!=0)
				elFinal=p.toHtml(groupVal);
			else if (drilldownEnabled && cutPageName!=null)
			{
				
				
			 	int current=-1;
		        String regex = "<AREA href=\"";
		        String regex1 = ".html\" alt=\"";
		        int largestCanFind;
		        
		        String tmp01;
		     	StringBuffer sb = new StringBuffer();
			 	
		      	elFinal=p.toHtml(groupVal);  
				if(cutPageName.size()>0)
				{
					
			        for (int i = 0; i < elFinal.length; i ++)
			        {

			             tmp01 = elFinal[i];
			             if ((current = tmp01.indexOf(regex)) == -1)
			                  continue;

			              current += regex.length();
			              largestCanFind = -1;
			              largestCanFind = tmp01.indexOf(regex1, current);

			              if (largestCanFind == -1)
			                 continue;

			             String name = tmp01.substring(current, largestCanFind);
			             
			             // link the area to the drill-down page of this name
			             Integer pageIndex = (Integer) cutPageName.get(name);
			             // Area names with no entry in cutPageName keep their original href.
			             if (pageIndex != null)				             
				             {
			                 // Only the target between the two markers is replaced, with prefix
			                 // plus page index. The +5 skips ".html", so the rest resumes at "\"
			                 // alt=\"". Example: "<AREA href=\"East.html\" alt=..." with East
			                 // mapped to 3 becomes "<AREA href=\"" + prefix + "3\" alt=...".
			                 sb.append(tmp01.substring(0, current)).append(drilldownValuePrefix)
			                 	.append(pageIndex.toString()).append(tmp01.substring(largestCanFind + 5));  

			                 elFinal[i] = sb.toString();				                   
			                 sb.setLength(0);
			             }  

			        }
				}


			}


			if (elFinal!=null)
			{
                  for (int i=0; i<elFinal.length; i++)
                  {
					indent(buffer, index+3);
			        buffer.append(elFinal[i]);
                  }

			}
			indent(buffer, index+2);
			buffer.append("</MAP>");
		}
		writeDivEnd(buffer, index);
		htmlWriter.print(buffer.toString());
	}
}
