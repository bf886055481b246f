/*
 * Sends report pages as a fax through a serial-port modem. A constructor stores dial, port and
 * cover-sheet settings, gets a JRImageProducer (given directly or built from a Communicator),
 * counts the pages, then configures a FaxModem from the stored fields. send() checks that the port
 * exists, optionally renders a cover image, opens the modem with this object as page producer and
 * status listener, dials, and closes. getFaxPage maps modem page indexes onto the cover and the
 * producer's pages. faxProgress records status text and the current page, which getStatus and
 * getCurPage let callers poll.
 */
package jet.report.fax;

import com.peltanor.rfax.FaxModem;
import com.peltanor.rfax.FaxProducer;
import com.peltanor.rfax.FaxStatusListener;

import java.awt.Image;
import java.io.FileOutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;

import jet.Env;
import jet.datastream.Communicator;

public class JRFax implements FaxStatusListener, FaxProducer {

	private Communicator communicator;
	private int numPages;
	private FaxModem modem;
	private String faxNumber = "";
	private String from = "";
	private String to = "";
	private String company = "";
	private String phone = "";
	private String date = "";
	private String re = "";
	private String comments = "";
	private boolean firstExtraFlag;
	private boolean secondExtraFlag;
	private boolean thirdExtraFlag;
	private boolean firstCoverFlag;
	private boolean secondCoverFlag;
	private boolean thirdCoverFlag;
	private boolean fourthCoverFlag;
	private boolean addCover;
	private String initString = "";
	private String portName = "";
	private String flowCommand = "";
	private String status = "";
	/**
	 * Set by send: true only when the last sendFax call returned true, so with several numbers it
	 * reflects just the final one.
	 */
	private boolean flag;

	private int dialing;
	private int classType;
	private int flowControlMode;
	private int timeOut;
	private int txtRetries;
	private Image coverImage;
	private Image image;
	Vector images;
	int curPage;

	public boolean log = false;

	private JRImageProducer imageProducer;

	/**
	 * Reads from modem, so after the no-argument constructor this throws NullPointerException
	 * until setModem has run.
	 */
	public String getOwnId() {
		return modem.ownId;
	}

	/**
	 * Builds the cover from the current faxNumber and the recipient fields, passing the producer's
	 * page count; send calls it once per number so each cover carries that number.
	 */
	private void addCoverPage() {
		if (addCover) {
			coverImage =
				new CoverImage(
					faxNumber,
					from,
					to,
					company,
					phone,
					date,
					re,
					comments,
					firstCoverFlag,
					secondCoverFlag,
					thirdCoverFlag,
					fourthCoverFlag,
					imageProducer.getPageNumber()).getCoverImage();
		}
	}

	/**
	 * Maps a modem page index to an image. With a cover and three report pages, numPages is 4:
	 * index 0 returns the cover, 1 to 3 return producer pages 0 to 2, and 4 or more returns null.
	 */
	public Image getFaxPage(int index) {

		if (index >= numPages) {
			return null;
		}
		if (addCover) {
			// page 0 is the cover, report pages follow shifted by one
			if (index == 0) {
				return getCoverImage();
			}
			if (index == imageProducer.getPageNumber() + 1) {
				return null;
			}
			if (imageProducer.getImage(index - 1) == null) {
			     return null;
			}
			return imageProducer.getImage(index - 1);
		} else {
			if (index == imageProducer.getPageNumber()) {
			     return null;
			}
			if (imageProducer.getImage(index) == null) {
				return null;
			}
			return imageProducer.getImage(index);
		}
	}

