/*
 * Stack backed by a Vector with a bounded depth that wraps around. Once maxDepth slots are used,
 * push overwrites slots in a ring and pop walks topIndex backward, wrapping from 0 to maxDepth-1.
 * count tracks live elements; the capacity field marks the oldest slot, which is dropped and
 * returned when a push wraps onto it.
 */
package jet.textobj;

import java.util.Vector;

import jet.log.JRLogger;

public class CircleStack extends Vector
{
  int maxDepth = 100,
      topIndex = -1;
  int capacity = 0,count = 0;

  public Object pop()
  {
    // Popping with count 0 reads index -1 and throws, so callers check empty() first.
    Object top = elementAt(topIndex);
    
    // When count reaches zero the indices reset, and the next push reuses slot 0 of the existing
    // vector.
    if (--count == 0)
    {
      topIndex = -1;
      capacity = 0;
    }
    else 
      if (topIndex == 0 && count > 0)
        topIndex = maxDepth-1;
      else --topIndex;
    
    return top;
  }

  public CircleStack() {this(100);}

  public CircleStack(int _maxDepth)
  {
    // A non-positive depth falls back to 100.
    if (_maxDepth <= 0) _maxDepth = 100;

    maxDepth = _maxDepth;
  }

  public Object push(Object _obj)
  {
    Object obj = null;

    /* normal case: fill the container with elements*/
    if ((capacity()) < maxDepth && topIndex+1 >= size())
    {
      addElement(_obj);
      ++topIndex;
      ++count;
      return obj;
    }
    
    /* size of the container is not enough*/
    if (maxDepth < capacity()) maxDepth = capacity();
    if (size() < maxDepth && topIndex+1 >= size())
    {
      addElement(_obj);
      ++topIndex;
    }
    else
    {
      ++topIndex;
      if (topIndex == maxDepth)
        topIndex = 0;
      obj = elementAt(topIndex);
      setElementAt(_obj, topIndex);
    }
    
    // A wrap onto the oldest slot with count above 1 advances that slot and returns the displaced
    // element with count unchanged; otherwise count grows and null is returned.
    if (capacity == topIndex && count > 1)
    {
      ++capacity;
      if (capacity == maxDepth)
        capacity = 0;
    }
    else
    {
      ++count;
      obj = null;
    }
    
    return obj;
  }

  public void setMaxDepth(int n) {if (n > 0) maxDepth = n;}
  
  private static Class circleStackClass;
  private static JRLogger log = (JRLogger)JRLogger.getLogger((circleStackClass != null ? circleStackClass : (circleStackClass = classForName("jet.textobj.CircleStack"))).getName());
  private static Class classForName(String name)
  {
    try{return Class.forName(name);}
    catch (ClassNotFoundException e)
    { throw new NoClassDefFoundError(e.getMessage());}
  }

  public void dump()
  {
  }

  public boolean empty()
  {
    // Emptiness comes from count, not the Vector size, since popped elements stay in the vector.
    if (count == 0) return true;

    return false;
  }
}
