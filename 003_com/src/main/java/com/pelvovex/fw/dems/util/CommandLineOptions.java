package com.pelvovex.fw.dems.util;

/**
 * Option definitions for CommandLineProcessor. The array may be null, and both counts then return
 * 0.
 */
public class CommandLineOptions {
  
  //Array of command line options
  CommandLineOption[] commandLineOptions = null;
  
  /**
   * Returns the commandLineOptionsArray.
   * @return CommandLineOption[] The commandLineOptionsArray.
   */
  public CommandLineOption[] getCommandLineOptions() {
    return commandLineOptions;
  }
  /**
   * Sets the commandLineOptionsArray.
   * @param commandLineOptionsArray(CommandLineOption[]) The commandLineOptionsArray to set.
   */
  public void setCommandLineOptions(CommandLineOption[] commandLineOptionsArray) {
    this.commandLineOptions = commandLineOptionsArray;
  }
  /**
   * Returns the count of the mandatory arguments
   * @return int The count of mandatory arguements.
   */
  public int getMandatoryArgumentCount () {
    int mandatoryArgCount = 0;
    if (null != this.commandLineOptions && this.commandLineOptions.length > 0) {      
      for (int i = 0; i < this.commandLineOptions.length;i++) {
        CommandLineOption tempOption = commandLineOptions[i];
        if (null != tempOption && tempOption.isOptionMandatory()) {
          mandatoryArgCount++;
        }
      }
    }
    return mandatoryArgCount;    
  }
  /**
   * Returnsa the total number of Arguments.
   * @return int The number of total Arguments.
   */
  public int getTotalArgumentCount () {
    int totalArgCount = 0;
    if(null != this.commandLineOptions && this.commandLineOptions.length > 0) {
      totalArgCount = commandLineOptions.length;
    }
    return totalArgCount;
  }
}
