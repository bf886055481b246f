package jet.server.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.util.ErrorMessages;

/**
 * Wrapper for Log class that sets up configuration and access to log contents.
 * The container can access the Log itself using getLog().  ServiceLog
 * wraps an actual Log object and exposes methods for reading parameters and
 * setting output destination and level of detail. These methods are
 * used by the admin process to control the configuration parameters of
 * live Logs.
 */
public class ServiceLog implements Observer {
    /**
     * The name becomes part of every property key, as "log.<name>".
     */
    private String logName;
    private String baseDirectory;

    private ExProperties properties;

    private String destination;
    private int level;
    private String fileName;
    private String host;
    private int port;

    private int rolloverSize;
    private int bufferSize;
    private int flushTime;

    private Log log;
    private OutputStream outputStream;

    private String logPrefix;
    private String destinationPrefix;

    private String filenameKey;
    private String rolloverKey;
    private String bufferKey;
    private String hostKey;
    private String portKey;
    private String formatKey;
    private String levelKey;
    private String optionsKey;
    private String destinationKey;
    private String flushKey;


    /* Integer values corresponding to the log levels sent to Logs for
       setting/checking the current log level. LEVEL_IMPORTANT level is for
       always writing to the log. LEVEL_NONE means log nothing. */
    public final static int LEVEL_NONE = 0;
    /**
     * A message is logged when its level is at most the configured level (see isLoggable). With
     * LEVEL_NONE, nothing passes.
     */
    public final static int LEVEL_IMPORTANT = 1;
    public final static int LEVEL_CONSIDERABLE = 2;
    public final static int LEVEL_TRIVIAL = 3;

    /* Symbolic names for values of destination key
       in config properties. */
    public final static String DST_STDOUT = "stdout";
    public final static String DST_STDERR = "stderr";
    public final static String DST_SOCKET = "socket";
    public final static String DST_FILE = "file";
    /**
     * Any other destination value is treated as the class name of an OutputStream (see
     * createOutputStream).
     */
    public final static String DST_ROLLING_LOGFILE = "rolling_logfile";

    /* Limits for some properties of rolling files */
    public static final int ID_ROLLOVERSIZE_MIN = 10240; /* 10 Kilobytes */
    public static final int ID_BUFFERSIZE_MIN = 10240; /* 10 Kilobytes */
    public static final int ID_FLUSHTIME_MIN = 10000;


    /**
     * Returns the name of the log file (without path) for specified destination type.
     * If property is not set returns empty string; if destination is not one of
     * DST_FILE or DST_ROLLING_LOGFILE returns null.
     * @param type destination type.
     * @return log file name or empty string if not set or null
     */
    public String getFileName(String type) {
        // Builds the key from the given type, not from the current destination. For example, name
        // "access" and type "file" give "log.access.file.filename".
        if (type.equals(DST_ROLLING_LOGFILE) || type.equals(DST_FILE)) {
            try {
                return readProperty(logPrefix + "." + type + ".filename");
            } catch (IOException e) {
                return "";
            }
        } else {
            return null;
        }
    }

    /**
     * Sets the name of the log file for current file destination.
     * @param filename log file name
     */
    public void setFileName(String filename) {
        // Has no effect unless the current destination is a file type. Only the property is
        // changed; the open stream is not reopened here.
        if (destination.equals(DST_ROLLING_LOGFILE)
            || destination.equals(DST_FILE)) {
            fileName = filename;
            properties.setProperty(filenameKey, filename);
        }
    }

    private void connectSocket() throws IOException {
        // Missing host or port properties propagate as IOException.
        host = readProperty(hostKey);
        port = readInt(portKey);

        Socket socket = null;
        try {
            // Connection and host-lookup failures are rethrown as IOException with a message.
            socket = new Socket(host, port);
            outputStream = socket.getOutputStream();
        } catch (ConnectException e) {
            throw new IOException("Port " + port + " is already used.");
        } catch (UnknownHostException e) {
            throw new IOException("Invalid host name " + host);
        }
    }

