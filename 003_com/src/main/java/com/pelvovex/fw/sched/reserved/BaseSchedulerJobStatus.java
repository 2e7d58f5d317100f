package com.pelvovex.fw.sched.reserved;

import com.pelvovex.fw.exception.GException;

import java.sql.Timestamp;

/**
 * A class to represent a the status of an instance of SchedulerJob
 *
 */
public abstract class BaseSchedulerJobStatus {

  /**
   * Each status field is held in a typed member; get() and doSet() map these keys onto the
   * members.
   */
  public static final String F_INSTID = "instId";
  public static final String F_JOBID = "jobId";
  public static final String F_STATUS = "status";
  public static final String F_PREFERREDSTARTTIME = "preferredStartTime";
  public static final String F_TIMESTARTED = "timeStarted";
  public static final String F_TIMECOMPLETED = "timeCompleted";
  public static final String F_EXCEPTION = "exception";

  /**
   * Same names and order as the F_ constants; getFieldList() appends them.
   */
  private static final String[] FIELDS_SCHEDULERJOBSTATUS =
  {
    "instId", "jobId", "status", "preferredStartTime",
    "timeStarted", "timeCompleted", "exception"
  };


  protected String m_sInstId;
  protected String m_sJobId;
  protected String m_sStatus;
  protected Timestamp m_oPreferredStartTime;
  protected Timestamp m_oTimeStarted;
  protected Timestamp m_oTimeCompleted;
  protected String m_sException;

  public BaseSchedulerJobStatus() {
  }

  /**
  * This the accessor method for the KnownField m_sInstId
  */
  public String getInstId() throws GException {
    return getString( F_INSTID );
  }

  /**
  * This is the mutator for the KnownField m_sInstId
  */
  public void setInstId( String _sInstId ) throws GException {
    // Setters route through setObject() and set(), so every type error gets the same message.
    setObject( F_INSTID, _sInstId );
  }

  /**
  * This the accessor method for the KnownField m_sJobId
  */
  public String getJobId() throws GException {
    return getString( F_JOBID );
  }

  /**
  * This is the mutator for the KnownField m_sJobId
  */
  public void setJobId( String _sJobId ) throws GException {
    setObject( F_JOBID, _sJobId );
  }

  /**
  * This the accessor method for the KnownField m_sStatus
  */
  public String getStatus() throws GException {
    return getString( F_STATUS );
  }

  /**
  * This is the mutator for the KnownField m_sStatus
  */
  public void setStatus( String _sStatus ) throws GException {
    setObject( F_STATUS, _sStatus );
  }

  /**
  * This the accessor method for the KnownField m_oPreferredStartTime
  */
  public Timestamp getPreferredStartTime() throws GException {
    return (Timestamp) getObject( F_PREFERREDSTARTTIME );
  }

  /**
  * This is the mutator for the KnownField m_oPreferredStartTime
  */
  public void setPreferredStartTime( Timestamp _oPreferredStartTime ) throws GException {
    setObject( F_PREFERREDSTARTTIME, _oPreferredStartTime );
  }

  /**
  * This the accessor method for the KnownField m_oTimeStarted
  */
  public Timestamp getTimeStarted() throws GException {
    return (Timestamp) getObject( F_TIMESTARTED );
  }

  /**
  * This is the mutator for the KnownField m_oTimeStarted
  */
  public void setTimeStarted( Timestamp _oTimeStarted ) throws GException {
    setObject( F_TIMESTARTED, _oTimeStarted );
  }

  /**
  * This the accessor method for the KnownField m_oTimeCompleted
  */
  public Timestamp getTimeCompleted() throws GException {
    return (Timestamp) getObject( F_TIMECOMPLETED );
  }

  /**
  * This is the mutator for the KnownField m_oTimeCompleted
  */
  public void setTimeCompleted( Timestamp _oTimeCompleted ) throws GException {
    setObject( F_TIMECOMPLETED, _oTimeCompleted );
  }

  /**
  * This the accessor method for the KnownField m_sException
  */
  public String getException() throws GException {
    return getString( F_EXCEPTION );
  }

  /**
  * This is the mutator for the KnownField m_sException
  */
  public void setException( String _sException ) throws GException {
    setObject( F_EXCEPTION, _sException );
  }

  /**
  * This get method is used to access any information stored in the
  * KnownFields under the specified key
  */
  public Object get( Object _oKey ) throws GException {
    // Keys are matched with equals() against the F_ constants, so names are case-sensitive.
    Object  oReturn = null;
    if( F_INSTID.equals( _oKey ) ) {
      oReturn = m_sInstId; }
    else if( F_JOBID.equals( _oKey ) ) {
      oReturn = m_sJobId; }
    else if( F_STATUS.equals( _oKey ) ) {
      oReturn = m_sStatus; }
    else if( F_PREFERREDSTARTTIME.equals( _oKey ) ) {
      oReturn = m_oPreferredStartTime; }
    else if( F_TIMESTARTED.equals( _oKey ) ) {
      oReturn = m_oTimeStarted; }
    else if( F_TIMECOMPLETED.equals( _oKey ) ) {
      oReturn = m_oTimeCompleted; }
    else if( F_EXCEPTION.equals( _oKey ) ) {
      oReturn = m_sException; }
    else {
      oReturn = null; }
    return oReturn;
  }
  /**
  * This set method stores information in the KnownFields under the
  * specified key
  */
  public void doSet( Object _oKey, Object _oValue ) throws GException {
    // The casts throw ClassCastException on a wrong value type; set() turns that into a
    // GException.
    if( F_INSTID.equals( _oKey ) ) {
      m_sInstId = (String) _oValue; }
    else if( F_JOBID.equals( _oKey ) ) {
      m_sJobId = (String) _oValue; }
    else if( F_STATUS.equals( _oKey ) ) {
      m_sStatus = (String) _oValue; }
    else if( F_PREFERREDSTARTTIME.equals( _oKey ) ) {
      m_oPreferredStartTime = (Timestamp) _oValue; }
    else if( F_TIMESTARTED.equals( _oKey ) ) {
      m_oTimeStarted = (Timestamp) _oValue; }
    else if( F_TIMECOMPLETED.equals( _oKey ) ) {
      m_oTimeCompleted = (Timestamp) _oValue; }
    else if( F_EXCEPTION.equals( _oKey ) ) {
      m_sException = (String) _oValue; }
    else {
      throw new IllegalArgumentException( "Unknown key: " + _oKey ); }
  }

