package jet.server.resource;

import guitools.toolkit.JDebug;

import java.io.File;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.cs.UnknownPath;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.ResourceInfoException;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.util.MIMETypeMismatch;
import jet.server.util.MIMETypeTable;

/**
 * Per-realm view of report resources. It maps user-visible paths, through the alias table chosen
 * by getAliasInfoAcrdToSecurity, to resource nodes and disk files, and reports results as short
 * flag strings.
 */
public class RptResourceManager
{
  private String realm = null;
  private UsersAliasManager aliasManager = null;
  private boolean securityRequired = true;
  private MIMETypeTable mimeTypeTable = null;
  private ResourceInfo resourceInfo = null;


  private ResourceTreeMan treeMan = null;
  private Object data = null;
  /**
   * True only when the file's canonical path lies under the canonical path of baseDir. The
   * appended separator keeps "/data/rpt" from matching "/data/rptx/a.cls". A null baseDir means
   * the working directory, and any IOException counts as outside.
   */
  private boolean isWithinDir(String baseDir, File file)
  {
    try
    {
      String basePath = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
      String filePath = file.getCanonicalPath();
      if(!basePath.endsWith(File.separator))
      {
        basePath += File.separator;
      }
      return filePath.startsWith(basePath);
    }
    catch(java.io.IOException e)
    {
      return false;
    }
  }
  /**
   * "a/b/c" gives "a"; a string without '/' is returned whole.
   */
  private String firstPathSegment(String path)
  {
    String str = path;
    int i = str.indexOf('/');
    if(i != -1) // found
    {
      str = path.substring(0, i);
    }

    return str;
  }
  /**
   * Builds the info string for a path below node: "1" for a directory, otherwise the MIME type of
   * the file's extension followed by "0". buff holds the unresolved rest, starting with '/'; empty
   * means the path is the node itself. Throws UnknownPath when node is null, the first segment is
   * unreachable, the node has no real path, or the file is missing.
   */
  private String resolvePathInfo(String path,RptResourceNode node,StringBuffer buff)
    throws UnknownPath
  {
    if(node != null)
    {
      if( buff.length() == 0 )
      {


        return treeMan.getRscNodeInfo(node);
      }
      else
      {
        String temp = buff.toString().substring(1);

        String subDir = firstPathSegment(temp);
        JDebug.INFO(" It's a virtual path...");
        JDebug.INFO(" sub dir name is......."+subDir);
        // Only the first segment of the rest is checked for reachability; deeper segments must
        // just exist on disk.
        if(node.isVrtFileReachable(subDir) == false)
        {
          JDebug.INFO(" Virtual node is not reachable.");

          throw new UnknownPath(path);
        }
        else
        {
          String mappedPath = node.getRealPath();
          JDebug.INFO(" This virtual node is reachable, and realpath..."+mappedPath);
          if(mappedPath == null)
          {

            throw new UnknownPath(path);
          }
          mappedPath = mappedPath.replace(File.separatorChar,'/');

          // If mappedPath already ends with '/', the rest is joined without its leading '/'.
          // Example: "/data/" + "a.cls", but "/data" + "/a.cls".
          String fileName = mappedPath +
              (mappedPath.endsWith("/") ? temp : buff.toString());
          JDebug.INFO(" Full file name..."+fileName);
          // A ".cls" under a ".cat" slot is stored beside the catalog, so "/r/x.cat/a.cls" maps to
          // "/r/a.cls". rptFileName keeps its leading '/'.
          if(fileName.endsWith(".cls")) // is catalog file
          {

            // calculate the file name which contains the report.

            String rptFileName = fileName.substring(fileName.lastIndexOf("/"));
            String catFileName = fileName.substring(0,fileName.lastIndexOf("/"));
            if(catFileName.endsWith(".cat")) // filename is catalog slot
            {
              // calculate the catalog file path.
              String vrtPath = catFileName.substring(0,
                  catFileName.lastIndexOf("/"));
              fileName = vrtPath + rptFileName;


            }
          }
          File theFile = new File(fileName);
          if(theFile.exists())
          {
            JDebug.INFO(" file exists.");
            try
            {
              String canonicalName = new File(theFile.getCanonicalPath()).
                  getName();
              JDebug.INFO(" Canonical name..."+canonicalName);
              // The requested rest must end with the canonical file name, e.g. "sub/a.cls" ends
              // with "a.cls". A different canonical name, such as other case or a link to another
              // name, makes the path unknown. If canonicalization fails, this check is skipped.
              if(buff.toString().substring(1).endsWith(canonicalName) == false)
              {
                throw new UnknownPath(path);
              }
            }
            catch(java.io.IOException e)
            {

            }

            if( theFile.isDirectory())
            {
              JDebug.INFO(" File is directory.");

              return "1";
            }
            else
            {

              int j = theFile.getName().lastIndexOf(".");
              if( j != -1)
              {
                // The lookup key includes the dot, e.g. ".cls" from "a.cls".
                String type = theFile.getName().substring(j);

                return mimeTypeTable.getMimeType(type) + "0";

              }
              else
              {
                return "application/octet-stream" + "0";

              }
            }
          }
          else
          {

            JDebug.INFO(" File not exists");
            throw new UnknownPath(path);
          }
        }
      }
    }
    else
    {

      throw new UnknownPath(path);
    }
  }
  // This method returns the file name of the paramdesc file that the report
  // refers to, according to the real path of the report file.

