package com.pelvovex.fw.database;

import com.pelvovex.fw.log.Log;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks how many prepared statements and resultsets created and closed. Keeps
 * a reference to created prepared statements and resultsets and checks whether
 * they are closed. If the prepared statement or resultset is created before and
 * not closed after a certain amount of time, it will write an error stating
 * prepared statement or result set created at this stack trace and it is not
 * closed after this much milli second
 */
public class PreparedStatementTracker {
	private static final Log log = Log.getLog(PreparedStatementTracker.class);

	/**
	 * Keeps information about prepared statements
	 */
	public class PreparedStatementTrackingInfo {
		String queryString;

		Throwable createdTimeExceptionForStacktrace;

		Statement pstmt;

		long createdTimeInMillis;
	}

	/**
	 * Keeps information about ResultSet
	 */
	public class ResultSetTrackingInfo {
		Throwable createdTimeExceptionForStacktrace;

		ResultSet rs;

		long createdTimeInMillis;
	}

	/**
	 * Keyed by the statement object, so lookups use its equals and hashCode. The synchronized map
	 * makes single calls atomic, but iterating it requires holding the map's lock.
	 */
	private Map<Statement, PreparedStatementTrackingInfo> trackingPreparedStatements = Collections.synchronizedMap(new HashMap<Statement, PreparedStatementTrackingInfo>());

	private Map<ResultSet, ResultSetTrackingInfo> trackingResultSets = Collections.synchronizedMap(new HashMap<ResultSet, ResultSetTrackingInfo>());

	// The tracking thread to determine the prepared statements and result sets
	// created at particular stack trace,closed or not
	private PreparedStatementTrackerThread trackingThread = null;

	// The singleton instance
	private static PreparedStatementTracker singleton = new PreparedStatementTracker();

	public static PreparedStatementTracker getInstance() {
		return singleton;
	}

	private PreparedStatementTracker() {

	}

	/**
	 * Tracks whether the prepared statement with this query string is created
	 * and closed or not
	 * 
	 * @param queryString
	 *            The query String
	 * @param pstmt
	 *            The prepared statement
	 */
	public void trackNewPreparedStatement(String queryString, Statement pstmt) {
		PreparedStatementTrackingInfo pstmtTrackingInfo = new PreparedStatementTrackingInfo();
		pstmtTrackingInfo.queryString = queryString;
		// The Throwable is never thrown. It only records the creating caller's stack so that a
		// leak report can show where the statement came from.
		pstmtTrackingInfo.createdTimeExceptionForStacktrace = new Throwable("stack trace of when the prepared statement is created");
		pstmtTrackingInfo.pstmt = pstmt;
		pstmtTrackingInfo.createdTimeInMillis = System.currentTimeMillis();

		// Tracking the same statement again replaces its entry and restarts its age.
		trackingPreparedStatements.put(pstmt, pstmtTrackingInfo);
	}

	/**
	 * Starts tracking a newly created resultset
	 * 
	 * @param rs
	 *            The ResultSet object
	 */
	public void trackNewResultSet(ResultSet rs) {
		ResultSetTrackingInfo rsInfo = new ResultSetTrackingInfo();
		rsInfo.rs = rs;
		rsInfo.createdTimeExceptionForStacktrace = new Throwable("stack trace of when the resultset is created");
		rsInfo.createdTimeInMillis = System.currentTimeMillis();

		trackingResultSets.put(rs, rsInfo);
	}

	/**
	 * Stops tracking the prepared statement as it is closed
	 * 
	 * @param pstmt
	 *            The prepared statement
	 */
	public void trackClosePreparedStatement(Statement pstmt) {
		// Removing a statement that is not tracked has no effect.
		trackingPreparedStatements.remove(pstmt);
	}

	/**
	 * Stops tracking the resultset as it is closed
	 * 
	 * @param rs
	 *            The result
	 */
	public void trackResultSetClose(ResultSet rs) {
		trackingResultSets.remove(rs);
	}

	/**
	 * This method is called when a prepared statement is reset. Keeps track of
	 * the new reset time
	 * 
	 * @param pstmt
	 */
	public synchronized void trackResetPreparedStatement(Statement pstmt) {
		// The statement must first have been passed to trackNewPreparedStatement. Restarting its
		// age keeps a reused statement from being reported as open too long.
		PreparedStatementTrackingInfo info = trackingPreparedStatements.get(pstmt);
		info.createdTimeInMillis = System.currentTimeMillis();
	}

