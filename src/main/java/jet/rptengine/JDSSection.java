/*
 * Splits a report section's laid-out children across pages, building one slice JDSSection per
 * page: vertically through split and horizontally through hsplit. The first split call records the
 * base page and copies the child list into remainingChildren. Each later call resumes from
 * endYOfLastPage, moves the children that fit into a new slice and leaves the rest for the next
 * page. Slices are stored in pageSections at page minus splitBase and read back through the
 * getSplittedComponentInPage variants, which can also release or keep them. The class also merges
 * per-block heights of subreports and holds candidate controls for suppression.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptSection;

class JDSSection extends DSSection implements SplittableDSComponent {
	boolean				retainSections	= false;
	boolean				calculated		= false;
	Vector maySuppressed;									// 存放可能被删除的控件
	// 为每个block保存高度
	Vector blockHeights = null;
	protected boolean	createTemp		= false;				// 是否有临时域

	/**
	 * Expected number of blocks, set by setBlock and -1 until then; complete compares a
	 * subreport's block-height count with it.
	 */
	private int			blockCount		= -1;
	/**
	 * When true, slices released by getSplittedComponentInPage(page, true) are kept in
	 * takenSections so takeSectionInPage can still return them.
	 */
	boolean				keepSplits;
	// set once the section has started its own new page, so it does not break again
	boolean				onNewPageDone;

	/**
	 * Page number passed to the first split call; -1 means the section has not been split. Slice
	 * indexes are page minus this value.
	 */
	private int			splitBase		= -1;
	/**
	 * hsplit stores its last right edge here as well.
	 */
	private int			endYOfLastPage	= -1;			// 结束于上一页的Y坐标
	private Vector		pageSections;
	/**
	 * Children not yet fully placed; an unsplittable child that straddles a page limit stays here
	 * after being added to a slice.
	 */
	private Vector		remainingChildren;
	Vector	takenSections;			// 拆分以后,保持在内存中的页面

	// 获得指定页的分片
	public JRVisiableResult getSplittedComponentInPage(int page) {
		if (splitBase == -1) {
			return this;
		} else {
			// The index is page - splitBase, so with splitBase 3, page 5 reads element 2; page
			// must lie within the stored slices.
			return (JRVisiableResult) pageSections.elementAt(page - splitBase);
		}
	}

	// 添加可能被删除的对象
	public void addMaySuppressedObj(JRObjectResult obj) {
		if (maySuppressed == null) {
			maySuppressed = new Vector();
		}
		maySuppressed.addElement(obj);
	}

	/**
	 * Returns true when pageDep lists, for this section's template, a formula whose name matches
	 * its invisible formula name or its suppressed formula name, ignoring case; otherwise false.
	 */
	public final boolean isControlByPage(Hashtable pageDep) {
		if (pageDep == null) {					
			return false;				
		}		
		JRObjectTemplate v = (JetRptSection)getTemplate();
		Vector vec = (Vector) pageDep.get(v);		
		if (vec == null) {
			return false;
		}		
		String invisible = v.cFInvisible;
		String suppressed = v.cFSuppressed;
		if (invisible == null && suppressed == null) {			
			return false; 
		}
		boolean bool = false;
		if (invisible != null && vec != null){
			for (int i = 0; i < vec.size(); i++){
				JetRptFormula temp = (JetRptFormula) vec.elementAt(i);
				if (temp.name.get().equalsIgnoreCase(invisible)) { 
					return true;
				}				
			}
		} 
		if (suppressed != null && vec != null){
			for (int i = 0; i < vec.size(); i++){
				JetRptFormula temp = (JetRptFormula) vec.elementAt(i);
				if (temp.name.get().equalsIgnoreCase(suppressed)) { 
					bool = true;		
					break;
				} 
			}				
			return bool;
		} 
		return false;	
	}

	// 获得指定页的分片
	public JRVisiableResult getSplittedComponentInPage(int page, boolean del) {
		JRVisiableResult ret;
		if (splitBase == -1) {
			ret = this;
		} else {
			ret = (JRVisiableResult) pageSections.elementAt(page - splitBase);
		}
		// 当被删除时,不需要再为此页面建立分片了
		del = splitBase != -1 && pageSections != null ? del : false;
		if (del) {
			// Nulling the slot lets the slice be dropped; with keepSplits set it is appended to
			// takenSections instead.
			pageSections.setElementAt(null, page - splitBase);
			if (this.keepSplits) {
				if (this.takenSections == null) {
					this.takenSections = new Vector();
				}
				this.takenSections.addElement(ret);
			}
		}
		return ret;
	}

	public void setBlock(int pageCount) {
		blockCount = pageCount;
	}

	// 获得指定页的分片
	JDSSection takeSectionInPage(int page) {
		JDSSection ret;

		ret = null;
		if (this.keepSplits) {
			if (this.splitBase == -1) {
				ret = this;
			} else {
				ret = (JDSSection) this.takenSections.elementAt(page - this.splitBase);
				this.takenSections.setElementAt(null, page - this.splitBase);
			}
		}
		return ret;
	}
	public void setCalculated(boolean b){
		calculated = b;		
	}
	public Vector maySuppressedObjs(){
		return maySuppressed;	
	}
	public Vector getBlockH() {		
		return blockHeights;
	}
	public void hasTempF(){
		createTemp = true;
	}
	/**
	 * When the stored list is at least as long as the new one, the stored heights take the
	 * element-wise maximum, e.g. stored [30,50,20] with new [40,10] gives [40,50,20]. A longer new
	 * list, or no stored list, replaces the stored one outright; null or empty input is ignored.
	 */
	public void setBlockH(Vector blockHeights) {
		if (blockHeights != null && blockHeights.size() > 0){
			if (this.blockHeights != null){
				if (this.blockHeights.size() > blockHeights.size()){
					int x = blockHeights.size();
					for (int i=0; i <x ; i++) {
						int cur = ((Integer)this.blockHeights.elementAt(i)).intValue();
						int tmp = ((Integer)blockHeights.elementAt(i)).intValue();
						if (cur < tmp){
							this.blockHeights.setElementAt(blockHeights.elementAt(i),i);
						}
					}					
					return;
				} else if(this.blockHeights.size() == blockHeights.size()){
					int x = this.blockHeights.size();
					for (int i=0; i <x ; i++) {
						int cur = ((Integer)this.blockHeights.elementAt(i)).intValue();
						int tmp = ((Integer)blockHeights.elementAt(i)).intValue();
						if (cur < tmp){
							this.blockHeights.setElementAt(blockHeights.elementAt(i),i);
						}
					}					
					return;
				}
			}
			this.blockHeights = blockHeights;
		}
	}
	public boolean isCalculated(){
		return calculated;	
	}
	public void clearMaySuppressedObjs() { 
		maySuppressed = null;
	}

	/**
	 * Lays out one page of this section: children ending above ensure_Y (old_y plus height) move
	 * into a new slice, and the section-relative Y where the page ends is returned. With trial
	 * set, no child is moved and endYOfLastPage is kept, but the slice is still stored. Example: a
	 * first call with height 100 on a 250-high section, with a label from Y 90 to 110, narrows
	 * ensure_Y to 90, returns 90 and gives the slice height 91.
	 */
	public int split(int basePage, int height, boolean trial) throws UserException {
		Vector vec;
		Rectangle rr1;
		JRVisiableResult obj;
		JRVisiableResult sect;
		int i, j, b, old_y, ensure_Y, ret;
		boolean overflow;

		{
			// 创建一个改分片
			JDSSection sect1 = new JDSSection();
			sect1.setTemplate(getTemplate());
			sect1.setTemplateIndex((short)((JRObjectTemplate)getTemplate()).getTemplateIndex());

			sect1.setDataStream(getDataStream());
			sect1.setRecordIndex(getRecordIndex());
			sect1.groupValue = groupValue;
			sect1.groupLevel = groupLevel;
			sect1.setX(getX());
			sect1.setWidth(getWidth());
			// 是否第一次分割
			old_y = this.endYOfLastPage;

			// On the first call, remember the base page, start at the section's top and snapshot
			// the children, so later calls work from what is left.
			if (old_y == -1) {
				this.splitBase = basePage;
				old_y = 0;
				sect1.setY(getY());

				this.pageSections = new Vector();
				this.remainingChildren = (Vector) getChildren().clone();
			}
			sect1.setStartYPos(old_y);
			// 本页的各种参数初始化
			overflow = false;
			ensure_Y = old_y + height;
			ret = getHeight();
			// Pass 1 only settles ensure_Y from children that do not fit; pass 2 walks the
			// remaining children again against that limit and fills the slice.
			for (j = 1; j <= 2; j++) {
				vec = (Vector) this.remainingChildren.clone();
				for (i = 0, b = vec.size(); i < b; i++) {
					obj = (JRVisiableResult) vec.elementAt(i);
					rr1 = obj.getUnitBounds();
					if (rr1.y >= ensure_Y) {
						continue;
					}
					// Splittable children are handled by the second loop.
					if (obj instanceof SplittableDSComponent)
						continue;															
					
					if (rr1.y + rr1.height <= ensure_Y) {
						if (j == 2) {
							if (!trial) {	
								// On a continuation page, a child that started above old_y was
								// already placed earlier, so the slice gets a DSReference to it
								// instead of the object itself.
								if (this.splitBase != basePage && rr1.y < old_y) {
									DSReference tmp = new DSReference();
									tmp.setRefData(obj);
									sect1.add(tmp);
								} else
									sect1.add(obj);
								remainingChildren.removeElement(obj);
							}
							ret = Math.max(ret, rr1.y + rr1.height);
						}
					} else {		
						// An unsplittable child that crosses the limit but starts below old_y is
						// pushed to the next page by pulling the limit up to its top. One that
						// starts at or above old_y is added but not removed, so it continues onto
						// the next page.
						if (rr1.y > old_y) {
							if (!overflow) {
								overflow = true;
								ensure_Y = rr1.y;
							} else {
								ensure_Y = Math.min(ensure_Y, rr1.y);
							}
						} else {
							if (j == 2 && !trial) {
								if (splitBase != basePage && rr1.y != old_y) {
									DSReference tmp = new DSReference();
									tmp.setRefData(obj);	
									sect1.add(tmp);
								} else
									sect1.add(obj);
							}
						}
					}
				}

				vec = (Vector) this.remainingChildren.clone();
				for (i = 0, b = vec.size(); i < b; i++) {
					obj = (JRVisiableResult) vec.elementAt(i);
					if (obj.getY() >= ensure_Y) {
						continue;
					}

					if (obj instanceof SplittableDSComponent) {
						int ht = 0;
						boolean hs = false;
						// 需要拆分子控件
						int lastEndY = ((SplittableDSComponent) obj).getEndYOfLastPage(); 
						boolean needSplit = lastEndY == -1 ? false : true;
						// A splittable child is split recursively when it crosses the limit, was
						// split before, or is a subreport with block heights inside a section that
						// tracks block heights. Its height budget is measured from its own top on
						// its first split and from old_y afterwards.
						if (obj.getY() + obj.getHeight() > ensure_Y || needSplit || this.blockHeights != null
								&& obj instanceof JDSSubReport && ((JDSSubReport) obj).getBlockH() != null) {
							hs = true;
							try {
								// Pass 1 always splits the child as a trial, so only pass 2 can
								// commit the child's state.
								ht = Math.max(0, ((SplittableDSComponent) obj).split(basePage, ensure_Y - (!needSplit ? obj.getY() : old_y), j==1 || trial));
							} catch (UserException e) {
								// Resetting splitBase makes later page lookups return the unsplit
								// section before the error propagates.
								this.splitBase = -1;
								throw e;
							}							
							// Converts the child-relative end to section-relative Y.
							ht += obj.getY();
							if (j == 1)	{
								int inc = 0;
								// In pass 1, a cross tab that reaches past the section's bottom
								// grows the section by the excess, and ret follows the new height.
								if (obj instanceof JDSCrossTab){
									if (needSplit)
										inc = obj.getHeight() - lastEndY - (getHeight() - endYOfLastPage);
									else 
										inc = obj.getY() + obj.getHeight() - getHeight();									
									if (inc > 0){
										setHeight(getHeight() + inc);	
										ret = getHeight();	
									}
								}
								
							}														
							// 测试是否使得本节填满,以及设定部分属性
							if ((obj instanceof JDSCrossTab && obj.getY() + obj.getHeight() > ht)
									|| (!(obj instanceof JDSCrossTab) && obj.getY() + obj.getHeight() > ensure_Y)
									|| !complete(obj)) {
								// The child is cut or its blocks are incomplete, so the page ends
								// where the child's slice ends. For a continued child, that end is
								// rebased from the child's last end onto this section's last end;
								// later such children take the maximum.
								if (!overflow) {
									overflow = true;
									if (needSplit){
										ensure_Y = endYOfLastPage + (ht - obj.getY() - lastEndY);
									}else
										ensure_Y = ht;
								} else {
									if (needSplit){
										ensure_Y = Math.max(ensure_Y, endYOfLastPage + (ht - obj.getY() - lastEndY));
									}else
										ensure_Y = Math.max(ensure_Y, ht);
								}
							}
							if (j == 2)
								ret = Math.max(ret, endYOfLastPage + (ht - obj.getY() - lastEndY));
						}
						if (j == 2) {
							// 测试是否需要把此对象移动到下一页
							if ((obj instanceof JDSCrossTab && obj.getY() + obj.getHeight() <= ht)
									|| (!(obj instanceof JDSCrossTab) && obj.getY() + obj.getHeight() <= ensure_Y && complete(obj))) {
								// A child that ends inside the limit with all its blocks done is
								// finished and leaves remainingChildren; otherwise it stays for
								// the next page.
								ret = Math.max(ret, obj.getY() + obj.getHeight());
								if (!trial) {
									remainingChildren.removeElement(obj);
								}
							}
							if (!trial) {
								sect = ((SplittableDSComponent) obj).getSplittedComponentInPage(basePage);
								// A child that was split contributes its page slice only when that
								// slice has positive height.
								if (!hs || ht - obj.getY() > 0) {
									sect1.add(sect);
								}
							}
						}
					} 
				}
			}			

			// The page never ends beyond ensure_Y, even when children extend the section's height.
			ret = Math.min(ensure_Y, ret);				
			
			// A continuation page that would start and end at the same Y means nothing could be
			// placed, so ENG_SEC_ERR is raised naming the section label and the page.
			if (sect1.getStartYPos() == ret && pageSections.size() > 0) {
				throw new UserException(JResource.getMessage("ENG_SEC_ERR", new Object[] { getTemplate().getLabel(this), new Integer(basePage) }));
			}
			
			// The +1 counts the end row, so a start of 90 and an end of 180 give height 91.
			sect1.setHeight(ret - sect1.getStartYPos() + 1);			
			
			// A trial call followed by the real call for the same page replaces the stored slice
			// instead of appending a second one.
			if (pageSections.size() == basePage - splitBase + 1){
				pageSections.setElementAt(sect1, basePage - this.splitBase);
			}
			else{
				pageSections.addElement(sect1);
			}
			if (!trial) {
				// A trial keeps endYOfLastPage, so the real call resumes from the same Y.
				this.endYOfLastPage = ret;
			}

			return ret;
		}
	}
	/**
	 * Horizontal counterpart of split, working over x and width. Only unsplittable children are
	 * placed and splittable ones are skipped. Each crossing child that starts past old_x narrows
	 * ensure_x directly. Unlike split, the slice width is ret minus the start, with no +1.
	 */
	public int hsplit(int basePage, int width, boolean trial) throws UserException {
		Vector vec;
		Rectangle rr1;
		JRVisiableResult obj;

		int i, j, b, old_x, ensure_x, ret;
		boolean overflow;

		{
			// 创建一个改分片
			JDSSection sect1 = new JDSSection();
			sect1.setTemplate(getTemplate());
			sect1.setTemplateIndex((short)((JRObjectTemplate)getTemplate()).getTemplateIndex());

			sect1.setDataStream(getDataStream());
			sect1.setRecordIndex(getRecordIndex());
			sect1.groupValue = groupValue;
			sect1.groupLevel = groupLevel;
			sect1.setY(getY());
			sect1.setHeight(getHeight());
			// 是否第一次分割
			old_x = this.endYOfLastPage;

			if (old_x == -1) {
				this.splitBase = basePage;
				old_x = 0;
				sect1.setX(getX());

				this.pageSections = new Vector();
				this.remainingChildren = (Vector) getChildren().clone();
			}
			sect1.setStartXPos(old_x);
			// 本页的各种参数初始化
			overflow = false;
			ensure_x = old_x + width;
			ret = getWidth();

			for (j = 1; j <= 2; j++) {
				vec = (Vector) this.remainingChildren.clone();
				for (i = 0, b = vec.size(); i < b; i++) {
					obj = (JRVisiableResult) vec.elementAt(i);
					rr1 = obj.getUnitBounds();
					if (rr1.x >= ensure_x) {
						continue;
					}
					if (obj instanceof SplittableDSComponent)
						continue;									
					
					if (rr1.x + rr1.width <= ensure_x) {
						if (j == 2) {
							if (!trial) {
								// Children starting left of old_x were placed on an earlier page,
								// so they go in as a DSReference.
								if (rr1.x >= old_x)	{
									sect1.add(obj);
								}
								else{
									DSReference tmp = new  DSReference();
									tmp.setRefData(obj);
									sect1.add(tmp);
								}									
								remainingChildren.removeElement(obj);
							}
							ret = Math.max(ret, rr1.x + rr1.width);
						}
					} else {
						if (rr1.x > old_x) {							
							overflow = true;
							ensure_x = Math.min(ensure_x, rr1.x);
						} else {
							if (j == 2 && !trial){
								// A child that crosses the limit is added as itself only when it
								// starts exactly at old_x, otherwise as a reference, and it stays
								// in remainingChildren.
								if (rr1.x == old_x){
									sect1.add(obj);
								}
								else{
									DSReference tmp = new  DSReference();
									tmp.setRefData(obj);
									sect1.add(tmp);
								}
							}

						}
					}
				}

				((Vector) this.remainingChildren.clone()).size();
			}
			ret = Math.min(ensure_x, ret);			
			
			if (sect1.getStartXPos() == ret && pageSections.size() > 0) {
				throw new UserException(JResource.getMessage("ENG_SEC_ERR", new Object[] { getTemplate().getLabel(this), new Integer(basePage) }));
			}
			
			sect1.setWidth(ret - sect1.getStartXPos());
			
			if (pageSections.size() == basePage - splitBase + 1){
				pageSections.setElementAt(sect1, basePage - this.splitBase);
			}
			else{
				pageSections.addElement(sect1);
			}
			if (!trial) {
				this.endYOfLastPage = ret;
			}

			return ret;
		}
	}
	/**
	 * A child counts as complete unless this section tracks block heights and the child is a
	 * subreport with more than one block height whose count differs from blockCount.
	 */
	private boolean complete(JRVisiableResult obj){
		if (blockHeights == null || !(obj instanceof JDSSubReport))
			return true;
		Vector v = ((JDSSubReport)obj).getBlockH();
		if (v == null || v.size() <= 1 || v.size() == blockCount)
			return true;
		else{
			return false;
		}
		
	}
	/**
	 * True for the same template, or for the same parent container with different object types.
	 * When one of the two has type 519, the result is true only if this section is the one with
	 * it.
	 */
	public boolean isSibling(JDSSection other) {
		boolean ret;
				
		ret = false;
		if (other != null) {
			JetRptSection this1 = (JetRptSection) getTemplate();
			JetRptSection other1 = (JetRptSection)  other.getTemplate();
			if (this1 == other1) {
				ret = true;
			} else {
				if (this1.getParent() == other1.getParent()
						&& this1.getObjectType() != other1.getObjectType()) {
					if (this1.getObjectType() != 519
							&& other1.getObjectType() != 519) {
						ret = true;
					} else {
						if (this1.getObjectType() == 519)
							ret = true;
					}
				}
			}
		}
		return ret;
	}

	public int getEndYOfLastPage() {
		return endYOfLastPage;
	}
	/**
	 * Must be called only after split has created remainingChildren. Besides storing the value, it
	 * resets to 0 the end position of each remaining subreport that has block heights and a
	 * positive end, so its next split resumes from Y 0 rather than counting as unsplit.
	 */
	public void setEndYOfLastPage(int endYOfLastPage){
		this.endYOfLastPage = endYOfLastPage;
		int i;
		int b;

		Vector tmp = (Vector) remainingChildren.clone();
		for (i = 0, b = tmp.size(); i < b; i++) {
			JRVisiableResult obj = (JRVisiableResult) tmp.elementAt(i);			
			if (obj instanceof JDSSubReport){
				Vector v = ((JDSSubReport)obj).getBlockH();
				if (v != null && v.size() > 0 && ((JDSSubReport)obj).getEndYOfLastPage() > 0){
					((JDSSubReport)obj).setEndYOfLastPage(0);
				}
			}
		}
	}
	

	/**
	 * Copies only the two flags and the maySuppressed reference, so the copy shares that list; the
	 * split fields of v are left as they are.
	 */
	public JDSSection dup(JDSSection v) {
		super.dup(v);

		// Add fields of JDSSection
		v.retainSections = this.retainSections;
		v.calculated = this.calculated;		
		v.maySuppressed = this.maySuppressed;			

		return v;
	}
	/**
	 * Removes each candidate whose template reports it suppressed for that object, then drops the
	 * list, so a second call does nothing until new candidates are added.
	 */
	public void suppressObjs(){
		if (maySuppressed == null) 			
			return ;
		int i,x;
		for (i = 0, x = maySuppressed.size(); i < x; i++) {
			JRObjectResult obj= (JRObjectResult)maySuppressed.elementAt(i);
			JRObjectTemplate v = (JRObjectTemplate)obj.getTemplate();
			if (v.getSuppressed(obj)){
				remove(obj);
			}
		}
		maySuppressed.removeAllElements();
		maySuppressed = null;
	}
	/**
	 * Walks up from the parent container of this template and compares each strict ancestor with
	 * the other section's parent container; equal containers do not count by themselves.
	 */
	public boolean isDescendant(JDSSection other) {
		boolean ret;
				
		ret = false;
		if (other != null) {
			JetRptSection this1 = (JetRptSection) getTemplate();
			JetRptSection other1 = (JetRptSection)  other.getTemplate();								
			JetRptBreakContainer child = (JetRptBreakContainer)this1.getParent();
			JetRptBreakContainer parent = (JetRptBreakContainer)other1.getParent();			
			while (child.getParent() != null) {
				child = (JetRptBreakContainer)child.getParent();
				if (child == parent){
					ret = true;								
					break;
				}
			}
		}
		return ret;
	}
	public void setTemplate(JRObjectTemplate template, Record rec){
		super.setTemplate(template);
		setRecordIndex(rec.getRecordIndex());
	}
	public Object clone() {
		JDSSection v = new JDSSection();
		v = dup(v);

		return v;
	} 
	// 若有临时域，对下层的子报表调用 clearMem
	public void clearMem(){
		// Only sections flagged through hasTempF pass clearMem on to their direct subreport
		// children.
		if (!createTemp)	return ;
		Vector chidren = getChildren();
		for (int i = 0; i < chidren.size(); i++){
			Object o = chidren.elementAt(i);
			if (!(o instanceof JDSSubReport))
				continue;
			else{
				JDSSubReport sub = (JDSSubReport)o;
				sub.clearMem();
			}			}
	}
	/**
	 * Unlike getSplittedComponentInPage, this also returns this for a page past the stored slices
	 * when endYOfLastPage is -1, because && binds tighter than ||.
	 */
	public JRVisiableResult getSplittedComponentInPage_C(int page){
		JRVisiableResult ret;		
		if (splitBase == -1 || pageSections != null 
			&& page - splitBase >= pageSections.size() && endYOfLastPage == -1) {		
			ret = this;
		}
		else{
			ret = (JRVisiableResult) pageSections.elementAt(page - splitBase);
		}
		
		return ret;
	}
}
