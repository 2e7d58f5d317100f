package com.pelvovex.fw.log.imp;

import com.pelvovex.fw.log.ILogger;

/**
 * ILogger that discards everything. All levels report disabled, start returns a null token, and
 * end reports false.
 */
public class SLF4JLogger implements ILogger {

	public SLF4JLogger() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.ILogger#destroyLog()
	 */
	@Override
	public void destroyLog() {
		// NOOP
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.ILogger#end(java.lang.Object, long, java.lang.String)
	 */
	@Override
	public boolean end(Object token, long catagory, String msg) {
		// NOOP
		return false;
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.ILogger#getToken()
	 */
	@Override
	public Object getToken() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.ILogger#isLogLevelEnabled(int)
	 */
	@Override
	public boolean isLogLevelEnabled(int level) {
		// Kept consistent with isLogged, which also returns false for every severity.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.ILogger#isLogged(java.lang.Object, int, int)
	 */
	@Override
	public boolean isLogged(Object token, int severity, int minDebugLevel) {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.ILogger#log(java.lang.Object, int, long, java.lang.Object, java.lang.Throwable, java.lang.String, int)
	 */
	@Override
	public void log(Object token, int severity, long catagory, Object _this,
			Throwable _e, String msg, int minDebugLevel) {
		//NOOP
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.ILogger#log(int, java.lang.Throwable, long, java.lang.String, boolean)
	 */
	@Override
	public void log(int severity, Throwable _e, long category, String msg,
			boolean outermost) {
		//NOOP
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.ILogger#setToken(java.lang.Object)
	 */
	@Override
	public void setToken(Object token) {
		//NOOP
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.ILogger#start(java.lang.Object, long, java.lang.String, int)
	 */
	@Override
	public Object start(Object token, long catagory, String msg, int debugLevel) {
		// A null token carries no state, which matches end() ignoring all of its arguments.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.pelvovex.fw.log.ILogger#startThread(java.lang.Object, long, java.lang.String, int)
	 */
	@Override
	public Object startThread(Object token, long catagory, String msg,
			int debugLevel) {
		return null;
	}

}
