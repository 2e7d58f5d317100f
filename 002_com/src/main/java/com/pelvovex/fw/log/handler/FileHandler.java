package com.pelvovex.fw.log.handler;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.util.DateUtil;
import com.pelvovex.fw.date.TimestampUtil;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.ILogHandler;
import com.pelvovex.fw.log.LogEvent;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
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
 * class FileHandler
 */
public class FileHandler implements ILogHandler {

	public static final String P_FILENAME = ".Filename";
	private static final String NEW_LINE = System.getProperty("line.separator");
	private static final String P_APPENDTIMESTAMP = ".AppendTimestamp";
	private static final String P_ROLL_TO_NEW_FILE_ON_DATE_CHANGE = ".CreateNewFileOnDateChange";
	private static final String P_ROLL_TO_NEW_FILE_ON_LOGFILE_SIZE = ".CreateNewFileWhenLogFileGrowsToMaxSize";
	private static final String P_MAX_LOGFILE_SIZE_APPROXIMATE = ".ApproxMaxLogFileSizeInBytes";
	private static final boolean bAppendTimestampDefault = true;
	private static final String sTimestampFormatDefault = "yyyy-MM-dd-HH-mm-ss-S";
	private static boolean bRollToNewFileOnDateChange = true;
	/**
	 * Epoch milliseconds at which to roll to a new file; -1 means no date-based rollover.
	 */
	private static long rollToNewFileAt = -1;
	private static final boolean bRollToNewFileOnMaxFileSizeDefault = true;
	/**
	 * 52,428,800 bytes by default; 0 means no size limit.
	 */
	private long lMaxLogFileSize = 50 * 1024 * 1024; // 50 MB.
	private static final String sLogFileExtDefault = "log";
	private String m_sKey;
	private FileWriter m_fw;
	private PrintWriter m_out;
	private long currentFileSize = 0;

	/**
	 * Closes this handler's writer when this handler is collected.
	 */
	public void finalize() throws Throwable {
		super.finalize();
		if (m_fw != null)
			m_fw.close();
	}
	
	/**
	 * Opens a new file through init with the saved key. The old writer is closed only after the
	 * new one is open; if init fails, the previous writers are put back so logging continues to
	 * the old file.
	 */
	private void reinit() {
		FileWriter fw_fwOld = m_fw;
		PrintWriter pw_outOld = m_out;
		try {
			init(m_sKey);
			fw_fwOld.close();
		}
		catch(Exception ex) {
			// current objects to be retained
			m_fw = fw_fwOld;
			m_out = pw_outOld;
		}
	}
	
	@Override
	public void init(String _sKey) throws GException {
		String sFilename = null;
		try {
			sFilename = Config.getString("LOG.HANDLERS." + _sKey + P_FILENAME);
			
			// Size and date limits apply only with a timestamped name; otherwise a new file would
			// have the same name and would be reopened in append mode.
			if(Config.getBoolean("LOG.HANDLERS." + _sKey + P_APPENDTIMESTAMP, bAppendTimestampDefault)) {
				sFilename = appendTimestampToFileName(sFilename, _sKey);

				if(Config.getBoolean("LOG.HANDLERS." + _sKey + P_ROLL_TO_NEW_FILE_ON_LOGFILE_SIZE, bRollToNewFileOnMaxFileSizeDefault)) {
					lMaxLogFileSize = Config.getLong("LOG.HANDLERS." + _sKey + P_MAX_LOGFILE_SIZE_APPROXIMATE, lMaxLogFileSize);
				}
				else {
					lMaxLogFileSize = 0;
				}
				if(lMaxLogFileSize < 0) { // erroneous configuration caught
					lMaxLogFileSize = 0; // i.e don't impose a upper bound on file size
				}
			}
			else {
				lMaxLogFileSize = 0;
				rollToNewFileAt = -1;
			}
			if(Config.getDebugLevel() >= 400)
				System.out.println("Logging to file: " + sFilename);
			File file = new File(sFilename);
			if (file.exists()) {
				if (!file.canWrite()) {
					throw new GException("Log file with the given name \"" + sFilename
							+ "\" exists, but not writable.");
				}
			}
			
			if (file.getParentFile() != null) 
				file.getParentFile().mkdirs();
			if (!file.exists())
				file.createNewFile();

			m_fw = new FileWriter(file.getAbsolutePath(), true); // second param is flag to append in existing file
			m_out = new PrintWriter(m_fw, false); // no auto-flush
			
			this.m_sKey = _sKey;
			// The size counter restarts for each new file and does not count content already in an
			// appended file.
			currentFileSize = 0;
		} catch (Exception e) {
			// Every failure, including an unwritable existing file, is wrapped with code 1001.
			throw GException.packageException(e, "Failed to init file handler for into file :" + sFilename,
								1001L);
		}
	}
	