	public Image getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(Image coverImage) {
		this.coverImage = coverImage;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setTxtTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public int getTxtTimeOut() {
		return timeOut;
	}

	public void setFaxnum(String str) {
		faxNumber = str;
	}

	/**
	 * Port, init string, flow, class, dialing, timeout and retries reach the modem only when
	 * setModem runs, so changing them after construction needs another setModem call.
	 */
	public void setPortStr(String str) {
		portName = str;
	}

	public void setImageProducer(JRImageProducer imageProducer) {
		this.imageProducer = imageProducer;
	}

	/**
	 * Overrides the count from computePageCount; getFaxPage returns null for any index at or past
	 * this value.
	 */
	public void setNumPage(int numPages) {
		this.numPages = numPages;
	}

	public void setTo(String str) {
		to = str;
	}

	/**
	 * Truncates faxlog.txt under Env.homePath on each call and writes the modem's lastError text;
	 * write failures are printed to stderr instead of propagating.
	 */
	private void writeLog() {
		if (log) {
			try {
				FileOutputStream out =
					new FileOutputStream(Env.homePath + "faxlog.txt");
				out.write(
					modem.lastError.toString().getBytes(),
					0,
					modem.lastError.length());
				out.close();
			} catch (Exception e) {
				System.err.println("Error writing to file " + e.getMessage());
			}
		}
	}

	/**
	 * The cover adds one page, so three producer pages give numPages 3, or 4 with addCover;
	 * imageProducer must already be set.
	 */
	void computePageCount() {
		if (addCover) {
			numPages = imageProducer.getPageNumber() + 1;

		} else {
			numPages = imageProducer.getPageNumber();
		}
	}

	public void setIsAddCover(boolean addCover) {
		this.addCover = addCover;
	}
	public String getStatus() {
		return status;
	}

	public int getCurPage() {
		return this.curPage;
	}
	public void setImage(Image image, int fildlen) {
	    this.image = image;
	}

	public Image getImage() {
	    return this.image;
	}

	public void setComments(String str) {
		comments = str;
	}
	public void setTxtRetries(int txtRetries) {
		this.txtRetries = txtRetries;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getTxtRetries() {
		return txtRetries;
	}

	public void setDialing(int dialing) {
		this.dialing = dialing;
	}

	public void setInitStr(String initString) {
		this.initString = initString;
	}

	public void setClass(int classType) {
		this.classType = classType;
	}

	public JRFax() {
		}

	/**
	 * The producer is built from the communicator before counting, because computePageCount calls
	 * getPageNumber on it; setModem comes last so it sees every stored setting.
	 */
	public JRFax(Communicator communicator, String portName, String initString, int dialing, int flowControlMode, String flowCmd, int classType, int timeOut, int txtRetries, boolean firstExtraFlag, boolean secondExtraFlag, boolean thirdExtraFlag, boolean addCover, String faxNumber, String from, String to, String company, String phone, String date, String re, String comments, boolean firstCoverFlag, boolean secondCoverFlag, boolean thirdCoverFlag, boolean fourthCoverFlag) {
		this.communicator = communicator;
		this.initString = initString;
		this.portName = portName;
		this.dialing = dialing;
		this.classType = classType;
		this.flowCommand = flowCmd;
		this.flowControlMode = flowControlMode;
		this.timeOut = timeOut;
		this.txtRetries = txtRetries;
		this.firstExtraFlag = firstExtraFlag;
		this.secondExtraFlag = secondExtraFlag;
		this.thirdExtraFlag = thirdExtraFlag;
		this.addCover = addCover;
		this.faxNumber = faxNumber;
		this.from = from;
		this.to = to;
		this.company = company;
		this.phone = phone;
		this.date = date;
		this.re = re;
		this.comments = comments;
		this.firstCoverFlag = firstCoverFlag;
		this.secondCoverFlag = secondCoverFlag;
		this.thirdCoverFlag = thirdCoverFlag;
		this.fourthCoverFlag = fourthCoverFlag;
		initImageProducer();
		computePageCount();
		setModem();

		}

	/**
	 * Uses the given producer directly; it must be non-null for computePageCount.
	 */
	public JRFax(JRImageProducer imageProducer, String portName, String initString, int dialing, int flowControlMode, String flowCmd, int classType, int timeOut, int txtRetries, boolean firstExtraFlag, boolean secondExtraFlag, boolean thirdExtraFlag, boolean addCover, String faxNumber, String from, String to, String company, String phone, String date, String re, String comments, boolean firstCoverFlag, boolean secondCoverFlag, boolean thirdCoverFlag, boolean fourthCoverFlag) {
		this.imageProducer = imageProducer;
		this.initString = initString;
		this.portName = portName;
		this.dialing = dialing;
		this.classType = classType;
		this.flowCommand = flowCmd;
		this.flowControlMode = flowControlMode;
		this.timeOut = timeOut;
		this.txtRetries = txtRetries;
		this.firstExtraFlag = firstExtraFlag;
		this.secondExtraFlag = secondExtraFlag;
		this.thirdExtraFlag = thirdExtraFlag;
		this.addCover = addCover;
		this.faxNumber = faxNumber;
		this.from = from;
		this.to = to;
		this.company = company;
		this.phone = phone;
		this.date = date;
		this.re = re;
		this.comments = comments;
		this.firstCoverFlag = firstCoverFlag;
		this.secondCoverFlag = secondCoverFlag;
		this.thirdCoverFlag = thirdCoverFlag;
		this.fourthCoverFlag = fourthCoverFlag;
		computePageCount();
		setModem();
		}

	public JRFax(JRImageProducer imageProducer, String portName, String initString, int dialing, int flowControlMode, String flowCmd, int classType, int timeOut, int txtRetries, boolean firstExtraFlag, boolean secondExtraFlag, boolean thirdExtraFlag, boolean addCover, String faxNumber) {
		this.imageProducer = imageProducer;
		this.initString = initString;
		this.portName = portName;
		this.dialing = dialing;
		this.classType = classType;
		this.flowCommand = flowCmd;
		this.flowControlMode = flowControlMode;
		this.timeOut = timeOut;
		this.txtRetries = txtRetries;
		this.firstExtraFlag = firstExtraFlag;
		this.secondExtraFlag = secondExtraFlag;
		this.thirdExtraFlag = thirdExtraFlag;
		this.addCover = addCover;
		this.faxNumber = faxNumber;
		computePageCount();
		setModem();
		}

	/**
	 * Short form: the cover text fields keep their empty-string defaults and the cover flags stay
	 * false.
	 */
	public JRFax(Communicator communicator, String portName, String initString, int dialing, int flowControlMode, String flowCmd, int classType, int timeOut, int txtRetries, boolean firstExtraFlag, boolean secondExtraFlag, boolean thirdExtraFlag, boolean addCover, String faxNumber) {
		this.communicator = communicator;
		this.initString = initString;
		this.portName = portName;
		this.dialing = dialing;
		this.classType = classType;
		this.flowCommand = flowCmd;
		this.flowControlMode = flowControlMode;
		this.timeOut = timeOut;
		this.txtRetries = txtRetries;
		this.firstExtraFlag = firstExtraFlag;
		this.secondExtraFlag = secondExtraFlag;
		this.thirdExtraFlag = thirdExtraFlag;
		this.addCover = addCover;
		this.faxNumber = faxNumber;
		initImageProducer();
		computePageCount();
		setModem();
	}

	/**
	 * Creates a fresh FaxModem, replacing any earlier one, applies fixed defaults, then copies the
	 * stored settings over them.
	 */
	public void setModem() {
		modem = new FaxModem();
		modem.resolution = 1;
		modem.bitRate = 4;
		modem.timeout = 60;
		modem.debug = false;
		modem.directBitOrder = true;
		modem.setPortName(portName);
		modem.setInitString(initString);
		// The net effect is that modem.timeout always equals timeOut, even zero, replacing the
		// default 60.
		if (timeOut != modem.timeout) {
			modem.timeout = timeOut;
		}
		// Likewise, maxRetries always ends equal to txtRetries.
		if (txtRetries != modem.maxRetries) {
			modem.maxRetries = txtRetries;
		}
		// Selectors 0, 1 and 2 map to faxClass values 1, 2 and 20; any other value leaves the
		// modem's own default.
		switch (classType) {
			case 0 :
				modem.faxClass = 1;
				break;
			case 1 :
				modem.faxClass = 2;
				break;
			case 2 :
				modem.faxClass = 20;
				break;
		}
		// 0 = RTS/CTS, 1 = XON/XOFF, 2 = no flow control
		if (flowControlMode == 0) {
			modem.flowControl = 2;
			modem.ATFlowControlRTSCTS = flowCommand;
		}
		if (flowControlMode == 1) {
			modem.flowControl = 1;
			modem.ATFlowControlXONXOFF = flowCommand;
		}
		// A mode other than 0, 1 or 2 matches no branch, so flowControl and its AT commands keep
		// the library defaults.
		if (flowControlMode == 2) {
			modem.flowControl = 0;
			modem.ATFlowControlNone = flowCommand;
		}
		// Only 0 and 1 set dialTone; other values keep the library default.
		if (dialing == 0) {
			modem.dialTone = true;
		}
		if (dialing == 1) {
			modem.dialTone = false;
		}
	}

	public boolean getFlag() {
		return flag;

	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setRe(String re) {
		this.re = re;
	}

	public void setFlowControl(int flowControlMode) {
		this.flowControlMode = flowControlMode;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * Acts only when a communicator is present; otherwise any existing imageProducer is left as
	 * is.
	 */
	void initImageProducer() {
		if (communicator != null) {
			imageProducer = new ExportToImage(communicator);
		}
	}

	public Vector getImages() {
		return images;
	}

	public void setImages(Vector images) {
		this.images = images;
	}

	/**
	 * Synchronized so concurrent calls on one instance cannot share the modem. Every failure
	 * surfaces as FaxException, and writeLog runs only when nothing was thrown.
	 */
	public synchronized void send() throws FaxException {
		String faxNo = null;

		try {
			// Only checks that the port exists; the identifier itself is not kept.
			CommPortIdentifier id = CommPortIdentifier.getPortIdentifier(portName);
		} catch(NoSuchPortException ex) {
			throw new FaxException("couldn't find port "+portName);
		}

		flag = false;
		// several numbers may be given separated by ';'
		if (faxNumber.indexOf(";") > 0) {
			// Example: "555-1; 555-2" yields "555-1" and " 555-2", the latter trimmed to "555-2".
			// A ';' at index 0 does not count, so such a string takes the single-number branch.
			StringTokenizer st = new StringTokenizer(faxNumber, ";");
			while (st.hasMoreTokens()) {
				// Overwrites the field, so after the loop faxNumber holds only the last number,
				// and addCoverPage reads the current one.
				faxNumber = st.nextToken();
				faxNumber = faxNumber.trim();
				if (addCover) {
					addCoverPage();
				}
				try {
					// Each number gets its own open, send and close cycle, with this instance
					// acting as page producer and status listener.
					modem.open(this);
				} catch (Exception ex) {
					// Closing after a failed open is best effort; its own error is dropped so the
					// open error is what gets reported.
					try {
						modem.close();
					} catch (Exception ex2) {
					}
					throw new FaxException(ex.getMessage());
				}
				// Reset per number so flag reports only this attempt.
				flag = false;
				try {
					if (modem.sendFax(faxNumber)) {
						flag = true;
					}
				} catch (Exception ex) {
					try {
						modem.close();
					} catch (Exception ex2) {
					}
					throw new FaxException(ex.getMessage());
				}
				try {
					modem.close();
				} catch (Exception ex) {
					// A close failure aborts the remaining numbers.
					throw new FaxException(ex.getMessage());
				}
			}
		} else {

			if (addCover) {
				addCoverPage();
			}
			try {
				modem.open(this);
			} catch (Exception ex) {
				try {
					modem.close();
				} catch (Exception ex2) {
				}
				throw new FaxException(ex.getMessage());
			}
			try {
				if (modem.sendFax(faxNumber)) {
					flag = true;
				}
			} catch (Exception ex) {
				try {
					modem.close();
				} catch (Exception ex2) {
				}
				throw new FaxException(ex.getMessage());
			}
			try {
				modem.close();
			} catch (Exception ex) {
				throw new FaxException(ex.getMessage());
			}

		}
		writeLog();

	}

	public void setFlowCommand(String flowCommand) {
		this.flowCommand = flowCommand;
	}

	/**
	 * Maps progress codes 1 to 6 to status text; other codes leave status unchanged, while curPage
	 * is always updated.
	 */
	public void faxProgress(int progress, int curPage) {

		if (progress == 5) {
			status = "Closing...";
		}
		if (progress == 3) {
			status = "Dialing...";
		}
		if (progress == 6) {
			status = "Converting fax files...";
		}
		if (progress == 2) {
			status = "Initializing modem...";
		}
		if (progress == 1) {
			status = "Opening port...";
		}
		if (progress == 4) {
			status = "Sending page ";
		}
		this.curPage = curPage;
	}
}
