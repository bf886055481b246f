/*
 * Prints a report on a worker thread: printReport starts a thread on this viewer, and its run
 * method tells each registered JReportPrintListener that printing started, calls the subclass's
 * doPrint, then announces the end. addChild rebuilds the viewer's components for a page without
 * canvases, panels or scrollbars.
 */
package jet.thinviewer.print;

import guitools.toolkit.TPaintBoard;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.thinviewer.JReportViewer;
import jet.util.AwtTreeIterater;

/**
	An abstract viewer that prints a report in its own thread and notifies print listeners. 
 *
 */
public abstract class JReportPrintViewer extends JReportViewer {

	protected TPaintBoard holder;

	private float scaleFactor;

	protected Vector listeners = new Vector();

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JReportPrintViewer.class.getName());

	public JReportPrintViewer(Communicator communicator, float scaleFactor) {
		super(communicator);

		// check system
		String systemName = System.getProperty("os.name");
		// On Windows 95 and 98 only, the constructor blocks until the engine finishes, rechecking
		// every 100 ms; an interrupt is logged and the wait goes on.
		if (systemName.equals("Windows 95") || systemName.equals("Windows 98")) {
			// if the engine hasn't finished, wait here!!!
			synchronized (communicator) {
				while (!communicator.isEngineFinished()) {
					try {
						communicator.wait(100);
					}
					catch (InterruptedException ex) {
						if (logger.isErrorEnabled()) logger.error("", ex);
					}
				}
			}
		}

		this.scaleFactor = scaleFactor;

	}

	public void addPrintListener(JReportPrintListener listener) {
		// Adding the same listener twice has no effect, so each listener gets one printStart and
		// one printEnd per print.
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	public void printStart() {
		int size = listeners.size();
		for (int i = 0; i < size; i++)
			((JReportPrintListener) listeners.elementAt(i)).printStart();
	}

	public void printEnd() {
		int size = listeners.size();
		for (int i = 0; i < size; i++)
			((JReportPrintListener) listeners.elementAt(i)).printEnd();
	}

	public void removePrintListener(JReportPrintListener listener) {
		if (listeners.contains(listener))
			listeners.removeElement(listener);
	}

	public void run() {
		boolean ndcOk = false;
		if (logKey != null && !logKey.equals(JRLoggingUtil.getNDC())) {
			JRLoggingUtil.setNDC(logKey);
			ndcOk = true;
		}

		// addNotify creates the native peer before anything is painted, then the listeners hear
		// printStart, doPrint runs and printEnd follows, all on this thread.
		this.addNotify();
		printStart();

		doPrint();

		printEnd();
	}

	protected abstract void doPrint();

	public Thread printReport(boolean inSameThread) {
		thread = new Thread(this);
		thread.start();
		// When inSameThread is true the caller blocks, rechecking once a second until the print
		// thread dies; interrupts are ignored, and the thread is returned either way.
		if (inSameThread) {
			synchronized (thread) {
				while (thread.isAlive()) {
					try {
						thread.wait(1000);
					}
					catch (InterruptedException ex) {}
				}
			}
		}
		return thread;
	}

	protected void addChild() {
		if (viewerClient.getParent() != null) {
			// detach viewerClient from its parent before rebuilding its children
			viewerClient.getParent().remove(viewerClient);
		}

		viewerClient.removeAll();

		super.addChildWithoutNotify();

		{
			AwtTreeIterater iterater = new AwtTreeIterater(viewerClient, false);

			// collect the canvases, panels and scrollbars
			java.awt.Component c;
			// Components are gathered first and removed afterwards, so the tree does not change
			// while the iterator walks it; if a removal throws, the trace is printed and the rest
			// of the list is skipped.
			Vector childrenToRemove = new Vector();
			while ((c = (java.awt.Component) (iterater.next())) != null) {
				if (c instanceof Canvas || c instanceof Panel || c instanceof Scrollbar) {
					childrenToRemove.addElement(c);
				}
			}

			// remove the collected components from their parents
			try {
				for (int i = 0; i < childrenToRemove.size(); ++i)
					((java.awt.Component) childrenToRemove.elementAt(i)).getParent().remove(
							(java.awt.Component) childrenToRemove.elementAt(i));
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Notification runs only after the unwanted components are gone.
		super.addChildNotify();
	}
}
