/*
 * Renders a list of JSTreeNode entries, named by slash- or backslash-separated paths, as HTML for
 * a collapsible tree menu, followed by the CSS and JavaScript that drive it. getTree runs the
 * steps: getDirList flags each entry as root, directory or last by looking at the entries after
 * it, and sortList can regroup files under their directories. Each directory is then written by
 * writeRoot, which opens a hidden SPAN for its children, and each file by writeChild, with
 * addEndSpan closing spans when the path leaves a directory. All output accumulates in one
 * StringBuffer, and menuIndex, rowIndex, colorNames and expandIds are filled while entries are
 * written, so addStyle and getTreeScript run last. The first entry in the list is treated as the
 * tree root by getDir and by every walk up a path.
 */
package jet.server.util;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.util.APIUtil;

public class JSTreeMaker
{
  //filePath delimiters
  public static final String DELIMITERS = "/";
  /**
   * Vecotr
  * <P>storing the name of the node
  */
  Vector nodeNames = new Vector();

  /**
   * Hashtable
  * <P>storing the JSTreeNode objects
  */
  Hashtable nodeMap = new Hashtable();

  /**
   * Vecotr
  * <P>storing treeRootNodes
  */
  Vector nodes = new Vector();

  /**
   * int: index for root elements
  */
  int menuIndex = 0;

  /**
   * int: row number of the tree
  */
  int rowIndex = 0;

  /**
   * Hashtable: store id of root elemement
  */
  Hashtable expandIds = new Hashtable();

  /**
   * Vecotr: store directories in the tree
  */
  Vector directoryNames = new Vector();

  /**
   * String: image path for plus/minus image
  */
  String imagePath = null;

  /**
   * When true, getTree reorders nodeNames through sortList before any entry is written.
   */
  boolean sortNodes = false;
  /**
   * Distinct icon names gathered by addImageToVecotr; the entry at index i is preloaded in the
   * script as myImg(i+11).
   */
  Vector imageNames = new Vector();
  /**
   * Vector to store the color of the text, index number is used when
   * generate script
   */
  Vector colorNames = new Vector();

  String fontColor = "blue";
  String font = "normal";
  // set the decoration of the text
  String textDecoration = "none";
  String overFontColor = "blue";
  String overFont = "normal";
  String overTextDecoration = "underline";
  boolean overUppercase = false;
  /**
   * Collects all HTML, CSS and script; every write method appends to it, getTree returns its
   * contents, and nothing clears it.
   */
  StringBuffer output = new StringBuffer();

  /**
   * Every piece of markup goes out through this helper, one newline-terminated line at a time.
   */
  private static void appendLine(StringBuffer output, String text)
  {
    output.append(text).append("\n");
  }

  /**
   * get the directories from fileNames
   * @param curDir the full path
   * @return String the directories
   */
  public String getDir(String curDir)
  {
    if (curDir != null)
    {
      // The first node name counts as the tree root, and its parent is the empty string; with an
      // empty nodeNames this elementAt(0) throws ArrayIndexOutOfBoundsException.
      if(curDir.equalsIgnoreCase((String)nodeNames.elementAt(0)))
        {
          curDir="";
        }
      else{
        // Dropping a trailing separator first makes a directory path such as "r/a/" yield "r"
        // rather than "r/a".
        if ( curDir.endsWith("/") || curDir.endsWith("\\"))
            curDir = curDir.substring(0,curDir.length()-1);
        // Only a separator after index 0 cuts the path, so "/x" and a name with no separator come
        // back unchanged, while "r/a/b.txt" becomes "r/a".
        if ( curDir.lastIndexOf("\\") > 0)
        {
          curDir = curDir.substring(0,curDir.lastIndexOf("\\"));
        }


        if (curDir.lastIndexOf("/") > 0)
        {

          curDir = curDir.substring(0,curDir.lastIndexOf("/"));
        }

    }
    }
    return curDir;
  }



  /**
   * Get the sorted nodeNames, each directory is followed by its files
   * @return tempNames the sorted node names
   */
  public Vector sortList()
  {
    Vector tempNames = new Vector();
    String dirName = "";
    String fileNames = "";

    // Each directory is listed in directoryNames order, followed by the files whose parent equals
    // it ignoring case; a file whose parent is not itself a directory node does not appear in the
    // result.
    for (int i = 0; i < directoryNames.size(); i++)
    {
      dirName = (String)directoryNames.elementAt(i);
      tempNames.addElement(dirName);
      for (int j = 0; j < nodeNames.size(); j++)
      {
        fileNames = (String)nodeNames.elementAt(j);
        JSTreeNode treeNode = (JSTreeNode)nodeMap.get(fileNames);
        if (getDir(fileNames).equalsIgnoreCase(dirName) &&
            (!treeNode.isDirectory()) )
        {
          tempNames.addElement(fileNames);
        }
      }
    }
    return tempNames;

  }

