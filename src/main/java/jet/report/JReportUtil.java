/*
 * Works out which files a report depends on, and can copy them all to another folder. A report
 * file is loaded through LoaderNoCache, and its object tree is walked with TreeIterater. Along the
 * way it gathers subreport names, image paths, star-prefixed font files, the style group file and,
 * for reports with national language support, matching properties files. These go into an array of
 * five Vectors indexed by the IRT_ constants. Slots are created only when needed, so a null slot
 * means nothing of that kind turned up; the array is passed down and filled in place, which lets
 * the recursive directory and subreport scans share one result.
 */
package jet.report;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.exception.InvalidParameterException;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.log.JRLogger;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUUniverse;
import jet.util.FileUtil;
import jet.util.FontSets;
import jet.util.NLSResourceBundle;
import jet.util.TreeIterater;
import jet.util.WildcardMatcher;

/**
 * 计算报表对各种资源的引用情况（子报表、图片、字体、风格组、国际化属性文件），
 * 并可把报表所有的相关文件复制到指定目录。
 */
public class JReportUtil
{
  /**  IRT_SUBREPORT = 0*/
  public static final int IRT_SUBREPORT = 0;
  /**  IRT_IMAGE = 1*/	
  public static final int IRT_IMAGE = 1;	 
  /**  IRT_FONT = 2*/  
  public static final int IRT_FONT = 2;
  /**  IRT_STYLEGROUP = 3*/
  public static final int IRT_STYLEGROUP = 3;
  /** IRT_NLSPROP = 4  */
  public static final int IRT_NLSPROP = 4;
  /**  NUMOFIRT = 5*/
  public static final int NUMOFIRT = 5;
  private static JRLogger logger = (JRLogger)JRLogger.getLogger(JReportUtil.class.getName());

  /**
   * 返回一个报表相关文件的列表:包括报表本身、子报表、国际化属性文件
   * @param filePath 报表所在目录
   * @param fileName 报表文件名
   */
  public static Vector getRelaReportFiles(String filePath, String fileName) throws InvalidParameterException, ReadFailureException, IOException
  {
    // The result holds names relative to filePath: the report itself first, then its subreports
    // and NLS properties files, found without following subreports (deep search off).
    Vector vct = new Vector(3);
    File dfile = new File(filePath);
    if (!dfile.isDirectory())
      throw new InvalidParameterException(filePath + " is invalid file path!");

    // The canonical folder, a separator and the name form the full path the loader reads; useEnv
    // is true, so fonts and style groups resolve against the runtime environment.
    Vector[] vc = collectReportResourceVectors(new StringBuffer().append(dfile.getCanonicalPath()).append(File.separator).append(fileName).toString(), true, false);
    
    vct.add(fileName);
    if (vc[IRT_SUBREPORT] != null)
      vct.addAll(vc[IRT_SUBREPORT]);
    if (vc[IRT_NLSPROP] != null)
      vct.addAll(vc[IRT_NLSPROP]);
    return vct;
  }

  private static void addFontPath(String fontName, boolean useEnv, String rptFolder, String localFolder, Vector fnt)
  {
    // A font name that does not resolve gives null or blank and is skipped; a resolved path
    // already in the list is not added twice.
    String fontPath = resolveFontPath(fontName, useEnv, rptFolder, localFolder);
    if (fontPath != null && fontPath.trim().length() > 0 && !fnt.contains(fontPath))
      fnt.addElement(fontPath);
  }

  /**
   * 获取catalog下所有非报表非资源的文件
   * @param path 路径
   * @return vector 返回路径下所有文件列表
   * @throws InvalidParameterException
   */
  public static Vector getRelaCatalFiles(String path) throws InvalidParameterException {
	return	listFiles(path, false);
  }
  
