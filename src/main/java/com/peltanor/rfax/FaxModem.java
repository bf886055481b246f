package com.peltanor.rfax;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;

/**
 * A fax modem on a serial port, driven by AT commands, that sends faxes: in class 1 the T.30
 * procedure (frames, training, page data) is run here; in class 2 and 2.0 the modem runs it.
 * The pages come from a FaxProducer and are coded with one-dimensional Modified Huffman coding.
 */
public class FaxModem {
	/** The text of the last failure. */
	public String lastError = "";
	/** The identity sent to the other station (a phone number). */
	public String ownId = "";
	/** 1, 2 or 20 (class 2.0). */
	public int faxClass = 1;
	/** 0 none, 1 XON/XOFF, 2 RTS/CTS. */
	public int flowControl = 2;
	public String ATFlowControlRTSCTS = "AT&K3";
	public String ATFlowControlXONXOFF = "AT&K4";
	public String ATFlowControlNone = "AT&K0";
	/** 0 2400, 1 4800, 2 7200, 3 9600, 4 12000, 5 14400 bit/s. */
	public int bitRate = 3;
	/** 0 normal, 1 fine. */
	public int resolution = 1;
	/** Seconds to wait for the other station. */
	public int timeout = 60;
	/** Tries for a frame or a training. */
	public int maxRetries = 3;
	public boolean debug = false;
	/** Tone dialing, else pulse. */
	public boolean dialTone = true;
	/** Whether the modem sends the bytes of page data as they are (AT+FBOR=0). */
	public boolean directBitOrder = true;

	protected String portName = "";
	protected CommPortIdentifier portIdentifier;
	protected SerialPort serialPort;
	protected InputStream inputStream;
	protected OutputStream outputStream;
	protected FaxStatusListener listener;
	protected FaxProducer producer;
	/** Whether the talk with the modem is logged (to standard output). */
	protected boolean log = false;
	protected Capabilities cap = new Capabilities();
	protected FaxEncoder encoder = new FaxEncoder();
	protected String remoteId = "";

	protected String resetCommand = "ATZ";
	protected int resetDelay = 1000;
	protected String noEcho = "ATE0";
	protected String modeCommand = "ATV1";
	protected String[] initCommands = new String[0];
	/** The classes the modem takes, as AT+FCLASS=? tells. */
	protected boolean useClass1 = true;
	protected boolean useClass2 = true;
	protected boolean useClass20 = true;
	/** Whether the bit order of page data is set with AT+FBOR / AT+FBO. */
	protected boolean AtFBOR = true;

	/** Class 1 modulation for each bitRate. */
	protected int[] brClass2_to_Class1 = {24, 48, 72, 96, 121, 145};
	/** DCS data rate bits for each bitRate. */
	protected int[] brClass2_to_Class1V = {0, 4, 12, 8, 5, 1};
	protected static final double TRAINING_SECONDS = 1.5;

	/** The last response: 0 OK, 1 CONNECT, 2 ERROR, 3 NO CARRIER, 4 BUSY, NO ANSWER or NO DIALTONE, 5 +FCON, 6 +FHNG. */
	protected int lastResponse = -1;
	/** Class 2: the page transfer status (+FPTS). */
	protected int pageCode = -1;
	/** Class 2: 1 when the other station has no more pages (+FET: EOP), 0 when more follow. */
	protected int postPageCode = -1;

	/** The bits of each byte in reverse order. */
	protected static final byte[] reverseBytes = new byte[256];

	static {
		// For example, 0x01 becomes 0x80 and 0x0D (00001101) becomes 0xB0 (10110000).
		for (int i = 0; i < 256; i++) {
			int r = 0;
			for (int b = 0; b < 8; b++)
				if ((i & (1 << b)) != 0)
					r |= 0x80 >> b;
			reverseBytes[i] = (byte) r;
		}
	}

	private static final int DLE = 0x10;
	private static final int ETX = 0x03;

