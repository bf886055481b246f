/*
 * Returns pages one at a time, first from comm and then from the communicators that nodeIterator
 * yields over a tree of CommNode objects rooted at comm. The current communicator and its page
 * range are shared state. hasMoreElements moves on to the next communicator once that range is
 * used up, and nextElement relies on it to do so.
 */
package jet.datastream;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import jet.log.JRLogger;
import jet.util.TreeIterater;

/**
 * Enumerates the pages of a communicator and of all communicators linked to it.
 */
public class CommEnumeration implements Enumeration {

    int pageIndex;
    int lastPage;
    int firstPage = 1;
    Communicator currentComm;
    Communicator comm;

    TreeIterater nodeIterator;
    private static JRLogger logger = ( JRLogger ) JRLogger.getLogger( CommEnumeration.class.getName() );

    public Object nextElement() throws NoSuchElementException {
        if ( pageIndex <= lastPage || hasMoreElements() ) {
            Object obj = null;
            // Pages run from firstPage (1) up to and including getPageNum(), and pageIndex is
            // advanced after each read.
            return currentComm.getPage( pageIndex++ );
        }
        throw new NoSuchElementException();
    }

    /**
     * @param comm communicator.
     */
    public CommEnumeration( Communicator comm ) {
        this.comm = comm;
        nodeIterator = new TreeIterater( new CommNode( comm ), false, false );
        setCurrentComm( comm );
    }

    public Communicator getCurrentCommunicator() { return currentComm; }
    public boolean hasMoreElements() {
        // Switching resets pageIndex to 1, so a repeated call does not skip a communicator; false
        // is returned only once nodeIterator has no node left.
        if ( pageIndex > lastPage ) {
            // must go to the next comm
            CommNode node = ( CommNode ) nodeIterator.next();
            if ( node == null ) {
                return false;
            }
            setCurrentComm( node.getComm() );
        }
        return true;
    }

    private void setCurrentComm( Communicator comm ) {
        currentComm = comm;
        pageIndex = firstPage;
        lastPage = comm.getPageNum();
    }
}
