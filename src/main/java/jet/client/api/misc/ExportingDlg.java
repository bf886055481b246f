/*
 * A DownloadDlg that shows a single message label and an estimated progress bar while a server
 * export runs, then downloads the results. Opening the window calls afterShow, which sets running
 * and starts run() on a new thread. run() advances the bar once per second until running is
 * cleared or cancelId is seen. download(Vector) clears running, shows 100 and passes the list to
 * DownloadDlg's loop. That loop dispatches each entry to the download(String,String) override
 * here, which sizes its reads from the connection's content length instead of reading header
 * lines.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.awt.SystemColor;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.swing.JLabel;

import jet.JCliResource;
import jet.client.api.APIUtil;
import jet.client.api.JRClient;

public class ExportingDlg extends DownloadDlg {
	JLabel messageLabel = new JLabel(JCliResource.getMessage("CS_MSG_116") + "...");
	/**
	 * afterShow sets this and download(Vector) clears it, and the estimate loop runs only while it
	 * is true.
	 */
	private boolean running = false;
	private Thread progressThread = null;
	public synchronized void afterShow() {
		running = true;
		new Thread(this).start();
	}
	public ExportingDlg(Frame owner, String title) {
		// No list is given yet; the list arrives later through download(Vector).
		super(owner, null);
		setTitle(title);
		setBackground(SystemColor.info);
		int x = 15;
		int y = 35;
		int w1 = 400;
		int h = 20;
		// Only the bar and the Cancel button from the parent layout stay visible.
		remove(headerLabel);
		remove(urlLabel);
		remove(statusLabel);
		remove(fileLabel);
		getContentPane().add(messageLabel);
		messageLabel.setBounds(x, y, w1, h);
	}
	public void run() {
		try {
			Thread me = Thread.currentThread();
			int percent = 0;
			int count = 0;
			// Simulated progress that slows down as it approaches 99%
			while(running) {
				if(cancelId) {
					// A cancel during the estimate closes the dialog and ends this thread.
					this.dispose();
					return;
				}
				if(percent <= 99) {
					if(count == 0) {
						progressBar.setPercent(percent);
						// At 99 the count is set to 1, so the bar is not repainted again and no
						// branch below raises the percent. The loop then just sleeps until it is
						// stopped.
						if(percent == 99) count = 1;
					}
					// The pace is one point per second up to 80, then one every 6 seconds to 90,
					// every 11 to 95, and every 21 to 99, because the count must pass 5, 10 or 20
					// first.
					if(percent < 80)
						percent++;
					else if(percent < 90) {
						if(count < 5) {
							count++;
						} else {
							percent++;
							count = 0;
						}
					} else if(percent < 95) {
						if(count < 10) {
							count++;
						} else {
							percent++;
							count = 0;
						}
					} else if(percent < 99) {
						if(count < 20) {
							count++;
						} else {
							percent++;
							count = 0;
						}
					}
				}
				// sleep is static and pauses the current thread for one second. An interrupt lands
				// in the catch and ends the loop.
				me.sleep(1000);
			}
		} catch(Exception e) {
			JDebug.WARNING(e);
		}
	}
	public void download(Vector v) {
		remove(progressBar);
		// The estimate thread sees this within about a second, on its next wake-up.
		running = false;
		if(progressThread != null) {
			try {
				progressThread.stop();
				progressThread.join();
			} catch(Exception e) {
			}
		}
		getContentPane().add(progressBar);
		// The bar shows 100 before the real downloads start updating it per file.
		progressBar.setPercent(100);
		super.download(v);
	}
	public void download(String targetFile, String sourceUrl) {
		if(targetFile == null || sourceUrl == null) return;
		messageLabel.setText(JCliResource.getMessage("CS_MSG_117") + ": " + targetFile);
		URL url = null;
		try {
			url = new URL(sourceUrl);
		} catch(Exception e) {
			showError(JCliResource.getMessage("CLI_ERR_14") + " " + sourceUrl);
			return;
		}
		try {
			URLConnection c = JRClient.openConnection(null, url);
			if(c == null) return;
			int completecode = APIUtil.getResponseCode(c);
			if(completecode != 200)
				throw new Exception(JCliResource.getMessage("CLI_ERR_15", String.valueOf(completecode)) + "!\n" + url.toString());
			DataInputStream dis = new DataInputStream(c.getInputStream());
			// Reads never ask for more than the bytes still due. Example: for 10000 bytes, reads
			// of 8192 and then 1808. A length of 0 writes an empty file; -1 reads until the stream ends.
			int size = c.getContentLength(); // file size;
			int tsize = 0;
			byte[] buf = new byte[BUFFER_SIZE];
			FileOutputStream fout = new FileOutputStream(targetFile);
			int percent0 = 0;
			int percent = 0;
			int len = -1;
			while((size < 0 || (size - tsize) > 0) && !cancelId) {
				try {
					if((len = dis.read(buf, 0, (size < 0 || (size - tsize) > BUFFER_SIZE) ? BUFFER_SIZE : (size - tsize))) > 0) {
						fout.write(buf, 0, len);
						tsize += len;
						// With size 20000, the first 8192 bytes give 40. An unknown or zero size
						// keeps the percent at 0, so the bar does not move.
						percent = size > 0 ? 100 * tsize / size : 0;
						if(percent > percent0 && percent % 1 == 0) {
							percent0 = percent;
							progressBar.setPercent(percent0);
						}
					} else {
						break;
					}
				} catch(Exception e) {
					showError(e.getMessage());
					break;
				}
			}
			fout.close();
			dis.close();
		} catch(Exception e) {
			JDebug.WARNING(e);
			showError(e.getMessage());
		}
	}
}
