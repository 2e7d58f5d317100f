/*
 * Runs a daemon loop that sleeps until the soonest job held by a Scheduler is due, then starts
 * each due job that is not already running on its own daemon worker thread. Whether a job is due
 * depends on its active flag, start and stop times, repeat limit, interval and last execution
 * time. Each launch records a status entry, raises the repeat count and writes the job back if it
 * is still registered. Workers notify this thread when their task returns, and so does stopThread,
 * which cuts the wait short so it is recomputed.
 */
package com.pelvovex.fw.sched;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.util.JavaUUIDGenerator;
import com.pelvovex.fw.date.TimestampUtil;

import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is the class for SchedulerThread that runs in the background and
 * periodically executes jobs.
 *
 */
public class SchedulerThread extends Thread {

  private static Log log = Log.getLog( SchedulerThread.class );

  /**
   * Replaced only by the (name, scheduler) constructor; each pass reads its jobs, and each launch
   * writes status and job state back to it.
   */
  private Scheduler scheduler = new Scheduler();
  /**
   * Set by stopThread from another thread or by executeJobs; checked before waiting, after waking
   * and at each turn of the loop.
   */
  private boolean done = false;
  /**
   * When true, the loop ends after the first pass that starts at least one job; jobs already
   * started keep running in their own threads.
   */
  boolean shutdownAfterJobCompletion = false;


  public SchedulerThread() {
    super();
    setName( "Scheduler" );
    setDaemon( true );
  }

  public SchedulerThread( Runnable target ) {
    super( target );
    setName( "Scheduler" );
    setDaemon( true );
  }

  public SchedulerThread( ThreadGroup group, Runnable target ) {
    super( group, target );
    setName( "Scheduler" );
    setDaemon( true );
  }

  public SchedulerThread( String name, Scheduler scheduler ) {
    super( name );
    setDaemon( true );
    this.scheduler = scheduler;
  }

  public SchedulerThread( ThreadGroup group, String name ) {
    super( group, name );
    setDaemon( true );
  }

  public SchedulerThread( Runnable target, String name ) {
    super( target, name );
    setDaemon( true );
  }

  public SchedulerThread( ThreadGroup group, Runnable target, String name ) {
    super( group, target, name );
    setDaemon( true );
  }


  /**
   * This is called to stop the thread.
   */
  public void stopThread() {
    // done is set before notifying so that, once the loop wakes, its checks see the flag and it
    // exits without starting jobs.
    done = true;
    synchronized( this ) {
      notify();
    }
  }


  /**
   * The method that executes continuously. It waits until the earliest job is due
   * (at most one hour, or until notified), then goes through the jobs and starts
   * each one that is due. Each started job runs in a separate thread.
   */
  @Override
public void run() {
    long millisToBeWaited = 0L;

    while( ! done ) {
      try {
        try {
          // Computed under the monitor so a notify sent before the wait begins is not missed. The
          // jobs are fetched before, so the scheduler's lock is never taken while holding it.
          Hashtable scheduledJobs = scheduler.getJobs();
          synchronized( this ) {
            millisToBeWaited = getMillisUntilNextJobIsDue( scheduledJobs );
            // A zero wait means a job is due now, so waiting is skipped; wait(0) would instead
            // block until notified.
            if( millisToBeWaited > 0L && ! done ) {
              wait( millisToBeWaited );
            }
          }
        }
        catch( InterruptedException ex ) {
          // can be suppressed
        }

        if( ! done ) {
          executeJobs();
        }
        else {
          break ;
        }
      } //--- try block
      catch( Throwable ex ) {
        log.error( ex );
      }
    } //--- while( ! done )
  }


