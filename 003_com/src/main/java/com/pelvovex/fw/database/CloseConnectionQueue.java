/*
 * Closes JDBC connections on a background daemon thread, so callers need not wait on
 * Connection.close(). The constructor starts the thread at once. add() enqueues a connection and
 * wakes the thread, run() takes connections in queue order and closes each one, and stopQueue()
 * asks the thread to finish. The FifoQueue also serves as the monitor for wait and notify between
 * these methods.
 */
package com.pelvovex.fw.database;

import com.pelvovex.fw.log.Logger;
import com.pelvovex.fw.util.FifoQueue;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This class is used for closing DB connections in async manner by use of a queue.
 **/

public class CloseConnectionQueue  extends Thread
{

    private FifoQueue closeConnectionQueue = null;
    private static final int INITIAL_QUEUE_SIZE = 20;
    private boolean stopFlag = false;


    public CloseConnectionQueue()
    {
        closeConnectionQueue = new FifoQueue(INITIAL_QUEUE_SIZE);
        setDaemon(true);
        setName("DB Connection close thread");
        start();
    }

    @Override
	public void run()
    {
        Connection conn;

        // keep the thread alive after an error; only stopQueue() ends it
        while(true)
        {
            try
            {
                while(true)
                {
                    // Queued items are checked before the stop flag, so after stopQueue() the
                    // thread still closes everything already queued and returns only once the
                    // queue is empty.
                    if(closeConnectionQueue.getCount() > 0)
                    {
                        conn = (Connection) closeConnectionQueue.get();
                        closeConnectionIgnoreError(conn);
                    }
                    else if (stopFlag)
                    {
                        return;
                    }
                    else
                    {
                        synchronized(closeConnectionQueue)
                        {
                            // Re-checked under the lock because an add() or stopQueue() that ran
                            // after the checks above has already sent its notify, and waiting
                            // without this test could sleep past it.
                            if(closeConnectionQueue.getCount() == 0 && !stopFlag)
                            {
                                closeConnectionQueue.wait();
                            }
                        }
                    }
                }

            }
            catch(Throwable t)
            {
                Logger.log(200, t, "Error in Close Connection Thread.", 100);
            }
        }
    }

    public void add(Connection conn){
        closeConnectionQueue.add(conn);
        synchronized(closeConnectionQueue)
        {
            closeConnectionQueue.notifyAll();
        }
    }

    /**
     * An SQLException from close() propagates to run(), which logs it and carries on with the next
     * queued connection; null entries are skipped.
     */
    private void closeConnectionIgnoreError(Connection conn) throws SQLException{
        if(conn != null){
            conn.close();
        }
    }

    public void stopQueue(){
        //initiate orderly shutdown
        stopFlag = true;
        synchronized(closeConnectionQueue)
        {
            closeConnectionQueue.notifyAll();
        }
    }
}
