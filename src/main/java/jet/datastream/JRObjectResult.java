/*
 * JRObjectResult is the base for objects stored in a results file. read takes a template index, a
 * flag byte, link indices gated by the stream version, and then subclass properties; write emits
 * the same fields after a leading type int. When the type has bit 0x1000 set, write wraps the
 * properties in a length prefix. Property lookups go to the template, but a property marked as
 * changed by another source is resolved at lookup time. Its column name is looked up in page
 * header or footer level values, or else in the section's synchronized record. getSection walks
 * the parent chain, and several methods cache its result in the section field.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetImgProperty;
import jet.log.JRLogger;
import jet.util.Containable;
import jet.util.MiscTools;
import jet.util.Propertiable;
import jet.util.PropertySetable;
import jet.util.VersionControlable;

/**
 * Base class of the objects stored in a results file.
 * <P>
 * Each object references a template object which holds its properties; the
 * object itself only stores what differs from the template. Property values
 * that are bound to a record are resolved against the record of the section
 * the object belongs to.
 */
public class JRObjectResult implements PropertySetable, RecordLocation, Cloneable {
	/**
	 * the index of this object's template in the results file.
	 */
	protected short modelIndex;

	/**
	 * object attribute flags
	 */
	protected byte flag;

	/** the template of this object. */
	protected transient DSTemplatible template;

	/**
	 * Container set through setParent; getPagelevel and the getSection walk both read it.
	 */
	transient Containable parent;

	/**
	 * Link indices stay -1 unless read or set; they are serialized only for linkable templates.
	 */
	protected int linkedCommIdx = -1;

	protected int linkedPageIdx = -1;

	protected int linkedCondition = -1;

	/**
	 * Only set and read here; nothing in this class consults it.
	 */
	protected boolean dirty;

	/**
	 * the section which current object result belongs to.This variable is used
	 * to optimize the query to section.
	 */
	transient DSSection section = null;

	/**
	 * Errors during lookups and sizing are logged here rather than thrown.
	 */
	private static JRLogger logger;

	/**
	 * Hook called by read after the basic header; JRVisiableResult overrides it to read geometry
	 * and anchor.
	 */
	protected void readProperties(DataInput dis, DSDataStreamable con)
			throws IOException {
	}

	/**
	 * Counterpart of readProperties; propLength measures it by writing into a throwaway buffer.
	 */
	protected void writeProperties(DataOutput os) throws IOException {
	}

	/**
	 * get the property with the specific id from the object's template.
	 * 
	 * @param prop
	 *            the property id
	 * @see #getProperties
	 */
	public final Propertiable getProperty(short prop) {
		// Maps the numeric id to a name so that record-bound resolution in getPropertyByName
		// applies.
		return getPropertyByName(PropertyMapTable.getPropertyName(prop));
	}

	public void setDirty(boolean d) {
		dirty = d;
	}

	/**
	 * Precondition: if parent is neither a page nor a subreport, section must already be set,
	 * because its parent is used instead. Any other section type yields null.
	 */
	protected DbValue getPagelevel(String str, int sectType) {
		Object pObj = parent;

		if ((!(pObj instanceof DSPage)) && (!(pObj instanceof DSSubReport))) {
			pObj = section.getParent();
		}

		if (sectType == DSTemplatible.PAGE_FOOTER_PANEL) { // page footer section
			if (pObj instanceof DSPage) {
				return (DbValue) ((DSPage) pObj).getFLevelValue(str);
			}
			if (pObj instanceof DSSubReport) {
				return (DbValue) ((DSSubReport) pObj).getFLevelValue(str);
			}
		} else if (sectType == DSTemplatible.PAGE_HEADER_PANEL) { // page header section
			if (pObj instanceof DSPage) {
				return (DbValue) ((DSPage) pObj).getHLevelValue(str);
			}
			if (pObj instanceof DSSubReport) {
				return (DbValue) ((DSSubReport) pObj).getHLevelValue(str);
			}

		}
		return null;
	}

