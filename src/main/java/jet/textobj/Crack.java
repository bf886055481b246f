package jet.textobj;

import jet.log.JRLogger;
import jet.util.Assertion;

/**
 * If most objects are records on a hard disk, a Crack object is a record number.
 *  By holding this number, you can always refer to the same place.
 *  FIXME: many of the method names describe object traversals, such as prevChar, lastPara...
 *  since these are used heavily in many layout computations, we should make them
 *     more efficient by using secondary date, such as charCount, objCount...
 *     so traversal will only take small finite steps.
 */

public class Crack{

	
	/**
	 * True only when the chars on both sides of the crack belong to the same non-null field owner.
	 * It is false at page head and whenever the right char cannot be found.
	 */
	public boolean insideField(){
		CharPoint leftPoint=getLeftCharPointTemp();
		if(leftPoint==null)return false;
		FieldDest leftField=leftPoint.getObj().getFldOwner();

		CharPoint rightPoint=getRightCharPointTemp();
		if(rightPoint==null)return false;
		FieldDest rightField=rightPoint.getObj().getFldOwner();
		
		return(leftField!=null&&rightField!=null&&leftField==rightField);
	}
	/**
	 * Returns null at page head. getNextChar instead returns an unmoved copy when it cannot
	 * advance.
	 */
	public Crack getPrevChar(){
		Crack retval=new Crack(this);
		if(!retval.moveToPrevChar())return null;
		return retval;
	}
	
	/**
	 * The tail of a non-last line and the head of the next line share one rtfPos, so a second step
	 * skips that duplicate position.
	 */
	public boolean moveToNextChar(){
		if(!stepForward())return false;
		if(isLineHead()&&!isFirstLine())stepForward();
		return true;
	}
	/**
	 * A single raw step. It visits both sides of a line break and moves onto the next paragraph's
	 * head past the paragraph mark. It returns false only at the end of the last paragraph.
	 */
	boolean stepForward(){//don't skip the newLine char at line end
		
		// This records which side of a break we came from, before moving. mapRtfToHolder reads it
		// to resolve the ambiguous line-end position.
		tailFlag=!isLineTail();//false ==head,true==tail,only meaningful at line break
		if(!isLineTail()){//just inc a char
			holderPos++;
			computeRtfPos();
			return true;
		}
		else if(!isLastLine()){//jump to next line
			this.lineIndex++;
			return moveToLineHead();
		}
		else{//extend beyond the line (paragraph mark)
			// The paragraph mark of the last paragraph is never crossed.
			if(isLastPara())return false;
			this.paraIndex++;
			return resetToParaHead();
		}
	}
	/**
	 * Raw single step that does not skip the shared line-break position. Returns null at page
	 * head.
	 */
	public Crack getPrevCrack(){
		Crack retval=new Crack(this);
		if(retval.stepBackward())return retval;
		else return null;
	}
	/**
	 * FIXME: test
	 * CAUTION: a field set may straddle several objs,usually text...
	 * @return true if we are right after the fieldDest dest
	 * LATER: make sure this is in sync with CharPoint.
	 * Full Case:1 we are between 2 objs, 1st of lef must be the fldOwner's tail
	 * Parial Case 2: we are in the middle of the left of 2 objs:fld can span only 1 obj 
	 *  (no detailed info about what obj the dest belongs to)
	 */
	//FIXME: optimize
	public boolean isFieldTail(FieldDest dest){
		
		
		// The left char is the last char of an obj owned by dest. Example: obj of size 5, objPos
		// 4.
		CharPoint leftPoint=getLeftCharPointTemp();
		if(leftPoint==null)return false;
		return(leftPoint.getObj().fldOwner==dest
			&&leftPoint.getObjPos()==leftPoint.getObj().getTextSize()-1);
	}
	void moveToNextObj(){
		// Needs a left char; at page head getLeftCharPointTemp returns null.
		moveToObj((Obj)getLeftCharPointTemp().getObj().getNext(),0);
	}
	public boolean isPageTail(){
		return isLastPara()&&isLastLine()&&isLineTail();
	}
	/**
	 * Stops before a ChrParHolder, so the paragraph mark stays to the right. A line without one
	 * ends after all its chars.
	 */
	boolean moveToLineEnd(){

		this.tailFlag=true;
		if (getLine() == null)
			return false;
		TabHolder tab = (TabHolder) getLine().getHead();
		holderPos = 0;
		while (tab != null) {
			TextHolder hold = (TextHolder) tab.getHead();
			while (hold != null) {
				if (hold instanceof ChrParHolder) {
					computeRtfPos();
					return true;
				}
				holderPos += hold.chrSize;
				hold = (TextHolder) hold.getNext();
			}
			tab = (TabHolder) tab.getNext();
		}
		computeRtfPos();
		return true;
	}
	public Crack getPageEnd(){
		Crack retval=new Crack(this);
		retval.moveToPageEnd();
		return retval;
	}
	/**
	 * FIXME: test
	 * CAUTION: a field set may straddle several objs,usually text...
	 * @return true if we are right before the fieldDest dest
	 * LATER: make sure this is in sync with CharPoint.
	 */
	//FIXME: optimize
	public boolean isFieldHead(FieldDest dest){
		
		CharPoint rightPoint=getRightCharPointTemp();
		if(rightPoint==null)return false;
		return(rightPoint.getObj().fldOwner==dest
			&&rightPoint.getObjPos()==0);
	}
	boolean moveToObjStart(){
		return moveToObj(getRightCharPointTemp().getObj(),0);
	}
	/**
	 true if the crack is at the very beginning of the page
	**/
	public boolean isPageHead(){
		// Page head: paragraph 0, line 0, offset 0.
		return(this.paraIndex==0&&this.lineIndex==0&&this.holderPos==0);
	}
	/**
	get the first cp in the same para
	*/
	public Crack getParaHome(){
		Crack retval=new Crack(this);
		retval.resetToParaHead();
		return retval;
	
	}
	
