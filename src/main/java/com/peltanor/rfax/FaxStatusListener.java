package com.peltanor.rfax;

/**
 * Told how a fax goes: 1 opening the port, 2 initializing the modem, 3 dialing or answering,
 * 4 sending or receiving a page (with its number), 5 closing, 6 converting, 7 answering a call,
 * 8 waiting for a call.
 */
public interface FaxStatusListener {
	/**
	 * page carries meaning only with progress 4, the page step.
	 */
	public void faxProgress(int progress, int page);
}
