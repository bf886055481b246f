/*
 * Forwards page navigation, reload and history calls to a JReportViewer set through addViewer,
 * with forward mapped to redo and back to undo. Each delegating method dereferences the viewer, so
 * addViewer must come first and none may follow clearMem.
 */
package jet.swingviewer;

import jet.thinviewer.JReportViewer;

public class ViewerHolder
{
	public int getCurrentPageNumber()
	{
		return viewer.getCurrentPageNumber();
	}

	JReportViewer viewer = null;
	public JReportViewer getViewer()
	{
		return viewer;
	}
	public int toPage(int page)
	{
		return viewer.toPage(page);
	}
	public String firstPage()
	{
		return viewer.firstPage();
	}
	public String nextPage()
	{
		return viewer.nextPage();
	}
	public String lastPage()
	{
		return viewer.lastPage();
	}
	public boolean reportEnd()
	{
		return viewer.reportEnd();
	}
	public void reload()
	{
		viewer.reload();
	}
	public void forward()
	{
		viewer.redo();
	}
	public String prevPage()
	{
		return viewer.prevPage();
	}

	public void addViewer(JReportViewer viewer)
	{
		this.viewer = viewer;
	}
	public int getTotalPageNumber()
	{
		return viewer.getTotalPageNumber();
	}
	public void back()
	{
		viewer.undo();
	}
	/**
	 * Releases the viewer's memory, drops the reference, then calls finalize directly and ignores
	 * anything it throws. A second call skips the viewer part.
	 */
	public void clearMem()
	{
		if(viewer!=null){
			viewer.clearMem();
			viewer = null;
		}
		try{
			finalize();
		}catch(Throwable th)
		{}
	}
}
