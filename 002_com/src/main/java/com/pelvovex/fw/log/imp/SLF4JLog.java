package com.pelvovex.fw.log.imp;

import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.log.LogLevel;

import org.slf4j.Logger;

/**
 * Log backed by an SLF4J Logger. Trace blocks do nothing here.
 */
public class SLF4JLog extends Log {
	
	private Logger logger;

	public SLF4JLog(Logger logger) {
		this.logger = logger;
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.Log#isDebugEnabled()
	 */
	@Override
	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.Log#isErrorEnabled()
	 */
	@Override
	public boolean isErrorEnabled() {
		return logger.isErrorEnabled();
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.Log#isFatalEnabled()
	 */
	@Override
	public boolean isFatalEnabled() {
		// SLF4J has no fatal level, so fatal is reported as disabled. Fatal messages are still
		// written at error.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.Log#isInfoEnabled()
	 */
	@Override
	public boolean isInfoEnabled() {
		return logger.isInfoEnabled();
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.Log#isTraceEnabled()
	 */
	@Override
	public boolean isTraceEnabled() {
		return logger.isTraceEnabled();
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.Log#isWarnEnabled()
	 */
	@Override
	public boolean isWarnEnabled() {
		return logger.isWarnEnabled();
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.Log#logText(java.lang.String, com.pelvovex.fw.log.LogLevel)
	 */
	@Override
	public void logText(String text, LogLevel level) {
		if (level == LogLevel.DEBUG) {
			logger.debug(text);
		} else if (level == LogLevel.ERROR) {
			logger.error(text);
		} else if (level == LogLevel.INFO) {
			logger.info(text);
		} else if (level == LogLevel.TRACE) {
			logger.trace(text);
		} else if (level == LogLevel.WARNING) {
			logger.warn(text);
		} else {
			logger.error(text);
		}
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.Log#logThrowable(java.lang.Throwable, com.pelvovex.fw.log.LogLevel)
	 */
	@Override
	public void logThrowable(Throwable t, LogLevel level) {
		// Every level writes something here. FATAL, and any level not listed, including null, fall
		// back to error.
		if (level == LogLevel.FATAL) {
			logger.error(t.getLocalizedMessage(), t);
		} else if (level == LogLevel.ERROR) {
			logger.error(t.getLocalizedMessage(), t);
		} else if (level == LogLevel.WARNING) {
			logger.warn(t.getLocalizedMessage(), t);
		} else if (level == LogLevel.INFO) {
			logger.info(t.getLocalizedMessage(), t);
		} else if (level == LogLevel.DEBUG) {
			logger.debug(t.getLocalizedMessage(), t);
		} else if(level == LogLevel.TRACE) {
			logger.trace(t.getLocalizedMessage(), t);
		} else {
			logger.error(t.getLocalizedMessage(), t);
		}
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.Log#startTraceBlock(java.lang.String)
	 */
	@Override
	public void startTraceBlock(String blockName) {
		//NOOP

	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.Log#startDetachedTraceBlock(java.lang.String)
	 */
	@Override
	public void startDetachedTraceBlock(String blockName) {
		//NOOP
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.Log#endTraceBlock()
	 */
	@Override
	public void endTraceBlock() {
		//NOOP
	}

}