  private String getParamDescFileName(String realPath)
  {
    // Example: "/r/sales.cls" gives "<canonical dir>/sales.paramdesc". Only the last extension is
    // dropped, so "a.b.cls" gives "a.b.paramdesc". Null for a null path, a missing file or an I/O
    // failure.
    if(realPath != null )
    {
      File file = new  File(realPath);
      if(file.exists())
      {
        String fileName = file.getName();
        try
        {
          String path = new File(file.getCanonicalPath()).getParent();
          path = ( path.endsWith(File.separator) ? path :
              path + File.separator);
          int j = fileName.lastIndexOf(".");
          if( j != -1)
          {
            fileName = fileName.substring(0,j);
          }
          return path + fileName +".paramdesc";
        }
        catch(java.io.IOException e)
        {

        }
      }
    }
    return null;
  }
  public boolean needSecurity()
  {
    return securityRequired;
  }
  public boolean isReport(String user,String path)
    throws NoSuchUserException,AliasTableError
  {
    StringBuffer retBuff = new StringBuffer();
    RptResourceNode node = getResourceNode(user,path,retBuff);
    return isReportPath(node,retBuff);
  }
  /**
   * True when the resolved path is a report. That means the node itself when the rest is empty, a
   * report in a catalog node when the rest is one segment, or "<catalog>/<report>" below a
   * directory node. A failed MIME lookup counts as false.
   */
  private boolean isReportPath(RptResourceNode node,StringBuffer retBuff)
  {
    if(node != null)
    {
      if( retBuff.length() == 0 )// the resource node is a perm or real file entry
      {
        return node.isJRptNode();
      }
      else// the path points to some virtual path of the node
      {
        File file = node.getFile();
        if(file != null)
        {
          String relativePath = retBuff.toString();

          int index = relativePath.lastIndexOf("/");

          if( index <= 0 )// the relativePath refers to the root directory of the node or a cls file node
          {

            if(node.isCatNode()) // resource node is cat file node
            {

              try
              {

                // An index of 0 means the rest is "/name"; the slash is stripped so the catalog
                // gets the bare report name.
                if(index == 0)
                {
                  relativePath = relativePath.substring(1);
                }
                if( JRptUtil.isRptBelongsToCat(file,relativePath,mimeTypeTable))
                {
                  return true;
                }
              }
              catch(UnknownMIMEType e)
              {

              }
            }
            //don't need to consider the condition that the node is a directory
            // when the path exists, the node returned is a jrpt node.
          }
          else// node is a fs entry
          {
            if(file.exists() && file.isDirectory())//node is directory
            {
              // Example: the rest "/sub/x.cat/r.cls" opens catalog "/sub/x.cat" under the node's
              // directory and looks for report "r.cls".
              String rptFileName = relativePath.substring(index + 1);

              String clsFileName = relativePath.substring(0,index);
              File slotFile = new File(file, clsFileName);
              try
              {
                if(slotFile.exists() && JRptUtil.isRptBelongsToCat(slotFile,
                    rptFileName, mimeTypeTable))
                {
                  return true;
                }
              }
              catch(UnknownMIMEType e)
              {

              }
            }
          }
        }
      }
    }
    return false;

  }


  /**
   * Adds the visible sub aliases, then the children of the alias's resource node. Alias entries
   * are name + dir flag + MIME-match flag, e.g. "sales01" for a matching file.
   */
  public void getSubRscNodsInType(String user,AliasNode aliasNode,
                                  String mimeType,Vector res)
  {
    Vector vec = aliasNode.getSubNodes();
    int subSize = (vec == null ? 0 : vec.size());
    for(int i = 0; i < subSize; i++)
    {
      AliasNode subalias = (AliasNode)vec.elementAt(i);
      if( subalias.isHidden() ) continue;
      String aliasInfo = getAliasNodeInfo(user,subalias);
      if( aliasInfo != null )
      {
        int len = aliasInfo.length();
        // The last character is the dir flag and the rest is the MIME type. getAliasNodeInfo never
        // returns an empty string, so len is at least 1.
        boolean isDir = ( aliasInfo.charAt(len-1) == '1');
        boolean mimeMatch = aliasInfo.substring(0,len-1).equals(mimeType);

        if( isDir || mimeMatch)
        {

          res.addElement(subalias.getText() + ( isDir ? '1' : '0') +
                         (mimeMatch ? '1' : '0'));
        }
      }
    }

    String resourceName = aliasNode.getResourceName();
    RptResourceNode node = treeMan.getResourceNode(resourceName);

    if( node != null )
    {
      treeMan.getSubRscNodsInType(node,mimeType,res);
    }
  }
  public Object getData()
  {
    return data;
  }
  public MIMETypeTable getMIMETypeTable()
  {
    return mimeTypeTable;
  }

  /**
   * Both property sets are rebuilt from the current tree on every save and stored under this
   * realm.
   */
  public void save()
    throws ResourceInfoException
  {
    ExProperties rsc = new ExProperties();
    ExProperties alias = new ExProperties();

    treeMan.export(rsc,alias);
    resourceInfo.saveResource(realm,rsc,alias);
  }
  public UsersAliasManager getAliasManager()
  {
    return aliasManager;
  }
  //
  // the info string has two chars:
  //   1st char: 1 - dir, 0 - file
  //   2nd char: 1 - has refer, 0 - no refer
  //
  public String  getReferInfo(String user,String path)
    throws NoSuchUserException,AliasTableError,UnknownPath
 {

    // Alias nodes are tried first; only a path without one goes through the resource tree.
    GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity(user);
    AliasNode aliasNode = aliasInfo.getAliasNode(path);
    if(aliasNode != null)// an alias node
    {
      return getAliasNodeReferInfo(user,aliasNode);
    }
    StringBuffer retBuff = new StringBuffer();
    RptResourceNode rptNode = getResourceNode(user,path,retBuff);
    return  resolveReferInfo(path,rptNode,retBuff);
  }

