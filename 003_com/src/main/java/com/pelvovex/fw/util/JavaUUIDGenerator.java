/*
 * Produces time-based UUID strings through one shared generator instance, and main exercises that
 * path: it checks 100 ids for repeats, times a million single-threaded calls, then counts how many
 * ids five threads produce in ten seconds. The cache methods do nothing, so callers may call them
 * in any order or not at all.
 */
package com.pelvovex.fw.util;

import java.util.Vector;

public class JavaUUIDGenerator {

    private static final com.pelvovex.fw.util.uuid.providor2.UUIDGenerator generator =
    		com.pelvovex.fw.util.uuid.providor2.UUIDGenerator.getInstance(); 
    
    public static String uuidgen() { 
        return generator.generateTimeBasedUUID().toString(); 
    };   

    public static void fillCache() {};   
    
    public static void setCachesize(int cacheSize) {};   

public static void main(String[] args)
{

    try
    {
        String uuid = null;
        int uuidCount = 100;

        /*  For testing uniqueness */
        Vector uuids = new Vector();
        System.out.println("Validity check");
        for (int i = 1; i <= uuidCount; i++)
        {
            uuid = uuidgen();
            // indexOf scans the whole vector, so each check costs time linear in the ids gathered
            // so far; a repeat is only reported, and the id is still added.
            if (uuids.indexOf(uuid) >= 0)
            {
                System.out.println("******** UUID is already found in the list *********");
            }
            uuids.add(uuid);
            System.out.println(uuid);
        } // end for  

        /*  For testing speed */
        int perfCount = 1000000;
        long totalTime = 0;
        long start = System.currentTimeMillis();
        for (int i = 1; i <= perfCount; i++)
        {
            uuidgen();
        } // end for

        long end = System.currentTimeMillis();
        totalTime = end - start;

        System.out.println("Single-threaded");
        System.out.println("Number of id's = " + perfCount + " Total time = " + totalTime);

        // Float division keeps the fraction: 2000 ms over 1,000,000 ids prints 0.002 milliseconds.
        System.out.println("Average response time = " + (((float) totalTime) / (float) perfCount) + " milliseconds");

        System.out.println("Multi-threaded");
        final int numThreads = 5;
        TestThread[] threads = new TestThread[numThreads];
        for (int j =0; j<numThreads; j++)
        {
            // TestThread is an inner class, so each one needs an enclosing JavaUUIDGenerator; a
            // fresh instance supplies it.
            threads[j] = new JavaUUIDGenerator().createTestThread(); 
        }
        for (int x=0; x<numThreads; x++)
        {
            threads[x].start();
        }

        long duration = 10000;
        Thread.sleep(duration);

        for (int x=0; x<numThreads; x++)
        {
            threads[x].stop();
        }

        long totalUUIDs = 0;
        for (int x=0; x<numThreads; x++)
        {
            totalUUIDs += threads[x].getUUIDs();
        }

        // Divides the fixed 10000 ms window by the combined count: 5,000,000 ids give 0.002 ms,
        // and a count of zero yields Infinity.
        System.out.println((totalUUIDs) + 
                " uuids generated. Avg time = " + ((float) duration / (float) totalUUIDs));
    }
    catch (Throwable ex)
    {
        ex.printStackTrace();
    }    
}

public TestThread createTestThread()
{
    return new TestThread();
}

public class TestThread extends Thread
{
    private long uuids = 0;
    public void run()
    {
        // Runs until stopped from outside, counting each generated id.
        while (true)
        {
            uuidgen();
            uuids++;
        }
    }
    public long getUUIDs()
    {
        return uuids;
    }
}
 

} // end class
