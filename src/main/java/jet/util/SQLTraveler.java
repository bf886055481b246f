/*
 * Scans SQL text for parameter names led by '@' or ':' and returns one Position per leader found,
 * skipping any text inside double, single or backtick quotes. A state machine walks the characters
 * once: state 0 is plain text, 1 follows a leader, 2 reads a bare name, 3 reads a double-quoted
 * name, and 4 to 6 sit inside the three kinds of quote.
 */
package jet.util;

import java.util.Vector;

public class SQLTraveler
{
	public static final char LEADER_0 = '@';
	public static final char LEADER_1 = ':';
	public static final char DOUBLE_QUOTA = '"';
	public static final char SINGLE_QUOTA = '\'';
	public static final char APOSTROPHE_QUOTA = '`';
	public static final char SPACE = ' ';
	
	/**
	 * start is the offset of the name's first character and end the exclusive offset after it;
	 * both are -1 until set.
	 */
	public static class Position
	{
		public int start = -1;
		public int end = -1;
		public char leader;
		public String name;
		public String toString()
		{
			return "["+leader+", "+name+", "+start+" - "+end+"] ";
		}
	}
	
	/**
	 * Returns null for null or blank input. Example: "a=:id)" gives one Position with leader ':',
	 * name "id", start 3 and end 5.
	 */
	public static Vector find(String sql)
	{
		if(sql==null || sql.trim().length()==0) return null;
		Vector positions = new Vector();
		int state = 0;
		Position p = new Position();
		StringBuffer cn = new StringBuffer();
		StringBuffer cv = new StringBuffer();
		int len = sql.length();
		for(int i=0; i<len; i++)
		{
			char c = sql.charAt(i);
			switch(state)
			{
				case 0:
					switch(c)
					{
						case LEADER_0:
						case LEADER_1:
							state = 1;
							cv.setLength(0);
							p = new Position();
							p.leader = c;
							// The Position is stored as soon as its leader is seen, before its
							// name is read.
							positions.addElement(p);
							continue;
						case DOUBLE_QUOTA:
							state = 4;
							break;
						case SINGLE_QUOTA:
							state = 5;
							break;
						case APOSTROPHE_QUOTA:
							state = 6;
							break;
					}
					break;
				case 1:
					// Spaces after a leader are skipped; a double quote starts a quoted name,
					// which may contain spaces.
					if(c == DOUBLE_QUOTA)
					{
						state = 3;
						p.start = i+1;
						break;
					}
					else if(c != SPACE)
					{
						state = 2;
						p.start = i;
						cv.append(c);	
					}
					break;
				case 2:
					// Only a space or ')' ends a bare name, so a comma is read as part of the
					// name.
					if(c == SPACE || c == ')')
					{
						state = 0;
						p.end = i;
						p.name = cv.toString();
						p = null;
					}
					else
						cv.append(c);
					break;
				case 3:
					if(c == DOUBLE_QUOTA)//end
					{
						state = 0;
						p.end = i;
						p.name = cv.toString();
						p = null;
					}
					else
						cv.append(c);
					break;
				case 4: //Double quote
					if(c == DOUBLE_QUOTA)
					{
						if(i!=len-1 && sql.charAt(i+1)==DOUBLE_QUOTA)
						{
							// doubled quote is an escaped quote
							i++;
							continue;
						}
						state = 0;
					}
					break;
				case 5://single quote
					if(c == SINGLE_QUOTA)
					{
						if(i!=len-1 && sql.charAt(i+1)==SINGLE_QUOTA)
						{
							// doubled quote is an escaped quote
							i++;
							continue;
						}
						state = 0;
					}
					break;
				case 6://apostrophe quote
					if(c == APOSTROPHE_QUOTA)
					{
						state = 0;
					}
					break;
			}
		}
		// A name still open when the text ends is closed at the text length.
		if(state != 0)
		{
			p.end = sql.length();
			p.name = cv.toString(); 
		}
		return positions;
	}
}
