package jet.thinviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The holder's viewer swap, headless: the viewers are plain lightweight components. */
class JReportRunnerViewerHolderTest {
	/** After clearMem, as the class asks, the next viewer gets the one container and the resize listener again. */
	@Test
	void aViewerAddedAfterClearMemIsHeldAloneAndFollowedInSize() {
		JReportRunnerViewerHolder holder = new JReportRunnerViewerHolder();
		holder.addViewer(new JReportViewer());
		// The class asks for clearMem before a new viewer takes the place of the old one.
		holder.clearMem();
		JReportViewer viewer = new JReportViewer();
		holder.addViewer(viewer);
		// Only the new viewer is held; the cleared one is gone from the container.
		assertEquals(1, holder.getComponentCount());
		// Exactly one resize listener: two would mean the holder registered the viewer twice.
		assertEquals(1, viewer.getComponentListeners().length);
	}
}
