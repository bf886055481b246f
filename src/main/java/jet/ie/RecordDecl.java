/*
 * Holds a record set's header, meaning its column descriptors and block layout counts, in
 * package-private fields that RecordDeclReader fills from a stream and RecordDeclWriter fills from
 * a DbBuffer.
 */
package jet.ie;

import jet.connect.DbColDesc;

/**
 *<p>功能：记录集的字段等信息的简要说明，放在记录集头
 */
public class RecordDecl {
    DbColDesc[] columns;      //记录的字段和描述列表
    int blockSize;        //存储时占的块大小
    int recordsPerBlock; //每块包含的记录个数
    int recordLength;        //虚拟记录大小
    int totalRecords;        //共多少记录
    
    public String toString() {
    	StringBuffer sb = new StringBuffer("RecordDecl=");
    	sb.append("count:");
    	sb.append(columns.length);
		sb.append(",blockSize");
		sb.append(blockSize);
		sb.append(",recordsPerBlock");
		sb.append(recordsPerBlock);
		sb.append(",recSize");
		sb.append(recordLength);
		sb.append(",recCount");
		sb.append(totalRecords);
		
    	return sb.toString();
    }
}
