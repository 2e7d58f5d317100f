/*
 * Writes log events to a file whose name carries a timestamp, and moves to a new file once a
 * configured age or size is passed, optionally deleting older files. init reads settings under
 * LOG.HANDLERS.<key> and opens the first file through rotateFile. Each handle call then runs
 * checkForFileRotation, rotates if needed, and appends the event. appendTimestampToFileName stores
 * the base name in sNameWithoutExt, which rotateFile's file filter then depends on. init must run
 * before handle, since the rotation check reads dtStartLogFile and the writer that rotateFile sets
 * up.
 */
package com.pelvovex.fw.log.handler;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.util.DateUtil;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.ILogHandler;
import com.pelvovex.fw.log.LogEvent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Date;

/**
 * <p>
 * <b>Main Logging Handler Functionality</b>
 * <ul>
 * <li>Log entries are logged into the file specified in the
 * <code>LOG.HANDLERS.&lt;log_file_handler_name&gt;&lt;.Filename&gt;</code>
 * property</li>
 * </ul>
 * </p>
 * class AdvancedFileHandler
 */
public class AdvancedFileHandler implements ILogHandler {

	public static final String P_FILENAME = ".Filename";
	private static final String NEW_LINE = System.getProperty("line.separator");
	private static final String P_MAXFILESIZE = ".MaxFileSize";
	private static final String P_MAXNUMBEROFFILES = ".MaxNumberOfFiles";
	private static final String P_MAXROTATIONINTERVAL = ".MaxRotationInterval";
	private static final String sLogFileExtDefault = "log";
	private static final String sTimestampFormatDefault = "yyyy-MM-d-HH-mm-ss-S";
	private String m_sKey;
	private FileWriter m_fw;
	private PrintWriter m_out;
    private String sFilename = null;
    private String sNameWithoutExt = null;
    private String sCurrentLogFile = null;
    private long nMaxFileSize;
    private int nMaxNumberOfFiles;
    private long nMaxRotationInterval;
    private Date dtStartLogFile;
	
	@Override
	public synchronized void handle(LogEvent logEvent) {
		try {
			if (checkForFileRotation()) {
                rotateFile();
            }
            writeToFile(logEvent);
		} catch (GException ge) {
			System.err.println(logEvent.sMessage);
			System.err.println(ge.getVerboseMsg());
			System.out.println("An error has occured while logging an exception. Check error log.");
		}
	}

	@Override
	public void init(String key) throws GException {
        sFilename = Config.getString("LOG.HANDLERS." + key + P_FILENAME);
        int sizeInMB = Config.getInt("LOG.HANDLERS." + key + P_MAXFILESIZE, 0);
        // The long factors keep the product from overflowing int: 5000 MB gives 5242880000 bytes,
        // beyond the int range. A value of 0 turns off size-based rotation.
        nMaxFileSize = sizeInMB * 1024L * 1024L;
        nMaxNumberOfFiles = Config.getInt("LOG.HANDLERS." + key + P_MAXNUMBEROFFILES, 0);
        int intervalInMinutes = Config.getInt("LOG.HANDLERS." + key + P_MAXROTATIONINTERVAL, 0);
        // Converts minutes to milliseconds, for example 60 gives 3600000. A value of 0 turns off
        // time-based rotation.
        nMaxRotationInterval =  intervalInMinutes * 60L * 1000L;
        rotateFile();
	}
	
