/*
 * Holds the run state of one scheduled job: two identifiers, a free-form status, the preferred,
 * actual start and completion times, and exception text. Every field starts as null, and the
 * setters store values without any checks. Readers must therefore expect null timestamps for a run
 * that has not started or finished.
 */
package com.pelvovex.fw.sched.vo;

import java.sql.Timestamp;

public class SchedulerJobStatusVO
{
	protected String	  	  instId = null;
	protected String	  	  jobId = null;
	protected String	  	  status = null;
	protected Timestamp  	  preferredStartTime = null;
	protected Timestamp  	  timeStarted = null;
	protected Timestamp  	  timeCompleted = null;
	protected String	  	  exception = null;

	public SchedulerJobStatusVO()
	{
	}

	public String getInstId()
	{
		return this.instId;
	}

	public void setInstId(String _instId)
	{
		this.instId = _instId;
	}

	public String getJobId()
	{
		return this.jobId;
	}

	public void setJobId(String _jobId)
	{
		this.jobId = _jobId;
	}

	public String getStatus()
	{
		return this.status;
	}

	public void setStatus(String _status)
	{
		this.status = _status;
	}

	public Timestamp getPreferredStartTime()
	{
		return this.preferredStartTime;
	}

	public void setPreferredStartTime(Timestamp _preferredStartTime)
	{
		this.preferredStartTime = _preferredStartTime;
	}

	public Timestamp getTimeStarted()
	{
		return this.timeStarted;
	}

	public void setTimeStarted(Timestamp _timeStarted)
	{
		this.timeStarted = _timeStarted;
	}

	public Timestamp getTimeCompleted()
	{
		return this.timeCompleted;
	}

	public void setTimeCompleted(Timestamp _timeCompleted)
	{
		this.timeCompleted = _timeCompleted;
	}

	public String getException()
	{
		return this.exception;
	}

	public void setException(String _exception)
	{
		this.exception = _exception;
	}

	public String toString()
	{
		// The buffer starts from Object's default toString, which is the class name plus hash
		// code, so two instances with equal fields still print differently.
		StringBuffer	sb= new StringBuffer(super.toString());
		sb.append("\n\tinstId:String="+this.instId+";");
		sb.append("\n\tjobId:String="+this.jobId+";");
		sb.append("\n\tstatus:String="+this.status+";");
		sb.append("\n\tpreferredStartTime:java.sql.Timestamp="+this.preferredStartTime+";");
		sb.append("\n\ttimeStarted:java.sql.Timestamp="+this.timeStarted+";");
		sb.append("\n\ttimeCompleted:java.sql.Timestamp="+this.timeCompleted+";");
		// A field that is still null prints as the word null, because string concatenation
		// converts it that way.
		sb.append("\n\texception:String="+this.exception+";");
		sb.append("\n");
		return sb.toString();
	}
}
