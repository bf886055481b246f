/*
 * Bounded first-in-first-out buffer over a Vector whose limit is the Vector's capacity, not its
 * size. put appends and, once the stored count has reached that capacity, evicts and returns the
 * oldest entry. removeAll hands back the whole backing Vector and installs an empty one of the
 * same capacity. Logging to standard output runs only when the static addElement flag is set.
 */
package guitools.list;

import java.util.Vector;

import jet.JResource;

public class Queue {
	private Vector elements = null;
	private static boolean addElement = false;

	public Queue(int capacity) {
		elements = new Vector(capacity);
	}
	public boolean contains(Object obj) {
		return elements.contains(obj);
	}
	/**
	 * Vector.setSize pads with nulls or truncates from the end; growing past the capacity enlarges
	 * the capacity, which raises the limit put works against.
	 */
	public void setSize(int newSize) {
		if (addElement) {
			System.out.println();
			System.out.println("*** guitools.list.Queue.setSize()");
			System.out.println(" new size="+newSize);
		}	
		elements.setSize(newSize);
	}
	/* Entfernt ein Element aus der Queue...*/
	public void remove(Object old) {
		if (addElement) {
			System.out.println();
			System.out.println("*** guitools.list.Queue.remove()");
			System.out.println(" Classname="+old.getClass().getName()+", hashcode="+old.hashCode()+", toString()="+old.toString());
		}	
		elements.removeElement(old);
	}
	/* Fügt ein Element zu der Queue hinzu und entfernt überflüssige Elemente.
	 * Wenn die capacity auf den Wert 0 gesetzt wurde, so entsteht eine Exception...*/
	public Object put(Object newobj) throws ArrayIndexOutOfBoundsException {
		// new Queue(0) gives capacity 0, so every put on that queue throws.
		int capacity = elements.capacity();
		if (capacity == 0) {
			throw new ArrayIndexOutOfBoundsException(JResource.getMessage("GUITOOLS_QUEUE_EXCEPTION"));
		}
		Object old = null;
		if (addElement) {
			System.out.println();
			System.out.println("*** guitools.list.Queue.put..."+newobj.toString());
			System.out.println(" Classname = "+newobj.getClass().getName()+", hashcode="+newobj.hashCode()+", toString()="+newobj.toString());
			System.out.println(" capacity..........."+capacity);
			System.out.println(" size of container.."+elements.size());
		}	
		// Example: capacity 3 holding a,b,c; put(d) drops a, leaves b,c,d and returns a. Below
		// capacity nothing is dropped and null is returned.
		if (capacity == elements.size()) {
			old = elements.elementAt(0);
			elements.removeElement(old);
			elements.addElement(newobj);
			if (addElement) {
				System.out.println(" remove element...");			
				System.out.println(" Classname="+old.getClass().getName()+", hashcode="+old.hashCode()+", toString()="+old.toString());
			}	
		}
		else
			elements.addElement(newobj);		
		return old;
	}
	public Vector removeAll() {
		if (addElement) {
			System.out.println();
			System.out.println("*** guitools.list.Queue.removeAll()");
		}	
		// The caller takes over the returned Vector; later puts go to the new one and don't touch
		// it.
		Vector oldContainer = elements;
		elements = new Vector(oldContainer.capacity());
		return oldContainer;
	}
}
