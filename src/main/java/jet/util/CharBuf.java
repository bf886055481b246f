/*
 * Keeps text in a main array plus a separate gap array whose chars sit logically at gapStart, so a
 * run of single-char inserts at one point fills the gap array instead of shifting the main array
 * each time. Index i maps to chars[i] below gapStart, to gapBuf[i-gapStart] for the next gapLen
 * indexes and to chars[i-gapLen] after that, and size is storedLen+gapLen. Bulk inserts, range
 * removal and getMainBuf first call mergeGap, which folds the gap back into chars.
 */
package jet.util;

public class CharBuf {

	private char[] chars=null;
	private char[] gapBuf=null;
	public static final int DEFMAINLEN=10;
	public static final int DEFAUXLEN=DEFMAINLEN;
	/**
	 * Size given to gapBuf when it is lazily allocated; it bounds how many chars a single-char
	 * insert run or moveGap can keep in the gap.
	 */
	private int auxCapacity=DEFAUXLEN;
	private int storedLen=0;
	private int gapLen=0;
	private int gapStart=0;
	private boolean shared=false;
	static char placeholder='*';
	
	public void add(char c) {
		append(c);
	}

	public void replace(char c,int index){
		if(index<gapStart)
			chars[index]=c;
		else if(index<gapStart+gapLen)
			gapBuf[index-gapStart]=c;
		else chars[index-gapLen]=c;
	}

	/**
	 * Scans chars before the gap, then gapBuf, then chars after it, each bounded by the length
	 * still left, returning at the first match or -1.
	 */
	public int indexOf(char c,int offset,int length){
		int len=0;
		int currPos=offset;
		int remainLen=length;
		if(offset<gapStart){
			len=Math.min(remainLen,gapStart-offset);
			remainLen-=len;
			for(int i=offset;i<offset+len;i++){
				if(chars[i]==c)
					return i;
			}
			if(remainLen<=0)
				return -1;
			else currPos=gapStart;
		}
		if(currPos<gapStart+gapLen){
			len=Math.min(remainLen,gapStart+gapLen-currPos);
			remainLen-=len;
			for(int i=currPos-gapStart;i<currPos-gapStart+len;i++){
				if(gapBuf[i]==c)
					return gapStart+i;
			}
			if(remainLen<0)
				return -1;
			currPos=gapStart;
		}
		else currPos-=gapLen;
		len=Math.min(remainLen,storedLen-currPos);
		for(int i=currPos;i<currPos+len;i++){
			if(chars[i]==c)
				return gapLen+i;
		}
		return -1;
	}

	public int indexOf(char c){
		return indexOf(c,0,size());
	}

	/**
	 * Example: with 8 chars and offset 3, the new buffer copies chars 3..7 from the merged array
	 * and this one keeps the first 3.
	 */
	public CharBuf split(int offset){
		CharBuf newBuf=new CharBuf(getMainBuf(),offset,size()-offset);
		remove(offset,size()-offset);
		return newBuf;
	}

	public boolean equals(Object o){
		if(!(o instanceof CharBuf))
			return false;
		CharBuf ns=(CharBuf)o;
		if(size()!=ns.size())
			return false;
		int len=size();
		for(int i=0;i<len;i++){
			if(charAt(i)!=ns.charAt(i))
				return false;
		}
		return true;
	}

	/**
	 * Callers merge first. Moves the up-to-auxCapacity chars ending at newPos into gapBuf and
	 * closes the hole, e.g. newPos 5 with capacity 10 gives gapStart 0, gapLen 6 and a storedLen 6
	 * smaller.
	 */
	private synchronized void moveGap(int newPos){
		if(gapBuf==null)
			gapBuf=new char[auxCapacity];
		gapLen=Math.min(auxCapacity,newPos+1);
		gapStart=newPos-gapLen+1;
		storedLen-=gapLen;
		System.arraycopy(chars,gapStart,gapBuf,0,gapLen);
		System.arraycopy(chars,gapStart+gapLen,chars,gapStart,storedLen-gapStart);
	}

