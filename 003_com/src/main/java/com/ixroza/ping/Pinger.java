/*
 * Calls ping() on each configured Pingable in list order when execute() runs, inside a trace block
 * that the finally clause closes. A failure in one Pingable is logged and the loop goes on to the
 * next. setEnabled(false) turns execute() into a no-op; a new Pinger starts enabled.
 */
package com.ixroza.ping;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;

import java.util.Iterator;
import java.util.List;

public class Pinger
{
   private static final Log log = Log.getLog(Pinger.class);

   private boolean enabled;
   private List<Pingable> pingables;

   public Pinger()
   {
      enabled = true;
   }
   
   public void setEnabled(boolean enabled)
   {
      this.enabled = enabled;
   }
   
   public void setPingables(List<Pingable> pingables)
   {
      this.pingables = pingables;
   }

   public void execute() throws GException
   {
      if (!enabled)
      {
         return;
      }
      
      log.startTraceBlock("Invoking pigables...");
      try
      {
         Iterator<Pingable> iter = pingables.iterator();
         while (iter.hasNext())
         {
            // Catching Throwable rather than Exception keeps even an Error from one pingable from
            // stopping the others.
            try
            {
               iter.next().ping();
            }
            catch (Throwable t)
            {
               log.error("Error in pinging");
               log.error(t);
            }
         }
      }
      finally
      {
         log.endTraceBlock();
      }
   }
}