  /**
   * Builds the script lines that open every directory span on the path from curRoot up to the tree
   * root, so the page starts with that entry revealed. It reads nodeMap and the ids writeRoot
   * stored in expandIds, so it runs after the entries are written, and curRoot must be a node name
   * or the first lookup throws NullPointerException.
   */
  public String expandTree(String curRoot)
  {

    JSTreeNode treeNode = null;
    String outputstring = "";
    String expandId = null;

    String rootName = (String)nodeNames.elementAt(0);
    String curTreeNodeName;
    // For a file the walk starts at its parent directory, since only directories own a collapsible
    // span.
    if (! ( (JSTreeNode)nodeMap.get(curRoot)).isDirectory())
    {
      curTreeNodeName = getDir(curRoot);
    }
    else
    {
      curTreeNodeName = curRoot;
    }

    treeNode = (JSTreeNode)nodeMap.get(curTreeNodeName);
    String imgPlus;
    String imgMin;
    // Climbs one level per pass through getDir; at the root getDir returns "", whose length is
    // below the root name's, which ends the loop.
    while (curTreeNodeName.length() >= rootName.length())
    {
      String attribs[] = getTreeNodeAttrib(curTreeNodeName);

      // Only names passed to writeRoot have an id here; a level without one emits nothing.
      expandId = (String)expandIds.get(curTreeNodeName);

      // Chooses the plus/minus pair by the same rule as writeRoot, using the root and last flags
      // of treeNode, which is looked up once before the loop.
      if (!treeNode.isRoot())
      {
        if (treeNode.isLast())
        {
          imgPlus = "menu_corner_plus_end.gif";
          imgMin = "menu_corner_ext_end.gif";
        }
        else
        {
          imgPlus = "menu_corner_plus.gif";
          imgMin = "menu_corner_ext.gif";
        }
      }
      else
      {
        imgPlus = "menu_plus.gif";
        imgMin = "menu_ext.gif";
      }

      if (nodeNames.indexOf(curTreeNodeName) >= 0)
      {
          if (expandId != null)
            {
                if (attribs[1] != null && attribs[1].trim().length() > 0
                    )
                {
                    // substring(8) strips the eight-character "menuTree" prefix, so "menuTree3"
                    // yields the ids "src3" and "imgsrc3" that writeRoot gave the same node.
                    outputstring = outputstring + "expand_shrink_tree('"+expandId+"' , '"
                        + "src"+ expandId.substring(8)+"', '" +
                        "imgsrc"+expandId.substring(8)+
                        "' , '" + attribs[1] + "' , '" + attribs[2] +
                        "', '" + imagePath + imgPlus + "' , '" +
                        imagePath + imgMin + "');\n";

                }
                else
                {
                    // Without an icon the span's own id is passed as the image id, matching the
                    // srcId writeRoot chose in that case.
                    outputstring = outputstring +
                        "expand_shrink_tree('" + expandId+ "' , '"+
                        expandId + "' , '" + "imgsrc"
                        +expandId.substring(8)+ "' , '"+
                        attribs[1] + "' , '" + attribs[2] +
                        "', '" + imagePath + imgPlus + "' , '" +
                        imagePath + imgMin + "');\n";
                }
            }
      }
      curTreeNodeName = getDir(curTreeNodeName);
    }
    return outputstring;
  }



  /**
   * Keeps the given Vector of JSTreeNode objects as the source list; nothing is computed until
   * getTree runs.
   */
  public JSTreeMaker(Vector treeNodes, String imagePath)
  {
    nodes = treeNodes;
    this.imagePath = imagePath;
    sortNodes = false;
    // set the default color for the blue and black text,
    // for other color will be added to colorNames Vector
    colorNames.insertElementAt("blue", 0);
    // Index 1 (black) is the class for every entry without its own colour, and index 0 (blue) is
    // the class change_Color gives the clicked entry.
    colorNames.insertElementAt("black", 1);
  }

  /**
   * Same as the two-argument form, except that sort decides whether getTree regroups entries
   * through sortList.
   */
  public JSTreeMaker(Vector treeNodes, String imagePath, boolean sort)
  {
    nodes = treeNodes;
    this.imagePath = imagePath;
    sortNodes = sort;
    colorNames.insertElementAt("blue", 0);
    colorNames.insertElementAt("black", 1);
  }

  public void writeBlank()
  {
    // One 18x18 spacer image, the width of one indent level.
    appendLine(output, "<img src=\"" + imagePath +
        "menu_blank.gif\" align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" width=\"18\" height=\"18\">");
  }

   /**
 * get the fileNames and set the root, directory and last flags of the nodes
 * @return void
 */
   public void getDirList()
   {
     JSTreeNode treeNode = null;
     String fileName = "";

     boolean missing[];
     // The first pass collects every name before any flag is set, because otherAttrib judges each
     // entry only by the entries that follow it in nodeNames.
     for ( int i = 0; i < nodes.size(); i++)
     {
       treeNode = (JSTreeNode)nodes.elementAt(i);
       fileName = treeNode.getNodeName();
       // nodeNames grows on every call, so getDirList is reached once per instance, through
       // getTree.
       nodeNames.addElement(fileName);
       addImageToVecotr(treeNode);
     }
     for (int i = 0; i < nodes.size(); i++)
     {
       treeNode = (JSTreeNode)nodes.elementAt(i);
       fileName = treeNode.getNodeName();
       // missing[0] is true when no later entry has a shorter name, missing[1] when no later entry
       // lies under this name plus a separator, and missing[2] when no later entry shares this
       // entry's parent.
       missing = otherAttrib(fileName, nodeNames);
       treeNode.setIsRoot( missing[0] );
       treeNode.setIsDirectory( !missing[1] );
       if (!missing[1] )

       {
         directoryNames.addElement(fileName);
       }
       treeNode.setIsLast(missing[2]);
       // nodeMap is keyed by the exact node name; every later lookup by name depends on this
       // entry.
       nodeMap.put(fileName, treeNode);
     }

   }

