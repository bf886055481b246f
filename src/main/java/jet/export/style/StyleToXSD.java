/*
 * Exports a tree of style groups to disk. The two-argument constructor first writes an XML file of
 * nested StyleGroup elements that mirrors the group hierarchy. It then deletes the schema files of
 * renamed groups. Finally it walks the tree depth-first and writes one _stl.xsd schema per group
 * that holds style nodes, with each style node becoming a complex type. saveStyle creates the
 * document, serializer and OutputReport that addStyleType depends on, so addStyleType must only
 * run inside saveStyle.
 */
package jet.export.style;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.controls.JetContainable;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.export.xml.OutputControl;
import jet.export.xml.OutputReport;
import jet.export.xml.PropertyValue;
import jet.export.xml.XMLTags;
import jet.export.xml.XSSerializer;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.log.JRLogger;
import jet.universe.JetUStyle;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUStyleNode;
import jet.util.Propertiable;
import jet.xml.XMLTools;
import jet.xml.XMLWriter;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StyleToXSD extends OutputControl
{
	OutputReport outputReport;
	static String groupNotation = "StyleGroup";
	static String encoding2 = "UTF8";

	public static final String ATT_STLNAME = "StyleName";
	public static final String ATT_STLTYPE = "StyleType";
	public static final String ATT_DESCRIPTION = "Description";

	public static final String ELT_GROUPNAME = "GroupName";
	public static final String ELT_DESCRIPTION = "Description";
	public static final String ELT_STLGROUP = "StyleGroup";

	public static final String STYLETREE_FILE_EXTENSION = "_stl.xml";
	public static final String STYLEGROUP_FILE_EXTENSION = "_stl.xsd";

	public static final String DEFAULTGROUP = "Default";

	/**
	 * Created lazily by the first saveStyle call, and shared by every later call on this exporter.
	 */
	public Stack outPuts; //paths of the written style group files
	/**
	 * Replaced with a fresh document by writeStyleTree and by each saveStyle call.
	 */
	Document document;
	Element rootElement;
	XSSerializer styleSerializer;

	/**
	 * Schema paths are built by concatenating this value directly with the group name, with no
	 * separator inserted between them.
	 */
	private String stylePath = Env.templatePath;

	/**
	 * Set only by the two-argument constructor; addStyleType takes its directory part for image
	 * properties.
	 */
	private String outputBase;

	private static JRLogger logger = (JRLogger)JRLogger.getLogger( StyleToXSD.class.getName() );

	private void addStyleType(JetUStyleNode node, XSSerializer serializer,String type)
	{
		// If the serializer returns no type, nothing is added and the node is left unchanged.
		XSComplexType stylecomplex = serializer.createComplexType( type.trim() );
		if (stylecomplex == null)
			return;
		//remove default undefined property
		String name = node.getName();
		// Name, type and description are read before the removals below, which change the caller's
		// node so these entries are not emitted again as ordinary properties.
		String style_type = node.getType();
		String desc = node.getDesc();

		//remove the style name type
		node.remove(ATT_STLNAME);
		node.remove(ATT_STLTYPE);
		node.remove(ATT_DESCRIPTION);
		node.removePropertyGroup("Style");

		Hashtable props = node.getProperties();
		{
			// The three identity attributes are added first, ahead of the sorted property keys.
			Object [] keys = XSSerializer.sortPropKey(props, false);
			stylecomplex.setAllModel(true);
			XSAttribute att = new XSAttribute(ATT_STLNAME, "string", name);
			stylecomplex.addAttribute(att);
			att = new XSAttribute(ATT_STLTYPE, "string", style_type);
			stylecomplex.addAttribute(att);
			att = new XSAttribute(ATT_DESCRIPTION, "string", desc);
			stylecomplex.addAttribute(att);

			for (int j = 0; j < keys.length; j++)
			{
				String k1 = (String)keys[j];
				String k = k1;
				boolean addExt = false;
				if (k != null)
				{
					if( outputReport.isAttStartTag( k ) )
					{
						// The trimmed name k is what gets written, but the lookup below still uses
						// the original key k1.
						k = XMLTags.trimHeader( k );
						addExt = true;
					}

					Propertiable top = (Propertiable)props.get(k1);
					// Image properties receive the directory of outputBase, including its trailing
					// separator: a base of /out/rpt with '/' as the separator gives /out/, and a
					// base with no separator gives an empty path.
					if( top instanceof JetImgProperty )
						((JetImgProperty)top).setPath( this.outputBase.substring(0,this.outputBase.lastIndexOf( File.separator )+1) );
					// Stays 1 unless the key is the enumerated property equal to the first element
					// of the second row of PropertyValue.enumPropNames; in that case the value
					// comes from getObjectType on the style type.
					int objectType = 1;
					if( PropertyValue.isEnumeration( k1 ) &&
						k1.equalsIgnoreCase( (String)PropertyValue.enumPropNames[1][0] ) )
						objectType = getObjectType( style_type );

					Object [] objs = outputReport.getPropertyValue( k1, top, objectType );
					//if external remove the null element
					if( !JRLogger.isExternal() || objs[0] != null )
						outputReport.addXSComplextTypeProp( stylecomplex, objs, objectType, k1, k, addExt, false );
				}
			}

		}
	}

	/**
	 * Recursively mirrors child groups under depEle in child order; style nodes and non-container
	 * objects add no element.
	 */
	private void appendGroupElements(JetObject jo, Element depEle)
	{
		Vector v;
		if( jo instanceof JetContainable )
		{
			v = ((JetContainable)jo).getChildren();
			for( int i=0; i<v.size(); i++ )
			{
				JetObject element = (JetObject)v.elementAt(i);
				if( element instanceof JetUStyleGroup )
				{
					Element ee = document.createElement( ELT_STLGROUP );
					ee.setAttribute(SchemaSymbols.ATT_NAME, ((JetUStyleGroup) element).getName());
					depEle.appendChild( ee );
					this.appendGroupElements( element, ee );
				}
			}
		}
	}

	public StyleToXSD() throws IOException, FileNotFoundException, UnsupportedEncodingException{}
	public StyleToXSD(JetUStyleGroup root, String base) throws IOException, FileNotFoundException, UnsupportedEncodingException
	{
		// outputBase must be set before the three steps, which run in this order: tree file,
		// deletion of renamed files, then schema files.
		this.outputBase = base;
		writeStyleTree(root);
		removeRenameGroups( root );
		findToSave( root );
	}

	private void writeStyleTree(JetUStyleGroup root) throws IOException
	{
		// The tree file name comes from Env.getFileName on the output base, followed by the
		// _stl.xml suffix.
		String tmpFile = Env.getFileName( this.outputBase, 1 );
		tmpFile += STYLETREE_FILE_EXTENSION;
		File f = new File(tmpFile);
		Writer writer2File = new OutputStreamWriter(new FileOutputStream(f), encoding2);

		document = XMLTools.createDocument();
		rootElement = document.createElement( ELT_STLGROUP );
		appendGroupElements( root,rootElement );
		// The root is attached after its subtree is built, and it carries no name attribute.
		document.appendChild(rootElement);
		XMLWriter writer = new XMLWriter();
		writer.setOutput(writer2File);
		writer.writeNode(document);
		writer.close();
		writer2File.close();
	}

	public void saveStyle( JetUStyleGroup grp ) throws IOException, FileNotFoundException, UnsupportedEncodingException
	{
		// An existing file at this path is overwritten, because FileOutputStream truncates it.
		String tmpFile = stylePath+grp.getName()+STYLEGROUP_FILE_EXTENSION;
		File f = new File(tmpFile);
		Vector stlNames = new Vector();
		Writer writer2File = new OutputStreamWriter(new FileOutputStream(f), encoding2);
		if( this.outPuts == null )
			this.outPuts = new Stack();
		// A new OutputReport for each group; setSchema below binds it to this group's serializer,
		// and addStyleType writes through it.
		outputReport = new OutputReport( this );

		document = XMLTools.createDocument();
		styleSerializer = new XSSerializer( document, false );

		//add group type node
		String groupName = grp.getName();
		String desp = grp.getDesc();
		styleSerializer.setNotation( groupNotation );
		styleSerializer.createAttElement( ELT_GROUPNAME, "string", groupName );
		styleSerializer.createAttElement( ELT_DESCRIPTION, "string", desp );
		// Removed after being written as elements, so these entries no longer remain on the group.
		grp.remove( ELT_GROUPNAME );
		grp.remove( ELT_DESCRIPTION );

		outputReport.setSchema( styleSerializer );
		Enumeration enu = grp.getChildren().elements();
		while( enu.hasMoreElements() )
		{
			JetUStyle styleNode = (JetUStyle)enu.nextElement();
			// Only direct JetUStyleNode children become types here; nested groups are saved by
			// findToSave.
			if( styleNode instanceof JetUStyleNode )
			{
				String name = ((JetUStyleNode)styleNode).getName();
				addStyleType( (JetUStyleNode)styleNode, styleSerializer, name );
				stlNames.add( name.trim() );
			}
		}

		// The trimmed style names are handed to the serializer before addAllNodes emits the
		// content into the document.
		styleSerializer.setAddKeys( false, stlNames );
		styleSerializer.addAllNodes();

		XMLWriter writer = new XMLWriter();
		writer.setOutput( writer2File );
		writer.writeNode( document );
		writer.close( );
		writer2File.close();
		// The path is pushed only after both writers have closed, so outPuts holds files that were
		// fully written.
		this.outPuts.push( f.getAbsolutePath() );
	}

	/**
	 * Matches the four chart style names without regard to case; any other type returns 1, the
	 * same default that addStyleType uses.
	 */
	public static int getObjectType( String type )
	{
		if( type.equalsIgnoreCase( "ChartPlatform" ))
		{
			return 71;
		}
		else if( type.equalsIgnoreCase( "ChartCoordinatepaper" ))
		{
			return 72;
		}
		else if( type.equalsIgnoreCase( "ChartLegend" ))
		{
			return 70;
		}
		else if( type.equalsIgnoreCase( "ChartLabel" ))
		{
			return 69;
		}
		return 1;
	}

	public void removeRenameGroups(JetUStyleGroup root) //if in the group contain old style group which has been change the name,delete the old file
	{
		// Only the rename list of the group passed in is read; names with no existing file are
		// skipped, and the result of delete is ignored.
		if( !root.getRenameGrp().isEmpty() )
		{
			Enumeration enu = root.getRenameGrp().elements();
			while( enu.hasMoreElements() )
			{
				String groupName = (String)enu.nextElement();
				String tmpFile = stylePath + groupName + STYLEGROUP_FILE_EXTENSION;
				File file = new File(tmpFile);
				if( file.exists() )
					file.delete();
			}
		}
	}

	/**
	 * A group with style nodes is saved before its subgroups are visited. If saving throws an
	 * IOException, it is logged and that group's subgroups are skipped, while sibling groups are
	 * still processed.
	 */
	public void findToSave( JetUStyleGroup root )
	{
		Enumeration enu = root.getChildren().elements();
		while( enu.hasMoreElements() )
		{
			JetUStyle o = (JetUStyle)enu.nextElement();
			if( o instanceof JetUStyleGroup )
			{
				JetUStyleGroup grp = (JetUStyleGroup)o;
				if( grp.hasStyleNode() ) //not empty group (style_group)
				{
 					try
					{
						saveStyle( grp );
						findToSave( grp );
					}
					catch( IOException e )
					{
						if( logger.isErrorEnabled() )
							((Category)logger).error("", e);
					}
				}
				else
					findToSave( grp ); //continue
			}
		}
	}

}
