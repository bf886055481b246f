/*
 * Reads a result file written by DRstSaver: openRST parses the header (flag, format version,
 * creation time, claim text, report names), then the index at the offset stored after the names,
 * and loads the per-report offset tables it points to. Later getters seek the one shared
 * RandomAccessFile to those offsets and hand the bytes to DRstTool, so openRST must run before any
 * of them. Formats below 0x1000D keep a db buffer per report, while later ones keep CQR file
 * entries per report name. Every returned map is keyed by report name plus ".cls".
 */
package jet.ie;

import java.io.DataInput;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.NDbBuffer;
import jet.groupengine.Group;
import jet.jetc.ReadFailureException;
import jet.report.JetRptDataSource;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;
import jet.util.RAFile;

public class DRstReader {
	public static final String REPORT_PANELS ="Report panel";
	public static final String DBBUFFERS ="DbBuffers";
	public static final String CQRS ="CQRS";
	public static final String GROUPTREES ="GroupTree";
	public static final String PARAMETERS ="Parameters";

	/**
	 * Read from the header; below 0x1000D it selects the db buffer layout, and 0x1000E marks a
	 * file whose saver appended extra bytes after the index.
	 */
	private int formatVersion;
	private long createTime;
	private String companyClaim;

	private String rstPath;
	private ArrayList reportNames;

	private JetRptReportPanel currentPanel;
	private JetUUniverse universe;
	private String childName;

	private RandomAccessFile rstFile;
	/**
	 * Block name to the position of a long that holds the offset of that block's table, as written
	 * by DRstSaver.writeIndex.
	 */
	private Hashtable filePointers;
	private ArrayList panelOffsets;
	private ArrayList dbBufferOffsets;
    /**
     * Report name to the list of positions of its CQR file entries; null for formats below
     * 0x1000D.
     */
    private Hashtable cqrOffsets;
	private ArrayList groupTreeOffsets;

	private DRstTool tool;

	/**
	 * Filled by loadResultFiles under name plus ".cls"; set to null by clear.
	 */
	private Hashtable dbBuffers =new Hashtable();
	private long indexOffset =0;
	public boolean isNewRstVersion =false;

	/**
	 * Stays -1 until openRST records the position right after the index table.
	 */
	public long pjfStartPos = -1;

	/**
	 * Each value is an array of temp file paths extracted for that report; which loader runs
	 * depends only on formatVersion.
	 */
	public Hashtable getCatchedRestFiles() throws IOException{
		Hashtable h = new Hashtable();
		String[] s = null;
		int size = reportNames.size();
		// older files keep db buffers instead of CQR files
		if(formatVersion<0x1000D) {
			for(int i =0;i<size;i++) {
				String rptName = (String)reportNames.get(i);
				s = this.loadResultFiles(rptName);
				h.put(rptName+".cls",s);
			}
			return h;
		}

		for(int i=0; i<size; i++){
			String rptName = (String)reportNames.get(i);
			s = this.loadCQRFiles(this.rstFile,rptName);
			h.put(rptName+".cls",s);
		}
        return h;
	}

	public Hashtable getGroupTrees() throws IOException{
		// Null when the index had no GroupTree entry, which is the case for files from DRstSaver
		// since it writes no such block.
		if(this.groupTreeOffsets==null)return null;
		Hashtable result = new Hashtable();
		int size = this.reportNames.size();
		for(int i=0; i<size; i++){
			String rptName = (String)this.reportNames.get(i);
			Group g = this.loadGroup(rptName);
			result.put(rptName+".cls",g);
		}
		return result;
	}

	public DRstReader(String fileName){
		this.rstPath = fileName;
		File f = new File(fileName);
		this.tool = new DRstTool(f.getParent());
    }