  /**
   * Writes the connector images left of an entry: a spacer for the root column, a blank or a
   * vertical bar for each ancestor level, and for a file a corner or tee joining it to its line.
   * For example, with root "r" and a file "r/a/x" where neither x nor a is last, verticals becomes
   * "VV" and the output is blank, bar, tee.
   */
  public void writeBehandImage(String fileName, boolean last, boolean isDir)
  {
    String b = "B";
    String v = "V";
    // one letter per ancestor level: "B" for a last node (blank), "V" otherwise (vertical bar)
    String verticals = "";
    String curRoot = (String)nodeNames.elementAt(0);
    String curPath = null;
    JSTreeNode treeNode = null;

    curPath = fileName;
    // Collects one letter per level, starting at the entry itself and climbing; the loop ends at
    // the root or once the path is no longer longer than the root name.
    while (!curPath.equalsIgnoreCase(curRoot) &&
           curPath.length() > curRoot.length())

    {
      treeNode = (JSTreeNode)nodeMap.get(curPath);
      if (treeNode.isLast())
      {
        verticals = verticals + b;

      }
      else
      {
        verticals = verticals + v;
      }
      curPath = getDir(curPath);

    }
    writeBlank();
    // Trimming from the end takes the letters from the outermost ancestor inward, so the images
    // come out left to right.
    for (; verticals.length() > 0; verticals = verticals.substring(0,
        verticals.length() - 1))
    {

      // The single remaining letter belongs to the entry itself; a directory gets nothing here
      // because writeRoot puts its plus/minus image in that column.
      if (verticals.length() == 1)
      {
        if (!isDir)
        {
          if (last)
          {
            appendLine(output, "<img src=\"" + imagePath +
                "menu_corner.gif\" align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" width=\"18\" height=\"18\">");
          }
          else
          {
            appendLine(output, "<img src=\"" + imagePath +
                "menu_tee.gif\" align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" width=\"18\" height=\"18\">");
          }
        }
      }
      else
      {
        // A last ancestor has no further siblings below it, so its column stays blank instead of
        // carrying a bar.
        if ( verticals.substring(verticals.length() - 1).
            equalsIgnoreCase(b))
        {
          writeBlank();
        }
        else
        {
          writeVertical();
        }
      }
    }
  }


