/*
 * Starts or stops, as one unit, the background threads of the connection tracker and the prepared
 * statement tracker, both reached through their singletons.
 */
package com.pelvovex.fw.database;

public class DBConnectionTrackerLifecycle {

    public void shutdown() {
        DBConnectionTracker tracker = DBConnectionTracker.getInstance();
        tracker.stopTrackingThread();

        PreparedStatementTracker pTracker = PreparedStatementTracker.getInstance();
        pTracker.stopTrackingThread();
    }

    public void startup() {
        DBConnectionTracker tracker = DBConnectionTracker.getInstance();
        tracker.startTrackingThread();

        PreparedStatementTracker pTracker = PreparedStatementTracker.getInstance();
        pTracker.startTrackingThread();
    }

}
