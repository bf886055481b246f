/*
 * Wraps a ChartPlatform chart engine in a report container so that a chart result can be painted
 * on screen and exported as HTML image maps. setProperty must run first. It reads the data set
 * model, the three hyperlink strings and the pixel bounds from the DSChartPlatform result and
 * initialises the chart; if no model can be created, every later step that checks the model does
 * nothing. createChildren then builds the label, legend and 2D or 3D coordinate paper children
 * from the child results, and ends with relocate, which lays out the chart and copies its bounds
 * to this component and to each chart child. paint draws the chart and then the children, and the
 * toHtml and toDHtml methods pass the stored platform and links to ChartHtmlMapExport.
 */
package jet.thinviewer;

import chart.ChartComponent;
import chart.ChartComponentWrapper;
import chart.ChartPlatform;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.util.ChartHtmlMapExport;

import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Vector;

import jet.connect.Record;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportChartPlatform extends TContainer implements ChartComponentWrapper, JRObjectRender, JReportContainerable
{
	//状态
	public void updateProperties(int status, Component comp)
	{
	}

	/**
	 * Set from the property source in setProperty; createChildren and the DHTML exports read
	 * chart, label, legend, paper and category properties from it.
	 */
	DSChartPlatform dsChartPlatform;
	
	/**
	 * Only one coordinate paper is kept at a time, because createChildren removes the other kind
	 * when it adds a new one.
	 */
	JReportChart2DCoordinatepaper coordinatePaper2D;

	JReportChartCoordinatepaper coordinatePaper3D;

	/**
	 * Stays null unless a legend result passes shouldShowLegend; its chartLegend is initialised
	 * once, after all children are added.
	 */
	JReportChartLegend legend;

	/**
	 * Every paint, layout and export call goes through this engine object, and its bounds decide
	 * this component's bounds in boundsChanged.
	 */
	ChartPlatform chartPlatform = new ChartPlatform();

	/**
	 * These link templates are read in setProperty and handed to the old-engine export in toHtml;
	 * they stay null if setProperty returned early.
	 */
	String hyperLink;

	String xHyperLink;

	String zHyperLink;

	/**
	 * 构造函数
	 */
	public JReportChartPlatform()
	{
	}

	public void setProperty(PropertySetable prop)
	{
		// The same object is cast to JRObjectResult below, so prop must implement both types.
		dsChartPlatform = (DSChartPlatform)prop;
		ChartDataSetModel model = dsChartPlatform.createChartDataSetModel();
		// Without a model the links, bounds and chart properties are never set, and both
		// paintChartComponent and createChildren skip their chart work.
		if (model == null)
			return;

		hyperLink = (String)dsChartPlatform.getPropertyByName("HyperLink").getObject();
		xHyperLink = (String)dsChartPlatform.getPropertyByName("XHyperLink").getObject();
		zHyperLink = (String)dsChartPlatform.getPropertyByName("ZHyperLink").getObject();

		chartPlatform.setDataSetModel(model);
		JRObjectResult result = (JRObjectResult)prop;
		int resolution=result.getResolution();
		// Template positions are in report units; converting them at the result's own resolution
		// gives pixels, and these bounds then become the chart's bounds too.
		setBounds(
			Unit.convertUnitToPixel(result.getTemplate().getX(result),resolution),
			Unit.convertUnitToPixel(result.getTemplate().getY(result),resolution),
			Unit.convertUnitToPixel(result.getTemplate().getWidth(result),resolution),
			Unit.convertUnitToPixel(result.getTemplate().getHeight(result),resolution));
		chartPlatform.setBounds(this.getBounds());
		chartPlatform.setProperties(dsChartPlatform.getChartPlatformProperties(dsChartPlatform));
		// init runs after the model, bounds and properties are all in place.
		chartPlatform.init();
	}

	public void setProperty(PropertySetable p, Record attr)
	{

	}

	//---------------------------------------------------------------------
	/**
	 * 设置选择状态
	 * @param select 是否被选中
	 */
	public void setSelected(boolean select)
	{

	}

	private void paintChartComponent(Graphics2D g)
	{
		Object v = null;

		if (chartPlatform.getDataSetModel() != null)
		{
			// The old hint is saved only when the chart asks for antialiasing, so v stays null
			// otherwise and the restore below runs only when the hint was changed.
			if (chartPlatform.getProperties().isAntiAliasing())
			{
				v = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
				g.setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			}

			chartPlatform.paint(g);

			if (v != null)
			{
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, v);
			}
		}

		// Child components such as labels, the legend and the coordinate paper are drawn after the
		// chart, so they appear on top of it.
		super.paint(g);
	}

	public ChartComponent getChartComponent()
	{
		return chartPlatform;
	}

	public void paint(Graphics g)
	{
		BufferedImage img = null;
		Graphics2D g2 = null;
		Object v = null;
		try
		{
			// If g is not a Graphics2D, the chart is painted into an offscreen ABGR image of the
			// chart's size, which is then copied to g at the origin.
			g2 = (Graphics2D)g;
		}
		catch(ClassCastException e)
		{
			Rectangle bounds = chartPlatform.getBounds();
			img =
				new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_4BYTE_ABGR); 
			g2 = (Graphics2D)img.getGraphics();
		}

		paintChartComponent(g2);

		if (img != null)
		{
			Rectangle bounds = chartPlatform.getBounds();
			g.drawImage(img, 0, 0, this);
		}
	}

	public String[] toHtml(String preferencePath)
	{
		String result[] = null;
		ChartHtmlMapExport export = new ChartHtmlMapExport(chartPlatform);

		String url = hyperLink;
		String urlX = xHyperLink;
		String urlZ = zHyperLink;
		export.exportOldEngine(preferencePath, url, urlX, urlZ);
		result = export.getResult();
		return result;
	}

	public String[] toDHtml(String preferencePath)
	{
		// The query is the first category's text, unless the first CatGroup entry is "0", in which
		// case it is an empty string.
		Vector categories = (Vector)dsChartPlatform.getPropertyByName("Category").getObject();
		String query = null; 
		if( ((Vector)dsChartPlatform.getPropertyByName("CatGroup").getObject()).get(0).equals("0") )
		{
			query = "";
		}
		else
		{
			query = categories.get(0).toString();
		}
		
		String result[] = null;
		ChartHtmlMapExport export = new ChartHtmlMapExport(chartPlatform);
		export.exportDhtml(query);
		result = export.getResult();
		return result;
	}
	
	public String[] toDHtml()
	{
		// Passes null for the preference path and for both links.
		return toDHtml(null, null, null);
	}
	
	public String[] toDHtml(String preferencePath, String hyperLink, String url2)
	{
		String query = null;
		
		Vector categories = (Vector)dsChartPlatform.getPropertyByName("Category").getObject();
		// The query is empty when there are no categories or when the first CatGroup entry is "0".
		// For example, categories [Region, City] with CatGroup ["1"] give the query "Region".
		if(categories != null && categories.size() >=1)
		{
			if( ! ((Vector)dsChartPlatform.getPropertyByName("CatGroup").getObject()).get(0).equals("0") )
			{
				query = categories.get(0).toString();
			}
			else
			{
				query = "";
			}			
		}
		else
		{
			query = "";
		}
		
		String result[] = null;
		ChartHtmlMapExport export = new ChartHtmlMapExport(chartPlatform);
		
		export.exportDhtml(query, preferencePath, hyperLink, url2);
		result = export.getResult();
		return result;
	}

	public void locate()
	{
		// The chart computes its layout first, each chart child then locates itself, and
		// boundsChanged finally copies the resulting chart bounds to this component and its
		// children.
		chartPlatform.locate();

		for (int i = 0; i < getComponentCount(); i++)
		{
			Component comp = getComponent(i);
			if (comp instanceof ChartComponentWrapper)
				((ChartComponentWrapper)comp).locate();
		}

		boundsChanged();
	}

	public void boundsChanged()
	{
		setBounds(chartPlatform.getBounds());

		for (int i = 0; i < getComponentCount(); i++)
		{
			Component comp = getComponent(i);
			if (comp instanceof ChartComponentWrapper)
				((ChartComponentWrapper)comp).boundsChanged();
		}
	}

	public void relocate()
	{
		locate();
	}

	public void deselectAll()
	{
	}

	public void setStatus(int status)
	{
	}

	public void createChildren(DSContainer dsc)
	{
		// Without a data set model, no children are built and no relocate is done.
		if (chartPlatform.getDataSetModel() == null)
			return;
		Vector vct = dsc.getChildren();
		for (int i = 0; i < vct.size(); i++)
		{
			JRObjectResult result = (JRObjectResult)vct.elementAt(i);
			// Only the object types 69, 70, 72 and 74 produce children; every other type is
			// ignored.
			switch (result.getObjectType())
			{
				case 69 : //标签
					{				
						JReportChartLabel crl = new JReportChartLabel(this);
						crl.setProperty(result);
						
						crl.setChartProperties(dsChartPlatform.getChartLabelProperties(result));
						try
						{
							// The label goes in at index 1, behind the legend at index 0. While
							// the container is still empty, index 1 is out of range and add
							// throws, so the label is appended instead.
							this.add(crl, 1);
						}
						catch(Exception e)
						{
							this.add(crl);
						}
						break;
					}
				case 70 : //图例
					if (shouldShowLegend(result))
					{
						legend = new JReportChartLegend(this);
						legend.setProperty(result);
						
						legend.setChartProperties(dsChartPlatform.getChartLegendProperties(result));
						add(legend, 0);
					}
					break;
				case 74 : //2维坐标系
				case 72 : //3维坐标系
				{
					// A 3D paper replaces any 2D paper, and a 2D paper replaces any 3D paper.
					if (result.getObjectType() == 72)
					{
						if (coordinatePaper2D != null)
						{
							this.remove(coordinatePaper2D);
							coordinatePaper2D = null;
						}
						
						coordinatePaper3D = new JReportChartCoordinatepaper(this);
						
						coordinatePaper3D.setProperty(result);
						
						coordinatePaper3D.setChartProperties(dsChartPlatform.getChart3DPaperProperties(result));
						
						this.add(coordinatePaper3D);
					}
					else
					{
						if (coordinatePaper3D != null)
						{
							this.remove(coordinatePaper3D);
							coordinatePaper3D = null;
						}
						
						coordinatePaper2D = new JReportChart2DCoordinatepaper(this);
						coordinatePaper2D.setProperty(result);
						
						coordinatePaper2D.setChartProperties(dsChartPlatform.getChart2DPaperProperties(result));
						
						this.add(coordinatePaper2D);						
					}
					break;
				}
				default :
					break;
			}
		}
		if (legend != null)
		{
			// The legend is initialised only after every child exists; relocate then lays out the
			// whole chart.
			legend.chartLegend.init();
		}
		this.relocate();

	}
	
	private boolean shouldShowLegend(PropertySetable prop)
	{
		ChartDataSetInfo di[] = chartPlatform.getDataSetModel().getDatasetInfos();
		int type[] = new int[di.length];
		
		// When ShowLegend is false, the method returns before any chart type is checked.
		if (! ((Boolean)prop.getPropertyByName("ShowLegend").getObject()).booleanValue())
			return false;

		for (int i = 0; i < di.length; i++)
		{
			type[i] = ChartTypeInfo.getPrimType(di[i].getChartType());
		}

		// any data set of primitive type 10 suppresses the legend
		for (int i = 0; i < di.length; i++)
		{
			if (type[i] == 10)
				return false;
		}

		return true;
	}
}
