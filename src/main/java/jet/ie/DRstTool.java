/*
 * Moves report panels, data buffers, parameter files and whole self-contained reports into a
 * DataOutput and back, mostly as blocks that start with an int byte count. Each object goes
 * through a temporary file under tempPath, named by getTempFileName. Files that have to outlive a
 * load are added to tempFiles, which getDelTempFileList hands to the caller. Each load method must
 * read its blocks in the same order the matching save method wrote them: saveDbBuffer with
 * loadDbBuffer, saveReportPanel with loadReportPanel, saveParameters with loadparameters, and
 * saveSelfContainedReport with loadSelfContainedReport.
 */
package jet.ie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import jet.builder.convert.UnvResourceTools;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;
import jet.connect.NDbBuffer;
import jet.connect.NDbPage;
import jet.connect.Record;
import jet.groupengine.Group;
import jet.ie.io.PJFDataInput;
import jet.jetc.JetCWriter;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;
import jet.universe.engine.UQueryEngine;
import jet.universe.engine.UUDSEngine;
import jet.universe.resultfile.JResultFile;
import jet.util.FileUtil;
import jet.util.RAFile;

public class DRstTool {
	private Random random = new Random();
	
	/**
	 * Directory for every temporary file; getTempFileName calls endsWith on it, so it must not be
	 * null.
	 */
	private String tempPath;
	/**
	 * Paths of the temporary files that loads leave behind for the caller to delete: column files,
	 * parameter files, universe paths and result files.
	 */
	private ArrayList tempFiles = new ArrayList();  
	/**
	 * Reads the blob column section written by writeBlobFiles: a count, then for each column its
	 * index, a byte size and the bytes. Each column's bytes become a read-write file named
	 * tempfilename + ".col" + index, keyed by the model's DbColDesc for that index. The index is
	 * what the key is built from, so the order of the columns in the stream doesn't matter.
	 */
	private Hashtable readColumnFiles(DataInput randomInput,DbRecordModel model,String tempfilename) throws IOException{
				Hashtable ht = new Hashtable();
				int len = randomInput.readInt();
				for(int i=0;i<len;i++){	
					int index = randomInput.readInt();
					String filename = tempfilename + ".col" + index;
					File f =new File(filename);
					RandomAccessFile r = new RAFile(f,"rw");
					int filesize = randomInput.readInt();
					copyDataStream(randomInput,filesize,r);
					DbColDesc col = model.getColDesc(index);
					// Rewinds after the copy so the buffer reads the column file from its start
					// and not from its end.
					r.seek(0);
					ht.put(col,r);
					tempFiles.add(filename);
				}
				return ht;
			}
	    /**
	     * Turns each bare name into a path of the form directory + separator + name + ".cls", so
	     * "sub" under "rpt" gives "rpt/sub.cls" on Unix.
	     */
	    private ArrayList toClsFilePaths(String temppath,ArrayList list){
			ArrayList cls = new ArrayList();
			int length = list.size();
			for(int i =0;i<length;i++){
				cls.add( temppath + File.separatorChar + (String)list.get(i) + ".cls");
			}
			return cls;
		}
	  /**
	   * Copies the report's resource .cls files from the report file's directory into the universe
	   * directory. It then writes a deep copy of the panel, with the common universe attached, as
	   * a .clx block. Last, it deletes the copies and the .clx file. The original panel gets the
	   * mapping fields added, but the universe is attached only to the copy.
	   */
	  public void saveSelfContainedReport(JetRptReportPanel panel,String uuiddsfilePath,DataOutput dataOutput,ArrayList resourceList,String fileName) throws Exception{       
		   		   String temppath = panel.getDataSource().getUniverse().getFilePath();
				   String filepath = new java.io.File(fileName).getParent();
				   ArrayList list = new ArrayList();
				   int size = resourceList.size();
				   // the first resource entry is skipped
				   for(int i=0;i<size-1;i++){
					 list.add(resourceList.get(i+1));
				   }
				   if(resourceList != null) {
				        list = toClsFilePaths(filepath,list);
				  }
				   copyFilesTo(list,temppath);
				   panel.getDataSource().addMappngFldsToDS();					
			 	   UnvResourceTools ur = new UnvResourceTools();			    	    	  
			    	    JetRptReportPanel jpanel = (JetRptReportPanel)panel.deepDup();  	    
			    	    ur.savePicturesIntoFile(jpanel,uuiddsfilePath);
						JetUUniverse ju = ur.getCommonUniverse(uuiddsfilePath,panel,2);   		
			    	    jpanel.getDataSource().add(ju);
			    	    // The .clx name is temppath followed directly by a random int, with no
			    	    // separator in between.
			    	    String number = String.valueOf(random.nextInt());
			    	    String cls = temppath + number + ".clx";	            	    
		                (new JetCWriter()).write(jpanel,cls,jpanel.getInstName());
		                writeFile(dataOutput,cls);
		                deleteCopiedFiles(list,temppath);
		                deleteFile(cls);
      }
	