    /**
     * Returns the rollover size for current log destination (if present).
     * @return rollover size
     */
    public int getRolloverSize() {
        // Returns the value cached by openRollingStream or a setter, which may be clamped. Returns
        // -1 for other destinations.
        if (destination.equals(DST_ROLLING_LOGFILE)) {
            return rolloverSize;
        }
        return -1;
    }

    /**
     * Returns the rollover size for specified destination.
     * @param type destination type
     * @return rollover size or -1 if specified destination is not rolling file
     * and default size (10K) if property is not set for specified destination.
     */
    public int getRolloverSize(String type) {
        if (type.equals(DST_ROLLING_LOGFILE)) {
            try {
                // A missing property, or a stored value of -1, gives the minimum instead.
                return readInt(logPrefix + "." + type + ".rollover");
            } catch (IOException e) {
                return ID_ROLLOVERSIZE_MIN;
            }
        }
        return -1;
    }

    /**
     * Sets the rollover size for current rolling file destination.
     * @param size new rollover size
     */
    public void setRolloverSize(int size) {
        // Ignored unless the current destination is a rolling file. It takes effect only when the
        // stream is next opened.
        if (destination.equals(DST_ROLLING_LOGFILE)) {
            rolloverSize = size;

            properties.setProperty(rolloverKey, size);
        }
    }

    /**
     * Returns the buffer size for current log destination (if present).
     * @return buffer size
     */
    public int getBufferSize() {
        if (destination.equals(DST_ROLLING_LOGFILE)) {
            return bufferSize;
        }
        return -1;
    }

    /**
     * Returns the buffer size for specified destination.
     * @param type destination type
     * @return buffer size or -1 if specified destination is not rolling file
     * and default size (10K) if property is not set for specified destination.
     */
    public int getBufferSize(String type) {
        if (type.equals(DST_ROLLING_LOGFILE)) {
            try {
                return readInt(logPrefix + "." + type + ".buffer");
            } catch (IOException e) {
                return ID_BUFFERSIZE_MIN;
            }
        }
        return -1;
    }

    /**
     * Sets the buffer size for current rolling file destination.
     * @param size new buffer size
     */
    public void setBufferSize(int size) {
        // Ignored unless the current destination is a rolling file. It takes effect only when the
        // stream is next opened.
        if (destination.equals(DST_ROLLING_LOGFILE)) {
            bufferSize = size;

            properties.setProperty(bufferKey, size);
        }
    }

    private String readProperty(String key) throws IOException {
        // A missing key becomes an IOException. Getters rely on this to fall back to defaults.
        String result = properties.getProperty(key);
        if (result == null) {
            throw new IOException(key + " not set");
        }
        return result;
    }

