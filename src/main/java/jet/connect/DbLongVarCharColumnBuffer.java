/*
 * Stores long character values for a column, keeping each row's raw bytes either in a
 * random-access file or in memory. In file mode, the inherited buffer array holds, for each row,
 * the file offset of that row's length-prefixed record. After setCacheToFile(false), the bytes go
 * into an in-memory array indexed by row instead. updateCell writes a DbChar's bytes and
 * refreshFromCell reads them back into a DbChar. File mode needs a file from setBufFile or
 * createTempFile first, and memory mode needs setCacheToFile to have allocated the array.
 */
package jet.connect;

import java.io.File;
import java.io.IOException;

import jet.Env;
import jet.util.RAFile;
import jet.util.TempFile;

public class DbLongVarCharColumnBuffer extends DbLongColumnBuffer implements jet.connect.DbLongVariable
    {

    //* Файл для хранения длинных переменных
    private jet.util.RAFile bufFile;
    /**
     * True selects file storage; false selects the in-memory array. A new buffer starts in file
     * mode.
     */
    private boolean createTempFile = true;
    /**
     * поле для хранения данных. Используется если нет возможности создать файл
     */
    private byte[][] delete;

    /**
     * Создаёт временный файл с произвольным доступом для данных
     */
    TempFile getRaw = new TempFile(Env.temporaryPath, "lonvarchar");

    /**
     * Конструктор класса
     */
    public DbLongVarCharColumnBuffer(DbColDesc colDesc, int bufSize)
        {
        super(colDesc, bufSize);
        }


    /**
     * Устанавливаем файл, в который будут записываться буфера
     *
     * @param bufFile файл данных
     */
    public void setBufFile(jet.util.RAFile bufFile)
        {
        this.bufFile = bufFile;
        }

    /**
     * Обновить данные
     *
     * @param intoRow
     * @param value
     */
    public void updateCell(int intoRow, DbValue value)
        {
        try
            {
            // The value must be a DbChar, otherwise the cast throws ClassCastException.
            byte[] b = ((DbChar) value).getRaw();
            if (this.createTempFile)
                {
                if (!isReady(intoRow))
                    {
                    // A row that isReady reports as not yet stored gets a new slot at the current
                    // end of the file.
                    buffer[intoRow] = bufFile.length();
                    }
                else
                    {
                    bufFile.seek(buffer[intoRow]);
                    int l = 0;
                    try
                        {
                        bufFile.readInt();
                        }
                    catch (Exception e1)
                        {
                        }
                    if (l < b.length)
                        buffer[intoRow] = bufFile.length();
                    }
                // Each record is an int length followed by the raw bytes, which is the layout
                // refreshFromCell reads back.
                bufFile.seek(buffer[intoRow]);
                bufFile.writeInt(b.length);
                bufFile.write(b);
                }
            else
                delete[intoRow] = b;
            }
        catch (java.io.IOException e)
            {
            // I/O errors are printed and not rethrown, so a failed write can leave the cell partly
            // written.
            e.printStackTrace();
            }
        }

    /**
     * Присоединить значения по обновлению длинных полей
     *
     * @param obj
     * @param intoRow
     */
    public void setByteRow(byte[] obj, int intoRow)
        {
        // Maps a row number onto a slot of this buffer, e.g. with 100 slots row 250 goes to slot
        // 50; setCacheToFile must already have allocated the array.
        intoRow = intoRow % buffer.length;
        delete[intoRow] = obj;
        }

    public RAFile createTempFile() throws IOException
        {
        // Keeps the created File so getFile and finalize can reach it, then opens it read-write as
        // the buffer file.
        this.clearMem = getRaw.createTempFile();
        this.bufFile = new RAFile(clearMem, "rw");
        return bufFile;
        }

    private File clearMem;

    public void setCacheToFile(boolean value)
        {
        // Every call allocates a fresh in-memory array sized to the buffer, discarding any bytes
        // held there before.
        createTempFile = value;
        delete = new byte[buffer.length][];
        }

    /**
     * Обновлять данные из ячейки
     *
     * @param fromRow
     * @param value
     */
    public void refreshFromCell(int fromRow, DbValue value)
        {
        try
            {
            byte[] b;
            if (createTempFile)
                {
                // Reads the int length, then that many bytes from the row's offset; if an
                // IOException occurs, setRaw is not called and the value keeps its old contents.
                bufFile.seek(buffer[fromRow]);
                int cnt = bufFile.readInt();
                b = new byte[cnt];
                bufFile.read(b);
                }
            else
                b = delete[fromRow];
            ((DbChar) value).setRaw(b);
            }
        catch (IOException e)
            {

            }
        }

    protected void finalize()
        {
        // Only a file made by createTempFile is deleted here; a file passed to setBufFile is left
        // in place.
        if (clearMem != null)
            clearMem.delete();
        }

    public void clearMem()
        {
        // The in-memory array is dropped after the parent clears its state, so memory mode needs
        // setCacheToFile again before further writes.
        super.clearMem();
        delete = null;
        }

    public File getFile()
        {
        return clearMem;
        }

    }
