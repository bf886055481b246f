/*
 * Inserts or removes one JetObject as an undoable step, switching direction each time
 * doAtomicAction runs. With a stored parent it puts the object into that container, at index when
 * one is set; without one it detaches the object from its current parent. Either way it then
 * stores the parent the object had before the call, so the next call undoes this one. After each
 * switch, syncReport updates the universe reference resources of the owning report panel for
 * queries, cross tabs, charts, subreports, and database or parameter fields.
 */
package jet.controls.editor;

import guitools.toolkit.JDebug;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDBField;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubReport;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.RefResourceException;
import jet.universe.ReferenceResource;

public class InsDelAtomicDoAction extends AtomicDoAction implements
		InsDelActionable {
	/**
	 * Non-null means the next run inserts into this container; null means the next run removes.
	 */
	private JetContainable parentContainer = null;

	/**
	 * -1, or any value at or past the child count, means append at the end.
	 */
	private int index = -1;

	private Object peer = null;
	
	
	/**
	 * The insert-or-remove choice follows actionObject's new parent, even when jobj is a resource
	 * entity looked up for it.
	 */
	private void updateReport(JetObject jobj,JetRptReportPanel rptPanel) throws RefResourceException{
		JetUUniverse universe = rptPanel.getRptDataSource().getUniverse(); 
		if(this.actionObject.getParent() != null){
			ReferenceResource.getInstance(universe).insertIntoReport(jobj,rptPanel);
		}else{
			ReferenceResource.getInstance(universe).removeFromReport(jobj,rptPanel);
		}
	}

	public void doAtomicAction() {
		JetContainable currentParent = this.actionObject.getParent();
		if (this.parentContainer != null) {
			Vector v = parentContainer.getChildren();
			int size = v.size();
			// Children from the end down to index are removed and kept in v2, then the object and
			// those children are added back. With children [A,B,C] and index 1, C then B are
			// removed, X is added, then B and C, giving [A,X,B,C].
			if (this.index != -1 && this.index < size) {
				Vector v2 = new Vector();
				// remove the children after the index, insert the object, then put them back
				for (int i = size - 1; ; i--) {
					if (i < index) {
						this.parentContainer.add(this.actionObject);
						for (int m = v2.size() - 1; m >= 0; m--) {
							this.parentContainer.add((JetObject) v2.elementAt(m));
						}
						break;
					}
					JetObject ob = (JetObject) v.elementAt(i);
					// The value returned by remove is what gets added back later.
					ob = this.parentContainer.remove(ob);
					v2.addElement(ob);
				}
			} else {
				this.parentContainer.add(this.actionObject);
			}
			// Runs after insertion so the object can initialize within its new container.
			this.actionObject.afterInitInternal();
		} else {
			if (currentParent != null) {
				// Called before detaching, while the object still has its parent.
				this.actionObject.beforeRemoved();
				currentParent.remove(this.actionObject);
			}
		}
		// currentParent was read before any change: after an insert it is the parent the object
		// had before, and after a removal it is the container the object left, so the next call
		// reverses this one. index is kept for re-insertion.
		this.parentContainer = currentParent;
		this.syncReport();
	}

	public String toString() {
		return "InsDelAction:" + this.actionObject + "< " + this.parentContainer;
	}

	public void setParent(JetContainable cont) {
		this.parentContainer = cont;
	}

	public JetContainable getParent() {
		return this.parentContainer;
	}

	public InsDelAtomicDoAction(JetObject actionObject) {
		this.actionObject = actionObject;
	}
	
	/**
	 * After a removal the panel is found from the container the object left; after an insertion,
	 * from its new parent.
	 */
	private void syncReport(){
		JetRptReportPanel rptPanel  = null;
		if(this.actionObject.getParent() == null){
			rptPanel = this.findPanel(this.parentContainer);
		}else{
			rptPanel = this.findPanel(this.actionObject.getParent());
		}
		// These types are synced themselves; DB and parameter fields go through their named
		// resource entity, and other types leave the report untouched. A missing panel skips the
		// update, and a RefResourceException is only printed, so the insert or removal itself
		// stays in effect.
		if ((this.actionObject instanceof JetRptQueryFloat)
				|| (this.actionObject instanceof JetRptCTCrossTab)
				|| (this.actionObject instanceof JetRptChartPlatform)
				|| (this.actionObject instanceof JetRptSubReport)) {
			try{
				if(rptPanel == null){
					return;
				}
				this.updateReport(this.actionObject,rptPanel);
			}catch(RefResourceException ree){
				ree.printStackTrace();
			}
		} else {
			if ((this.actionObject instanceof JetRptDBField)
					|| (this.actionObject instanceof JetRptParameterField)) {
				if(rptPanel == null){
					return;
				}
				JetObject jobj = this.getResourceEntity(rptPanel);
				try{
					this.updateReport(jobj,rptPanel);
				}catch(RefResourceException ree){
					ree.printStackTrace();
				}
			}
		}
	}

	public void setIndex(int newindex) {
		index = newindex;
	}

	public void dump() {
		JDebug.INFO("InsDelAtomicDoAction, object is:"
				+ this.actionObject + ", parent is:" + this.parentContainer);
	}
	/**
	 * Looks up the data source resource by the field's column name or parameter name; other types
	 * give null.
	 */
	private JetObject getResourceEntity(JetRptReportPanel rptPanel){
		JetUResourceEntity resource = null;
		if(this.actionObject instanceof JetRptDBField){
			resource = rptPanel.getDataSource().getResourceByName(((JetRptDBField)actionObject).columnName.get());
		}else{
			if(this.actionObject instanceof JetRptParameterField){
				resource = rptPanel.getDataSource().getResourceByName(((JetRptParameterField)actionObject).param.get());
			}
		}
		return resource;
	}

	/**
	 * The peer is only stored and returned; nothing here reads it.
	 */
	public void setPeer(Object peer2) {
		this.peer = peer2;
	}

	public Object getPeer() {
		return this.peer;
	}
	/**
	 * A container that is itself a report panel is used directly; otherwise the root of its object
	 * tree is cast to a panel.
	 */
	private JetRptReportPanel findPanel(JetContainable container){
		if(container instanceof JetRptReportPanel){
			return (JetRptReportPanel)container;
		}
		return (JetRptReportPanel)JetObject.getRoot((JetObject)container);
	}
	
}
