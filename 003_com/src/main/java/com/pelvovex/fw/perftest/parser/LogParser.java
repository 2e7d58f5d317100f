/*
 * Turns a text log into comma-separated rows, keeping rows from the first event at or after the
 * start time until the first event after the end time. All the work runs in the constructor. It
 * loads the column definitions from Config, writes a header, reads the log line by line, and
 * closes both files. A line matching column 0's search starts an event, and later lines fill the
 * following columns in order, passing over optional ones. An event becomes one output row when its
 * last column is filled, when a new event starts, or at end of file.
 */
package com.pelvovex.fw.perftest.parser;

import com.pelvovex.fw.config.Config;
import com.pelvovex.fw.exception.GException;
import com.pelvovex.fw.util.DateUtil;
import com.pelvovex.fw.util.FileUtil;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//---------------------------------------------------------------------------
public class LogParser 
//---------------------------------------------------------------------------
{

  //---------------------------------------------------------------------------
  //CONSTANTS
  //---------------------------------------------------------------------------
  
  private static final String P_DATE_FORMAT="PerfTest.LogParser.DateFormat";
  
  /**
   * Columns are read by index from 0, for example PerfTest.LogParser.col.0.name, so the indices
   * must run without gaps up to the count of sub-names.
   */
  private static final String P_COL_ROOT="PerfTest.LogParser.col.";
  
  private static final String P_NAME=".name";
  private static final String P_SEARCH_FOR=".searchFor";
  private static final String P_SEARCH_TYPE=".searchType";
  private static final String P_IS_TIMESTAMP=".isTimestamp";
  private static final String P_TIMESTAMP_FORMAT=".timeStampFormat";
  private static final String P_TIMESTAMP_PRE=".preTimestamp";
  private static final String P_TIMESTAMP_POST=".postTimestamp";
  private static final String P_OPTIONAL=".optional";

  private static final String V_ST_STARTS_WITH="StartsWith";
  private static final String V_ST_STARTS_WITH2="StartsWithAfter[]";
  
  /**
   * Stored in LPCol.searchType and switched on in isMatch.
   */
  private static final int ST_STARTS_WITH=0;
  private static final int ST_STARTS_WITH2=1;

  private static final String TIME_MARK_START="[";
  private static final String TIME_MARK_END="]";
  
  /**
   * On a column-0 line, the event id is the text between the last "0." and the last ": (cat".
   */
  private static final String ID_START="0.";
	private static final String ID_END=": (cat";
  
  //---------------------------------------------------------------------------
  //GLOBALS
  //---------------------------------------------------------------------------
  private LPCol[] col;
  BufferedReader fis;
  FileOutputStream fos;
  
  /**
   * Bounds of the time window in milliseconds since the epoch, taken from the constructor's Date
   * arguments.
   */
  long timeStart;
  long timeEnd;
  
  String dateFormat;
  
  //---------------------------------------------------------------------------
  //CONSTRUCTORS
  //---------------------------------------------------------------------------
  public LogParser(String filename,
                   Date start,
                   Date end,
                   String outputFile) throws Exception
  //---------------------------------------------------------------------------
  {
    // start and end must be non-null.
    this.timeStart=start.getTime();
    this.timeEnd=end.getTime();
    
    dateFormat=Config.getString(P_DATE_FORMAT,"yyyy-MM-dd HH:mm:ss:SSS z");
    
    //open files
    try {
      fis=new BufferedReader(new FileReader(filename));
      
      // The output file and its directory are created only after init succeeds, so a bad column
      // definition leaves no output file. The finally block closes whichever streams were opened.
      init();
      
      FileUtil.createDirForFile(outputFile);
      // false truncates any existing output file.
      fos=new FileOutputStream(outputFile,false);
      
      writeHeader();
      
      parseFile();
    }finally{
      cleanup();
    }
  }
  
  //---------------------------------------------------------------------------
  //IMPLEMENTATION
  //---------------------------------------------------------------------------
  
  //---------------------------------------------------------------------------
  private void init() throws Exception
  //---------------------------------------------------------------------------
  {
    // The count of sub-names under the column root sets the number of columns.
    int count=Config.getSubPropertySubNames(P_COL_ROOT).length;
    col=new LPCol[count];
    for (int i=0; i<col.length; i++) {
      col[i]=new LPCol();
      col[i].setName(Config.getString(P_COL_ROOT+i+P_NAME,null));
      col[i].setSearch(Config.getString(P_COL_ROOT+i+P_SEARCH_FOR,null));
      col[i].setTimestamp(Config.getBoolean(P_COL_ROOT+i+P_IS_TIMESTAMP,false));
      col[i].setTimestampFormat(Config.getString(P_COL_ROOT+i+P_TIMESTAMP_FORMAT,null));
      col[i].setTimestampPre(Config.getString(P_COL_ROOT+i+P_TIMESTAMP_PRE,null));
      col[i].setTimestampPost(Config.getString(P_COL_ROOT+i+P_TIMESTAMP_POST,null));
      col[i].setOptional(Config.getBoolean(P_COL_ROOT+i+P_OPTIONAL,false));
      
      // Only the exact value "StartsWith" selects type 0. Any other value selects type 1, the
      // match after the first ']'.
      String searchType=Config.getString(P_COL_ROOT+i+P_SEARCH_TYPE);
      if (V_ST_STARTS_WITH.equals(searchType)) {
        col[i].setSearchType(ST_STARTS_WITH);
      }else {
        col[i].setSearchType(ST_STARTS_WITH2);
      }
      
      // Every column needs a name and a search string, or parsing never starts.
      if (col[i].getName()==null || col[i].getSearch()==null) {
        throw new GException("Name and Search For required for each column being logged");
      }
    }
  }
  
  //---------------------------------------------------------------------------
  private void cleanup() throws Exception
  //---------------------------------------------------------------------------
  {
    if (fis!=null) {
      fis.close();
    }
    if (fos!=null) {
      fos.close();
    }
  }
  
  //---------------------------------------------------------------------------
  private void writeHeader() throws Exception
  //---------------------------------------------------------------------------
  {
    // The header has one extra leading field for the id. For columns a and b it is "ID, a, b".
    fos.write("ID, ".getBytes());
    for (int i=0; i<col.length; i++) {
      fos.write(col[i].getName().getBytes());
      if (i+1<col.length) {
        fos.write(", ".getBytes());
      }
    }
    fos.write("\n".getBytes());
  }
  
  /**
   * finished ends the read loop. inTimeRange becomes true at the first event inside the window.
   */
  private boolean finished=false;
  private boolean inTimeRange=false;
  
  /**
   * inData is true while an event is open. column is the next column expected. matched is the
   * column the current line hit. line is the current trimmed line.
   */
  private boolean inData;
  private int column;
  private String line;
  private LPEvent event;
  private int matched;
  
  //---------------------------------------------------------------------------
  private void parseFile() throws Exception
  //---------------------------------------------------------------------------
  {
    //read line by line
    while (!finished) {
      
      // At end of file getLineType sets finished and returns LT_NO_OP, so the loop ends after this
      // pass.
      int lineType=getLineType();
      
      switch (lineType) {
        case LT_START :
          lineStart();
          break;
        case LT_MATCH :
          lineMatch();
          break;
        case LT_NO_OP :
          break;
      }
    }
    
    // An event still open at end of file is written with its missing cells left empty.
    if (inData) {
      closeEvent();
    }
  }
  
  //---------------------------------------------------------------------------
  private void lineStart() throws Exception
  //---------------------------------------------------------------------------
  {
    //match first column if present on line
    //open line and start parsing data
    if (inData) {
      // A new column-0 line closes the previous event even if it is incomplete.
      closeEvent();
    }
    inData=true;
    
    // Column 0 is the one expected, so the padding in lineMatch adds nothing before it.
    column=0;
    matched=0;
    event=new LPEvent();
    
    lineMatch();
  }
  
  //---------------------------------------------------------------------------
  private void lineMatch() throws Exception
  //---------------------------------------------------------------------------
  {
    //if currently in line then match column
    for (int i=column; i<matched; i++) {
      // column is the next column expected, so each skipped optional column from it up to
      // matched gets an empty cell. For example, column 1 and matched 3 add cells for 1 and 2.
      event.addColData("");
    }
    // After the padding, the cell about to be added belongs to matched.
    column=matched;
    
    //id goes in the first output column
    if (column==0) {
    	// For example, "x 0.123: (cat y" gives end at ": (cat" and start just after "0.", so the
    	// id is "123".
    	int end=line.lastIndexOf(ID_END);
    	int start=line.lastIndexOf(ID_START,end)+ID_START.length();
    	String id=line.substring(start,end).trim();
      if (id.length()>10) {
      	//for formatting keep id to at most 10 chars
        id=id.substring(0,10);
      }
			// The id cell comes before column 0's own cell, so a full row has col.length+1 cells,
			// matching the header's extra ID field.
			event.addColData(id);  
    }
    
    // With pre "<" and post ">", a line "t=<text>" yields the text between them. It is parsed with
    // the column's format and written in dateFormat, and it becomes the event's timestamp for the
    // window test.
    if(col[column].isTimestamp()) {
      //parse date time
      int start=line.indexOf(col[column].getTimestampPre())+col[column].getTimestampPre().length();
      // The search for post starts one character past start, so post must come at least one
      // character after pre.
      int end=line.indexOf(col[column].getTimestampPost(),start+1);
      String datetime=line.substring(start,end).trim();
      Date time=DateUtil.convertStringToDate(datetime,col[column].getTimestampFormat());
      event.addColData(DateUtil.convertDateToString(time,dateFormat));
      event.setTimestamp(time);
    }else {
      //parse next data - after [
      int start=line.indexOf(TIME_MARK_START)+TIME_MARK_START.length();
      int end=line.indexOf(TIME_MARK_END,start+1);
      // A plain column takes the trimmed text between the first '[' and the next ']', so "[ abc ]
      // rest" gives "abc".
      String timestamp=line.substring(start,end).trim();
      event.addColData(timestamp);
    }
    
    // Filling the last column closes the event at once.
    if (++column>=col.length) {
      closeEvent();
    }
  }
  
  //---------------------------------------------------------------------------
  private void lineEnd() throws Exception
  //---------------------------------------------------------------------------
  {
    //close line and write output
    closeEvent();
  }
  
  //---------------------------------------------------------------------------
  private void closeEvent() throws Exception
  //---------------------------------------------------------------------------
  {
    // The window opens at the first event timestamped at or after timeStart. Later events are then
    // written even if they have no timestamp or an earlier one.
    if (!inTimeRange && event.getTimestamp()!=null && event.getTimestamp().getTime()>=timeStart) {
      inTimeRange=true;
    }
    // Both checks run on the same event. An event past timeEnd ends parsing and is not written,
    // even when it is also the first at or after timeStart. With a window of 1000 to 2000 ms, an
    // event at 1500 is written, and one at 2500 stops the parse.
    if (inTimeRange && event.getTimestamp()!=null && event.getTimestamp().getTime()>timeEnd) {
      inTimeRange=false;
      finished=true;
    }
    
    if (inTimeRange) {
      String row=event.getRow();
      fos.write(row.getBytes());
    }
    
    // Clearing inData makes the next column line be ignored until a new column-0 line starts an
    // event.
    event=null;
    inData=false;
  }

  private static final int LT_NO_OP=0;
  private static final int LT_START=1;
  private static final int LT_MATCH=2;
  
  //---------------------------------------------------------------------------
  private int getLineType() throws Exception
  //---------------------------------------------------------------------------
  {
    //read next line
    int lineType=LT_NO_OP;
    // readLine returns null at end of file. That sets finished and leaves the line type as
    // LT_NO_OP.
    line=fis.readLine();
    if (line==null) {
      finished=true;
    }else{
      // Lines are trimmed, so the starts-with tests ignore leading whitespace.
      line=line.trim();
      //check for line start
      if (isMatch(ST_STARTS_WITH)) {
        // The column-0 test runs first, in any state, because ST_STARTS_WITH is 0 and is used here
        // as the column index.
        lineType=LT_START;
      }else {
        //check for line match
        //most likely the current column
        if (inData) {
          //otherwise a later column if the ones before it are optional
          int pos=column;
          // The loop tries the expected column, then the next ones only while each unmatched
          // column is optional. Example: column is 1, column 1 is optional and column 2 is not. A
          // line matching column 2's search fails at 1, moves to 2 and sets matched to 2.
          do{
            if (isMatch(pos)) {
              matched=pos;
              lineType=LT_MATCH;
            }
          }while (lineType==LT_NO_OP && col[pos++].isOptional() && pos<col.length);
        }
      }
    }
    return lineType;
  }
  
  //---------------------------------------------------------------------------
  private boolean isMatch(int col_index)
  //---------------------------------------------------------------------------
  {
    boolean match=false;
    String search=col[col_index].getSearch();
    switch (col[col_index].getSearchType()) {
      case ST_STARTS_WITH:
      {
        // Type 0 compares against the whole trimmed line.
        String compareTo=line;
        match=compareTo.startsWith(search);
        break;
      }
      case ST_STARTS_WITH2:
      {
        // Type 1 compares against the text after the first ']'. Without a ']', indexOf returns -1,
        // start becomes 0, and the line never matches.
        int start=line.indexOf(TIME_MARK_END)+TIME_MARK_END.length();
        //is there data more?
        if (start>0 ){
          String compareTo=line.substring(start).trim();
          // For example, "[abc] GET /x" matches the search "GET".
          match=compareTo.startsWith(search);
        }
      }
    }
    return match;
  }
  
  //---------------------------------------------------------------------------
  class LPEvent
  //---------------------------------------------------------------------------
  {
    private Date timestamp=null;
    /**
     * Cells are kept in the order they were added: id, then one per column, with "" for each
     * skipped optional column.
     */
    private List data=new ArrayList();

    protected LPEvent()
    {
    }

    public void addColData(String cell)
    {
      data.add(cell);
    }
    
    /**
     * Every cell except one at index col.length is followed by ", ". With 3 columns, a full event
     * gives "id, a, b, c", and an event holding only id and a gives "id, a, , ".
     */
    public String getRow()
    {
      StringBuffer sb=new StringBuffer();
      for (int i=0; i<data.size(); i++) {
        sb.append(data.get(i));
        if (i<col.length) {
          sb.append(", ");
        }
      }
      // Pads a short event with empty fields so its row keeps the header's field count.
      for (int i=data.size(); i<col.length; i++) {
        sb.append(", ");
      }
      sb.append("\n");
      return sb.toString();
    }

    public Date getTimestamp()
    {
      return timestamp;
    }

    public void setTimestamp(Date timestamp)
    {
      this.timestamp = timestamp;
    }
    
  }

}
