/*
 * Exports a report as a two-frame HTML page set. The parent exporter writes the report content
 * under the base name plus CONTENTFILESUFFIX. A table of contents tree is then built from the
 * report's group hierarchy and written to a second page, and a frameset page shows both side by
 * side. The index page also copies tree.js, util.js and two tree images from under reportHome,
 * renaming them with the base name. Every written path is pushed onto the inherited files stack,
 * which publish returns, and baseName must be set before any tree node is styled or any file is
 * copied.
 */
package jet.report.html;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Stack;

import jet.datastream.Communicator;
import jet.datastream.DSLeafGroup;
import jet.web.toolkit.Execute;
import jet.web.toolkit.Label;
import jet.web.toolkit.Tree;
import jet.web.toolkit.TreeNode;

/**
 * This is the DHTML implementation.
 * Writes a frameset with a table of contents tree next to the report content,
 * and copies the javascript and image files the tree needs.
 * 
 */
public class ExportToDhtml extends ExportToHtml {
	
	/**
	 * Appended to the base name for content pages, and part of the keys used to look up group
	 * anchors in buildTableOfContents.
	 */
	final public static String CONTENTFILESUFFIX = "_12"; 
	final public static String TABLEFILESUFFIX = "_11";
	final public static String INDEXFILESUFFIX = "_1";
	final public static int CONTENTFRAMEPOS = 1; 
	final public static int INDEXFRAMELEVEL = 1;
	final public static String TABLELABEL = "Table of Contents";
	private String scriptDir = "javascripts";
	private String imageDir  = "images" + File.separatorChar + "en";
	private String baseName;
	/**
	 * Order matters: index 0 is the collapsed image in styleTreeNode, and rewriteLine searches for
	 * index 0 first.
	 */
	private String []imageNames = {"collapsed_nt.gif", "expanded_nt.gif"};
	/**
	 * Stays null until setReportHome runs, which copyScript triggers on first use.
	 */
	private String reportHome;
	private String imageResourcePath = "resource/images/";
	private String scriptResourcePath = "resource/javascripts/";
	
