/*
 * Keeps a ring buffer of up to 100 detail sections (type 519) so they can be reused instead of
 * rebuilt, and creates fresh result objects from type codes. recycleSections scans a page's
 * children and decides once per detail panel whether its sections may be reused. It queues
 * sections whose height equals the panel's height. getCachedSection hands back the oldest queued
 * section only if that section came from the same panel. head is the next write slot and tail the
 * next read slot; full and empty tell the two head == tail cases apart.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSArea;
import jet.datastream.DSBarcode;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSInputControlObject;
import jet.datastream.DSLabel;
import jet.datastream.DSPage;
import jet.datastream.DSSelectControlObject;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;

public class DSObjectRecycler {
	private int capacity = 100;
	private int head, tail;
	private boolean full, empty = true;
	// ring buffer of detail sections available for reuse
	private JDSSection[] pool = new JDSSection[capacity];
	/**
	 * Set true when a pooled section is returned; nothing here sets it back to false.
	 */
	boolean fromCache;

	JDSSection getCachedSection(JetRptDetailPanel rptDetailPanel) {
		JDSSection section;
		// Only the oldest entry is checked: if its template differs, a new section is made and the
		// pool is left untouched.
		if (!empty && rptDetailPanel == (section = pool[tail]).getTemplate()) {
			if (++tail >= capacity)
				tail = 0;
			// tail reaching head means every queued section has been taken.
			if (tail == head)
				empty = true;
			full = false;
			fromCache = true;
			return section;
		}
		return new JDSSection();
	}

	/**
	 * Codes not listed give null; several codes share one class, e.g. 513 to 519 all give a
	 * JDSSection.
	 */
	private static final JRObjectResult createByType(int type) {
		JRObjectResult obj = null;
		switch (type) {

			case 34 :
				obj = new JDSCrossTab();
				break;
			case 128 :
			case 129 :
				obj = new JDSPicture();
				break;
			case 69 :
			case 70 :
			case 72 :
			case 74 :
				obj = new JRObjectResult();
				break;
			case 71 :
				obj = new DSChartPlatform();
				break;
			case 36 :
				obj = new JDSTextObj();
				break;
			case 37 :
				obj = new JDSQueryFloat();
				break;
			case 257 :
				obj = new JDSField();
				break;
			case 41 :
				obj = new DSArea();
				break;
			case 33 :
				obj = new JDSSubReport();
				break;
			case 258 :
				obj = new JDSDBField();
				break;
			case 263 :
				obj = new DSCTField();
				break;
			case 261 :
			case 272 :
				obj = new JDSOtherField();
				break;
			case 40 :
				obj = new JDSMap();
				break;
			case 264 :
				obj = new DSBarcode();
				break;
			case 265 :
				obj = new DSLabel();
				break;
			case 260 :
				obj = new JDSSystemField();
				break;
			case 65538 :
				obj = new DSSelectControlObject();
				break;
			case 65537 :
				obj = new DSInputControlObject();
				break;
			case 513 :
			case 514 :
			case 515 :
			case 516 :
			case 517 :
			case 518 :
			case 519 : 
				obj = new JDSSection();
				break;
			case 18 :
			case 19 :
			case 20 :
			case 22 :
			case 23 :
				obj = new DSShape();
				break;
			default :
				obj = null;

		}
		return obj;
	}

	void recycleSections(DSPage header) {
		Vector vector = header.getChildren();

		for (int i = 0, count = vector.size(); i < count; ++i) {
			JRObjectResult dsObject = (JRObjectResult) vector.elementAt(i);
			JetRptDetailPanel detailPanel;
			// 519: detail section
			if (dsObject.getObjectType() == 519) {
				JDSSection section = (JDSSection) dsObject;
				detailPanel = (JetRptDetailPanel) section.getTemplate();
				// Only a section whose height equals the panel's iNHeight goes to the pool.
				int thresheld = detailPanel.iNHeight;
				// The reuse decision is made only while the panel is not yet marked refreshed, so
				// it runs once per panel.
				if (!detailPanel.isRefreshed()) {
					setRecycleStatus(detailPanel);
					detailPanel.setRefreshed(true);
				}
				if (section.getHeight() == thresheld && detailPanel.canBeRecycled())
					recycle(section);
			}
		}
	}

	/**
	 * Sets the panel reusable only if bNCache is set, neither bFInvisible nor bFSuppressed is set,
	 * and no child is a subreport or crosstab, has any of its bF position, size, suppression or
	 * visibility flags, or is a field with the word-wrap or auto-fit flags listed below; the first
	 * failing check stores false and returns.
	 */
	public static void setRecycleStatus(JetRptDetailPanel detailPanel) {
		Vector vector;

		if (!detailPanel.bNCache) {
			detailPanel.setRecycled(false);
			return;
		}
		if (detailPanel.bFInvisible || detailPanel.bFSuppressed) {
			detailPanel.setRecycled(false);
			return;
		}
		vector = detailPanel.getChildren();
		for (int ri = 0, count = vector.size(); ri < count; ++ri) {
			JRObjectTemplate dtpl = (JRObjectTemplate) vector.elementAt(ri);

			if ((dtpl instanceof JetRptSubReport) || (dtpl instanceof JetRptCTCrossTab)) {
				detailPanel.setRecycled(false); // keep crosstab,subreport not cached
				return;
			}
			//must not support expr
			if (dtpl.bFX || dtpl.bFY || dtpl.bFWidth || dtpl.bFHeight || dtpl.bFSuppressed || dtpl.bFInvisible) {
				detailPanel.setRecycled(false);
				return;
			}

			if (dtpl instanceof JetRptDBField) {
				JetRptDBField qdbField = (JetRptDBField) dtpl;
				if (qdbField.bFSuppressedIfNull
					|| qdbField.bNSuppressedIfNull
					|| qdbField.bFWordWrap
					|| qdbField.bNWordWrap
					|| qdbField.bFAutoFit
					|| qdbField.bNAutoFit) {
					detailPanel.setRecycled(false);
					return;
				}
			} else if (dtpl instanceof JetRptSystemField) {
				JetRptSystemField qsysField = (JetRptSystemField) dtpl;
				// For system fields the bN word-wrap and auto-fit flags block reuse only when the
				// field type is 12 or 8.
				int sysFld = qsysField.iNFieldType;
				if (qsysField.bFWordWrap
					|| qsysField.bFAutoFit
					|| ((sysFld == 12 || sysFld == 8) && (qsysField.bNWordWrap || qsysField.bNAutoFit))) {
					detailPanel.setRecycled(false);
					return;
				}
			} else if (dtpl instanceof JetRptField) {
				JetRptField field = (JetRptField) dtpl;
				if (field.bFWordWrap || field.bFAutoFit) {
					detailPanel.setRecycled(false);
					return;
				}
			}

		}
		detailPanel.setRecycled(true);

	}

	void recycle(JDSSection section) {
		// When full, the section is dropped rather than overwriting an entry; e.g. after 100
		// recycles with no takes, head wraps back onto tail, full is set, and the 101st is
		// ignored.
		if (!full) {
			// Parent is cleared so the pooled section is detached from its page.
			section.setParent(null);
			pool[head++] = section;
			if (head >= capacity)
				head = 0;
			if (head == tail)
				full = true;
			empty = false;
		}
	}

	void release() {
		// Must be the last use: a later recycle while not full, or getCachedSection while not
		// empty, would dereference the null pool.
		pool = null;
	}

	/**
	 * Goes through createByType, so unlisted codes give null.
	 */
	JRObjectResult getResult(int type) {
		return createByType(type);
	}
}