  /**
   * Info of an alias node. This is the resource node's info when that is conclusive; otherwise "1"
   * if the alias has sub aliases and "0" if not. Never null or empty.
   */
  public String getAliasNodeInfo(String user,AliasNode node)
  {
    JDebug.INFO("");
    JDebug.INFO("*** Get alias node info...");
    JDebug.INFO(" user..."+user);
    boolean isDir = false;
    if(node.hasSubNodes())
    {
      JDebug.INFO(" the alias node has sub nodes.");
      isDir = true;
    }
    String rscNodeName = node.getResourceName();
    JDebug.INFO(" The resource name this node refers to..."+rscNodeName);
    if(rscNodeName != null)
    {
      RptResourceNode rscNode = treeMan.getResourceNode(rscNodeName);
      JDebug.INFO(" The real resource node..."+rscNode);
      if(rscNode != null)
      {
        String info = treeMan.getRscNodeInfo(rscNode);
        int len = info.length();
        char ch = info.charAt(len-1);
        JDebug.INFO(" Info get from resource node..."+info);
        // An info ending in '1' already marks a directory, and without sub aliases there is
        // nothing to add, so it is returned unchanged.
        if(ch == '1' || !isDir)
        {
          return info;
        }
        if(len == 1)
        {
          if(isDir) return "1"; //isDir means the alias path has at least one sub alias.

          return "0";
        }
        else
        {
          return info.substring(0,len-1) + ( isDir ? "1" : "0");
        }
      }
      else if(isDir)
      {

        return "1";//1 means thie alias node has at least one sub alias node.
      }
      else
      {
        return "0";
      }

    }
    else if(isDir)
    {

      return "1";
    }
    else
    {

      return "0";
    }
  }
  /**
   * Get the names of all the subnodes of a path which fall into a certain category
   * defined the parameter mimeType.
   *
   * @param user - user name
   * @param path - path
   * @param mimeType - mime type string
   *
   * @return Vector - target vector
   */
  public Vector getSubpathsAndFilesInType(String user,String path,String mimeType)
    throws NoSuchUserException,AliasTableError,UnknownPath
  {
    JDebug.INFO("");
    JDebug.INFO("RptResourceManager.getSubpathsAndFilesInType()");
    JDebug.INFO(" user......."+user);
    JDebug.INFO(" path......."+path);
    JDebug.INFO(" mimeType..."+mimeType);
    Vector res = new Vector();
    GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity(user);
    AliasNode aliasNode = aliasInfo.getAliasNode(path);
    JDebug.INFO(" Get alias node according to path..."+aliasNode);
    if(aliasNode != null)// an alias node
    {
      getSubpathsAndFilesInType(user,aliasNode,mimeType,res);
    }
    else
    {
      StringBuffer retBuff = new StringBuffer();
      RptResourceNode rscNode = getResourceNode(user,path,retBuff);
      JDebug.INFO(" Get rsc node..."+rscNode);
      JDebug.INFO(" buffer........."+retBuff);
      collectSubpathsAndFiles(path,rscNode,mimeType,retBuff, res);
    }
    return res;
  }
  /**
   * Collects the name of all the subnoes of of a alias node which fall into
   * a category defined by parameter mimeType.
   *
   * @param user - user name
   * @param aliasNode - the alias node
   * @param mimeType - mime type string
   * @param res - the target vector. When the method return, every element in this vetor
   *              is the name of a subnode of the alias node.
   */
  public void getSubpathsAndFilesInType(String user,AliasNode aliasNode,
                      String mimeType,Vector res)
  {
    JDebug.INFO("");
    JDebug.INFO("RptResourceManager.getSubpathsAndFilesInType()");
    JDebug.INFO(" user........"+user);
    JDebug.INFO(" aliasNode..."+aliasNode.getFullName());
    JDebug.INFO(" mimeType...."+mimeType);
    Vector vec = aliasNode.getSubNodes();
    int subSize = (vec == null ? 0 : vec.size());
    JDebug.INFO(" Number sub alias node..."+subSize);
    JDebug.INFO(" Retrunging sub alias nodes...");

    for(int i = 0; i < subSize; i++)
    {
      AliasNode subalias = (AliasNode)vec.elementAt(i);
      if( subalias.isHidden() ) continue;
      String aliasInfo = getAliasNodeInfo(user,subalias);
      JDebug.INFO("  "+subalias.getText()+"="+aliasInfo);
      if( aliasInfo != null )
      {
        int len = aliasInfo.length();
        boolean isDir = ( aliasInfo.charAt(len-1) == '1');
        boolean mimeMatch = aliasInfo.substring(0,len-1).equals(mimeType);
        boolean mimeJRRpt = aliasInfo.substring(0,len-1).equals(
          "application/x-jrreport");
        JDebug.INFO("   dir..............."+isDir);
        JDebug.INFO("   mime type match..."+mimeMatch);
        if( isDir || mimeMatch)
        {

          // Alias entries get a fourth character '1', e.g. a non-matching directory "reports"
          // becomes "reports101".
          res.addElement(subalias.getText() + ( isDir ? '1' : '0') +
            (mimeMatch ? '1' : '0') +'1');
        }
        else if(mimeJRRpt)
        {
          res.addElement(subalias.getText() + '0' + '0' + '1');
        }
      }
    }

    String resourceName = aliasNode.getResourceName();
    RptResourceNode node = treeMan.getResourceNode(resourceName);

    if( node != null )
    {
      treeMan.getSubpathsAndFilesInType(node,mimeType,res);
    }
  }

