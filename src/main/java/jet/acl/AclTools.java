/*
 * Static helpers for string vectors: an order-insensitive equality check, plus add, remove,
 * lookup, size and replace operations on the Vector that a JetVector's get() returns. A null
 * JetVector or a null inner vector makes the lookups and changes return false and the size return
 * 0.
 */
package jet.acl;

import jet.controls.JetVector;

public class AclTools
{
  public AclTools()
  {
  }

  /**
   * Compares as multisets by removing each v1 element once from a clone of v2, so v2 itself is not
   * changed. Example: [a,a,b] against [a,b,b] has equal sizes, but the second a is no longer
   * found, so the result is false. Two nulls are equal; exactly one null is not.
   */
  public static boolean compareStringVector(java.util.Vector v1,java.util.Vector v2)
  {
    if(v1==null&&v2==null)
      return true;
    if(v1==null&&v2!=null||
       v1!=null&&v2==null)
      return false;
    int length = v1.size();
    if(length!=v2.size())
      return false;
    java.util.Vector v3 = (java.util.Vector)v2.clone();
    for(int i=0; i<length; i++){
      String element = (String)v1.elementAt(i);
      if(v3.contains(element)==false)
        return false;
      v3.remove(element);
    }
    if(v3.size()==0)
      return true;
    else
      return false;
  }

  /**
   * Returns true only when s was present. Vector.remove(Object) drops just the first match, so a
   * duplicate can remain.
   */
  public static boolean removeString(JetVector vector,String s)
  {
    if (vector == null)
      return false;
    java.util.Vector strings = vector.get();
    if (strings == null)
      return false;

    if(strings.contains(s)){
      strings.remove(s);
      return true;
    }else
      return false;
  }

  public static boolean isHaveString(JetVector vector,String s)
  {
    if (vector == null)
      return false;
    java.util.Vector strings = vector.get();
    if (strings == null)
      return false;


    return strings.contains(s);

  }

  /**
   * Refuses duplicates. Returns true only when s was actually appended to the vector from get().
   */
  public static boolean addString(JetVector vector,String s)
  {
    if (vector == null)
      return false;
    java.util.Vector strings = vector.get();
    if (strings == null)
      return false;

    if (strings.contains(s))
      return false;
    strings.add(s);
    return true;
  }

  public static int getLength(JetVector vector)
  {
    if (vector == null)
      return 0;
    java.util.Vector strings = vector.get();
    if (strings == null)
      return 0;

    return strings.size();
  }

  /**
   * Clears first, so a null v leaves the JetVector empty. The JetVector itself must not be null.
   */
  public static void setStrings(JetVector vector,java.util.Vector v)
  {
    vector.clear();
    if(v==null)
      return;
    int length = v.size();
    for(int i=0; i<length; i++)
      vector.add((String)v.elementAt(i));
  }


}