	/**
	 * Rebuilds an NDbBuffer from the page section: the record count, the records per page, then
	 * the pages. With 25 records at 10 per page it reads pages 0 and 1 in full, then page 2 for
	 * the remaining 5. With 0 records it reads no pages.
	 */
	private NDbBuffer readPages(DbRecordModel model,Hashtable cols,DataInput d) throws IOException{
			int records = d.readInt();
			int recordpage = d.readInt();
			if(records < 0 || recordpage <= 0){
				throw new IOException("Invalid page data: " + records + "/" + recordpage);
			}
			NDbBuffer buffer = new NDbBuffer(model,cols,recordpage);
		
			buffer.initFile();
			buffer.setNeedWaitFetch(false);
			buffer.setRecPerPage(recordpage);
			
			int count = records/recordpage;
			NDbPage page = null;
			for(int i=0;i<count;i++){
					page = null;
					// One Record is reused for every row on the page: refreshRecord loads row k
					// into it before each addRecord.
					Record mRecord = buffer.getRecordModel().createRecord();
					try
				    {
				        page = new NDbPage(buffer,i);
				        page.read(d);
				    }
				    catch(IOException ioexception)
				    {	
				        throw ioexception;
				    }	
					
					int size = recordpage;
					for(int k=0;k<size;k++){
						page.refreshRecord(k,mRecord,false);
						buffer.addRecord(mRecord);	
					}
				}
			   page = null;
			   if(records%recordpage > 0){
				   Record mRecord = buffer.getRecordModel().createRecord();
				   try
				    {
				        page = new NDbPage(buffer,count);
				        page.read(d);
				    }
				    catch(IOException ioexception)
				    {	
				        throw ioexception;
				    }	
				    // The row count for the last page goes through getRealRowNumberByRowNumber and
				    // is not used raw.
				    int size = buffer.getRealRowNumberByRowNumber(records%recordpage);
					for(int k=0;k < size;k++){
						page.refreshRecord(k,mRecord,false);
						buffer.addRecord(mRecord);		
					}
			   }
			   return buffer;
	}
	public Group loadGroupTree(DataInput randomInput){ return null;}
	/**
	 * Copies exactly the declared number of bytes into memory and parses only that copy. This
	 * keeps the outer stream at the start of the blob section whatever RecordDeclReader consumes.
	 */
	private  DbRecordModel readRecordModel(DataInput randomInput) throws IOException{			
				int size = randomInput.readInt();
				ByteArrayOutputStream resourceBytes = new ByteArrayOutputStream();
				copyDataStream(randomInput,size,new DataOutputStream(resourceBytes));
				byte[] resource = resourceBytes.toByteArray();
				ByteArrayInputStream bains = new ByteArrayInputStream(resource);			  
				RecordDeclReader reader = new RecordDeclReader();
				PJFDataInput re = new PJFDataInput(bains);		
				reader.read(re);
				DbColDesc[]	cols = reader.columns;
				re.close();		
				// The model is built with no Groupable.
				return new DbRecordModel(cols,(Groupable)null);
	}

