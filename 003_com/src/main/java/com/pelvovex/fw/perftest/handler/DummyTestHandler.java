/*
 * Implements a TestHandler whose execute does no work except sleep for a configured number of
 * milliseconds and then return 0. init must run first. It reads the pause from the same
 * LoadTest.test.<key> root that TestsManager uses for the test's other settings, and
 * getDescription reports that value.
 */
package com.pelvovex.fw.perftest.handler;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.perftest.TestHandler;

//---------------------------------------------------------------------------
public class DummyTestHandler implements TestHandler 
//---------------------------------------------------------------------------
{

  //---------------------------------------------------------------------------
  //CONSTANTS
  //---------------------------------------------------------------------------
  private static final String P_PAUSE = ".pause";
  /**
   * In milliseconds, as passed to Thread.sleep. Used when the test has no .pause setting.
   */
  private static final long DEFAULT_PAUSE=500;
  
  //---------------------------------------------------------------------------
  //GLOBALS
  //---------------------------------------------------------------------------
  private long pause;

  //---------------------------------------------------------------------------
  //CONSTRUCTORS
  //---------------------------------------------------------------------------
  public DummyTestHandler() throws Exception
  //---------------------------------------------------------------------------
  {
    
  }

  //---------------------------------------------------------------------------
  //IMPLEMENTATION
  //---------------------------------------------------------------------------
  
  /*
   * @see com.pelvovex.fw.perftest.TestHandler#init(java.lang.String)
   */
  //---------------------------------------------------------------------------
  @Override
  public void init(String key) throws Exception
  //---------------------------------------------------------------------------
  {
    // A missing .pause gives 500 ms. An explicit 0 turns off sleeping in execute.
    pause=Config.getLong("LoadTest.test."+key+P_PAUSE,DEFAULT_PAUSE);
  }

  /*
   * @see com.pelvovex.fw.perftest.TestHandler#getDescription()
   */
  //---------------------------------------------------------------------------
  @Override
  public String getDescription()
  //---------------------------------------------------------------------------
  {
    // Before init runs, pause is still 0 and the text reports 0 ms.
    return "Do nothing handler - sleeps for "+pause+" ms";
  }

  /*
   * @see com.pelvovex.fw.perftest.TestHandler#execute()
   */
  //---------------------------------------------------------------------------
  @Override
  public long execute() throws Exception
  //---------------------------------------------------------------------------
  {
    // A pause of 0 skips the sleep. A negative value would make Thread.sleep throw
    // IllegalArgumentException, which is not caught here and reaches the caller.
    if (pause!=0) {
      try{
        // An interrupt ends the sleep early and is ignored.
        Thread.sleep(pause);
      }catch (InterruptedException e) {}
    }
    return 0;
  }

}