	public boolean isEmpty(){
		if(size()==0)
			return true;
		else return false;
	}

	public Object clone(){
		return new CharBuf(toCharArray(),false,DEFAUXLEN);
	}

	public void remove(int pos){
		if(gapBuf==null)
			gapBuf=new char[auxCapacity];
		// when pos is the last char of the gap, shrinking the gap is enough
		if(pos!=gapStart+gapLen-1||gapLen<=0) {
			// Otherwise it merges and pulls the chars ending at pos into the gap, so pos becomes
			// the gap's last char and gapLen-- drops it.
			mergeGap();
			moveGap(pos);
		}
		gapLen--;
	}

	public void remove(int offset,int length){
		if(offset+length>size())
			throw new IndexOutOfBoundsException(""+(offset+length)+">"+size());
		// Example: 10 chars, offset 2, length 3 copies chars 5..9 down to 2..6 and leaves 7; a
		// range that ends at the end needs no copy.
		mergeGap();
		if(offset<storedLen-length)
			System.arraycopy(chars,offset+length,chars,offset,storedLen-offset-length);
		storedLen-=length;
	}

	public char[] toCharArray(){
		int len=size();
		char[] dst=new char[len];
		if(gapLen>0){
			System.arraycopy(chars,0,dst,0,gapStart);
			System.arraycopy(gapBuf,0,dst,gapStart,gapLen);
			System.arraycopy(chars,gapStart,dst,gapStart+gapLen,storedLen-gapStart);
		}
		else System.arraycopy(chars,0,dst,0,storedLen);
		return dst;
	}

	public String toString(){
		return new String(getMainBuf(),0,size());
	}

	public CharBuf(int mainLen,int auxLen) {
		init(mainLen,auxLen);
	}

	public CharBuf() {
		init(DEFMAINLEN,DEFAUXLEN);
	}

	public CharBuf(char[] sorChars,int offset,int len,int mainLen,int auxLen){
		// if len <0 then IndexOutOfBoundsException
		init(Math.max(mainLen,len),auxLen);
		System.arraycopy(sorChars,offset,chars,0,len);
		storedLen=len;
	}

	/**
	 * With clone false the caller's array becomes chars itself, so edits write into it and its
	 * whole length counts as text; gapBuf is created on first use.
	 */
	CharBuf(char[] sorChars,boolean clone,int auxLen){
		if(clone==true) {
			init(sorChars.length,auxLen);
			System.arraycopy(sorChars,0,chars,0,sorChars.length);
		}
		else {
			shared=true;
			chars=sorChars;
			auxCapacity=auxLen;
		}
		storedLen=sorChars.length;
	}

	public CharBuf(char[] sorChars,int offset,int len){
		this(sorChars,offset,len,DEFMAINLEN,DEFAUXLEN);
	}

	public CharBuf(char[] sorChars,int offset){
		this(sorChars,offset,sorChars.length-offset,DEFMAINLEN,DEFAUXLEN);
	}

	public CharBuf(char[] sorChars){
		this(sorChars,0,sorChars.length,DEFMAINLEN,DEFAUXLEN);
	}

	public CharBuf(String sor){
		this(sor.toCharArray());
	}

	/**
	 * Extends the gap when pos is just after it and gapBuf has room, e.g. gapStart 4, gapLen 2,
	 * pos 6 stores at gapBuf[2]; otherwise it merges and starts a one-char gap at pos.
	 */
	public void insert(char c,int pos){
		if(gapBuf==null)
			gapBuf=new char[auxCapacity];
		if(pos==gapStart+gapLen&&gapLen<gapBuf.length){
			gapBuf[gapLen]=c;
			gapLen++;
		}
		else {
			mergeGap();
			gapStart=pos;
			gapBuf[0]=c;
			gapLen=1;
		}
	}

	public void insert(char c){
		insert(c,0);
	}

