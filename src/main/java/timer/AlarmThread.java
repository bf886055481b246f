package timer;

/**
 * AlarmThread is a subsidiary class for Alarm class.

 */

class AlarmThread extends Thread{
    Alarm           owner;
    long            sleep;
    
    AlarmThread(Alarm owner,long sleep){
        this.owner = owner;
        this.sleep = sleep;
    }
    /**
     * Any exception ends the run silently. That includes an interrupt during the sleep, or a
     * listener throwing, which skips the remaining listeners.
     */
    public void run(){
        try{
            sleep(sleep);
            owner.notifyListeners();
        }catch(Exception e){}
    }
}
