package com.pelvovex.fw.dems.database;

/**
 * Interface to record alerts
 *
 */
public interface AlertRecorder {
    /**
     * Records an alert
     */
    void recordAlert(int alertCode, String message);
}