  public Vector getSubRscRefFileOrDir(String user,String path)
    throws NoSuchUserException,AliasTableError,UnknownPath
  {
    Vector res = new Vector();
    GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity(user);
    AliasNode aliasNode = aliasInfo.getAliasNode(path);
    if(aliasNode != null)// an alias node
    {
      getSubRscRefFileOrDir(user,aliasNode,res);
    }
    else
    {
      StringBuffer retBuff = new StringBuffer();
      RptResourceNode rscNode = getResourceNode(user,path,retBuff);
      if(rscNode == null)
      {

        throw new UnknownPath(path);
      }
      // A path with a rest below the node adds nothing.
      if( retBuff.length() == 0 )
      {
        treeMan.getSubRscRefFileOrDir(rscNode,res);
      }
      else// the path points to some virtual path of the node
      {

        // there is no directory whose vrtPathInfo is not null for now
      }
    }
    return res;
  }
  /**
   * Only sub aliases that are directories or carry a refer flag are listed, as name + both flags,
   * e.g. "opts01".
   */
  public void getSubRscRefFileOrDir(String user,AliasNode aliasNode,Vector res)
  {
    Vector vec = aliasNode.getSubNodes();
    int subSize = (vec == null ? 0 : vec.size());
    for(int i = 0; i < subSize; i++)
    {
      AliasNode subalias = (AliasNode)vec.elementAt(i);
      if( subalias.isHidden() ) continue;
      String aliasInfo = getAliasNodeReferInfo(user,subalias);
      if( aliasInfo != null )
      {
        if(aliasInfo.charAt(0) == '1' || aliasInfo.charAt(1) == '1')
        {
          res.addElement(subalias.getText() + aliasInfo );
        }
      }
    }
    String resourceName = aliasNode.getResourceName();
    RptResourceNode node = treeMan.getResourceNode(resourceName);
    if( node != null )
    {
      treeMan.getSubRscRefFileOrDir(node,res);
    }

  }
  /**
   * Get names and mimetype flags of subreports.
   *
   * @param userName String
   * @param catalogFullName String
   */
  public Vector getReports(String userName, String catalogFullName)
      throws NoSuchUserException, AliasTableError, UnknownPath,
      UnknownMIMEType, MIMETypeMismatch
  {
    Vector res = new Vector();
    GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity(
        userName);
    AliasNode aliasNode = aliasInfo.getAliasNode(catalogFullName);
    RptResourceNode node = null;
    StringBuffer retBuff = new StringBuffer();

    if(aliasNode != null) // The catalog is an alias node
    {
      Vector subNodes = aliasNode.getSubNodes();
      // Reports which are alias nodes are treated as resource nodes here,
      // No need to do further checks.
      int size = subNodes == null ? 0 : subNodes.size();
      for(int i = 0; i < size; i++)
      {
        AliasNode anode = (AliasNode)subNodes.elementAt(i);
        String resourceName = anode.getResourceName();
        if(resourceName == null  || resourceName.length() <= 0) continue;
        // Alias children with a resource name are listed with "1" without checking that the
        // resource exists.
        res.addElement(anode.getText()+"1");
      }
      // If the alias has no resource name, node stays null and collectReports throws UnknownPath
      // even after the children were added.
      String resourceName = aliasNode.getResourceName();
      if(resourceName != null)
      {
        node = treeMan.getResourceNode(resourceName);

      }

    }
    else
    {
      node = getResourceNode(userName, catalogFullName, retBuff);
    }
    collectReports(catalogFullName, node, retBuff, res);
    return res;
  }
  //
  // the info string has two chars:
  //   1st char: 1 - dir, 0 - file
  //   2nd char: 1 - has refer, 0 - no refer
  //
  private String  resolveReferInfo(String path,RptResourceNode node,
                                   StringBuffer retBuff)
    throws UnknownPath
  {

    if(node != null)
    {
      if( retBuff.length() == 0 )// it's resource node or no real path
      {
        return treeMan.getRscNodeReferInfo(node);
      }
      else
      {
        String temp = retBuff.toString().substring(1);
        String subDir = firstPathSegment(temp);
        if(node.isVrtFileReachable(subDir))
        {
          String mappedPath = node.getRealPath();
          if(mappedPath == null)
          {

            throw new UnknownPath(path);
          }
          mappedPath = mappedPath.replace(File.separatorChar,'/');
          String fileName = mappedPath +
            (mappedPath.endsWith("/") ? temp : retBuff.toString());

          File theFile = new File(fileName);
          if(theFile.exists())
          {
            try
            {
              String canonicalName = new File(theFile.getCanonicalPath()).getName();
              // As in resolvePathInfo, the requested rest must end with the canonical file name.
              if(retBuff.toString().substring(1).endsWith(canonicalName)==false)
              {
                throw new UnknownPath(path);
              }
            }
            catch(java.io.IOException e)
            {
              // nothing to do here...
            }
            if( theFile.isDirectory())
            {
              // "11" marks a directory and "00" a plain file.
              return "11";
            }
            else
            {
              return "00";
            }
          }
          else
          {
            throw new UnknownPath(path);
          }
        }
        else
        {
          throw new UnknownPath(path);
        }
      }
    }
    else
    {
      throw new UnknownPath(path);
    }
  }
  public GenericAliasInfo getAliasInfoAcrdToSecurity(String user)
      throws NoSuchUserException, AliasTableError
  {
    return aliasManager.getAliasInfoAcrdToSecurity(user);
  }
  /**
   *
   * Collects into a vector the sub paths and files of a given path, whose
   * sub level parts are denoted by a StringBuffer object, which fall into
   * the category defined by mimeType.
   *
   * @param path String
   * @param node RptResourceNode
   * @param mimeType String
   * @param retBuff StringBuffer
   * @param res Vector
   * @throws UnknownPath
   */
  private void collectSubpathsAndFiles(String path,
                                       RptResourceNode node,
                                       String mimeType,
                                       StringBuffer retBuff,
                                       Vector res)
    throws UnknownPath
  {

    if(node != null)
    {
      if( retBuff.length() == 0 ) // get sub nodes
      {
        treeMan.getSubpathsAndFilesInType(node, mimeType, res);
      }
      else// get real path names
      {
        String temp = retBuff.toString().substring(1);
        String subDir = firstPathSegment(temp);
        if(node.isVrtFileReachable(subDir) == false)
        {
          JDebug.INFO(" Sub dirs and cats are not reachable.");
          // sub nodes of the path is not reachable
          throw new UnknownPath(path);
        }
        else
        {
          String mappedPath = node.getRealPath();
          JDebug.INFO(" The real path of resource node..."+mappedPath);

          if(mappedPath == null)
          {

            // sub nodes of the path is not reachable
            throw new UnknownPath(path);
          }
          mappedPath = mappedPath.replace(File.separatorChar,'/');
          if(retBuff.length() > 0)// virtual path info exists
          {
            mappedPath += (mappedPath.endsWith("/") ? temp : retBuff.
                           toString());
          }
          File theFile = new File(mappedPath);
          if(theFile.exists())
          {

            // get sub nodes of the real path

            treeMan.getSubpathsAndFilesInType(theFile, mimeType, null,res);
          }
          else
          {
            JDebug.INFO(" File not exixts.");
            throw new UnknownPath(path);
          }
        }
      }
    }
    else
    {

      // invalid path name
      throw new UnknownPath(path);
    }

  }
  /**
   * Appends report names with a flag: "1" for resource nodes, "0" for files found on disk. With an
   * empty rest, the node must be a catalog, directory or jrpt. Otherwise the rest is mapped to
   * disk and must be a catalog file or a directory.
   */
  private void collectReports(String catalogFullName,
                              RptResourceNode node,
                              StringBuffer retBuff,
                              Vector res)
    throws UnknownPath, UnknownMIMEType, MIMETypeMismatch
  {

    if(node != null)
    {
      String mappedPath = node.getRealPath();
      if( retBuff.length() == 0 ) // get sub nodes
      {
        if(!node.isCatNode() && !node.isDirectory() && !node.isJRptNode())
        {
          throw new MIMETypeMismatch("application/x-jrcatalog");
        }
        Vector subNodes = node.getRscNodes();
        int size = subNodes == null ? 0 : subNodes.size();
        for(int i = 0; i < size; i++)
        {
          RptResourceNode rr = (RptResourceNode)subNodes.elementAt(i);
          String repName = rr.getName();
          if(rr.getRealPath() != null && !rr.isDirectory())
          {
            // don't forget the subNodes may contain reports which are alias nodes.
            if(!res.contains(repName)) // avoid adding an alias node two times.
            {
              res.addElement(repName + "1");
            }
          }
        }
        // the catalog is a plain jrpt, return the name of that report
        if(node.isJRptNode() && !res.contains(node.getName()))
        {
          // A jrpt node lists only itself, and the disk scan below is skipped.
          res.addElement(node.getName() + "1");
          return;
        }
        // otherwise collect the report files of the node
        try
        {
          Vector subRpts = JRptUtil.getRptFiles(node.getFile(),mimeTypeTable);
          // For a directory, the .clx listing replaces the result of the MIME-table scan.
          if(node.isDirectory()) subRpts = JRptUtil.getRptFiles(node.getFile(),"clx");
          int size2 = subRpts == null ? 0 : subRpts.size();
          for(int i = 0; i < size2; i++)
          {
            String repName = (String)subRpts.elementAt(i);
            // Names already listed as resource nodes, and names the node cannot reach, are
            // skipped.
            if(!res.contains(repName + "1") && node.isVrtFileReachable(repName))
            {
              // avoids adding reports which are also alias nodes
              res.addElement(repName + "0");
            }
          }
        }
        catch(java.io.IOException e)
        {
          // An I/O failure during the scan is reported as a type mismatch.
          throw new MIMETypeMismatch("application/x-jrcatalog");
        }
      }
      else// get real path names
      {
        if(mappedPath == null)
        {
          throw new UnknownPath(catalogFullName);
        }
        String temp = retBuff.toString().substring(1);
        String subDir = firstPathSegment(temp);
        // the catalog is a plain jrpt, return the name of that report
        if(node.isJRptNode() && !res.contains(node.getName()))
        {
          res.addElement(node.getName() + "0");
          return;
        }
        if(!node.isVrtFileReachable(subDir))
        {
          // the subnodes of the catalog is not reachable
          // the catalog is not a containerized virtual file node.
          throw new UnknownPath(catalogFullName);
        }
        mappedPath = mappedPath.replace(File.separatorChar,'/');
        mappedPath += (mappedPath.endsWith("/") ? temp : retBuff.toString());
        File theFile = new File(mappedPath);
        // the node is a catalog file entry
        if(theFile.exists() &&
          mimeTypeTable.mimeCheck("application/x-jrcatalog",
          mappedPath) == true)
        {
          try
          {
            Vector subRpts = JRptUtil.getRptFiles(theFile,mimeTypeTable);
            int size = subRpts == null ? 0 : subRpts.size();
            for(int i = 0; i < size; i++)
            {
              Object repName = subRpts.elementAt(i);
              res.addElement(repName + "0");
            }
          }
          catch(java.io.IOException e)
          {
            // do nothing
          }
        }
        // the mappedPath points to a fs directory node or non-existent entry...
        else if(theFile.isDirectory())
        {
          try
          {
            Vector subRpts = JRptUtil.getRptFiles(theFile,"clx");
            int size = subRpts == null ? 0 : subRpts.size();
            for(int i = 0; i < size; i++)
            {
              Object repName = subRpts.elementAt(i);
              res.addElement(repName + "0");
            }
          }
          catch(java.io.IOException e)
          {
            // do nothing
          }
        }
        else
        {
          throw new MIMETypeMismatch("application/x-jrcatalog");
        }
      }
    }
    else
    {
      // invalid path name
      throw new UnknownPath(catalogFullName);
    }
  }