  /**
   * Appends the script block: globals holding the last clicked entry, preloaded tree images,
   * optional expansion calls for tockenString, and the two handler functions that the generated
   * links call.
   */
  public void getTreeScript(String tockenString)
  {
    String ext = null;

    appendLine(output, "<script language=\"javascript\">");
    appendLine(output, "<!--");
    appendLine(output, "clickName=\"\"");
    appendLine(output, "clickClass=\"\"");
    appendLine(output, "clickUpImage=\"\"");
    appendLine(output, "var myImg1 = new Image();");
    appendLine(output, "myImg1.src = '" + imagePath +
               "menu_bar.gif'");
    appendLine(output, "var myImg2 = new Image();");
    appendLine(output, "myImg2.src = '" + imagePath +
               "menu_blank.gif'");
    appendLine(output, "var myImg3 = new Image();");
    appendLine(output, "myImg3.src = '" + imagePath +
               "menu_corner.gif'");
    appendLine(output, "var myImg4 = new Image();");
    appendLine(output, "myImg4.src = '" + imagePath +
               "menu_tee.gif'");
    appendLine(output, "var myImg5 = new Image();");
    appendLine(output, "myImg5.src = '" + imagePath +
               "menu_corner_ext.gif'");
    appendLine(output, "var myImg6 = new Image();");
    appendLine(output, "myImg6.src = '" + imagePath +
               "menu_corner_plus.gif'");
    appendLine(output, "var myImg7 = new Image();");
    appendLine(output, "myImg6.src = '" + imagePath +
               "menu_corner_plus_end.gif'");
    appendLine(output, "var myImg8 = new Image();");
    appendLine(output, "myImg6.src = '" + imagePath +
               "menu_corner_ext_end.gif'");
    appendLine(output, "var myImg9 = new Image();");
    appendLine(output, "myImg6.src = '" + imagePath +
               "menu_plus.gif'");
    appendLine(output, "var myImg10 = new Image();");
    appendLine(output, "myImg6.src = '" + imagePath +
               "menu_ext.gif'");
    // Node icons follow the ten fixed images, so imageNames index i becomes myImg(i+11).
    if (imageNames.size() > 0)
      {
        String image = null;
        for (int i =0; i < imageNames.size(); i++)
          {
            image = (String)imageNames.elementAt(i);
            appendLine(output, "var myImg" + (i+11) + " = new Image();");
            appendLine(output, "myImg" + (i+11) + ".src = '"+ image + "'");
          }
      }
    // A null or blank tockenString writes no expansion; otherwise it must be a node name, as
    // expandTree requires. These calls precede the function definitions, which works because
    // JavaScript hoists function declarations within the script block, and the spans they open
    // already exist since the script follows the tree markup in output.
    if (tockenString != null && tockenString.trim().length() != 0)
    {
      ext = expandTree(tockenString);
      appendLine(output, ext);
    }
    // Restores the class of the previously clicked label, remembers the new one and gives it class
    // '0Title', colour index 0; an empty name changes nothing.
    appendLine(output, "function change_Color(currName) { ");
    appendLine(output, "if (currName != \"\" && currName != null ) {");
    appendLine(output, "\tif (currName != clickName) {");
    appendLine(output, "\t\tif (clickName != null && clickName != \"\" && clickClass != null && clickClass != \"\") {");
    appendLine(output, "\t\t\tdocument.getElementById(clickName).className = clickClass; ");
    appendLine(output, "\t\t}");
    appendLine(output, "\t\tclickName = currName;");
    appendLine(output, "\t\tclickClass = document.getElementById(currName).className");
    appendLine(output, "\t\tdocument.getElementById(currName).className = '0Title';");
    appendLine(output, "\t} ");
    appendLine(output, "} ");
    appendLine(output, "}");

    // Toggles the span between block and none and swaps the icon and plus/minus images to match; a
    // span hidden only by the menu class has an empty inline display, so the first call opens it.
    appendLine(output, "function expand_shrink_tree(currMenu , currSrc , imgSrc , closeImage , openImage , srcCloseImage , srcOpenImage) { ");
    appendLine(output, "if (document.getElementById) {");
    appendLine(output, "\tthisMenu = document.getElementById(currMenu);");
    appendLine(output, "\tif (thisMenu.style.display == \"block\") {");
    appendLine(output, "\t\tthisMenu.style.display = \"none\";");
    // An empty icon pair leaves the currSrc image unchanged and only the plus/minus image
    // switches.
    appendLine(output, "\t\tif (closeImage == null || openImage == null || closeImage == \"\" || openImage == \"\") {");
    appendLine(output, "\t\t} else {\tdocument.getElementById(currSrc).src = closeImage;");
    appendLine(output, "\t\t}");
    appendLine(output, "\t\tdocument.getElementById(imgSrc).src = srcCloseImage;");
    appendLine(output, "\t}else {");
    appendLine(output, "\t\tthisMenu.style.display = \"block\";");
    appendLine(output, "\t\tif ( closeImage == null || openImage == null || closeImage == \"\" || openImage == \"\") {");
    appendLine(output, "\t\t} else {\tdocument.getElementById(currSrc).src = openImage;");
    appendLine(output, "\t\t}");
    appendLine(output, "\t\tdocument.getElementById(imgSrc).src = srcOpenImage;");

    appendLine(output,"\t}");
    // Returning false lets an onclick handler that returns this value stop the link's navigation.
    appendLine(output, "return false;");
    appendLine(output, "} else {");
    appendLine(output, "return true;");
    appendLine(output, "}");
    appendLine(output, "}");
    appendLine(output, "-->");
    appendLine(output, "</SCRIPT>");
  }


/**
 * Sets the textDecoration to "textDecoration"
 * @param textDecoration the decoration of the text
 */
  public void setTextDecoration(String textDecoration)
  {
    if (textDecoration.trim() != null)
    {
      this.textDecoration = textDecoration;
    }
    else
      this.textDecoration = "none";
  }

  public void setOverTextDecoration(String overTextDecoration)
  {
    if (overTextDecoration.trim() != null)
    {
      this.overTextDecoration = overTextDecoration;
    }
    else
      this.overTextDecoration = "none";
  }

  /**
   * set the text be uppercase fontVariant
   * @param uppercase boolean
   */
  public void setOverUppercase(boolean uppercase)
  {
    if (uppercase)
    {
      this.overUppercase = true;
    }
    else
      this.overUppercase = false;
  }

  /**
   * Get the html of the tree
   * @return String
   */
  public String getTree()
  {
    // Same as getTree(tockenString) with no entry expanded in advance.
    return getTree("");
  }

  /**
   * Runs the whole build: getDirList sets flags and maps, sortList optionally regroups names, each
   * entry is written, open spans are closed, then addStyle and getTreeScript run, which read the
   * colours and expand ids that writing the entries filled in.
   */
  public String getTree(String tockenString)
  {
    JSTreeNode treeNode = null;
    String curName = "", nextName = "";
    int index = 0;
    getDirList();
    if (sortNodes)
    {
      nodeNames = sortList();
    }

    for (int i = 0; i < nodeNames.size(); i++)

    {
      curName = (String)nodeNames.elementAt(i);
      treeNode = (JSTreeNode)nodeMap.get(curName);
      // Files close the directory spans they end; directories open one through writeRoot.
      if (!treeNode.isDirectory())
      {
        writeTableHead();
        index++;

        if (i + 1 < nodeNames.size())
        {
          nextName = (String)nodeNames.elementAt(i + 1);
          JSTreeNode nextTreeNode = (JSTreeNode)nodeMap.get(nextName);
          // The next entry is a sibling, so this file is not the last of its group and no span
          // closes.
          if (getDir(curName).equalsIgnoreCase(getDir(nextName)))
          {
            writeChild(curName, false);
          }
          else
          {
            if (nextTreeNode.isDirectory())
            {
              writeChild(curName, true);
              // Closes one span per level, from this file's parent up to but not including the
              // parent of the next entry.
              addEndSpan(curName, getDir(nextName));
            }
            else
            {

              if (!nextTreeNode.isDirectory() &&
                  !getDir(nextName).equalsIgnoreCase(curName))
              {
                writeChild(curName, true);
                addEndSpan(curName, getDir(nextName));
              }
            }

          }

        }
        else
        {
          writeChild(curName, true);
          // The final entry closes spans up to the root's, which addEndSpan(null, null) then
          // closes.
          addEndSpan(curName, (String)nodeNames.elementAt(0));
        }
      }
      else
      {
        writeTableHead();
        writeRoot(curName, treeNode.isLast());
      }
    }
    // Example with root "r" and last file "r/a/x": the call above closes the span of "r/a", and
    // this one closes the span of "r".
    addEndSpan(null, null);
    // Runs after all entries because writeChild and writeRoot add colours to colorNames as they
    // go.
    addStyle();
    getTreeScript(tockenString);

    return output.toString();
  }

/**
 * Sets the font to "font"
 * @param font the font of the non-highlighted text
 */
  public void setFont(String font)
  {
    if (font.trim() != null)
    {
      this.font = font;
    }
  }

