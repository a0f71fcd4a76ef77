/*
 * Holds one result entry as three strings (rank, mark and record), each defaulting to the empty
 * string, with plain accessors. The static empty instance is a single shared object, so a change
 * to its public fields is seen by every holder of it.
 */
package renrovo.sports.data;

import java.io.Serializable;

public class Result implements Serializable {
	private static final long serialVersionUID = 3670915362934171727L;
	public static final Result empty = new Result();
	public String Rank = "";
    public String Mark = "";
    public String Record = "";

    
    public String getRank()
    {
      return Rank; 
    }
    public void setRank(String _rank)
    {
      Rank = _rank; 
    }

    public String getMark()
    {
      return Mark; 
    }
    public void setMark(String _mark)
    {
      Mark = _mark; 
    }
    
    public String getRecord()
    {
      return Record; 
    }
    public void setRecord(String _record)
    { 
      Record = _record; 
    }

}
