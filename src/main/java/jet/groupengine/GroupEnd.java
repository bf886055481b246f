package jet.groupengine;

/**
 * GroupEnd serves as a marker to indicate the end of
 * a group
 */

public class GroupEnd
{
   /**
    * The constructor is package-private, so only classes in this package can create the marker.
    */
   GroupEnd()
   {
   }
}