  public void setOverFont(String font)
  {
    if (font.trim() != null)
    {
      this.overFont = font;
    }
  }

  /**
   * replaces the spaces outside of the html tags with &amp;nbsp;
   */
  public String deleteSpace(String text)
  {
    String newText = "";
    String preText = "";
    int start = -1;
    int end = -1;
    // Null or blank text gives "".
    if (text != null && text.trim().length() > 0)
    {
      // Each pass sends the text before the first tag through replaceSpace and copies the tag
      // unchanged. For example "My <b>big</b> file" becomes "My<b>big</b>file", since replaceSpace
      // also trims the pieces between tags.
      while (text.indexOf("<") >= 0 && text.indexOf(">") > 0)
      {
        start = text.indexOf("<");
        end = text.indexOf(">");
        if (start > 0)
        {
          preText = text.substring(0, start);
          if (preText != null && preText.trim().length() > 0)
          {
            newText = newText + replaceSpace(preText);
          }
        }
        newText = newText + text.substring(start, end) + ">";
        text = text.substring(end + 1);
      }
      // Text after the last tag, or the whole text when it has no tag, gets the same space
      // handling.
      newText = newText + replaceSpace(text);
    }
return newText;
  }

  /**
   * Sets the fontColor to "fontColor"
   * @param fontColor the color of the non-highlighted text
   */
  public void setFontColor(String fontColor)
  {
    if (fontColor.trim() != null)
    {
      this.fontColor = fontColor;
    }
  }

  /**
   * sets the color of the highlighted text
   * @param color
   */
  public void setOverFontColor(String color)
  {
    if (color.trim() != null)
    {
      this.overFontColor = color;
    }
  }

