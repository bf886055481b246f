/*
 * A non-modal dialog that shows a source URL, a target path and a ProgressBar while it copies each
 * (target, URL) pair in a Vector to a local file. Each entry is a String array holding the target
 * at index 0 and the URL at index 1. Both run(), for use on a separate thread, and
 * download(Vector) walk the list and stop early once cancelId is set by the Cancel button or by
 * closing the window. For each entry, download(String,String) requires response code 200. It reads
 * text lines from the body up to the first empty line, then copies the rest in BUFFER_SIZE chunks,
 * and any error is shown in a message box.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import jet.JCliResource;
import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.cs.ui.JRButton;

public class DownloadDlg extends JDialog implements ActionListener, WindowListener, Runnable {
	JLabel headerLabel = new JLabel(JCliResource.getMessage("CS_MSG_112") + ": ");
	JLabel statusLabel = new JLabel(JCliResource.getMessage("CS_MSG_113"));
	JLabel urlLabel = new JLabel();
	JLabel fileLabel = new JLabel();
	JRButton cancelButton = new JRButton(JCliResource.getMessage("CS_MSG_107"));
	ProgressBar progressBar = new ProgressBar();
	Frame ownerFrame = null;
	Vector downloads = null;
	/**
	 * Only doCancel sets this in the code here, and nothing here resets it. Both list loops check
	 * it before each entry and the copy loop checks it before each chunk, so after a cancel this
	 * instance copies nothing more.
	 */
	public boolean cancelId = false;
	protected final static int BUFFER_SIZE = 8192;
	/**
	 * This is the hook that windowOpened calls. It is empty here, and ExportingDlg overrides it to
	 * start its progress thread.
	 */
	public synchronized void afterShow() {
	}
	public DownloadDlg(Frame owner, Vector v) {
		super(owner, JCliResource.getMessage("CS_MSG_114"), false);
		ownerFrame = owner;
		this.downloads = v;
		// With a null layout every component needs explicit bounds. The label rows sit at y 30 and
		// 50 and the bar at y 70, all inside a 340x160 window.
		getContentPane().setLayout(null);
		owner.setBackground(SystemColor.info);
		int x = 15;
		int y = 15 + 15;
		int w = 30;
		int w1 = 300;
		int h = 20;
		int h1 = 0;

		getContentPane().add(headerLabel);
		headerLabel.setBounds(x, y, w, h);

		getContentPane().add(urlLabel);
		urlLabel.setBounds(x + w, y, w1, h);
		y += 20;
		getContentPane().add(statusLabel);
		statusLabel.setBounds(x, y, w, h);
		fileLabel.setBounds(x + w, y, w1, h);
		getContentPane().add(fileLabel);
		y += 20;
		progressBar.setBounds(x, y, w1, h);
		getContentPane().add(progressBar);
		y += 35;
		x = 130;
		w = 75;
		h = 24;
		// Worked values: y is 70 + 35 = 105, so the button's top is at 95, with size 75x24 at x
		// 130.
		h1 = y - 10;

		cancelButton.setBounds(x, h1, w, h);
		getContentPane().add(cancelButton);
		setBounds(80, 100, 340, 160);
		setResizable(false);
		addWindowListener(this);
		cancelButton.addActionListener(this);
	}
	public void windowDeactivated(WindowEvent e) {
	}
	public void windowClosing(WindowEvent e) {
		doCancel();
	}
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == cancelButton) doCancel();
	}
	public void windowOpened(WindowEvent e) {
		afterShow();
	}
	public void windowClosed(WindowEvent e) {
	}
	public void windowDeiconified(WindowEvent e) {
	}
	public void windowActivated(WindowEvent e) {
	}
	public void run() {
		try {
			int n = downloads.size();
			for(int i = 0; i < n && !cancelId; i++) {
				// A non-String[] element throws ClassCastException, which stops the remaining
				// entries and is shown through the catch below.
				String p[] = (String[])downloads.elementAt(i);
				download(p[0], p[1]);
			}
		} catch(Exception e) {
			JDebug.WARNING(e);
			showError(e.getMessage());
		}
	}
	public void windowIconified(WindowEvent e) {
	}
	public void download(Vector v) {
		// The stored list is replaced even by null, and a null list then downloads nothing.
		downloads = v;
		if(v == null) return;
		try {
			int n = downloads.size();
			for(int i = 0; i < n && !cancelId; i++) {
				String p[] = (String[])downloads.elementAt(i);
				download(p[0], p[1]);
			}
		} catch(Exception e) {
			JDebug.WARNING(e);
			showError(e.getMessage());
		}
	}
	public void download(String targetFile, String sourceUrl) {
		// Both values are required. A missing one skips the entry without any message.
		if(targetFile == null || sourceUrl == null) return;
		if(sourceUrl != null) {
			URL url = null;
			try {
				url = new URL(sourceUrl);
			} catch(Exception e) {
				showError(JCliResource.getMessage("CLI_ERR_14", sourceUrl));
				return;
			}
			urlLabel.setText(sourceUrl);
			URLConnection c = null;
			try {
				// A null connection ends this entry silently, and the loop moves on to the next
				// one.
				c = JRClient.openConnection(null, url);
				if(c == null) return;
				int completecode = APIUtil.getResponseCode(c);
				// Any code other than 200 is thrown, caught at the outer catch, and shown with the
				// code and the URL.
				if(completecode != 200)
					throw new Exception(JCliResource.getMessage("CLI_ERR_15", String.valueOf(completecode)) + "!\n" + url.toString());
				DataInputStream dis = new DataInputStream(c.getInputStream());
				String fname = null;
				int clen = -1;
				int nextLine = 0;
				String line;
				// Read the header lines that precede the file data
				while((line = dis.readLine()) != null) {
					if(line.indexOf("Content-Length") >= 0) {
						try {
							// The name may be followed by ':'. If the rest of the line does not
							// parse as an int, the failure is ignored and clen stays -1.
							clen = Integer.parseInt(line.substring("Content-Length".length()).replace(':', ' ').trim());
						} catch(Exception e) {
						}
					} else if(line.indexOf("Content-Location") >= 0) {
						// Example: "Content-Location: /files/a.pdf" gives fname "a.pdf". A line
						// with no '/' or with '/' only at index 0 leaves fname unchanged.
						int i = line.lastIndexOf('/');
						if(i > 0) fname = line.substring(i + 1);
					} else if(line.equals("")) {
						// The first empty line ends the header. Everything after it is written to
						// the file, and reaching the end of the stream first leaves nothing to
						// copy.
						break;
					}
				}
				if(targetFile == null) {
					FileDialog fd = new FileDialog(ownerFrame, JCliResource.getMessage("CS_MSG_115"), FileDialog.SAVE);
					if(fname != null) fd.setFile(fname);
					setEnabled(false);
					fd.show();
					setEnabled(true);
					String directory = fd.getDirectory();
					String fileName = fd.getFile();
					if(directory == null || fileName == null) return;
					targetFile = directory + fileName;
				}
				fileLabel.setText(targetFile);
				byte[] buf = new byte[BUFFER_SIZE];
				// The target is created or truncated before any data arrives.
				FileOutputStream fout = new FileOutputStream(targetFile);
				// transfered size;
				int tsize = 0;
				int percent0 = 0;
				int percent = 0;
				int len;
				while(true && !cancelId) {
					try {
						if((len = dis.read(buf, 0, BUFFER_SIZE)) > 0) {
							fout.write(buf, 0, len);
							tsize += len;
							// The percent uses integer math. For clen 20000 and 8192 bytes read,
							// 819200 / 20000 gives 40, and the bar repaints only when the value
							// rises.
							percent = 100 * tsize / clen;
							if(percent > percent0 && percent % 1 == 0) {
								percent0 = percent;
								progressBar.setPercent(percent0);
							}
						} else {
							break;
						}
					} catch(Exception e) {
						// A read or write failure ends only this entry's copy. The streams are
						// still closed below, and the bytes written so far remain in the file.
						showError(e.getMessage());
						break;
					}
				}
				fout.close();
				dis.close();
			} catch(Exception e) {
				showError(e.getMessage());
			}
		}
	}
	public void doCancel() {
		// This only raises the flag. A copy in progress stops when its loop next checks, after the
		// current chunk.
		cancelId = true;
	}
	/**
	 * Displays an error message.
	 */
	public void showError(String msg) {
		// The localized prefix and the message are joined by one space.
		JOptionPane.showMessageDialog(ownerFrame, JCliResource.getMessage("CS_ERR_21") + " " + msg, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
