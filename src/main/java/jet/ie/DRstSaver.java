/*
 * Writes a report result file that DRstReader reads: callers set report panels, universe and CQR
 * files (optionally parameters and a previous file path), call write, then call clear to close the
 * file. write lays out a header, a placeholder long, the report panel, CQR and parameters blocks,
 * then an index mapping block names to their start positions, and last patches the placeholder
 * with the index offset. The report panel and CQR blocks each begin with their own placeholder
 * long, patched once their offset table is written. If a previous file exists, its bytes are
 * appended after the index and the header version becomes 0x1000E.
 */
package jet.ie;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;

public class DRstSaver {

	public static final String FLAG             ="DHTML Result version";
	/**
	 * Written into the header and read back by DRstReader.getCompanyClaim.
	 */
	public static final String COMPANY_CLAIM    ="Copyright (c) 1998, Sample Vendor Ltd.  All rights reserved.";
	public static final String REPORT_PANELS    ="Report panel";
	public static final String DBBUFFERS        ="DbBuffers";
	public static final String GROUPTREES       ="GroupTree";
	public static final String PARAMETERS       ="Parameters";
	public static final String PJF              ="PJF";
	public static final String CQRS             ="CQRS";

	private String rsdPath;
	private ArrayList reportNames;
	private Vector reportPanels;
	private JetUUniverse universe;
	private Vector dbBuffers;
	private Vector queryEngines;
	private Vector groupTrees;
	private String parameters;
	private RandomAccessFile rsdFile;
	/**
	 * Block name to the start position of that block, written out by writeIndex.
	 */
	private Hashtable blockOffsets;
	private DRstTool tool;

	private String rstTitle;

	private String oldFilePath;

	/**
	 * Report name to a Vector of File objects, each stored as one CQR entry.
	 */
	private Hashtable cqrFiles;

	public void setGroupTrees(Vector v){
		this.groupTrees = v;
	}

	/**
	 * The file at this path is copied after the index by write and then deleted.
	 */
	public void prepareNewVersion(String filePath){
		this.oldFilePath = filePath;
	}

	public void setCQRs(Hashtable cqrFiles){
		this.cqrFiles = cqrFiles;
	}

	/**
	 * Returns the block start; a leading true means no parameters follow, which
	 * DRstReader.getParameters checks.
	 */
	private long writeParameters() throws IOException{
		long start = this.rsdFile.getFilePointer();
		if(this.parameters==null||this.parameters.equals("")){
			this.rsdFile.writeBoolean(true);
		}else{
			this.rsdFile.writeBoolean(false);
			this.tool.saveParameters(this.parameters,this.rsdFile);
		}
		return start;
	}

	public DRstSaver(String fileName, String title){
		this.rsdPath = fileName;
		this.rstTitle = title;
		File f = new File(fileName);
		this.tool = new DRstTool(f.getParent());
	}

	/**
	 * setReportPanels, setUniverse and setCQRs must all have been called first; setReportPanels
	 * also supplies the report names written here.
	 */
	public void write() throws Exception{
		if(this.reportPanels==null||this.universe==null||this.cqrFiles==null||this.cqrFiles.size()==0)
			throw new Exception("Did not specifies enought information.");

		// Since ".rsd" starts with a dot, the extension is only appended when missing: "out"
		// becomes "out.rsd" and "out.rsd" is unchanged.
		this.rsdPath = addExtension(this.rsdPath,".rsd");
 		this.rsdFile = new RandomAccessFile(this.rsdPath, "rw");

		this.rsdFile.writeUTF(this.FLAG);

		this.rsdFile.writeInt(0x1000D);

 		this.rsdFile.writeLong(System.currentTimeMillis());

 		this.rsdFile.writeUTF(this.COMPANY_CLAIM);

 		int size = this.reportNames.size();
 		this.rsdFile.writeInt(size);
 		for(int i=0; i<size; i++){
			this.rsdFile.writeUTF((String)this.reportNames.get(i));
		}

 		// placeholder for the index offset, patched at the end
 		long ptr = this.rsdFile.getFilePointer();
 		this.rsdFile.writeLong(0);

 		this.blockOffsets = new Hashtable();
 		this.blockOffsets.put(this.REPORT_PANELS,new Long(this.writeReportPanels()));
 		this.blockOffsets.put(this.CQRS,new Long(this.writeCqrs()));
 		this.blockOffsets.put(this.PARAMETERS,new Long(this.writeParameters()));

		long indexOffset = this.writeIndex(this.blockOffsets);

		// The copied bytes start right after the index, which is where DRstReader sets
		// pjfStartPos.
		File oldFile = this.oldFilePath==null ? null : new File(this.oldFilePath);
		if(oldFile!=null && oldFile.exists()){
			FileInputStream inStream = null;
			try{
				inStream = new FileInputStream(oldFile);
				byte[] temp = new byte[4096];
				int s = -1;
				while((s=inStream.read(temp))!=-1){
					this.rsdFile.write(temp,0,s);
				}
			}catch(Exception e){
				e.printStackTrace();
				throw e;
			}finally{
				if(inStream!=null)inStream.close();
			}
			oldFile.delete();
			// Rewriting the same flag string keeps its encoded length, so the version int lands on
			// the same bytes as the 0x1000D written earlier.
			this.rsdFile.seek(0);
			this.rsdFile.writeUTF(this.FLAG);
			this.rsdFile.writeInt(0x1000E);
		}

		this.rsdFile.seek(ptr);
		this.rsdFile.writeLong(indexOffset);
	}

