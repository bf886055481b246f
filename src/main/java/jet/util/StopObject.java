/*
 * A stop flag that accepts only its first setStopped call; reads of it are volatile.
 */
package jet.util;

	public class StopObject { 
   volatile private boolean stopped;
   private boolean stopSet = false;
 
   public void setStopped(boolean in) { 
	   if(!stopSet)
	   {
		   stopped = in;
		   stopSet = true;
	   }
   } 
   
 
   public boolean isStopped() { 
      return stopped; 
   } 
}