  /**
   * The alias table turns the path into a resource name plus a leftover path, and resolveNode
   * walks the tree, writing whatever it could not match into retBuff. Returns null when the alias
   * gives no resource name or no such node exists. Callers take an empty retBuff as an exact hit;
   * otherwise they strip its leading '/'.
   */
  public RptResourceNode getResourceNode(String user,String path,
                                         StringBuffer retBuff)
    throws NoSuchUserException,AliasTableError
  {
    GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity(user);
    StringBuffer tempBuff = new StringBuffer();
    String rscName = aliasInfo.getResourceName(path,tempBuff);
    if(rscName != null)
    {
      RptResourceNode rscNode = treeMan.getResourceNode(rscName);
      if(rscNode != null)
      {
        return treeMan.resolveNode(rscNode,tempBuff.toString(),retBuff);
      }
    }
    return null;
  }

  public InvalidResources getInvalidResources()
  {

    return treeMan.getInvalidResources();
  }

  public RptResourceRoot getResourceRoot()
  {

    return treeMan.getResourceRoot();
  }

  /**
   * All fields are set before UsersAliasManager receives this, so anything it reads from this
   * manager while being built is already assigned. treeMan is built from the realm's stored
   * resources and properties.
   */
  public RptResourceManager(ResourceInfo rscInfo,
    boolean isSecure, MIMETypeTable mimeTab,String realm, Object data)
  {
    resourceInfo = rscInfo;
    mimeTypeTable = mimeTab;
    this.realm = realm;
    this.data = data;
    securityRequired = isSecure;

    treeMan = new ResourceTreeMan(mimeTab,
                                  rscInfo.getResource(realm),
                                  rscInfo.getRscProperties(realm));
    aliasManager = new UsersAliasManager(this);

  }
  public ResourceTreeMan getResourceTreeMan()
  {
    return treeMan;
  }
  public ResourceInfo getResourceInfo()
  {
    return resourceInfo;
  }

