/*
 * Keeps an on-disk index that maps string index IDs to integer table IDs and counts the live
 * entries for each table. The constructor writes a header into a new file, and connect then opens
 * the file and loadAllRecords rebuilds two Hashtables from the fixed-size records after HEADSIZE.
 * addRecord appends a record, and deleteByID sets a record's flag to 1 in place. Each operation
 * updates both maps, and lookups read only the maps.
 */
package jet.connect.jdbms;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;

public class IndexFile {
  public   String fileName = "";

  private int realRecordCount = 0;
  private String indexDir = "";

  /**
   * Byte position where the next record is appended; loadAllRecords sets it past the last record
   * read, and each add advances it by recordSize.
   */
  int writeOffset = 0;

  private RandomAccessFile dataFile = null;

  public static int[] SIZE = new int[3];

  //Flag:4 IndexID:30 TableID:4


  private static int recordSize ;
  public static String structure ;

 public static int HEADSIZE ;

 /**
  * Maps each live index ID to {tableID, slot}, where the slot counts deleted records too, so it
  * locates the record in the file.
  */
 private Hashtable recordsByKey = new Hashtable();
 /**
  * Maps an Integer table ID to the Integer count of live records for that table.
  */
 private Hashtable countsByTable = new Hashtable();

  static  {
          SIZE[0] = 4;
          SIZE[1] = 30;
          SIZE[2] = 4;

    // 4 + 30 + 4 gives 38 bytes, so slot n starts at HEADSIZE + 38n.
    recordSize = SIZE[0] + SIZE[1]+ SIZE[2];
    StringBuffer sb = new StringBuffer();
    sb.append("/Flag:").append(SIZE[0]);
    sb.append("/IndexID:").append(SIZE[1]);
    sb.append("/TableID:").append(SIZE[2]);


    structure = sb.toString();
    // offset of the first record
    HEADSIZE = 5 + structure.length();
  }

  public void close(){
    try{
      dataFile.close();
    }catch(IOException ex){}
  }

  public int getAvailableRecordCount(){
    return recordsByKey.size();
  }

  public IndexFile(String indexDir,String fileName) throws IOException{

    this.fileName = fileName;
    this.indexDir = indexDir;
    checkIndexFile(new File(indexDir),fileName);
    connect();
  }

 public int getRealRecordCount(){
   return realRecordCount;
 }

public synchronized  void addRecord(String indexID, int tableID) throws IOException{
// A duplicate ID is ignored, and its first table ID stays.
if(recordsByKey.containsKey(indexID)){
  return;
}
dataFile.seek(writeOffset);
 dataFile.writeInt(0);
 // writeUTF puts a two-byte length before the encoded ID, so the encoded ID must fit in 28 bytes
 // to stay clear of the table ID at offset 34.
 dataFile.writeUTF(indexID);
 // Seeking past the whole ID field keeps the table ID at a fixed offset whatever the ID's length.
 dataFile.seek(writeOffset + SIZE[0] + SIZE[1]);
 dataFile.writeInt(tableID);
 writeOffset += recordSize;

 int[] info = new int[2];
 info[0] = tableID;
 // The slot is the count before the increment, so the first record in an empty file gets slot 0.
 info[1] = realRecordCount++;
 recordsByKey.put(indexID, info);
 Integer infoi = (Integer) countsByTable.get(new Integer(tableID));
 if(infoi == null){
  infoi = new Integer(1);
 }else{
   infoi = new Integer(infoi.intValue()+ 1);
 }
 countsByTable.put(new Integer(tableID),infoi);
 }

 public int getTableIDByID(String indexID){
  int[] info = (int[]) recordsByKey.get(indexID);
   if(info != null){
     return info[0];
   }
   return -1;
 }

