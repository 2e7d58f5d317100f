/*
 * Collects the outcome of each request in a queue and in running totals, then writes them to a CSV
 * file from its own low-priority thread, which the constructor starts. Callers add results through
 * saveResult. The collector thread drains the queue every 500 ms, writing one row per result. A
 * call to shutdown passes in the final counts and sets the stop flag; the thread then drains what
 * remains, appends a summary block and closes the file. The TestData start time must be set before
 * construction because the filename is built from it.
 */
package com.pelvovex.fw.perftest;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;
import com.pelvovex.fw.util.DateUtil;
import com.pelvovex.fw.util.FileUtil;
import com.pelvovex.fw.util.StringUtil;

import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * This class saves data about how each action responded 
 */
public class TestResults extends Thread
{
    //class constants
    private static final String INNER_DELIMITER = "<br>";
    /**
     * Milliseconds the collector sleeps between queue drains.
     */
    private static long SLEEP_TIME = 500;
    /**
     * The timestamp goes down to the second, so runs started in different seconds write to
     * different files.
     */
    private static String FILENAME_FORMAT_PATTERN = "yyMMdd_HHmmss";


    //class data
    private TestData        data;    
    /**
     * Queue filled by saveResult and emptied only by the collector thread, oldest first.
     */
    private Vector          results;
    private int             totalResponses;
    private long            totalTime;
    /**
     * A result counts as error-free only when it has no throwable and an errorId of zero or less.
     */
    private int             totalNoErrorResponses;
    private long            totalNoErrorTime;
    private int             totalErrors;
    /**
     * The minimum and maximum are updated as rows are written, not in saveResult, so they cover
     * only results already drained.
     */
    private long            minResponse;
    private long            maxResponse;
    private boolean         stopFlag         = false;
    /**
     * The fields from here through handlerNotes stay at their defaults until shutdown sets them;
     * getStats divides by requests.
     */
    private int             requests;
    private long            duration;
    private int             totalThreads;
    private int             outstandingRequests;
    private String          handlerNotes;
    private String          filename;
    /**
     * Opened in append mode, so a file that already has this name gains a second header and more
     * rows.
     */
    FileOutputStream        fos;

    public TestResults(TestData data) throws Exception
    {
        this.data                = data;
        this.results             = new Vector();
        this.totalResponses      = 0;
        this.totalNoErrorResponses = 0;
        this.totalTime           = 0;
        this.totalNoErrorTime    = 0;
        this.totalErrors         = 0;
        this.handlerNotes        = "";
        // Starting value kept when no row is ever written, so the first written duration always
        // replaces it.
        this.minResponse         = 999999999999999999L;
        this.maxResponse         = 0;

        // set the priority of this collector to be lower than all TestThread
        setPriority(MIN_PRIORITY);
        setName("TestResultsCollector");

        //create output
        SimpleDateFormat formatter = new SimpleDateFormat(FILENAME_FORMAT_PATTERN);
        // The start time is appended directly to the root; a root of "out/run_" yields "out/run_"
        // plus the timestamp plus ".csv".
        filename = data.getResultFileRoot() + formatter.format(data.getDtsStart());
        filename += ".csv";

        //create file
        FileUtil.createDirForFile(filename);

        //create the output stream
        fos = new FileOutputStream(filename, true);

        //add a header row
        fos.write("Handler Name, StartTime, Duration, ErrorId, Error Description\n".getBytes());

        // start saving the results out
        start();
    }

    /**
     * 
     * @param handlerName the name of the handler being used
     * @param start starting time in MS (for System.currentTimeMillis() )
     * @param durration how long it took to respond
     * @param error any thrown exception
     * @param errorId for errors that have an id, add the id here
     */
    public synchronized void saveResult(String handlerName, long start, long durration,Throwable error, long errorId)
    {
        // Result may replace a zero errorId with a GException id or with 1, but the totals below
        // use the errorId that was passed in.
        Result result = new Result(handlerName,start,durration,error,errorId);
 
        results.add(result);
        totalTime += durration;
        totalResponses++;
        
        // For example, a null error with errorId 7 counts as an error, and a null error with
        // errorId 0 counts as a success.
        if ((null == error) && (errorId<=0))
        {
            totalNoErrorResponses++;
            totalNoErrorTime += durration;
        }
        else 
        {
            totalErrors++; 
        }
    }

