package jet.server.util;

import java.util.Vector;

import jet.server.jrc.JRTaskManager;
import jet.server.log.ServiceLogger;

/**
 * Controller to manage queue of thread visit contested resources.<br>
 * It treat the thread as a queue of elements, with a configured maximum number <br>
 * of active elements. <br>
 * Participants call <code>queueUp(Object)</code> to be managed; the calling
 * thread waits until the participant is at the head of the waiting queue and
 * an active slot is free. <br>
 * When a participant leaves, <code>notifyRelease(Object)</code> removes it and
 * wakes up the waiting threads.
 *
 * @see JRTaskManager
 */
public class ThreadQueueController
{
	// fields
	private int maxActive = 1;
	/**
	 * Lock order is always lock, then this, since the synchronized helpers lock this while lock is
	 * held.
	 */
	private Object lock = new Object();	// object used to synchronize add and remove operation
	private Vector active;
	private Vector waiting = new Vector();
	private JRTaskManager taskManager = null;

	/**
	* Creates a controller with JRTaskManager reference and a configured
	* size of active participants queue.
	*/
	public ThreadQueueController( JRTaskManager mgr, int maxActiveSize )
	{
		taskManager = mgr;
		// Non-positive sizes become 1, so maxActive is always at least 1.
		maxActive = maxActiveSize > 0 ? maxActiveSize : 1;
		active = new Vector( maxActive );
	}
	
	/**
	 * Get the count of still waiting for executing reports.
	 * @return 	the number of reports still waiting to run
	 */
	public int getWaitReportsCount()
	{
		return waiting.size();
	}

	/**
	 * Add the reference(as ID of the thread participant) to the tail
	 * of the current waiting queue, unless it is already active.
	 * @param	id - ID of the queue participant
	 * @return	the Object(or ID) if enqueued else null.
	 */
	private synchronized Object enqueueWaiting( Object id )
	{
		// not active, then put it into the waiting list
		if ( !active.contains( id ) )
		{
			this.waiting.addElement( id );
			return id;
		}
		return null;
	}

	/**
	 * If there are spare active participant elements
	 * The 0th indexed element of waiting queue is
	 * moved into active queue.
	 * @param	id - ID of the queue participant
	 * @return	true if added to active queue
	 */
	private synchronized boolean tryActivate( Object id )
	{
		// Strict FIFO: only the head of the waiting queue may activate. The head test uses
		// identity, while contains and removeElement use equals.
		if ( this.active.size() < this.maxActive && 
			 this.waiting.size() > 0 && this.waiting.elementAt( 0 ) == id )
		{
			this.waiting.removeElement( id );
			this.active.addElement( id );
			return true;
		}
		return false;
	}

	/**
	 * Call the take part method to add a thread to the 
	 * waiting queue queue.  If the queue 
	 * is full (contains the total threads of its maxActive 
	 * limit) the caller is put to sleep until it is awakened
	 * by the notifyRelease method.
	 * @param	id - ID of the queue participant
	 * @return	true if the participant became active
	 */
	public boolean queueUp( Object id )
	{
		boolean result = false;

		// need to queue up
		if ( this.maxActive > 0 )
		{
			synchronized( this.lock )
			{
				// An id that is already active returns false at once without waiting.
				if ( enqueueWaiting( id ) != null )
				{
					while ( true )
					{
						if ( tryActivate( id ) )
						{
							result = true;
							// let the next head waiter check for a remaining free slot
							this.lock.notifyAll();
							break;
						}
						else if ( !this.waiting.contains( id ) )
						{
							// removed from the waiting queue by notifyRelease()
							break;
						}

						// not activated yet, wait for notifyRelease()
						try
						{
							// wait releases lock; the loop re-checks after every wake-up, since
							// notifyAll wakes all waiters.
							this.lock.wait();
						}
						catch ( InterruptedException ex )
						{
							// The id stays in the waiting queue here; notifyRelease must still be
							// called for it, or waiters behind it never reach the head.
							ServiceLogger.logError(ex);
							break;
						}
						catch ( IllegalMonitorStateException ex )
						{
							ServiceLogger.logError(ex);
							break;
						}
						catch ( Throwable t )
						{
							ServiceLogger.logError(t);
							break;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Removes the participant from the active or the waiting queue
	 * and wakes up the waiting threads.
	 * @param	id - ID of the queue participant
	 */
	public void notifyRelease( Object id )
	{
		synchronized( this.lock )
		{
			synchronized( this )
			{
				if ( this.active.contains( id ) )
				{
					this.active.removeElement( id );
				}
				else if ( this.waiting.contains( id ) )
				{
					this.waiting.removeElement( id );
				}
			}
			// All waiters are woken so the new head can claim the freed slot.
			this.lock.notifyAll();
		}
	}

	/**
	 * Returns true if the active queue is full 
	 * @return whether active queue is full
	 */
	public boolean isFullActive()
	{
		// Read without the lock, so the answer may already be stale.
		if (this.active.size() < this.maxActive){
			return false ;
		}
		else{
			return true ;
		}
	}

	/**
	 * Returns the total number of waiting and active participants
	 * @return total number of waiting and active participants
	 */
	public int getActiveAndWaitReportsCount()
	{
		return this.active.size() + this.waiting.size();
	}

	/**
	 * Returns the number of active participants
	 * @return number of active participants
	 */
	public int getActiveReportsCount()
	{
		return active.size();
	}
}