	/**
	 * This replaces '<', space, '>' and '-' with entities, in matching positions of the two
	 * tables. For example, "a-b c" becomes "a&minus;b&nbsp;c".
	 */
	private String filter(String org) {
		String from = "< >-";
		String []to = {"&lt;","&nbsp;","&gt;","&minus;"};
		
		StringBuffer sb = new StringBuffer(org.length());

		for(int i=0; i < org.length(); i++) {
			char ch = org.charAt(i);
			// The position in from selects the replacement in to, so the two tables must stay
			// aligned.
			int idx = from.indexOf(ch);
			if( idx > -1 ) {
				sb.append(to[idx]);

			} //if
			else {
				sb.append(ch);

			} //else
		}// for
		return sb.toString();
	}// filter

	
	/**
	 * Builds the tree bottom-up from the deepest group level. Each leaf walks up its parents,
	 * creating the missing ancestor nodes until it reaches one already in groupMap or the root.
	 * The groups at that level with no parent enter neither loop and are not attached.
	 */
	private Tree buildTableOfContents(int level) {
		Hashtable groupMap = new Hashtable();
		Hashtable pathMap = new Hashtable();
		DSLeafGroup [][]allLeaves = communicator.getAllGroupBranch(level);
		TreeNode curNode = null;
		int currentLevel = allLeaves.length - 1;
		// This one array is shared by every Execute.add call in this tree.
		int []stack = new int[1];
		stack[0] = 1;
		Object segLabel = null; 
		
		Label titLabel = new Label(TABLELABEL);
		Tree tree = new Tree(titLabel);
		tree.setX(20);
		tree.setY(20);
		tree.setNodeInterval(25);
		tree.setTitleInterval(28);
		titLabel.setHeight(30);
		titLabel.setWidth(200);
		titLabel.setFontWeight(1);
		titLabel.setFontSize(16);

		for( int i=0; i < allLeaves[currentLevel].length; i++ ) { // go over all the groups in the last level
			DSLeafGroup theGroup = allLeaves[currentLevel][i];
			DSLeafGroup curDSGroup = theGroup;
			TreeNode curTreeNode = new TreeNode("", groupLabel(curDSGroup));
			boolean toBeAdded = false;
			
			//localize the group attributes
			styleTreeNode( curTreeNode, curDSGroup.getGroupModel().getUnderline() );
			
			//calc link for group name
			String link = "";
			DSLeafGroup parent = null;
			// Builds link from "_name" segments, starting at the leaf and going up. Example: leaf
			// C under B under A, with empty maps, gives "_B_C". A later leaf D under the known B
			// gives pathMap[B] "_B" plus "_D", which is "_B_D".
			while( (parent = curDSGroup.getParent()) != null ) {
				link = "_" + curDSGroup.getGroupName() + link;
				if( (curNode = (TreeNode)groupMap.get(parent)) != null ) { // already exists
					link = (String)pathMap.get(curNode) + link;
					break;

				} //if
				curDSGroup = parent;

			} //while

			curDSGroup = theGroup;
			
			while( (parent = curDSGroup.getParent()) != null ) {
				// A new ancestor gets the current node as a child and becomes the current node.
				// The Execute is attached to the child, and uses link before trimming, so it
				// targets the child's own anchor.
				if( (curNode = (TreeNode)groupMap.get(parent)) == null ) { // no such tree node in the tree
					curNode = new TreeNode( "", groupLabel(parent) );
					styleTreeNode( curNode, parent.getGroupModel().getUnderline() );
					groupMap.put(parent, curNode);
					Execute expand = new Execute();

					String dest = (String)groupAnchors.get(fileName + CONTENTFILESUFFIX + "_group" + link);
					// With no recorded anchor, the stylesheet case opens the INDEXFILESUFFIX
					// content page, which is the page the frameset opens first. Otherwise it jumps
					// to an empty fragment.
					if( dest == null )
						dest = useStylesheet? (ExportToDhtml.INDEXFILESUFFIX) : "";
					// Drops the child's segment, so "_B_C" becomes "_B", the parent's own path,
					// which later leaves under this parent build on.
					link = link.substring(0, link.lastIndexOf("_" + curDSGroup.getGroupName()));
					pathMap.put(curNode, link);

					// With a stylesheet, the anchor value is a file name fragment placed before
					// the extension. Otherwise it is a "#" fragment within the single content
					// file. The escaped quotes keep the URL quoted inside generated script text.
					if( useStylesheet )
						expand.add( "document.URL=\\\"" + fileName + CONTENTFILESUFFIX + dest + extension + "\\\""	, 1, stack);
					else
						expand.add( "document.URL=\\\"" + fileName + CONTENTFILESUFFIX + extension + "#" + dest + "\\\""	, 1, stack);
					curTreeNode.collapse(false);
					curTreeNode.setExecute(expand);
					curTreeNode.setDblExec(expand);
					curNode.add(curTreeNode);
					curTreeNode = curNode;
					toBeAdded = true;

				} //if tree node not exists
				else { // found parent treeNode and the node was added, so add the leaf tree node to the parent
					Execute expand = new Execute();

					String dest = (String)groupAnchors.get(fileName + CONTENTFILESUFFIX + "_group" + link);
					if( dest == null )
						dest = useStylesheet? (ExportToDhtml.INDEXFILESUFFIX) : "";
					if( useStylesheet ) 
						expand.add( "document.URL=\\\"" + fileName + CONTENTFILESUFFIX + dest + extension + "\\\""	, 1, stack );
					else
						expand.add( "document.URL=\\\"" + fileName + CONTENTFILESUFFIX + extension + "#" + dest + "\\\""	, 1, stack );

					curTreeNode.collapse(false);
					curTreeNode.setExecute(expand);
					curTreeNode.setDblExec(expand);
					curNode.add(curTreeNode);
					toBeAdded = false;
					break;

				} //else tree node exists

				curDSGroup = parent;

			}// while
			
			// Here curNode is the topmost newly created ancestor. It has no Execute of its own,
			// because the walk ended at the root.
			if( toBeAdded ) { // a new top-level node was created, add it to the tree
				curNode.collapse(false);
				tree.add(curNode);
				curNode.activate(true);

			}// if	

		}// for
		
		tree.updateSize();
		
		return tree;
	}// buildTableOfContents