  public void checkIndexFile(File dirID, String indexFileName){
       RandomAccessFile dataFile = null;

       if (!dirID.exists()) dirID.mkdirs();
       File file = new File(dirID, indexFileName);

       // An existing file is left as it is, and a failed write is ignored.
       if (!file.exists()) {
        try{
          dataFile  = new RandomAccessFile(file, "rw");
          //Create the signature
          dataFile.writeChar(187);
          dataFile.writeInt(1);
          dataFile.writeUTF(structure);
          dataFile.close();
        }catch(IOException ioe){
         }
       }
  }

 public int getRecordCountByTableID(int tableID){
   Integer infoi = (Integer)countsByTable.get(new Integer(tableID));
    if(infoi != null){
      return infoi.intValue();
    }
      // -1 means no count is held for this table.
      return -1;

 }

  public void loadAllRecords(){

  String indexID;
  int tableID = -1;
  int tableRecordCount = 0;
  int flag = 0;
  int [] ids ;
  int offset = HEADSIZE;
  writeOffset = HEADSIZE;
  realRecordCount = 0;
  int curIndex = 0;

    try{
        dataFile.seek(offset);
    }catch(IOException ioe){
      return;
    }

    // records are read until the end of the file raises an IOException
    try{
    // Table counts assume each table's records lie together: a change of table ID stores the
    // finished run's count, and the last run is stored when reading stops.
    while(true){
      flag = dataFile.readInt();
      // flag 1 marks a deleted record
      if(flag != 1){
       indexID =  dataFile.readUTF();
       dataFile.seek(offset + SIZE[0] + SIZE[1]);
       ids = new int[2];
       ids[0] = dataFile.readInt();
       ids[1] = curIndex++;
       recordsByKey.put(indexID,ids);

       if(tableID == -1 || tableID != ids[0]){
         if(tableID != -1){
           countsByTable.put(new Integer(tableID),new Integer(tableRecordCount));
           tableRecordCount = 0;
         }
         tableID = ids[0];
       }
       tableRecordCount++;
         offset = offset + recordSize;
       }else{

         offset = offset + recordSize;
         // Deleted slots still advance curIndex, which keeps each slot number matched to its file
         // position.
         curIndex++;
         dataFile.seek(offset);
       }
     }
     }catch(IOException ioe){

      writeOffset = offset;
      realRecordCount = curIndex;
      countsByTable.put(new Integer(tableID),new Integer(tableRecordCount));
    }
  }

  public synchronized void commit() throws IOException {
    FileDescriptor fd = dataFile.getFD();
    FileOutputStream fos = new FileOutputStream(FileDescriptor.out);
    fos.flush();

  }

public synchronized void deleteByID(String indexID) throws IOException{
    int info[];
    info = (int[]) recordsByKey.get(indexID);
    if(info != null){
            // Example: slot 2 gives HEADSIZE + 76, where the flag becomes 1; the slot is not
            // reused and realRecordCount is unchanged.
            int writeOffset = HEADSIZE + info[1]*recordSize;
            int tableID = info[0];
            dataFile.seek(writeOffset);
            dataFile.writeInt(1);
            recordsByKey.remove(indexID);
            Integer tableRecordCount = (Integer) countsByTable.get(new Integer(tableID));
            if(tableRecordCount != null){
              tableRecordCount = new Integer(tableRecordCount.intValue()-1);
            }
            // A count that reaches zero is removed, so getRecordCountByTableID then returns -1.
            if(tableRecordCount == null || tableRecordCount.intValue() == 0){
              countsByTable.remove(new Integer(tableID));
            }else{
              countsByTable.put(new Integer(tableID),tableRecordCount);
            }
    }
}


public synchronized void deleteAllRecords() throws IOException{
  dataFile.close();
  File fidx = new File(indexDir);
  File fdata = new File(fidx,fileName);
  fdata.delete();
  checkIndexFile(fidx, fileName);
  connect();
  // connect loads into the existing maps without clearing them, so the maps are replaced
  // afterwards to drop entries from the deleted file.
  recordsByKey = new Hashtable();
  countsByTable = new Hashtable();

}


  public void connect() throws IOException{
      File data = new File(indexDir, fileName);
      dataFile = new RandomAccessFile(data, "rw");
      loadAllRecords();
  }
}
