/*
 * A growable stack of ints kept in an array, where append is the index of the top element and -1
 * means empty. push and insertElementAt double the array when it is full before writing, while
 * pops and removals lower append. Most methods lock the instance. equals compares only the live
 * slots 0..append, and clone copies them into a new array of the same capacity.
 */
package guitools.toolkit;

import java.util.EmptyStackException;

public class IntStack implements Cloneable {
	/**
	 * Only slots 0..append hold elements; the starting capacity is 8.
	 */
	int[] data;
	/**
	 * The size is append + 1.
	 */
	int append;
	
	public IntStack(){
		data = new int[8];
		append = -1;
	}
	
	public final synchronized int pop() {
		if(append == -1){
		    throw new EmptyStackException();
		}else{
			resizeBuffer(true);
			if(append > -1){
				// Returns the top value and then lowers append, so with append 2 it returns
				// data[2] and leaves append at 1.
				return data[append--];
			}
		}
		return data[0];
	}
	
	public final synchronized void pop(int count) {
		// count may equal the size, so a size of 3 allows pop(3) and leaves append at -1; the
		// dropped values are not returned.
		if(count > (append + 1)){
		    throw new EmptyStackException();
		}else{
			append -= count;
			resizeBuffer(true);
		}
	}

	/**
	 * Doubles the buffer when it is full before a put.
	 * On a remove the shrunk copy is made but the buffer itself is kept.
	 */
	private void resizeBuffer(boolean isRemove){
		if(isRemove){
			if(append < (data.length/2 - 1) &&
			   data.length > 8){
			   	int[] tmpd = new int[data.length/2];
			   	System.arraycopy(data,0,tmpd,0,data.length/2);
			}
		}else{
			// Grows only when the last slot is taken: length 8 with append 7 becomes a 16-slot
			// array holding the same 8 values.
			if(append == data.length - 1){
				int[] tmpd = new int[data.length * 2];
				System.arraycopy(data,0,tmpd,0,data.length);
				data = tmpd;
			}
		}
	}
	
	public String toString(){
		String outs = "size = " + (append + 1) + ", {";
		for(int i = 0; i <= append; ++i){
			outs += data[i] + (i == append ? "}" : ",");
		}
		return (outs + '\n');
	}

	public final synchronized int peek() {
		if(append == -1)
		    throw new EmptyStackException();
		else{
			return data[append];
		}
	}

	public final synchronized void insertElementAt(int element, int index) {
		if(index > append + 1)
			throw new ArrayIndexOutOfBoundsException
					(index + " > " + append);
		resizeBuffer(false);
		// Resizing first makes room for the shift, which moves data[index..append] up one slot;
		// when index is append + 1 nothing moves and the call acts like push.
		System.arraycopy(data, index, data, index + 1, append - index + 1);
		data[index] = element;
		append++;
	}

	public final int push(int element) {
		resizeBuffer(false);
		data[++append] = element;
		return element;
	}

	public final synchronized int elementAt(int index) {
		if(index > append){
		    throw new ArrayIndexOutOfBoundsException
		    		(index + " >= " + append);
		}
		try{
			return data[index];
		}catch(ArrayIndexOutOfBoundsException _e){
		    throw new ArrayIndexOutOfBoundsException
		    		(index + " < " + 0);
		}
	}

	public final synchronized void setElementAt(int value, int index) {
		if(index > append){
		    throw new ArrayIndexOutOfBoundsException
		    		(index + " >= " + append);
		}
		data[index] = value;
	}

	public boolean equals(Object obj) {
		boolean isEqual = (this == obj);
		// Capacity and slots above append are ignored; only the size and each value in 0..append
		// are compared.
		if (!isEqual && obj instanceof IntStack) {
			if(append == -1 && ((IntStack)obj).append == -1)
				isEqual = true;
			else{
				isEqual = (append == ((IntStack)obj).append);
				if(isEqual){
					for(int i = append; i >= 0; --i){
						if(data[i] != ((IntStack)obj).data[i]){
							return false;
						}
					}
				}
			}
		}
		return isEqual;
	}

	public final boolean empty() {
		return (append == -1);
	}

	public final void clear() {
		append = -1;
	}

	public final int getSize() {
		return(append + 1);
	}

	public final synchronized void removeElementAt(int index) {
		if(index > append)
			throw new ArrayIndexOutOfBoundsException
					(index + " >= " + append);
		if(index < 0)
			throw new ArrayIndexOutOfBoundsException(index);
		// j counts the elements above index, which slide down one slot before the old top slot is
		// zeroed.
		int j = append - index;
		if(j > 0)
		    System.arraycopy(data, index + 1, data, index, j);
		append--;
		data[append + 1] = 0;
		resizeBuffer(true);
	}
	
	public synchronized Object clone(){
		try{
			IntStack obn = (IntStack)super.clone();
			// copy the data.
			obn.data = new int[data.length];
			if(append >= 0){
				System.arraycopy(data,0,obn.data,0,append + 1);
			}
			return obn;
		}catch(CloneNotSupportedException _e){
			throw new InternalError();
		}
	}
}