  @Override
public String toString() {

    // Starts with Object's class@hash text, then puts each field on its own line, ending in ';'.
    StringBuffer sb = new StringBuffer( super.toString() );
    sb.append( "\n\tm_sInstId:String=" );
    sb.append( m_sInstId );
    sb.append( ";" );
    sb.append( "\n\tm_sJobId:String=" );
    sb.append( m_sJobId );
    sb.append( ";" );
    sb.append( "\n\tm_sStatus:String=" );
    sb.append( m_sStatus );
    sb.append( ";" );
    sb.append( "\n\tm_oPreferredStartTime:java.sql.Timestamp=" );
    sb.append( m_oPreferredStartTime );
    sb.append( ";" );
    sb.append( "\n\tm_oTimeStarted:java.sql.Timestamp=" );
    sb.append( m_oTimeStarted );
    sb.append( ";" );
    sb.append( "\n\tm_oTimeCompleted:java.sql.Timestamp=" );
    sb.append( m_oTimeCompleted );
    sb.append( ";" );
    sb.append( "\n\tm_sException:String=" );
    sb.append( m_sException );
    sb.append( ";" );
    sb.append( "\n" );
    return sb.toString();
  }
  /****************************
   * Returns the type of the field stored under the specified key
   ****************************/
  public Class getFieldType( Object _oKey ) throws GException {
    // Declared type for each key; set() reports it when a value has the wrong type.
    Class cClass = null;
    if( F_INSTID.equals( _oKey ) ) {
      cClass = String.class; }
    else if( F_JOBID.equals( _oKey ) ) {
      cClass = String.class; }
    else if( F_STATUS.equals( _oKey ) ) {
      cClass = String.class; }
    else if( F_PREFERREDSTARTTIME.equals( _oKey ) ) {
      cClass = Timestamp.class; }
    else if( F_TIMESTARTED.equals( _oKey ) ) {
      cClass = Timestamp.class; }
    else if( F_TIMECOMPLETED.equals( _oKey ) ) {
      cClass = Timestamp.class; }
    else if( F_EXCEPTION.equals( _oKey ) ) {
      cClass = String.class; }
    else {
      cClass = null; }
    return cClass;
  }

  public Object[] getFieldList() throws GException {
    return addFields( new Object[0], FIELDS_SCHEDULERJOBSTATUS );
  }

//-------------------------------
  protected long getLong( Object _oKey ) throws GException {
    // Unset values read as 0.
    Long  nValue = (Long) getObject( _oKey );
    if( nValue == null ) {
      return 0L ;
    }
    return nValue.longValue();
  }

//-------------------------------
//--- Callable Setter Methods ---
//-------------------------------
/**
 * This is a generic setter method.
 */
public void setObject( Object _oKey, Object _oValue ) throws GException {
  set( _oKey, _oValue );
}

/**
 * Inherited call back object that sets values.  This prints a
 * relatively understandable message for a typical set error,
 * which is a type mismatch.  In the event of some other
 * occurrence it would be nice to tweak the message a bit.
 *
 * @exception     GException
 *                This allows GExceptions thrown by doSet to pass
 *                through without tweaking.
 */
public void set( Object _oKey, Object _oValue ) throws GException {
  // A GException passes through unchanged so a message from doSet() is not wrapped twice. Any
  // other exception is wrapped with the key, the target type and the value type.
  try {
    doSet( _oKey, _oValue );
  }
  catch( GException sme ) {
    throw sme;
  }
  catch( Exception e ) {
    String sMsg = "Invalid Set type being set to: " +
      _oKey + " in " +
      getClass().getName();
    sMsg += "\nTarget type is: " + getFieldType( _oKey );
    // Value type and value are added only when the value is non-null, since null has no class.
    if( null != _oValue ) {
      sMsg += "\nValue type set was: " +
        _oValue.getClass().getName();
      sMsg += "\nValue set was: " + _oValue;
    }
    throw GException.packageException( e, sMsg );
  }
}
//---------------------
protected int getInteger( Object _oKey ) throws GException {
  Integer  nValue = (Integer) getObject( _oKey );
  // Unset values read as 0.
  if( nValue == null ) {
    return 0 ;
  }
  return nValue.intValue();
}

//---------------------
// Object-values
//---------------------
protected Object getObject( Object _oKey ) throws GException {
  // All reads go through get(), so an override of get() covers every typed accessor.
  return get( _oKey );
}

protected String getString( Object _oKey ) throws GException {
  return (String) getObject( _oKey );
}

//-----------------
//--- Utilities ---
//-----------------
protected Object[] addFields( Object[] _aoData1, Object[] _aoData2 ) {
  // The result holds the first array followed by the second: lengths 2 and 7 give 9, with the
  // second array starting at index 2.
  Object[] aoSum = new Object[_aoData1.length + _aoData2.length];
  System.arraycopy( _aoData1, 0, aoSum, 0, _aoData1.length );
  System.arraycopy( _aoData2, 0, aoSum, _aoData1.length, _aoData2.length );
  return aoSum;
}

}