	public DocObj getDocObj(){
		return (DocObj)holder.defaultsObj.getHead();
	}
	/**quick position timing: 0 if this<cp, 1 if this>cp, 2 if == **/
	int comparePos(Crack test){
		if(this.paraIndex>test.paraIndex)return 1;
		if(this.paraIndex<test.paraIndex)return 0;
		//same para,think rtf
		if(this.rtfPos>test.rtfPos)return 1;
		if(this.rtfPos<test.rtfPos)return 0;
		return 2;
	}
	public boolean isFirstLine(){
		if (lineIndex != 0)
			return false;
		return true;
	}
	public ParaHolder getPara(){
		return (ParaHolder)(getPage()).objAt(paraIndex);
	}
	/**
	 * True when holderPos sits at the start of a ChrParHolder or equals the whole line size. It is
	 * false past either.
	 */
	public boolean isLineTail(){
		
		if (getLine() == null)
			return false;
		TabHolder tab = (TabHolder) getLine().getHead();
		int tempPos=0;
		while (tab != null) {
			TextHolder hold = (TextHolder) tab.getHead();
			while (hold != null) {
				if(tempPos>holderPos)return false;
				if(tempPos==holderPos){
					if(hold instanceof ChrParHolder)return true;
					else return false;
				}
				tempPos += hold.chrSize;
				hold = (TextHolder) hold.getNext();
			}
			tab = (TabHolder) tab.getNext();
		}
		
		if(tempPos!=holderPos)return false;
		return true;

	}
	public Crack getNextChar(){
		Crack retval=new Crack(this);
		retval.moveToNextChar();
		return retval;
	}
	/**
	 * Mirror of getPrevCrack. Returns null at page end.
	 */
	public Crack getNextCrack(){
		Crack retval=new Crack(this);
		if(retval.stepForward())return retval;
		else return null;
	}
	/**
	 * True when holderPos equals the offset at which hold starts in the current line. False if
	 * hold is not in this line.
	 */
	public boolean isHolderHead(TextHolder hold){
		
		if (getLine() == null)
			return false;
		TabHolder tab = (TabHolder) getLine().getHead();
		int tempPos=0;
		while (tab != null) {
			TextHolder thisHold = (TextHolder) tab.getHead();
			while (thisHold != null) {
				if(thisHold==hold){
					if(tempPos==holderPos)return true;
					else return false;
				}
				tempPos += thisHold.chrSize;
				thisHold = (TextHolder) thisHold.getNext();
			}
			tab = (TabHolder) tab.getNext();
		}
		return false;

	}
	public boolean isParaHead(){
		return(this.lineIndex==0&&this.holderPos==0);
	
	}
	/**
	 * rtfPos counts chars from paragraph start: all holders of earlier lines plus holderPos.
	 * Example: line 0 has holders of size 3 and 2, holderPos 4 on line 1, so rtfPos is 9.
	 */
	void computeRtfPos(){
		LineHolder prevLine=(LineHolder)getPara().getHead();
		rtfPos=0;
		for(int i=0;i<lineIndex;i++){
			TabHolder tab=(TabHolder)prevLine.getHead();
			while (tab != null) {
				TextHolder thisHold = (TextHolder) tab.getHead();
				while (thisHold != null) {
					rtfPos += thisHold.chrSize;
					thisHold=(TextHolder)thisHold.getNext();
				}
				tab=(TabHolder)tab.getNext();
			}
			prevLine=(LineHolder)prevLine.getNext();
		}
		rtfPos+=holderPos;
	}
	
