package com.peltanor.rfax;

/**
 * Told of each fax received: the id of the sender, whether it was received whole, the TIFF file
 * it was saved to and its number of pages.
 */
public interface IFaxReceiver {
	public void faxReceived(String remoteId, boolean ok, String file, int pages);
}
