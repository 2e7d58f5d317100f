/*
 * Records each connection reported as opened, together with the time and a Throwable that captures
 * the opening call stack, and reports connections still open too long. trackNewDBConnection and
 * trackCloseDBConnection add and remove entries in a synchronized map. A daemon thread started by
 * startTrackingThread scans the map every two minutes and logs each connection older than two
 * minutes along with its stack. Only one instance exists, reached through getInstance.
 */
package com.pelvovex.fw.database;

import com.pelvovex.fw.log.Log;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBConnectionTracker {
    private static final Log log = Log.getLog(DBConnectionTracker.class);

    public class DBConnectionTrackingInfo {
        Throwable createdTimeExceptionForStacktrace;
        Connection dbConnection;
        long createdTimeInMillis;
    }

    private Map<Connection, DBConnectionTrackingInfo> trackingDBConnections = Collections.synchronizedMap(new HashMap<Connection, DBConnectionTrackingInfo>());
    private DBConnectionTrackerThread trackingThread = null;
    private static DBConnectionTracker singleton = new DBConnectionTracker();
    /**
     * 120000 ms. With a scan interval of the same length, a connection left open is first reported
     * when its age is between two and four minutes, and again at every scan after that.
     */
    private static long THRESHOLD_TIME_IN_MILLIS = 2 * 60 * 1000;

    public static DBConnectionTracker getInstance() {
        return singleton;
    }

    private DBConnectionTracker() {
    }

    public void trackNewDBConnection(Connection dbConnection) {
        DBConnectionTrackingInfo conTrackingInfo = new DBConnectionTrackingInfo();
        // Creating the Throwable captures the caller's stack at this moment, so a later report
        // shows where the connection was opened; it is never thrown.
        conTrackingInfo.createdTimeExceptionForStacktrace = new Throwable("stack trace of when connection is created");
        conTrackingInfo.dbConnection = dbConnection;
        conTrackingInfo.createdTimeInMillis = System.currentTimeMillis();
        trackingDBConnections.put(dbConnection, conTrackingInfo);
    }

    public void trackCloseDBConnection(Connection dbConnection) {
        trackingDBConnections.remove(dbConnection);
    }

    private void trackDBConnections() {
        int openForLongTime = 0;
        List<Connection> conns = new ArrayList<Connection>();
        // Iterating a synchronizedMap view needs the map's own lock, so the keys are copied under
        // it and the slower logging runs without holding it.
        synchronized (trackingDBConnections) {
            conns.addAll(trackingDBConnections.keySet());
        }
        for (int i = 0; i < conns.size(); ++i) {
            Connection conn = conns.get(i);
            DBConnectionTrackingInfo trackingInfo = trackingDBConnections.get(conn);
            // The connection may have been closed and removed since the keys were copied.
            if (trackingInfo == null) {
                continue;
            }
            long connectionAge = System.currentTimeMillis() - trackingInfo.createdTimeInMillis;
            if (connectionAge > THRESHOLD_TIME_IN_MILLIS) {
                ++openForLongTime;
                log.error("Created a connection \n[Hash code = " + trackingInfo.dbConnection.hashCode() + "] at the below stack trace." +
                    " It is still not closed after [" + connectionAge + "] milli seconds");
                log.error(trackingInfo.createdTimeExceptionForStacktrace);
            }
        }

        if(openForLongTime>0)
        	System.out.println("Number of connections open = "+openForLongTime);
    }

    /**
     * Only sets the thread's flag and does not interrupt it, so the thread ends after its current
     * sleep, up to two minutes later.
     */
    protected synchronized void stopTrackingThread() {
        if (trackingThread != null)
            trackingThread.stopThread();
        trackingThread = null;
    }

    protected synchronized void startTrackingThread() {
        if (trackingThread == null) {
            trackingThread = new DBConnectionTrackerThread();
            trackingThread.setName("DBConnectionTrackerThread");
            trackingThread.setDaemon(true);
            trackingThread.start();
        }
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    private class DBConnectionTrackerThread extends Thread {
        private volatile boolean stopFlag = false;

        public void run() {
            while (!stopFlag) {
                if (trackingDBConnections.size() != 0) {
                    trackDBConnections();
                }
                try {
                    Thread.sleep(2 * 60 * 1000);
                } catch (InterruptedException ex) {
                }
            }
        }

        public void stopThread() {
            stopFlag = true;
        }
    }

    /**
     * The connection must already be tracked: for an unknown one the lookup gives null and the
     * next line throws NullPointerException.
     */
    public synchronized void resetConnectionTracking(Connection dbConnection) {
        DBConnectionTrackingInfo info = trackingDBConnections.get(dbConnection);
        info.createdTimeInMillis = System.currentTimeMillis();
    }

}