  private void executeJobs() throws SchedulerException, GException {
    Hashtable scheduledJobs = scheduler.getJobs();
    if( scheduledJobs == null || scheduledJobs.size() == 0 ) {
      return ;
    }

    if( log.isTraceEnabled() ) {
      log.startTraceBlock( "SchelerThread:executeJobs" );
    }

    try {
      Enumeration jobids = scheduledJobs.keys();
      String jobid = null;
      SchedulerJob jobInfo = null;
      int numOfJobsExecuted = 0;

      while( jobids.hasMoreElements() ) {
        jobid = (String) jobids.nextElement();
        if( log.isTraceEnabled() ) {
          log.trace( "Processing Job with jobid: " + jobid );
        }
        jobInfo = (SchedulerJob) scheduledJobs.get( jobid );
        if( jobInfo != null ) {
          if( isJobDueForExecute( jobInfo ) ) {
            // A job whose earlier worker has not yet cleared its running flag is skipped, so this
            // thread does not start a second worker for it.
            if( ! jobInfo.isRunning() ) {
              performScheduledTask( jobInfo );
              ++ numOfJobsExecuted;
            }
            else {
              if( log.isTraceEnabled() ) {
                log.trace( "Job [" + jobid + "] is currently running and hence not being scheduled now." );
              }
            }
          }
          else {
            if( log.isTraceEnabled() ) {
              log.trace( "Job [" + jobid + "] is not due to execute at this time." );
            }
          }
        }
      }

      if( log.isTraceEnabled() ) {
        log.trace( "[" + numOfJobsExecuted + "] of [" + scheduledJobs.size() + "] jobs executed." );
      }

      if( numOfJobsExecuted > 0 && shutdownAfterJobCompletion ) {
        done = true ;
      }
    }
    catch( GException e ) {
      log.error( e );
    }
    finally {
      if( log.isTraceEnabled() ) {
        log.endTraceBlock();
      }
    }
  }


  public void setShutdownAfterJobCompletion( boolean shutdownAfterJobCompletion ) {
    this.shutdownAfterJobCompletion = shutdownAfterJobCompletion;
  }


  private long getMillisUntilNextJobIsDue( Hashtable scheduledJobs ) throws GException {
    // One hour is the longest wait, used when there are no jobs or none falls due within that
    // hour.
    long millisBeforeEarliestJob = 3600000L ;

    if( scheduledJobs == null || scheduledJobs.size() == 0 ) {
      return millisBeforeEarliestJob ;
    }

    Enumeration jobids = scheduledJobs.keys();
    String jobid = null;
    SchedulerJob jobInfo = null;
    long tmpJobDueAt = -1L ;

    while( jobids.hasMoreElements() ) {
      jobid = (String) jobids.nextElement();
      jobInfo = (SchedulerJob) scheduledJobs.get( jobid );
      // Running jobs are left out; their worker's notify after finishing triggers a fresh
      // computation.
      if( jobInfo.isRunning() ) {
        continue ;
      }

      tmpJobDueAt = getMillisUntilJobIsDue( jobInfo );
      // -1 marks a job that will never be due again, and it is ignored. Example: jobs due in 40000
      // and 15000 ms give 15000.
      if( tmpJobDueAt >= 0L && tmpJobDueAt < millisBeforeEarliestJob ) {
        millisBeforeEarliestJob = tmpJobDueAt ;
      }

      if( millisBeforeEarliestJob == 0L ) {
        break ;
      }
    }

    return millisBeforeEarliestJob ;
  }