	/**
	 * construct function.
	 */
	public ExportToDhtml(Communicator communicator, String outputDirectory, String fileName, boolean borderColumnDimensions, boolean useStylesheet) {
		super(communicator, outputDirectory, fileName, borderColumnDimensions, useStylesheet);
	} // ExportToDhtml end

	/**
	 * construct function.
	 */
	public ExportToDhtml(Communicator communicator, String outputDirectory, String fileName, boolean borderColumnDimensions, boolean useStylesheet, boolean javascript) {
		super(communicator, outputDirectory, fileName, borderColumnDimensions, useStylesheet, javascript);
	} // ExportToDhtml end

	/**
	 * construct function.
	 */
	public ExportToDhtml(Communicator communicator, String outputDirectory, String fileName, boolean borderColumnDimensions, boolean useStylesheet, String ext) {
		super(communicator, outputDirectory, fileName, borderColumnDimensions, useStylesheet, ext);
	} // ExportToDhtml end

	/**
	 * construct function.
	 */
	public ExportToDhtml(Communicator communicator, String outputDirectory, String fileName, boolean borderColumnDimensions, boolean useStylesheet, boolean hasBorders, boolean javascript) {
		super(communicator, outputDirectory, fileName, borderColumnDimensions, useStylesheet, hasBorders, javascript);
	} // ExportToDhtml end

	/**
	 * The image names carry the baseName prefix so they match the files that copyImages writes.
	 */
	private void styleTreeNode( TreeNode node, boolean underline ) {
		node.setWidth(400);
		node.setFontSize(12);
		node.setUnderline(underline);
		node.setLabelCursor(3);
		node.setCollapsedImg(baseName+"_"+imageNames[0]);
		node.setExpandedImg(baseName+"_"+imageNames[1]);

	}// styleTreeNode

	private void writeFrameset(String outputDirectory) throws IOException {
		//write the frameset page

		String fileName = useStylesheet ? (this.fileName+ExportToDhtml.INDEXFILESUFFIX+extension) : (this.fileName+extension);
		PrintWriter writer = new PrintWriter(
				new OutputStreamWriter(new FileOutputStream(new File(outputDirectory, fileName))));
		files.push( outputDirectory + File.separatorChar + fileName);

		writer.println("<html>\n\t<head>");
		writer.println("\t\t<meta http-equiv=\"Pragma\" content=\"no-cache\">");

		writer.println("\t\t<meta name=\"copyright\" content=\"&copy; 2001, Acme Reporting Ltd.\">");
		writer.println("\t\t<title> DHTML --" + this.fileName + "</title>");
		writer.println("\t</head>");
		writer.println("\t<FRAMESET cols=\"20%,80%\">");
		writer.println( "<FRAME src=\"" + this.fileName + TABLEFILESUFFIX + extension + "\" name=\"index\">");
		// Must match the content file that publish had the parent write, and the fallback dest in
		// buildTableOfContents.
		if( useStylesheet )
			writer.println( "<FRAME src=\"" + this.fileName + CONTENTFILESUFFIX + INDEXFILESUFFIX + extension + "\" name=\"content\">");
		else
			writer.println( "<FRAME src=\"" + this.fileName + CONTENTFILESUFFIX + extension + "\" name=\"content\">");
		writer.println("</FRAMESET>\n<NOFRAMES>");
		writer.println("<H2> frame Alert </H2>");
		writer.println("<P>\nThis document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client.");
		// The no-frames link points at the content page the content frame shows first.
		writer.println("<BR>Link to <A HREF=\"" + this.fileName + CONTENTFILESUFFIX + (useStylesheet ? INDEXFILESUFFIX : "") + extension + "\">Non-frame version.</A></NOFRAMES>\n</HTML>");

		writer.close();

	}// writeFrameset

