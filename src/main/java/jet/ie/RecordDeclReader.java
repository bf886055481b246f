/*
 * Parses a record-set header into the inherited RecordDecl fields. It reads the column count,
 * record length, each column's description and then the block counts, in the order
 * RecordDeclWriter writes them, with some field widths chosen by the stream version.
 */
package jet.ie;

import java.io.IOException;

import jet.connect.DbColDesc;
import jet.ie.io.PJFDataInput;
import jet.util.VersionControlable;

public class RecordDeclReader extends RecordDecl {

    public void read(PJFDataInput reader) throws IOException {
        int count = reader.readShort();
        // recordLength is read only when the reader is VersionControlable: as a short below
        // version 11, and as an int otherwise, including version 0.
        if (reader instanceof VersionControlable) {
            int version = reader.getVersion();
            if (version < 11 && version != 0) {
                recordLength = reader.readShort();
            } else {
                recordLength = reader.readInt();
            }
        }
        columns = new DbColDesc[count];
        for (int i = 0; i < count; i++) {
            short sqlType = reader.readShort();
            String colName = reader.readUTF();
            int precision;
            int version = reader.getVersion();
            // Precision is a short below version 131097 and an int from then on, with version 0
            // again taking the int branch.
            if (version < 131097 && version != 0) {
                precision = reader.readShort();
            } else {
                precision = reader.readInt();
            }
            short scale = reader.readShort();
            short nullable = reader.readShort();
            int pos = reader.readShort();
            int flag = reader.readInt();
            String encodingName = reader.readUTF();
            boolean resizable = reader.readBoolean();
            // Flag and encoding name are applied after construction, since the constructor takes
            // only name, type, precision, scale and nullable.
            columns[i] = new DbColDesc(colName, sqlType, precision, scale, nullable);
            columns[i].setFlag(flag);
            columns[i].setEncodingName(encodingName);
        }
        recordsPerBlock = reader.readShort();
        blockSize = reader.readInt();
        totalRecords = reader.readInt();
    }
}
