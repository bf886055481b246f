/*
 * Growable list of column names for one named query table, kept in an array whose first count
 * slots are used. add doubles the capacity when the array is full. Readers get a trimmed copy, an
 * element by index, or the count.
 */
package jet.convert;

public class QueryTableInfo
{
   int count;
   String[] columns;
   String tableName;
   
   public QueryTableInfo( String name, int size )
   {
       columns = new String[ size ];
       tableName = name;
   }
   
   public void add( String col )
   {
   		// When full, the array grows to count+count: a table built with size 4 moves to 8 slots on
   		// the fifth add.
   		if( count >= columns.length )
   		{
   			String[] temp = new String[count+count];
   			System.arraycopy( columns, 0, temp, 0, count );
   			
   			columns = temp;
   		}
   		columns[ count++ ] = col;
   }
   
   public String[] getColumnNames()
   {
   		// Copies only the used slots, so unused capacity never shows up as nulls.
   		String[] out = new String[count];
   		System.arraycopy( columns, 0, out, 0, count );
   		return out;
   }
   
   public String getColumn( int idx )
   {	
   		// Out-of-range indexes give null instead of an exception.
   		if( idx < 0 || idx >=count )
   			return null;
   		return columns[idx];
   }
   
   public int getLength()
   {
   	    return count;
   }
   
   public String getTableName()
   {
   	    return tableName;
   }
   
}