  public Vector getSubRscNodesInType(String user,String path,String mimeType)
    throws NoSuchUserException,AliasTableError,UnknownPath
  {
    Vector res = new Vector();
    GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity(user);
    AliasNode aliasNode = aliasInfo.getAliasNode(path);
    if(aliasNode != null)// an alias node
    {
      getSubRscNodsInType(user,aliasNode,mimeType,res);
    }
    else
    {
      StringBuffer retBuff = new StringBuffer();
      RptResourceNode rscNode = getResourceNode(user,path,retBuff);
      if(rscNode == null)
      {

        throw new UnknownPath(path);
      }
      // A path with a rest below the node adds nothing.
      if( retBuff.length() == 0 )
      {
        treeMan.getSubRscNodsInType(rscNode,mimeType,res);
      }
      else// the path points to some virtual path of the node
      {

      // there is no directory whose vrtPathInfo is not null for now
      }
    }
    return res;
  }
  public String getResourcePath(String user,String path)
    throws NoSuchUserException,AliasTableError
  {
    GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity(user);
    StringBuffer retBuff = new StringBuffer();
    String rscName = aliasInfo.getResourceName(path,retBuff);
    if(rscName != null)
    {

      RptResourceNode rscNode = treeMan.getResourceNode(rscName);
      if(rscNode != null)
      {
        StringBuffer tempBuff = new StringBuffer();
        rscNode = treeMan.resolveNode(rscNode,retBuff.toString(),tempBuff);
        String resPath = rscNode.getFullName();
        if(tempBuff.length() > 0)
        {
          // Avoids a double slash: "/a/" + "/b" gives "/a/b".
          if(resPath.endsWith("/") == false)
            resPath += tempBuff;
          else
            resPath += tempBuff.toString().substring(1);
        }
        return resPath;
      }
    }
    return null;
  }

  public String getRealm()
  {
    return realm;
  }
  public boolean checkExistenceOfResource(String resourceName)
  {
    RptResourceNode rscNode = treeMan.getResourceNode(resourceName);
    return ( rscNode == null ? false : true);
  }
  public Vector getSubpathsAndFileSysDirs(String user,String path)
    throws NoSuchUserException,AliasTableError,UnknownPath
  {
    Vector res = new Vector();
    GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity(user);
    AliasNode aliasNode = aliasInfo.getAliasNode(path);
    if(aliasNode != null)// an alias node
    {
      getSubpathsAndFileSysDirs(user,aliasNode,res);
    }
    else
    {
      StringBuffer retBuff = new StringBuffer();
      RptResourceNode rscNode = getResourceNode(user,path,retBuff);

      collectSubpathsAndFileSysDirs(path,rscNode,retBuff,res);
    }
    return res;
  }

  /**
   * A relative catalog name yields null.
   */
  public  String getRealPathOfParent(String user,String catalogName)
    throws NoSuchUserException,AliasTableError
  {
    // the catalog name is not an absolute path name, treat it as invalid name
    if(catalogName.startsWith("/") == false) return null;
    // Both "/a/b/" and "/a/b" become "/a/b/.." before tokenizing.
    if( catalogName.endsWith("/") )
      catalogName += "..";
    else
      catalogName += "/..";

    Vector tokens = ResourceUtil.getTokenSkippingDots(catalogName);

    if(tokens == null ) return null;
    // Tokens are joined with '/' under a leading '/', e.g. ["a","b"] gives "/a/b"; no tokens gives
    // "/".
    StringBuffer catalogName2 = new StringBuffer("/");
    int size = tokens == null ? 0 : tokens.size();
    for(int i = 0; i < size; i++)
    {
      catalogName2.append( (String)tokens.elementAt(i) );
      if( i < (size - 1) )
        catalogName2.append("/");
    }

    return getRealPath(user,catalogName2.toString());

  }

  /**
   * Get names of sub-directories and sub-catalogs.
   *
   * @param user String
   * @param aliasNode AliasNode
   * @param res Vector
   */
  public void getSubpathsAndFileSysDirs(String user,AliasNode aliasNode,
                                        Vector res)
  {
    Vector vec = aliasNode.getSubNodes();
    int subSize = (vec == null ? 0 : vec.size());
    for(int i = 0; i < subSize; i++)
    {
      AliasNode subalias = (AliasNode)vec.elementAt(i);
      if( subalias.isHidden() ) continue;
      String aliasInfo = getAliasNodeReferInfo(user,subalias);
      if( aliasInfo != null )
      {
        if(aliasInfo.charAt(0) == '1' || aliasInfo.charAt(1) == '1')
        {
          // the third flag indicates that subnode is path node
          res.addElement(subalias.getText() + aliasInfo + "1" );
        }
      }
    }
    String resourceName = aliasNode.getResourceName();
    RptResourceNode node = treeMan.getResourceNode(resourceName);
    if( node != null )
    {
      treeMan.getSubpathsAndFileSysDirs(node,res);
    }

  }

  /**
   * Get names of sub-directories and sub-catalogs.
   *
   * @param path String
   * @param node RptResourceNode
   * @param retBuff StringBuffer
   * @param res Vector
   * @throws UnknownPath
   */
  private void collectSubpathsAndFileSysDirs(String path,
                                             RptResourceNode node,
                                             StringBuffer retBuff,
                                             Vector res)
    throws UnknownPath
  {

    if(node != null)
    {
      if( retBuff.length() == 0 ) // get sub nodes
      {
        treeMan.getSubpathsAndFileSysDirs(node, res);
      }
      else// get real path names
      {
        String temp = retBuff.toString().substring(1);
        String subDir = firstPathSegment(temp);
        if(node.isVrtFileReachable(subDir) == false)
        {

          // sub nodes of the path is not reachable
          throw new UnknownPath(path);
        }
        else
        {
          String mappedPath = node.getRealPath();
          if(mappedPath == null)
          {

            // sub nodes of the path is not reachable
            throw new UnknownPath(path);
          }
          mappedPath = mappedPath.replace(File.separatorChar,'/');
          if(retBuff.length() > 0)// virtual path info exists
          {
            mappedPath += (mappedPath.endsWith("/") ? temp : retBuff.
                           toString());
          }
          File theFile = new File(mappedPath);
          if(theFile.exists())
          {

            // get sub nodes of the real path

            treeMan.getSubpathsAndFileSysDirs(theFile, null,res);
          }
          else
          {

            throw new UnknownPath(path);
          }
        }
      }
    }
    else
    {

      // invalid path name
      throw new UnknownPath(path);
    }

  }