  private static Vector listFiles(String path, boolean allFiles) throws InvalidParameterException
  {
    // A path that is not a directory raises InvalidParameterException; the names returned are bare
    // file names, not paths.
    File dfile = new File(path);
    if (!dfile.isDirectory())
      throw new InvalidParameterException(path + " is invalid file path!");

    String[] fnames;
    // With allFiles false, directories are left out, as are names ending with the properties
    // extension and names for which Env.getFileName(name, 6) is non-null; with allFiles true,
    // every regular file is listed.
    if (!allFiles) {
      fnames = dfile.list(new FilenameFilter()
      {
        public boolean accept(File dir, String fileName)
        {
          File fl = new File(dir, fileName);
          boolean f = !fl.isDirectory();
          return f?Env.getFileName(fileName,6)==null && !fileName.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION):false ;
        }
      });
    }
    else fnames = dfile.list(new FilenameFilter()
    {
      public boolean accept(File dir, String fileName)
      {
        File fl = new File(dir, fileName);
        return fl.isFile();
      }
    });

    int sz = fnames.length;
    Vector files = new Vector(sz);
    for (int i = 0; i < sz; i++) {
      files.addElement(fnames[i]);
    }
    return files;
  }

  /**
   * 使用新的数据引用的mapping值对报表中的引用进行替换
   * @param rpt JetRptReportPanel 寻找对象的搜索报表起点
   * @param newExpMap 新的表达式中引用关系，一个Map
   * @param newQryMap 新的报表数据源引用名称的，一个Map
   */
  public static final void replaceMappingName(JetRptReportPanel rpt, Hashtable newExpMap, Hashtable newQryMap)
  {
    // The walk starts at rpt itself. Map keys must be upper case, since every looked-up name is
    // upper-cased first: a query named orders is looked up as ORDERS, while the replacement is
    // stored exactly as given.
    TreeIterater search = new TreeIterater(rpt, false);
    JetObject obj = null;
    while ((obj = (JetObject)search.next()) != null)
    {
 
      if (((obj instanceof JetRptDataSource)) && (newQryMap != null))
      {
        String newName = (String)newQryMap.get(((JetRptDataSource)obj).uQueryName.getInspValue().toUpperCase());
        if (newName != null) {
          ((JetRptDataSource)obj).uQueryName.set(newName);
        }
      }

      // Without an expression map, only data source query names are remapped, and the property
      // scan below is skipped for every object.
      if (newExpMap == null)
      {
        continue;
      }

      Hashtable hash = obj.getProperties();

      Enumeration enumer = hash.keys();
      while (enumer.hasMoreElements())
      {
        JetProperty prop = (JetProperty)hash.get(enumer.nextElement());
        // A property changed by another object stores that object's name, and it is that name, not
        // the property's own value, that is remapped.
        if (prop.isChangeByOther())
        {
          String newName = (String)newExpMap.get(((String)prop.getChangeByObject()).toUpperCase());
          if (newName != null) {
            prop.setChangeByObject(newName);
          }
        } else if ((prop instanceof JetColumnable))
        {
          if ((prop instanceof JetColumnName)) {
            String newName = (String)newExpMap.get(prop.getInspValue().toUpperCase());
            if (newName != null) {
              prop.set(newName);
            }
          }
          else if ((prop instanceof JetVector))
          {
            // Each element whose upper-cased text has a mapping is overwritten with setElementAt
            // on the vector returned by get(); unmapped elements stay as they are.
            Vector v = ((JetVector)prop).get();
            for (int j = 0; j < v.size(); j++)
            {
              String newName = (String)newExpMap.get(v.elementAt(j).toString().toUpperCase());
              if (newName != null)
              {
                v.setElementAt(newName, j);
              }
            }
          }
        }

      }

    }

  }

  /**
   * 给定一个报表的绝对路径和文件名。返回一组的资源引用
   * <dl>
   *   所有的资源引用分类
   *   <dt> [IRT_SUBREPORT] 子报表引用
   *   <dt> [IRT_IMAGE] 图片
   *   <dt> [IRT_FONT] 字体
   *   <dt> [IRT_STYLEGROUP] 风格组
   *   <dt> [IRT_NLSPROP] 报表的国际化资源，有__properties文件列表
   * <dl/>
   * @param  rptFullPath 
   * @return 返回一组对应的资源引用，由Vector来分开各自的资源
   * @exception ReadFailureException 
   * @exception IOException 
   * @see #getInternalResource(JetRptReportPanel)
   * @see #getReportResource(String, boolean)
   */
  public static final Vector[] getReportResource(String rptFullPath) throws ReadFailureException, IOException
  {
	  // Defaults: resolve against the runtime environment, no subreport recursion and no extra
	  // font or style group folders.
	  return getReportResource(rptFullPath, true, null, null);
  }
  
  public static Vector[] getReportResource(String rptFullPath, boolean useEnv) throws ReadFailureException, IOException 
  {
	  return getReportResource(rptFullPath, useEnv, null, null);
  }
  
  private static final Vector[] collectReportResourceVectors(String rptFullPath, boolean useEnv, boolean deepSrh) throws ReadFailureException, IOException 
  {
	  return collectResourceVectors(rptFullPath, useEnv, deepSrh, null, null);
  }

  private static final Vector[] collectResourceVectors(String rptFullPath, boolean useEnv, boolean deepSrh, String rptFolder, String localFolder) throws ReadFailureException, IOException
  {
    long begin = System.currentTimeMillis();
    // A fresh five-slot array is made on each call, so every call starts from empty slots; at
    // debug level, the elapsed milliseconds and each slot are logged.
    Vector[] ret = new Vector[NUMOFIRT];
    getReportResource(rptFullPath, useEnv, deepSrh, ret, rptFolder, localFolder);

    if (logger.isDebugEnabled()) {
      logger.debug(
        new StringBuffer().append("JReportUtil: return from method: getReportResource(String rptFullPath,boolean useEnv, boolean deepSearch), cost: ").
        append(System.currentTimeMillis() - begin).toString());
      for (int i = 0; i < ret.length; i++)
        logger.debug(ret[i]);
    }
    return ret;
  }

  /**
   * 获取报表运行时的所需要的所有资源引用
   * <dl>
   *   所有的资源引用分类
   *   <dt> [IRT_SUBREPORT] 子报表引用
   *   <dt> [IRT_IMAGE] 图片
   *   <dt> [IRT_FONT] 字体
   *   <dt> [IRT_STYLEGROUP] 风格组
   *   <dt> [IRT_NLSPROP] 国际化属性文件
   * <dl/>
   * @param rptFullPath 报表文件或报表所在目录
   * @param ret 资源结果集，排列结构如上
   * @exception ReadFailureException 
   * @exception IOException 
   * @see #getInternalResource(JetRptReportPanel)
   * @see #getReportResource(String, boolean)
   */
  public static final void getReportResource(String rptFullPath, boolean useEnv, boolean deepSearch, Vector[] ret, String rptFolder, String localFolder) throws ReadFailureException, IOException
  {
    long begin = System.currentTimeMillis();
    File f = new File(rptFullPath);
    // A file is loaded and scanned. A directory is expanded into its report files, and each one is
    // scanned recursively into the same ret array. Any other path leaves ret unchanged.
    if (f.isFile()) {
      String fpath = f.getCanonicalFile().getParent();
      String fname = f.getName();
      // All properties files in the report's folder are listed once up front; NLS matching later
      // filters them by name prefix.
      String[] nlsFilenames = listPropsFiles(fpath);
      JetRptReportPanel rpt;
      if ((rpt = checkEnv(rptFullPath)) != null) {
        // A copy of the subreport names collected before this report, kept so that the names this
        // report adds can be told apart from them in the deep search below.
        Vector subv = ret[JReportUtil.IRT_SUBREPORT];
        if (subv == null)
          subv = new Vector(1);
        else
          subv = new Vector(subv);

        if ((rpt instanceof JetRptReportPanel))
        {
          // With national language support, this gathers the report's own properties files and
          // those named by its DB and parameter fields; otherwise no NLS files are gathered for
          // this report. For a report named sales plus the CLS extension constant, the base name
          // is sales.
          if (isNationalLanguageSupport(rpt)) {
            // Both collectors receive the report's own folder fpath as the first folder to search.
            // The caller's rptFolder then takes the font fallback position, and localFolder the
            // style group fallback position.
            collectResources(rpt, fpath, useEnv, ret, rptFolder, localFolder, nlsFilenames);
            collectNlsResources(stripExtension(fname), nlsFilenames, ret);
          }
          else {
            collectInternal(rpt, fpath, useEnv, ret, rptFolder, localFolder);
          }

        }

        // Deep search recurses into each subreport name missing from the copy, resolved relative
        // to this report's folder. The loop re-reads found.size() on each pass, and the recursive
        // calls append to the same vector, so names they add are visited here as well.
        if (deepSearch) {
          if (!fpath.endsWith(File.separator)) fpath = fpath + File.separator;
          Vector found = ret[JReportUtil.IRT_SUBREPORT];
          if ((found != null) && (found.size() > 0))
            for (int i = 0; i < found.size(); i++) {
              if (!subv.contains(found.get(i))) {
                getReportResource(new StringBuffer().append(fpath).append(found.get(i)).toString(), useEnv, true, ret, rptFolder, localFolder);
              }
            }
        }
      }
    } else if (f.isDirectory()) {
      // The trailing separator lets child names be appended directly. Only .cls, .rpt and .clx
      // entries are matched, and deepSearch is passed on unchanged.
      if (!rptFullPath.endsWith(File.separator)) rptFullPath = rptFullPath + File.separator;
      String[] ch_f = f.list(new WildcardMatcher(new StringBuffer().append("*").append(".cls").append(";").append("*").append(".rpt").append(";").append("*").append(".clx")
        .toString(), true, 2));

      for (int i = 0; i < ch_f.length; i++)
        getReportResource(new StringBuffer().append(rptFullPath).append(ch_f[i]).toString(), useEnv, deepSearch, ret, rptFolder, localFolder);
    }
    if (logger.isDebugEnabled())
      logger.debug(new StringBuffer().append("JReportUtil: return from method: getReportResource(String rptFullPath,\tboolean useEnv, boolean deepSearch, Vector[] ret), cost: ").append(System.currentTimeMillis() - begin).toString());
  }

  /**
   *   如同getReportResource(String, boolean),但本方法可以切换远程和本地的路径定位。
   *   @param fullPath 文件全名
   *   @param useEnv 路径是否为服务器端路径
   *   @param rptFolder 如果useEnv==false,则用于查找字库的目录
   *   @param localFolder　额外查找字库和风格组文件的目录
   *   @see #getReportResource(java.lang.String,boolean)
   */
  public static Vector[] getReportResource(String fullPath, boolean useEnv, String rptFolder, String localFolder) throws ReadFailureException, IOException 
  {
	  return collectResourceVectors(fullPath, useEnv, false, rptFolder, localFolder);
  }
  public static final Vector[] getReportResource(String fullPath, String rptFolder, String localFolder) throws ReadFailureException, IOException
  {
	  return getReportResource(fullPath, true, rptFolder, localFolder);
  }
  /**
   * <strong>注意,本函数会发出递归调用</strong><br>
   * 按实际存在的资源取出可用的资源列表并分类存到Vector[]中。<br>
   * @param fullPath 文件全名
   * @param base 路径是否为服务器端路径
   * @param plus 是否递归搜索子报表
   */
  public static final void getReportResource(String fullPath, boolean base, boolean plus, Vector[] ret)
  	throws ReadFailureException,IOException
  {
    getReportResource(fullPath, base, plus, ret, null, null);
  }
  
  public static void main(String[] _args)
  {
    // The first argument is a report file or a folder of reports, the second an existing
    // destination folder. Exit status is 0 in every case. Usage is printed only for a wrong
    // argument count or a destination that is not a directory, not when an exception is caught.
    boolean ok = true;

    if (_args.length == 2) {
      Env.checkEnv(null);
      try
      {
        // Subreports are followed, so the whole tree of linked reports is collected before
        // anything is copied.
        Vector[] ret = collectReportResourceVectors(_args[0], true, true);
        String dstReportPath = _args[1];

        File toPath = new File(dstReportPath);
        if (toPath.isDirectory()) {
          if (!dstReportPath.endsWith(File.separator)) dstReportPath = new StringBuffer().append(dstReportPath).append(File.separator).toString();
          File f = new File(_args[0]).getCanonicalFile();
          boolean toCatl = f.isDirectory();
          String path = toCatl ? f.getPath() : f.getParent();
          String rptFnames = toCatl ? null : f.getName();
          if (ret != null) {
            for (int i = 0; i < NUMOFIRT; i++) {
              Vector one = ret[i];
              if (one != null)
                try {
                  // Font and style group entries are full paths and are copied as they are; the
                  // other kinds are names relative to the source folder. A failing slot is logged,
                  // and the loop goes on with the next one.
                  if ((i == IRT_FONT) || (i == IRT_STYLEGROUP))
                    FileUtil.copyFiles(one, dstReportPath);
                  else
                    FileUtil.copyFiles(path, dstReportPath, one);
                }
                catch (IOException ne) {
                  if (logger.isErrorEnabled())
                    logger.error(new StringBuffer().append("zipRptFile\n").append(ne.getMessage()).toString(), ne);
                }
            }
          }
          // For a single report, the report itself, its subreports and its NLS files are copied by
          // name. The next call then copies every regular file for a folder argument, or only the
          // files that listFiles(path, false) keeps for a single report.
          if (!toCatl)
            FileUtil.copyFiles(path, dstReportPath, getRelaReportFiles(path, rptFnames));
          FileUtil.copyFiles(path, dstReportPath, listFiles(path, toCatl));
        }
        else {
          ok = false;
        }
      }
      catch (Exception e)
      {
        if (logger.isErrorEnabled()) logger.error("", e);
      }
    }
    else
    {
      ok = false;
    }

    if (!ok) printUsage();

    System.exit(0);
  }

  private static final String[] listPropsFiles(String reportPath) {
    // A null folder yields an empty array; otherwise the result is the names of non-directory
    // entries ending with the properties extension.
    if (reportPath == null) {
      return new String[0];
    }
    String[] pNames = new File(reportPath).list(new FilenameFilter()
    {
      public boolean accept(File dir, String fileName)
      {
        File fl = new File(dir, fileName);
        return !fl.isDirectory() ? fileName.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION) : false;
      }
    });
    return pNames;
  }

  private static final void printUsage() {
    System.out.println("Usage:  java <-Dreporthome=reporthome> jet.report.JReportUtil [reportfile] [destFolder]");
    System.out.println("Copy all the relative files of the report to the destination folder.");
  }

  /**
   * 得到某个报表报表层次数据需要的相关文件名；
   */
  public static Vector getHdsFiles(JetUUniverse universe, JetRptReportPanel rpt) {
    // Collects the URI and XSD file names of the report's hierarchical data source, found in the
    // universe by its data source name and query name. A name is kept only if it is non-blank and
    // contains neither File.separator nor "://", so plain local file names qualify while paths and
    // URLs do not. Any exception is logged, and whatever names were gathered so far are returned.
    Vector vtHdsFiles = new Vector(1);
    try {
      if (rpt == null)
        return vtHdsFiles;
      JetRptDataSource source = rpt.getDataSource();
      if (source == null)
        return vtHdsFiles;
      JetUHierDataSource hierDataSource = universe.getDatabase(source.sourceName.get()).getHierDataSourceByResourceName(source.uQueryName.get());
      if (hierDataSource != null) {
        String fileName = hierDataSource.getURIValue();
        if ((fileName.trim().length() > 0) && (fileName.indexOf(File.separator) <= -1) && (!vtHdsFiles.contains(fileName)) && (fileName.indexOf("://") <= -1))
        {
          vtHdsFiles.add(fileName);
        }
        fileName = hierDataSource.getXSDValue();
        if ((fileName.trim().length() > 0) && (fileName.indexOf(File.separator) <= -1) && (!vtHdsFiles.contains(fileName)) && (fileName.indexOf("://") <= -1))
        {
          vtHdsFiles.add(fileName);
        }
      }
    } catch (Exception e) {
      if (logger.isErrorEnabled())
        logger.warn("", e);
    }
    return vtHdsFiles;
  }

  /**
   * 计算一个客户化报表内部所使用的资源
   * @param _rpt JetRptReportPanel 报表的实例
   * @return Vector[] 所有资源
   * 
   * @see getReportResource
   */
  public static final synchronized Vector[] getInternalResource(JetRptReportPanel _rpt, String rptFolder, boolean useEnv) {
	  // rptFolder is used as the report folder that is searched first; no fallback folders are
	  // given.
	  return getInternalResource(_rpt,rptFolder,useEnv,null,null);
  }

  /**
   * 从path的路径之中采集一个资源到result中去
   * @param path String 路径和文件名合集的文件索引，只采集相对路径
   * @param result Vector 采集的结果
   */
  private static void addResourcePath(String path, Vector result)
  {
    // Blank paths are ignored. The URL constructor serves only as a test: any string with a known
    // protocol, such as an http address, parses and is left out.
    if ((path == null) || (path.trim().length() == 0)) return;
    try {
      // 能解析为URL的路径不采集
      new URL(path);
      if (logger.isDebugEnabled()) logger.debug(new StringBuffer().append("Deploy ").append(path).append(" Failed, it is a URL.").toString());
    }
    catch (MalformedURLException e) {
      // Only relative paths that are not existing directories are kept, without duplicates and
      // stored untrimmed as given. For example, images/logo.gif has no protocol, fails to parse as
      // a URL and is added, while an absolute path is logged and dropped.
      File fl = new File(path.trim());

      if ((!fl.isAbsolute()) && (!fl.isDirectory())) {
        if (!result.contains(path)) result.add(path);
      }
      else if (logger.isDebugEnabled()) logger.debug(new StringBuffer().append("Deploy ").append(path).append(" Failed, it is a absolute.").toString());
    }
  }

  /**
   * 获取_rpt报表内部所引用的资源，不使用运行环境
   * @param _rpt JetRptReportPanel
   * @return Vector[]
   * 
   * @see collectInternal 
   */
  public static Vector[] getInternalResource(JetRptReportPanel _rpt, String rptFolder, String localFolder)
  {
    // No report folder is given (fullPath is null) and useEnv is true, so the two folders act only
    // as the font and style group fallbacks.
    return getInternalResource(_rpt, null, true, rptFolder, localFolder);
  }
  public static synchronized Vector[] getInternalResource(JetRptReportPanel _rpt, String fullPath, boolean useEnv, String rptFolder,String localFolder)
  {
    long begin = System.currentTimeMillis();
    // The slots start null and are filled by collectInternal. The method is synchronized on the
    // class, like the collectors it calls.
    Vector[] vs = new Vector[NUMOFIRT];
    collectInternal(_rpt, fullPath, useEnv, vs, rptFolder, localFolder);
    if (logger.isDebugEnabled()) {
      logger.debug(
        new StringBuffer().append("JReportUtil: return from method: getInternalResource(JetRptReportPanel root, String rptFolder, boolean useEnv), cost: ").
        append(System.currentTimeMillis() - begin).toString());
      logger.debug(vs); }
    return vs;
  }

  /**
   * 计算报表内部所引用的资源。在本函数内部实现了搜索
   * 报表内所有图片、子报表、字库、风格组这些信息列表
   * <pre>
   * //简单说明一下vs变量在本函数中的所保存的下标
   *  vs[0] RptSubReport
   *  vs[1] RptImages
   *  vs[2] JetFont
   *  vs[3] 风格组
   * </pre>
   */
  private static final synchronized void collectInternal(JetRptReportPanel _rpt, String rptFolder, boolean useEnv, Vector[] vs,String localFolder,String packageFolder)
  {
	  // An empty NLS list turns off NLS gathering inside the walk.
	  collectResources(_rpt, rptFolder, useEnv, vs, localFolder, packageFolder, new String[0]);
  }

  private static final synchronized void collectResources(JetRptReportPanel _rpt, String rptFolder, boolean useEnv, Vector[] vs,String localFolder,String packageFolder, String[] nlsFileNames)
  {
    // The folder gets a trailing separator only when resolving outside the environment, because
    // only then is it used as a prefix for the style group file path.
    if ((!useEnv) && (rptFolder != null) && (!rptFolder.endsWith(File.separator))) rptFolder = rptFolder + File.separator;
    TreeIterater search = new TreeIterater(_rpt, false);
    JetObject obj = null;
    boolean useNls = (nlsFileNames != null) && (nlsFileNames.length > 0);
    while ((obj = (JetObject)search.next()) != null) {
      // Subreport objects add only their report name, and their properties are not scanned. The
      // slot is created even when the name is blank.
      if ((obj instanceof JetRptSubReport)) {
        if (vs[IRT_SUBREPORT] == null) vs[IRT_SUBREPORT] = new Vector(1);
        String tmp = ((JetRptSubReport)obj).sNReport;
        if ((tmp != null) && (tmp.trim().length() > 0) && (!vs[IRT_SUBREPORT].contains(tmp)))
          vs[IRT_SUBREPORT].addElement(tmp);
      } else {
        Hashtable property = obj.getProperties();
        // Fields add their font face. With NLS on, DB and parameter fields also add properties
        // files named after their NLS base name. collectNlsResources does not check for
        // duplicates, so a file matched by several fields appears once per field.
        if ((obj instanceof JetRptField)) {
          if (vs[IRT_FONT] == null) vs[IRT_FONT] = new Vector(1);
          addFontPath(((JetRptField)obj).sNFontFace, useEnv, rptFolder, localFolder, vs[IRT_FONT]);
          
          if ((useNls) && ((obj instanceof JetRptDBField)))
          {
            collectNlsResources(((JetRptDBField)obj).sNNLSFile, nlsFileNames, vs);
          } else if ((useNls) && ((obj instanceof JetRptParameterField))) {
            collectNlsResources(((JetRptParameterField)obj).sNNLSFile, nlsFileNames, vs);
          }
        }
        else if ((obj instanceof JetRptPicture)) {
          if (vs[IRT_IMAGE] == null) vs[IRT_IMAGE] = new Vector(1);
          addResourcePath(((JetRptPicture)obj).sNPictureName, vs[IRT_IMAGE]);
        }

        Enumeration enumer = property.keys();
        while (enumer.hasMoreElements()) {
          JetProperty prop = (JetProperty)property.get(enumer.nextElement());
          // Properties marked as changed by another object are skipped; the rest are checked for
          // image paths, font names and links to other reports.
          if (!prop.isChangeByOther()) {
            if ((prop instanceof JetImgProperty)) {
              if (vs[IRT_IMAGE] == null) vs[IRT_IMAGE] = new Vector(1);
              addResourcePath(((JetImgProperty)prop).get(), vs[IRT_IMAGE]);
 
            }
            else if ((prop instanceof JetFont)) {
              if (vs[IRT_FONT] == null) vs[IRT_FONT] = new Vector(1);
              addFontPath(((JetFont)prop).get(), useEnv, rptFolder, localFolder, vs[IRT_FONT]);
            }
            else if ((prop instanceof JetLink)) {
              // Only links that target a report add an entry, and that report name is treated like
              // a subreport name.
              if (!((JetLink)prop).linkReport()) continue;
              String tmp = ((JetLink)prop).getReportName();
              if (vs[IRT_SUBREPORT] == null) vs[IRT_SUBREPORT] = new Vector(1);
              if ((tmp != null) && (tmp.trim().length() > 0) && (!vs[IRT_SUBREPORT].contains(tmp)))
                vs[IRT_SUBREPORT].addElement(tmp);
            }
          }
        }
      }
    }
    // The style group slot is always non-null after a scan, even when the report has no style
    // group.
    if (vs[IRT_STYLEGROUP] == null) vs[IRT_STYLEGROUP] = new Vector(1);
    addStlGroupResource(_rpt, useEnv, rptFolder, packageFolder, vs[IRT_STYLEGROUP]);
    if (logger.isDebugEnabled())
      logger
        .debug(new StringBuffer()
        .append("getReportResource\n   Report [")
        .append(_rpt.getInstName())
        .append("] at [")
        .append(rptFolder)
        .append("] base Enviroment ")
        .append(useEnv)
        .append(":")
        .append(JRLogger.ary("Internal Resource", vs))
        .toString());
  }

  private static JetRptReportPanel checkEnv(String fullPath)
    throws ReadFailureException
  {
    // Loads the report file without caching; the result is cast to JetRptReportPanel.
    LoaderNoCache ld = new LoaderNoCache(fullPath);
    return (JetRptReportPanel)ld.loadObject(false);
  }

  /**
   * 获取一个报表内部的资源引用
   * @param _rpt JetRptReportPanel
   * @return Vector[]
   * 
   * @see getReportResource
   */
  public static Vector[] getInternalResource(JetRptReportPanel _rpt)
  {
    // With both folders null and useEnv true, only the runtime environment resolves fonts and
    // style groups.
    return getInternalResource(_rpt, null, null);
  }
  /**
   * 将报表使用的风格组文件添加到资源列表中
   * <pre>
   * 风格组名称加上_stl.xsd组成文件名
   * xxx_stl.xsd
   * </pre>
   */
  private static final void addStlGroupResource(JetRptReportPanel root, boolean useEnv, String rptFolder, String localFolder, Vector stler)
  {
    // Example: group Blue with useEnv true gives Env.templatePath plus Blue_stl.xsd. If that file
    // does not exist and localFolder is set, localFolder, a separator and Blue_stl.xsd are used
    // instead. The chosen path is added whether or not it exists, and the name None, in any case,
    // means no style group.
    String grpName = root.stlGroup.get();
    if ((grpName != null) && (grpName.trim().length() > 0) && (!grpName.trim().equalsIgnoreCase("None")))
    {
      String stlFname = new StringBuffer().append(root.stlGroup.get()).append("_stl.xsd").toString();
      String stlPath = new StringBuffer().append(useEnv ? Env.templatePath : rptFolder).append(stlFname).toString();
      File f = new File(stlPath);
      if ((!f.exists()) && (localFolder != null) && (localFolder.length() > 0)) {
        if (localFolder.endsWith(File.separator)) stlPath = localFolder.concat(stlFname); else
          stlPath = localFolder.concat(File.separator).concat(stlFname);
      }
      if (!stler.contains(stlPath)) stler.addElement(stlPath);
    }
  }
  /**
   * 获取以*号起始的字库名称所对应的字库文件位置。
   * @param fontName 字库的名称，如*songti.ttf
   * @param useEnv true 时从运行环境的字库中查找
   * @param rptFolder useEnv 为 false 时查找字库的目录
   * @param paFolder 前面找不到时额外查找的目录
   */
  private static String resolveFontPath(String fontName, boolean useEnv, String rptFolder, String paFolder)
  {
    // Only names starting with * refer to font files; any other name returns null. Example: for
    // *songti.ttf, the full name is looked up in the environment when useEnv is true, otherwise
    // songti.ttf is looked up in rptFolder. If that gives null or empty, songti.ttf is then looked
    // up in paFolder.
    String fontPath = null;
    if ((fontName != null) && (fontName.startsWith("*"))) {
      if (useEnv) {
        fontPath = FontSets.getFontPath(fontName);
      }
      else if (rptFolder != null) {
        fontPath = FontSets.getUserFontPath(rptFolder, fontName.substring(1));
      }
      if (((fontPath == null) || (fontPath.length() == 0)) && (paFolder != null))
        fontPath = FontSets.getUserFontPath(paFolder, fontName.substring(1));
    }
  
    return fontPath;
  }
  
  public static boolean isNationalLanguageSupport(String fullPath)
    throws ReadFailureException, IOException
  {
    return isNationalLanguageSupport(checkEnv(fullPath));
  }

  private static final boolean isNationalLanguageSupport(JetRptReportPanel root) {
    // Reads the report's nationalLanguageSupport boolean property by name.
    return ((JetBoolean)root.nameToProperty("nationalLanguageSupport")).get();
  }

  private static final void collectNlsResources(String baseName, String[] nlsFileNames, Vector[] ret)
  {
    // Adds every listed properties file whose name begins with baseName followed by
    // NLSResourceBundle.FILENAME_CONCAT_CHAR. The separator keeps a base name such as sales from
    // matching the files of a report named salesplan.
    for (int i = 0; i < nlsFileNames.length; i++)
      if (nlsFileNames[i].startsWith(new StringBuffer().append(baseName).append(NLSResourceBundle.FILENAME_CONCAT_CHAR)
        .toString())) {
        if (ret[IRT_NLSPROP] == null) ret[IRT_NLSPROP] = new Vector(1);
        ret[IRT_NLSPROP].addElement(nlsFileNames[i]);
      }
  }

  private static final String stripExtension(String fname)
  {
    // Removes the CLS or RPT extension constant; any other name is returned whole.
    if (fname.endsWith(NLSResourceBundle.CLS_FILE_EXTENSION))
      return fname.substring(0, fname.length() - NLSResourceBundle.CLS_FILE_EXTENSION.length());
    if (fname.endsWith(NLSResourceBundle.RPT_FILE_EXTENSION)) {
      return fname.substring(0, fname.length() - NLSResourceBundle.RPT_FILE_EXTENSION.length());
    }
    return fname;
  }
}
