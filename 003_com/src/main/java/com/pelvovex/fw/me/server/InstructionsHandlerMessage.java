/*
 * Carries application data, an ordered list of named instructions and a cursor into that list.
 * Callers add instructions, read the current one, advance the cursor after running it, and check
 * whether any remain. A clone starts its cursor at zero.
 */
package com.pelvovex.fw.me.server;

import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.log.Logger;

import java.util.ArrayList;
import java.util.Map;

public class InstructionsHandlerMessage {

	/**
	 * One step of the list: a required name and a property map that is stored as given, not
	 * copied.
	 */
	public class Instruction { 
		
		private String instructionName = null;
		private Map properties = null;
	
		public Instruction(		String instructionName,
								Map properties) throws GException 
		{
			if ( instructionName == null) {
				String msg = "Error in Initiating (),instructionName name cannot be null";
				Logger.log(300,msg);
				throw new GException(msg);
			}
			this.instructionName = instructionName;
			this.properties = properties;
		}
		
		/**
		 * Replaces any existing value; needs a non-null property map.
		 */
		public void addProperty(Object propertyName,Object propertyValue) {
			if (this.properties.containsKey(propertyName)) {
				properties.remove(propertyName);
			}
			properties.put(propertyName,propertyValue);
		}
		
		public String getInstructionName() {
			return this.instructionName;
		}
		
		public Map getInstructionProperties() {
			return this.properties;
		}
		
		/**
		 * The copy shares the same property map, so a property added through either one shows in
		 * both.
		 */
		public Object clone() {
			try {
				return new Instruction(this.instructionName, this.properties);
			} catch (GException e) {
				throw new RuntimeException("Error when cloning InstructionHandlerMessage.Instruction",e);
			}
		}
	}
	
	private ArrayList instructions = null;
	private int currentInstructionIndex = 0;
	private Object appMsgdata = null;
	
	public InstructionsHandlerMessage() {}
		
	public void addInstruction(Instruction instruction) {
		
		if (this.instructions == null) {
			this.instructions = new ArrayList(); 
		}
		int currentSize = this.instructions.size();
		this.instructions.add(instruction);
		
	}
	
	public void setApplicationMessageData(Object appMsgData) {
		this.appMsgdata = appMsgData;
	}
	
	public void completedCurrentInstruction() {
		this.currentInstructionIndex++;
	}
	
	public String getCurrentInstructionName() {
		String instrName = null;
		if (currentInstructionIndex < instructions.size()) {
			instrName = ((Instruction)this.instructions.get(currentInstructionIndex)).getInstructionName();
		}
		return instrName;
	}
	
	public Instruction getCurrentInstruction() {
		Instruction instr = null;
		if (currentInstructionIndex < instructions.size()) {
			instr = (Instruction)this.instructions.get(currentInstructionIndex);
		}
		return instr;
	}
	
	public Object getApplicationMessageData() {
		return this.appMsgdata;
	}
	
	/**
	 * Sets the cursor to the list size, the same value reached after completing every instruction,
	 * so getCurrentInstruction then returns null.
	 */
	public void gotoEndofInstructions() {
		this.currentInstructionIndex = this.instructions.size();
	}
	
	/**
	 * With three instructions, index 2 gives true and index 3 gives false; a message with no list
	 * also counts as last.
	 */
	public boolean isCurrentInstructionTheLastInstruction() {
		if ( (instructions == null) ||
			(currentInstructionIndex == (this.instructions.size()-1)) )
		{
			return true;
		}
		return false;
	}

	/**
	 * True while the cursor differs from the list size, and also when no list exists yet; with two
	 * instructions, index 2 gives false.
	 */
	public boolean areThereAnyInstructionsLeftToExecute() {
		if ( (instructions == null) ||
			 (currentInstructionIndex != this.instructions.size()) ) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public Object clone() {
		// Create a copy of this instruction handler and return that copy.
		InstructionsHandlerMessage instrHandler = new InstructionsHandlerMessage();
		// Only the list is copied: the copy's cursor starts at zero and it has no application
		// data. Null entries are dropped, so later instructions shift down.
		if ( this.instructions != null ) {
			int size = this.instructions.size();
			instrHandler.instructions = new ArrayList(size);
			// Now clone all the instructions into the instrHandler
			for ( int i = 0; i < size; i++ ) {
				Instruction instr = (Instruction) this.instructions.get(i);
				if ( instr != null ) {
					instrHandler.instructions.add(instr.clone());
				}
			}
		}
		return instrHandler;
	}
}