  /**
   * Writes one file entry inside the table opened by writeTableHead: connectors, an optional icon
   * image, then a link holding a coloured label span. Ids such as "src_n" and "color_n" use
   * rowIndex, which rises by one per entry so they stay distinct.
   */
  public void writeChild(String fileName, boolean last)
  {
    String attribs[] = getTreeNodeAttrib(fileName);
    String linkAttribs = null;

    String linkImage = null;
    boolean needLinkS = false;
    boolean hasImage = false;

    //the ID of the link
    String pres = null;

    // The link's ID is the name with spaces outside tags turned into &nbsp;; the icon uses this ID
    // to forward its clicks to the link.
    pres = deleteSpace(fileName);

    writeBehandImage(fileName, last, false);

//set the attibute for image
    if (attribs[1] != null && attribs[1].trim().length() > 0
        )
    {
      linkImage = "<img name=\"src_"+rowIndex+"\" src=\"" + attribs[1] +
          "\" align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" ";
      hasImage = true;
    }

    // With both an icon and a click icon, clicking highlights this row's label through
    // change_Color before running the node's onclick event; otherwise only the node's own event is
    // set, with no highlight.
    if (hasImage  && attribs[2] != null && attribs[2].trim().length() > 0)
      {
        String sandScript = " onclick=\"change_Color('color_"+rowIndex+"');";
        //when click the hyperlink for the image, active both the hyperlink
        // and the onClick event for the text
        needLinkS = true;
        //onClick script for the hyperlink image
        if (attribs[4] != null && attribs[4].trim().length() > 0)
          sandScript = sandScript + attribs[4];
        sandScript = sandScript + "\"";
        linkAttribs = sandScript;
      }
    else
      if (attribs[4] != null && attribs[4].trim().length() > 0)
      {
        linkAttribs = " onclick=\"" + attribs[4] + "\"";
        needLinkS = true;
      }


//set the link for the image
    if (needLinkS && hasImage)
     {
       // Clicking the icon triggers the link's own click, so both run the same handlers.
       linkImage = linkImage + " onclick = document.getElementById('"+pres+"').click();";
     }

//set the double click event
    boolean dbS = false;
    if (attribs[5] != null && attribs[5].trim().length() > 0)
    {
      if (linkAttribs != null)
      {
        linkAttribs = linkAttribs + " ondblclick=\"" + attribs[5] + "\" ";
        dbS = true;
      }
      else
      {
        linkAttribs = " ondblclick=\"" + attribs[5] + "\" ";
        dbS = true;
      }
    }
//set the double click event for the image
    if (dbS && hasImage)
     {
       linkImage = linkImage + " ondblclick = document.getElementById('"+pres+"').dbclick();";
     }
//set the target attribute for the image
    boolean target = false;
    // attribs[6] needs only to be non-null for TARGET to be written.
    if (attribs[6] != null && attribs[6].trim() != null)
    {
      if (linkAttribs != null)
      {
        linkAttribs = linkAttribs + " TARGET=\"" + attribs[6] + "\"";
        target = true;
      }
      else
      {
        linkAttribs = " TARGET=\"" + attribs[6] + "\"";
        target = true;
      }
    }
    if (target && hasImage && attribs[6] != null && attribs[6].trim() != null)
      linkImage = linkImage + " TARGET=\"" + attribs[6] + "\"";

//set the link attribute of the text
    linkAttribs = linkAttribs + ">";

//set the link for the image
     if (linkImage != null && linkImage.trim().length() > 0)
       appendLine(output, linkImage + ">");

     //default url when no link is specified
     int color = -1;
     // An entry without a link gets "#" as its address.
     if (attribs[0] == null || attribs[0].length() < 1)
     {
       attribs[0] = "#";
     }
     String hyperString = null;
     hyperString = "<a href=\"" + attribs[0] + "\" ID=\"" + pres + "\" ";
     hyperString = hyperString + linkAttribs;
     appendLine(output, hyperString);
//extend color for all color
 if (attribs[7] != null && attribs[7].trim().length() > 0)
 {
   //if the color donot exist in the Vecotr
   if (colorNames.indexOf(attribs[7]) < 0)
     {
       // A new colour is appended and its index becomes the class prefix: with only blue and black
       // present, "red" becomes index 2 and class "2Title"; a known colour reuses its index.
       color = colorNames.size();
       colorNames.insertElementAt(attribs[7], color);
     }
   else
     color = colorNames.indexOf(attribs[7]);
 }
 else
   color = 1;

 // Without a colour the entry uses class "1Title", black by default.
 appendLine(output, "<span ID='color_"+rowIndex+"' class='"+ color + "Title'>");

     if (attribs[3] != null && attribs[3].trim().length() >= 1)
     {
         appendLine(output, deleteSpace(attribs[3]));
     }
     else
     {
       // Without text the label is what APIUtil.getFileNameWithoutDir returns for the name.
       appendLine(output, deleteSpace(APIUtil.getFileNameWithoutDir(fileName)));
     }

     appendLine(output, "</span>");
     appendLine(output, "</a>");

     // Closes the table opened by writeTableHead.
     appendLine(output, "</td></tr></table>");
     rowIndex++;
  }

  /**
   * Trims the string and joins its space-separated words with &nbsp;, collapsing runs of spaces:
   * "a  b c" becomes "a&nbsp;b&nbsp;c". Blank input gives "".
   */
  public String replaceSpace(String str)
  {
    String oldString = str.trim();
    String newString = "";
    while (oldString.startsWith(" "))
    {
      oldString = oldString.substring(1);
    }
    if (oldString != null && oldString.trim().length() > 0)
    {
      StringTokenizer stringToken = new StringTokenizer(oldString, " ");
       while (stringToken.hasMoreTokens())
      {
        if (newString != null && newString != "" && newString.length() >= 1)
          newString = newString + "&nbsp;" + stringToken.nextToken().toString();
          else newString = stringToken.nextToken().toString();
      }
    }
    return newString;
  }

  public void addImageToVecotr(JSTreeNode treeNode)
  {
    //image name's index start from 11, because in the html, there are 10 images
    // appear always
    String imageName = treeNode.getImageName();
    String clickImage = treeNode.getClickImageName();
    // Each name is added once, in first-seen order, so a name keeps the same script index for the
    // whole page.
    if (imageNames.indexOf(imageName) < 0)
      imageNames.addElement(imageName);
    if (imageNames.indexOf(clickImage) < 0)
      imageNames.addElement(clickImage);
  }
//close one span tag for each directory level between curName and nextName,
//or a single span tag when no names are given

    public void addEndSpan(String curName, String nextName)
    {
        String curDir = curName;

        if (curName != null && nextName != null)

        {
            // Stops when curDir's parent equals nextName, so nextName must be one of the parents
            // reached by climbing from curName with getDir.
            while (!getDir(curDir).equalsIgnoreCase(nextName))
            {
                appendLine(output, "</SPAN>");
                curDir = getDir(curDir);
            }
            return;
        }
        appendLine(output, "</SPAN>");
    }

