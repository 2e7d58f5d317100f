package com.pelvovex.fw.sched.reserved;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentReaderHashMap;

import com.pelvovex.fw.exception.GException;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

/**
 * A class to represent a SchedulerJob
 *
 */
public class BaseSchedulerJob {

  /**
   * Keys into the properties map; getLong() also checks F_INTERVALTIMEINSEC to pick its default.
   */
  public static final String F_JOBNBR = "jobnbr";
  public static final String F_JOBID = "jobId";
  public static final String F_JOBSTARTTIME = "jobStartTime";
  public static final String F_JOBSTOPTIME = "jobStopTime";
  public static final String F_TIMESTOBEREPEATED = "timesToBeRepeated";
  public static final String F_INTERVALTIMEINSEC = "intervalTimeInSec";
  public static final String F_PERSISTJOB = "persistJob";
  public static final String F_TASKCLASSNAME = "taskClassName";
  public static final String F_JOBDATA = "jobData";
  public static final String F_SERIALIZEDJOBDATA = "serializedJobData";
  public static final String F_ACTIVE = "active";

  /**
   * All job state lives here; ConcurrentReaderHashMap allows concurrent reads from the scheduler
   * thread and the worker threads.
   */
  private Map properties = new ConcurrentReaderHashMap();

  public BaseSchedulerJob() {
  }

  /**
  * This the accessor method for the jobnbr property
  */
  public long getJobnbr() throws GException {
    return getLong( F_JOBNBR );
  }

  /**
  * This is the mutator for the jobnbr property
  */
  public void setJobnbr( long _nJobnbr ) throws GException {
    setProperty( F_JOBNBR, new Long( _nJobnbr ) );
  }

  /**
  * This the accessor method for the jobId property
  */
  public String getJobId() throws GException {
    return getString( F_JOBID );
  }

  /**
  * This is the mutator for the jobId property
  */
  public void setJobId( String _sJobId ) throws GException {
    setProperty( F_JOBID, _sJobId );
  }

  /**
  * This the accessor method for the jobStartTime property
  */
  public Timestamp getJobStartTime() throws GException {
    return (Timestamp) getProperty( F_JOBSTARTTIME );
  }

  /**
  * This is the mutator for the jobStartTime property
  */
  public void setJobStartTime( java.sql.Timestamp _oJobStartTime ) throws GException {
    setProperty( F_JOBSTARTTIME, _oJobStartTime );
  }

  /**
  * This the accessor method for the jobStopTime property
  */
  public Timestamp getJobStopTime() throws GException {
    return (Timestamp) getProperty( F_JOBSTOPTIME );
  }

  /**
  * This is the mutator for the jobStopTime property
  */
  public void setJobStopTime( java.sql.Timestamp _oJobStopTime ) throws GException {
    setProperty( F_JOBSTOPTIME, _oJobStopTime );
  }

  /**
  * Sets the job start time to the current time plus the given delay in milliseconds
  */
  public void setStartDelay( long millis ) throws GException {
    // Example: 5000 sets the start time 5 s after now.
    setJobStartTime( new Timestamp( new Date().getTime() + millis ) );
  }

  /**
  * This the accessor method for the timesToBeRepeated property
  */
  public long getTimesToBeRepeated() throws GException {
    return getLong( F_TIMESTOBEREPEATED );
  }

  /**
  * This is the mutator for the timesToBeRepeated property
  */
  public void setTimesToBeRepeated( long _nTimesToBeRepeated ) throws GException {
    setProperty( F_TIMESTOBEREPEATED, new Long( _nTimesToBeRepeated ) );
  }

  /**
  * This the accessor method for the intervalTimeInSec property
  */
  public long getIntervalTimeInSec() throws GException {
    return getLong( F_INTERVALTIMEINSEC );
  }

  /**
  * This is the mutator for the intervalTimeInSec property
  */
  public void setIntervalTimeInSec( long _nIntervalTimeInSec ) throws GException {
    setProperty( F_INTERVALTIMEINSEC, new Long( _nIntervalTimeInSec ) );
  }

  public void setIntervalTimeInMillis( long millis ) throws GException {
    // Integer division drops the remainder: 1500 ms becomes 1 s, and anything below 1000 ms
    // becomes 0.
    setIntervalTimeInSec( millis / 1000 );
  }

  /**
  * This the accessor method for the persistJob property
  */
  public int getPersistJob() throws GException {
    // Unset means 0.
    return getInteger( F_PERSISTJOB, 0 );
  }

  /**
  * This is the mutator for the persistJob property
  */
  public void setPersistJob( int _nPersistJob ) throws GException {
    setProperty( F_PERSISTJOB, new Integer( _nPersistJob ) );
  }

  /**
  * This the accessor method for the taskClassName property
  */
  public String getTaskClassName() throws GException {
    return getString( F_TASKCLASSNAME );
  }

  /**
  * This is the mutator for the taskClassName property
  */
  public void setTaskClassName( String _sTaskClassName ) throws GException {
    setProperty( F_TASKCLASSNAME, _sTaskClassName );
  }

  /**
  * This the accessor method for the jobData property
  */
  public Serializable getJobData() throws GException {
    return (Serializable) getProperty( F_JOBDATA );
  }

  /**
  * This is the mutator for the jobData property
  */
  public void setJobData( java.io.Serializable _oJobData ) throws GException {
    setProperty( F_JOBDATA, _oJobData );
  }

  /**
  * This the accessor method for the serializedJobData property
  */
  public byte[] getSerializedJobData() throws GException {
    return (byte[]) getProperty( F_SERIALIZEDJOBDATA );
  }

  /**
  * This is the mutator for the serializedJobData property
  */
  public void setSerializedJobData( byte[] _oSerializedJobData ) throws GException {
    setProperty( F_SERIALIZEDJOBDATA, _oSerializedJobData );
  }

  /**
  * This the accessor method for the active property
  */
  public int getActive() throws GException {
    // Unset means active (1); SchedulerThread treats any other value as inactive.
    return getInteger( F_ACTIVE, 1 );
  }

  /**
  * This is the mutator for the active property
  */
  public void setActive( int _nActive ) throws GException {
    setProperty( F_ACTIVE, new Integer( _nActive ) );
  }

  /**
  * This is the generic mutator that stores a value under the given key
  */
  public void setProperty( Object _oKey, Object _oValue ) throws GException {
    // The map holds no null values, so null leaves the property unset.
    if( _oValue == null ) {
      properties.remove( _oKey );
      return;
    }
    properties.put( _oKey, _oValue );
  }


  @Override
public String toString() {
    return properties.toString();
  }

//-------------------------------
  protected long getLong( Object _oKey ) throws GException {
    // Values must be stored as Long for the cast to succeed. An unset interval defaults to 60 s
    // and every other unset long to 0, which SchedulerThread reads as no repeat limit.
    Long  nValue = (Long) getProperty( _oKey );
    if( nValue == null ) {
      if( _oKey.equals( F_INTERVALTIMEINSEC ) ) {
        return 60L ;
      }
      return 0L ;
    }//--- if( nValue == null ) {
    return nValue.longValue();
  }

  protected int getInteger( Object _oKey, int defaultvalue ) throws GException {
    // Values must be stored as Integer for the cast to succeed.
    Integer  nValue = (Integer) getProperty( _oKey );
    if( nValue == null ) {
      return defaultvalue ;
    }
    return nValue.intValue();
  }


  public Object getProperty( Object _oKey ) throws GException {
    return properties.get( _oKey );
  }

  protected String getString( Object _oKey ) throws GException {
    return (String) getProperty( _oKey );
  }

}
