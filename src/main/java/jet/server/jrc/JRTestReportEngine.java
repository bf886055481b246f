/*
 * Report engine that times an engine's lifetime. createJREngine builds a JREngine and records the
 * current time, exit turns that into elapsed milliseconds before delegating to the parent, and
 * time() returns the result.
 */
package jet.server.jrc;

import java.rmi.RemoteException;

import jet.bean.JREngine;
import jet.server.jrserver.JRResourceManager;

public class JRTestReportEngine extends JRReportEngine {
    // holds the start time until exit(), then the elapsed milliseconds
    private long elapsedTime = -1;
    
    public void exit()
    {
	// Example: created at 1000 and exited at 1250 leaves 250.
	elapsedTime = System.currentTimeMillis()-elapsedTime;
	super.exit();
    }

    public JRTestReportEngine(JRResourceManager rm, EngineManager em) throws RemoteException {
	super(rm, em);
    }

    public void createJREngine(String sessionID, String engType, String sTemp, boolean setCurrent)
    {
	elapsedTime = System.currentTimeMillis();
	jrengine = new JREngine(sessionID, engType, sTemp, setCurrent);
    }
    
    public void decRptEngineRef()
    {
	
    }
    
    public long time()
    {
	return elapsedTime;
    }
}
