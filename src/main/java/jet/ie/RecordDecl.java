package jet.ie;

import jet.connect.DbColDesc;

/**
 *<p>功能：记录集的字段等信息的简要说明，放在记录集头
 */
public class RecordDecl {
    DbColDesc[] colDescs;      //记录的字段和描述列表
    int blockSize;        //存储时占的块大小
    int recordsPerBlock; //每块包含的记录个数
    int recordSize;        //虚拟记录大小
    int recordCount;        //共多少记录
    
    public String toString() {
    	StringBuffer sb = new StringBuffer("RecordDecl=");
    	sb.append("count:");
    	sb.append(colDescs.length);
		sb.append(",blockSize");
		sb.append(blockSize);
		sb.append(",recordsPerBlock");
		sb.append(recordsPerBlock);
		sb.append(",recSize");
		sb.append(recordSize);
		sb.append(",recCount");
		sb.append(recordCount);
		
    	return sb.toString();
    }
}