	public FaxModem() {
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	/** A command sent to the modem after it is set up; none when empty. */
	public void setInitString(String initString) {
		// The whole trimmed string is kept as a single command.
		initCommands = initString == null || initString.trim().length() == 0 ? new String[0]
				: new String[] {initString.trim()};
	}

	// ---- port ----

	/**
	 * Opens the port and sets up the modem for sending the pages of producer; when it is also a
	 * FaxStatusListener it is told how the fax goes.
	 */
	public boolean open(FaxProducer producer) {
		this.producer = producer;
		// A listener from an earlier open is kept when producer is not one.
		if (producer instanceof FaxStatusListener)
			listener = (FaxStatusListener) producer;
		if (listener != null)
			listener.faxProgress(1, 0);
		try {
			portIdentifier = CommPortIdentifier.getPortIdentifier(portName);
		} catch (Exception e) {
			lastError = "Could not find port " + portName;
			return false;
		}
		if (portIdentifier == null || portIdentifier.getPortType() != CommPortIdentifier.PORT_SERIAL) {
			lastError = "" + portName + " is not a serial port";
			return false;
		}
		try {
			serialPort = (SerialPort) portIdentifier.open("RFax", 2000);
			// A read blocks at most a second, so the deadline loops in readLine and waitForFrame
			// get to check the clock.
			serialPort.enableReceiveTimeout(1000);
			outputStream = serialPort.getOutputStream();
			inputStream = serialPort.getInputStream();
			// The port runs at 19200 bit/s, 8 data bits, 1 stop bit, no parity.
			serialPort.setSerialPortParams(19200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
		} catch (Exception e) {
			lastError = "Could not open port " + portName + ": " + e.getMessage();
			return false;
		}
		if (listener != null)
			listener.faxProgress(2, 0);
		return initModem();
	}

	public boolean close() {
		if (listener != null)
			listener.faxProgress(5, 0);
		if (serialPort != null) {
			try {
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) {
				lastError = e.getMessage();
			}
			serialPort.close();
			serialPort = null;
		}
		return true;
	}

	/** Resets the modem and sets flow control, the fax class and its options. */
	protected boolean initModem() {
		if (!sendATCommand(resetCommand)) {
			lastError = "Could not reset modem with " + resetCommand;
			return false;
		}
		// This gives the modem time after the reset before the next command.
		if (resetDelay > 0)
			softDelay(resetDelay);
		sendATCommand(noEcho);
		sendATCommand(modeCommand);
		if (flowControl == 2 && ATFlowControlRTSCTS.length() > 0)
			sendATCommand(ATFlowControlRTSCTS);
		if (flowControl == 1 && ATFlowControlXONXOFF.length() > 0)
			sendATCommand(ATFlowControlXONXOFF);
		if (flowControl == 0 && ATFlowControlNone.length() > 0)
			sendATCommand(ATFlowControlNone);
		try {
			// XON/XOFF is set on the port only for classes 2 and 2.0; in class 1 with flowControl
			// 1 the port uses no flow control.
			serialPort.setFlowControlMode(flowControl == 2 ? SerialPort.FLOWCONTROL_RTSCTS_OUT
					: flowControl == 1 && faxClass != 1 ? SerialPort.FLOWCONTROL_XONXOFF_OUT : SerialPort.FLOWCONTROL_NONE);
		} catch (Exception e) {
			addLogLn(e.getMessage());
		}
		// This runs before the class is set, so the useClass flags reflect the modem's answer.
		queryCapabilities();
		if (faxClass == 1) {
			if (!useClass1 || !sendATCommand("AT+FCLASS=1")) {
				lastError = "Could not set class 1";
				return false;
			}
			queryBR();
		} else if (faxClass == 2) {
			if (!useClass2 || !sendATCommand("AT+FCLASS=2")) {
				lastError = "Could not set class 2";
				return false;
			}
			if (AtFBOR)
				sendATCommand(directBitOrder ? "AT+FBOR=0" : "AT+FBOR=1");
			if (ownId.length() > 0)
				sendATCommand("AT+FLID=\"" + ownId + "\"");
			// The first two values are resolution and bitRate, whose numbering this class uses
			// directly.
			sendATCommand("AT+FDCC=" + resolution + "," + bitRate + ",0,2,0,0,0,0");
		} else if (faxClass == 20) {
			if (!useClass20 || !sendATCommand("AT+FCLASS=2.0")) {
				lastError = "Could not set class 2.0";
				return false;
			}
			if (AtFBOR)
				sendATCommand(directBitOrder ? "AT+FBO=0" : "AT+FBO=1");
			if (ownId.length() > 0)
				sendATCommand("AT+FLI=\"" + ownId + "\"");
			sendATCommand("AT+FCC=" + resolution + "," + bitRate + ",0,2,0,0,0,0");
		}
		for (int i = 0; i < initCommands.length; i++)
			sendATCommand(initCommands[i]);
		return true;
	}

	/** Which fax classes the modem takes (AT+FCLASS=?). */
	protected void queryCapabilities() {
		if (!sendATCommandnoWait("AT+FCLASS=?"))
			return;
		String answer = readResponse();
		// Without an answer (ERROR or timeout), the flags keep their values.
		if (answer.length() == 0)
			return;
		// Matching is on whole tokens, so "2" does not match "2.0".
		useClass1 = containsClass(answer, "1");
		useClass2 = containsClass(answer, "2");
		useClass20 = containsClass(answer, "2.0");
	}

	private static boolean containsClass(String answer, String c) {
		// Parentheses count as separators. For example, "(0,1,2,2.0)" gives the tokens "", "0",
		// "1", "2", "2.0".
		String[] parts = answer.replace('(', ',').replace(')', ',').split("[,\\s]+");
		for (int i = 0; i < parts.length; i++)
			if (parts[i].equals(c))
				return true;
		return false;
	}

	/** Lowers the bit rate to the fastest modulation the modem has (AT+FTM=?). */
	protected void queryBR() {
		if (!sendATCommandnoWait("AT+FTM=?"))
			return;
		String answer = readResponse();
		if (answer.length() == 0)
			return;
		// This only lowers the rate. For example, if the answer is "24,48,72,96" and bitRate is 5,
		// it steps down to 3 (96); it stops at 0 even when 24 is not listed.
		while (bitRate > 0 && !containsClass(answer, String.valueOf(brClass2_to_Class1[bitRate])))
			bitRate--;
	}

	/** The lines sent before OK, joined by commas; empty on failure. */
	private String readResponse() {
		StringBuffer sb = new StringBuffer();
		// This wait is fixed at 5 seconds, apart from timeout.
		long deadline = System.currentTimeMillis() + 5000;
		String line;
		while ((line = readLine(deadline)) != null) {
			if (line.equals("OK"))
				return sb.toString();
			if (line.equals("ERROR"))
				return "";
			if (sb.length() > 0)
				sb.append(',');
			sb.append(line);
		}
		return "";
	}

	// ---- talk with the modem ----

	protected void softDelay(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	protected void addLogLn(String s) {
		if (log || debug)
			System.out.println(s);
	}

	protected void addLogCh(int ch) {
		if (log || debug)
			System.out.print((char) ch);
	}

	/** Sends a command and waits for its OK. */
	protected boolean sendATCommand(String command) {
		if (command == null || command.length() == 0)
			return true;
		if (!sendATCommandnoWait(command))
			return false;
		return waitForOK("OK", false);
	}

	protected boolean sendATCommandnoWait(String command) {
		try {
			addLogLn("> " + command);
			outputStream.write((command + "\r").getBytes("ISO-8859-1"));
			outputStream.flush();
			return true;
		} catch (IOException e) {
			lastError = "Could not write to port: " + e.getMessage();
			return false;
		}
	}

	/** A line from the modem, without CR and LF, skipping empty ones; null when the time is up. */
	protected String readLine(long deadline) {
		StringBuffer sb = new StringBuffer();
		try {
			while (System.currentTimeMillis() < deadline) {
				int ch = inputStream.read();
				// A negative value means the receive timeout passed with no data; the loop retries
				// until the deadline.
				if (ch < 0)
					continue;
				addLogCh(ch);
				// CR and LF both end a line, and empty lines are skipped, so CR LF gives one line.
				if (ch == '\r' || ch == '\n') {
					if (sb.length() > 0)
						return sb.toString();
					continue;
				}
				sb.append((char) ch);
			}
		} catch (IOException e) {
			lastError = "Could not read from port: " + e.getMessage();
		}
		return null;
	}

	/**
	 * Waits for the response expected (OK, CONNECT, NO CARRIER...), noting the class 2 reports on
	 * the way. Fails on ERROR, NO CARRIER, BUSY and the like unless they are expected, or when
	 * ignoreErrors is set, and when the time is up.
	 */
	protected boolean waitForOK(String expected, boolean ignoreErrors) {
		// The wait is at least 10 seconds, whatever timeout is.
		long deadline = System.currentTimeMillis() + Math.max(timeout, 10) * 1000L;
		String line;
		while ((line = readLine(deadline)) != null) {
			// Identity, page status and page punctuation reports are only noted; they never end
			// the wait.
			if (line.startsWith("+FCSI:") || line.startsWith("+FCIG:") || line.startsWith("+FTSI:")
					|| line.startsWith("+CSI:") || line.startsWith("+TSI:")) {
				remoteId = unquote(line.substring(line.indexOf(':') + 1));
				continue;
			}
			if (line.startsWith("+FPTS:") || line.startsWith("+FPS:")) {
				pageCode = firstNumber(line);
				continue;
			}
			if (line.startsWith("+FET:")) {
				postPageCode = firstNumber(line) == 2 ? 1 : 0;
				continue;
			}
			// "+FCO" also covers "+FCON". Either one ends a wait for CONNECT.
			if (line.startsWith("+FCON") || line.startsWith("+FCO")) {
				lastResponse = 5;
				if (expected.equals("CONNECT") || expected.equals("+FCON"))
					return true;
				continue;
			}
			if (line.startsWith("+FHNG") || line.startsWith("+FHS")) {
				lastResponse = 6;
				// A hang-up code of 0 is a normal end; a report with no number gives -1 and fails.
				if (firstNumber(line) != 0 && !ignoreErrors) {
					lastError = "Call ended: " + line;
					return false;
				}
				continue;
			}
			if (line.equals("OK"))
				lastResponse = 0;
			else if (line.startsWith("CONNECT"))
				lastResponse = 1;
			else if (line.equals("ERROR"))
				lastResponse = 2;
			else if (line.equals("NO CARRIER"))
				lastResponse = 3;
			else if (line.equals("BUSY") || line.equals("NO ANSWER") || line.startsWith("NO DIAL"))
				lastResponse = 4;
			// This is a prefix match, so "CONNECT 9600" ends a wait for CONNECT; an expected NO
			// CARRIER returns here before the failure check below.
			if (line.startsWith(expected))
				return true;
			// Lines that are neither expected nor a failure are ignored.
			if (lastResponse >= 2 && lastResponse <= 4 && !ignoreErrors) {
				lastError = "Expected " + expected + ", got " + line;
				return false;
			}
		}
		lastError = "Timeout waiting for " + expected;
		return false;
	}

	private static String unquote(String s) {
		s = s.trim();
		// The length test keeps a lone quote from being cut to a negative range.
		if (s.startsWith("\"") && s.endsWith("\"") && s.length() >= 2)
			s = s.substring(1, s.length() - 1);
		return s.trim();
	}

	/**
	 * This reads the first run of digits after the colon. For example, "+FHS:02" gives 2 and
	 * "+FET: 2,0" gives 2; it gives -1 when there are none.
	 */
	private static int firstNumber(String line) {
		int i = line.indexOf(':') + 1;
		int v = 0;
		boolean found = false;
		while (i < line.length()) {
			char c = line.charAt(i++);
			if (Character.isDigit(c)) {
				v = v * 10 + (c - '0');
				found = true;
			} else if (found)
				break;
		}
		return found ? v : -1;
	}

	/** Hangs up the line. */
	protected void hangup() {
		sendATCommand("ATH0");
	}

	// ---- class 1 frames ----

	/** Starts sending frames (AT+FTH) and waits for CONNECT. */
	protected boolean sendClass1FTH(int mode) {
		if (!sendATCommandnoWait("AT+FTH=" + mode))
			return false;
		return waitForOK("CONNECT", false);
	}

	/** Starts receiving frames (AT+FRH=3) and waits for CONNECT. */
	protected boolean enterFrameReceiveMode() {
		if (!sendATCommandnoWait("AT+FRH=3"))
			return false;
		return waitForOK("CONNECT", false);
	}

	/**
	 * Sends a frame (the modem adds flags and check bytes) after AT+FTH; waits for CONNECT when
	 * more frames follow, or OK after the last.
	 */
	protected boolean sendFrame(HDLCFrame frame) {
		try {
			byte[] raw = frame.getRawData();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < raw.length; i++) {
				out.write(raw[i]);
				// Doubling DLE lets only DLE ETX end the frame. For example, bytes 10 41 go out as
				// 10 10 41 10 03.
				if ((raw[i] & 0xFF) == DLE)
					out.write(DLE);
			}
			out.write(DLE);
			out.write(ETX);
			outputStream.write(out.toByteArray());
			outputStream.flush();
		} catch (IOException e) {
			lastError = "Could not send frame: " + e.getMessage();
			return false;
		}
		return waitForOK(frame.isLast() ? "OK" : "CONNECT", false);
	}

	protected boolean sendFrameWithRetry(HDLCFrame frame) {
		// There is always at least one try, even when maxRetries is 0 or less.
		for (int i = 0; i < Math.max(maxRetries, 1); i++) {
			if (sendFrame(frame))
				return true;
			// AT+FTH is sent again between tries, never after the last one.
			if (i + 1 < maxRetries && !sendClass1FTH(3))
				return false;
		}
		return false;
	}

	/**
	 * A frame received after AT+FRH (the bytes up to DLE ETX, check bytes included), or null when
	 * none comes in time. The OK or ERROR that follows is left to the caller.
	 */
	protected HDLCFrame waitForFrame(int ms) {
		long deadline = System.currentTimeMillis() + ms;
		byte[] buf = new byte[256];
		int len = 0;
		boolean dle = false;
		try {
			while (System.currentTimeMillis() < deadline) {
				int ch = inputStream.read();
				if (ch < 0)
					continue;
				// After a DLE, ETX ends the frame, a second DLE is a data byte 0x10, and any other
				// byte is dropped with it.
				if (dle) {
					dle = false;
					if (ch == ETX)
						return new HDLCFrame(buf, len);
					if (ch != DLE)
						continue;
				} else if (ch == DLE) {
					dle = true;
					continue;
				}
				// The buffer doubles when full, so a frame has no length limit.
				if (len == buf.length) {
					byte[] larger = new byte[buf.length * 2];
					System.arraycopy(buf, 0, larger, 0, len);
					buf = larger;
				}
				buf[len++] = (byte) ch;
			}
		} catch (IOException e) {
			lastError = "Could not read frame: " + e.getMessage();
			return null;
		}
		lastError = "No frame received";
		return null;
	}

	/** Writes data with DLE doubled and ends it with DLE ETX; reversed reverses the bits of each byte. */
	protected boolean sendData(byte[] data, boolean reversed) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + data.length / 8 + 2);
			for (int i = 0; i < data.length; i++) {
				// The DLE test is made on the byte as sent, after reversal.
				int b = reversed ? reverseBytes[data[i] & 0xFF] & 0xFF : data[i] & 0xFF;
				out.write(b);
				if (b == DLE)
					out.write(DLE);
			}
			out.write(DLE);
			out.write(ETX);
			outputStream.write(out.toByteArray());
			outputStream.flush();
			return true;
		} catch (IOException e) {
			lastError = "Could not send data: " + e.getMessage();
			return false;
		}
	}

	// ---- files ----

	protected boolean writeFile(String name, byte[] data, int length) {
		try {
			FileOutputStream out = new FileOutputStream(name);
			try {
				out.write(data, 0, length);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			lastError = e.getMessage();
			return false;
		}
	}

	protected byte[] readFile(String name) throws IOException {
		File f = new File(name);
		// The size is taken once; if the file turns out shorter, the rest of data stays zero.
		byte[] data = new byte[(int) f.length()];
		FileInputStream in = new FileInputStream(f);
		try {
			int off = 0, n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0)
				off += n;
		} finally {
			in.close();
		}
		return data;
	}

	// ---- sending ----

	/** Dials number and sends the pages of the producer. */
	public boolean sendFax(String number) {
		if (listener != null)
			listener.faxProgress(3, 0);
		if (faxClass == 1)
			return sendFaxClass1(number);
		return sendFaxClass2(number);
	}

	private boolean dial(String number) {
		return sendATCommandnoWait((dialTone ? "ATDT" : "ATDP") + number);
	}

	/** The identity frame: the digits in reverse order, padded to 20 with spaces. */
	private HDLCFrame identityFrame(int type) {
		HDLCFrame frame = new HDLCFrame();
		frame.setLast(false);
		frame.setFrameType((byte) type);
		// For example, "123" goes out as '3', '2', '1' and 17 spaces; an id over 20 characters is
		// sent whole, with no padding.
		for (int i = ownId.length() - 1; i >= 0; i--)
			frame.addByte((byte) ownId.charAt(i));
		for (int i = 0; i < 20 - ownId.length(); i++)
			frame.addByte((byte) ' ');
		return frame;
	}

	private static byte[] reverseAll(byte[] data) {
		byte[] r = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			r[i] = reverseBytes[data[i] & 0xFF];
		return r;
	}

	/** The fastest of our rates that the DIS of the other station allows. */
	private int rateFor(Capabilities dis) {
		int max;
		// Data rate bits of the DIS: any value not listed here allows only index 0 (2400).
		switch (dis.vRate) {
		case 13: // V.27 ter, V.29 and V.17
			max = 5;
			break;
		case 12: // V.27 ter and V.29
		case 8: // V.29
			max = 3;
			break;
		case 4: // V.27 ter
			max = 1;
			break;
		default:
			max = 0;
		}
		return Math.min(bitRate, max);
	}

	/** Phase B: the frames of the called station up to its last; its DIS is kept in cap. */
	private Capabilities receiveDIS() {
		Capabilities dis = null;
		while (true) {
			HDLCFrame frame = waitForFrame(timeout * 1000);
			if (frame == null)
				return null;
			if (!waitForOK("OK", false))
				return null;
			// Bit 0 of the frame type is cleared, so 0x80 and 0x81 both count as DIS.
			int type = frame.getFrameType() & 0xFE;
			byte[] data = frame.getData();
			if (type == 0x40 && data != null) { // CSI
				StringBuffer sb = new StringBuffer();
				// The station's identity arrives in reverse order and is turned back here.
				for (int i = data.length - 1; i >= 0; i--)
					sb.append((char) (data[i] & 0xFF));
				remoteId = sb.toString().trim();
			} else if (type == 0x80 && data != null) { // DIS
				dis = new Capabilities();
				// The bits of each byte are reversed so that decodeCapabilities sees bit 1 as the
				// top bit of the first byte.
				dis.decodeCapabilities(reverseAll(data));
			}
			if (frame.isLast())
				return dis;
			// Until the frame marked last arrives, AT+FRH=3 is sent again for the next one.
			if (!enterFrameReceiveMode())
				return null;
		}
	}

	/** A response frame (CFR, FTT, MCF...) after AT+FRH; -1 on failure. */
	private int receiveResponse() {
		if (!enterFrameReceiveMode())
			return -1;
		HDLCFrame frame = waitForFrame(timeout * 1000);
		if (frame == null || !waitForOK("OK", false))
			return -1;
		return frame.getFrameType() & 0xFE;
	}

	private boolean sendFaxClass1(String number) {
		if (!dial(number))
			return false;
		if (!waitForOK("CONNECT", false))
			return false;
		Capabilities dis = receiveDIS();
		if (dis == null) {
			if (lastError.length() == 0)
				lastError = "DIS not received";
			return false;
		}
		if (!dis.t4) {
			lastError = "Receiver does not take T.4 documents";
			return false;
		}
		int rateIndex = rateFor(dis);
		// Fine resolution is used only when both sides want it.
		boolean fine = resolution == 1 && dis.resolution == 1;
		// phase B: TSI and DCS, then training, until the training is confirmed
		boolean trained = false;
		for (int attempt = 0; !trained && attempt < Math.max(maxRetries, 1); attempt++) {
			// cap is rebuilt each try, so a rate lowered after FTT goes into the next DCS.
			cap = new Capabilities();
			cap.rate = brClass2_to_Class1[rateIndex];
			cap.vRate = brClass2_to_Class1V[rateIndex];
			cap.resolution = fine ? 1 : 0;
			cap.width = encoder.lineWidth;
			cap.huffman = 1;
			if (!sendClass1FTH(3))
				return false;
			// TSI is not the last frame, so sendFrame waits for CONNECT; the DCS after it is last
			// and waits for OK.
			if (!sendFrame(identityFrame(0x43)))
				return false;
			HDLCFrame dcs = new HDLCFrame();
			dcs.setLast(true);
			dcs.setFrameType((byte) 0x83);
			byte[] fif = reverseAll(cap.encodeCapabilities());
			for (int i = 0; i < fif.length; i++)
				dcs.addByte(fif[i]);
			if (!sendFrame(dcs))
				return false;
			// 8 asks for 80 ms of silence before the training.
			sendATCommand("AT+FTS=8");
			if (!sendATCommandnoWait("AT+FTM=" + cap.rate) || !waitForOK("CONNECT", false))
				return false;
			// The training is zeros for 1.5 s at the chosen rate. For example, rate 96 gives 9600
			// / 8 * 1.5 = 1800 bytes.
			if (!sendData(new byte[(int) (cap.rate * 100 / 8 * TRAINING_SECONDS)], false) || !waitForOK("OK", false))
				return false;
			int response = receiveResponse();
			// FTT at the slowest rate retries the same rate until the tries run out.
			if (response == 0x84) // CFR
				trained = true;
			else if (response == 0x44 && rateIndex > 0) // FTT: a slower rate
				rateIndex--;
			else if (response != 0x44) {
				lastError = "Training not confirmed";
				return false;
			}
		}
		if (!trained) {
			lastError = "Training failed";
			return false;
		}
		// phase C and D: the pages
		Image page = producer == null ? null : producer.getFaxPage(0);
		for (int n = 0; page != null; n++) {
			if (listener != null)
				listener.faxProgress(4, n + 1);
			byte[] data = encoder.encode(page, fine);
			// The next page is fetched first, so the post-page frame can tell MPS from EOP.
			Image next = producer.getFaxPage(n + 1);
			if (!sendATCommandnoWait("AT+FTM=" + cap.rate) || !waitForOK("CONNECT", false))
				return false;
			// The coded bytes are sent with their bits reversed.
			if (!sendData(data, true) || !waitForOK("OK", false))
				return false;
			sendATCommand("AT+FTS=8");
			if (!sendClass1FTH(3))
				return false;
			HDLCFrame post = new HDLCFrame();
			post.setLast(true);
			post.setFrameType((byte) (next != null ? 0x4F : 0x2F)); // MPS or EOP
			if (!sendFrameWithRetry(post))
				return false;
			int response = receiveResponse();
			// RTP is accepted like MCF, and the next page goes on at the same rate.
			if (response != 0x8C && response != 0xCC) { // MCF or RTP
				lastError = "Page " + (n + 1) + " not confirmed";
				return false;
			}
			page = next;
		}
		// phase E
		if (sendClass1FTH(3)) {
			HDLCFrame dcn = new HDLCFrame();
			dcn.setLast(true);
			dcn.setFrameType((byte) 0xFB);
			sendFrame(dcn);
		}
		hangup();
		return true;
	}

	private boolean sendFaxClass2(String number) {
		if (!dial(number))
			return false;
		if (!waitForOK("OK", false))
			return false;
		boolean fine = resolution == 1;
		Image page = producer == null ? null : producer.getFaxPage(0);
		for (int n = 0; page != null; n++) {
			if (listener != null)
				listener.faxProgress(4, n + 1);
			byte[] data = encoder.encode(page, fine);
			Image next = producer.getFaxPage(n + 1);
			// The status is reset so a report from the previous page is not read as this page's.
			pageCode = -1;
			if (!sendATCommandnoWait("AT+FDT") || !waitForOK("CONNECT", false))
				return false;
			// The bits of each byte are reversed here only when directBitOrder is set (AT+FBOR=0
			// or AT+FBO=0).
			if (!sendData(data, directBitOrder) || !waitForOK("OK", false))
				return false;
			// page punctuation: 0 more pages follow, 2 the last page
			if (!sendATCommand("AT+FET=" + (next != null ? "0" : "2")))
				return false;
			// Only 2 and 4 fail; any other status, including -1 when no report came, goes on.
			if (pageCode == 2 || pageCode == 4) { // RTN or PIN
				lastError = "Page " + (n + 1) + " not confirmed";
				return false;
			}
			page = next;
		}
		hangup();
		return true;
	}
}
