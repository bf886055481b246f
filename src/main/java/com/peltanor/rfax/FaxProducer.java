package com.peltanor.rfax;

import java.awt.Image;

/**
 * Gives the pages of a fax to send, from 0 on; null ends the fax.
 */
public interface FaxProducer {
	/**
	 * Page numbers start at 0, and a null image is read as the end of the fax.
	 */
	public Image getFaxPage(int page);
}
