/*
 * Keeps a growable sequence of ints in a main array plus a small side array, aux, whose auxSize
 * values sit logically at position gapStart. A run of consecutive single inserts then fills aux
 * instead of shifting the main array each time. Reads and replace map a logical index to one of
 * three regions: before gapStart, inside aux, or after it in elements shifted by auxSize. Bulk
 * operations, and any insert that doesn't extend the current run, first call the private append(),
 * which merges aux back into elements and sets auxSize to zero.
 */
package jet.util;

// A java.lang.StringBuffer similar class for integers
public class IntBuf {

/**
 * Only the first mainSize slots are valid; when auxSize > 0 the aux run belongs between index
 * gapStart-1 and gapStart.
 */
private int elements[] = null;

/**
 * Allocated on first use with auxInitLen slots; only the first auxSize are valid.
 */
private int aux[] = null;

public static final int DEFMAINLEN = 10;

public static final int DEFAUXLEN = 10;

private int auxInitLen = DEFAUXLEN;

private int mainSize = 0;

private int auxSize = 0;

private int gapStart = 0;          // If auxSize > 0 this pointes to the valid elements

/**
 * Set only by the non-copying constructor, where elements is the caller's own array.
 */
private boolean wrapped = false; // If true + this object was constructed from an external buffer

static int minValue = 42;

public void add(int elem) {
    append(elem);
}

/**
 * Example: gapStart 2 and auxSize 3 send pos 3 to aux[1] and pos 6 to elements[3].
 */
public void replace(int _int,int pos) {
    if(pos<gapStart)
        elements[pos] = _int;
    else if(pos < gapStart+auxSize) {
        aux[pos-gapStart] = _int;
    } else
        elements[pos - auxSize] = _int;
}

/**
 * Three copies rebuild the logical order: the head of elements, then aux, then the rest of
 * elements.
 */
public int[] toIntArray() {
int r[] = new int[size()];
    if(auxSize>0) {
        System.arraycopy(elements,0,r,0,gapStart);
        System.arraycopy(aux,0,r,gapStart,auxSize);
        System.arraycopy(elements,gapStart,r,gapStart+auxSize,mainSize-gapStart);
    } else {
        System.arraycopy(elements,0,r,0,mainSize);
    }
    return r;
}

/** Searches count elements starting at from. */
public int indexOf(int _int,int from,int count) {
    
    int start = from,size = count;
    
    if(from < gapStart) {
        int _size = Math.min(size,gapStart-from);
        size -= _size;
        for(int i=from;i<from+_size;i++)
            if(elements[i]==_int)
                return i;
        if(size > 0)
            start = gapStart;
        else
            return -1;
    }
    
    if(start < gapStart+auxSize) {
        int _size = Math.min(size,gapStart+auxSize-start);
        size -= _size;
        for(int i=start-gapStart;i<start-gapStart+_size;i++)
            if(aux[i]==_int)
                return gapStart+i;
        if(size >= 0)
            start = start > gapStart ? gapStart : start;
        else
            return -1;
    }
    
    start = start >= gapStart+auxSize ? start-auxSize : start;
    size = Math.min(size,mainSize-start);
    for(int i=start;i<start+size;i++)
        if(elements[i]==_int)
            return i+auxSize;
    
    // Not found
    return -1;
}

public int indexOf(int _int) {
    return indexOf(_int,0,size());
}

/**
 * getMainBuf flushes aux first, so pos counts in logical order; the tail is copied into the new
 * buffer and then cut from this one.
 */
public IntBuf split(int pos) {
    IntBuf nb = new IntBuf(getMainBuf(),pos,size()-pos);
    remove(pos,size()-pos);
    return nb;
}

/**
 * The caller must have flushed aux first. This moves the block of up to auxInitLen elements ending
 * at pos into aux and closes the hole in elements. Example: auxInitLen 10 and pos 3 give auxSize 4
 * and gapStart 0.
 */
private synchronized void moveToAux(int pos) {
    
    if(aux==null) {
        aux = new int[auxInitLen];
    }
    auxSize = Math.min(auxInitLen,pos+1);
    gapStart = pos-auxSize+1;
    mainSize -= auxSize;
    System.arraycopy(elements,gapStart,aux,0,auxSize);
    System.arraycopy(elements,gapStart+auxSize,elements,gapStart,mainSize-gapStart);
    
    
}

public boolean isEmpty() {
    return (size() == 0) ? true : false;
}

public Object clone() {
    return new IntBuf(toIntArray(),false,DEFAUXLEN);
}

/**
 * When pos is the last slot of the current aux run, it is dropped by shrinking auxSize. Otherwise
 * the buffer is flushed and the block ending at pos moves to aux, so the decrement drops pos
 * itself.
 */
public void remove(int pos) {
    
    if(aux==null) {
        aux = new int[auxInitLen];
    }
    
    if( pos != gapStart+auxSize-1 || auxSize <= 0) {
        append();
        moveToAux(pos);
    }
    --auxSize;
}

/**
 * The range check uses the logical size, and the flush makes pos index elements directly.
 */
public void remove(int pos,int size) {
    
    if(pos+size > size())
        throw new IndexOutOfBoundsException("" + (pos+size) + ">" + size());
    
    append();
    
    // When the range reaches the end there is no tail to shift.
    if(pos<mainSize-size)
        System.arraycopy(elements,pos+size,elements,pos,mainSize-pos-size);
    mainSize -= size;
}

private void init(int initLen,int auxInitLen) {
    elements = new int[initLen];
    this.auxInitLen = auxInitLen;
}

public IntBuf(int initLen,int auxInitLen) {
    init(initLen,auxInitLen);
}

public IntBuf() {
    init(DEFMAINLEN,DEFAUXLEN);
}

public IntBuf(int buf[],int offset,int size,int mainLen,int auxInitLen) {
    // Taking the max of mainLen and size ensures the copy always fits.
    init(Math.max(mainLen,size),auxInitLen);
    System.arraycopy(buf,offset,elements,0,size);
    mainSize = size;
}

/**
 * With copy false, in-place edits write into the caller's array until a grow replaces elements.
 */
IntBuf(int buf[],boolean copy,int auxInitLen) {
    if(copy) {
        init(buf.length,auxInitLen);
        System.arraycopy(buf,0,elements,0,buf.length);
    } else {
        wrapped = true;
        elements = buf;
        this.auxInitLen = auxInitLen;
    }
    mainSize = buf.length;
}

public IntBuf(int buf[],int offset,int size) {
    this(buf,offset,size,DEFMAINLEN,DEFAUXLEN);
}

public IntBuf(int buf[],int offset) {
    this(buf,offset,buf.length-offset,DEFMAINLEN,DEFAUXLEN);
}

public IntBuf(int buf[]) {
    this(buf,0,buf.length,DEFMAINLEN,DEFAUXLEN);
}

/**
 * Example: after an insert at 5 the run starts at 5, so an insert at 6 goes to aux[1]. Any other
 * pos, or a full aux, flushes and starts a new one-element run at pos.
 */
public void insert(int _int,int pos) {
    
    if(aux==null) {
        aux = new int[auxInitLen];
    }
    
    if(pos == gapStart+auxSize && auxSize < aux.length) { //Common case
        aux[auxSize] = _int;
        ++auxSize;
    } else {
        append();
        gapStart = pos;
        aux[0] = _int;
        auxSize = 1;
    }
}

public void insert(int _int) {
    insert(_int,0);
}

/**
 * Flushes, then either grows to the larger of the needed length and double the old one, or shifts
 * the tail right in place.
 */
public void insert(int array[],int offset,int pos,int size) {
    if(size == 0)
        return;
    append();
    if(mainSize+size > elements.length) {
    int newElements[] = new int[Math.max(mainSize+size,elements.length*2)];
        System.arraycopy(elements,0,newElements,0,pos);
        System.arraycopy(array,offset,newElements,pos,size);
        System.arraycopy(elements,pos,newElements,pos+size,mainSize-pos);
        elements = newElements;
    } else {
        System.arraycopy(elements,pos,elements,pos+size,mainSize-pos);
        System.arraycopy(array,offset,elements,pos,size);
    }
    mainSize += size;
}

public void insert(int array[],int pos) {
    insert(array,0,pos,array.length);
}

public int size() {
    return auxSize+mainSize;
}

public void insert(int array[]) {
    insert(array,0,0,array.length);
}

private synchronized void append() {
    
    if(auxSize == 0)
        return;
    
    // This grows when the free slots can't hold the aux run, to the larger of len+aux.length and
    // 2*len.
    if(elements.length-mainSize < auxSize) {
    int t[] = new int[Math.max(elements.length+aux.length,elements.length*2)];
        System.arraycopy(elements,0,t,0,gapStart);
        System.arraycopy(aux,0,t,gapStart,auxSize);
        System.arraycopy(elements,gapStart,t,gapStart+auxSize,mainSize-gapStart);
        elements = t;
    } else {
        // The tail must move right before aux is copied in; the other order would overwrite live
        // values.
        System.arraycopy(elements,gapStart,elements,gapStart+auxSize,mainSize-gapStart);
        System.arraycopy(aux,0,elements,gapStart,auxSize);
    }
    
    mainSize += auxSize;
    auxSize = 0;
}

public int intAt(int pos) {
    if(pos < gapStart)
        return elements[pos];
    else if(pos >= gapStart+auxSize)
        return elements[pos-auxSize];
    else
        return aux[pos-gapStart];
}

/**
 * Each int is narrowed to its low 8 bits by the byte cast.
 */
public byte[] toByteArray() {
byte bytes[] = new byte[size()];
    for(int i=0;i<Math.min(gapStart,mainSize);i++)
        bytes[i] = (byte)elements[i];
    for(int i=0;i<auxSize;i++)
        bytes[i+gapStart] = (byte)aux[i];
    for(int i=gapStart;i<mainSize;i++) 
        bytes[i+auxSize] = (byte)elements[i];
    return bytes;
}

/**
 * This inserts just after pos, or at 0 when the buffer is empty.
 */
public void append(int _int,int pos) {
    insert(_int,size()==0 ? 0 : pos+1);
}

public void append(int _int) {
    insert(_int,size());
}

public void append(int array[],int offset,int pos,int size) {
    insert(array,offset,size()==0 ? 0 : pos+1,size);
}

public void append(int array[],int pos) {
    append(array,0,pos,array.length);
}

/**
 * pos size()-1 makes the insert land at size(), the end.
 */
public void append(int array[]) {
    append(array,0,size()-1,array.length);
}

/**
 * This flushes so all values lie in order in the first size() slots; the internal array itself is
 * returned and may be longer.
 */
public int[] getMainBuf() {
    append();
    return elements;
}
}
