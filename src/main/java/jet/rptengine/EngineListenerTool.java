package jet.rptengine;

import java.util.Vector;

/**
 * Sends an engine's progress message to those of its listeners that take messages.
 */
public class EngineListenerTool {

	/**
	 * A null list sends nothing, and listeners that are not EngineMsgListener are skipped.
	 */
	public static void sendMsgOut(Vector listeners, String msg) {
		if (listeners == null)
			return;
		for (int i = 0; i < listeners.size(); i++) {
			Object l = listeners.elementAt(i);
			if (l instanceof EngineMsgListener)
				((EngineMsgListener) l).engineMassage(msg);
		}
	}
}