	/**
	 * Returns 0 unless type bit 0x1000 is set; then 4 counts the length prefix that write emits.
	 * Visible results return just that 4 because their override adds its own field sizes.
	 */
	protected int propLength() {// dep : template
		int ret = 0;
		if ((getObjectType() & 0x1000) != 0) {
			ret = 4;
			if (this instanceof JRVisiableResult) {
				return ret;
			}

			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutput os = new DataOutputStream(bos);
				this.writeProperties(os);
				ret += bos.size();
				bos.close();
				((DataOutputStream) os).close();
			} catch (IOException ex) {
				if (logger.isErrorEnabled()) {
					logger.error("", ex); //$NON-NLS-1$
				}
			}
		}
		return ret;
	}

	/**
	 * References carry no header, only properties. Every other object reads a short template index
	 * resolved through con, then the flag byte.
	 */
	public final void read(DataInput dis, DSDataStreamable con)
			throws IOException {// dep : template
		if (this instanceof DSReference) {
			this.readProperties(dis, con);
			return;
		}

		modelIndex = dis.readShort();
		template = con.getTemplate(modelIndex);

		// Reads the basic information
		flag = dis.readByte();
		if (template.isLinkable()) {
			// A stream that does not report a version reads no link ints, so the link fields keep
			// -1. Version 0 reads everything; for example, 131075 reads the comm and page indices
			// but leaves linkedCondition at -1.
			if ((dis instanceof VersionControlable)) {
				int v = ((VersionControlable) dis).getVersion();
				// version 0 means the version is undefined
				if (v >= 131073 || v == 0) {
					linkedCommIdx = dis.readInt();
					linkedPageIdx = dis.readInt();
				}
				if (v >= 131081 || v == 0) {
					linkedCondition = dis.readInt();
				}
			}
		}
		readProperties(dis, con);
	}

	/**
	 * get the index of template in the results file.
	 * 
	 * @return short
	 */
	public short getTemplateIndex() {
		return modelIndex;
	}

	/**
	 * 
	 * @param t
	 *            the index of template
	 */
	public void setTemplateIndex(short t) {
		modelIndex = t;
	}

	/**
	 * get the string with the name, if it is null ,return default value
	 * 
	 * @param name
	 *            the attribute name
	 * @param def
	 *            the default value
	 */
	public String getString(String name, String def) {
		// Both a missing value and an SQL null yield def.
		DbValue ret = getDbValue(name, null);
		if (ret == null || ret.isNull()) {
			return def;
		}
		return ret.toString();
	}

	/**
	 * get UDO name.
	 * 
	 * @return String
	 */
	public final String getUDOName() {
		return (String) template
				.getPropertyByName("UDOName").getObject();
	}

	public String getString(String name, Record rec, String def) {
		DbValue ret = getDbValue(name, rec);
		if (ret == null || ret.isNull()) {
			return def;
		}
		return ret.toString();
	}

	/**
	 * Refreshes the cached section; without one, the global Unit resolution applies.
	 */
	public int getResolution() {
		section = getSection();
		if (section == null) {
			return Unit.getResolution();
		}

		return section.getResolution();
	}

	public int getLinkCondition() {
		return linkedCondition;
	}

	public int getLinkPage() {
		return linkedPageIdx;
	}

	/**
	 * With rec null, the section's synchronized record is used. The name is uppercased, page
	 * header or footer sections try page-level values first, and any exception is logged with null
	 * returned.
	 */
	public DbValue getDbValue(String name, Record rec) {
		DbValue ret = null;

		try {
			if (rec == null) {
				rec = getSynRecord();
			}

			name = name.toUpperCase();
			int sectType = 0;
			if (section == null) {
				section = getSection();
			}

			if (section != null) {
				sectType = section.getObjectType();
			}

			// page footer or page header section
			if ((sectType == DSTemplatible.PAGE_FOOTER_PANEL) || (sectType == DSTemplatible.PAGE_HEADER_PANEL)) {
				ret = getPagelevel(name, sectType);
			}

			if (ret == null) {
				ret = rec.getCell(name);
			}
		} catch (Exception ex) {
			if (logger.isErrorEnabled()) {
				logger.error("", ex); //$NON-NLS-1$
			}
		}

		return ret;
	}

	public void write(DataOutput os) throws IOException {
		// Runs before the type and flag are written so that subclasses can rebuild flag from their
		// current state.
		beforeWrite();

		int type = getObjectType();
		os.writeInt(type);

		if (this instanceof DSReference) {
			writeProperties(os);
			return;
		}

		os.writeShort(modelIndex);

		// Save the info flag
		os.writeByte(flag);

		// Always three ints here, unlike read, which gates each on the version.
		if (template.isLinkable()) {
			os.writeInt(linkedCommIdx);
			os.writeInt(linkedPageIdx);
			os.writeInt(linkedCondition);
		}
		ByteArrayOutputStream bos = null;
		DataOutput temp = null;
		// the properties are written length-prefixed
		if ((type & 0x1000) != 0) {
			bos = new ByteArrayOutputStream();
			temp = os;
			os = new DataOutputStream(bos);
		}
		writeProperties(os);
		if (bos != null) {
			byte[] bb = bos.toByteArray();
			temp.writeInt(bb.length);
			temp.write(bb);
		}
	}

	protected void beforeWrite() {
	}

	public final Propertiable getPropertyByName(String name) { // dep template
		return getPropertyByName(name, null);
	}

	/**
	 * A template property not marked as changed by another source is returned unchanged. Otherwise
	 * its value is a column name, which is resolved exactly as in getDbValue and then converted
	 * according to the property name and value type.
	 */
	public final Propertiable getPropertyByName(String name, Record rec) { // dep template
		Propertiable p = template.getPropertyByName(name);
		if (p == null || p.isChangeByOther() == false) // it is not modified in
														// results file.
		{
			return p;
		}

		Object obj = p.getObject();
		try {
			if (rec == null) {
				rec = getSynRecord();
			}

			DbValue ret = null;
			obj = obj.toString().toUpperCase();
			int sectType = 0;
			if (section == null) {
				section = getSection();
			}

			if (section != null) {
				sectType = section.getObjectType();
			}

			// page footer or page header section
			if ((sectType == DSTemplatible.PAGE_FOOTER_PANEL) || (sectType == DSTemplatible.PAGE_HEADER_PANEL)) {
				ret = getPagelevel((String) obj, sectType);
			}

			if (ret == null) {
				ret = rec.getCell((String) obj);
			}

			int propType = 0;
			if ((p instanceof PropertyValue)) {
				propType = ((PropertyValue) p).propType;
			}

			Propertiable old = p;
			// A fresh instance of the same class holds the resolved value, so the template's
			// shared property is left as it is; image path and propType are carried over.
			p = ((Propertiable) p.getClass().newInstance());
			if ((p instanceof JetImgProperty)) {
				((JetImgProperty) p).setPath(((JetImgProperty) old).getPath());
			}
			if ((p instanceof PropertyValue)) {
				((PropertyValue) p).propType = propType;
			}

			if ((ret.isNull()) && logger.isDebugEnabled()) {
				logger.debug("Trace info\nproperty " + name + ", value " + obj
						+ " is null"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}

			// A null result falls back to the template's normal object, except for Format. Name
			// comparisons here are case-sensitive because only obj was uppercased.
			if ((ret.isNull()) && (!name.equals("Format"))) {
				p.setObject(old.getNormalObject());
			} else if ((ret instanceof DbBinary)) {
				byte[] intbyts = ((DbBinary) ret).get();

				Image bufferedImg = null;
				if (intbyts != null) {
					bufferedImg = Toolkit.getDefaultToolkit().createImage(
							intbyts);
				}

				// Blocks until the image is decoded, so the property holds a loaded image;
				// interruption is ignored.
				MediaTracker mt = new MediaTracker(new Canvas());
				mt.addImage(bufferedImg, 0);
				try {
					mt.waitForID(0);
				} catch (InterruptedException e) {
				}

				p.setObject(bufferedImg);
			} else if ((name.equals("X"))
					|| (name.equals("Y"))
					|| (name.equals("Width"))
					|| (name.equals("Height"))) {
				// Geometry values come from the record as inches and are stored as pixel strings.
				p.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(
						ret.toString()).doubleValue())));
			} else if ((ret instanceof DbChar)) {
				p.set(get((DbChar) ret));
			} else {
				p.set(ret.toString());
			}

			// Records the resolved value on the new property.
			p.setChangeByObject(p.getObject());
		} catch (Exception ex) {
			if (logger.isErrorEnabled()) {
				logger.error("", ex); //$NON-NLS-1$
			}
		}

		return p;
	}

	public int getLinkComm() {
		return linkedCommIdx;
	}

	/**
	 * Copies only base fields; subclasses supply their own clone and dup.
	 */
	public Object clone() {
		JRObjectResult dup = new JRObjectResult();
		return dup(dup);
	}

	/**
	 * Counts the type int, then for non-references 3 bytes (short index plus flag) and 12 for
	 * three link ints. For example, a linkable non-visible object without bit 0x1000 gives
	 * 4+3+12+0 = 19.
	 */
	int length() {
		int ret = 4;

		if (this instanceof DSReference) {
			return ret += propLength();
		}

		ret += 3;
		if (template.isLinkable()) {
			ret += 12;
		}
		ret += propLength();
		return ret;
	}

	/**
	 * Hook for character values in getPropertyByName; the default is the plain string.
	 */
	protected String get(DbChar v) {
		return v.toString();
	}

	public void setParent(Containable parent) {
		this.parent = parent;
	}

	public Containable getParent() {
		return parent;
	}

	/**
	 * With inch set, the value's text is converted from inches to units. Otherwise it must be a
	 * DbNumber, or the cast throws.
	 */
	public int getInt(String name, boolean inch, int def) {
		DbValue ret = getDbValue(name, null);
		if (ret == null || ret.isNull()) {
			return def;
		}
		if (inch) {
			return Unit.convertInchToUnit(Double.valueOf(ret.toString()));
		}

		return ((DbNumber) ret).intValue();
	}

	public int getInt(String name, boolean inch, Record rec, int def) {
		DbValue ret = getDbValue(name, rec);
		if (ret == null || ret.isNull()) {
			return def;
		}
		if (inch) {
			return Unit.convertInchToUnit(Double.valueOf(ret.toString()));
		} else {
			return ((DbNumber) ret).intValue();
		}
	}

	public Color getColor(String name, Color def) {
		DbValue ret = getDbValue(name, null);
		if (ret == null || ret.isNull()) {
			return def;
		}
		// The value's text is mapped to a Color by MiscTools.
		return MiscTools._mapStringToColor(ret.toString());
	}

	public int getObjectType() {
		return template.getObjectType();
	}

	public Color getColor(String name, Record rec, Color def) {
		DbValue ret = getDbValue(name, rec);
		if (ret == null || ret.isNull()) {
			return def;
		}
		return MiscTools._mapStringToColor(ret.toString());
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean getBoolean(String name, boolean def) {
		DbValue ret = getDbValue(name, null);
		if (ret == null || ret.isNull()) {
			return def;
		}
		// A non-null value must be a DbBit, or the cast throws.
		return ((DbBit) ret).get();
	}

	public boolean getBoolean(String name, Record rec, boolean def) {
		DbValue ret = getDbValue(name, rec);
		if (ret == null || ret.isNull()) {
			return def;
		}
		return ((DbBit) ret).get();
	}

	/**
	 * Counts bytes the way DataOutput.writeUTF encodes, excluding its 2-byte length prefix. Chars
	 * 1–127 take one byte, char 0 and 128–2047 take two, and higher chars take three; "aé" gives
	 * 1+2 = 3.
	 */
	public static int UTFLength(String str) {
		int strlen = str.length();
		int utflen = 0;
		char[] charr = new char[strlen];

		str.getChars(0, strlen, charr, 0);

		for (int i = 0; i < strlen; i++) {
			int c = charr[i];
			if ((c >= 1) && (c <= 127)) {
				utflen++;
			} else if (c > 2047) {
				utflen += 3;
			} else {
				utflen += 2;
			}
		}

		return utflen;
	}

	protected Record getSynRecord() {
		// Re-resolves the section on every call and overwrites the cached field.
		section = getSection();

		return section.getSynRecord();
	}

	public Record getRecord() {
		section = getSection();

		return section.getRecord();
	}

	public void dump(PrintStream stream) {
	}

	public final Hashtable getProperties() {
		// Raw template table; record-bound values are not resolved here.
		return template.getProperties();
	}

	/**
	 * Template and parent are shared by reference; dirty and the cached section are not copied.
	 */
	public JRObjectResult dup(JRObjectResult dup) {
		dup.modelIndex = modelIndex;
		dup.flag = flag;
		dup.template = template;
		dup.parent = parent;
		dup.linkedCommIdx = linkedCommIdx;
		dup.linkedPageIdx = linkedPageIdx;
		dup.linkedCondition = linkedCondition;

		return dup;
	}

	public DSTemplatible getTemplate() {
		return template;
	}

	public void setTemplate(DSTemplatible t) {
		template = t;
	}

	public void setLink(int l, int p, int c) {
		linkedCommIdx = l;
		linkedPageIdx = p;
		linkedCondition = c;
	}

	static {
		logger = (JRLogger) JRLogger.getLogger(JRObjectResult.class.getName());
	}

	/**
	 * Climbs parents until one is a DSSection, stopping with null at a non-result parent. A record
	 * location of 1 or 2 from the template redirects to a sibling page header or footer under a
	 * page or subreport.
	 */
	public final DSSection getSection() {// dep template
		DSSection section = null;
		Object obj = this;

		while (obj != null) {
			if ((obj instanceof DSSection)) {
				section = (DSSection) obj;
				int loc = 0;
				try {
					// A failing lookup counts as location 0, keeping the found section.
					loc = getTemplate().getRecordLocation(this);
				} catch (Exception e) {
				}

				if (loc != 0) {
					Containable sec = section.getParent();
					if ((sec == null)
							|| ((!(sec instanceof DSPage)) && (!(sec instanceof DSSubReport)))) {
						break;
					}

					Vector objs = sec.getChildren();

					if (loc == 2) {
						// last page footer section
						for (int j = objs.size() - 1; j >= 0; j--) {
							if (((JRObjectResult) objs.elementAt(j))
									.getObjectType() == DSTemplatible.PAGE_FOOTER_PANEL) {
								section = (DSSection) objs.elementAt(j);
								return section;
							}
						}
					}

					if (loc == 1) {
						// first page header section
						for (int j = 0; j < objs.size(); j++) {
							JRObjectResult jj = (JRObjectResult) objs
									.elementAt(j);
							if (jj.getObjectType() == DSTemplatible.PAGE_HEADER_PANEL) {
								return (DSSection) jj;
							}
						}
					}
				}
				break;
			}

			obj = ((JRObjectResult) obj).getParent();
			if (!(obj instanceof JRObjectResult)) {
				break;
			}
		}

		return section;
	}
}