  /**
   * Copies exactly size bytes in 1024-byte chunks. For 2500 bytes that is two full chunks, then a
   * remainder of 452. If the input runs out first, readFully throws EOFException. A size of 0
   * copies nothing.
   */
  public 	static void copyDataStream(DataInput ins ,int size,DataOutput resourceOutput) throws IOException{
		if(size < 0){
			throw new IOException("Invalid data size: " + size);
		}
		int buffersize =512*2;
		byte[] buffers = new byte[buffersize];	
		int roundcount = size/buffersize;
		while(roundcount>0){
			ins.readFully(buffers);
			resourceOutput.write(buffers);
			roundcount--;
		}
		int residuesize = size%buffersize;
		ins.readFully(buffers,0,residuesize);	
		resourceOutput.write(buffers,0,residuesize);
  }
  /**
   * Writes the file's length as an int, followed by its bytes. File.length returns 0 for a missing
   * file, so a missing file gives a lone 0.
   */
  private void writeFile(DataOutput cqrReportOutput,String tempname) throws IOException,FileNotFoundException{ 
  	    					 File f = new File(tempname);
    						 int size = (int)f.length();
    						 cqrReportOutput.writeInt(size);
    						 if(size >0){
    							DataInputStream fis = new DataInputStream(new FileInputStream(f));
    							copyDataStream(fis,size,cqrReportOutput);
    							fis.close();
    						 }
   }
  private boolean  deleteFile(String fName)
  {
	  try{
	  File f = new File(fName);
	  f.delete();
	  return true;
	  }catch(Exception e){ 
		  e.printStackTrace();
		  return false;}
  }	
   /**
    * The counterpart of writeFile. It writes a file only when the stored length is positive, so a
    * 0 block leaves no file at tempname.
    */
   private void readFile(DataInput randomInput,String tempname) throws IOException,FileNotFoundException{
	        	int filezizeLen = randomInput.readInt();
    			if(filezizeLen >0){
					FileOutputStream fos = new FileOutputStream(tempname);
					DataOutputStream dos = new DataOutputStream(fos);
					copyDataStream(randomInput,filezizeLen,dos);
					dos.close();
					fos.close();
    			}	
  }
   /**
    * Unlike the other blocks, this one writes the document path as UTF, then a long length, then
    * the raw bytes. A reader must use readUTF and readLong here, not readInt.
    */
   public void	 saveCQRFiles(DataOutput dataOutput ,File cqrfile, String docPath) throws IOException{
  	  	    		 dataOutput.writeUTF(docPath);
  	  	    		dataOutput.writeLong(cqrfile.length());
					 FileInputStream fis = new FileInputStream(cqrfile);
	                 byte b[] = new byte[1024];
	                 int n;
	                 while((n = fis.read(b)) != -1) 
	                     dataOutput.write(b, 0, n);
	                  fis.close();
    }

public ArrayList getDelTempFileList()
	{
	  return tempFiles;
	}
	

	 /**
	  * Writes every blob column file held by the buffer, in the format readColumnFiles expects.
	  * Each file is rewound first, so it is written whole whatever its current position.
	  */
	 private  void writeBlobFiles(DbBuffer buffer ,DataOutput output) throws IOException{
	        	Hashtable h = (new NDbBuffer(buffer)).getBlobTable();
	        	Enumeration ns = h.keys();
	        	int filezizecount = h.size();
	        	output.writeInt(filezizecount);
				for(int i=0;i<filezizecount;i++){
					DbColDesc col = (DbColDesc)ns.nextElement();	
					int columnIndex = col.getColIndex();
					output.writeInt(columnIndex);
					RandomAccessFile f = (RAFile)h.get(col);
					 int filesize = (int)f.length();
					 output.writeInt(filesize);
					 f.seek(0);
					copyDataStream(f,filesize,output);
				}
		 }
	
