/*
 * Keeps a report's pages in memory up to cacheSize at a time and swaps the rest to a temporary
 * file. cachePage puts a page at the front of the LRU chain; when the cache is full, the chain's
 * last page is dropped, and it is first appended to the temp file if it has no entry yet, with its
 * offset and length kept in pageEntries and pageLengthes. getPage looks in the cache, then the
 * temp file, then, for a PJF communicator, asks the communicator; pages read from the file are
 * cached again. update rewrites a swapped page at its entry, saveTo writes every page to one
 * output, sort reorders records across adjoining sections, and clearMem closes and deletes the
 * temp file.
 */
package jet.datastream;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.ie.PJFCommunicator;
import jet.ie.io.FileBlockInputStream;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;
import jet.log.JRLogger;
import jet.util.IntKeyHashtable;
import jet.util.QuickSorter;
import jet.util.RAFile;
import jet.util.TempFile;
import jet.util.intChain;

/**
 * The class
 * <code>DataStream</code>
 * implements a stream of pages via
 * <code>DSSubStream</code>
 * . It
 * intends to provide a mechanism to cache and optimize the usage of memory.
 * The class uses a temporary file to swap pages into, and caches pages using a simple "Least Recently Used" (LRU) strategy.
 */

public class DataStream
    extends DSSubStream {

  /**
   * Number of pages held in cachedPages before cachePage evicts the least recently used one.
   */
  protected int cacheSize = 4;

  /**
   * Page number to DSPage for the pages now in memory.
   */
  protected IntKeyHashtable cachedPages;
  /**
   * Page numbers ordered most recently cached first; the last element is the next one evicted.
   */
  protected intChain LRU;
  private boolean finished;
  // page No with file entry
  protected IntKeyHashtable pageEntries = new IntKeyHashtable();
  // page No with page length
  protected IntKeyHashtable pageLengthes = new IntKeyHashtable();
  private TempFile tempFileMaker;
  private File tempFile;

  // hold ondisk pages
  protected RAFile bufFile;

  /**
   * Block stream over bufFile through which page bytes are written; createTempFile creates it
   * together with bufFile.
   */
  protected FileBlockOutputStream out;

  private static JRLogger cachePage = (JRLogger) JRLogger.getLogger(DataStream.
      class.getName());

  /**
   * Single-page memo for the PJF communicator path in getPage, so repeated requests for one page
   * fetch it once.
   */
  private DSPage lastPage = null;

  public Rectangle getPageArea() {
    // Paper and printable areas both come from the header info at index 0.
    return communicator.getHeaderInfo(0).getPaperArea();
  }

  public Rectangle getPrintableArea() {
    return communicator.getHeaderInfo(0).getPrintableArea();
  }

  public DataStream() {
  }

  public DataStream(Communicator comm) {
    this(comm, 4);
  }

  public DataStream(Communicator comm, int cacheSize) {
    super(comm, 0);
    this.cacheSize = cacheSize;
    cachedPages = new IntKeyHashtable(cacheSize);
    // Both structures are sized to cacheSize; the no-argument constructor leaves them null.
    LRU = new intChain(cacheSize);
  }

  public int ie() {
    return communicator.getHeaderInfo(0).getie();
  }

  // sorts the sections adjoining the given section by the given field
  public void sort(DSSection section, DbValue sortFld, boolean isAsc) {
    // Gathers the run of type 519 objects around the given section in page order, sorts their
    // record indexes by sortFld, then moves each record's DSDBField children into the section that
    // now holds it. Example: sections with records 5, 2, 9 sorted ascending get records 2, 5, 9,
    // slot by slot.
    Vector objs = new Vector(20); //holds sortable objects.
    DSPage page = (DSPage) section.getParent();
    int idx = page.getChildren().indexOf(section);
    try {

      // find objects at left and right sides of the section;
      boolean ok = collectPrecedingObjects(idx, page, objs);
      // The preceding scan starts at idx, so it includes the section itself; if it reaches the top
      // of the page without a stopping object, it goes on through earlier pages from their last
      // child, except for a PJF communicator.
      if (!ok && !(communicator instanceof PJFCommunicator)) {
        int pageNo = page.getPageNum();
        if (pageNo != 1) {
          DSPage dsPage = null;
          pageLoop:
          for (int i = pageNo - 1; i > 0; i--) {
            dsPage = getPage(i);
            ok = collectPrecedingObjects( -1, dsPage, objs);
            if (ok) {
              break pageLoop;
            }
          }
        }
      }

      // The following scan starts after the section and likewise goes on into later pages, up to
      // the communicator's page count.
      ok = collectFollowingObjects(idx + 1, page, objs);
      if (!ok) {
        int pageNo = page.getPageNum();
        if (!(communicator instanceof PJFCommunicator)) {
          DSPage dsPage = null;
          int maxNo = communicator.getPageNum();
          pageLoop:
          for (int i = pageNo + 1; i <= maxNo; i++) {
            dsPage = getPage(i);
            ok = collectFollowingObjects(0, dsPage, objs);
            if (ok) {
              break pageLoop;
            }
          }
        }
      }

      DbColDesc sortCol = sortFld.getColDesc();
      // recordidx pos
      QuickSortIntVector qsi = null;
      // sort according to values
      int size = objs.size();
      for (int i = 0; i < size; i++) {
        DSSection s = (DSSection) objs.elementAt(i);
        // The comparison record is built once, from the first section's record model.
        if (qsi == null) {
          Record relatedRec = s.getRecord().getRecordModel().createRecord();
          qsi = new QuickSortIntVector(20, relatedRec, sortCol);
        }
        qsi.addElement(s.getRecordIndex());
      }
      // sort
      QuickSorter qs = new QuickSorter(qsi, isAsc);
      qs.sort();
      // create sorted mapping
      int length = objs.size();
      // Maps each section's original record index to its database field children before any are
      // moved, so the fields can follow their record.
      Hashtable map = new Hashtable(length);
      for (int i = 0; i < length; i++) {
        DSSection s = (DSSection) objs.elementAt(i);
        int recordIndex = s.getRecordIndex();
        Vector columns = new Vector(5);
        Vector children = s.getChildren();
        for (int j = 0; j < children.size(); j++) {
          Object o = children.elementAt(j);
          if (o instanceof DSDBField) {
            columns.addElement(o);
          }
        }
        map.put(new Integer(recordIndex), columns);
      }
      // update records in sections & fields
      int currentPageNo = -1;
      updateLoop:
      for (int i = 0; i < length; i++) {
        // Slot i, in page order, gets the i-th record index after sorting.
        int index = qsi.elementAt(i);
        //update section's original index of database
        DSSection s = (DSSection) objs.elementAt(i);
        s.setRecordIndex(index);
        //1st swap sorted elements
        Vector fields = (Vector) map.get(new Integer(index));
        for (int j = 0; j < fields.size(); j++) {
          JRObjectResult field = (JRVisiableResult) fields.elementAt(j);
          DSContainer parent = (DSContainer) field.getParent();
          // Detaches the field first, so it is not held by two containers.
          if (parent != null) {
            parent.remove(field);
          }
          s.add(field);
        }
        // write pages into swap file
        DSPage curPage1 = (DSPage) s.getParent();
        // When the sections reach a new page, that page is rewritten at its temp file entry; pages
        // with no entry are skipped.
        if (curPage1 != null && currentPageNo == -1) {
          currentPageNo = curPage1.getPageNum();
        }
        if (curPage1 != null && currentPageNo != curPage1.getPageNum()) {
          // next page
          currentPageNo = curPage1.getPageNum();
          Long p = (Long) pageEntries.get(currentPageNo);
          if (p != null) {
            bufFile.seek(p);
            out.reset(bufFile.getPosition());

            ByteArrayOutputStream bufOut = new RandomByteArrayOutputStream(
                curPage1.length());
            DataOutput dOut = new PJFDataOutput(bufOut);
            curPage1.write(dOut);
            //dOut write to bufFile
            out.write(bufOut.toByteArray());
            bufOut.close();
          }
        }
      } // for
    }
    catch (IOException e) {
      // The error is logged and the sort stops where it failed.
      if (cachePage.isErrorEnabled()) {
        cachePage.error("", e);
      }
    }
  }

  protected void cachePage(DSPage page) throws IOException {
    /* write page and record swap address into table*/
    if (cachedPages.size() >= cacheSize) {
      int removedPageNo = LRU.removeLastElement();
      DSPage removedPage = (DSPage) cachedPages.remove(removedPageNo);
      Long filePos = getPageEntry(removedPageNo);
      // A page that was swapped before keeps its existing file bytes here; update is what rewrites
      // them.
      if (filePos == null) {
        // not in the tempfile yet
        if (bufFile == null) {
          createTempFile();
        }
        // The page is appended at the end of the file. Example: a 1000-byte file and a 250-byte
        // page give entry 1000 and length 250, the growth of the file.
        filePos = new Long(bufFile.length());
        bufFile.seek(filePos.longValue());
        out.reset(bufFile.length());

        ByteArrayOutputStream bufOut = new RandomByteArrayOutputStream(removedPage.
            length());
        DataOutput dOut = new PJFDataOutput(bufOut);
        removedPage.write(dOut);
        //dOut write to bufFile
        out.write(bufOut.toByteArray());
        bufOut.close();
        // write done
        pageEntries.put(removedPageNo, filePos);
        pageLengthes.put(removedPageNo,
                         new Integer( (int) (bufFile.length() - filePos.longValue())));
      }
    }
    int pageNo = page.getPageNum();
    cachedPages.put(pageNo, page);
    // The newest page goes to the front of the chain, so the last element is always the oldest.
    LRU.insertElementAt(pageNo, 0);
  }

  public long[] saveTo(PJFDataOutput o) throws IOException {
    int maxNo = communicator.getPageNum();
    // pos[k] is the output offset at which page k+1 starts. Example: a start at 100, page 1 of 40
    // bytes and page 2 of 60 bytes give 100, 140, 200 for three pages; the last page's length is
    // never needed.
    long[] pos = new long[maxNo];
    if (pos.length > 0) {
      pos[0] = o.getPosition();
    }

    for (int i = 1; i <= maxNo; i++) {
      DSPage page = (DSPage) cachedPages.get(i);
      // Swapped pages are read back from the temp file into a fresh DSPage for writing, without
      // entering the cache.
      if (page == null) {
        Long entry = (Long) pageEntries.get(i);
        if (entry != null) {
          page = new DSPage(this, i);
          page.setLocale(communicator.getLocale());
          page.setTimeZone(communicator.getTimeZone());
          bufFile.seek(entry.longValue());
          int length = ( (Integer) pageLengthes.get(i)).intValue();
          FileBlockInputStream in = new FileBlockInputStream(bufFile);
          in.reset(length);
          byte[] buf = new byte[length];
          in.read(buf);
          ByteArrayInputStream byteIn = new RandomByteArrayInputStream(buf);
          DataInput objIn = new PJFDataInput(byteIn);
          page.read(objIn);
          byteIn.close();
          if (i != maxNo) {
            // Uses the recorded swap length for swapped pages, while cached pages use
            // page.length().
            pos[i] = pos[i - 1] + ( (Integer) pageLengthes.get(i)).intValue();
          }
        }
      }
      else {
        if (i != maxNo) {
          pos[i] = pos[i - 1] + page.length();
        }
      }

      // Each page is serialized to a buffer first, then copied to o in one write.
      ByteArrayOutputStream bufOut = new RandomByteArrayOutputStream(page.length());
      DataOutput dOut = new PJFDataOutput(bufOut);
      page.write(dOut);
      o.write(bufOut.toByteArray());
      bufOut.close();
    }
    return pos;
  }

  /**
   * 1 while the product runs under an evaluation licence, when pages carry the evaluation mark;
   * else 0.
   */
  public int getEvaluationFlag() {
    return "Evaluation".equals(jet.ReportEnv.ltype()) ? 1 : 0;
  }

  /**
   * As getEvaluationFlag, for the exporters.
   */
  public int getEvaluationMode() {
    return getEvaluationFlag();
  }

  /**
   * 1 once all pages of the stream are made (finished), else 0.
   */
  public int getStreamState() {
    return finished ? 1 : 0;
  }

  public DSPage getPage(int pageNo) throws IOException {
    // check caches
    DSPage page = null;
    // Looks in the cache, then the temp file, then the communicator; a page found in none of them
    // yields null.
    page = (DSPage) cachedPages.get(pageNo);
    if (page == null) {
      // check tempFile
      Long entry = (Long) pageEntries.get(pageNo);
      if (entry != null) {
        // load it
        page = new DSPage(this, pageNo);
        page.setLocale(communicator.getLocale());
        page.setTimeZone(communicator.getTimeZone());
        bufFile.seek(entry.longValue());
        int length = ( (Integer) pageLengthes.get(pageNo)).intValue();
        FileBlockInputStream in = new FileBlockInputStream(bufFile);

        // Reads exactly the recorded length from the entry offset.
        in.reset(length);
        byte[] buf = new byte[length];
        in.read(buf);
        ByteArrayInputStream byteIn = new RandomByteArrayInputStream(buf);
        DataInput objIn = new PJFDataInput(byteIn);
        page.read(objIn);
        byteIn.close();

      }
      else if (communicator instanceof PJFCommunicator) {
        // PJF pages bypass the cache and the temp file; only the last page fetched is kept.
        if (lastPage == null || lastPage.getPageNum() != pageNo) {
          lastPage = communicator.getPage(pageNo);
        }
        return lastPage;
      }

      // Loaded pages re-enter the cache, which may push another page out to the file.
      if (page != null) {
        cachePage(page);
      }
    }

    //Note: return null if reference out of bounds.
    return page;
  }

  public void update(DSPage page) throws IOException {
    int pageNo = page.getPageNum();
    Long entry = (Long) pageEntries.get(pageNo);
    // Nothing is written for a page that was never swapped out.
    if (entry != null) {
      out.reset(entry);

      ByteArrayOutputStream bufOut = new RandomByteArrayOutputStream(page.length());
      DataOutput dOut = new PJFDataOutput(bufOut);
      page.write(dOut);
      //dOut write to bufFile
      out.write(bufOut.toByteArray());
      bufOut.close();
    }
  }

  public boolean isFinished() {
    return finished;
  }

  /**
   * Gets the temp file position of the given page.
   *
   * @param pageNo				the page number
   * @return						the file position, or null if the page is not swapped out
   */
  public Long getPageEntry(int pageNo) {
    return (Long) pageEntries.get(pageNo);
  }

  // generate temp file for data stream
  protected void createTempFile() {

    // Creates the temporary directory if needed; a failure is logged and leaves bufFile and out
    // unset.
    try {
      File tDir = new File(jet.Env.temporaryPath);
      if (!tDir.isDirectory()) {
        tDir.mkdirs();
      }
      tempFileMaker = new TempFile(jet.Env.temporaryPath, "datastream");
      tempFile = tempFileMaker.createTempFile();

      bufFile = new RAFile(tempFile, "rw");
      out = new FileBlockOutputStream(bufFile);
    }
    catch (IOException ex) {
      if (cachePage.isErrorEnabled()) {
        cachePage.error("", ex);
      }
    }
  }

  //  return true if finds following objects in the page.
  private boolean collectFollowingObjects(int idx, DSPage page, Vector objs) {
    // Scans forward from idx, adding type 519 objects. It returns true at the first object whose
    // type has bit 0x200 set and is not 513, 514, 516, 517 or 519, passes over any other object,
    // and returns false when the page ends.
    boolean collected = false;
    Vector siblings = page.getChildren();
    int size = siblings.size();
    JRObjectResult o = null;
    int col;
    int mask;
    // An index of -1 means start at the last child.
    if (idx == -1) {
      idx = siblings.size() - 1;
    }
    for (int i = idx; i < size; i++) {
      o = (JRObjectResult) siblings.elementAt(i);

      col = o.getObjectType();
      mask = col & 0x200;
      if (mask == 512 &&
          col != 514 && col != 517 &&
          col != 513 && col != 516) {
        if (col == 519) {
          objs.addElement(o);
        }
        else {
          collected = true;
          return collected;
        }
      }
    }

    return collected;
  }

  //  return true if finds leading objects in the page.
  private boolean collectPrecedingObjects(int idx, DSPage page, Vector objs) {
    // Backward counterpart of collectFollowingObjects; matches are inserted at the front, so objs
    // stays in page order.
    boolean collected = false;
    Vector siblings = page.getChildren();
    JRObjectResult o = null;
    int col;
    int mask;
    if (idx == -1) {
      idx = siblings.size() - 1;
    }
    for (int i = idx; i >= 0; i--) {
      o = (JRObjectResult) siblings.elementAt(i);

      col = o.getObjectType();
      mask = col & 0x200;
      if (mask == 512 &&
          col != 514 && col != 517 &&
          col != 513 && col != 516) {
        if (col == 519) {
          objs.insertElementAt(o, 0);
        }
        else {
          collected = true;
          return collected;
        }
      }
    }

    return collected;
  }

  /**
   * Gets the engineFinished attribute of the DataStream object
   *
   * @return						true--it's finished
   */
  public boolean isEngineFinished() {
    return communicator.isEngineFinished();
  }

  public void clearMem() {
    super.clearMem();
    // Drops all cached pages and the LRU chain, then closes and deletes the temp file if one was
    // made.
    if (cachedPages != null) {
      cachedPages.clear();
    }
    cachedPages = null;
    LRU = null;
    if (tempFile != null) {
      try {
        if (out != null) {

          out.close();
        }
        bufFile.close();
        tempFile.delete();
      }
      catch (IOException ex) {
        if (cachePage.isErrorEnabled()) {
          cachePage.error("", ex);
        }
      }
    }
  }

  public void finish() {
    finished = true;
  }

  /**
   * True only for pages in cachedPages; swapped pages and PJF pages count as not in memory.
   */
  public boolean isInMemory(int pageNo) {
    DSPage page = null;
    page = (DSPage) cachedPages.get(pageNo);
    if (page == null) {
      return false;
    }
    return true;
  }
}
