/*
 * Lets a command move its message's cursor to the end, or ask whether it is on the last
 * instruction.
 */
package com.pelvovex.fw.me.server;

public class InstructionsHandler{

	private InstructionsHandlerMessage insMsg = null;
	
	public void setInstructionsHandlerMessage(InstructionsHandlerMessage msg) {
		this.insMsg = msg;
	}
	
	public void gotoEndofInstructions() {
		insMsg.gotoEndofInstructions();
	}
	
	public boolean isLastInstruction() {
		return insMsg.isCurrentInstructionTheLastInstruction();
	}
}