	/**
	 * Returns the path of the new .prm file and registers it in tempFiles. The path is returned
	 * even when the block was empty and no file was created.
	 */
	public String loadparameters(DataInput d) throws IOException
	{
			String filename = getTempFileName() + ".prm";
			readFile(d,filename);
			tempFiles.add(filename);
			return filename;
	}
	/**
	 * The boolean says whether a string follows: false stands for null, true is followed by
	 * writeUTF.
	 */
	private void writeNullableString(String nullstring,DataOutput rout) throws IOException{
			if(nullstring == null){
				rout.writeBoolean(false);	
			}else{
				rout.writeBoolean(true);
				rout.writeUTF(nullstring);
			}
	}
	/**
	 * A true flag means a UTF string follows. A false flag returns null and reads nothing more.
	 */
	private String readNullableString(DataInput randomInput) throws IOException{
		 boolean isnull = randomInput.readBoolean();
		 String categoryPrm = null ;
		 if(isnull == true){
				categoryPrm = randomInput.readUTF();	
			}
			return categoryPrm;
	}
	
	/**
	 * The .cls file exists only while it is being streamed; loadReportPanel reads the block back.
	 */
	public void saveReportPanel(JetRptReportPanel panel,DataOutput output) throws IOException,WriteFailureException{		
	    	    String cls = getTempFileName() + ".cls";	            	    
                (new JetCWriter()).write(panel,cls,panel.getInstName());
                writeFile(output,cls);
                deleteFile(cls);
     }
	
	/**
	 * Returns a two-element list: the loaded panel at index 0 and its bound universe at index 1.
	 * The universe is given a new .uvs path that is registered in tempFiles; no file is written at
	 * that path here. The .clx file is deleted once the panel has been loaded.
	 */
	public ArrayList loadSelfContainedReport(DataInput randomInputable) throws IOException,ReadFailureException{
		    String clxfile = getTempFileName() + ".clx";
		    readFile(randomInputable,clxfile);
			JetRptReportPanel panel=(JetRptReportPanel)(new LoaderNoCache(clxfile)).load();
	        	JetUUniverse jetuniverse = panel.getDataSource().getBindUniverse();

	        	String temp = getTempFileName() + ".uvs";
   		    	File s = new File(temp);
   		    	tempFiles.add(temp);
	            jetuniverse.setFullFileName(s);
	        	ArrayList list = new ArrayList(2);
	        	list.add(panel);
	        	list.add(jetuniverse);
                deleteFile(clxfile);
                return list;
	}
	/**
	 * The template and result paths go into tempFiles, and the blob file is closed, only when
	 * generation succeeds. An exception is printed and swallowed, and nothing is registered.
	 */
	public void saveResultFile(File template, File result, NDbBuffer buffer, int[] columns){
		JResultFile documentFile = new JResultFile(template,result,columns,buffer);
		try{
			documentFile.generateQueryResultFile();
			tempFiles.add(template.getPath());
			tempFiles.add(result.getPath());
            buffer.closeBlobFile();
			}catch(Exception e){
            	e.printStackTrace();
        }
	}
    /**
     * A length of -1 stands for null, so null and an empty array stay distinct when read back.
     */
    public void writeIntArray(int[] array,DataOutput out) throws IOException{
	    	    	int length = -1;
	    	    	if(array != null){
	    				length = array.length;	
	    			}
	    			out.writeInt(length);
	    			for(int i=0;i<length;i++ ){
	    				out.writeInt(array[i]);	
	    			}
	    }
    /**
     * Returns null for -1, an empty array for 0, and throws for any other negative length.
     */
    public int[] readIntArray(DataInput input) throws IOException{
		     int length = input.readInt();
		     if(length != -1){
		     if(length < 0){
		    	 throw new IOException("Invalid array length: " + length);
		     }
		     ArrayList values = new ArrayList();
		     for(int i=0;i<length;i++){
		    	 values.add(Integer.valueOf(input.readInt()));
		     }
		     int[] array = new int[length];
		     for(int i=0;i<length;i++){
		    	 array[i] =((Integer)values.get(i)).intValue();
		     }
		     return array;
		     }
		     return null;
    }
    
    /**
     * Same length convention as writeIntArray; each element is stored as a nullable string, so
     * elements may be null.
     */
    public  void writeStringArray(String[] array,DataOutput out) throws IOException
    {
    	    	int length = -1;
    	    	if(array != null){
    				length = array.length;	
    			}
    			out.writeInt(length);
    			for(int i=0;i<length;i++ ){
    				writeNullableString(array[i],out);
    			}
    }
    