  /**
   * Opens a one-row, full-width table; writeChild and writeRoot each close it after writing their
   * entry.
   */
  public void writeTableHead()
  {
    appendLine(output, "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">");
    appendLine(output, "<tr valign=\"top\"><td>");
  }

/**
 * get the fileName's attributes from the corresponding JSTreeNode object
 * @param fileName the current file
 * @return String[] the corresponding attributes
 */
  public String[] getTreeNodeAttrib(String fileName)
  {
    // The index order is fixed and every caller relies on it: 0 link, 1 icon, 2 click icon, 3
    // text, 4 onclick, 5 double-click, 6 target, 7 colour.
    String[] tempString = new String[8];
    JSTreeNode treeNode = null;
    // A name missing from nodeMap makes the next line throw NullPointerException.
    treeNode = (JSTreeNode)nodeMap.get(fileName);
    tempString[0] = treeNode.getLinkString();
    tempString[1] = treeNode.getImageName();
    tempString[2] = treeNode.getClickImageName();
    tempString[3] = treeNode.getText();
    tempString[4] = treeNode.getOnClickEvent();
    tempString[5] = treeNode.getDoubleClickEvent();
    tempString[6] = treeNode.getTargetName();
    tempString[7] = treeNode.getDisplayColor();

    return tempString;
  }

  /**
   * Works out three flags for curName by scanning only the entries after it in nodeNames, so
   * results depend on list order. For ["r", "r/a", "r/a/x", "r/b"], "r/a" is a directory because
   * of "r/a/x", is not last because "r/b" shares parent "r", and counts as root since no later
   * name is shorter.
   */
  public boolean[] otherAttrib(String curName, Vector FileNames)
  {
    boolean[] missing = new boolean[3];
    boolean last = true;
    boolean gotLast = false;
    boolean isoreplein = false;
    boolean getIsl = false;
    boolean isst = true;
    boolean gotRoot = false;
    int curF = nodeNames.indexOf(curName);
    if (curF < 0 && curF + 1 > nodeNames.size())
    {
      last = false;
      gotLast = true;
    }
    // Each flag is settled by the first later entry that meets its test, and the scan stops once
    // all three are settled.
    for (int i = curF + 1; i < nodeNames.size(); i++)
    {
      String fileName = (String)nodeNames.elementAt(i);
      if (gotLast == false)
      {
        if (getDir(fileName).equalsIgnoreCase(getDir(curName)))
        {
          last = false;
          gotLast = true;
        }
      }
      if (getIsl == false)
      {
        if (fileName.length() > curName.length())
        {
          // A later name counts as a child only if curName is followed directly by a slash or
          // backslash, so "r/ab" is not taken as lying under "r/a".
          if (fileName.substring(0, curName.length()).equals(curName)&&(fileName.substring(curName.length(),curName.length()+1).equals("\\")||fileName.substring(curName.length(),curName.length()+1).equals("/")))
          {
            isoreplein = true;
            getIsl = true;
          }
        }
      }
      if (gotRoot == false)
      {
        if (fileName.length() < curName.length())
        {
          isst = false;
          gotRoot = true;
        }
      }
      if (gotRoot == true && getIsl == true && gotLast == true)
      {
        break;
      }
    }
    missing[0] = isst;
    // Inverted: true here means no child was found, which getDirList reads as not a directory.
    missing[1] = isoreplein ? false : true;
    missing[2] = last;
    return missing;
  }




  public void writeVertical()
  {
    // One 18x18 vertical bar image, for an ancestor column that still has siblings below.
    appendLine(output, "<img src=\"" + imagePath +
               "menu_bar.gif\" align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" width=\"18\" height=\"18\">");

  }

/**
 * generate the text style
 */
  public void addStyle()
  {
    appendLine(output, "<STYLE TYPE=\"TEXT/CSS\">");
    // Directory spans start hidden through this class; expand_shrink_tree shows them.
    appendLine(output, ".menu  {display:none; margin-left:0px; }");
    for (int i = 0; i < colorNames.size(); i++)
    {
      // Each colour index i gets a rule for class "iTitle"; the attribute selector matches class
      // names that begin with a digit, which a plain class selector cannot name unescaped.
      appendLine(output, "[class~='" + i + "Title'] {color: "+(String)colorNames.elementAt(i) + "}");
    }
    appendLine(output, "</STYLE>");
  }

  /**
   * write the root node
   * @param node The current root node
   * @param last if it is the last
   * @return void
   */
  public void writeRoot(String node, boolean last)
  {
    //get attributes for the current node
    String attribs[] = getTreeNodeAttrib(node);
    String expandImg = "";
    String expandImgScript = null;

    String linkAttrib = null;
    String imageAttrib = null;

    //the ID of the link
    String pres = null;

    //get the ID variable
   pres = deleteSpace(node);

//expandId is the id of the span tag
    expandIds.put(node, "menuTree" + Integer.toString(menuIndex));

    //for sub level directory should add some images
    JSTreeNode treeNode = (JSTreeNode)nodeMap.get(node);
    // openImg is the plus image shown while the span is closed and closeImg the one shown while it
    // is open; they reach expand_shrink_tree as srcCloseImage and srcOpenImage.
    String openImg;
    String closeImg;

    //for other level node
    if (!treeNode.isRoot())
    {
      // Non-root directories get connector columns like files, with their own column left to the
      // plus/minus image below.
      writeBehandImage(node, last, true);
      if (treeNode.isLast())
      {
        openImg = "menu_corner_plus_end.gif";
        closeImg = "menu_corner_ext_end.gif";
      }
      else
      {
        openImg = "menu_corner_plus.gif";
        closeImg = "menu_corner_ext.gif";
      }
    }
    else
    {
      openImg = "menu_plus.gif";
      closeImg = "menu_ext.gif";
    }

    //id of the element whose image is switched on expand
    String srcId;
    // With an icon the toggle swaps the icon element "src<n>"; without one the span's own id is
    // passed, as expandTree also does.
    if (attribs[1] != null && attribs[1].trim().length() > 0)
      srcId = "src" + menuIndex;
    else
      srcId = "menuTree" + menuIndex;

    //the plus/minus image
    expandImg = "<img ID=\"imgsrc" + menuIndex + "\" src=\"" + imagePath + openImg +
        "\" align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" onClick=\"expand_shrink_tree('menuTree" + menuIndex + "' , '" +
        srcId + "' , '" + "imgsrc" + menuIndex + "' , '" +
        attribs[1] + "' , '" + attribs[2]
        + "', '" + imagePath + openImg + "' , '" + imagePath + closeImg
        + "');return false\">";

    // The same toggle call, reused by the icon's double-click.
    expandImgScript = "expand_shrink_tree('menuTree" + menuIndex + "' , '" +
          srcId + "' , '" + "imgsrc" + menuIndex + "' , '" +
          attribs[1] + "' , '" + attribs[2]
          + "', '" + imagePath + openImg + "' , '" + imagePath + closeImg
          + "');";




    if (attribs[1] != null && attribs[1].trim().length() > 0
        )
    {
      imageAttrib = "<img ID=\"" + srcId + "\" src=\"" + attribs[1] +
          "\" align=\"left\" border=\"0\" vspace=\"0\" hspace=\"0\" " ;
      // Clicking the icon triggers the link by its ID, and double-clicking it toggles the span.
      imageAttrib = imageAttrib + " onclick = document.getElementById('"+pres+"').click();";
      imageAttrib = imageAttrib + " ondblclick=\"" + expandImgScript + "\"";
      //set the target attribute
      if (attribs[6] != null)
         imageAttrib = imageAttrib + "TARGET=\"" + attribs[6] + "\"";
      imageAttrib = imageAttrib + ">";
      //update expand img string
      expandImg = expandImg + imageAttrib;
    }
    //set the <a> tag attributes

    if (attribs[0] == null || attribs[0].trim().length() < 1 )
      attribs[0] = "#";

    linkAttrib = expandImg + "<A HREF=\"" + attribs[0] + "\" ID=\"" + pres + "\"";

    // A node with no onclick event gets "return true;" so the link still follows its address.
    boolean noEvent = attribs[4] == null || attribs[4].trim().length() == 0;
    if (noEvent)
    {
      /** @todo should consider the situation when a event was defined
       *  which will be executed and the onClick changed*/
      attribs[4] = "return true;";
    }
    // A link with neither an event of its own nor an address (#) only clears the colour; any other
    // link colours its entry and then runs its event.
    if (noEvent && attribs[0].equalsIgnoreCase("#"))
      linkAttrib = linkAttrib + " onClick=\"change_Color('');\"";
    else
      linkAttrib = linkAttrib + " onClick=\"change_Color('lcolor_" + menuIndex + "');"+
          attribs[4]+"\"";

    //set the onDouble Click Event
    linkAttrib = linkAttrib + " ondblclick=\"expand_shrink_tree('menuTree" + menuIndex + "' , '" +
          srcId + "' , '" + "imgsrc" + menuIndex + "' ,'" +
          attribs[1] + "' , '" + attribs[2]
          + "', '" + imagePath + openImg + "' , '" + imagePath + closeImg
          + "');";
    //onDouble click for the text
    if (attribs[5] != null && attribs[5].trim() != null)
      linkAttrib = linkAttrib + attribs[5] + "\" ";
    else
      linkAttrib = linkAttrib + "\" ";//for the common click event
    //set the target attribute
    if (attribs[6] != null && attribs[6].trim() != null)
      linkAttrib = linkAttrib + "TARGET=\"" + attribs[6] + "\"";
    //close the attributes
    linkAttrib = linkAttrib + ">";
    //add the ref link first

    appendLine(output, linkAttrib);

//extend color for all color
    int color = -1;
   // The colour index is chosen as in writeChild, adding unknown colours to colorNames.
   if (attribs[7] != null && attribs[7].trim().length() > 0)
   {
     //if the color donot exist in the Vecotr
     if (colorNames.indexOf(attribs[7]) < 0)
       {
         color = colorNames.size();
         colorNames.insertElementAt(attribs[7], color);
       }
     else
       color = colorNames.indexOf(attribs[7]);
   }
   else
     color = 1;
    appendLine(output, "<span ID='lcolor_"+menuIndex+"' class='"+
               color + "Title'>");

    if (attribs[3] != null && attribs[3].trim().length() >= 1)

    {
      appendLine(output, deleteSpace(attribs[3]));
    }
    else
    {
      appendLine(output, deleteSpace(APIUtil.getFileNameWithoutDir(
          (node))));
    }

    appendLine(output, "</span>");
    appendLine(output, "</a>");

    // Closes the table opened by writeTableHead before the children's span begins.
    appendLine(output, "</td></tr></table>");
    //open the span holding the children of this node
    appendLine(output, "<SPAN CLASS=\"menu\" ID=\"menuTree" + menuIndex + "\">");
    // menuIndex advances only here, so each directory has its own menuTree, imgsrc, src and lcolor
    // ids; the span opened above stays open until addEndSpan closes it.
    menuIndex++;
  }

}