	/**
	 * Report names come from the panels' instance names in the same order, so index 0 names the
	 * main report.
	 */
	public void setReportPanels(Vector reportPanels){
		this.reportPanels = reportPanels;
		int size = reportPanels.size();
		this.reportNames = new ArrayList(size);
		for(int i=0; i<size ; i++){
            JetRptReportPanel panel = (JetRptReportPanel)reportPanels.get(i);
			this.reportNames.add(panel.getInstName());
		}
 	}

	public void setDbBuffers(Vector dbBuffers){
		this.dbBuffers = dbBuffers;
	}

	/**
	 * The suffix recorded for each file decides its slot on read: a name ending in ".desc" gives
	 * ".desc", a name with ".col" after its first character gives everything from its last dot
	 * (for example "t1.col2" gives ".col2"), and any other name gives an empty suffix.
	 */
	private long writeCqrs() throws IOException{
        long start = this.rsdFile.getFilePointer();
		this.rsdFile.writeLong(0);

		Hashtable t = new Hashtable();
        Enumeration ens = this.cqrFiles.keys();
        while(ens.hasMoreElements()){
			String name = (String)ens.nextElement();
			Vector files = (Vector)this.cqrFiles.get(name);
			int size = files.size();
			ArrayList tempLongs = new ArrayList();
			for(int i=0;i<size;i++){
               File f = (File)files.get(i);
               String fileName  = f.getName();
               String des = "";
               if(fileName.endsWith(".desc")){
				   des = ".desc";
               }else if(fileName.indexOf(".col")>0){
				   des = fileName.substring(fileName.lastIndexOf("."));
			   }
               // The entry position is taken before saving, so the reader can seek straight to
               // each entry's suffix string.
               tempLongs.add(new Long(this.rsdFile.getFilePointer()));
               this.tool.saveCQRFiles(this.rsdFile,f,des);
			}
	        t.put(name,tempLongs);
		}
        long temp = this.writeCqrIndex(t);
		long end = this.rsdFile.getFilePointer();
		this.rsdFile.seek(start);
		this.rsdFile.writeLong(temp);
		this.rsdFile.seek(end);
		return start;
	}

	/**
	 * For an extension without a dot, it is appended unless the text after the last dot equals it;
	 * "a.txt" with "rsd" becomes "a.txt.rsd".
	 */
	private String addExtension(String fileName, String ext){
		if(ext.startsWith(".")){
			if(!fileName.endsWith(ext))fileName += ext;
		}else{
			int index = fileName.lastIndexOf(".");
			if(index>0){
				String temp = fileName.substring(index+1);
				if(!temp.equals(ext)) fileName += ("."+ext);
			}else{
				fileName += ("."+ext);
			}
		}
		return fileName;
	}

	private long writeIndex(Hashtable indexes) throws IOException{
 		long start = this.rsdFile.getFilePointer();

 		Enumeration ens = indexes.keys();
 		this.rsdFile.writeInt(indexes.size());
 		Integer intVal = null;
 		Long longVal = null;
 		while(ens.hasMoreElements()){
 			String key = (String)ens.nextElement();
 			longVal = (Long)indexes.get(key);
 			this.rsdFile.writeUTF(key);
 			this.rsdFile.writeLong(longVal.longValue());
 		}
 		return start;
	}