	public Stack publish() throws IOException {
		// Order matters. fileName is switched so the parent writes content under
		// base+CONTENTFILESUFFIX. It is then restored before the index and frameset are written,
		// because their names and the anchor lookup keys are built from the base name.
		baseName = fileName;
		fileName = baseName + CONTENTFILESUFFIX;
		super.publish();
		fileName = baseName;
		writeIndexPage(outputDir, fileName + TABLEFILESUFFIX + extension, buildTableOfContents(0));
		writeFrameset( outputDir );
		return files;
		
	}// publish
	
	/**
	 * Writes the table of contents and the frameset around content that another exporter has
	 * already written under the base name plus CONTENTFILESUFFIX, adding the files to files.
	 */
	Stack writeNavigation() throws IOException {
		// baseName is set here as well, because styleTreeNode, the script names and the image
		// names depend on it.
		baseName = fileName;
		writeIndexPage(outputDir, fileName + TABLEFILESUFFIX + extension, buildTableOfContents(0));
		writeFrameset( outputDir );
		return files;
	}

	/**
	 * Builds a node label. With a mask, each "%" is replaced by the encoded group name, and "\%"
	 * gives a literal "%". Example: mask "Region %" with name West gives "Region West", and
	 * "100\%" gives "100%". Without a mask, the label is "groupBy: name" or just the name. Any
	 * exception gives "NULL".
	 */
	private String groupLabel( DSLeafGroup group ) {
		String mask = group.getGroupModel().getGroupMask();
		if( mask == null ) mask = "";
		
		StringBuffer sb = new StringBuffer(mask.length());
		String label;
		
	    if(mask.length()>0){
	    	int start;
	    	for( start= mask.indexOf("%"); start>-1; ){
	    		// A preceding backslash is dropped and the "%" is kept as text.
	    		if(start >0 && mask.charAt(start-1)=='\\')
	    			sb = sb.append(mask.substring(0,start-1)+'%');
	    		else
	    			sb = sb.append(mask.substring(0, start)+group.getEncodedGroupName(communicator.getEncoding()));
	    		mask = mask.substring(start+1);
	    		start = mask.indexOf("%");
	    	}
	    	sb = sb.append(mask);
	    	label = sb.toString();
	    }else {
	    	try{
		    	if( group.getGroupBy() == null )
		    		label = group.getEncodedGroupName(communicator.getEncoding());
		    	else
		    		label = group.getGroupBy() + ": " + group.getEncodedGroupName(communicator.getEncoding());
	    	}
	    	catch( Exception ex){
	    		label = "NULL";
	    	}
	    }
	    // Filtering turns the label's spaces into &nbsp;, so "Region West" is exported as
	    // "Region&nbsp;West".
	    return filter(label);

	}// groupLabel

	/**
	 * Prefixes each found image name with baseName and "_". Example: with base rep,
	 * "src='collapsed_nt.gif'" becomes "src='rep_collapsed_nt.gif'".
	 */
	private String rewriteLine( String line ) {
		StringBuffer sb = new StringBuffer(line.length());

		while( line.length() > 0 ) {
			int nIdx;
			String tag = imageNames[ 0 ];
			
			nIdx = line.indexOf(
					imageNames[ 0 ]);
			if( nIdx == -1 ) {
				nIdx = line.indexOf( 
						imageNames[ 1 ]);
				tag = imageNames[ 1 ];

			}// if
			
			if( nIdx > -1 ) {
				sb.append( line.substring( 0, nIdx ));
				sb.append( baseName + '_');
				sb.append( tag );
				line = line.substring( nIdx + tag.length());

			}// if found
			else {
				sb.append( line );
				line = "";
				
			}// else
			
		}// while

		// readLine strips line terminators, so one is restored here.
		sb.append("\n");
		return sb.toString();
		
	}// rewriteLine