	/**
	 * Checks whether the prepared statement is closed or not. If it is not
	 * closed and 2 minutes have passed since it is created , write an error and
	 * stack trace of when it is created
	 */
	private void trackPreparedStatements() {
		int prepStatementOpenForLongTime = 0;

		List<Statement> pstmts = new ArrayList<Statement>();
		// Keys are copied while holding the map's own lock. Iterating keySet without that lock can
		// throw ConcurrentModificationException while other threads add or remove entries.
		synchronized (trackingPreparedStatements) {
			pstmts.addAll(trackingPreparedStatements.keySet());
		}

		for (int i = 0; i < pstmts.size(); i++) {
			Statement pstmt = pstmts.get(i);

			// The entry may have been removed since the snapshot, hence the null check.
			PreparedStatementTrackingInfo trackingInfo = trackingPreparedStatements.get(pstmt);
			if (trackingInfo != null) {
				long millisSinceCreated = System.currentTimeMillis() - trackingInfo.createdTimeInMillis;

				// The threshold is 120000 ms (1000 * 60 * 2). An entry that stays open is reported
				// again on every pass, so it is logged about every two minutes.
				if (millisSinceCreated > 1000 * 60 * 2) {
					log.error("Created a prepared statement for the query \n" + trackingInfo.queryString + "\n [Hash code = " + pstmt.hashCode() + "] at the below stack trace. It is still not closed after "
							+ millisSinceCreated + " milli seconds");
					log.error(trackingInfo.createdTimeExceptionForStacktrace);
					++prepStatementOpenForLongTime;
				}
			}
		}
		// Counts only entries over the threshold, not every tracked one.
		if (prepStatementOpenForLongTime > 0) {
			System.out.println("Number of prepared statements open = " + prepStatementOpenForLongTime);
		}
	}

	/**
	 * Checks whether the resultset is closed or not. If it is not closed and
	 * 2 minutes have passed since it is created , write an error and stack
	 * trace of when it is created
	 */
	private void trackResultSets() {
		int resultSetsOpenForLongTime = 0;

		List<ResultSet> resultSets = new ArrayList<ResultSet>();
		synchronized (trackingResultSets) {
			resultSets.addAll(trackingResultSets.keySet());
		}

		for (int i = 0; i < resultSets.size(); i++) {
			ResultSet rs = resultSets.get(i);

			ResultSetTrackingInfo trackingInfo = trackingResultSets.get(rs);
			if (trackingInfo != null) {
				long millisSinceCreated = System.currentTimeMillis() - trackingInfo.createdTimeInMillis;

				if (millisSinceCreated > 1000 * 60 * 2) {
					log.error("Created ResultSet at the below stack trace. It is still not closed after " + millisSinceCreated + " milli seconds");
					log.error(trackingInfo.createdTimeExceptionForStacktrace);
					++resultSetsOpenForLongTime;
				}
			}
		}
		if (resultSetsOpenForLongTime > 0) {
			System.out.println("Number of Resultsets open = " + resultSetsOpenForLongTime);
		}

	}

	/**
	 * Stops the thread
	 */
	synchronized protected void stopTrackingThread() {
		if (trackingThread != null) {
			trackingThread.stopThread();
		}

		// Clearing the field lets a later startTrackingThread create a fresh thread.
		trackingThread = null;
	}

	/**
	 * Creates the tracking thread
	 */
	synchronized protected void startTrackingThread() {
		// Calling this while a thread is running does nothing, so at most one tracker thread
		// exists.
		if (trackingThread == null) {
			trackingThread = new PreparedStatementTrackerThread();

			trackingThread.setName("DBStatementAndResultSetTracker");
			// Daemon, so the tracker never keeps the JVM from exiting.
			trackingThread.setDaemon(true);
			trackingThread.start();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Tracking thread sleeps for 2 minutes and checks whether a prepared
	 * statement is created and not closed
	 */
	private class PreparedStatementTrackerThread extends Thread {
		private volatile boolean stopFlag = false;

		@Override
		public void run() {
			// stopFlag is checked only between passes, so after stopThread the loop can run for up
			// to one more two-minute sleep. An interrupt only cuts the sleep short.
			while (!stopFlag) {
				if (trackingPreparedStatements.size() != 0)
					trackPreparedStatements();
				if (trackingResultSets.size() != 0)
					trackResultSets();
				try {
					Thread.sleep(1000 * 60 * 2);
				} catch (InterruptedException ex) {
					// do nothing
				}
			}
		}

		public void stopThread() {
			stopFlag = true;
		}
	}
}