	/**
	 * Closes the current file and opens a new timestamped one. When nMaxNumberOfFiles is non-zero,
	 * it then deletes its oldest timestamped files, beyond that count.
	 */
	private void rotateFile() throws GException {
        if (null != sCurrentLogFile) {
            closeFile();
        }
        // Computing the name also refreshes sNameWithoutExt, which the deletion filter below
        // relies on.
        sCurrentLogFile = appendTimestampToFileName(sFilename);
        File file = new File(sCurrentLogFile);
        if (file.exists() && !file.canWrite())
            throw new GException("Log file with the given name \"" + sFilename + "\" exists, but not writable.");
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try {
            if (!file.exists())
                file.createNewFile();
            m_fw = new FileWriter(file.getAbsolutePath(), true);
        } catch (IOException ioe) {
            throw GException.packageException(ioe, "An exception occured while trying to create a new log file.");
        }
        // Auto-flush is off, so writeToFile flushes after each entry.
        m_out = new PrintWriter(m_fw, false);
        dtStartLogFile = new Date();
        if (nMaxNumberOfFiles != 0) {
            File[] listOfFiles = null;
            File fileInDirectory = null;
            FileNameStartsWithFilter fileFilter = new FileNameStartsWithFilter();
            // Rotated files are named <name>.<timestamp>.<ext>.
            fileFilter.setPrefix(sNameWithoutExt + ".");
            // The timestamp pattern holds no dots, so the last dot starts the extension: for
            // logs/app.txt the new file is logs/app.<timestamp>.txt, the prefix is "app." and the
            // suffix is ".txt".
            fileFilter.setSuffix(sCurrentLogFile.substring(sCurrentLogFile.lastIndexOf(".")));
            if (file.exists()) {
                // The list includes the file just created, and any other file in the directory
                // with the same name and extension around its timestamp.
                listOfFiles = file.getAbsoluteFile().getParentFile().listFiles(fileFilter);
                if (null != listOfFiles) {
                    if (listOfFiles.length > nMaxNumberOfFiles) {
                        // Sort by the last modified date.
                        Arrays.sort(listOfFiles, new LastModifedFileComparator());
                        // The comparator orders files newest first, so the first nMaxNumberOfFiles
                        // entries are kept. With a limit of 3 and 5 matches, indexes 3 and 4 are
                        // deleted.
                        for (int i = nMaxNumberOfFiles; i < listOfFiles.length; i++) {
                            System.out.println("Deleing: " + listOfFiles[i].getName());
                            listOfFiles[i].delete();
                        }
                    }
                }
            }
        }
    }
	
	private boolean checkForFileRotation() throws GException {
        // Age is measured from dtStartLogFile, which rotateFile sets when the current file is
        // opened.
        if (nMaxRotationInterval != 0 && System.currentTimeMillis() - dtStartLogFile.getTime() > nMaxRotationInterval)
            return true;
        if (nMaxFileSize != 0) {
            // The length is read from disk, and it includes every entry because writeToFile
            // flushes each one.
            File file = new File(sCurrentLogFile);
            if (file.length() > nMaxFileSize)
                return true;
        }
        return false;
    }
	
	private void writeToFile(LogEvent logEvent) throws GException {
        // Events that are not outermost are dropped without output.
        if (logEvent.bOutermost) {
            StringBuffer sb = new StringBuffer();
            sb.append(logEvent.sMessage);
            if (logEvent.sDetails != null && logEvent.sDetails.length() > 0)
                sb.append(NEW_LINE + logEvent.sDetails);
            if (logEvent.sStackTrace != null && logEvent.sStackTrace.length() > 0)
                sb.append(NEW_LINE + logEvent.sStackTrace);
            // addCarriageReturns turns each bare \n into \r\n, and leaves an existing \r\n as it
            // is.
            m_out.println(FileUtils.addCarriageReturns(sb.toString()));
            // and save it
            m_out.flush();
        }
    }
	
	private String appendTimestampToFileName(String _sFilename) throws GException {
        if (_sFilename == null|| _sFilename.trim().equals(""))
            return _sFilename;
        File file = new File(_sFilename);
        String sFilepath = file.getParent();
        String sFilename = file.getName();
        String sExt = sLogFileExtDefault;
        sNameWithoutExt = sFilename;
        // A name without a dot gets the default extension, so app becomes app.<timestamp>.log.
        if (sFilename.indexOf(".") >= 0) {
            sExt = sFilename.substring(sFilename.lastIndexOf(".") + 1);
            sNameWithoutExt = sFilename.substring(0, sFilename.lastIndexOf("."));
        }
        return (sFilepath == null ? "" : sFilepath + File.separator)
                + sNameWithoutExt + "."
                + DateUtil.convertDateToString(new Date(), sTimestampFormatDefault) + "." + sExt;
    }
	
	private void closeFile() throws GException {
        // Closing the FileWriter also ends output through m_out, which wraps it. rotateFile
        // replaces both before the next write.
        if (m_fw != null) {
            try {
                m_fw.close();
            } catch (IOException ioe) {
                throw GException.packageException(ioe, "An exception occured while closing the log file.");
            }
            m_fw = null;
        }
    }
	
	@Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
