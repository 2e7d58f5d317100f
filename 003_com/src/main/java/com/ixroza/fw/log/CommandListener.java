/*
 * Callback interface for progress of a task split into sub-tasks, plus logged messages whose type
 * is MESSAGE_TYPE_INFO or MESSAGE_TYPE_ALERT.
 */
package com.ixroza.fw.log;

import java.util.List;

public interface CommandListener {

  public static final int MESSAGE_TYPE_INFO   = 1;
  public static final int MESSAGE_TYPE_ALERT = 2;
    
  public void taskStarted(List subTasks);

  public void taskFinished();
  
  public void subTaskStarted(String subTaskName);
  
  public void subTaskFinished(String subTaskName);
  
  public void messageLogged(int type, String message);
 
}
