/*
 * A thread that waits clock milliseconds and then calls clock() on its AlarmClock, once or, with
 * looping set, repeatedly. endLoop clears looping and marks it stopped, so a pending sleep still
 * finishes but makes no further call; an interrupt logs the exception and ends the thread.
 */
package guitools.toolkit;

import jet.log.JRLogger;

import org.apache.log4j.Category;

public class Hourmeter extends Thread{
  boolean looping, stopped;
  long clock;
  AlarmClock error;
  private static JRLogger logger = (JRLogger)JRLogger.getLogger(Hourmeter.class.getName());
  public void endLoop(){stopped = true;looping = false;}
  public Hourmeter(long clock, AlarmClock error){this.clock = clock;this.error = error;}
  public Hourmeter(long clock, AlarmClock error, boolean loop){this.clock = clock;this.error = error;looping = loop;}
  public boolean isAlived(){return !stopped && super.isAlive();}
  public void run(){
    do{
      try{sleep(clock);}catch(InterruptedException e){
        if (logger.isErrorEnabled())
          ((Category)logger).error( "", e);
        return;
      }
      if(!stopped) error.clock();
    }while(looping);
  }
}