  /**
   * Returns -1 when the job is inactive, used up or past its stop time, 0 when it is due now,
   * otherwise the milliseconds left. Unlike isJobDueForExecute, it only reads the job.
   */
  private long getMillisUntilJobIsDue( SchedulerJob jobInfo ) throws GException {
    if( jobInfo.getActive() != 1 ) {
      return -1L ;
    }
    // A repeat limit of 0 or less means no limit; with a limit of 3 and 3 runs done, the job is
    // finished.
    if( jobInfo.getTimesToBeRepeated() > 0 &&
        jobInfo.getTimesRepeated() >= jobInfo.getTimesToBeRepeated() ) {
      return -1L ;
    }

    long millisUntilJobIsDue = -1L ;
    if( jobInfo.getJobStopTime() != null &&
        TimestampUtil.differenceInMillis( jobInfo.getJobStopTime(),
          TimestampUtil.getCurrentTime() ) < 0L ) {
      return -1L ;
    }

    if( jobInfo.getJobStartTime() != null ) {
      millisUntilJobIsDue = TimestampUtil.differenceInMillis( jobInfo.getJobStartTime(),
        TimestampUtil.getCurrentTime() );
      // A start time still ahead decides the wait; once it has passed, the interval from the last
      // run takes over.
      if( millisUntilJobIsDue >= 0 ) {
        return millisUntilJobIsDue ;
      }
    }

    if( jobInfo.getLastExecutionTime() == null ) {
      return 0L ;
    }

    // Example: a last run 100 s ago with a 60 s interval gives a due time 40 s in the past, which
    // is clamped to 0 below.
    Timestamp nextJobDueAt = TimestampUtil.addSecondsToTimestamp( jobInfo.getLastExecutionTime(),
      (int) jobInfo.getIntervalTimeInSec() );
    if( jobInfo.getJobStopTime() != null &&
        nextJobDueAt.after( jobInfo.getJobStopTime() ) ) {
      return -1L ;
    }
    millisUntilJobIsDue = TimestampUtil.differenceInMillis( nextJobDueAt, TimestampUtil.getCurrentTime() );
    if( millisUntilJobIsDue < 0 ) {
      return 0L ;
    }
    return millisUntilJobIsDue ;
  }


  /**
   * Unlike getMillisUntilJobIsDue, this sets active to 0 when the stop time has passed or the
   * repeat limit is reached, so later passes reject the job at the first check.
   */
  private boolean isJobDueForExecute( SchedulerJob jobInfo ) throws GException {
    if( jobInfo == null || jobInfo.getActive() != 1 ) {
      return false ;
    }

    Timestamp currentTime = TimestampUtil.getCurrentTime();

    if( jobInfo.getJobStartTime() != null &&
        currentTime.before( jobInfo.getJobStartTime() ) ) {
      return false ;
    }

    if( jobInfo.getJobStopTime() != null &&
        jobInfo.getJobStopTime().before( currentTime ) ) {
      jobInfo.setActive( 0 );
      return false ;
    }

    if( jobInfo.getTimesToBeRepeated() > 0 &&
        jobInfo.getTimesRepeated() >= jobInfo.getTimesToBeRepeated() ) {
      jobInfo.setActive( 0 );
      return false ;
    }

    // A job is not yet due while now is earlier than its last run plus the interval; a job that
    // never ran is due once its start time has passed.
    if( jobInfo.getLastExecutionTime() != null &&
        currentTime.before( TimestampUtil.addSecondsToTimestamp(
          jobInfo.getLastExecutionTime(), (int) jobInfo.getIntervalTimeInSec() ) ) ) {
      return false ;
    }

    return true ;
  }


  /**
   * Starts the job in a separate thread and stores the status in the database.
   * @throws GException
   */
  private void performScheduledTask( SchedulerJob jobInfo ) throws GException {
    // The status describes this one launch; instId is a fresh UUID each time, so repeated runs of
    // a job get separate records.
    SchedulerJobStatus jobStatus = new SchedulerJobStatus();
    jobStatus.setJobId( jobInfo.getJobId() );
    jobStatus.setPreferredStartTime( null );
    jobStatus.setTimeStarted( TimestampUtil.getCurrentTime() );
    jobStatus.setInstId( JavaUUIDGenerator.uuidgen() );
    if( log.isTraceEnabled() ) {
      log.trace( "Instance id for the job [" + jobInfo.getJobId() + "] : " + jobStatus.getInstId() );
    }

    try {
      // Stamped before launching, so the interval counts from the launch and not from when the
      // task finishes.
      jobInfo.setLastExecutionTime( TimestampUtil.getCurrentTime() );
      launchJob( jobInfo );
      // launchJob returns once the worker thread starts, so S and this completion time mark a
      // successful launch, not the task's outcome. The worker only logs errors from the task.
      jobStatus.setTimeCompleted( TimestampUtil.getCurrentTime() );
      jobStatus.setStatus( "S" );
    }
    catch( Throwable t ) {
      jobStatus.setTimeCompleted( TimestampUtil.getCurrentTime() );
      jobStatus.setException( t.getMessage() );
      jobStatus.setStatus( "F" );
      log.error( t );
    }
    scheduler.saveJobStatus( jobStatus );

    // The repeat count rises for every launch attempt, failed ones included.
    updateJobInfo( jobInfo );
    // A job removed from the scheduler meanwhile is not put back.
    synchronized( scheduler ) {
      // Comparing by identity also keeps a different job registered under the same id from being
      // overwritten.
      if( scheduler.getSchedulerJob( jobInfo.getJobId() ) == jobInfo ) {
        scheduler.updateSchedulerJob( jobInfo );
      }
    }
  }


