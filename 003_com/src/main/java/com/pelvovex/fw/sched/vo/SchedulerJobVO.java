/*
 * Describes one scheduled job: its number and id, a start and stop window, the last run time,
 * repeat counters, an interval in seconds, persist and active flags held as Integer, the task
 * class name, and a payload kept in two forms. Setters store whatever they are given, so nothing
 * here checks that values agree with one another. Unset fields keep the defaults below rather than
 * null where a default is given, so readers see 0, 60 or 1 instead of a missing value.
 */
package com.pelvovex.fw.sched.vo;

import java.io.Serializable;
import java.sql.Timestamp;

public class SchedulerJobVO
{
	/**
	 * Defaults to 0 rather than null, so a job whose number was never set reads as 0.
	 */
	protected Long	  	  jobnbr = new Long(0);
	protected String	  	  jobId = null;
	protected Timestamp  	  jobStartTime = null;
	protected Timestamp  	  jobStopTime = null;
	protected Timestamp  				  lastExecutionTime = null;
	/**
	 * Both repeat counters start at 0. Nothing in this class increments timesRepeated or compares
	 * it with timesToBeRepeated.
	 */
	protected Long	  				  timesToBeRepeated = new Long(0);
	protected Long	  				  timesRepeated = new Long(0);
	/**
	 * The default interval is 60 seconds when no value is set.
	 */
	protected Long	  				  intervalTimeInSec = new Long(60);
	/**
	 * The persist flag defaults to 0 and the active flag, below, defaults to 1. Both are boxed
	 * Integers, so a caller can still set them to null.
	 */
	protected Integer	  				  persistJob = new Integer(0);
	protected String	  				  taskClassName = null;
	/**
	 * jobData and serializedJobData are independent fields. Nothing here converts one into the
	 * other, so a caller that sets one must keep the other consistent itself.
	 */
	protected Serializable	  				  jobData = null;
	protected byte[]	  				  serializedJobData = null;
	protected Integer	  	  active = new Integer(1);

	public SchedulerJobVO()
	{
	}

	public Long getJobnbr()
	{
		return this.jobnbr;
	}

	public void setJobnbr(Long _jobnbr)
	{
		this.jobnbr = _jobnbr;
	}

	public String getJobId()
	{
		return this.jobId;
	}

	public void setJobId(String _jobId)
	{
		this.jobId = _jobId;
	}

	public Timestamp getJobStartTime()
	{
		return this.jobStartTime;
	}

	public void setJobStartTime(Timestamp _jobStartTime)
	{
		this.jobStartTime = _jobStartTime;
	}

	public Timestamp getJobStopTime()
	{
		return this.jobStopTime;
	}

	public void setJobStopTime(Timestamp _jobStopTime)
	{
		this.jobStopTime = _jobStopTime;
	}

	public Timestamp getLastExecutionTime()
	{
		return this.lastExecutionTime;
	}

	public void setLastExecutionTime(Timestamp _lastExecutionTime)
	{
		this.lastExecutionTime = _lastExecutionTime;
	}
	
	public Long getTimesToBeRepeated()
	{
		return this.timesToBeRepeated;
	}

	public void setTimesToBeRepeated(Long _timesToBeRepeated)
	{
		this.timesToBeRepeated = _timesToBeRepeated;
	}

	public Long getTimesRepeated()
	{
		return this.timesRepeated;
	}

	public void setTimesRepeated(Long _timesRepeated)
	{
		this.timesRepeated = _timesRepeated;
	}

	public Long getIntervalTimeInSec()
	{
		return this.intervalTimeInSec;
	}

	public void setIntervalTimeInSec(Long _intervalTimeInSec)
	{
		this.intervalTimeInSec = _intervalTimeInSec;
	}

	public Integer getPersistJob()
	{
		return this.persistJob;
	}

	public void setPersistJob(Integer _persistJob)
	{
		this.persistJob = _persistJob;
	}

	public String getTaskClassName()
	{
		return this.taskClassName;
	}

	public void setTaskClassName(String _taskClassName)
	{
		this.taskClassName = _taskClassName;
	}

	public Serializable getJobData()
	{
		return this.jobData;
	}

	public void setJobData(Serializable _jobData)
	{
		this.jobData = _jobData;
	}

	public byte[] getSerializedJobData()
	{
		// Returns the stored array itself, so changes a caller makes to it alter this object's
		// payload.
		return this.serializedJobData;
	}

	public void setSerializedJobData(byte[] _serializedJobData)
	{
		// Keeps the caller's array reference, not a copy, so later writes to that array show
		// through here.
		this.serializedJobData = _serializedJobData;
	}

	public Integer getActive()
	{
		return this.active;
	}

	public void setActive(Integer _active)
	{
		this.active = _active;
	}

	public String toString()
	{
		StringBuffer	sb= new StringBuffer(super.toString());
		sb.append("\n\tjobnbr:Long="+this.jobnbr+";");
		sb.append("\n\tjobId:String="+this.jobId+";");
		sb.append("\n\tjobStartTime:java.sql.Timestamp="+this.jobStartTime+";");
		sb.append("\n\tjobStopTime:java.sql.Timestamp="+this.jobStopTime+";");
		sb.append("\n\tlastExecutionTime:java.sql.Timestamp="+this.lastExecutionTime+";");
		sb.append("\n\ttimesToBeRepeated:Long="+this.timesToBeRepeated+";");
		sb.append("\n\ttimesRepeated:Long="+this.timesRepeated+";");
		sb.append("\n\tintervalTimeInSec:Long="+this.intervalTimeInSec+";");
		sb.append("\n\tpersistJob:Integer="+this.persistJob+";");
		sb.append("\n\ttaskClassName:String="+this.taskClassName+";");
		// jobData prints through its own toString, which may be long for a large payload.
		sb.append("\n\tjobData:java.io.Serializable="+this.jobData+";");
		// A byte array concatenated into a string prints as its type and identity hash, not its
		// contents.
		sb.append("\n\tserializedJobData:byte[]="+this.serializedJobData+";");
		sb.append("\n\tactive:Integer="+this.active+";");
		sb.append("\n");
		return sb.toString();
	}
}
