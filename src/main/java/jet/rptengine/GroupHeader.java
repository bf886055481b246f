package jet.rptengine;

import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptSection;

/**
 * Current section per group header panel, kept in first-put order. panels[i] pairs with
 * sections[i].
 */
class GroupHeader {	
	JDSSection[] sections = new JDSSection[4]; 
	JetRptGroupHeaderPanel[] panels = new JetRptGroupHeaderPanel[4];
	boolean anyVisible;
	boolean anyRepeat;
	int     count;
	int     maxCount;
	/** false while repeated headers are appended to a new page, so they are not put again */
	boolean active = true;
	/** where the repeated headers start on the page */
	int     startY;
	
	void put(JetRptGroupHeaderPanel grpHeader, JDSSection section) {	
		int i, count;
		if (!active)
			return;

		// A panel already present keeps its slot and only has its section replaced.
		for (i = count = this.count; --i >= 0;) {
			if (panels[i] == grpHeader) {
				if (isVisible(grpHeader, section))
					anyRepeat = true;
				sections[i] = section;			
				return;
			}
		}
		
		// Both arrays grow together, doubling (4, 8, 16), so the indexes stay paired.
		if (count == sections.length) {
			JDSSection[] tempSections = new JDSSection[count + count];
			JetRptGroupHeaderPanel[] tempHeaders = new JetRptGroupHeaderPanel[count + count];
			
			System.arraycopy(sections, 0, tempSections, 0, count);
			sections = tempSections;
			 
			System.arraycopy(panels, 0, tempHeaders, 0, count);
			panels = tempHeaders;
		}
		panels[count] = grpHeader;
		sections[this.count++] = section;
		
		if (isVisible(grpHeader, section))
			anyRepeat = true;
		
	}
	
	boolean isVisible(JetRptGroupHeaderPanel panel, JDSSection section) {
		// Visible means not invisible and also repeating. A formula flag picks the per-section
		// value over the static one.
		return ((panel.bFInvisible ? !panel.getInvisible(section) : !panel.bNInvisible) && (panel.bFRepeat ? panel.getRepeat(section) : panel.bNRepeat))? true : false;
	}
	
	int getUnderlayHeight(JetRptSection areaPanel, JetRptGroupHeaderPanel grpHeader, JDSSection section) {
		// Returns -1 when the header is not an underlay. Otherwise it returns the section height
		// for a sibling or descendant of areaPanel, else 0.
		return (grpHeader.bFUnderlay ? grpHeader.getUnderlay(section) : grpHeader.bNUnderlay)? (grpHeader.isSibling(areaPanel) || grpHeader.isDescendant(areaPanel) ? section.getHeight() : 0) : -1;
	}
	
	/**
	 * get the height taken by visible group headers; an underlay header reaches from
	 * the height added up before it to its own bottom
	 * @param grpHeader the last header whose height is taken into account
	 */
	int totalHeight(JetRptGroupHeaderPanel grpHeader) {
		JetRptGroupHeaderPanel panel;
		JDSSection section;
		int total = 0;
		int underlay = 0;
		int height;
		
		for (int i = 0; i < count; ++i) {
			panel = panels[i];
			section = sections[i];
				
			if (isVisible(panel, section)) {
				height = section.getHeight();
				// Example: heights 20, underlay 30, then 10 give total 20, underlay 50, then total
				// 30, so 50 is returned.
				if (isUnderlay(panel, section))
					underlay = total + height;
				else
					total += height;
			}
				
			// Stops after grpHeader. If grpHeader is absent, every header is counted.
			if (grpHeader == panel)
				break;
		}		
		return underlay > total ? underlay : total;
	}			
	
	

	/**
	 * Where a section of areaPanel lies against a repeated header: -1 before it (the header is not
	 * an underlay and takes its height on the page), 1 over it (an underlay header of a sibling or
	 * descendant), 0 beside it.
	 */
	int compare(JetRptSection areaPanel, JetRptGroupHeaderPanel grpHeader, JDSSection section) {
		int h = getUnderlayHeight(areaPanel, grpHeader, section);
		return h < 0 ? -1 : (h > 0 ? 1 : 0);
	}

	boolean isUnderlay(JetRptGroupHeaderPanel panel, JDSSection section) {
		return panel.bFUnderlay? panel.getUnderlay(section) : panel.bNUnderlay;
	}
	
	
	
}
