package jet.swingviewer.print;

import guitools.toolkit.TPaintBoard;

import java.awt.Canvas;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import jet.datastream.Communicator;
import jet.log.JRLogger;
import jet.thinviewer.JReportViewer;
import jet.thinviewer.print.JReportPrintListener;
import jet.util.AwtTreeIterater;

/**
This class is a abstract implementation of printing report in Swing GUI.
*/
public abstract class JReportPrintViewer extends JReportViewer {
    protected TPaintBoard holder;
    private float resolution = 1.0f;
    protected Vector listeners = new Vector();

    private final static JRLogger logger = (JRLogger) JRLogger.getLogger(("jet.swingviewer.print.JReportPrintViewer"));

    /**
     * The constructor
     * @param curComm  the communicator instance
     * @param aResolution the scale of report length
     */
    public JReportPrintViewer(Communicator curComm, float aResolution) {
        super(curComm);
        String os = System.getProperty("os.name");
        // On these systems the constructor blocks until the engine has finished. It polls every
        // 100 ms while holding the communicator's monitor. Interrupts are logged and the wait goes
        // on, so it returns only once the engine is done.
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
        // Removing a listener that was never added does nothing.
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

        // run() executes on this new thread, so listeners and doPrint are called off the caller's
        // thread.
        thread = new Thread(this);
        thread.start();

        if (waitJobFinish) {
            // The loop waits on the thread object for up to a second at a time until the thread is
            // no longer alive. Interrupts are swallowed, so the caller cannot cut the wait short.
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
        // Detach the client from any earlier parent before it is added again.
        if (viewerClient.getParent() != null) {
            viewerClient.getParent().remove(viewerClient);
        }

        viewerClient.removeAll();


        super.addChildWithoutNotify();

        AwtTreeIterater treeIterator = new AwtTreeIterater(viewerClient, false);
        // Matching components are collected first and removed afterwards, so the tree is not
        // changed while it is being walked.
        Vector compVec = new Vector();
        Component curComponent;
        while ((curComponent = (Component) treeIterator.next()) != null) {
            if (curComponent instanceof Canvas ||
                    curComponent instanceof JPanel ||
                    curComponent instanceof JScrollBar) {
                compVec.addElement(curComponent);
            }
        }
        // If one removal throws, the remaining components stay in place. The stack trace is
        // printed and addChildNotify still runs.
        try {
            for (int i = 0; i < compVec.size(); i++) {
                Component com = (Component) compVec.elementAt(i);
                com.getParent().remove(com);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        super.addChildNotify();

    }

    /**
    * Adds a listener.
    * @param l the listener to add.
    */
    public void addPrintListener(JReportPrintListener l) {
        // Duplicates are ignored, so a listener is notified once per event.
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    /**
     * Order is addNotify, printStart, doPrint, then printEnd. If doPrint throws, printEnd is not
     * sent.
     */
    public void run() {
        addNotify();
        printStart();
        doPrint();
        printEnd();
    }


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
