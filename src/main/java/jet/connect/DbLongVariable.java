/*
 * Operations a column buffer offers for keeping long variable values in a file or in memory.
 */
package jet.connect;

import java.io.File;
import java.io.IOException;

import jet.util.RAFile;

public interface DbLongVariable
    {
    void setBufFile(RAFile file);

    void setByteRow(byte[] obj, int intoRow);

    File getFile();

    RAFile createTempFile() throws IOException;

    void setCacheToFile(boolean value);

    }
