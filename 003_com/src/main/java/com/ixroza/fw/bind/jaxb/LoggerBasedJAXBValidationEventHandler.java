/*
 * Validation handler that reports each JAXB validation event to the shared Logger and tells JAXB
 * whether to go on. Warnings are logged at level 200 and let processing continue; errors and fatal
 * errors are logged at level 300 and stop it.
 */
package com.ixroza.fw.bind.jaxb;

import com.pelvovex.fw.log.Logger;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;

public class LoggerBasedJAXBValidationEventHandler implements ValidationEventHandler 
{

    /*
     * (non-Javadoc)
     * 
     * @see javax.xml.bind.ValidationEventHandler#handleEvent(javax.xml.bind.ValidationEvent)
     */
    public boolean handleEvent(ValidationEvent ve)
    {
        // These defaults cover any other severity value: level 300 and stop.
        int loggerSeverity = 300;
        boolean returnValue = false;
        
        if (ve.getSeverity() == ValidationEvent.FATAL_ERROR) {
            loggerSeverity = 300;
            returnValue = false;
        } else if (ve.getSeverity() == ValidationEvent.WARNING) {
            loggerSeverity = 200;
            returnValue = true;
        } else if (ve.getSeverity() == ValidationEvent.ERROR) {
            loggerSeverity = 300;
            returnValue = false;
        } 
        
        Logger.log(loggerSeverity, ve.getLinkedException(), ve.getMessage(), 200);
        
        return returnValue;
    }
}