	/**
	 * Also sets rollToNewFileAt as a side effect. Example: "logs/app.txt" becomes
	 * "logs/app.<yyyy-MM-dd-HH-mm-ss-S>.txt".
	 */
	public static String appendTimestampToFileName(String _sFilename, String _sKey) throws GException {
		if (_sFilename == null || _sFilename.trim().equals(""))
			return _sFilename;
		
		File file = new File(_sFilename);
		String sFilepath = file.getParent();
		String sFilename = file.getName();
		String sExt = sLogFileExtDefault;
		String sNameWithoutExt = sFilename;
		if (sFilename.indexOf(".") >= 0) {
			sExt = sFilename.substring(sFilename.lastIndexOf(".") + 1);
			sNameWithoutExt = sFilename.substring(0, sFilename.lastIndexOf("."));
		}

		Date dateAtWhichFileIsCreated = new Date();
		_sFilename = ( (sFilepath != null) ? (sFilepath + File.separator) : "") + sNameWithoutExt + "."
			+ DateUtil.convertDateToString(dateAtWhichFileIsCreated, sTimestampFormatDefault) + "." + sExt;
		
		// Ensure that we roll over to new logfile when date changes.
		if(Config.getBoolean("LOG.HANDLERS." + _sKey + P_ROLL_TO_NEW_FILE_ON_DATE_CHANGE, bRollToNewFileOnDateChange)) {
			// roll over to new log file at the start of tomorrow
			rollToNewFileAt = TimestampUtil.addDaysToTimestamp(TimestampUtil.getStartOfToday(), 1).getTime();
		}
		else {
			rollToNewFileAt = -1;
		}
		return _sFilename;
	}
	
	public final synchronized void handle(LogEvent logEvent) {
		// We only log exceptions that are outermost
		if (logEvent.bOutermost) {
			StringBuffer sb = new StringBuffer();
			// If we got all of the information, send it out in parts
			sb.append(logEvent.sMessage);
			if (logEvent.sDetails != null && logEvent.sDetails.length() > 0)
				sb.append(NEW_LINE + logEvent.sDetails);
			if (logEvent.sStackTrace != null && logEvent.sStackTrace.length() > 0)
				sb.append(NEW_LINE + logEvent.sStackTrace);
			String logToBeWritten = FileUtils.addCarriageReturns(sb.toString());
			// rollover condition on basis of date
			if(rollToNewFileAt > 0 && System.currentTimeMillis() > rollToNewFileAt) {
				// open new output file.
				// This is as simple as closing the old file and creating a new one.
				reinit();
			}
			// If the file size is greater than the configured maximum, then we need to start a new file
			int sizeOfLogToBeWritten = logToBeWritten.length();
			// Counts are in characters, not bytes, and only half the new entry is counted here.
			// With a limit of 1000, a current size of 950 and a 120-character entry, 950 + 60 >
			// 1000, so the handler rolls.
			if (lMaxLogFileSize > 0 && currentFileSize + sizeOfLogToBeWritten/2 > lMaxLogFileSize)
				reinit();
				
			m_out.println(logToBeWritten);
			m_out.flush();	// and save it
			currentFileSize  += sizeOfLogToBeWritten;
		}
	}

}