  /**
   * Real file path for a user path, in '/' form, with the unresolved rest appended. Null when the
   * alias has no resource, the node is missing, or the node has no real path.
   */
  public String getRealPath(String user,String path)
    throws NoSuchUserException,AliasTableError
  {
    GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity(user);
    StringBuffer retBuff = new StringBuffer();
    String rscName = aliasInfo.getResourceName(path,retBuff);
    if(rscName != null)
    {

      RptResourceNode rscNode = treeMan.getResourceNode(rscName);
      if(rscNode != null)
      {
        StringBuffer tempBuff = new StringBuffer();
        rscNode = treeMan.resolveNode(rscNode,retBuff.toString(),tempBuff);
        String realPath = rscNode.getRealPath();
        if(realPath == null) return null;
        realPath = realPath.replace(File.separatorChar,'/');
        if(tempBuff.length() > 0)
        {
          // Avoids a double slash: "/data/" + "/a.cls" gives "/data/a.cls".
          if(realPath.endsWith("/") == false)
            realPath += tempBuff;
          else
            realPath += tempBuff.toString().substring(1);
        }
        return realPath;
      }
    }
    return null;
  }

  /**
   * Inside an alias catalog, a sub alias named reportName takes precedence and its resource's real
   * path is returned, which may be null. If that sub alias's resource node is missing, UnknownPath
   * is thrown. Otherwise the alias's own resource node is searched with an empty rest.
   */
  public String getRptRealPath(String user,String catalogFullName,
                               String reportName)
    throws NoSuchUserException,AliasTableError,UnknownPath,UnknownMIMEType,MIMETypeMismatch
  {
    JDebug.INFO("");
    JDebug.INFO("*** Get real path of report...");
    JDebug.INFO(" user................"+user);
    JDebug.INFO(" catalog full name..."+catalogFullName);
    JDebug.INFO(" report name........."+reportName);
    StringBuffer retBuff = null;

    // get real path of a report contained in catalog file.
    GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity(user);
    RptResourceNode node = null;

    AliasNode aliasNode = aliasInfo.getAliasNode(catalogFullName); // get the catalog slot.
    retBuff = new StringBuffer();
    // normally, get catalogFullName according to the resource it points to and
    // then get the real path of the report file contained in catalog file
    // refered by that resource.
    if(aliasNode == null)
    {
      node = getResourceNode(user, catalogFullName, retBuff);
    }

    // if the report file pointed by catalogFullName is an alias node,
    // get the real path pointed by that alias inode.
    else
    {
      String subNodeName = reportName;
      AliasNode anode = aliasNode.getSubNode(subNodeName);
      if(anode != null)
      {
        String rscName = anode.getResourceName();
        RptResourceNode rn = treeMan.getResourceNode(rscName);
        if(rn != null)
        {
          return rn.getRealPath();
        }
        if(catalogFullName.endsWith("/"))
          throw new UnknownPath(catalogFullName + reportName);
        else
          throw new UnknownPath(catalogFullName + "/" + reportName);
      }
      // the catalog name refers to an alias catalog.
      // try to get the respesentative resource node of the catalog.
      // may not have that resource node.
      String resName = aliasNode.getResourceName();
      if(resName != null)
      {
        node = treeMan.getResourceNode(resName);
      }
    }

    JDebug.INFO(" Getting resource node according to the catalog full name...");
    JDebug.INFO("  resource node..."+( node == null ? "null" :node.getFullName()));
    JDebug.INFO("  retBuff........."+retBuff);

    return findRptRealPath(catalogFullName, node, retBuff, reportName);
  }

