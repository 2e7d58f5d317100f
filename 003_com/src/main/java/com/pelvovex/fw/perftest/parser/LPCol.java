/*
 * Holds one LogParser output column: how a log line is recognized as that column, whether its
 * value is a timestamp and how to cut it out and parse it, and whether the column may be skipped.
 * LogParser fills these fields from configuration in its init and only reads them afterwards.
 */
package com.pelvovex.fw.perftest.parser;

//---------------------------------------------------------------------------
class LPCol
//---------------------------------------------------------------------------
{
  private String name=null;
  private String search=null;
  /**
   * 0 means the trimmed line starts with search. Any other value means the text after the first
   * ']' starts with it. The default 0 is the plain form.
   */
  private int searchType=0;
  private boolean timestamp=false;
  private String timestampFormat=null;
  /**
   * Text found just before and just after the timestamp on a matched line. Both, plus
   * timestampFormat, are needed when timestamp is true.
   */
  private String timestampPre=null;
  private String timestampPost=null;
  /**
   * When true, LogParser may try the following column on a line that does not match this one.
   */
  private boolean optional=false;
  
  public String getName()
  {
    return name;
  }

  public boolean isTimestamp()
  {
    return timestamp;
  }

  public String getTimestampFormat()
  {
    return timestampFormat;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setTimestamp(boolean timestamp)
  {
    this.timestamp = timestamp;
  }

  public void setTimestampFormat(String timestampFormat)
  {
    this.timestampFormat = timestampFormat;
  }

  public String getSearch()
  {
    return search;
  }

  public void setSearch(String search)
  {
    this.search = search;
  }

  public boolean isOptional()
  {
    return optional;
  }

  public void setOptional(boolean optional)
  {
    this.optional = optional;
  }

  public String getTimestampPost()
  {
    return timestampPost;
  }

  public String getTimestampPre()
  {
    return timestampPre;
  }

  public void setTimestampPost(String timestampPost)
  {
    this.timestampPost = timestampPost;
  }

  public void setTimestampPre(String timestampPre)
  {
    this.timestampPre = timestampPre;
  }

  public int getSearchType()
  {
    return searchType;
  }

  public void setSearchType(int searchType)
  {
    this.searchType = searchType;
  }
  
  
  

}
