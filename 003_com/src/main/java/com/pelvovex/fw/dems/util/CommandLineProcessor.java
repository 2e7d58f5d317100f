package com.pelvovex.fw.dems.util;

import java.util.HashMap;

/**
 * This is the Utility class used for processing the command line options.
 */
public class CommandLineProcessor {
  
  /**
   * This method performs all the validations of the command line and 
   * return the name/value pairs of the input command line options.
   * All the mandatory command line option's existence and value will be checked.
   * 
   * @param commLineOptions Object of CommandLineOptions.
   * @param args String array for command line arguments
   * @return Name-value pair of the command line inputs.
   * The value will be empty string for input options which do not have 
   * the option value. The option name will be missed in the output for all the 
   * options which are not mandatory and not inputted in the command line.
   * @throws CommandLineProcessorException
   */
  public static HashMap process(CommandLineOptions commLineOptions,String[] args) throws CommandLineProcessorException{
    
    // Stays null when args is null, so callers get null rather than an empty map in that case.
    HashMap argTable = null;
    String argName = null;
    String argReq = null;
    int mandatoryArgs = 0;
    int actualManadatoryArgs = 0;
    int actualArgLength = 0;
    
    if (null != commLineOptions && commLineOptions.getTotalArgumentCount() > 0) { 
      mandatoryArgs = commLineOptions.getMandatoryArgumentCount(); 
    }
    
    if (null != args) {
      // Each mandatory option needs at least one argument slot, so fewer arguments than mandatory
      // options can never pass.
      if(mandatoryArgs > args.length){
        // The provided arguments are not sufficient
        throw new CommandLineProcessorException("The provided command line arguments are not sufficient ");
      }
      
      argTable =  new HashMap();
     
      // Parse options
      for(int x = 0;x < args.length;) {
        
        // Arguments that neither start with "-" nor are taken as a value are skipped without
        // error.
        boolean flag = false;
        String argValue = null;
        argName = args[x];
        // Check whether the command line argument is valid
        if (null != argName && !argName.trim().equals("") && argName.startsWith("-")) {
          
          boolean validOption = false;
          
          CommandLineOption eachOption = null;
          CommandLineOption[] commandLineOptionArray = commLineOptions.getCommandLineOptions();
          // Traverse through all the available command line options
          for (int i = 0; i < commLineOptions.getTotalArgumentCount(); i++) {
            
            eachOption = commandLineOptionArray[i];
            if (argName.equals(eachOption.getOptionName())) {
              validOption = true;
              // Check whether the command line option is mandatory options
              boolean argStatus = eachOption.isOptionMandatory();
              
              if (argStatus) {
                // Mandatory options
                if (eachOption.isOptionValueMandatory()) {
                  // Mandatory value provided
                  if (args.length > x + 1 && args[x+1] != null && ! args[x + 1].startsWith("-")) {
                    argValue = args[x + 1];
                    flag = true;
                    x = x + 2;
                  } else {
                    // Mandatory value is missing
                    throw new CommandLineProcessorException("The mandatory argument [" + argName + "] value is missing");    
                  }
                  
                } else {
                  // There is a possibility of input value is missing for mandatory optional inputs
                  if (args.length > x + 1 && args[x+1] != null && ! args[x + 1].startsWith("-")) {
                      argValue = args[x + 1];
                      flag = true;
                      x = x + 2;
                  } else {
                    flag = true;
                    x++;
                  }
                  
                }
                // Increase the count of the mandatory options
                if (!argTable.containsKey(argName)) actualManadatoryArgs++;
              } else {               
                // Not mandatory options
                // Rule out accidentally missed out case
                if (args.length > x + 1) {
                    if ((args[x+1] != null && ! args[x + 1].startsWith("-"))) {
                        argValue = args[x + 1]; 
                        x = x + 2;
                    } else {
                        argValue = "";
                        x = x + 1;
                    }
                } else {
                    argValue = "";
                    x = x + 1;
                }
                flag = true;
              }
              // Put the mandatory and not mandatory options in the hash map.
              if (flag) {
                // A repeated option replaces the value stored earlier for the same name.
                argTable.put(argName,argValue);
              }              
            }
          }
          // If the option is not valid then move to the next element of the array
         if(!validOption) {
           x = x + 1;
         }
        } else {
          x = x + 1;
        }
      }
      
      // Check whether all the mandatory options are provided or not
      if (actualManadatoryArgs != mandatoryArgs) {
        // All the mandatory are not provided.
        throw new CommandLineProcessorException("Some of the mandatory command line arguments are missing");
      } 
    } else {
      // Check any mandatory options exists,
      if (mandatoryArgs > 0 ) {
      // The provided arguments are not sufficient
        throw new CommandLineProcessorException("The provided command line arguments are not sufficient ");
      }
    }
     
    return argTable;
  }
  
  /**
   * To test the functionality for Command Line Processor method.
   * @param args(String[]) The command line arguments to process.
   */
  public static void main(String[] args) {
    
    // Sample set where only -d is mandatory and needs a value. For example, "-d x -b" maps -d to
    // "x" and -b to "".
    CommandLineOptions commandLineOptions = new CommandLineOptions();
    CommandLineOption[] cloArray = new CommandLineOption[4];
    
    CommandLineOption clo1 = new CommandLineOption();
    clo1.setOptionName("-a");
    clo1.setOptionMandatory(false);
    clo1.setOptionValueMandatory(true);
    clo1.setDescription ("Option -a");
    
    CommandLineOption clo2 = new CommandLineOption();
    clo2.setOptionName ("-b");
    clo2.setOptionMandatory(false);
    clo2.setOptionValueMandatory(false);
    clo2.setDescription ("Option -b");
    
    CommandLineOption clo3 = new CommandLineOption();
    clo3.setOptionName("-c");
    clo3.setOptionMandatory(false);
    clo3.setOptionValueMandatory(true);
    clo3.setDescription("Option -c");
    
    CommandLineOption clo4 = new CommandLineOption ();
    clo4.setOptionName ("-d");
    clo4.setOptionMandatory(true);
    clo4.setOptionValueMandatory(true);
    clo4.setDescription ("Option -d");
    
    cloArray[0] = clo1;
    cloArray[1] = clo2;
    cloArray[2] = clo3;
    cloArray[3] = clo4;

    commandLineOptions.setCommandLineOptions(cloArray);
    
    try {
      HashMap argTable = process(commandLineOptions,args);
      System.out.println("The hash map is  " + argTable.toString());
    } catch (CommandLineProcessorException gEx) {
      System.out.println("The command line arguments error " + gEx.getMessage());
    }
    
    
  }
}