	public void insert(char[] sorChars,int sorOffset,int desOffset,int length){
		if(length==0)
			return;
		mergeGap();
		// Grows to at least twice the old length, e.g. length 10 holding 9 plus 5 more gives 20.
		if(storedLen+length>chars.length){
			char[] newChars=new char[Math.max(storedLen+length,2*chars.length)];
			System.arraycopy(chars,0,newChars,0,desOffset);
			System.arraycopy(sorChars,sorOffset,newChars,desOffset,length);
			System.arraycopy(chars,desOffset,newChars,desOffset+length,storedLen-desOffset);
			chars=newChars;
		}
		else{
			System.arraycopy(chars,desOffset,chars,desOffset+length,storedLen-desOffset);
			System.arraycopy(sorChars,sorOffset,chars,desOffset,length);
		}
		storedLen+=length;
	}

	public int size(){
		return gapLen+storedLen;
	}

	public void insert(char[] sorChars,int pos){
		insert(sorChars,0,pos,sorChars.length);
	}

	public void insert(char[] sorChars){
		insert(sorChars,0,0,sorChars.length);
	}

	public void insert(String str,int pos){
		char[] sorChars=str.toCharArray();
		insert(sorChars,0,pos,sorChars.length);
	}

	private synchronized void mergeGap(){
		if(gapLen==0)
			return;
		// If the free space is short it rebuilds from the three parts; otherwise the tail is
		// shifted right first so copying gapBuf in does not overwrite chars not yet moved.
		if(chars.length-storedLen<gapLen){
			char[] newChars=new char[Math.max(chars.length+gapBuf.length,2*chars.length)];
			System.arraycopy(chars,0,newChars,0,gapStart);
			System.arraycopy(gapBuf,0,newChars,gapStart,gapLen);
			System.arraycopy(chars,gapStart,newChars,gapStart+gapLen,storedLen-gapStart);
			chars=newChars;
		}
		else {
			System.arraycopy(chars,gapStart,chars,gapStart+gapLen,storedLen-gapStart);
			System.arraycopy(gapBuf,0,chars,gapStart,gapLen);
		}
		storedLen+=gapLen;
		gapLen=0;
	}

	public char charAt(int index){
		if(index<gapStart)
			return chars[index];
		else if(index<gapStart+gapLen)
			return gapBuf[index-gapStart];
		else return chars[index-gapLen];
	}

	/**
	 * Each cast keeps only the char's low 8 bits.
	 */
	public byte[] toByteArray(){
		byte[] dest=new byte[size()];
		for(int i=0;i<gapStart;i++)
			dest[i]=(byte)chars[i];
		for(int i=0;i<gapLen;i++)
			dest[i+gapStart]=(byte)gapBuf[i];
		for(int i=gapStart;i<storedLen;i++)
			dest[i+gapLen]=(byte)chars[i];
		return dest;
	}

	private void init(int mainLen,int auxLen){
		chars=new char[mainLen];
		auxCapacity=auxLen;
	}

	public void append(char c,int pos){
		insert(c,size()==0?0:pos+1);
	}

	public void append(char c){
		insert(c,size());
	}

	public void append(char[] sorChars,int sorOffset,int desOffset,int length){
		insert(sorChars,sorOffset,size()==0?0:desOffset+1,length);
	}

	public void append(char[] sorChars,int desOffset){
		append(sorChars,0,desOffset,sorChars.length);
	}

	public void append(char[] sorChars){
		// size()-1 plus append's +1 puts the chars at the end, or at 0 when empty.
		append(sorChars,0,size()-1,sorChars.length);
	}

	public void append(String str,int desOffset){
		char[] sorChars=str.toCharArray();
		append(sorChars,desOffset);
	}

	public void append(String str){
		append(str.toCharArray());
	}

	/**
	 * Returns the internal array after merging; its length can exceed size() and writes to it
	 * change this buffer.
	 */
	public char[] getMainBuf(){
		mergeGap();
		return chars;
	}

}
