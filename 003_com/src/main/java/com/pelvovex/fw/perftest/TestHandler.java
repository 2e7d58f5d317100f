package com.pelvovex.fw.perftest;

/**
 * This interface defines how a class can act as a testHandler. The testHandler is what "does
 * the work" during the load test. TestHandlers are called by TestThreads in TestManager. The
 * TestManager will create an instance of the TestHandler using the class name found in the
 * configuration under the handler's property.
 * <p>If the test uses a multithreaded handler, the same TestHandler will be used by different 
 * TestThreads; otherwise, each handler will be assigned to a single TestThread at a time
 */
public interface TestHandler
{
    /**
     * Each handler gets init(testKey) once when created, then one untimed execute() if
     * executeAtInit is set, then one execute() per request. A positive return from execute() is
     * counted as an error even without an exception.
     */
    public static final String P_TEST_INFO  = "LoadTest.test.";
    
    /**
     * perform all work here that should not be part of the test experiment. All files, objects, connections,
     * etc that this class requires should be opened here and saved to class data to be used in execute()
     * @param testKey used if the init method needs to determine settings that are based on the test being run
     */
    public void init(String testKey) throws Exception;
    
    /**
     * This method identifies the test being run and is called to create the description output at the start
     * of the test
     */
    public String getDescription();
    
    /**
     * This method is called for each request of the TestThread. An exception thrown here will result in the data
     * being saved to the TestResults with the measured response time and the received exception. 
     * @return can be used to supply an error id
     */
    public long execute() throws Exception;
}
