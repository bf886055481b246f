package jet.server.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Date;

import jet.server.util.Alarm;
import jet.server.util.AlarmHandler;
import jet.server.util.AlarmManager;
import jet.server.util.ErrorMessages;

/**
 * An LogOutputStream is an OutputStream previewed
 * for the special task of logging output to a file.
 * <p>
 * It provides rollover functionality and output autoflush.
 */
public class LogOutputStream extends OutputStream implements AlarmHandler {

    /**
     * buf holds bytes not yet written to fileStream. count is the number of valid bytes in buf,
     * from 0 to buf.length.
     */
    protected byte[] buf;
    protected int count;

    /**
     * Counts bytes accepted since the last rollover, whether buffered or written directly.
     * rollover() resets it to 0.
     */
    long bytesWritten;
    File logFile;
    long rolloverSize;

    /**
     * Backups are named <logFile>.1 to <logFile>.9, with .1 the most recent.
     */
    final int maxBackups = 9;

    protected static final String lineSeparator = 
            System.getProperty("line.separator", "\n");


    private FileOutputStream fileStream;

    /**
     * An AlarmManager is used for the delivery of
     * AutoFlush notices.  It is shared amongst
     * all LogOutputStream objects.
     */
    private static AlarmManager alarmManager;
    static {
        // One manager thread serves every instance. It is started when the class loads, before any
        // stream exists.
        alarmManager = new AlarmManager();
        (new Thread(alarmManager, "Logging Alarm Manager")).start();
    }

    private int autoFlushSeconds;
    private Date lastFlush = new Date();

    public void close() throws IOException {
        // OutputStream.close() does nothing. Closing fileStream releases the descriptor taken from
        // the RandomAccessFile.
        super.close();
        autoFlushSeconds = 0;
        if (fileStream != null) {
            flush();
            fileStream.close();
        }
    }

    /**
     * Creates a new LogOutputStream that appends to the given file.
     */
    public LogOutputStream(File path, long rolloverSize,
            int bufferSize, int autoFlushSeconds) throws IOException {
        // A bufferSize of 0 makes write(int) bypass the buffer. A negative size fails here.
        buf = new byte[bufferSize];

        this.rolloverSize = rolloverSize;
        logFile = path;
        this.autoFlushSeconds = autoFlushSeconds;

        File dir = logFile.getParentFile();

        // getParentFile() is null for a bare file name, so no directory is created in that case.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new FileNotFoundException
                    ("Cannot create log directory " + 
                    dir + ". " + "Make sure that the parent directory " +
                    "has the correct permissions.");
        }

        if (logFile.exists() && !logFile.canWrite()) {
            throw new FileNotFoundException
                    ("Cannot write to log file " +
                    logFile + ". " +
                    "Make sure that the file has the correct " +
                    "permissions.");
        }

        // A rolloverSize of 0 disables rollover. An oversized existing file is rotated before it
        // is opened, so new output starts in a fresh file.
        if ((rolloverSize != 0) && (logFile.length() >= rolloverSize)) {
            rollover();
        }

        // Open the file through a RandomAccessFile positioned at its end and
        // hand its file descriptor to a FileOutputStream, so that output is
        // appended to the existing contents.

        RandomAccessFile ranFile = null;
        try {
            ranFile = new RandomAccessFile(logFile, "rw");
        } catch (IOException e) {
            throw new FileNotFoundException("Cannot write to log file " +
                    logFile + ". " +
                    "Make sure that the file has the correct " +
                    "permissions.");
        }
        // Seeking to the end means writes append rather than overwrite existing contents.
        ranFile.seek(ranFile.length());
        fileStream = new FileOutputStream(ranFile.getFD());