	/**
	 * For each key it writes the name, a placeholder long, and then the offset list directly after
	 * them, patches the placeholder with the list position, and resumes at the end of the list so
	 * that entries stay contiguous.
	 */
	private long writeCqrIndex(Hashtable indexes) throws IOException{
 		long start = this.rsdFile.getFilePointer();
 		Enumeration ens = indexes.keys();
 		ArrayList longs = new ArrayList();
 		this.rsdFile.writeInt(indexes.size());
 		long temp = this.rsdFile.getFilePointer();
 		while(ens.hasMoreElements()){
 			this.rsdFile.seek(temp);
 			String key = (String)ens.nextElement();
 			this.rsdFile.writeUTF(key);
 			long slot = this.rsdFile.getFilePointer();
 			longs = (ArrayList)indexes.get(key);
			this.rsdFile.writeLong(0);
			long tempPos = this.writeOffsets(longs);
			temp = this.rsdFile.getFilePointer();
			this.rsdFile.seek(slot);

			this.rsdFile.writeLong(tempPos);
 		}
		this.rsdFile.seek(temp);
 		return start;
	}

	public void setUniverse(JetUUniverse u) {
		this.universe = u;
	}

	/**
	 * write leaves the file open, so this must be called afterwards to close it.
	 */
	public void clear() throws IOException{
		if(this.reportPanels!=null){
			this.reportPanels.clear();
			this.reportPanels = null;
		}

		if(this.dbBuffers!=null){
			this.dbBuffers.clear();
			this.dbBuffers = null;
		}

		if(this.parameters!=null){
			this.parameters = null;
			this.blockOffsets.clear();
		}

		if(this.blockOffsets!=null){
			this.blockOffsets.clear();
			this.blockOffsets= null;
		}

		this.rsdFile.close();
	}

	public void setParameters(String p){
		this.parameters = p;
	}

	public void setQueryEngine(Vector qe){
		this.queryEngines = qe;
	}

	/**
	 * The main panel at index 0 is saved self-contained with the universe path and report names,
	 * while the others are saved as plain panels; the offset list keeps the same index order the
	 * reader relies on.
	 */
	private long writeReportPanels() throws Exception{
 		long start = this.rsdFile.getFilePointer();

 		ArrayList offsets = new ArrayList();
        int size = this.reportPanels.size();

 		this.rsdFile.writeLong(0);

 		JetRptReportPanel mainPanel = (JetRptReportPanel)this.reportPanels.get(0);
 		offsets.add(0,new Long(this.rsdFile.getFilePointer()));
 		String uniPath = this.universe.getFullFileName();
 		// The global current universe is switched to this one only while the main report is saved,
 		// and the previous one is restored right after.
 		JetUUniverse u = JetUUniverse.GetCurrentUniverse();
 		JetUUniverse.setUniverse(this.universe);
 		this.tool.saveSelfContainedReport(mainPanel,uniPath, this.rsdFile,this.reportNames,this.rstTitle);
 		JetUUniverse.setUniverse(u);

        for(int i=1; i<size; i++){
			JetRptReportPanel subPanel = (JetRptReportPanel)this.reportPanels.get(i);
			offsets.add(i,new Long(this.rsdFile.getFilePointer()));
			this.tool.saveReportPanel(subPanel,this.rsdFile);
        }

 		long indexOffset = this.writeOffsets(offsets);

 		long temp = this.rsdFile.getFilePointer();
 		this.rsdFile.seek(start);
 		this.rsdFile.writeLong(indexOffset);
 		this.rsdFile.seek(temp);

 		return start;
	}

 	/**
 	 * Writes an int count followed by the longs and returns the start of this table, which is what
 	 * DRstReader.readOffsets expects to find.
 	 */
 	private long writeOffsets(ArrayList values) throws IOException{
 		long start = this.rsdFile.getFilePointer();
  		int size = values.size();
  		this.rsdFile.writeInt(size);
  		for(int i=0; i<size; i++){
  			long p = ((Long)values.get(i)).longValue();
  			this.rsdFile.writeLong(p);
  		}
  		return start;
 	}


}