    /**
     * -1 gives a null array; any other negative value throws.
     */
    public  String[] readStringArray(DataInput input) throws IOException
    {
	     int length = -1;
	     String[] array =null;
	     length = input.readInt();
	     if(length < -1){
	    	 throw new IOException("Invalid array length: " + length);
	     }
	     if(length != -1)
	     {
	     ArrayList values = new ArrayList();
	     for(int i=0;i<length;i++){
	    	 values.add(readNullableString(input));
	     }
	     array = (String[])values.toArray(new String[values.size()]);
	     }
	     return array;
   }
	
	public String getTempPath() {
		return tempPath;
	}
   public  DRstTool(String temppath)
   {
	   tempPath = temppath;
   }
   /**
    * Reads the sections in the order saveDbBuffer writes them: the record declaration, the blob
    * columns, then the page block.
    */
   public  NDbBuffer loadDbBuffer(DataInput input,String tempName) throws IOException
   {
            DbRecordModel dsModel = readRecordModel(input);
            Hashtable cols = readColumnFiles(input,dsModel,tempName);
            // length of the page data block
            input.readInt();
            return readPages(dsModel,cols,input);
   }
   /**
    * Undoes copyFilesTo: it deletes the same-named copy in path. When the copy would be the source
    * itself, it is skipped, so a source is never deleted.
    */
   private void deleteCopiedFiles(ArrayList list,String path)
	{
		 int length = list.size();
	         for(int i=0;i<length;i++)
	         {
	        	       	File src = new File((String)list.get(i));
	  	       	    	 	File  dist= new File(path + File.separatorChar + src.getName());
	  	    	    	 	if(!src.getAbsolutePath().equalsIgnoreCase(dist.getAbsolutePath())){
                                deleteFile(dist.getAbsolutePath());
	  	    	    	 	}
	         }
	}
	/**
	 * Adds a separator when needed and appends a random int, which may be negative. "/tmp" gives
	 * something like "/tmp/-1234", and callers add the extension.
	 */
	public String getTempFileName(){
		String tmpPath = tempPath;
		if (!tmpPath.endsWith(File.separator))
			tmpPath += File.separator;
		return tmpPath +  random.nextInt();		
	}
  /**
   * Stages the page section in a temporary .raf file: the record count, the records per page, then
   * ceil(records / perPage) pages, which is 3 for 25 records at 10 per page. The file is then
   * written as a length-prefixed block. getRecordPerPage must not be 0.
   */
  private void writePages(DbBuffer pBuffer,DataOutput output) throws java.io.IOException
	{
			String tempName = this.getTempFileName() +".raf";
			RandomAccessFile raf =  new RAFile(tempName,"rw");
	        DataSetWriter dsWriter = new DataSetWriter();
	        pBuffer.refreshAllToFile();
	        int pagecount=pBuffer.getRecords()/pBuffer.getRecordPerPage();
	        if(pBuffer.getRecords()%pBuffer.getRecordPerPage()>0)
	        	pagecount++;
	        raf.writeInt(pBuffer.getRecords());
	        raf.writeInt(pBuffer.getRecordPerPage());
	        NDbPage pPage;
	        for(int i=0;i<pagecount;i++)
	        {
	            pPage=pBuffer.fetchPage(null,i);
	            pPage.write(raf);
	        }
			raf.close();
			writeFile(output,tempName);
			deleteFile(tempName);
	}
	 /**
	  * Writes a presence flag, then an int array mapping field positions 1..n to sequential
	  * indexes. A position that isn't found gets -1 when there is no local-where data. Slot 0
	  * stays unused at 0. A null field list writes the null-array marker (-1).
	  */
	 public void saveDataMapInfo(UQueryEngine input,DataOutput output) throws IOException
	{
         if(input == null){
         	output.writeBoolean(false);
         	return ;
         }
         output.writeBoolean(true);
		int[] backInfo = null;
		if(input instanceof UUDSEngine){
		Vector db = input.getDbFlds();
		if(db == null){ this.writeIntArray(null,output); return ; }
		int[] backIndex = input.getDbFldsBackIndex();
			Vector local=null; 
			int[] localBack =null;
			if(input.haveLocalWhere()){
			    local = input.getDbFldsInLocalWhere();
			    localBack = input.getDbFldsInLocalWhereBackIndex();
			}
			int length = db.size();
			if(input.haveLocalWhere())
			length +=local.size();
			backInfo = new int[length+1];
			int localIndex =1;
			for(int i=1; i<=length;i++){
				boolean find = false;
				// For a UUDSEngine, a position counts as found when it appears anywhere among the
				// back-index values. For example, with two fields, backIndex {2} and no local
				// where, the result is [0, -1, 1].
				for(int k=0;k<backIndex.length;k++){
					if(backIndex[k] == i){
						find = true;
						backInfo[i] = localIndex;
						localIndex ++;
						break;	
					}
				}
				if(! find){
					if(local == null || localBack == null){
							 backInfo[i] = -1; 	
					}else{
						backInfo[i] = localIndex;
					     localIndex ++;
					}
				 }
			}
		}else{
			Vector db = input.getDbFlds();
			if(db == null){ this.writeIntArray(null,output); return ; }
			int[] backIndex = input.getDbFldsBackIndex();
			Vector local=null; 
			int[] localBack =null;
			if(input.haveLocalWhere()){
			    local = input.getDbFldsInLocalWhere();
			    localBack = input.getDbFldsInLocalWhereBackIndex();
			}
			int length = db.size();
			if(input.haveLocalWhere())
			length +=local.size();
			backInfo = new int[length+1];
			int localIndex =1;
			for(int i=1; i<=length;i++){
				// For other engines the back index is read by position, so backIndex must have
				// more than length entries.
				if(backIndex[i] !=-1){
					backInfo[i] = localIndex;
					localIndex ++;
					continue;
				}
				if(local == null || localBack == null){
					 backInfo[i] = -1; 	
				}else{
						backInfo[i] = localIndex;
					    localIndex ++;
				}
			}
		}
		
			this.writeIntArray(backInfo,output);	
	}
    /**
     * The record declaration is encoded into memory first so that its byte length can be written
     * ahead of it. Blobs and pages follow, in the order loadDbBuffer reads them.
     */
    public  void saveDbBuffer(DbBuffer buffer,DataOutput output) throws IOException
    {
            	 RecordDeclWriter recordWriter = new RecordDeclWriter();
                 ByteArrayOutputStream baos = new ByteArrayOutputStream();
        		 DataOutputStream body=new DataOutputStream(baos);
                 recordWriter.write(buffer,body);
                 body.flush();
                 // flush before size() ensures every byte from the writer has been counted.
                 output.writeInt(body.size());
                 output.write(baos.toByteArray());
                 baos.close();
                 body.close();
                 writeBlobFiles(buffer ,output);
                 writePages(buffer,output);
     }
 
 
    
