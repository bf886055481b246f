/*
 * Per-connection login options read by JRAuth: the dialog parent, whether saved server and proxy
 * credentials may be offered, and whether prompting is suppressed.
 */
package jet.client.api;

import java.awt.Frame;

class AuthInfo
{
	Frame frame = null;
	boolean useSaved = false;
	boolean useSavedProxy = false;
	boolean noPrompt = false;

	AuthInfo(Frame frame, boolean useSaved, boolean noPrompt)
	{
		this.frame = frame;
		this.useSaved = useSaved;
		this.useSavedProxy = useSaved;
		this.noPrompt = noPrompt;
	}
}
