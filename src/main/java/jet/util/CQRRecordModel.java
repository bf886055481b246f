/*
 * A DbRecordModel that also carries a record count and can be written to and read back from a
 * binary stream. write emits the column count, then for each column its name, SQL type, precision,
 * scale, nullability, flag and encoding name, and finally the record count. read consumes the same
 * sequence, so the two methods must change together.
 */
package jet.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;

public class CQRRecordModel extends DbRecordModel{
    private int recordCount;

    public void setRecordCount(int count){
        recordCount=count;
    }

    public int getRecordCount(){
        return recordCount;
    }

    public CQRRecordModel(DbColDesc[] colDescs){
        this(colDescs,null);
    }

    public CQRRecordModel(DbColDesc[] colDescs,Groupable groupTree){
        super(colDescs,groupTree);
    }

   /**
    * A column count of zero is followed by nothing and reads back as null rather than as an empty
    * model, so no record count exists in that case.
    */
   public static CQRRecordModel read(DataInput dataInputStream)throws IOException{
       CQRRecordModel recordModel=null;
       DbColDesc[] cols=null;
       int amount=dataInputStream.readInt();
       if(amount!=0){
           cols=new DbColDesc[amount];
           for(int i=0;i<cols.length;i++){
              // Java evaluates arguments left to right, so the four ints are taken in stream order
              // as SQL type, precision, scale and nullability, matching write.
              cols[i]=new DbColDesc(dataInputStream.readUTF(),dataInputStream.readInt(),
              dataInputStream.readInt(),dataInputStream.readInt(),dataInputStream.readInt());
              cols[i].setFlag(dataInputStream.readInt());
              cols[i].setEncodingName(dataInputStream.readUTF());
           }
           recordModel=new CQRRecordModel(cols);
           recordModel.setRecordCount(dataInputStream.readInt());
       }
       return recordModel;
   }

   public void write(DataOutput dataOutputStream)throws IOException{
       DbColDesc[] cd=getColDescs();
       dataOutputStream.writeInt(cd.length);
       if(cd.length!=0){
           for(int i=0;i<cd.length;i++){
              dataOutputStream.writeUTF(cd[i].getColName());
              dataOutputStream.writeInt(cd[i].getSqlType());
              dataOutputStream.writeInt(cd[i].getPrecision());
              dataOutputStream.writeInt(cd[i].getScale());
              dataOutputStream.writeInt(cd[i].getNullable());
              dataOutputStream.writeInt(cd[i].getFlag());
              dataOutputStream.writeUTF(cd[i].getEncodingName());
           }
           dataOutputStream.writeInt(recordCount);
       }
   }

}
