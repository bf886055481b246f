/*
 * Runs as a timer thread that sleeps for delay milliseconds and then sets durationExceeded on its
 * engine, which the fetch loop polls. If the thread is interrupted during the sleep, it ends
 * without setting the flag.
 */
package jet.groupengine;

import jet.log.JRLogger;

import org.apache.log4j.Category;

/**
 * Thread that marks the fetch engine's duration as exceeded once the given
 * delay has elapsed.
 */
class Duration extends Thread {

	long delay;

	Fetchengine engine;

	private static JRLogger logger = (JRLogger) JRLogger
			.getLogger(((Duration.durationClass != null) 
					? Duration.durationClass
					: (durationClass = loadClass("jet.groupengine.Duration"))).getName()
					);

	
	private static Class loadClass(final String pClassName)
    {
        try {
                return Class.forName(pClassName);
        } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
	
	private static Class durationClass;
	
	Duration(long delay, Fetchengine engine) {
		this.delay = delay;
		this.engine = engine;
		try{
            // Priority goes to the thread group's maximum, or to 10 when there is no group; any
            // failure to set it is only logged.
            int priority=10;
            ThreadGroup tg=this.getThreadGroup();
            if(tg!=null)
            	priority=tg.getMaxPriority();
            this.setPriority(priority);
        }
        catch(Throwable t){
        	if(logger.isErrorEnabled()){
    			((Category) logger).error("",t);
    		}
        }

	}

	public void run() {
		try {
			Thread.sleep(delay);
			// The flag is set only if the full delay passed without interruption.
			engine.durationExceeded = true;
		} catch (InterruptedException e) {

		}
	}

}