  /**
   * Marks the job as running and starts it in a separate worker thread.
   * If the worker cannot be started, the job is marked as not running again.
   */
  private void launchJob( final SchedulerJob jobInfo ) throws Throwable {
    JobWorker worker = null ;
    try {
      // Set before start so the next pass and the wait computation skip the job even if the worker
      // has not begun yet.
      jobInfo.setRunning( true );
      worker = new JobWorker( jobInfo, this );
      worker.start();
      if( log.isTraceEnabled() ) {
        log.trace( "Job [" + jobInfo.getJobId() + "] is started." );
      }
    }
    catch( Throwable e ) {
      jobInfo.setRunning( false );
      throw e ;
    }
  }


  class JobWorker extends Thread {
    SchedulerJob jobInfo;
    SchedulerThread schThread;

    public JobWorker( SchedulerJob job, SchedulerThread schThread ) {
      super();
      setDaemon( true );

      try {
        jobInfo = job;
        this.schThread = schThread ;
        setName( "Scheduled Job:" + job.getJobId() );
      }
      catch( Exception sqle ) {
      }
    }


    @Override
    public void run() {
      log.startTraceBlock( getClass().getName() + ".run()" );

      try {
        executeJob( jobInfo );
      }
      catch( Throwable ex ) {
        log.error( ex );
      }
      finally {
        log.endTraceBlock();
        // Cleared in finally so a failing task still lets the job be scheduled again.
        jobInfo.setRunning( false );
      }

      // Waking the scheduler makes it recompute the wait now that this job counts again; calling
      // notify requires holding the monitor.
      synchronized( schThread ) {
        schThread.notify();
      }
    }


    private void executeJob( SchedulerJob jobInfo ) throws Throwable {
      IScheduledTask taskObj = jobInfo.getScheduledTask();

      if( taskObj == null ) {
        // With no preset task object, a new instance is built from the class name through its
        // no-arg constructor on every run.
        taskObj = (IScheduledTask) Class.forName( jobInfo.getTaskClassName() ).newInstance();
      }

      if( taskObj != null ) {
        taskObj.execute( jobInfo.getJobId(), jobInfo.getJobData() );
      }
    }
  } //--- class JobWorker


  private void updateJobInfo( SchedulerJob jobInfo ) throws GException {
    jobInfo.setTimesRepeated( jobInfo.getTimesRepeated() + 1l );
    unsetActiveIfExpiredJob( jobInfo ); //just to optimize; may not be required, bcoz isJobDueForExecute() does this.
  }


  /**
   * Applies the stop-time and repeat-limit rules of isJobDueForExecute right after a launch, so a
   * used-up job is marked inactive before it is written back.
   */
  private void unsetActiveIfExpiredJob( SchedulerJob jobInfo ) throws GException {
    Timestamp currentTime = TimestampUtil.getCurrentTime();

    if( jobInfo.getJobStopTime() != null &&
        jobInfo.getJobStopTime().before( currentTime ) ) {
      jobInfo.setActive( 0 );
      return ;
    }

    if( jobInfo.getTimesToBeRepeated() > 0 &&
        jobInfo.getTimesRepeated() >= jobInfo.getTimesToBeRepeated() ) {
      jobInfo.setActive( 0 );
      return ;
    }
  }

}
