/*
 * Drives a message through all of its instructions by calling the wrapped worker again and again
 * until the message reports none left; setWorker must be called before process.
 */
package com.pelvovex.fw.me.server;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.transport.pool.IWorker;

public class InstructionsExecutionWorker implements IWorker {

	private IWorker worker;

	public InstructionsExecutionWorker() {
	}

	public void setWorker(final IWorker argWorker) {
		this.worker = argWorker;
	}

    public Object process(final Object rCont) throws GException {
    	InstructionsHandlerMessage msg = (InstructionsHandlerMessage) rCont; 

    	while ( msg.areThereAnyInstructionsLeftToExecute() ) {
    		msg = (InstructionsHandlerMessage)this.worker.process(msg);
    	}
        return msg;
    }
}
