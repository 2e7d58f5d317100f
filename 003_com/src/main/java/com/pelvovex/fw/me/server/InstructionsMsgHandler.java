/*
 * Runs one instruction of a queued message per call and puts the message back on an output queue
 * while instructions remain, so a message passes through the queue once per instruction. Commands
 * are looked up in a map by instruction name, and an optional error command handles failures.
 */
package com.pelvovex.fw.me.server;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Log;
import com.pelvovex.fw.transport.pool.IWorker;
import com.pelvovex.fw.util.queue.IQueue;

import java.util.HashMap;
import java.util.Map;

public class InstructionsMsgHandler implements IQueueMsgHandler,IWorker{
	
	private static final Log log = Log.getLog(InstructionsMsgHandler.class);
	
	private IQueue outputMsgQueue = null;
	private Map instructionCmds = null;
	private InstructionMsgCommand errorInstructionCmd = null;
	
	public InstructionsMsgHandler(IQueue queue, HashMap instructionCmds, InstructionMsgCommand errorMsgInstructionCommand) {
		this.outputMsgQueue = queue;
		this.instructionCmds = instructionCmds;
		this.errorInstructionCmd = errorMsgInstructionCommand;
	}
	
	public InstructionsMsgHandler() {}
	
	public void setCommands(Map commands) {
		instructionCmds = commands;
	}
	
	public void setErrorHandler(InstructionMsgCommand errorHandler) {
		errorInstructionCmd = errorHandler;
	}
	
	/**
	 * The output queue is set only by the three-argument constructor; a message with no
	 * instructions left is not queued again.
	 */
	public void execute(Object obj) {
		try {
			InstructionsHandlerMessage msg =  (InstructionsHandlerMessage)this.process(obj);
			if (msg != null && msg.areThereAnyInstructionsLeftToExecute()) {
				outputMsgQueue.add(msg);
			}
		}
		catch (GException e) {
			log.error(e);
		}
	}

	/**
	 * Returns null when the cursor is past the last instruction, otherwise the same message with
	 * its cursor advanced.
	 */
	public Object process(final Object work) throws GException {

		InstructionsHandlerMessage msg = (InstructionsHandlerMessage)work;
		InstructionsHandler insHndler = new InstructionsHandler();
		insHndler.setInstructionsHandlerMessage(msg);
		InstructionsHandlerMessage.Instruction instr = msg.getCurrentInstruction(); 
		if ( instr != null) {
			try {
				// A name missing from the map gives a null command, so the call throws and takes
				// the error path below.
				InstructionMsgCommand cmd = (InstructionMsgCommand) instructionCmds.get(instr.getInstructionName());
				cmd.execute(instr.getInstructionProperties(),msg.getApplicationMessageData(),insHndler);
			} catch (Exception ex) {
				log.error(ex);
				// With an error command the failure is logged and absorbed, and that command gets
				// null properties and a null handler; without one, the exception is rethrown,
				// wrapped in a GException if needed.
				if (errorInstructionCmd != null) {
					try {
						errorInstructionCmd.execute(null,msg.getApplicationMessageData(),null);
					} catch (Exception ex1) {
						log.error(ex1);
					}
				}
				else {
					if ( ex instanceof GException ) {
						throw (GException) ex;
					}
					else {
						throw new GException(ex);
					}
				}
			}
			finally {
				// Runs on success and on failure alike, so a failed instruction is never retried.
				msg.completedCurrentInstruction();
			}
			
			return msg;
			
		}
		return null;	
	}
}