	/**
	 * Returns a shared CharPoint that each call overwrites; use getLeftCharPointSafe to keep one.
	 */
	public CharPoint getLeftCharPointTemp(){
		if (this.isPageHead())
			return null;//don't throw assertion
		boolean atParaSpace = false;
		int effParNum=paraIndex;
		// At paragraph head the char to the left is the previous paragraph's mark.
		if (this.isParaHead()) {
			effParNum = effParNum - 1;
			atParaSpace = true;
		}
		SecObj secObj=(SecObj)( (DocObj)holder.defaultsObj.getHead()).getHead();
		Obj tempObj = (Obj)secObj.getHead();			
		for (int i = 0; i < effParNum; i++) {
			// The null check keeps the walk on the last paragraph if effParNum runs past it.
			if (tempObj.getNext() != null)
				tempObj = (Obj) tempObj.getNext();
		}

		//got the para,find the obj before the length
		int curPos = 0;
		tempObj=(Obj)( (DLLBufable)tempObj).getHead();
		while (tempObj != null) {
			if (atParaSpace && tempObj.isTail()) {
				this.leftPoint.setModified(false);
				this.leftPoint.set(tempObj, 0);
				this.leftPoint.setModified(true);
				return this.leftPoint;
			}
			// Picks the obj that holds char rtfPos-1. Example: objs of size 3 and 4 with rtfPos 3
			// give the first obj, pos 2.
			if (!atParaSpace && curPos + tempObj.getTextSize() >= rtfPos) {
				this.leftPoint.setModified(false);
				this.leftPoint.set(tempObj, rtfPos - curPos - 1);
				this.leftPoint.setModified(true);
				return leftPoint;
			}
			curPos += tempObj.getTextSize();
			tempObj = (Obj) tempObj.getNext();
		}
		return null;
	}
	
	
	/**
	 * Also shared and overwritten per call. The test is strictly greater, so rtfPos 3 with objs of
	 * size 3 and 4 gives the second obj, pos 0.
	 */
	public CharPoint getRightCharPointTemp(){

		SecObj secObj=(SecObj)( (DocObj)holder.defaultsObj.getHead()).getHead();		
		Obj tempObj = (Obj)secObj.getHead();
		//got to the required para
		for (int i = 0; i < paraIndex; i++) {
			tempObj = (Obj) tempObj.getNext();
		}				
		//got the para,find the obj before the length
		int curPos = 0;
		tempObj=(Obj)( (DLLBufable) tempObj).getHead();
		while (tempObj != null) {
			if (curPos + tempObj.getTextSize() > this.rtfPos) {
				this.rightPoint.setModified(false);
				this.rightPoint.set(tempObj, this.rtfPos - curPos);
				this.rightPoint.setModified(true);
				return (this.rightPoint);
			}
			curPos += tempObj.getTextSize();
			tempObj = (Obj) tempObj.getNext();
		}
		return null;
	}
	
