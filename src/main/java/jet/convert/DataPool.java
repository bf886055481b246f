/*
 * Static, process-wide registry that hands DataInfo objects from a producer to a consumer by
 * string id.
 */
package jet.convert;

import java.util.Hashtable;
import java.util.Properties;

public class DataPool
{
   /**
    * Shared by every caller; Hashtable methods are synchronized and reject null keys and values.
    */
   final static Hashtable infos = new Hashtable();
   
   public static DataInfo get( String id )
   {
      // Removes while reading, so each id can be fetched only once; a second call returns null.
      return (DataInfo)infos.remove( id );
   }
   
   public static DataInfo get( Properties prop )
   {
      // Always returns null, whatever properties are passed.
      return null;
   }
   
   public static void put( String id, DataInfo info )
   {
      infos.put( id, info );
   }
}