  /**
   * Returns the real path of reportName under the catalog, or null when there is no such child
   * node and the file is not found. Every UnknownPath names catalog and report joined by a single
   * '/'.
   */
  private String findRptRealPath(String catalogFullName, RptResourceNode node,
                                 StringBuffer retBuff, String reportName)
    throws UnknownPath, UnknownMIMEType,MIMETypeMismatch
  {
    String repFileName = null;
    if(node != null)
    {

      // the catalog name points to a RptResourceNode
      if( retBuff.length() == 0 )
      {
        // With no rest, the node itself must be a catalog or a directory.
        if(!node.isCatNode() && !node.isDirectory())
        {
          throw new MIMETypeMismatch("application/x-jrcatalog");
        }
        // A child resource node with that name wins over a file on disk.
        RptResourceNode rptNode = node.getRscByName(reportName);
        JDebug.INFO(" The catalog name points to a RptResourceNode and that is mapped name of a catalog file.");
        JDebug.INFO(" The report node of that catalog node..."+rptNode);
        if(rptNode != null) // get the real path of report file.
        {
          repFileName = rptNode.getRealPath();
        }
        // could not find the cat node, and let's consider the catalog name as
        // mapped name of a report file, however.
        else if(node.isVrtFileReachable(reportName))// is rpt file reachable?
        {
          JDebug.INFO(" The report file is reachable.");
          String realPath = node.getRealPath();
          String parentPath = new File(realPath).getParent();
          // For a directory node the report is looked up inside it; otherwise it is looked up
          // beside the node's file.
          if(new File(realPath).isDirectory())
          {
            parentPath = realPath;
          }
          File rptFile = new File(parentPath,reportName);
          // The report name is joined to the directory, so a name containing ".." or a separator
          // could point elsewhere. The file must exist and its canonical path must lie under
          // parentPath; otherwise repFileName stays null.
          if(rptFile.exists() && isWithinDir(parentPath, rptFile))
          {
            parentPath = parentPath.endsWith(File.separator) ? parentPath :
              parentPath + File.separator;
            repFileName = parentPath + reportName;
          }
          else
          {

            JDebug.INFO(" The report file does not exist.");
          }

        }
        else
        {
          JDebug.INFO(" The report file is not reachable.");
        }
      }
      // the virtual part of the name is not empty
      else
      {
        String temp = retBuff.toString().substring(1);
        String subDir = firstPathSegment(temp);
        JDebug.INFO(" The rest path in buff..."+temp);
        JDebug.INFO(" Next directory name....."+subDir);
        if(node.isVrtFileReachable(subDir))
        {
          String mappedPath = node.getRealPath();
          JDebug.INFO(" The realpath of resource node..."+mappedPath);

          if(mappedPath == null)
          {
            throw new UnknownPath(catalogFullName.endsWith("/") ?
                                  catalogFullName + reportName :
                                  catalogFullName + "/" + reportName);
          }
          mappedPath = mappedPath.replace(File.separatorChar,'/');
          if(retBuff.length() > 0)// virtual path info exists
          {

            mappedPath += (mappedPath.endsWith("/") ? temp : retBuff.
                           toString());
          }
          JDebug.INFO(" File name..."+mappedPath);
          File theFile = new File(mappedPath);
          // For an existing catalog file, the reports sit in its canonical parent directory, not
          // inside it. An IOException leaves the result null.
          if(theFile.exists() &&
            (mimeTypeTable.mimeCheck("application/x-jrcatalog",mappedPath)))
          {
            try
            {
              // get the real path of the cat file.
              String catPath = new File(theFile.getCanonicalPath()).getParent();
              File rptFile = new File(catPath,reportName);
              if(rptFile.exists() && isWithinDir(catPath, rptFile))
              {
                catPath = catPath.endsWith(File.separator) ? catPath :
                  catPath + File.separator;
                repFileName = catPath + reportName;
              }
            }
            catch(java.io.IOException e)
            {
            }
          }
          // suppose it's a directory fs entry.
          else if(reportName.endsWith(".clx"))
          {
            repFileName = mappedPath + File.separator + reportName;
            // Only containment is checked here, and the path is returned even if no such file
            // exists. A name like "../a.clx" resolves outside mappedPath and throws UnknownPath.
            if(!isWithinDir(mappedPath, new File(repFileName)))
            {
              throw new UnknownPath(catalogFullName.endsWith("/") ?
                                    catalogFullName + reportName :
                                    catalogFullName + "/" + reportName);
            }
          }
          // nonexistent fs entry, or a file which is neither a directory nor a cat file.
          else
          {

            throw new UnknownPath(catalogFullName.endsWith("/") ?
                                  catalogFullName + reportName :
                                  catalogFullName + "/" + reportName);
          }
        }
        else
        {

          throw new UnknownPath(catalogFullName.endsWith("/") ?
                                  catalogFullName + reportName :
                                  catalogFullName + "/" + reportName);
        }
      }
    }
    else// rscNode is null
    {

      throw new UnknownPath(catalogFullName.endsWith("/") ?
                            catalogFullName + reportName :
                            catalogFullName + "/" + reportName);
    }
    return repFileName;
  }

  public String getPathInfo(String user,String path)
    throws NoSuchUserException,AliasTableError,UnknownPath
  {
    JDebug.INFO("");
    JDebug.INFO("*** RptResourceManager.getPathInfo()");
    JDebug.INFO(" user...."+user);
    JDebug.INFO(" path...."+path);

    GenericAliasInfo aliasInfo = aliasManager.getAliasInfoAcrdToSecurity(user);
    AliasNode aliasNode = aliasInfo.getAliasNode(path);
    JDebug.INFO(" The alias node..."+aliasNode);
    if(aliasNode != null)// an alias node
    {
      String aliasNodeInfo = getAliasNodeInfo(user,aliasNode);
      // The alias info is used if it carries a MIME part or its dir flag is set. A bare "0" falls
      // through to the resource tree.
      if( aliasNodeInfo.length() > 1 || aliasNodeInfo.charAt(aliasNodeInfo.length()-1) =='1')
      {
        return aliasNodeInfo;
      }
      JDebug.INFO("The alias does not refer valid resource node.");
      // else try resource node
    }

    StringBuffer retBuff = new StringBuffer();
    RptResourceNode rscNode = getResourceNode(user,path,retBuff);
    JDebug.INFO(" Getting the resource node..."+rscNode);
    JDebug.INFO("  buffer..."+retBuff.toString());

    return resolvePathInfo(path,rscNode,retBuff);
  }
  /**
   * info - 2 digits
   *   bit 1 - dir(1) or file(0)
   *   bit 2 - have refer(e.g. option or link) or no refer(0)
   * @param user String - user name
   * @param aliasNode AliasNode - the alias node
   * @return String - 2 chars indicate dir/file and link/option flag
   */
  public String getAliasNodeReferInfo(String user,AliasNode aliasNode)
  {
    boolean isDir = false;
    if(aliasNode.hasSubNodes()) isDir = true;
    String rscNodeName = aliasNode.getResourceName();
    if(rscNodeName != null)
    {
      RptResourceNode rscNode = treeMan.getResourceNode(rscNodeName);
      if(rscNode != null)
      {
        String info = treeMan.getRscNodeReferInfo(rscNode);
        // If the refer flag is set or there are no sub aliases, the resource info is returned
        // unchanged.
        if(info.charAt(1) == '1' || isDir == false)
        {
          return info;
        }
        else
        {
          // Sub aliases set the second flag, while the first keeps the resource's dir flag.
          return info.charAt(0) + ( isDir ? "1" : "0");
        }
      }
      else // has a resourceName, but there is no resource node with that name
           // the alias node is confirmed to be a file entry.
      {
        return "0" + ( isDir ? "1" : "0");
      }
    }
    else
    {

      return "0" + ( isDir ? "1" : "0");
    }
  }
  /**
   * Get paramdesc file name of a report
   *
   * @param user String
   * @param catalogFullName String
   * @param reportName String
   * @return String
   * @throws UnknownPath
   */
  public String getRptParamFile(String user, String catalogFullName,
                                String reportName)
    throws NoSuchUserException,AliasTableError,UnknownPath,UnknownMIMEType,MIMETypeMismatch
  {
    // If the report path cannot be found, the result is null.
    String filename = this.getRptRealPath(user, catalogFullName, reportName);
    return getParamDescFileName(filename);
  }
}