    /**
     * parms is a file path; its contents are written as a length-prefixed block for
     * loadparameters.
     */
    public void saveParameters(String parms,DataOutput output) throws IOException
    {
      writeFile(output,parms);
    }
    
    
   
public void saveGroupTree(Group group,DataOutput output){}

	/**
	 * Reads back one saveReportPanel block and deletes the temporary .cls file once the panel has
	 * been loaded.
	 */
	public JetRptReportPanel loadReportPanel(DataInput input) throws IOException,ReadFailureException{
		    String cls = getTempFileName() + ".cls";
		    readFile(input,cls);
			JetRptReportPanel panel=(JetRptReportPanel)(new LoaderNoCache(cls)).load();
            deleteFile(cls);
            return panel;
	}
    
    /**
     * Copies each file into temppath under the same name. Absolute paths are compared ignoring
     * case, and a file that already is its own target is skipped.
     */
    private void copyFilesTo(ArrayList resourceList,String temppath) throws Exception{
    	int length = resourceList.size();          	
   	       	 for(int i=0;i<length;i++){
   	       	    File src = new File((String)resourceList.get(i));
   	       	    File dist= new File(temppath + File.separatorChar +src.getName()) ;
  	    	    	 	if(!src.getAbsolutePath().equalsIgnoreCase(dist.getAbsolutePath())){
  	    	    	 		 FileUtil.copy(src, dist);
   	}
  }
 }
}