	public void openRST() throws Exception{
		// The header fields must be read in exactly the order DRstSaver.write emits them, because
		// no field carries a length or tag.
		this.rstFile = new RandomAccessFile(this.rstPath, "r");
		String flag = this.rstFile.readUTF();
		this.formatVersion = this.rstFile.readInt();
		if(formatVersion == 0x1000E){
			isNewRstVersion = true;
		}
		this.createTime = this.rstFile.readLong();
		this.companyClaim = this.rstFile.readUTF();
		int size = this.rstFile.readInt();
		this.reportNames = new ArrayList(size);
		for(int i=0; i<size; i++){
			this.reportNames.add(this.rstFile.readUTF());
		}
		this.indexOffset = this.rstFile.readLong();
		// The long just read was patched in by the saver after all blocks were written, so it is
		// the index position.
		this.rstFile.seek(this.indexOffset);
		this.filePointers = readFilePointers(this.rstFile);
		// DRstSaver appends the bytes of a previous file immediately after the index, so this
		// position is where those bytes start.
		this.pjfStartPos = this.rstFile.getFilePointer();
        this.panelOffsets = this.readOffsets(REPORT_PANELS, this.rstFile);

        if(this.formatVersion<0x1000D) {
			this.dbBufferOffsets = this.readOffsets(DBBUFFERS, this.rstFile);
		} else {
	        this.cqrOffsets = this.loadCqrIndex(CQRS,this.rstFile);
		}

        this.groupTreeOffsets = this.readOffsets(GROUPTREES, this.rstFile);
	}

	/**
	 * Opens a fresh stream on each call, independent of rstFile, skipped to pjfStartPos; returns
	 * null if the file cannot be opened, and the caller owns closing it.
	 */
	public InputStream getPjfInputStream(){
		FileInputStream fin = null;
		try{
			fin = new FileInputStream(this.rstPath);
			long s = fin.skip(this.pjfStartPos);
		} catch(Exception e){
			e.printStackTrace();
		} finally{

		}

		return fin;
	}

	public String getCompanyClaim(){
		return this.companyClaim;
	}

	public ArrayList getTempFile(){
		return this.tool.getDelTempFileList();
	}

 	/**
 	 * Slot 0 gets the entry with an empty suffix and slot 1 the ".desc" entry, while any other
 	 * suffixes fill slots from 2 upward in stored order. The array length equals the number of
 	 * entries for rptName.
 	 */
 	public String[] loadCQRFiles(DataInput in,String rptName) throws IOException{
		String tempfileName = this.tool.getTempFileName();
        ArrayList offsets = (ArrayList)this.cqrOffsets.get(rptName);
        int size = offsets.size();
        String[] fileNames = new String[size];
		int file_num = 2;
        for(int i=0; i<size; i++){
            long offset = ((Long)offsets.get(i)).longValue();
            // Positioning uses rstFile while reading uses in, so in must be that same file, as
            // getCatchedRestFiles passes.
            this.rstFile.seek(offset);
            String des = in.readUTF();
			// The suffix is appended to a temp file name, so it must not bring in path separators,
			// "..", or NUL.
			if(!isFileSuffix(des)){
				throw new IOException("Invalid file suffix: "+des);
			}
			String path = tempfileName+des;
			File f = new File(path);
            RandomAccessFile outFile = new RAFile(f,"rw");
            try{
            long fileLength = in.readLong();
            byte[] data = new byte[1024];
            // Copies in 1024-byte blocks plus a remainder; for a length of 2500 that is 2 full
            // blocks and a tail of 452 bytes.
            long blocks = fileLength/1024;
            int tail = (int)fileLength%1024;
            while(blocks>0){
                in.readFully(data);
                outFile.write(data);
                blocks--;
            }
            in.readFully(data,0,tail);
            outFile.write(data,0,tail);
            } finally{
                outFile.close();
            }
			if(des.equals("")){
				fileNames[0] = path;
			}else if(des.equals(".desc")){
				fileNames[1] = path;
			}else{
				fileNames[file_num] = path;
				file_num++;
			}
        }
		return fileNames;
 	}