	void copy(File src, File des) throws IOException {
		FileInputStream in = new FileInputStream(src);
		FileOutputStream out = new FileOutputStream(des);
		
		// Copies in 10 KB chunks until read returns -1.
		byte[]buff = new byte[1024 * 10];
		int size = 0;
		
		while( (size = in.read(buff)) != -1 ) {
			out.write(buff, 0, size);
			
		}// while
		
		in.close();
		out.close();
		
	}// copy
	
	public void setReportHome( String home ) {
		// A null or blank home falls back to the reporthome system property, which may itself be
		// absent.
		if (home == null || home.trim().length() == 0)
			home = System.getProperty("reporthome");
		
		reportHome = home;
	}// setReportHome
	
	private void copyImages() throws IOException {
		for( int i = 0; i < imageNames.length; i++ ) {
			// Images are read from the language subfolder of the image directory under reportHome.
			File file = new File(reportHome+File.separatorChar+imageDir, imageNames[ i ]);
			if( file.exists() && file.isFile()) {
				copy( file, new File( outputDir, baseName + '_' + imageNames[ i ]));
				
			}// if
			// The target path is pushed even when the source image was absent.
			files.push( outputDir + File.separatorChar + baseName + '_' + imageNames[i] );
			
		}// for
		
	}// copyImages

	private void rewriteFile( File source, File target ) throws FileNotFoundException, IOException {
		// The reader and writer use the platform default charset, and every line passes through
		// rewriteLine so the scripts refer to the renamed images.
		FileReader reader = new FileReader( source );
		BufferedReader br = new BufferedReader( reader );
		FileWriter writer = new FileWriter( target );
		
		String line;
		while(( line = br.readLine()) != null ) {
			writer.write( rewriteLine( line ));
			writer.flush();
			
		}// while
		
		br.close();
		writer.close();
		
	}//rewriteFile
	
	private void writeIndexPage(String outputPath, String outputFile, Tree tree) throws IOException {
		// The page is written in the communicator's encoding, and mapEncoding gives the charset
		// name declared in the meta tags.
		String charset = mapEncoding(communicator.getEncoding());
		PrintWriter pw = new PrintWriter(
			new OutputStreamWriter(new FileOutputStream(new File(outputPath, outputFile)), communicator.getEncoding()));

		pw.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD html 4.0 Transitional//en\">");
		pw.println("\n<html>\n<head>\n\t<meta name=\"GENERATOR\" Content=\"JReport\">");
		pw.println("\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css\" charset=\"" + charset + "\">");
		pw.println("\n\t<meta http-equiv=\"Content-Type\" content=\"text/html\" charset=\"" + charset + "\">");
		pw.println("\n\t<meta http-equiv=\"Pragma\" content=\"no-cache\">");
		pw.println("\n\t<meta name=\"copyright\" content=\"&copy; 2001, Acme Reporting Ltd.\">");
		String insert1 = baseName + "_tree.js";
		String insert2 = baseName + "_util.js";
		// util.js is included before tree.js. Both tags use the base-prefixed names that the
		// copyScript calls just below create.
		pw.println("\t\t<script src=\"" + insert2 + "\" type=text/javascript></script>");
		pw.println("\t\t<script src=\"" + insert1 + "\" type=text/javascript></script>");
		copyScript("tree.js", insert1);
		copyScript("util.js", insert2);
		copyImages();
		pw.println("\t</head>");
		pw.print("\t<body leftmargin=0px topmargin=0px marginwidth=0 marginheight=0>");
		tree.export("\n\t\t", pw);
		pw.println("\n\t</body>\n</html>");
		pw.close();

		// Pushed only after the page is fully written and closed.
		files.push(outputPath + File.separatorChar + outputFile);

	}// writeIndexPage
	
	private void copyScript( String src, String des ) throws IOException {
		// A script missing from the script directory is skipped and not added to files, unlike the
		// images.
		if( reportHome == null ) setReportHome(null);
		File file = new File(reportHome + File.separatorChar + scriptDir, src);
		if( file.exists() && file.isFile()) {
			rewriteFile( file, new File( outputDir, des ));
			files.push( outputDir + File.separatorChar + des );
			
		}// if

	}// copyScript

}// ExportToDhtml end
