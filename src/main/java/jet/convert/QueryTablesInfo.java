/*
 * Growable list of QueryTableInfo entries with lookup by table name, using the same doubling array
 * and count scheme as QueryTableInfo.
 */
package jet.convert;

public class QueryTablesInfo
{
   int count;
   QueryTableInfo[] tableInfos;

   public QueryTablesInfo( int size )
   {
       tableInfos = new QueryTableInfo[ size ];
   }
   
   public void add( QueryTableInfo info )
   {
   		if( count >= tableInfos.length )
   		{
   			QueryTableInfo[] temp = new QueryTableInfo[count+count];
   			System.arraycopy( tableInfos, 0, temp, 0, count );
   			
   			tableInfos = temp;
   		}
   		tableInfos[ count++ ] = info;
   }
   
   /**
    * Compares names ignoring case and returns the first match's index; -1 when none matches. Only
    * the first count entries are checked.
    */
   public int indexOf( String tName )
   {
   		for( int i=0; i < count; i++ )
   			if( tableInfos[i].getTableName().equalsIgnoreCase( tName ) )
   				return i;
   		return -1;
   }
   
   public QueryTableInfo[] getTableInfos()
   {
   		// Returns a copy trimmed to count, so changing the returned array does not change the
   		// list.
   		QueryTableInfo[] out = new QueryTableInfo[count];
   		System.arraycopy( tableInfos, 0, out, 0, count );
   		return out;
   }
   
   public int getLength()
   {
   	    return count;
   }
   
   public QueryTableInfo getTableInfo( int i )
   {
   	    // No range check: an index from count up to the capacity returns null, and one past the
   	    // array throws ArrayIndexOutOfBoundsException.
   	    return tableInfos[i];
   }
   
   
}