	/**
	 * Copies position only. tailFlag and this crack's own CharPoints are kept.
	 */
	void set(Crack cp){
		this.holder=cp.holder;
		paraIndex=cp.paraIndex;  // current paragraph index
		lineIndex=cp.lineIndex;  // current line in the paragraph
		holderPos=cp.holderPos;
		rtfPos=cp.rtfPos;
	}
	boolean set(CharPoint cp){
		return set(cp.getObj(),cp.getObjPos());
	}
	/**
	 * Sets only paraIndex and rtfPos; lineIndex and holderPos are stale until mapRtfToHolder runs,
	 * as moveToObj does.
	 */
	boolean set(Obj obj,int pos){
		Obj tempObj=(Obj)getSecObj().getHead();
		paraIndex=0;
		while(tempObj!=null){
			rtfPos=0;
			Obj child=(Obj)((DLLBufable)tempObj).getHead();
			while(child!=null){
				if(child==obj){
					rtfPos+=pos;
					return true;
				}
				rtfPos+=child.getTextSize();
				child=(Obj)child.getNext();
			}
			paraIndex++;
			tempObj=(Obj)tempObj.getNext();
		}
		return false;
	}
	boolean moveToParaEnd(){
		
		LineHolder curLine=(LineHolder)getPara().getHead();
		if(curLine==null)return false;
		lineIndex=0;
		while(!curLine.isTail()){
			curLine=(LineHolder)curLine.getNext();
			lineIndex++;
		}
		return moveToLineEnd();
	}
	public boolean isLineHead(){
		
		if(holderPos!=0)return false;
		return true;
	}
	
	
	/**
	 * The last line of a paragraph is the one ending in a ChrParHolder.
	 */
	public boolean isLastLine(){
		LineHolder curLine=getLine();
		return((TabHolder)curLine.getTail()).getTail() instanceof ChrParHolder;
	}
	public boolean isFirstPara(){
		
		if (paraIndex != 0)
			return false;
		return true;
		
		
	}
	public String toString(){
		return " Crack@"+hashCode()
				+",PARA:"+paraIndex
				+",hldrLine:"+lineIndex
				+",hldrPos:"+holderPos
				+",rtfPos:"+rtfPos;
	}
	
	public CharPoint getLeftCharPointSafe(){
		CharPoint temp=getLeftCharPointTemp();
		if(temp!=null)return new CharPoint(temp);
		else return null;
	}
	public CharPoint getRightCharPointSafe(){
		return new CharPoint(getRightCharPointTemp());
	}
	
	public boolean moveToPrevChar(){
		if(this.isPageHead())return false;
		if(!stepBackward())return false;
		// Skips the shared break position, mirroring moveToNextChar.
		if(isLineTail()&&!isLastLine())stepBackward();
		return true;
	}
	boolean resetToParaHead(){
		lineIndex=0;
		holderPos=0;
		computeRtfPos();
		return true;
	}
	boolean stepBackward(){//don't skip the newLine char at line end
		
		// Head of a line means we are leaving toward a tail, so true here.
		tailFlag=isLineHead();//true==tail,false=head,only meaningful at line break
		
		if(!isLineHead()){//just dec a char
			holderPos--;
			computeRtfPos();
			return true;
		}
		else if(!isFirstLine()){//jump to prev  line
			this.lineIndex--;
			return moveToLineEnd();
		}
		else{//extend beyond the line (paragraph mark)
			if(isFirstPara())return false;
			this.paraIndex--;
			return moveToParaEnd();
		}
	}
	
