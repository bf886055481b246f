/*
 * Callback for the start and end of an engine run, plus thread errors.
 */
package jet.rptengine;

import jet.util.ThreadErrorListener;

public interface EngineListener extends ThreadErrorListener
{
    public void finished();
    public void started();
}
