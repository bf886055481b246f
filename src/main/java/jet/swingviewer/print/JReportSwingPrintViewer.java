/*
 * Runs report printing on a background thread. printReport starts a thread on this viewer, and its
 * run method adds the component, tells every registered listener that printing has started, calls
 * the subclass's doPrint, and then sends the end event. addChild prepares the viewer client before
 * a page is painted: it detaches the client, re-adds it without notification, strips the AWT
 * canvases, panels and scrollbars found in its tree, and then completes the notification.
 * Listeners are kept in a shared Vector that rejects duplicates.
 */
package jet.swingviewer.print;

import guitools.toolkit.TPaintBoard;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.log.JRLogger;
import jet.thinviewer.JReportViewer;
import jet.thinviewer.print.JReportPrintListener;
import jet.util.AwtTreeIterater;

/**
Abstract base for printing a report on Swing UI.
*/
public abstract class JReportSwingPrintViewer extends JReportViewer {
    protected TPaintBoard holder;
    private float resolution = 1.0f;
    protected Vector listeners = new Vector();

    private final static JRLogger logger = (JRLogger) JRLogger.getLogger(("jet.swingviewer.print.JReportSwingPrintViewer"));


    /**
    * returns the orientation of the first page.
    * @see java.awt.print.PageFormat#PORTRAIT PageFormat.PORTRAIT
    * @see java.awt.print.PageFormat#LANDSCAPE PageFormat.LANDSCAPE
    * @see java.awt.print.PageFormat#REVERSE_LANDSCAPE PageFormat.REVERSE_LANDSCAPE
    */
    protected static int getReportOrientation(Communicator communicator) {


        // Polls in 100 ms waits on the communicator's monitor until the engine reports finished,
        // so page 0's format is complete before it is read; an interrupt is logged and the loop
        // keeps waiting.
        synchronized (communicator) {
            while (true) {
                if (communicator.isEngineFinished()) break;
                try {
                    communicator.wait(100);
                }
                catch (InterruptedException ie) {
                    if (logger.isErrorEnabled()) {
                        logger.error("", ie);
                    }
                }
            }
        }


        // Only page 0's format is consulted, so the result describes the first page.
        return communicator.getPageFormat(0).getOrientation();

    }

    /**
     * The constructor
     * @param curComm  the communicator instance
     * @param aResolution the scale of report length
     */
    public JReportSwingPrintViewer(Communicator curComm, float aResolution) {
        super(curComm);
        String os = System.getProperty("os.name");
        // Only these two exact os.name values block construction until the engine finishes; on
        // other systems the viewer is built while the report may still be generating.
        if (os.equals("Windows 95") || os.equals("Windows 98")) { // wait for engine to finish
            synchronized (curComm) {
                while (true) {
                    if (curComm.isEngineFinished()) break;
                    try {
                        curComm.wait(100);
                    }
                    catch (InterruptedException ie) {
                        if (logger.isErrorEnabled()) {
                            logger.error("", ie);
                        }
                    }
                }
            }
        }

        resolution = aResolution;

    }


    /**
    * Removes the specified listener.
    * @param l the listener to remove.
    */
    public void removePrintListener(JReportPrintListener l) {
        if (listeners.contains(l)) {
            listeners.removeElement(l);

        }
    }

    /**
     * Print the report
     */
    protected abstract void doPrint();

    /**
     * Print report
     * @param waitJobFinish wether wait for the print job to complete
     * @return the print thread
     */
    public Thread printReport(boolean waitJobFinish) {
        // thread is an inherited field; each call replaces it with a new thread that runs run().
        thread = new Thread(this);
        thread.start();

        if (waitJobFinish) {
            // The JVM notifies a thread's monitor when the thread terminates, so each one-second
            // wait usually ends early; interrupts are swallowed, so the caller does not return
            // before printing ends.
            synchronized (thread) {
                while (thread.isAlive()) {
                    try {
                        thread.wait(1000);
                    }
                    catch (InterruptedException ie) {
                    }
                }
            }
        }
        return thread;
    }

    /**
     * Add the viewer client, remove all embeded components such as scroll bar
     */
    protected void addChild() {
        // Detaching and emptying the client first means each call, made once per printed page,
        // starts from an empty tree.
        if (viewerClient.getParent() != null) {
            viewerClient.getParent().remove(viewerClient);
        }
        viewerClient.removeAll();

        super.addChildWithoutNotify();

        // Matches are collected first and removed afterwards, so the tree is not changed while it
        // is being iterated.
        AwtTreeIterater treeIterator = new AwtTreeIterater(viewerClient, false);
        Vector compVec = new Vector();
        Component curComponent;
        while ((curComponent = (Component) treeIterator.next()) != null) {
            if (curComponent instanceof Canvas ||
                    curComponent instanceof Panel ||
                    curComponent instanceof Scrollbar) {
                compVec.addElement(curComponent);
            }
        }

        try {
            for (int i = 0; i < compVec.size(); i++) {
                Component com = (Component) compVec.elementAt(i);
                com.getParent().remove(com);
            }
        }
        catch (Exception e) {
            // A failed removal skips the remaining removals, but addChildNotify still runs.
            e.printStackTrace();
        }

        super.addChildNotify();

    }

    /**
     * A listener that is already registered is ignored, so each listener is notified once per
     * event.
     */
    public void addPrintListener(JReportPrintListener l) {
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    /**
     * Rounds half up for non-negative x, e.g. 2.5 gives 3 and 2.4 gives 2; for negative x the cast
     * truncates toward zero, so -2.5 and -2.7 both give -2.
     */
    int roundToInt(double x) {
        int i = (int) x;
        if (x - i >= 0.5) i++;
        return i;
    }

    /**
     * Runs on the print thread; if doPrint throws, printEnd is skipped and listeners get no end
     * event.
     */
    public void run() {
        addNotify();
        printStart();
        doPrint();
        printEnd();
    }


    /**
     * The size is read once before the loop.
     */
    public void printEnd() {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ((JReportPrintListener) listeners.elementAt(i)).printEnd();
        }
    }

    public void printStart() {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ((JReportPrintListener) listeners.elementAt(i)).printStart();
        }

    }

}
