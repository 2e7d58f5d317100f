/*
 * Contract for a named instruction step, given properties, message data and a handler.
 */
package com.pelvovex.fw.me.server;

import com.pelvovex.fw.exception.GException;

import java.util.Map;

public interface InstructionMsgCommand {
	
	public void execute(Map properties, Object data, InstructionsHandler instructionHandler) throws GException;
}
