package com.peltanor.rfax;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/**
 * Modem for fax reception
 */
public class FaxReceiverModem extends FaxModem implements SerialPortEventListener,
		Runnable {


	/**
	 * Optional reference to fax receiver
	 */
	public IFaxReceiver faxReceiver = null;

	/**
	 * Last error
	 */
	public String lastError = "";

	/**
	 * Specifies number of rings to wait before answering. Default is 1
	 */
	public int answerAfterRings = 1;

	


	protected volatile boolean finish = false;


	// Number of rings received
	protected int rings = 0;

	// Handle to thread processing receptions
	protected Thread thread = null;

	// Data received from fax data transmission
	protected byte[] receivedData = new byte[100000];
	protected int receivedDataCount = 0;

	// Directory to drop received fax's
	public String inDirectory = "";

	// List of files received for a transmission
	private Vector pageFiles = new Vector();

	
	protected boolean receiveFaxClass1() {
		if (listener != null)
			listener.faxProgress(3, 0);
		if (!sendATCommandnoWait("ATA"))
			return false;
		if (!waitForOK("CONNECT", false))
			return false;

		// DIS frame with receive parameters
		HDLCFrame dis = new HDLCFrame();
		dis.setLast(true);
		dis.setFrameType((byte) -128);
		
		// Send CSI frame
		sendCSI();
		if (!waitForOK("CONNECT", false))
			return false;

		
		// Send frame with supported capabilities
		if (!sendFrameDIS())
			return false;

		// True at first so the first pass receives TSI/DCS and training before any page.
		boolean needPhaseB=true;
		boolean moreToSend = true;
		while (moreToSend) {
			if (needPhaseB){
					if (!receivePhaseB())
			return false;
					// Receive training check frame
					if (!receiveTraining())
			return false;
				needPhaseB=false;
				
			}
			if (listener != null)
				listener.faxProgress(4, 0);
			
			// Receive page data at the negotiated rate
			if (!sendClass1FRM(cap.rate))
				return false;
			// Without CONNECT no page is saved, but the post-page frame is still awaited.
			if (this.waitForOK("CONNECT", false)) {
				receiveData();
				if (!waitForOK("NO CARRIER", false))
				return false;
				// Received data is written to file directly // Just add
				// filename to list, will parse list later
				String fn = savePage(receivedData, receivedDataCount);
				if (fn.length() == 0) {
					lastError = "Could not write temporary file";
					return false;
				}
				pageFiles.addElement(fn);
			}
	

			// Receive next frame

			// Wait for a frame sent from sender. Receive frame with timeout of
			// 10 seconds.
			if (!sendATCommandnoWait("AT+FRH=3"))
				return false;
			if (!waitForOK("CONNECT", false))
				return false;
			HDLCFrame frame = waitForFrame(10000);
			if (frame == null)
				return false;
			// Expect OK
			if (!waitForOK("OK", false))
				return false;

			// No more pages
			if (frame.getFrameType() == 47
					|| frame.getFrameType() == 63)
				moreToSend = false;
			// More pages follow
			if (frame.getFrameType() == 79
					|| frame.getFrameType() == 95)
				moreToSend = true;
			// More pages follow after a new phase B
			if (frame.getFrameType() == 143
					|| frame.getFrameType() == 159) {
				// These frame types make the next pass go through phase B and training again.
				moreToSend = true;
				needPhaseB=true;
			}
			// Send response
			boolean confirmToReceive = false;

			HDLCFrame mcf = new HDLCFrame();
			mcf.setLast(true);
			if (confirmToReceive) {
				mcf.setFrameType((byte) 76);
				moreToSend = true;
				needPhaseB=true;
			} else {
				mcf.setFrameType((byte) -116);
			}

			
			if (!sendClass1FTH(3))
				return false;
			
			// Send response frame
			if (!sendFrameWithRetry(mcf))
				return false;
		}
		if (listener != null)
			listener.faxProgress(5, 0);

		// Get last OK
		if (!sendATCommandnoWait("AT+FRH=3"))
			return false;
		if (!waitForOK("CONNECT", false))
			return false;
		HDLCFrame accept = waitForFrame(10000);
		if (accept == null)
			return false;
		// Expect OK
		if (!waitForOK("OK", false))
			return false;

		// todo: inspect accept type
		return true;
	}

	
	public boolean close() {
		// Set before join so run() leaves its loop and the join can return.
		finish = true;
		if (serialPort != null) {
			serialPort.removeEventListener();
			try {
				if (thread != null)
					thread.join();
				thread = null;
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
				serialPort.close();
			} catch (Exception e) {
				System.err.println(e.getMessage());
				return false;
			}
		}
		return true;
	}

	protected boolean initModem() {
		// Reset modem
		if (!sendATCommand(resetCommand)) {
			lastError = "Could not reset modem with ATZ";
			return false;
		}
		if (resetDelay > 0)
			softDelay(resetDelay);

		// Send flow control (2 = RTS/CTS, 1 = XON/XOFF, 0 = none)
		if (flowControl == 2
				&& ATFlowControlRTSCTS.length() >= 0)
			sendATCommand(ATFlowControlRTSCTS);
		if (flowControl == 1
				&& ATFlowControlXONXOFF.length() > 0)
			sendATCommand(ATFlowControlXONXOFF);
		if (flowControl == 0 && ATFlowControlNone.length() > 0)
			sendATCommand(ATFlowControlNone);

		try {
			// Set flow control on serial port, not on hardware
			if (flowControl == 2)
				serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_RTSCTS_OUT);
			// XON/XOFF is not set on the port for class 1, whose binary frame data may contain the
			// XON/XOFF characters.
			if (faxClass != 1 && flowControl == 1)
				serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_XONXOFF_OUT);
			if (flowControl == 0)
				serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}

		if (log) {
			if ((serialPort.getFlowControlMode() & SerialPort.FLOWCONTROL_XONXOFF_OUT) > 0)
				addLogLn("FLOWCONTROL_XONXOFF_OUT");
			if ((serialPort.getFlowControlMode() & SerialPort.FLOWCONTROL_XONXOFF_IN) > 0)
				addLogLn("FLOWCONTROL_XONXOFF_IN");
			if ((serialPort.getFlowControlMode() & SerialPort.FLOWCONTROL_RTSCTS_IN) > 0)
				addLogLn("FLOWCONTROL_RTSCTS_IN");
			if ((serialPort.getFlowControlMode() & SerialPort.FLOWCONTROL_RTSCTS_OUT) > 0)
				addLogLn("FLOWCONTROL_RTSCTS_OUT");
		}

		// Turn echo off in case it was configured on
		sendATCommand(noEcho);
		sendATCommand(modeCommand);

		// Query modem capabilities
		queryCapabilities();

		// Set class
		if (useClass1 && faxClass == 1) {
			if (!sendATCommand("AT+FCLASS=1")) {
				lastError = "Could not set class 1";
				return false;
			}
			queryBR();
		}
		if (useClass2 && faxClass == 2) {
			if (!sendATCommand("AT+FCLASS=2")) {
				lastError = "Could not set class 2";
				return false;
			}
			// Set debug mode
			if (debug)
				sendATCommand("AT+FBUG=1");
		}
		if (useClass20 && faxClass == 20) {
			if (!sendATCommand("AT+FCLASS=2.0")) {
				lastError = "Could not set class 2.0";
				return false;
			}
			sendATCommand("AT+FNR=1,1,1,0");
			// Set debug mode
			if (debug)
				sendATCommand("AT+FBU=1");
		}

		// Set bit order
		if (AtFBOR) {
			if (faxClass == 2) {
				if (!directBitOrder)
					sendATCommand("AT+FBOR=1");
				if (directBitOrder)
					sendATCommand("AT+FBOR=0");
			}
			if (faxClass == 20) {
				if (!directBitOrder)
					sendATCommand("AT+FBO=1");
				if (directBitOrder)
					sendATCommand("AT+FBO=0");
			}
		}

		// Set own id
		if (ownId.length() > 0) {
			if (faxClass == 20)
				sendATCommand("AT+FLI=\"" + ownId + "\"");
			if (faxClass == 2)
				sendATCommand("AT+FLID=\"" + ownId + "\"");
		}

		
		// Set class 2 default session data
		if (faxClass == 20)
			sendATCommand("AT+FCC=" + resolution + "," + bitRate
					+ ",0,2,0,0,0,0");
		if (faxClass == 2)
			sendATCommand("AT+FDCC=" + resolution + "," + bitRate
					+ ",0,2,0,0,0,0");

		// Custom init commands go last, so they can override the settings above.
		for (int i = 0; i < initCommands.length; i++)
			sendATCommand(initCommands[i]);
		return true;
	}

	/**
	 * Starts the receive thread
	 */
	public void waitForFax()  {

		
		finish=false;
		thread=new Thread(this);
		thread.start();
	}

	// Save page to fax
	protected String savePage(byte[] data, int lg) {
		// Generate filename
		// Time is added in case of several senders with same id.
		// The remote id comes from the sender, so only safe characters are
		// kept in the filename
		String fn = "IN_" + remoteId.trim().replaceAll("[^A-Za-z0-9 +_-]", "_") + "_" + portName + "_"
				+ Calendar.getInstance().getTime().getTime();
		// inDirectory is joined without a separator, so it must end with one or be empty.
		String fnqualified = inDirectory + fn;
		if (!writeFile(fnqualified, data, lg))
			return "";
		return fnqualified;
	}


	// Receive TSI and DCS frames of phase B
	protected boolean receivePhaseB() {
		HDLCFrame csi = null;
		boolean gotDIS = false;

		// Enter receive frame mode
		if (!enterFrameReceiveMode())
			return false;

		while (true) {
			// Wait up to 30 seconds for a frame
			HDLCFrame dcn = waitForFrame(30000);
			if (dcn == null)
				return false;
			if (!waitForOK("OK", false))
				return false;

			// DCS frame
			if (dcn.getFrameType() == 131) {
				System.out.println("Received DCS");
				gotDIS = true;
				// Each DCS replaces the capabilities used for the rate and page format.
				cap = new Capabilities();
				// Read frame with DCS
				byte[] aData = dcn.getData();
				// Bytes come bit-reversed from the modem
				for (int i = 0; i < aData.length; i++) {
					// Turns the signed byte into an index from 0 to 255 for reverseBytes, for
					// example -1 becomes 255.
					int v = aData[i];
					if (v < 0)
						v = 256 + v;
					aData[i] = reverseBytes[v];
				}
				cap.decodeCapabilities(aData);
			}

			// Save TSI
			if (dcn.getFrameType() == 67) {
				System.out.println("Received TSI");
				// Read frame with TSI
				byte[] aData = dcn.getData();
				// The sender-supplied id is stored as is; savePage replaces unsafe characters
				// before using it in a file name.
				remoteId = new String(aData);
			}
			// Frames are read until the one marked last; a DCS must have arrived by then, and its
			// decoded capabilities must include T.4.
			if (dcn.isLast()) {
				if (!gotDIS) {
					lastError = "DIS not received";
					return false;
				}
				if (!cap.t4) {
					lastError = "Sender does not support T.4";
					return false;
				}
				return true;
			} else {
				// More frames to receive
				if (!enterFrameReceiveMode())
					return false;
			}

		}
	}

	// Send DIS frame
	protected boolean sendFrameDIS() {
		Capabilities cap = new Capabilities();

		cap.rate = brClass2_to_Class1[bitRate];
		
		cap.rate = brClass2_to_Class1[bitRate];
		cap.vRate = brClass2_to_Class1V[bitRate];
		if (resolution == 0)
			cap.resolution = 0;
		else
			cap.resolution = 1;
		cap.width = encoder.lineWidth;
		cap.huffman = 1;

		HDLCFrame frame = new HDLCFrame();
		frame.setLast(true);
		frame.setFrameType((byte) -128);
		byte[] ans = cap.encodeCapabilities();
		// Reverse the bits of all bytes for the modem
		for (int i = 0; i < ans.length; i++) {
			int v = ans[i];
			if (v < 0)
				v = 256 + v;
			ans[i] = reverseBytes[v];
		}
		// Only the first three bytes of the encoded capabilities go into the frame.
		frame.addByte(ans[0]);
		frame.addByte(ans[1]);
		frame.addByte(ans[2]);

		
		if (!sendFrameWithRetry(frame))
			return false;
		
		return true;
	}

	
	// Receive data up to DLE/ETX
	protected boolean receiveData() {
		// Receive data
		receivedDataCount = 0;
		boolean nextIsStuffed = false;
		int ch;
		try {
			ch = inputStream.read();
			// Only ETX or an exception ends this loop; a read of -1 just waits for more data.
			while (true) {
				// -1 means no data yet, keep waiting
				if (ch > -1) {
					// DLE (16) escapes the next byte: DLE DLE stores one data byte 16, DLE ETX (3)
					// ends the page, and any other byte after DLE is dropped.
					if (!nextIsStuffed) {
						// DLE
						if (ch == 16)
							nextIsStuffed = true;
						else {
							// Store bit-reversed data byte
							if (ch < 0)
								ch = 256 + ch;
							byte b = reverseBytes[ch];
							storeReceivedByte(b);
						}
					} else {
						nextIsStuffed = false;
						// Stuffed DLE
						if (ch == 16) {
							storeReceivedByte(reverseBytes[16]);
						}
						// Terminator ETX
						if (ch == 3) {
							System.out.println("ETX received");
							return true;
						}

					}
					// Trace data
					if (receivedDataCount % 64 == 0)
						System.out.println("bytes= " + receivedDataCount);
				}
				// Read next data
				ch = inputStream.read();
			}
		} // try
		catch (Exception e) {
			System.err.println(e.getMessage());
			return false;
		}
	}

	// Append a byte to the received data, growing the buffer when full
	private void storeReceivedByte(byte b) {
		// Doubles the buffer when full; the +1 lets it grow even from length 0, for example 100000
		// becomes 200001.
		if (receivedDataCount >= receivedData.length) {
			byte[] larger = new byte[receivedData.length * 2 + 1];
			System.arraycopy(receivedData, 0, larger, 0, receivedDataCount);
			receivedData = larger;
		}
		receivedData[receivedDataCount++] = b;
	}

	// Reception for class 2
	protected boolean receiveFaxClass2() {
		boolean moreToSend = true;

		if (listener != null)
			listener.faxProgress(3, 0);
		if (!sendATCommandnoWait("ATA"))
			return false;
		if (!waitForOK("CONNECT", false))
			return false;

		if (lastResponse != 5)
			return false;

		while (moreToSend) {
			if (listener != null)
				listener.faxProgress(4, 0);
			// Receive fax from modem
			if (!sendATCommandnoWait("AT+FDR")) {
				lastError = "Could not start phase C";
				return false;
			}
			// Accept connection. Modem should wait for connection
			if (!this.waitForOK("CONNECT", false))
				return false;

			// Wait for data
			if (!receiveData())
				return false;

			// Received data is written to file directly // Just add filename to
			// list, will parse list later
			String fn = savePage(receivedData, receivedDataCount);
			if (fn.length() == 0) {
				lastError = "Could not write temporary file";
				return false;
			}
			pageFiles.addElement(fn);

			// Get last OK.
			pageCode = -1;
			postPageCode = -1;
			if (!waitForOK("OK", false))
				return false;
			// No more pages to receive
			if (postPageCode == 1)
				moreToSend = false;
		}
		if (listener != null)
			listener.faxProgress(5, 0);

		return true;

	}

	public void serialEvent(SerialPortEvent event) {
		if (log)
			addLogLn("Event received " + event.getEventType());
		if (event.getEventType() == SerialPortEvent.RI) {
			rings++;
			if (log)
				addLogLn("RING");
		}
	}

	/**
	 * Waits for calls and receives the faxes.
	 */
	public void run() {

		String received = "";
		// Wait for a RING
		int ch = 0;
		while (!finish) {
			if (listener != null)
				listener.faxProgress(8, 0);
			if (log)
				addLogLn("Waiting for call");
			try {

				ch = inputStream.read();
				
				if (ch != -1) {

					if (log)
						addLogCh(ch);
					// Text is collected line by line, ending at carriage return; CR and LF are
					// never stored in received.
					if (ch == '\r') {
						if (received.indexOf("RING") >= 0)
							rings++;
						received = "";
						if (log)
							addLogLn("");
					}
					if (ch != '\n' && ch != '\r')
						received = received + (char) ch;

				}else{
					// Sleeps when no byte is waiting so the wait loop does not spin.
					Thread.currentThread().sleep(100);
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}
				// Answers only when the count is greater than answerAfterRings, so the default of
				// 1 answers on the second ring. The RI event and a "RING" text line both add to
				// rings.
				if (rings > answerAfterRings) {
					if (listener != null)
						listener.faxProgress(7, 0);

					if (log)
						addLogLn("Answering");
					boolean ans = receiveFax();
					// Reset before hangup so the next call counts rings from zero.
					rings = 0;
					hangup();
					// Put together all pages and call back
					try {
						TiffWriter t = new TiffWriter();
						encoder.lineWidth = cap.width;
						String[] names = new String[pageFiles.size()];
						String outFile = "";
						for (int i = 0; i < pageFiles.size(); i++) {
							String fn = (String) pageFiles.elementAt(i);
							// The first page's file name plus ".tif" names the output file; with
							// no pages, outFile stays empty and the receiver gets a page count of
							// 0.
							if (i == 0) {
								outFile = fn + ".tif";
								t.setOutput(new DataOutputStream(
										new FileOutputStream(outFile)));
							}
							
							byte[] dataToWrite = readFile(fn);
							byte[] img1=encoder.removeEOL(dataToWrite);
							
							// The last page is flagged so the TIFF writer can close the file after
							// it.
							t.writeG3Image(img1, encoder.lineWidth, encoder.getLinesInImage(),
									i == pageFiles.size() - 1, cap.resolution==1);
							// Delete the page
							if (!debug) {
								File f = new File(fn);
								f.delete();
							}
						}
						if (faxReceiver != null)
							faxReceiver.faxReceived(remoteId, ans, outFile,
									pageFiles.size());

					
						// Clear the list of pages
						pageFiles.removeAllElements();

					} catch (Exception e) {
						e.printStackTrace();
						if (faxReceiver != null)
							faxReceiver.faxReceived(remoteId, false, "", 0);
					} finally {
						pageFiles.removeAllElements();
					}
					// restore initial status
					initModem();
				}
			

		}

	}

	// Receive training from class 1
	protected boolean receiveTraining() {
		boolean accept = false;
		boolean retry = false;

		do {
			if (retry) {
				// Receive DCS again
				if (!receivePhaseB())
					return false;
			}
			// Receive at the rate given in DCS
			if (!sendClass1FRM(cap.rate)) {
				return false;
			}

			if (this.waitForOK("CONNECT", false)) {
				// Wait for data
				receiveData();
				if (!waitForOK("NO CARRIER", false))
					return false;
			}

			// Minimum training length in bytes, for example rate 96 and TRAINING_SECONDS 1.5:
			// 96*100/8 = 1200 (integer division), times 1.5 is 1800, plus 1 gives 1801. Acceptance
			// then needs a zero run of at least 0.9*1801 = 1620.9 bytes.
			int lg = (int) ((cap.rate) * 100 / 8 * TRAINING_SECONDS) + 1;
			if (receivedDataCount >= lg) {
				// Check longest run of zero bytes received
				int current = 0;
				int max = 0;
				accept = true;
				for (int i = 0; i < receivedDataCount - 1; i++)
					if (receivedData[i] != 0) {
						if (current >= max)
							max = current;
						current = 0;
					} else
						current++;
				// A zero run that reaches the end of the scanned bytes is never closed inside the
				// loop, so it is counted here.
				if (current >= max)
					max = current;
				System.out.println("Longest cero run is " + max
						+ " expected " + lg + " +/- 10%");
				if (max < lg * 0.9)
					accept = false;
			} else
				System.out.println("Received " + receivedDataCount
						+ " bytes");

			// Send back frame CFR or FTT
			HDLCFrame frame = new HDLCFrame();
			frame.setLast(true);

			if (accept)
				frame.setFrameType((byte) -124);
			else
				frame.setFrameType((byte) 68);

			sendATCommand("AT+FTS=1");
			if (!sendClass1FTH(3))
				return false;
			if (!sendFrameWithRetry(frame))
				return false;

			// A rejected training sends the other response frame and then receives phase B and
			// training again; this repeats until training is accepted or a step fails.
			if (!accept) {
				retry = true;
			}
		} while (!accept);

		return true;
	}
	
	// Send CSI frame
	protected boolean sendCSI() {
		// Send CSI frame
		HDLCFrame frame = new HDLCFrame();
		// Not last because the DIS frame is sent right after it.
		frame.setLast(false);
		frame.setFrameType((byte) 64);
		// The id is added in reverse character order, then padded with spaces to 20 bytes; an id
		// longer than 20 gets no padding.
		for (int i = ownId.length() - 1; i >= 0; i--)
			frame.addByte((byte) ownId.charAt(i));
		for (int i = 0; i < 20 - ownId.length(); i++)
			frame.addByte((byte) ' ');

		
		if (!sendFrame(frame))
			return false;
		return true;

	}

	/**
	 * Answers the call and receives a fax
	 */
	public boolean receiveFax() {
		// Only class 2 uses the class 2 path; every other setting, including 2.0, is received as
		// class 1.
		if (useClass2 && faxClass == 2)
			return receiveFaxClass2();
		return receiveFaxClass1();
	}

	// Send class 1 command for reception of fax data
	protected boolean sendClass1FRM(int rate) {
		sendATCommandnoWait("AT+FRM=" + (rate));
		return true;
	}

	/**
	 * Opens and initializes the modem on receive mode
	 * @return true if the port was opened and the modem initialized
	 * 
	 */
	public boolean openReception() {

		if (listener != null)
			listener.faxProgress(1, 0);
		try {
			portIdentifier = CommPortIdentifier.getPortIdentifier(portName);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			lastError = "Could not find port " + portName;
			return false;
		}
		if (portIdentifier == null) {
			lastError = "Could not find port " + portName;
			return false;
		}
		if (portIdentifier.getPortType() != CommPortIdentifier.PORT_SERIAL) {
			lastError = "" + portName + " is not a serial port";
			return false;
		}

		// Open serial port
		try {
			serialPort = (SerialPort) portIdentifier.open("RFax", 2000);
			// Notify ring indicator
			serialPort.notifyOnRingIndicator(true);
			serialPort.addEventListener(this);

		} catch (Exception e) {
			System.err.println(e.getMessage());
			lastError = "Could not open port " + portName;
			return false;
		}

		// Set timeout
		try {
			// With a receive timeout, reads can return without data, so the loops can re-check
			// their state.
			serialPort.enableReceiveTimeout(1000);
		} catch (Exception e) {
			// Not supported in the driver, not a problem, just continue
		}

		// open the streams
		try {
			outputStream = serialPort.getOutputStream();
			inputStream = serialPort.getInputStream();
		} catch (IOException e) {
			System.err.println(e.getMessage());
			lastError = "Could not get streams";
			return false;
		}

		// Configure port
		try {
			// The port is fixed at 19200 baud, 8 data bits, 1 stop bit and no parity.
			serialPort.setSerialPortParams(19200, SerialPort.DATABITS_8,
					SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
		} catch (UnsupportedCommOperationException e) {
			System.err.println(e.getMessage());
			lastError = "Could not configure port";
			return false;
		}
		if (listener != null)
			listener.faxProgress(2, 0);

		if (!initModem())
			return false;
		return true;
	}
}