    private void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String dest) throws IOException {
        // Rewrites the destination property and re-derives the keys. The output stream stays the
        // same until configureLog runs.
        setProperty(destinationKey, dest);

        initKeys();
    }


    /*=== Configuring log from properties ===*/

    protected void configureLog(boolean reconnect) throws IOException {
        // Must run first, because the destination-specific keys depend on the destination property
        // read here.
        initKeys();

        String formatClass = readProperty(formatKey);
        // On reconnect, the existing Log object is kept and only reconfigured.
        if (!reconnect) {
            createLog(formatClass);
        }

        // A missing level defaults to LEVEL_NONE.
        level = properties.getProperty(levelKey, LEVEL_NONE);

        log.setLevel(level);
        if (level == LEVEL_NONE) {
            log.setOutputStream(null);
        }

        String formatOptions = properties.getProperty(optionsKey);
        log.setOptions(formatOptions);

        // Any failure, including unchecked exceptions, leaves the log writing to a
        // NullOutputStream, so log calls keep working.
        try {
            if (destination.equals(DST_STDOUT)) {
                outputStream = System.out;
            } else if (destination.equals(DST_STDERR)) {
                outputStream = System.err;
            } else if (destination.equals(DST_SOCKET)) {
                connectSocket();
            } else if (destination.equals(DST_FILE)) {
                openFileStream();
            } else if (destination.equals(DST_ROLLING_LOGFILE)) {
                openRollingStream();
            } else {
                createOutputStream();
            }
        } catch (Exception e) {
            outputStream = new NullOutputStream();
            System.err.println("Failed to initialize " + logName +
                    " log record: " + e.getMessage());
        }
        log.setOutputStream(outputStream);
    }

    public void update(Observable o, Object arg) {
        // Holding the Log's lock keeps its users from writing while the stream and options are
        // being swapped.
        if (log == null) {
            return;
        }
        synchronized(log) {
            ExProperties properties = (ExProperties) arg;

            boolean attrsChanged = false;
            Enumeration numerator = properties.propertyNames();

            while (numerator.hasMoreElements()) {
                String property =
                        (String) numerator.nextElement();

                // Reconfigures only if some property in the update starts with this log's prefix.
                if (property.startsWith(logPrefix)) {
                    attrsChanged = true;
                    break;
                }
            }

            if (attrsChanged) {
                // Merging first makes configureLog see the new values.
                this.properties.merge(properties);
                try {
                    // Ensure that everything previously written to the log
                    // is flushed to the old destination BEFORE re-configuring
                    // the log with new options.
                    log.flush();
                    configureLog(true);
                } catch (IOException e) {
                    ErrorMessages.error("Cannot configure log from an administrative update",
                            e);
                }
            }
        }
    }



    public String getName() {
        return logName;
    }


    /**
     * Returns the buffer flush time for current log destination (if present).
     * @return buffer flush time
     */
    public int getFlushTime() {
        if (destination.equals(DST_ROLLING_LOGFILE)) {
            return flushTime;
        }
        return -1;
    }

    /**
     * Returns the buffer flush time for specified destination.
     * @param type destination type
     * @return buffer flush time or -1 if specified destination is not rolling file
     * and default time (ID_FLUSHTIME_MIN) if property is not set for specified destination.
     */
    public int getFlushTime(String type) {
        if (type.equals(DST_ROLLING_LOGFILE)) {
            try {
                return readInt(logPrefix + "." + type + ".flush");
            } catch (IOException e) {
                return ID_FLUSHTIME_MIN;
            }
        }
        return -1;
    }

    /**
     * Sets the buffer flush time for current rolling file destination.
     * @param time new buffer flush time
     */
    public void setFlushTime(int time) {
        if (destination.equals(DST_ROLLING_LOGFILE)) {
            flushTime = time;

            properties.setProperty(flushKey, time);
        }
    }


    /**
     * Returns the log level
     * @return level integer
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        // The level is clamped to 0 through 3. For example, 7 becomes LEVEL_TRIVIAL and -2 becomes
        // LEVEL_NONE.
        if (level < LEVEL_NONE) {
            level = LEVEL_NONE;
        }
        if (level > LEVEL_TRIVIAL) {
            level = LEVEL_TRIVIAL;
        }

        this.level = level;
        // log is null before a successful configuration and after close(). In that case, only the
        // field and the property are updated.
        if (log != null) {
            log.setLevel(this.level);
        }
        properties.setProperty(levelKey, level);
    }


    /**
     * Returns the port for specified destination.
     * @param type destination type
     * @return connection port or -1 if specified destination is not socket
     * and default port (80) if property is not set for specified destination.
     */
    public int getPort(String type) {
        if (type.equals(DST_SOCKET)) {
            try {
                return readInt(logPrefix + "." + type + ".port");
            } catch (IOException e) {
                // When the port property is not set, port 80 is returned.
                return 80;
            }
        } else {
            return -1;
        }
    }

    /**
     * Sets the port for current socket destination.
     * @param portNumber new connection port
     */
    public void setPort(int portNumber) {
        if (destination.equals(DST_SOCKET)) {
            port = portNumber;

            properties.setProperty(portKey, portNumber);
        }
    }

    /**
     * Returns the port for current log destination.
     * @return connection port (if present).
     */
    public int getPort() {
        if (destination.equals(DST_SOCKET)) {
            return port;
        }
        return -1;
    }


    public boolean isLoggable(int level) {
        // Returns true when the requested level is at most the configured level. For example, with
        // a configured level of 2, levels 1 and 2 pass and 3 does not.
        if (this.level < level) {
            return false;
        }
        return true;
    }

    /*===============================================================*
     * Creating the log object from a class name found in            *
     *  the configuration data                                       *
     *===============================================================*/

    private void createLog(String logClassName) throws IOException {
        try {
            // The class must be a Log with an accessible no-argument constructor. Reflection
            // failures become IOException.
            Class logClass = Class.forName(logClassName);
            log = (Log) logClass.newInstance();
            // Only the exact value "GMT" switches to GMT. Anything else, or no value, keeps local
            // time.
            if (properties.getProperty("log.time", "local").equals("GMT")) {
                log.useGMT(true);
            }
        } catch (ClassNotFoundException e) {
            throw new IOException
                    ("Cannot find log class " + logClassName);
        } catch (InstantiationException e) {
            throw new IOException
                    ("Cannot instantiate log class " + logClassName +
                            ": " + e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IOException
                    ("Access not allowed to log class " + logClassName);
        }
    }


    public void close() {
        // Pending output is flushed before closing. log is then cleared, so a second call does
        // nothing and getLog() returns null.
        if (log != null) {
            log.flush();
            log.close();
            log = null;
        }
    }

    public Log getLog() {
        return log;
    }

    private void createOutputStream() throws IOException {
        String dest = readProperty(destinationKey);

        try {
            // Used when the destination is none of the known names. The value must name an
            // OutputStream class with a no-argument constructor.
            Class logClass = Class.forName(dest);
            outputStream = (OutputStream) logClass.newInstance();
        } catch (ClassNotFoundException e) {
            throw new IOException
                    ("Cannot find format class " + dest);
        } catch (InstantiationException e) {
            throw new IOException
                    ("Cannot instantiate format class " + dest +
                            ": " + e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IOException
                    ("Access not allowed to format class " + dest);
        }
    }


    /*===============================================================*
     * Creating and configuring a ServiceLog record                  *
     *  from the property subset.                                    *
     *===============================================================*/

    public ServiceLog(String name, ExProperties props,
            String baseDirectory) {
        this.logName = name;
        // For example, the name "access" gives the prefix "log.access".
        logPrefix = "log." + getName();
        properties = props;
        this.baseDirectory = baseDirectory;
        try {
            // Errors are only printed, so construction never fails. log may still be null if
            // createLog failed.
            configureLog(false);
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }



    private int readInt(String propertyName) throws IOException {
        // -1 marks a missing value, so a stored -1 also reads as not set.
        int result = properties.getProperty(propertyName, -1);
        if (result == -1) {
            throw new IOException(propertyName + " not set");
        }
        return result;
    }    /*=======================================================*
     * Configuring and managing the log stream                 *
     *=======================================================*/


    /**
     * Return host name for current log destination.
     * @return host value for socket connection
     */
    public String getHost() {
        if (destination.equals(DST_SOCKET)) {
            return host;
        } else {
            return null;
        }
    }

    /**
     * Return host name for specified destination.
     * @param type destination type
     * @return host value for socket connection
     * or null if specified destination is not socket
     * and empty string if property is not set for specified destination.
     */
    public String getHost(String type) {
        if (type.equals(DST_SOCKET)) {
            try {
                return readProperty(logPrefix + "." + type + ".host");
            } catch (IOException e) {
                return "";
            }
        } else {
            return null;
        }
    }

    /**
     * Sets the host for current socket destination.
     * @param hostName new host value
     */
    public void setHost(String hostName) {
        if (destination.equals(DST_SOCKET)) {
            host = hostName;

            properties.setProperty(hostKey, hostName);
        }
    }

    private void initKeys() throws IOException {
        formatKey = logPrefix + ".formatclass";
        // Level, options, format class and destination keys sit directly under the log's prefix.
        levelKey = logPrefix + ".level";
        optionsKey = logPrefix + ".options";
        destinationKey = logPrefix + ".destination";

        destination = readProperty(destinationKey);
        // The remaining keys sit under the destination. For example,
        // "log.access.rolling_logfile.rollover".
        destinationPrefix = logPrefix + "." + destination;
        flushKey = destinationPrefix + ".flush";
        filenameKey = destinationPrefix + ".filename";
        rolloverKey = destinationPrefix + ".rollover";
        bufferKey = destinationPrefix + ".buffer";
        hostKey = destinationPrefix + ".host";
        portKey = destinationPrefix + ".port";
    }

    /**
     * Saves log properties to file.
     * @param name configuration file name
     * @param comment config comment
     * @throws IOException if some io error occurs
     */
    public void saveProperties(String name, String comment) throws IOException {
        // Only this log's keys are written; the file keeps the others, such as those saved there
        // for the next start.
        properties.saveKeys(name, logPrefix + ".", comment);
    }

    private void openFileStream() throws IOException {
        String filename = "";
        try {
            fileName = readProperty(filenameKey);
            filename += fileName;
            // ServerEnv.logsPath takes priority and is prepended unchanged. The monitor path is
            // used next, with a separator added if it lacks one. For example, "logs" and "a.log"
            // give "logs" + File.separator + "a.log".
            if (ServerEnv.logsPath != null) {
                filename = ServerEnv.logsPath + filename;
            } else if (properties.getProperty("monitor.server.log.path") != null) {
                String path = properties.getProperty("monitor.server.log.path");
                if (!path.endsWith(File.separator)) {
                    path += File.separator;
                }
                filename = path + filename;
            }
            filename.replace('/', File.separatorChar);
            File dir = new File(filename).getParentFile();
            // Missing parent directories are created before opening.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // true opens in append mode, so existing content is kept.
            outputStream = new FileOutputStream(filename, true);
        } catch (FileNotFoundException e) {
            throw new IOException("Incorrect file name: " + filename);
        }
    }

    private void openRollingStream() throws IOException {
        String filename = "";
        try {
            fileName = readProperty(filenameKey);
            filename += fileName;
            // Resolves the path with the same priority as openFileStream.
            if (ServerEnv.logsPath != null) {
                filename = ServerEnv.logsPath + filename;
            } else if (properties.getProperty("monitor.server.log.path") != null) {
                String path = properties.getProperty("monitor.server.log.path");
                if (!path.endsWith(File.separator)) {
                    path += File.separator;
                }
                filename = path + filename;
            }
            filename.replace('/', File.separatorChar);


            rolloverSize = readInt(rolloverKey);
            // Values below the minimums are raised to them. For example, a rollover of 500 becomes
            // 10240.
            if (rolloverSize < ID_ROLLOVERSIZE_MIN) {
                rolloverSize = ID_ROLLOVERSIZE_MIN;
            }
            bufferSize = readInt(bufferKey);
            if (bufferSize < ID_BUFFERSIZE_MIN) {
                bufferSize = ID_BUFFERSIZE_MIN;
            }

            flushTime = readInt(flushKey);
            if (flushTime < ID_FLUSHTIME_MIN) {
                flushTime = ID_FLUSHTIME_MIN;
            }
            // The clamped values are passed in, so the getters report what the stream was built
            // with.
            outputStream = new LogOutputStream(new File(filename),
                    rolloverSize, bufferSize, flushTime);
        } catch (FileNotFoundException e) {
            throw new IOException("Incorrect file name: " + filename);
        }
    }

    /**
     * Returns the log file name for current log destination. 
     * @return log file name if present or null.
     */
    public String getFileName() {
        if (destination.equals(DST_ROLLING_LOGFILE) || destination.equals(DST_FILE)) {
            return fileName;
        } else {
            return null;
        }
    }


}
