/*
 * Runs the configured load tests one after another. For each test it reads the settings from
 * Config, prints a summary, and passes them to TestManager inside a TestData. It then joins the
 * returned thread, so the next test starts only after that thread ends or the join is interrupted.
 * A failed test is logged and followed by a four-minute pause, and the loop moves on. Between
 * tests the loop sleeps for the test's configured pause. The locals data, manager, name and error
 * carry one test's outcome to the pause logic and are cleared at the end of each pass.
 */
package com.pelvovex.fw.perftest;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.log.Logger;

import java.text.NumberFormat;

//---------------------------------------------------------------------------
public class TestsManager 
//---------------------------------------------------------------------------
{

  //---------------------------------------------------------------------------
  //CONSTANTS
  //---------------------------------------------------------------------------
  private static final boolean DEBUG=true;
  
  private static final String P_TEST_COUNT = "LoadTest.testcount";
  private static final String P_TEST_INDEX = "LoadTest.index.";
  
  private static final String K_NAME=".name";
  private static final String K_RESULT_FILE_ROOT=".resultFileRoot";
  private static final String K_DURRATION_SEC=".durrationSec";
  private static final String K_MAX_TRANSACTIONS=".maxTransactions";
  private static final String K_RATE_PER_SEC=".ratePerSec";
  private static final String K_BURST_SIZE=".burstSize";
  private static final String K_MAX_THREADS=".maxConcurrentTransactions";
  private static final String K_MAX_WAIT=".maxWaitAtEndSec";
  private static final String K_PAUSE_BETWEEN_TESTS=".pauseBetweenTestsSec";
  private static final String K_EXECUTE_AT_INIT=".executeAtInit";
  private static final String K_MULTI_THREAD_HANDLER=".multiThreadHandler";
  private static final String SK_HANDLERS=".handlers.";

  //---------------------------------------------------------------------------
  //IMPLEMENTATION
  //---------------------------------------------------------------------------

  //---------------------------------------------------------------------------
  public static void main(String[] args)
  //---------------------------------------------------------------------------
  {
    try {
      TestData data=null;
      TestManager manager=null;
      String name=null;
      boolean error=false;
    
      // Tests are numbered from 1 up to this count. A count of 0 runs nothing and goes straight to
      // the final message.
      int test_count=Config.getInt(P_TEST_COUNT);
      for(int test_index=1; test_index<=test_count; test_index++) {
        try {
          // Each index names a key, so the index entries set the run order, and all of a test's
          // settings sit under LoadTest.test.<key>.
          String key=Config.getString(P_TEST_INDEX+test_index);
          String rootKey="LoadTest.test."+key;
          
          name=Config.getString(rootKey+K_NAME);
          String resultFileRoot=Config.getString(rootKey+K_RESULT_FILE_ROOT);
          
          int durration=Config.getInt(rootKey+K_DURRATION_SEC);
          // Optional settings fall back to defaults: 0 for max transactions and max concurrent
          // transactions, 30 s wait at end, 10 s pause, and true for both flags. A limit of 0 is
          // left out of the printed summary.
          int maxTransactions=Config.getInt(rootKey+K_MAX_TRANSACTIONS,0);
          float rate=Config.getFloat(rootKey+K_RATE_PER_SEC);
          int burst=Config.getInt(rootKey+K_BURST_SIZE);
          int maxThreads=Config.getInt(rootKey+K_MAX_THREADS,0);
          int maxWait=Config.getInt(rootKey+K_MAX_WAIT,30);
          int pauseBetweenTestsSec=Config.getInt(rootKey+K_PAUSE_BETWEEN_TESTS,10);
          boolean executeAtInit=Config.getBoolean(rootKey+K_EXECUTE_AT_INIT,true);
          boolean multiThreadHandler=Config.getBoolean(rootKey+K_MULTI_THREAD_HANDLER,true);
          
          // Each sub-property under .handlers. holds one handler name. The names keep the order
          // that getSubPropertyValueNames returns.
          String[] handlerKeys=Config.getSubPropertyValueNames(rootKey+SK_HANDLERS);
          String[] handlers=new String[handlerKeys.length];
          for(int i=0; i<handlers.length; i++) {
            handlers[i]=Config.getString(rootKey+SK_HANDLERS+handlerKeys[i]);
          }
          
          // The rate prints with at most two decimals in the default locale, so a rate of 1/3
          // prints as 0.33.
          NumberFormat nf=NumberFormat.getInstance();
          nf.setMaximumFractionDigits(2);
          
          System.out.println("Test: "+name);
          String msg="" + nf.format(rate) + " request/second for " + durration + " seconds in bursts of " + burst; 
          if (maxThreads>0)
            msg += ", Max Threads: " + maxThreads;
          if (maxTransactions>0)
            msg += ", Max Transactions: " + maxTransactions;
          System.out.println(msg);
          
          data=new TestData();
          data.setKey(key);
          data.setName(name);
          data.setResultFileRoot(resultFileRoot);
          data.setDurrationSec(durration);
          data.setMaxTransactions(maxTransactions);
          data.setRatePerSec(rate);
          data.setBurstSize(burst);
          data.setHandlerNames(handlers);
          data.setMaxConcurrentTransactions(maxThreads);
          data.setMaxWaitAtEnd(maxWait);
          data.setPauseBetweenTestsSec(pauseBetweenTestsSec);
          data.setExecuteAtInit(executeAtInit);
          data.setMultiThreadHandler(multiThreadHandler);
          
          // join blocks until the test thread ends. An interrupt is swallowed, and the loop
          // carries on as if the test had completed.
          manager=TestManager.runTest(data,true);
          try {
            manager.join();
          }catch (InterruptedException ie) {}
          System.out.println("Compleated test "+name);
        }catch(Exception e) {
          error=true;
          Logger.error(e);
        }

        // manager is non-null only if runTest returned. So an exception thrown in this pass and an
        // error reported by the finished test both lead to the pause.
        if (error || (manager!=null && manager.isErrorRunningTest())) {
          // Minutes; the sleep below turns 4 into 4*60*1000 = 240000 ms.
          long pause=4;
          System.out.println("Error running test "+name+". Pausing for "+pause+" minutes before continuing tests");
          try {
            Thread.sleep(pause*60*1000);
          }catch (InterruptedException ie){}
        }
        
        // There is no pause after the last test.
        if (test_index<test_count) {
          int pause=60;
          // data is still null if an exception came before the TestData was built, and then 60 s
          // is used. Once data exists, its configured pause (default 10 s) applies even when the
          // test failed.
          if (data!=null) pause=data.getPauseBetweenTestsSec();
          System.out.println("Pausing between tests for "+pause+" seconds\n\n");
          try {
            Thread.sleep(pause*1000);
          }catch (InterruptedException ie) {}
        }
        
        // Cleared so the next pass does not see this test's manager or error flag.
        data=null;
        name=null;
        manager=null;
        error=false;
      }
    }catch (Exception e){
      // Catches exceptions thrown outside the per-test try, such as a failure reading the test
      // count. The completion message prints either way.
      Logger.error(e,"Error while running performance tests");
    }
    System.out.println("\nAll Tests Compleated");
  }
  
}