	protected Crack(){
	}
	public Crack(TextobjHolder hold){
		this.paraIndex=0;
	    this.lineIndex=0;
		this.holderPos=0;
		this.rtfPos=0;
		

		this.holder=hold;
		this.leftPoint=new CharPoint(holder);
		this.rightPoint=new CharPoint(holder);
	}
	/**
	 * Fresh CharPoints are made, so copies never share the Temp points.
	 */
	public Crack(Crack cp){
		this.paraIndex=cp.paraIndex;  // current paragraph index
		this.lineIndex=cp.lineIndex;  // current line in the paragraph
		this.holderPos=cp.holderPos;
		this.rtfPos=cp.rtfPos;

		this.holder=cp.holder;
		this.leftPoint=new CharPoint(holder);
		this.rightPoint=new CharPoint(holder);

	}
	
	public PageHolder getPage(){
		return holder.page;
	}
	
	boolean moveToPageEnd(){
		
		ParaHolder curPara=(ParaHolder)getPage().getHead();
		if(curPara==null)return false;
		paraIndex=0;
		while(!curPara.isTail()){
			curPara=(ParaHolder)curPara.getNext();
			paraIndex++;
		}
		return moveToParaEnd();
	}
	
	/**layout related info
		
	*/
	boolean tailFlag;//false == head,true==tail,used for computing
	int rtfPos;//position in rtf text(chrSize)
	int paraIndex;  // current paragraph index
	int lineIndex;  // current line in the paragraph
	int holderPos;//position in the current line
	TextobjHolder holder;


	/**character related:left obj + pos; right obj + pos;conputed automatically
				 
		CharPoint leftPoint;char to the left of the crack (could be ParaHome)
		CharPoint rightPoint;char to the right of the crack
	*/

	private CharPoint leftPoint=null;
	private CharPoint rightPoint=null;

	private static JRLogger logger=(JRLogger)JRLogger.getLogger(Crack.class.getName());


	/**
	 Maps rtfPos to lineIndex and holderPos in the current para
	*/
	void mapRtfToHolder(){
		
		//init
		int position=0;
		LineHolder prevLine=(LineHolder)getPara().getHead();
		lineIndex=0;
		while(prevLine!=null){
			holderPos=0;
			TabHolder tab=(TabHolder)prevLine.getHead();
			while(tab!=null){
				TextHolder tempHolder=(TextHolder)tab.getHead();
				while(tempHolder!=null){
					holderPos+=tempHolder.chrSize;
					//compare
					if(position+holderPos==rtfPos){
						
						// A match inside a line, not at its last holder, is unambiguous.
						if(!tab.isTail()||!tempHolder.isTail()){
							holderPos=rtfPos-position;
							return;
						}else{
							// At a line end the crack stays on this line only if tailFlag is set.
							// Otherwise it falls through to the next line's head. The flag is
							// consumed.
							if(tailFlag){
								tailFlag=false;
								holderPos=rtfPos-position;
								return;
							}
							//fall through if ==
						}
					}
					if(position+holderPos>rtfPos){
						holderPos=rtfPos-position;
						return;
					}
					//inc
					tempHolder=(TextHolder)tempHolder.getNext();
				}
				tab=(TabHolder)tab.getNext();
			}
			
			position+=holderPos;
			prevLine=(LineHolder)prevLine.getNext();
			lineIndex++;
		}

		// rtfPos lies beyond the paragraph.
		throw new Assertion("mapRtfToHolder fail:"+this);
	}
	
	
	void dump(){
		
		
	}
	boolean moveToLineHead(){
		this.tailFlag=false;
		this.holderPos=0;
		computeRtfPos();
		return true;
	}
	boolean moveToPageHead(){
		this.paraIndex=0;
		this.lineIndex=0;
		this.holderPos=0;
		computeRtfPos();
		return true;
	}
	public Crack getPageHome(){
		Crack retval=new Crack(this);
		retval.moveToPageHead();
		return retval;
	
	}
	public SecObj getSecObj(){
		return(SecObj)getDocObj().getHead();
	}
	public ParObj getParObj(){
		return(ParObj)getSecObj().objAt(paraIndex);
	
	}
	boolean moveTo(CharPoint cp){
		return moveToObj(cp.getObj(),cp.getObjPos());
	}
	boolean moveToObj(Obj obj,int pos){
		set(obj,pos);
		mapRtfToHolder();
		return true;
	}
	
