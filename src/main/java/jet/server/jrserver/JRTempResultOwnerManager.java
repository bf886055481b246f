/*
 * Tracks which users own which temp results, keyed by "user:resultId". Each record keeps a count
 * and a time. registerOwner raises the count and refreshes the time, and removeOwner lowers it.
 * The entry goes away when the count drops to zero or when removeOwnersIfTimeout finds it older
 * than the timeout.
 */
package jet.server.jrserver;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.server.api.TempResultOwnerManager;
import jet.server.schedule.SchdTools;

public class JRTempResultOwnerManager implements TempResultOwnerManager {
    /**
     * Timeout in milliseconds, compared with the difference between System.currentTimeMillis() and
     * a record's time.
     */
    long timeout=SchdTools.TIMEOUT;
    /**
     * hashtable which maintains the owners of temp results.
     */
    Hashtable records=new Hashtable();

    /**
     * Ownership means only that a record exists; its count is not checked.
     */
    public boolean isOwner(String user, String tempResultId) {
        String key=user+":"+tempResultId;
        TempRstRec rec=(TempRstRec)records.get(key);
        if(rec==null)
            return false;
        return true;
    }

    /**
     * Each call undoes one registration. After two registers and one remove the user is still the
     * owner, and a second remove drops the entry.
     */
    public void removeOwner(String user, String resourceId) {
        String key=user+":"+resourceId;
        TempRstRec rec=(TempRstRec)records.get(key);
        if(rec!=null){
            rec.count--;
            if(rec.count<=0)
                records.remove(key);
        }
    }

    /**
     * Age is measured from the latest registration, because registerOwner resets createTime. An
     * entry registered often therefore stays even if its first registration is old.
     */
    public void removeOwnersIfTimeout() {
        Enumeration keys=records.keys();
        while(keys.hasMoreElements()){
            String key=(String)keys.nextElement();
            TempRstRec rec=(TempRstRec)records.get(key);
            if(rec!=null)
                if((System.currentTimeMillis()-rec.createTime)>timeout)
                    records.remove(key);
        }
    }

    public void registerOwner(String user, String resourceId) {
        String key=user+":"+resourceId;
        TempRstRec rec=(TempRstRec)records.get(key);
        if(rec==null){
            rec=new TempRstRec(user,resourceId);
            records.put(key,rec);
        } else
            rec.createTime=System.currentTimeMillis();
        rec.count++;
    }

    public void setTimeout(long timeout) {
        this.timeout=timeout;
    }
}