        // The interval is in seconds. For example, 10 schedules an alarm 10000 ms from now.
        if (autoFlushSeconds > 0) {
            Alarm alarm = new Alarm(this);
            alarm.setTimeFromNow(autoFlushSeconds * 1000);
            alarmManager.schedule(alarm);
        }

    }

    public LogOutputStream(File path) throws IOException {
        this(path, 100000, 512, 0);
    }

    public LogOutputStream(File path, long rolloverSize, int bufferSize)
            throws IOException {
        this(path, rolloverSize, bufferSize, 0);
    }


    /**
     * An Alarm has been received.  Do autoflush if it
     * has been too long since our last flush.
     */
    public void handleAlarm(Alarm alarm) {
        // When auto-flush is disabled, the alarm is not rescheduled, so notices stop.
        if (autoFlushSeconds == 0) {
            return;
        }
        // Flushes only if the last flush is at least the interval older than the alarm time. The
        // alarm is rescheduled either way.
        if (alarm.getTime() >= lastFlush.getTime() + autoFlushSeconds*1000) {
            try {
                flush();
            } catch (IOException e) {
                ErrorMessages.error
                ("Autoflush: error writing to log file " + logFile, e);
            }
        }
        // Rescheduling the same alarm makes it repeat every interval.
        alarm.setTimeFromNow(autoFlushSeconds*1000);
        alarmManager.schedule(alarm);
    }

    /**
     * Rollover the log file into numbered incrementals.  The
     * maximum number of backups is 9.  This method will be
     * called by write() on reaching the max size.  It may also be
     * called explicitly.
     */
    void rollover() throws IOException {
        if (fileStream != null) {
            // Pending bytes must reach the current file before it is renamed to a backup.
            fileStream.flush();
            fileStream.close();
        }

        // The oldest backup is deleted so that .8 can move to .9.
        File f = new File(logFile.getAbsolutePath() + "." +
                maxBackups);
        if (f.exists()) {
            f.delete();
        }

        // Rotate backups to make room
        for (int i = maxBackups-1; i > 0; i--) {
            f = new File(logFile.getAbsolutePath() + "." + i);
            if (f.exists()) {
                File f2 = new File(logFile.getAbsolutePath() + "."
                        + (i+1));
                f.renameTo(f2);
            }
        }

        File f3 = new File(logFile.getAbsolutePath() + "." + 1);
        // The live file becomes .1, and a new empty file is opened under the original name.
        logFile.renameTo(f3);
        fileStream = new FileOutputStream(logFile);
        bytesWritten = 0;
    }

    /**
     * Writes one byte to the logging stream.  rollover() is called
     * after writing, if the rolloverSize is reached.
     */
    public synchronized void write(int b) throws IOException {
        // Counted before writing, so the byte is included even if a flush below throws.
        bytesWritten++;
        if (buf.length > 0) {
            // A full buffer is emptied before the new byte is stored, so count never exceeds
            // buf.length.
            if (count == buf.length) {
                flush();
            }
            buf[count++] = (byte) b;
        } else {
            fileStream.write(b);
        }

        // The check uses the on-disk length, so buffered bytes do not count toward it. Flushing
        // first lets them land in the file being rotated.
        if ((rolloverSize != 0) && (logFile.length() >= rolloverSize)) {
            flush();
            rollover();
        }
    }

    /**
     * Writes a byte array to the log file.  rollover() is called
     * afterwards, if the rolloverSize is reached.
     */
    public synchronized void write(byte b[], int off, int len)
            throws IOException {
        // Free room left in buf. It is 0 when buf is full or has length 0.
        int space = buf.length - count;
        bytesWritten += len;
        // Data that fits is only buffered. Larger data first flushes pending bytes, then goes
        // straight to the file, which keeps output in order.
        if (len <= space) {
            System.arraycopy(b, off, buf, count, len);
            count += len;
        } else {
            flush();
            fileStream.write(b, off, len);
        }

        if ((rolloverSize != 0) && (logFile.length() >= rolloverSize)) {
            flush();
            rollover();
        }
    }


    /**
     * Flushes the OutputStream.
     */
    public synchronized void flush() throws IOException {
        // Writes all buffered bytes, then flushes the file. count is reset only after the write
        // succeeds.
        if (autoFlushSeconds == 0) {
            lastFlush = new Date();
        }
        fileStream.write(buf, 0, count);
        fileStream.flush();
        count = 0;
    }
}
