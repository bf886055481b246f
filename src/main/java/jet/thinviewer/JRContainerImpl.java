/*
 * Turns the children of a data-stream container into render components and adds them to a wrapped
 * AWT container, through the container's special add method when it is a SpecialAWT. Each child
 * goes through createComponent, which unwraps references, builds a render, places it with its top
 * shifted by topOffset, clips its height to the container, and recurses when the child is itself a
 * container.
 */
package jet.thinviewer;

import guitools.SpecialAWT;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.udo.JRObjectRender;

/**
 * This class represents the sub container
 *
 */
public class JRContainerImpl implements JReportContainerable{
	/**
	 * Vertical shift subtracted from each child's y in createComponent; the constructor sets it to
	 * 0.
	 */
	int topOffset;
	Container container;

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JRContainerImpl.class.getName());

    public JRContainerImpl(Container container) {
		super();
		topOffset = 0;
		this.container = container;
	}

	/**
     * Creates the children from DSContainer
     * @param ds The DSContainer.
     * @see jet.datastream.DSContainer
     */
	public void createChildren(DSContainer ds) {
		// Children are rendered and added in vector order, so later children are added after
		// earlier ones; a null render is skipped and not added.
		Vector children = ds.getChildren();
		JRObjectRender render;
		JRObjectResult dsItem;
		int count = children.size();

		for (int i = 0; i < count; i++) {
			dsItem = (JRObjectResult)children.elementAt(i);
			render = createComponent(dsItem);
			if (render != null) {
				if (container instanceof SpecialAWT)
					((SpecialAWT)container).addSpecial((Component) render);
				else
					container.add((Component) render);
			}
			
		} // end of for (int i = 0; i < count ; i++)
	}
    
    /**
     * Creates the render
     * @param dsItem The JRObjectResult.
     * @see jet.datastream.JRObjectResult
	 * @see jet.udo.JRObjectRender
     */
	protected JRObjectRender createComponent(JRObjectResult dsItem) {
		JRObjectRender render;
		// Only items that are not references get their height clipped to the container.
		boolean canCutComp = true;

		if (dsItem instanceof DSReference) {
			canCutComp = false;
			// From here on dsItem is the referenced data, so the render, bounds and container
			// check all use the target rather than the reference.
			dsItem = ((DSReference) dsItem).getRefData();
		}

		render = JReportViewer.createRender(dsItem);
		
		if (render != null) {
			render.setProperty(dsItem);

			Rectangle b = ((JRVisiableResult)dsItem).getBounds();
			// A nonzero start Y position pins the component to the container's top instead of
			// applying topOffset.
			if(((JRVisiableResult)dsItem).getStartYPos() != 0){
				b.y = 0;
			} else {
				b.y -= topOffset;
			}
			
			if (canCutComp) {
				// Clips the bottom to the container, e.g. container height 200, b.y 120 and
				// b.height 100 give min(80, 100) = 80.
				b.height = Math.min(container.getBounds().height - b.y, b.height);
			}
			
			((Component) render).setBounds(b);

			// Recursion: a nested container render builds its own children from the same data
			// item.
			if (dsItem instanceof DSContainer)		
				((JReportContainerable)render).createChildren((DSContainer)dsItem);
		} else {
			if (logger.isDebugEnabled()) {
                logger.debug("Trace info" + "\nError ds object : " + dsItem);
            }
		}

		return render;
	}	
}