    /**
     * Writes one CSV row: handler, start time as Date.toString, duration, error id, then the
     * exception class and message for failures.
     */
    private  void reportUsage(Result result)
    {
        try
        {
            minResponse = Math.min(minResponse,result.getDuration());
            maxResponse = Math.max(maxResponse,result.getDuration());
            fos.write((result.getHandlerName() + ",").getBytes());
            fos.write((new Date(result.getStartTime()).toString() + ",").getBytes());
            fos.write((result.getDuration() + ",").getBytes());
            fos.write((Long.toString(result.getErrorId()) + ",").getBytes());
            if (null != result.getError()) 
            {
                //save message
                Throwable error = result.getError();
                String info = error.getClass().getName();
                String msg = GException.getInfoFromThrowable(error);
                if (null != msg)
                {
                    // CRLF is replaced before a lone LF; in the other order each CRLF would leave
                    // a stray CR before the delimiter.
                    msg = StringUtil.replace(msg, "\r\n",INNER_DELIMITER);
                    msg = StringUtil.replace(msg, "\n",INNER_DELIMITER);
                    info += ": " + msg;
                }
                fos.write(info.getBytes());
            }
            fos.write("\n".getBytes());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Appends the summary after all rows; it relies on the values that shutdown stored.
     */
    private  void reportFinal()
    {
        try{
            fos.write(("\n\nTest: " + data.getName()).getBytes());
            fos.write(handlerNotes.getBytes());
            if (data.getMaxTransactions() > 0) 
                fos.write(("\nMax Transactions: " + data.getMaxTransactions()).getBytes());
            else
                fos.write(("\nMax Transactions: no limit").getBytes());

            fos.write(("\nTransactions: "     + requests               ).getBytes());
            fos.write(("\nBurst Size: "       + data.getBurstSize()    ).getBytes());
            
            if (data.getMaxConcurrentTransactions() > 0)
                fos.write(("\nMax Threads: "      + data.getMaxConcurrentTransactions()).getBytes());
            else
                fos.write(("\nMax Threads: no limit").getBytes());
            
            fos.write(("\nDuration(ms): "     + duration               ).getBytes());
            // For example, 1200 requests over 60000 ms gives 20.0.
            fos.write(("\nRate (req/sec): "   + (1000.0D * requests)/(double) duration ).getBytes());
            fos.write(("\nMax wait at end (sec): "   + data.getMaxWaitAtEnd()         ).getBytes());
            fos.write(("\n" + getStats()).getBytes());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void run()
    {
        while (! stopFlag)
        {
            while (results.size()>0)
            {
                Result result = (Result) results.get(0);
                results.remove(0);
                reportUsage(result);
            }

            try
            {
                Thread.sleep(SLEEP_TIME);
            }
            catch (InterruptedException ex)
            {
            }
        }

        // Writes results that were saved after the last drain but before the stop flag was seen.
        while (results.size()>0)
        {
            reportUsage((Result) results.remove(0));
        }

        reportFinal();
        cleanup();
    }

    private void cleanup()
    {
        //cleanup
        try
        {
            fos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean isStopFlag()
    {
        return stopFlag;
    }

    /**
     * Returns without waiting; the collector thread finishes writing and closes the file on its
     * own afterward.
     */
    public void shutdown(int requests, long duration, int totalThreads, int outstanding, String handlerNotes)
    {
        this.requests = requests;
        this.duration = duration;
        this.totalThreads = totalThreads;
        this.outstandingRequests = outstanding;
        this.handlerNotes = handlerNotes;

        stopFlag = true;
    }
    
    // public methods
    
    public String getStats()
    {
        StringBuffer sb = new StringBuffer();
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        
        // With no responses this is 0/0, which is NaN in double arithmetic.
        double time = (double) totalTime / (double) totalResponses;
        sb.append("Ave Response Time (ms): " + nf.format(time));
        // The error-free average is added only when there are both successes and errors; otherwise
        // it would equal the overall average or be undefined.
        if( (totalNoErrorResponses > 0) && (totalErrors > 0))
        {
            time = (double) totalNoErrorTime / (double) totalNoErrorResponses;
            sb.append("\nAve Response Time Excluding Error (ms): " + nf.format(time));
        }

        sb.append("\nMin Response Time (ms): " + minResponse);
        sb.append("\nMax Response Time (ms): " + maxResponse);
        sb.append("\nTotal Responses: "         + totalResponses);
        sb.append("\nOutstanding Requests: "    + outstandingRequests);
        sb.append("\nTotal Errors: "            + totalErrors);
        
        // Percentages use the request count from shutdown, not the responses; 100 requests with 95
        // responses, 3 errors and 5 outstanding give 92%, 3% and 5%.
        double percent = (100.0D * ((double) (totalResponses - totalErrors))) / (double) requests;
        sb.append("\nPercent Success: " + nf.format(percent) + "% ("+ (totalResponses - totalErrors) + "/" + requests + ")");
        
        percent = 100.0D * ((double) totalErrors)/(double) requests;
        sb.append("\nPercent Errors: " + nf.format(percent) + "% (" + totalErrors + "/" + requests + ")");

        percent = 100.0D * ((double) outstandingRequests)/(double) requests;
        sb.append("\nPercent Outstanding: " + nf.format(percent) + "% (" + outstandingRequests + "/" + requests + ")");

        //add the start and end time of the test
        try 
        {
            sb.append("\nTest Start = " + DateUtil.convertDateToString(data.getDtsStart(), "yyyy-MM-dd HH:mm:ss:SSS z"));
            sb.append("\nTest End   = " + DateUtil.convertDateToString(data.getDtsEnd(),   "yyyy-MM-dd HH:mm:ss:SSS z"));
        }
        catch (GException e)
        {
            Logger.log(200,e,"Error getting stats for performance test");
        }
        
        return sb.toString();
    }

    public String getFilename()
    {
        return filename;
    }
    
}