 	private static boolean isFileSuffix(String des){
 		return des.indexOf('/')<0 && des.indexOf('\\')<0
 			&& des.indexOf(File.separatorChar)<0 && des.indexOf("..")<0
 			&& des.indexOf('\0')<0;
 	}

 	public long getVersion(){
 		return formatVersion;
 	}

	/**
	 * Only index 0, the main report, is stored self-contained together with the universe, so it
	 * must be loaded before any subreport for their data sources to receive a non-null universe;
	 * getReportPanels and getVReportPanels keep that order.
	 */
	private JetRptReportPanel loadReport(String key) throws ReadFailureException, IOException{
       int index = this.reportNames.indexOf(key);
 	   long offset = ((Long)(this.panelOffsets.get(index))).longValue();
 	   this.rstFile.seek(offset);
 	   if(index == 0){
 	   		ArrayList values = this.tool.loadSelfContainedReport(this.rstFile);
 	   		this.currentPanel = (JetRptReportPanel)values.get(0);
 	   		this.currentPanel.setInstName(key);
 	   		this.universe = (JetUUniverse)values.get(1);
 	   }else this.currentPanel = this.tool.loadReportPanel(this.rstFile);
 	   Vector ch = this.currentPanel.getChildren();
 	   int size = ch.size();
 	   // Every data source child of the panel is bound to the universe read with the main report.
 	   for(int i=0; i<size; i++){
 	   	  Object obj = ch.get(i);
 	   	  if(obj instanceof JetRptDataSource){
 	   	  	((JetRptDataSource)obj).setUniverse(this.universe);
 	   	  }
 	   }
 	   return this.currentPanel;
 	}

 	/**
 	 * Returns two null paths when the stored buffer is not sorted; the buffer itself is still kept
 	 * in dbBuffers either way.
 	 */
 	private String[] loadResultFiles(String key) throws IOException{
 	    String[] fileNames = new String[2];
 	    int index = this.reportNames.indexOf(key);
 	    long offset = ((Long)(this.dbBufferOffsets.get(index))).longValue();
 	    this.rstFile.seek(offset);
		String temp = this.tool.getTempFileName();
        NDbBuffer dbBuffer = this.tool.loadDbBuffer(this.rstFile,temp);
        this.dbBuffers.put(key+".cls",dbBuffer);
 		// The sort flag and optional int array follow the db buffer directly, so they are read at
 		// the position loadDbBuffer left the file at.
 		boolean isSorting = this.rstFile.readBoolean();
 		if(!isSorting)return fileNames;
 		int[] arr = this.tool.readIntArray(this.rstFile);
 		fileNames[0] = temp;
 		File tempFile = new File(fileNames[0]);
 		fileNames[1] = temp+".desc";
 		File descFile = new File(fileNames[1]);
 		this.tool.saveResultFile(tempFile,descFile,(NDbBuffer)this.dbBuffers.get(key+".cls"),arr);
 		return fileNames;
 	}

 	public Hashtable getReportPanels() throws ReadFailureException, IOException{
 		Hashtable result = new Hashtable();
 		int size = this.reportNames.size();
 		for(int i=0; i<size; i++){
 			String key = (String)this.reportNames.get(i);
 			JetRptReportPanel panel = loadReport(key);
 			result.put(key+".cls",panel);
 		}
 		return result;
 	}

 	public Hashtable getDbBuffers(){
 		return this.dbBuffers;
 	}