	/**
	 * Holder left of the crack: the previous paragraph's last holder at paragraph head, the
	 * previous line's last holder at line head, else the holder containing char holderPos-1.
	 */
	public TextHolder getLeftHolder(){
		
		if (this.isPageHead())
			return null;//don't throw assertion
		else if(this.isParaHead()){
			return(TextHolder)
				((TabHolder)((
				(LineHolder)(
				(ParaHolder)getPara().getPrev()
				).getTail()
				).getTail())
				).getTail();
		}
		else if(this.isLineHead()){
			return(TextHolder)
				((TabHolder)(
				(LineHolder)getLine().getPrev()
				).getTail()
				).getTail();
		}else {//not first and tail,middle line
			
			int count=0;
			TabHolder tab=(TabHolder)getLine().getHead();
			while(tab!=null){
				TextHolder thisHold=(TextHolder)tab.getHead();
				while(thisHold!=null){
					count+=thisHold.chrSize;
					if(count>=holderPos)return thisHold;
					thisHold=(TextHolder)thisHold.getNext();
				}
				tab=(TabHolder)tab.getNext();
			}
		}
		return null;

	}
	
	
	public Crack getParaEnd(){
		Crack retval=new Crack(this);
		retval.moveToParaEnd();
		return retval;
	}

	/**
	 * True when holderPos equals the end offset of hold in the current line.
	 */
	public boolean isHolderTail(TextHolder hold){
		
		if (getLine() == null)
			return false;
		TabHolder tab = (TabHolder) getLine().getHead();
		int tempPos=0;
		while (tab != null) {
			TextHolder thisHold = (TextHolder) tab.getHead();
			while (thisHold != null) {
				tempPos += thisHold.chrSize;
				if(thisHold==hold){
					if(tempPos==holderPos)return true;
					else return false;
				}
				
				thisHold = (TextHolder) thisHold.getNext();
			}
			tab = (TabHolder) tab.getNext();
		}
		
		return false;
	}
	public boolean isParaTail(){
		
		return(isLastLine()&&isLineTail());
	}
	
	
	/**
	 * At the tail of a non-last line the right holder is the first one of the next line. Otherwise
	 * it is the holder containing char holderPos.
	 */
	public TextHolder getRightHolder(){
		
		if(isLineTail()&&!isLastLine()){
			return(TextHolder)((TabHolder)(
				(LineHolder)getLine().getNext()
				).
				getHead()).getHead();
		}else {//not first and tail,middle line
			
			int count=0;
			TabHolder tab=(TabHolder)getLine().getHead();
			while(tab!=null){
				TextHolder thisHold=(TextHolder)tab.getHead();
				while(thisHold!=null){
					count+=thisHold.chrSize;
					if(count>holderPos)return thisHold;
					thisHold=(TextHolder)thisHold.getNext();
				}
				tab=(TabHolder)tab.getNext();
			}
		}
		return null;

	}
	
	public boolean isLastPara(){
		return getPara().isTail();
	}
		
	public LineHolder getLine(){
		LineHolder line = (LineHolder)getPara().objAt(lineIndex);//get holder
		return line;
	}
	
	
	
}//end of class
