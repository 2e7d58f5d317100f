package com.pelvovex.fw.dems.util;

/**
 * One option definition. The name is compared exactly with each argument that starts with "-", so
 * it must include the leading dash or it never matches.
 */
public class CommandLineOption {
  
  private String optionName = null;
  private boolean optionMandatory = false;
  /**
   * Only decides anything for mandatory options: there a missing value throws. A non-mandatory
   * option takes a following non-dash argument as its value either way.
   */
  private boolean optionValueMandatory = false;
  private String description = null;
    
  /**
   * Default Constructor.
   */
  public CommandLineOption ()
  {
  }
  /**
   * Returns the description.
   * @return String Returns the description.
   */
  public String getDescription() {
    return description;
  }
  /** 
   * Returns the optionMandatory.
   * @return boolean Returns the optionMandatory.
   */
  public boolean isOptionMandatory() {
    return optionMandatory;
  }
  /** 
   * Returns the optionName.
   * @return String Returns the optionName.
   */
  public String getOptionName() {
    return optionName;
  }
  /** 
   * Returns the optionValueMandatory.
   * @return boolean Returns the optionValueMandatory.
   */
  public boolean isOptionValueMandatory() {
    return optionValueMandatory;
  }
  /** 
   * Sets the description.
   * @param description(String) The description to set.
   */
  public void setDescription(String description) {
    this.description = description;
  }
  /** 
   * Sets the optionMandatory.
   * @param optionMandatory(boolean) The optionMandatory to set.
   */
  public void setOptionMandatory(boolean optionMandatory) {
    this.optionMandatory = optionMandatory;
  }
  /** 
   * Sets the optionName.
   * @param optionName(String) The optionName to set.
   */
  public void setOptionName(String optionName) {
    this.optionName = optionName;
  }
  /** 
   * Sets the optionValueMandatory.
   * @param optionValueMandatory(boolean) The optionValueMandatory to set.
   */
  public void setOptionValueMandatory(boolean optionValueMandatory) {
    this.optionValueMandatory = optionValueMandatory;
  }
  /**
   * Constructor setting all the fields of the option.
   */
  public CommandLineOption (String optionName,boolean optionMandatory,boolean optionValueMandatory,String description) {
    this.optionName = optionName;
    this.optionMandatory = optionMandatory;
    this.optionValueMandatory = optionValueMandatory;   
    this.description = description;
  }
}