 	/**
 	 * Layout: the CQRS pointer leads to a long holding the table offset; the table is a count
 	 * followed, per report, by a name, a long pointing at its offset list, and that list (int
 	 * count then longs).
 	 */
 	private  Hashtable loadCqrIndex(String key,RandomAccessFile in) throws IOException{
 		Long pos = (Long)this.filePointers.get(key);
        in.seek(pos.longValue());
        long offset = in.readLong();
        in.seek(offset);
        long index = in.getFilePointer();
        int size = in.readInt();
        Hashtable t = new Hashtable(size);
        for(int i=0;i<size;i++){
            ArrayList offsets = new ArrayList();
            String name = in.readUTF();
            long o = in.readLong();
            // The saver writes each offset list right after its name and pointer, so after reading
            // it the file is positioned at the next name.
            in.seek(o);
            int s = in.readInt();
            for(int j=0;j<s;j++){
                offsets.add(new Long(in.readLong()));
            }
            t.put(name,offsets);
        }
        return t;
 	}

 	public String getMainReportName(){
 		return (String)(this.reportNames.get(0))+".cls";
 	}

 	/**
 	 * Holds a value only after the main report has been loaded by loadReport.
 	 */
 	public JetUUniverse getUniverse() throws ReadFailureException, IOException{
 		return this.universe;
 	}

 	private Group loadGroup(String key) throws IOException{
 		int index = this.reportNames.indexOf(key);
 		this.rstFile.seek(((Long)this.groupTreeOffsets.get(index)).longValue());
 		return this.tool.loadGroupTree(this.rstFile);
 	}

 	/**
 	 * After this the offset tables are gone and the file is closed, so the loaders can no longer
 	 * be used and getDbBuffers returns null.
 	 */
 	public void clear() throws IOException{
 		this.currentPanel = null;
 		this.dbBuffers = null;
		this.childName = null;

 		if(this.filePointers!=null){
 			this.filePointers.clear();
 			this.filePointers = null;
 		}

 		if(this.panelOffsets!=null){
 			this.panelOffsets.clear();
 			this.panelOffsets = null;
 		}

 		if(this.dbBufferOffsets!=null){
 			this.dbBufferOffsets.clear();
 			this.dbBufferOffsets = null;
 		}

 		if(this.groupTreeOffsets!=null){
 			this.groupTreeOffsets.clear();
 			this.groupTreeOffsets = null;
 		}

 		this.rstFile.close();
 	}

 	public String getParameters() throws IOException{
 		this.rstFile.seek(((Long)this.filePointers.get(PARAMETERS)).longValue());
 		// The saver writes true when there are no parameters (null or empty), in which case
 		// nothing else follows.
 		if(this.rstFile.readBoolean())return null;
 		return this.tool.loadparameters(this.rstFile);
 	}

 	public long createAt(){
 		return this.createTime;
 	}

	public Vector getVReportPanels() throws ReadFailureException, IOException{
 		Vector result = new Vector();
 		int size = this.reportNames.size();
 		for(int i=0; i<size; i++){
 			String key = (String)this.reportNames.get(i);
 			JetRptReportPanel panel = loadReport(key);
 			result.add(panel);
 		}
 		return result;
 	}

 	/**
 	 * Mirrors DRstSaver.writeIndex: a count, then that many name and position pairs.
 	 */
 	private Hashtable readFilePointers(RandomAccessFile in) throws IOException{
 		Hashtable result = new Hashtable();
 		int size = in.readInt();
 		for(int i=0; i<size; i++){
 			String key = in.readUTF();
 			Long value = new Long(in.readLong());
 			result.put(key,value);
 		}
 		return result;
 	}

 	/**
 	 * Two-step lookup: the index position holds a long, which is the offset of a table made of an
 	 * int count and that many longs; null when the block is not in the index.
 	 */
 	private ArrayList readOffsets(String blockName,RandomAccessFile in) throws IOException{
 	    Long ptr = (Long)this.filePointers.get(blockName);
 	    if(ptr==null) return null;
 	    long pos = ptr.longValue();
 		in.seek(pos);
 		pos = in.readLong();
 		in.seek(pos);
 		int size = in.readInt();
 		ArrayList list = new ArrayList(size);
 		for(int i=0; i<size; i++){
 			list.add(new Long(in.readLong()));
 		}
 		return list;
 	}
}
