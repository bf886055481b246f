/*
 * Turns edits on a report tree into arrays of undoable Action objects (property changes, inserts
 * and deletes, moves, reorders) and can also build a new report from catalog columns. Callers pass
 * screen deltas as strings, instance names, or an existing object with an edited copy of it. The
 * modify family fills fixed action slots through createActions, diffProperties and diffProperty,
 * then drops the empty ones. insert and modify also store a level code that depends on the kind of
 * edit, which getLevel returns. Geometry depends on updateSize having set each section's Y offset,
 * and the style manager and catalog editor must be set before any style lookup or summary
 * insertion.
 */
package jet.web.editor;

import chart.ChartTypeInfo;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.controls.edit.Action;
import jet.controls.edit.ChangeByPropAction;
import jet.controls.edit.ChangePropAction;
import jet.controls.edit.InsDelAction;
import jet.controls.edit.MoveToAction;
import jet.controls.edit.OrderAction;
import jet.controls.edit.PropertiesAction;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.Functions;
import jet.formula.SumaryFuncs;
import jet.report.CrosstabArchitecture;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFilter;
import jet.report.JetRptFilterContainer;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptVirtualNode;
import jet.report.ide.RptObjectTools;
import jet.report.style.StyleManager;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUResourceField;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.util.ReportFormat;
import jet.util.TreeIterater;

/**
 * Holds one report tree plus the catalog editor and style manager it needs. Every public edit
 * method builds actions and leaves applying them to the caller; only insSort, createReport and a
 * few helpers change objects directly.
 */
public class ReportEditor
{
    /**
     * Chains to the no-argument constructor, then sets the report and registration time.
     * updateSize runs at once so the section Y offsets are valid before the first reshape, which
     * means _report must not be null.
     */
    public ReportEditor(JetRptReportPanel _report, long time)
    {
        this();
        report = _report;
        regTime = time;
        updateSize();
    }

    /**
     * Replaces the catalog editor used for universe, summary, column and formula lookups.
     */
    public void setCatEditor(CatalogEditor c)
    {
        catalogEditor = c;
    }

    /**
     * Source of the universe, summaries, columns and parameters. createReport, getDefaultFormat,
     * insGroup and the summary helpers dereference it, so it must be set before they run; destroy
     * clears it.
     */
    CatalogEditor catalogEditor;


    /**
     * Used when a report will be created later through createReport, or attached through
     * setReport.
     */
    public ReportEditor(CatalogEditor editor)
    {
        this.catalogEditor = editor;
    }
    
    /**
     * Root of the edited tree. getObject searches it by instance name, and findSectionAt and
     * updateSize walk its sections.
     */
    JetRptReportPanel report;
    /**
     * Name of the data source used for universe and summary lookups. It is filled by setReport
     * from the report's data source and by createReport from its sourceName argument.
     */
    String dataSourceName;
    /**
     * Used to look up style property tables by group, category and name in diffProperties under
     * LAYOUT and in insertObject; must be set through setStyleManager first.
     */
    StyleManager styleManager;
    
    /**
     * Timestamp passed in at construction or through setRegTime; it is only stored and returned
     * here.
     */
    long regTime;
    // 最近一次编辑操作对应的级别
    int level;

    /**
     * Level codes written into level. insert and levelOf also use the literal 1, which equals
     * LAYOUT, and diffProperties compares its condition argument against LAYOUT and 2.
     */
    public static final int NORMAL = 0;
    public static final int LAYOUT = 1;    
    public static final int RERUN = 17;
    public static final int PEARPARAM = 273;
    public static final int FILTER = 4369;
    public static final int SORT = 69905;    

    /**
     * A DB field counts as bound when it has either a bound partner field or a title; a text field
     * counts only through its bound field. Any other object type is never bound.
     */
    private boolean isBound(JetRptObject obj)
    {
        if (obj instanceof JetRptDBField)
        {
            JetRptDBField dbObj = (JetRptDBField)obj;
            return dbObj.bind.getObject() != null || dbObj.title.getObject() != null;
        }
        if (obj instanceof JetRptTextField)
            return ((JetRptTextField)obj).bind.getObject() != null;
        return false;
    }

    /**
     * True only for a DB field that has a previous or next neighbour in a horizontal chain of
     * linked columns.
     */
    private boolean isLinked(JetRptObject obj)
    {
        return obj instanceof JetRptDBField && (((JetRptDBField)obj).prev.getObject() != null || ((JetRptDBField)obj).next.getObject() != null);
    }

    /**
     * Relies on the Y offsets set by updateSize. Both ends are inclusive, so a Y exactly on a
     * shared border matches the earlier section first. Example: sections at Y 0 (height 30) and Y
     * 30 (height 40); screenY 30 returns the first one. Hidden and suppressed sections are
     * skipped, and null means no visible section covers the point.
     */
    private JetRptDataContainer findSectionAt(int screenY)
    {
        // 判断落于哪个containers之上
        Vector containers = report.getSections();
        for (int i = 0; i < containers.size(); i++)
        {
            JetRptSection section = (JetRptSection)containers.elementAt(i);
            if (section.invisible.get() || section.suppressed.get())
                continue;
            int y = section.getSectionY();
            int h = section.height.get();
            if (screenY >= y && screenY <= y + h)
                return section;
        }
        return null;
    }

    /**
     * h is a height delta, not a new height. When shrinking, the new height is clamped to the
     * lowest child bottom. Example: height 100, lowest child bottom 80, h "-30": -30 + 100 = 70 is
     * below 80, so the delta becomes 80 - 100 = -20 and Height is set to "80". h "0" produces no
     * property, so null is returned.
     */
    public Action[] reshape(JetRptSection obj, String h)
    {
        int height = Integer.parseInt(h);
        int oldTotalH = obj.height.get();
        PropertiesAction obja = new PropertiesAction(obj);
        // The child scan runs only for a negative delta, because growing can never cut off a
        // child.
        if (height < 0)
        {
            int h_max = 0;
            Vector ary = obj.getChildren();
            int size = ary.size();
            for (int j = 0; j < size; j++)
            {
                JRObjectTemplate objService = (JRObjectTemplate)ary.elementAt(j);
                int i_h = objService.height.get() + objService.y.get();
                if (h_max < i_h)
                    h_max = i_h;
            }
            if ((height + oldTotalH) < h_max)
                height = h_max - oldTotalH;
        }
        if (height != 0)
            obja.putProperty("Height", "" + (oldTotalH + height));
        // Callers must handle null when the delta leaves nothing to change.
        if (obja.isEmpty())
            return null;
        Action[] actions =
        {
            obja
        };
        return actions;
    }

    /////////////////
    // 窗口移动动作//
    /////////////////
    public Action[] reshape(JRObjectTemplate obj, String x, String y, String w, String h)
    {
        updateSize();
        Vector v = new Vector();
        JRObjectTemplate oParent = (JetRptDataContainer)obj.getParent();
        int ix = Integer.parseInt(x);
        int iy = Integer.parseInt(y);
        int w0 = Integer.parseInt(w);
        int h0 = Integer.parseInt(h);
        // Bound fields in a linked chain move together with their title and summary partners
        // through reshapeBound, not on their own.
        if (isBound(obj) && isLinked(obj))
        {
            JetRptDBField db = getLinkedDBField(obj);
            // With no chain neighbours around the resolved field, the whole bound group is
            // reshaped unconditionally.
            if (!isLinked(db))
                v.addAll(reshapeBound(db, ix, iy, w0, h0));
            else
            {
                // 先水平方向的拖动
                JRObjectTemplate left = (JetRptDBField)db.prev.getObject();
                JetRptDBField right = (JetRptDBField)db.next.getObject();
                int xCoor = db.x.get();
                int wCoor = db.width.get();
                int rCoor;
                boolean modified = false;
                // Inside a chain, the group is reshaped only when there is a left neighbour, both
                // x and width deltas are non-zero, and the new left edge would not pass the left
                // neighbour's right edge. Example: left spans 0 to 80 and this field is at 90; ix
                // -10 gives 80, which is allowed. In every other case no action is added and an
                // empty array is returned.
                if (left != null)
                {
                    int lCoor = left.x.get();
                    rCoor = lCoor + left.width.get();
                    if (ix != 0 && w0 != 0 && xCoor + ix <= rCoor)
                        modified = true;
                }
                if (modified)
                    v.addAll(reshapeBound(db, ix, iy, w0, h0));
            }
        }
        else
        {
            // An unbound or unlinked object gets one PropertiesAction carrying every changed
            // coordinate, plus extra actions for a parent height change or a section change.
            PropertiesAction action = new PropertiesAction(obj);
            v.addElement(action);
            // 水平方向移动
            if (ix != 0)
            {
                int xCoor = obj.x.get() + ix;
                action.putProperty("X", "" + xCoor);
            }
            if (w0 != 0)
            {
                int wCoor0 = obj.width.get() + w0;
                action.putProperty("Width", "" + wCoor0);
            }
            // The parent height is read before any resize and is used both for the growth test and
            // as the bound for the vertical move.
            int oriTotalH = oParent.height.get();
            if (h0 != 0)
            {
                int hIncDiff = h0 + obj.height.get();
                int thisH = hIncDiff + obj.y.get();
                action.putProperty("Height", "" + hIncDiff);

                // Example: object y 20, height 30, h0 +15 gives bottom 65; if the section is 50
                // high, the parent's Height is set to "65".
                if (thisH > oriTotalH)
                {
                    PropertiesAction parentAction = new PropertiesAction(oParent);
                    parentAction.putProperty("Height", "" + thisH);
                    v.addElement(parentAction);
                }
            }
            if (iy != 0)
            {
                int sectionY = ((JetRptSection)oParent).getSectionY();
                int yCoor = iy + obj.y.get();
                // The new Y is local to the section. Below 0 or above the section height, the
                // object is moved to whichever section contains its absolute screen Y. Example:
                // section at screen Y 100, height 50, object y 40, iy 30 gives 70 and absolute
                // 170. If the next section starts at 150, the local Y becomes 100 - 150 + 70 = 20.
                if (yCoor < 0 || yCoor > oriTotalH)
                {
                    // 移出当前节区时移到所落入的节区
                    JetRptDataContainer database = findSectionAt(yCoor + sectionY);
                    // A drop outside every visible section returns null, and the actions already
                    // collected are discarded.
                    if (database == null)
                        return null;
                    MoveToAction    mv = new MoveToAction(obj);
                    mv.setTo(database);
                    v.addElement(mv);
                    yCoor = sectionY - ((JetRptSection)database).getSectionY() + yCoor;
                }
                // 垂直方向移动
                action.putProperty("Y", "" + yCoor);
            }
        }
        // Action order is the object's property action first, then any parent-height or move
        // actions, in the order they were added.
        Action[] undoObject = new Action[v.size()];
        v.copyInto(undoObject);
        return undoObject;
    }

    /**
     * Applies the same deltas to a DB field, its title and its bound field. Every new value comes
     * from dbField's own geometry, so the partners end up aligned with it whatever their previous
     * values were. The returned vector lists dbField's action first, then title, then bound field,
     * then any parent-height actions.
     */
    private Vector reshapeBound(JetRptDBField dbField, int x, int y, int w0, int h0)
    {
        Vector v = new Vector();
        JetRptDataContainer oParent = (JetRptDataContainer)dbField.getParent();
        JetRptDBField f = (JetRptDBField)dbField.bind.getObject();
        JetRptTextField t = (JetRptTextField)dbField.title.getObject();
        PropertiesAction db = new PropertiesAction(dbField);
        v.addElement(db);
        PropertiesAction title = null;
        PropertiesAction field = null;
        if (t != null)
        {
            title = new PropertiesAction(t);
            v.addElement(title);
        }
        if (f != null)
        {
            field = new PropertiesAction(f);
            v.addElement(field);
        }
        if (x != 0)
        {
            int xCoor = dbField.x.get() + x;
            db.putProperty("X", "" + xCoor);
            if (title != null)
                title.putProperty("X", "" + xCoor);
            if (field != null)
                field.putProperty("X", "" + xCoor);
        }
        if (w0 != 0)
        {
            int wCoor = dbField.width.get() + w0;
            db.putProperty("Width", "" + wCoor);
            if (title != null)
                title.putProperty("Width", "" + wCoor);
            if (field != null)
                field.putProperty("Width", "" + wCoor);
        }
        // Only dbField's parent height is tested at this point; the parents of the title and the
        // bound field are checked separately below, because each may sit in a different section.
        int oriTotalH = oParent.height.get();
        if (h0 != 0)
        {
            int hIncDiff = dbField.height.get() + h0;
            int thisH = hIncDiff + dbField.y.get();
            db.putProperty("Height", "" + hIncDiff);
            if (title != null)
                title.putProperty("Height", "" + hIncDiff);
            if (field != null)
                field.putProperty("Height", "" + hIncDiff);

            if (thisH > oriTotalH)
            {
                PropertiesAction action = new PropertiesAction(oParent);
                action.putProperty("Height", "" + thisH);
                v.addElement(action);
            }
            // The title usually sits in a header section, so its own section may also need to grow
            // to the new bottom.
            if (title != null)
            {
                JetRptDataContainer oParent0 = (JetRptDataContainer)t.getParent();
                if (thisH > oParent0.height.get())
                {
                    PropertiesAction action = new PropertiesAction(oParent0);
                    action.putProperty("Height", "" + thisH);
                    v.addElement(action);
                }
            }
            if (field != null)
            {
                JetRptDataContainer oParent0 = (JetRptDataContainer)f.getParent();
                if (thisH > oParent0.height.get())
                {
                    PropertiesAction action = new PropertiesAction(oParent0);
                    action.putProperty("Height", "" + thisH);
                    v.addElement(action);
                }
            }
        }
        // The Y delta is applied to all three objects as a local coordinate. Unlike reshape, no
        // cross-section move is made here.
        if (y != 0)
        {
            int yCoor = y + dbField.y.get();
            db.putProperty("Y", "" + yCoor);
            if (title != null)
                title.putProperty("Y", "" + yCoor);
            if (field != null)
                field.putProperty("Y", "" + yCoor);
        }
        return v;
    }

    /**
     * For a DB field in a chain, returns the field itself; for an unchained DB field, returns its
     * bound field; for a text field, returns the DB field it is bound to. Any other type, or a
     * missing binding, yields null.
     */
    private JetRptDBField getLinkedDBField(JetRptObject obj0)
    {
        JetRptDBField db = null;
        if (obj0 instanceof JetRptDBField)
        {
            JetRptDBField obj = (JetRptDBField)obj0;
            if (obj.prev.getObject() != null || obj.next.getObject() != null)
                db = obj;
            else
                db = (JetRptDBField)obj.bind.getObject();
        }
        else if (obj0 instanceof JetRptTextField)
            db = (JetRptDBField)((JetRptTextField)obj0).bind.getObject();
        return db;
    }

    // 插入新的报表对象，返回对应的插入动作
    public Action[] insert(JetContainable c, JetObject o, EditObjectInfo info) throws ParseFormulaFailedException
    {
        Vector v;
        int newLevel;
        if (o instanceof JetRptDBField)
        {
            JetRptDBField jetRpt = (JetRptDBField)o;
            v = insertDBField(c, jetRpt, info);
            newLevel = RERUN;
        }
        else if (o instanceof JetRptSection)
        {
            JetRptSection newSection = (JetRptSection)o;
            // c must be a section here, because insertSection locates the new section relative to
            // it among that section's siblings.
            v = insertSection((JetRptSection)c, newSection, info);
            newLevel = levelOf(o);
        }
        else if (o instanceof JetRptGroupPanel)
        {
            JetRptGroupPanel groupP = (JetRptGroupPanel)o;
            v = insertGroupPanel((JetRptSection)c, groupP);
            newLevel = RERUN;
        }
        else if (o instanceof JRObjectTemplate)
        {
            JRObjectTemplate oTemp = (JRObjectTemplate)o;
            v = insertObject(c, oTemp);
            if (o instanceof JetRptTextField)
                newLevel = levelOf(o);
            else
                newLevel = RERUN;
        }
        else
        {
            v = new Vector();
            newLevel = 1;
        }
        Action actions[] = new Action[v.size()];
        v.copyInto(actions);
        setLevel(newLevel);
        return actions;
    }

    /**
     * Returns RERUN as soon as any property of the object is marked as changed by another object,
     * and 1 otherwise; the order in which the hash table yields keys does not change the result.
     */
    private int levelOf(JetObject newObject)
    {
        int newLevel = 1;
        Hashtable ht = newObject.getProperties();
        Enumeration prop = ht.keys();
        while (prop.hasMoreElements())
        {
            String name = (String)prop.nextElement();
            JetProperty pptNew = (JetProperty)ht.get(name);
            if (pptNew.isChangeByOther())
            {
                newLevel = RERUN;
                break;
            }
        }
        return newLevel;
    }

    // 对象底边超出节区高度时，增加节区高度
    PropertiesAction growSection(JetRptSection c, JRObjectTemplate o1)
    {
        PropertiesAction oa = null;
        int yP = c.height.get();
        int y = o1.y.get() + o1.height.get();
        if (y > yP)
        {
            oa = new PropertiesAction(c);
            oa.putProperty("Height", Integer.toString(y));
        }
        return oa;
    }

    /**
     * Slot 0 collects plain property changes, slot 1 change-property changes and slot 2 change-by
     * changes. Non-section objects get a fourth slot, left null, which callers fill with
     * growSection's result; sections have only three slots, so slot 3 must never be written for
     * them.
     */
    PropertiesAction[] createActions(JetObject obj, boolean isSection)
    {
        PropertiesAction[] undo = new PropertiesAction[isSection ? 3 : 4];
        undo[0] = new PropertiesAction(obj);
        undo[1] = new ChangePropAction(obj);
        undo[2] = new ChangeByPropAction(obj);
        return undo;
    }

    /**
     * Chooses which property table to compare against. Under LAYOUT a group panel uses the
     * target's own properties and any other object uses the style table for its style group,
     * category and name; condition 2 uses the target's full properties; any other value compares
     * nothing. Each key of the chosen table is looked up in obj's table, and both properties are
     * dereferenced in diffProperty, so every key must exist on both sides.
     */
    void diffProperties(JetObject obj, JetObject obj1, PropertiesAction[] undo, int condition)
    {
        Hashtable ht = null;
    if (condition == LAYOUT)
    {
        if  (obj1 instanceof JetRptGroupPanel)
        {
            JetRptGroupPanel group = ((JetRptGroupPanel)obj1);
            ht = obj1.getProperties();
		}
        else
        {
            JRObjectTemplate obj2 = (JRObjectTemplate)obj1;
            ht = styleManager.getStlProperties(((JRObjectTemplate)obj1).wstyleGrp.get(), styleManager.getCatName(obj), ((JRObjectTemplate)obj1).wstyleName.get());  
        }
    }
    else if (condition == 2)
            ht = obj1.getProperties();

        if (ht != null)
        {
            Hashtable oldHT = obj.getProperties();
            Enumeration prop = ht.keys();
            while (prop.hasMoreElements())
            {
                String name = (String)prop.nextElement();
                JetProperty ppt = (JetProperty)oldHT.get(name);
                JetProperty pptNew = (JetProperty)ht.get(name);
                diffProperty(ppt, pptNew, undo);
            }
        }
    }

    private void setLevel(int rerun)
    {
        level = rerun;
    }

    /**
     * Keeps the non-null, non-empty actions in their original order. Example: slots [changes,
     * empty, null, height] give a two-element array.
     */
    PropertiesAction[] compact(PropertiesAction[] undo)
    {
        Vector v = new Vector();
        for (int i = 0; i < undo.length; i++)
            if (undo[i] != null && !undo[i].isEmpty())
                v.addElement(undo[i]);

        PropertiesAction undo0[] = new PropertiesAction[v.size()];
        v.copyInto(undo0);

        return undo0;
    }

    /**
     * Properties are compared through their string forms. For a vector property the new vector
     * itself is stored when it is non-null, otherwise its string form; nothing is recorded when
     * the strings match.
     */
    void compareProperty(JetProperty on, JetProperty nn, PropertiesAction undo1)
    {
        String oldName = on.toString();
        String newName = nn.toString();
        String pptName = on.getName();
        if (!oldName.equals(newName))
            if (on instanceof JetVector)
            {
                if (((JetVector)nn).get() != null)
                    undo1.putProperty(pptName, ((JetVector)nn).get());
                else
                    undo1.putProperty(pptName, newName);
            } else
            {
                undo1.putProperty(pptName, newName);
            }
    }

    /**
     * Stores the registration time returned by getRegTime.
     */
    public void setRegTime(long tm)
    {
        regTime = tm;
    }

    public long getRegTime()
    {
        return regTime;
    }

    /**
     * Sorts one property change into an action slot. When both sides are change-by, the new
     * change-by object goes to slot 2. The X_by, Y_by, Width_by and Height_by names are ignored.
     * When only the old side is change-by, slot 1 gets the new string value; when only the new
     * side is, slot 1 gets the new change-by object. Otherwise slot 0 gets the new string when it
     * differs from the old one.
     */
    void diffProperty(JetProperty on, JetProperty nn, PropertiesAction[] undo)
    {
        String oldName = on.toString();
        String newName = nn.toString();
        String pptName = on.getName();
        boolean byname0 = on.isChangeByOther();
        boolean byname = nn.isChangeByOther();
        if (byname0 && byname)    // If both side are changeby properties
        {
            String byObj0 = (String)on.getChangeByObject();
            String byObj = (String)nn.getChangeByObject();
            if (byObj0 != byObj)    // compare change by value
                undo[2].putProperty(pptName, byObj);
        }
        else if (pptName.equals("X_by") || pptName.equals("Y_by") || pptName.equals("Width_by") || pptName.equals("Height_by"))
            ;
        else if (byname0)
        {
            ((ChangePropAction)undo[1]).putProperty(pptName, newName, byname0);
        }
        else if (byname)
        {
            ((ChangePropAction)undo[1]).putProperty(pptName, nn.getChangeByObject(), byname0);
        }
        else if (oldName != null && newName != null)
        {
            if (!oldName.equals(newName))
            {
                undo[0].putProperty(pptName, newName);
                // Changing TopN also puts GroupType "1" into the same action, so the two
                // properties change together.
                if (pptName.equals("TopN"))
                    undo[0].putProperty("GroupType", Integer.toString(1));
            }
        } else if (newName != null)
            undo[0].putProperty(pptName, newName);
    }

    /**
     * Diffs two crosstabs. Header columns are matched by ColumnName ignoring case. Labels,
     * aggregation infos and cross sums are matched by position within each list. Unmatched new
     * items become inserts parented to obj1, and leftover old items become parentless removals.
     * Example: 3 old top labels and 2 new ones give two property diffs and one removal.
     */
    Action[] modifyCrossTab(JetRptCTCrossTab obj1, JetRptCTCrossTab obj2, EditObjectInfo eo)
    {
        Vector v = new Vector();
        PropertiesAction undo[] = createActions(obj1, false);
        int condition = eo.getStatus();
        diffProperties(obj1, obj2, undo, condition);
        addNonEmpty(v, undo);
        // Cross tab
        CrosstabArchitecture tab1 = obj1.getArchitecture();
        CrosstabArchitecture tab2 = obj2.getArchitecture();
        Vector ths1 = tab1.getTopHeaderCols();
        Vector ths2 = tab2.getTopHeaderCols();
        // A matched old column is taken out of ths1, so the loop that follows sees only old
        // columns that have no counterpart in the new crosstab.
        for (int i = 0; i < ths2.size(); i++)
        {
            JetRptCTHdDBField obj = (JetRptCTHdDBField)ths2.elementAt(i);
            JetRptCTHdDBField col = findHeaderColumn(ths1, ((JetString)obj.nameToProperty("ColumnName")).get());
            if (col == null)
            {
                InsDelAction     ma = new InsDelAction(obj);
                ma.setParent(obj1);
                v.addElement(ma);
            }
            else {
                // Header columns are diffed with three slots and condition 2, so every property of
                // the new column is compared whatever the editor's status.
                undo = createActions(col, true);
                diffProperties(col, obj, undo, 2);
                addNonEmpty(v, undo);
                ths1.remove(col);
            }
        }
        // remove all the elements inside again.......
        for (int i = 0; i < ths1.size(); i++)
        {
            JetRptCTHdDBField col = (JetRptCTHdDBField)ths1.elementAt(i);
            v.addElement(new InsDelAction(col));
        }
        Vector lhs1 = tab1.getLeftHeaderCols();
        Vector lhs2 = tab2.getLeftHeaderCols();
        for (int i = 0; i < lhs2.size(); i++)
        {
            JetRptCTHdDBField obj = (JetRptCTHdDBField)lhs2.elementAt(i);
            JetRptCTHdDBField col = findHeaderColumn(lhs1, ((JetString)obj.nameToProperty("ColumnName")).get());
            if (col == null)
            {
                InsDelAction     ma = new InsDelAction(obj);
                ma.setParent(obj1);
                v.addElement(ma);
            }
            else {
                undo = createActions(col, true);
                diffProperties(col, obj, undo, 2);
                addNonEmpty(v, undo);
                lhs1.remove(col);
            }
        }
        // remove all the elements inside again.......
        for (int i = 0; i < lhs1.size(); i++)
        {
            JetRptCTHdDBField col = (JetRptCTHdDBField)lhs1.elementAt(i);
            v.addElement(new InsDelAction(col));
        }
        // Top labels
        ths1 = tab1.getTopHeaderLbls();
        ths2 = tab2.getTopHeaderLbls();
        int size1 = ths1.size();
        int size2 = ths2.size();
        // The shorter length is used for paired diffs; the extra tail of whichever list is longer
        // is then removed or inserted.
        int size = size1 > size2 ? size2 : size1;
        for (int i = 0; i < size; i++)
        {
            JetRptCTHdTextField col1 = (JetRptCTHdTextField)ths1.elementAt(i);
            JetRptCTHdTextField col2 = (JetRptCTHdTextField)ths2.elementAt(i);
            undo = createActions(col1, true);
            diffProperties(col1, col2, undo, 2);
            addNonEmpty(v, undo);
        }
        if (size1 > size2)
        {
            for (int i = size; i < size1; i++)
            {
                JetRptCTHdTextField col1 = (JetRptCTHdTextField)ths1.elementAt(i);
                v.addElement(new InsDelAction(col1));
            }
        } else
        {
            for (int i = size; i < size2; i++)
            {
                JetRptCTHdTextField col1 = (JetRptCTHdTextField)ths2.elementAt(i);
                InsDelAction     ma = new InsDelAction(col1);
                ma.setParent(obj1);
                v.addElement(ma);
            }
        }
        // Left labels
        lhs1 = tab1.getLeftHeaderLbls();
        lhs2 = tab2.getLeftHeaderLbls();
        int lsize1 = lhs1.size();
        int lsize2 = lhs2.size();
        int lsize = lsize1 > lsize2 ? lsize2 : lsize1;
        for (int i = 0; i < lsize; i++)
        {
            JetRptCTHdTextField col1 = (JetRptCTHdTextField)lhs1.elementAt(i);
            JetRptCTHdTextField col2 = (JetRptCTHdTextField)lhs2.elementAt(i);
            undo = createActions(col1, true);
            diffProperties(col1, col2, undo, 2);
            addNonEmpty(v, undo);
        }
        if (lsize1 > lsize2)
        {
            for (int i = lsize; i < lsize1; i++)
            {
                JetRptCTHdTextField col1 = (JetRptCTHdTextField)lhs1.elementAt(i);
                v.addElement(new InsDelAction(col1));
            }
        } else
        {
            for (int i = lsize; i < lsize2; i++)
            {
                JetRptCTHdTextField col1 = (JetRptCTHdTextField)lhs2.elementAt(i);
                InsDelAction     ma = new InsDelAction(col1);
                ma.setParent(obj1);
                v.addElement(ma);
            }
        }
        // Aggregation
        Vector aggy1 = tab1.getAggInfos();
        Vector aggy2 = tab2.getAggInfos();
        int gsize1 = aggy1.size();
        int gsize2 = aggy2.size();
        int gsize = gsize1 > gsize2 ? gsize2 : gsize1;
        for (int i = 0; i < gsize; i++)
        {
            JetRptCTAggInfo col1 = (JetRptCTAggInfo)aggy1.elementAt(i);
            JetRptCTAggInfo col2 = (JetRptCTAggInfo)aggy2.elementAt(i);
            undo = createActions(col1, true);
            diffProperties(col1, col2, undo, 2);
            addNonEmpty(v, undo);
        }
        if (gsize1 > gsize2)
        {
            for (int i = gsize; i < gsize1; i++)
            {
                JetRptCTAggInfo col1 = (JetRptCTAggInfo)aggy1.elementAt(i);
                v.addElement(new InsDelAction(col1));
            }
        } else
        {
            for (int i = gsize; i < gsize2; i++)
            {
                JetRptCTAggInfo col1 = (JetRptCTAggInfo)aggy2.elementAt(i);
                InsDelAction     ma = new InsDelAction(col1);
                ma.setParent(obj1);
                v.addElement(ma);

            }
        }
        // Cross sums
        Hashtable sumMap1 = tab1.getCrossSums();
        Hashtable sumMap2 = tab2.getCrossSums();
        // Cross sums are grouped per aggregation name. A name new to obj2 inserts all its fields.
        // For a shared name only the count difference matters: extra old fields are removed, extra
        // new ones inserted, and fields present on both sides are not diffed.
        for (Enumeration enum0 = sumMap2.keys(); enum0.hasMoreElements();)
        {
            String aggryName = (String)enum0.nextElement();
            Vector crossSums = (Vector)sumMap1.get(aggryName);
            Vector crossSums0 = (Vector)sumMap2.get(aggryName);
            if (crossSums == null)
            {
                for (int i = 0; i < crossSums0.size(); i++)
                {
                    JetRptCTAggField col1 = (JetRptCTAggField)crossSums0.elementAt(i);
                    InsDelAction     ma = new InsDelAction(col1);
                    ma.setParent(obj1);
                    v.addElement(ma);
                }
            } else
            {
                int _size1 = crossSums.size();
                int _size2 = crossSums0.size();
                int _size = _size1 > _size2 ? _size2 : _size1;
                if (_size1 > _size2)
                {
                    for (int i = _size; i < _size1; i++)
                    {
                        JetRptCTAggField col1 = (JetRptCTAggField)crossSums.elementAt(i);
                        v.addElement(new InsDelAction(col1));
                    }
                } else
                {
                    for (int i = _size; i < _size2; i++)
                    {
                        JetRptCTAggField col1 = (JetRptCTAggField)crossSums0.elementAt(i);
                        InsDelAction     ma = new InsDelAction(col1);
                        ma.setParent(obj1);
                        v.addElement(ma);
                    }
                }
                // Removing a shared name here leaves sumMap1 holding only names that exist solely
                // in the old crosstab, which the next loop deletes.
                sumMap1.remove(aggryName);
            }

        }
        for (Enumeration enum0 = sumMap1.keys(); enum0.hasMoreElements();)
        {
            String aggryName = (String)enum0.nextElement();
            Vector v0 = (Vector)sumMap1.get(aggryName);
            for (int i = 0; i < v0.size(); i++)
            {
                JetRptCTAggField col1 = (JetRptCTAggField)v0.elementAt(i);
                InsDelAction     ma = new InsDelAction(col1);
                v.addElement(ma);
            }

        }
        Action actions[] = new Action[v.size()];
        v.copyInto(actions);
        return actions;
    }

    /**
     * Appends the non-empty actions to v; a null array adds nothing.
     */
    void addNonEmpty(Vector v, PropertiesAction[] undo)
    {
        int size = undo == null ? 0 : undo.length;
        for (int i = 0; i < size; i++)
            if (undo[i] != null && !undo[i].isEmpty())
                v.add(undo[i]);
    }

    /**
     * Returns null when nothing matches, and also for an empty or null vector.
     */
    JetRptCTHdDBField findHeaderColumn(Vector v, String colName)
    {
        int len = v == null ? 0 : v.size();
        JetRptCTHdDBField field = null;
        for (int i = 0; i < len; i++)
        {
            field = (JetRptCTHdDBField)v.elementAt(i);
            String name = ((JetString)field.nameToProperty("ColumnName")).get();
            // colName must be non-null whenever the vector has elements, since it receives the
            // equalsIgnoreCase call.
            if (colName.equalsIgnoreCase(name))
                return field;
        }
        return null;
    }

    /**
     * Builds an insert for a copy of the target's sort entry at idx. Both the action and the copy
     * get the source container as parent, so the copy is owned by the edited tree and not by the
     * target.
     */
    private InsDelAction    attachSort(JetRptSortContainer parent, JetRptSortContainer parent1, int idx)
    {
        ((JetRptVirtualNode)parent).getChildren();
        Vector ctField0 = ((JetRptVirtualNode)parent1).getChildren();
        JetObject newOne = ((JetRptSort)ctField0.elementAt(idx)).copy();
        InsDelAction ma = new InsDelAction(newOne);
        ma.setParent(parent);
        newOne.setParent(parent);
        return ma;
    }

    /**
     * Builds a parentless InsDelAction for the source's entry at idx, which modify uses as a
     * removal. The entry's parent is set to the source container again, so it still refers to it
     * when the action runs.
     */
    private InsDelAction detachSort(JetRptSortContainer parent, JetRptSortContainer parent1, int idx)
    {
        Vector ctField = ((JetRptVirtualNode)parent).getChildren();
        JetRptSort oldOne = (JetRptSort)ctField.elementAt(idx);
        InsDelAction    ma = new InsDelAction(oldOne);
        ma.setParent(null);
        oldOne.setParent(parent);
        return ma;
    }

    /**
     * Same as detachSort, but for an entry in a filter container.
     */
    private InsDelAction detachFilter(JetRptFilterContainer parent, JetRptFilterContainer parent1, int idx)
    {
        Vector ctField = ((JetRptVirtualNode)parent).getChildren();
        JetRptFilter oldOne = (JetRptFilter)ctField.elementAt(idx);
        InsDelAction    ma = new InsDelAction(oldOne);
        ma.setParent(null);
        oldOne.setParent(parent);
        return ma;
    }

    /**
     * Same as attachSort, but copies an entry from a filter container.
     */
    private InsDelAction    attachFilter(JetRptFilterContainer parent, JetRptFilterContainer parent1, int idx)
    {
        ((JetRptVirtualNode)parent).getChildren();
        Vector ctField0 = ((JetRptVirtualNode)parent1).getChildren();
        JetObject newOne = ((JetRptFilter)ctField0.elementAt(idx)).copy();
        InsDelAction ma = new InsDelAction(newOne);
        ma.setParent(parent);
        newOne.setParent(parent);
        return ma;
    }

    /**
     * Diffs a picture and grows its section when needed. The parent is cast to a section without a
     * check, unlike the text-field and DB-field variants.
     */
    PropertiesAction[] diffPicture(JetRptPicture obj, JetRptPicture obj1, int condition)
    {
        PropertiesAction[] undo = createActions(obj, false);
        diffProperties(obj, obj1, undo, condition);
        undo[3] = growSection((JetRptSection)obj.getParent(), obj1);
        return compact(undo);
    }

    /**
     * Type 0 diffs the panel and each group header or footer child against the child at the same
     * index in obj1, so both panels must list their children in the same order. Type 1 compares
     * only sortBy and sortOrder into slot 0. Any other type leaves all slots empty, and the result
     * is an empty array.
     */
    PropertiesAction[] modifyGroupPanel(JetRptGroupPanel obj, JetRptGroupPanel obj1, EditObjectInfo info)
    {
        PropertiesAction[] undo = createActions(obj, true);
        Vector v = new Vector();
        int type = info.getFmtGrpType();
        int status = info.getStatus();
        switch (type)
        {
        case 0:
            diffProperties(obj, obj1, undo, status);
            for (int i = 0; i < undo.length; i++)
                v.addElement(undo[i]);
            Vector children = obj.getChildren();
            Vector children1 = obj1.getChildren();
            for (int i = 0; i < children.size(); i++)
            {
                JetObject oo = (JetObject)children.elementAt(i);
                
                if (oo instanceof JetRptGroupHeaderPanel || oo instanceof JetRptGroupFooterPanel)
                {
                    undo = createActions(oo, true);
                    JetObject oo1 =(JetObject)children1.elementAt(i);    
                    diffProperties(oo, oo1, undo, status);
                    for (int k = 0; k < undo.length; k++)
                        v.addElement(undo[k]);
                }
            }
            undo = new PropertiesAction[v.size()];
            v.copyInto(undo);
            break;
        case 1:
            // Only slot 0 can change in this case, so status is ignored.
            compareProperty(obj.sortBy, obj1.sortBy, undo[0]);
            compareProperty(obj.sortOrder, obj1.sortOrder, undo[0]);
            break;
        default:
            break;
        }
        return compact(undo);
    }

    PropertiesAction[] modifyTextField(JetRptTextField obj, JetRptTextField obj1, EditObjectInfo eo)
    {
        return diffTextField(obj, obj1, eo.getStatus());
    }

    PropertiesAction[] modifyPicture(JetRptPicture obj, JetRptPicture obj1, EditObjectInfo eo)
    {
        return diffPicture(obj, obj1, eo.getStatus());
    }

    /**
     * The text is compared before the full diff. If the full diff also reports the text, slot 0
     * gets the same key again. Growth is applied only when the field sits directly in a section.
     */
    PropertiesAction[] diffTextField(JetRptTextField obj, JetRptTextField obj1, int condition)
    {
        PropertiesAction[] undo = createActions(obj, false);
        compareProperty(obj.text, obj1.text, undo[0]);
        diffProperties(obj, obj1, undo, condition);
        if (obj.getParent() instanceof JetRptSection)
            undo[3] = growSection((JetRptSection)obj.getParent(), obj1);
        return compact(undo);
    }

    /**
     * Combines three diffs: the field under the main status, its existing title against the edited
     * label under the label status, and its existing bound summary against the edited summary
     * under the summary status. A label or summary passed in info needs a matching title or bound
     * field on obj, since these are diffed directly.
     */
    PropertiesAction[] modifyDBField(JetRptDBField obj, JetRptDBField obj1, EditObjectInfo info)
    {
        Vector undo0 = new Vector();
        PropertiesAction undo[] = diffDBField(obj, obj1, info.getStatus());
        for (int i = 0; i < undo.length; i++)
            if (undo[i] != null && !undo[i].isEmpty())
                undo0.add(undo[i]);
        JetRptTextField title = info.getLabel();
        JetRptDBField summary = info.getSummary();
        if (title != null)
        {
            JetRptTextField title0 = (JetRptTextField)obj.title.getObject();
            undo = diffTextField(title0, title, info.getLabelStatus());
            for (int i = 0; i < undo.length; i++)
                if (undo[i] != null && !undo[i].isEmpty())
                    undo0.add(undo[i]);
        }
        if (summary != null)
        {
            JetRptDBField summary0 = (JetRptDBField)obj.bind.getObject();
            undo = diffDBField(summary0, summary, info.getSummaryStatus());
            for (int i = 0; i < undo.length; i++)
                if (undo[i] != null && !undo[i].isEmpty())
                    undo0.add(undo[i]);
        }
        undo = new PropertiesAction[undo0.size()];
        undo0.copyInto(undo);
        return undo;
    }

    /**
     * Returns the uncompacted four slots; modifyDBField filters out null and empty entries itself.
     */
    PropertiesAction[] diffDBField(JetRptDBField obj, JetRptDBField obj1, int condition)
    {
        PropertiesAction[] undo = createActions(obj, false);
        compareProperty(obj.columnName, obj1.columnName, undo[0]);
        diffProperties(obj, obj1, undo, condition);
        if (obj.getParent() instanceof JetRptSection)
            undo[3] = growSection((JetRptSection)obj.getParent(), obj1);
        return undo;
    }

    /**
     * Shrinking is clamped so no child is cut off, and obj1 is changed in place before the diff.
     * Example: current height 100, requested 40, lowest child bottom 60; obj1's height becomes 60
     * and the diff yields Height "60".
     */
    PropertiesAction[] modifySection(JetRptSection obj, JetRptSection obj1, EditObjectInfo eo)
    {
        PropertiesAction undo[] = createActions(obj, true);
        int h0 = obj.height.get();
        int h1 = obj1.height.get();
        int h4h0 = 0;
        if (h1 < h0)
        {
            Vector ary = obj.getChildren();
            for (int i = 0; i < ary.size(); i++)
            {
                JetObject o = (JetObject)ary.elementAt(i);
                if (o instanceof JRObjectTemplate)
                {
                    JRObjectTemplate template = (JRObjectTemplate)o;
                    int _h0 = template.y.get() + template.height.get();
                    if (h4h0 < _h0)
                        h4h0 = _h0;
                }
            }
            if (h1 < h4h0)
                obj1.height.set(h4h0);
        }
        int condition = eo.getStatus();
        diffProperties(obj, obj1, undo, condition);
        return compact(undo);
    }

    /**
     * Routes to the diff for the source's type, in a fixed order, so a type matching an earlier
     * test never reaches a later one. target must be an instance of the same type.
     */
    public Action[] modify(JetObject source, JetObject target, EditObjectInfo info)
    {
        Action[] atctions = null;
        int condition = info.getStatus();
        int   newLevel = 1;
        if (source instanceof JetRptSection)
        {
            JetRptSection section = (JetRptSection)source;
            JetRptSection section1 = (JetRptSection)target;
            atctions = modifySection(section, section1, info);
        }
        else if (source instanceof JetRptGroupPanel)
        {
            JetRptGroupPanel gp = (JetRptGroupPanel)source;
            JetRptGroupPanel gp0 = (JetRptGroupPanel)target;
            atctions = modifyGroupPanel(gp, gp0, info);
        }
        else if (source instanceof JetRptBreakContainer)
        {
            PropertiesAction undo[] = createActions(source, true);
            diffProperties(source, target, undo, 2);
            atctions = compact(undo);
        } else if (source instanceof JetRptTextField)
        {
            JetRptTextField aField = (JetRptTextField)source;
            JetRptTextField aField2 = (JetRptTextField)target;
            atctions = modifyTextField(aField, aField2, info);
        } else if (source instanceof JetRptSystemField)
        {
            JetRptSystemField aField = (JetRptSystemField)source;
            JetRptSystemField aField1 = (JetRptSystemField)target;
            atctions = modifySystemField(aField, aField1, info);
        } else if (source instanceof JetRptParameterField)
        {
            JetRptParameterField aField = (JetRptParameterField)source;
            JetRptParameterField aField1 = (JetRptParameterField)target;
            atctions = modifyParameterField(aField, aField1, info);
        } else if (source instanceof JetRptDBField)
        {
            JetRptDBField aField = (JetRptDBField)source;
            JetRptDBField aField1 = (JetRptDBField)target;
            atctions = modifyDBField(aField, aField1, info);
        } else if (source instanceof JetRptCTCrossTab)
        {
            JetRptCTCrossTab tab1 = (JetRptCTCrossTab)source;
            JetRptCTCrossTab tab2 = (JetRptCTCrossTab)target;
            atctions = modifyCrossTab(tab1, tab2, info);
        } else if (source instanceof JetRptChartPlatform)
        {
            JetRptChartPlatform chartPlatform = (JetRptChartPlatform)source;
            JetRptChartPlatform newObject = (JetRptChartPlatform)target;  
            atctions = modifyChart(chartPlatform, newObject, info);
        } else if (source instanceof JetRptPicture)
        {
            JetRptPicture aField = (JetRptPicture)source;
            JetRptPicture aField1 = (JetRptPicture)target;
            atctions = modifyPicture(aField, aField1, info);
        } else if (source instanceof JetRptSortContainer)
        {
            JetRptSortContainer aField = (JetRptSortContainer)source;
            JetRptSortContainer aField1 = (JetRptSortContainer)target;
            // The variables have the static type JetRptSortContainer, so this call resolves to the
            // sort-container overload and does not re-enter this method; the filter call below
            // works the same way.
            atctions = modify(aField, aField1, info);
        } else if (source instanceof JetRptFilterContainer)
        {
            JetRptFilterContainer aField = (JetRptFilterContainer)source;
            JetRptFilterContainer aField1 = (JetRptFilterContainer)target;
            atctions = modify(aField, aField1, info);            
        }
        // Break containers always rerun, and sort and filter edits get their own levels. Otherwise
        // any change-by action or a TOCAnchor change forces RERUN. Only PropertiesAction entries
        // are checked for TOCAnchor.
        if (source instanceof JetRptBreakContainer)
            newLevel = RERUN;
        else if (source instanceof JetRptSortContainer)
            newLevel = SORT;
        else if (source instanceof JetRptFilterContainer)
            newLevel = FILTER;            
        else
        {
            for (int i = 0; i < atctions.length; i++)
            {
                if (atctions[i] instanceof ChangePropAction || atctions[i] instanceof ChangeByPropAction)
                {
                    newLevel = RERUN;
                    break;
                }
                if (atctions[i] instanceof PropertiesAction && ((PropertiesAction)atctions[i]).getValue("TOCAnchor") != null)
                {
                    newLevel = RERUN;
                    break;
                }
            }
        }
        setLevel(newLevel);
        return atctions;
    }

    // 先移除原有的排序项，再插入新排序项的副本
    public Action[] modify(JetRptSortContainer source, JetRptSortContainer target, EditObjectInfo info)
    {
        Vector children = ((JetRptVirtualNode)source).getChildren();
        Vector children1 = ((JetRptVirtualNode)target).getChildren();
        Vector v = new Vector();
        if (children != null)
        {
            for (int i = children.size() - 1; i >= 0; i--)
                v.add(detachSort(source, target, i));
        }
        if (children1 != null)
        {
            for (int i = children1.size() - 1; i >= 0; i--)
                v.add(attachSort(source, target, i));
        }
        Action[] actions = new Action[v.size()];
        v.copyInto(actions);
        return actions;
    }

    // 先移除原有的过滤项，再插入新过滤项的副本
    public Action[] modify(JetRptFilterContainer source, JetRptFilterContainer target, EditObjectInfo info)
    {
        Vector children = ((JetRptVirtualNode)source).getChildren();
        Vector children1 = ((JetRptVirtualNode)target).getChildren();
        Vector v = new Vector();
        if (children != null)
        {
            for (int i = children.size() - 1; i >= 0; i--)
                v.add(detachFilter(source, target, i));
        }
        if (children1 != null)
        {
            for (int i = children1.size() - 1; i >= 0; i--)
                v.add(attachFilter(source, target, i));
        }
        Action[] actions = new Action[v.size()];
        v.copyInto(actions);
        return actions;
    }

    /**
     * System fields compare their type and format strings before the full diff, then grow the
     * section like other fields.
     */
    PropertiesAction[] modifySystemField(JetRptSystemField obj, JetRptSystemField obj1, EditObjectInfo info)
    {
        PropertiesAction[] undo = createActions(obj, false);
        int condition = info.getStatus();
        compareProperty(obj.fieldType, obj1.fieldType, undo[0]);
        compareProperty(obj.format, obj1.format, undo[0]);
        diffProperties(obj, obj1, undo, condition);
        if (obj.getParent() instanceof JetRptSection)
            undo[3] = growSection((JetRptSection)obj.getParent(), obj1);
        return compact(undo);
    }

    /**
     * Parameter fields compare the parameter reference first, then follow the same path as system
     * fields.
     */
    PropertiesAction[] modifyParameterField(JetRptParameterField obj, JetRptParameterField obj1, EditObjectInfo info)
    {
        PropertiesAction[] undo = createActions(obj, false);
        int condition = info.getStatus();
        compareProperty(obj.param, obj1.param, undo[0]);
        diffProperties(obj, obj1, undo, condition);
        if (obj.getParent() instanceof JetRptSection)
            undo[3] = growSection((JetRptSection)obj.getParent(), obj1);
        return compact(undo);
    }

    /**
     * obj1 is the existing chart and obj the edited one. When the 2D/3D effect differs, the
     * current paper is removed and the edited chart's other paper is inserted under obj1: an old
     * effect of 0 swaps the 2D paper for the 3D one, any other value swaps the other way. Paper
     * actions come before the property actions.
     */
    Action[] modifyChart(JetRptChartPlatform obj1, JetRptChartPlatform obj, EditObjectInfo eo)
    {
        Vector v = new Vector();
        PropertiesAction undo[] = createActions(obj1, false);
        int effect2D = ChartTypeInfo.getEffect(((Integer)((JetEnumeration)obj1.type).get())
                .intValue());
        int newEffect2D = ChartTypeInfo.getEffect(((Integer)((JetEnumeration)obj.type).get())
                .intValue());
        if (effect2D != newEffect2D)
        {
            if (effect2D == 0)
            {
                v.addElement(new InsDelAction(obj1.get2DPaper()));
                InsDelAction 	    ma = new InsDelAction(obj.get3DPaper());
			    ma.setParent(obj1);
                v.addElement(ma);
            } else
            {
                v.addElement(new InsDelAction(obj1.get3DPaper()));
                InsDelAction 	    ma = new InsDelAction(obj.get2DPaper());
			    ma.setParent(obj1);
                v.addElement(ma);
            }
        }
        diffProperties(obj1, obj, undo, eo.getStatus());
        if (obj1.getParent() instanceof JetRptSection)
            undo[3] = growSection((JetRptSection)obj1.getParent(), obj);
        for (int i = 0; i < undo.length; i++)
            if (undo[i] != null && !undo[i].isEmpty())    
                v.addElement(undo[i]);        
        Action[] undo0 = new Action[v.size()];
        v.copyInto(undo0);
        return undo0;
    }

    /**
     * Adds or updates a sort on the innermost group panel, or on the report itself when there are
     * none. Column names are matched ignoring case. tag "true" means ASCENDING; any other value
     * means DESCENDING. A column already sorted in the same order returns null; a changed order
     * sends only SortOrder; a new column sends both lists.
     */
    public Action[] insSort(String fieldName, String tag)
    {
        JetRptDBField field = (JetRptDBField) getObject(fieldName, report);
        Vector v = report.getGroupPanels();
        JetRptGroupPanel c;
        if (v.size() > 0)
        {
            // 获取最内层的group panel!
            c = (JetRptGroupPanel)v.lastElement();
        }else
            c = report;
                
        // These lists are edited below and then passed as the new property values.
        Vector sortBy = c.sortBy.get();
        Vector sortOrder = c.sortOrder.get();

        String catName = ((JetString)field.columnName).get();
        int idx = -1;
        for (int i = 0; i < sortBy.size(); i++)
            if (((String)sortBy.elementAt(i)).equalsIgnoreCase(catName))
            {
                idx = i;
                break;
            }
        String order = tag.equals("true") ? "ASCENDING" : "DESCENDING";
        if (idx != -1)
        {
            String oldOrder = (String)sortOrder.elementAt(idx);
            if (!order.equals(oldOrder))
            {
                sortOrder.set(idx, order);
                Action actions[] = new Action[1];
                actions[0] = new PropertiesAction(c);
                ((PropertiesAction)actions[0]).putProperty("SortOrder", sortOrder);
                return actions;
            }
            return null;
        } 
        else
        {
            sortBy.addElement(catName);
            sortOrder.addElement(order);
            Action actions[] = new Action[1];
            actions[0] = new PropertiesAction(c);
            ((PropertiesAction)actions[0]).putProperty("SortBy", sortBy);
            ((PropertiesAction)actions[0]).putProperty("SortOrder", sortOrder);
            return actions;
        }
    }

    public Action[] insChart(String groupPanel, String sliceBy, String[] plotBy, String[] popupBy, String[] plotTypes, String chartType, String breakFor, Hashtable chartAttr)
    {
        Vector v = new Vector();
        Action actions[] = new Action[v.size()];
        v.copyInto(actions);
        return actions;
    }

    public Action[] insCrossTab(String groupPanel, String header, String[] plotBy, String[] popupBy, String[] plotTypes, String layoutType, String breakFor, Hashtable ctAttr)
    {
        Vector v = new Vector();
        Action[] actions = new Action[v.size()];
        v.copyInto(actions);
        return actions;
    }

    /**
     * Wraps the named detail section in a new group panel. The panel is inserted under the
     * detail's parent, a new header and footer are inserted under the panel, the detail is moved
     * into the panel, and its fields' titles and summaries are moved by moveFieldsToGroup. The
     * instance names detail and groupBy must exist in the report.
     */
    public Action[] insGroup(String detail, String groupBy, String needTopN, String topN, String keepOthers, 
                                String othersName, String sortOrder, String sortMode, String sortAgg, 
                                Hashtable headerTabs, String repHeader, String groupCriteria, Hashtable groupCriteriaTabs, 
                                String repFooter, Hashtable footerTabs, String fnName) throws ParseFormulaFailedException
    {
        JetRptSection detailSection = (JetRptSection) getObject(detail, report);
        
        JetContainable c = detailSection.getParent();
        Vector newVector = new Vector();
        JetRptGroupPanel groupPanel = new JetRptGroupPanel();

        // groupPanel相关设置
        groupPanel.setEditable();
        groupPanel.groupBy.set(groupBy);
        // The value "Criteria" leaves groupOrder unset; any other value is stored upper-cased.
        if (!sortOrder.equals("Criteria"))
            groupPanel.groupOrder.set(sortOrder.toUpperCase());
        // needTopN and keepOthers act only for the exact string "true". An empty topN or
        // othersName leaves the panel's default in place, and a topN that is not a number throws
        // NumberFormatException.
        if (needTopN.equals("true"))
        {
            groupPanel.needTopN.set(true);
            if (topN != null && !topN.equals(""))
                groupPanel.topN.set(Integer.parseInt(topN));
            if (keepOthers.equals("true"))
            {
                groupPanel.keepOthers.set(true);
                if (othersName != null && !othersName.equals(""))
                    groupPanel.othersName.set(othersName);
            }else
                groupPanel.keepOthers.set(false);
        }
        else
            groupPanel.needTopN.set(false);

        // 格式化函数
        JetRptDBField field = (JetRptDBField) getObject(groupBy, report);
        // Only columns of SQL DATE type get the formatting function named by fnName.
        if (catalogEditor.getUniverse().getDatabase(dataSourceName).getDbSQLType(((JetString)field.columnName).get()).getSqlType() == java.sql.Types.DATE)
            groupPanel.specFunc.set(Functions.getSpecFuncByName(fnName));
            
        // headerPanel相关设置
        JetRptGroupHeaderPanel headerPanel = new JetRptGroupHeaderPanel();
        JetRptGroupFooterPanel footerPanel = new JetRptGroupFooterPanel();        
        int pWidth = report.getPage().getPageWidth();
        headerPanel.setEditable();
        footerPanel.setEditable();
        headerPanel.width.set(pWidth);
        footerPanel.width.set(pWidth);
        
        // 创建插入Action
        // 插入GroupPanel
        InsDelAction da  = new InsDelAction(groupPanel);
        da.setParent(c);
        newVector.addElement(da);

        // 插入groupHeaderPanel
        da = new InsDelAction(headerPanel);
        da.setParent(groupPanel);
        newVector.addElement(da);

        // 插入footerPanel
        da = new InsDelAction(footerPanel);
        da.setParent(groupPanel);
        newVector.addElement(da);
        
        // 把detailSection拖到groupPanel下
        MoveToAction mo = new MoveToAction(detailSection);
        mo.setTo(groupPanel);
        newVector.addElement(mo);

        // 把detailSection中字段的标题与汇总移到header与footer中
        Vector ver = moveFieldsToGroup(detailSection, headerPanel, footerPanel, groupBy);
        newVector.addAll(ver);        
       
        JetRptSystemField groupType = new JetRptSystemField();
        groupType.setEditable();
        groupType.fieldType.set("GroupName");
        groupType.x.set(20);
        groupType.y.set(10);
        
        Dimension size = RptObjectTools.getPreferredSize(field);
        groupType.width.set(size.width);
        groupType.height.set(size.height);
        da = new InsDelAction(field);
        da.setParent(headerPanel);
        newVector.addElement(da);

        Action[] undo = new Action[newVector.size()];
        newVector.copyInto(undo);
        return undo;
    }

    /**
     * Gives each visible section a cumulative Y offset, and hidden or suppressed sections Y 0 with
     * no share of the total. Example: heights 30, 40 (hidden) and 50 give Y 0, 0 and 30.
     */
    public void updateSize()
    {
        report.getPage();
        Vector containers = report.getSections();
        int thisY = 0;
        for (int i = 0; i < containers.size(); i++)
        {
            JetRptSection container = (JetRptSection)containers.elementAt(i);
            if (container.invisible.get() || container.suppressed.get())
                container.setSectionY(0);
            else
            {
                container.setSectionY(thisY);
                thisY += container.height.get();
            }
        }
    }

    /**
     * Builds the choices for a new group-by: data columns whose upper-cased name is not already
     * grouped, then formulas and string parameters not already grouped, compared as they are. Null
     * formula and parameter entries are skipped.
     */
    public String[] getForGroupBys()
    {
        String[] catalogNames = null;
        String sourceName = report.getDataSource().sourceName.get();
        String queryName = report.getDataSource().uQueryName.get();
        Vector aggField = report.getGroupbys();
        Vector _catal = new Vector();
        String[] tableColumns = catalogEditor.getColumns(sourceName, queryName);
        for (int i = 0; i < tableColumns.length; i++)
            if (!aggField.contains(tableColumns[i].toUpperCase()))
                _catal.add(tableColumns[i]);
        
        String[] formulas = catalogEditor.getFormulas(sourceName, queryName);
        for (int i = 0; i < formulas.length; i++)
            if (formulas[i] != null && !aggField.contains(formulas[i]))
                _catal.add(formulas[i]);

        String[] pears = catalogEditor.getAllStringParams(sourceName);
        for (int i = 0; i < pears.length; i++)
            if (pears[i] != null && !aggField.contains(pears[i]))            
                _catal.add(pears[i]);

        catalogNames = new String[_catal.size()];
        _catal.copyInto(catalogNames);
        return catalogNames;
    }

    /**
     * Lists the summary operations that SumaryFuncs allows for the SQL type of the named field.
     */
    public String[] getAggFunctions(String fldName)
    {
        String[] objects = null;
        Vector vector = SumaryFuncs.justifiedOperations(report.getDataSource().getSQLType(fldName).getSqlType());
        int size = (vector == null) ? 0 : vector.size();
        objects = new String[size];
        vector.copyInto(objects);
        return objects;
    }

    /////////////////
    // 删除Action//
    /////////////////
    public Action[] delete(String catalog)
    {
        Vector ctFields = new Vector();
        JetObject obj = getObject(catalog, report);
        InsDelAction holle = new InsDelAction(obj);
        ctFields.addElement(holle);
        JetRptDBField left = null;
        JetRptDBField right = null;

        if (obj instanceof JetRptDBField)
        {
            JetRptDBField field = (JetRptDBField)obj;
            // A summary's bind points at its detail field, so the chain neighbours are read from
            // that detail field.
            if (field.beSummary() )
            {
                JetRptDBField left0 = (JetRptDBField)field.bind.getObject();
                if (left0 != null) {
                    ctFields.addElement(new InsDelAction(left0));
                    JetRptTextField title = (JetRptTextField)left0.title.getObject();
                    if (title != null)
                        ctFields.addElement(new InsDelAction(title));
                    left = (JetRptDBField)left0.prev.getObject();
                    right = (JetRptDBField)left0.next.getObject();
                }
            } else
            {
                JetRptDBField left0 = field;
                left0 = (JetRptDBField)left0.bind.getObject();
                if (left0 != null)
                    ctFields.addElement(new InsDelAction(left0));
                JetRptTextField title = (JetRptTextField)field.title.getObject();
                if (title != null)
                    ctFields.addElement(new InsDelAction(title));

                left = (JetRptDBField)field.prev.getObject();
                right = (JetRptDBField)field.next.getObject();
            }
        } 
        else if (obj instanceof JetRptTextField)
        {
            JetRptTextField title = (JetRptTextField)obj;
            JetRptDBField field = (JetRptDBField)title.bind.getObject();
            if (field != null)
            {
                ctFields.addElement(new InsDelAction(field));
                JetRptDBField left0 = (field);
                left0 = (JetRptDBField)left0.bind.getObject();
                if (left0 != null)
                    ctFields.addElement(new InsDelAction(left0));
                left = (JetRptDBField)field.prev.getObject();
                right = (JetRptDBField)field.next.getObject();
            }
        }

        if (left != null)
        {
            // An empty string is written when there is no neighbour on the other side, so a Next
            // or Prev link is set to blank rather than left pointing at the deleted field.
            Object obj1 = (right == null ? "":right);
            PropertiesAction      actingObj = new PropertiesAction(left);
            ctFields.addElement(actingObj);
            actingObj.putProperty("Next", obj1);
        }
        if (right != null)
        {
            Object obj1 = (left == null ? "":left);
            PropertiesAction      actingObj = new PropertiesAction(right);
            ctFields.addElement(actingObj);
            actingObj.putProperty("Prev", obj1);
        }
        Action actions[] = new Action[ctFields.size()];
        ctFields.copyInto(actions);
        return actions;
    }

    /**
     * Walks the tree with TreeIterater and returns the first object whose instance name equals
     * instanceName exactly, or null once the walk ends without a match. The parameter hides the
     * report field, so any subtree can be searched.
     */
    public JetObject getObject(String instanceName, JetContainable report)
    {
        TreeIterater ti = new TreeIterater(report, true);
        JetObject obj;
        while ((obj = (JetObject)ti.next()) != null)
        {
            if (obj.getInstName().equals(instanceName))
                break;
        }
        return obj;
    }

    /**
     * Unlinks the fields named in right, then chains the fields named in left in array order and
     * places them side by side from X 0. Example: widths 50, 70 and 40 give X 0, 50 and 120, with
     * each field's Prev and Next pointing at its array neighbours.
     */
    public PropertiesAction[] relative(JetRptDetailPanel section, String[] left, String[] right)
    {
        JetRptDBField[] left0 = section.getDBFields(left);
        JetRptDBField[] right0 = section.getDBFields(right);
        Vector v = new Vector();

        int len = right0 == null ? 0 : right0.length;
        for (int i = 0; i < len; i++)
        {
            JetRptDBField holle = right0[i];
            PropertiesAction action = new PropertiesAction(holle);
            if (holle.prev != null)
                action.putProperty("Prev", "");
            if (holle.next != null)
                action.putProperty("Next", "");
            if (!action.isEmpty())
                v.addElement(action);
        }
        // Unlike the right list, every left field gets an action, because X is always written.
        len = left0 == null ? 0 : left0.length;
        int xTotal = 0;
        for (int i = 0; i < len; i++)
        {
            JetRptDBField holle = left0[i];
            PropertiesAction action = new PropertiesAction(holle);
            JetRptDBField prev = (JetRptDBField)holle.prev.getObject();
            JetRptDBField next = (JetRptDBField)holle.next.getObject();
            if (prev != null)
                if (i == 0)
                    action.putProperty("Prev", "");
                else if (prev != left0[i - 1])
                    action.putProperty("Prev", left0[i - 1]);
                else ;
            else if (i > 0)
                action.putProperty("Prev", left0[i - 1]);
            if (next != null)
                if (i == len - 1)
                    action.putProperty("Next", "");
                else if (prev != left0[i + 1])
                    action.putProperty("Next", left0[i + 1]);
                else ;
            else if (i < len - 1)
                action.putProperty("Next", left0[i + 1]);
            action.putProperty("X", Integer.toString(xTotal));
            v.addElement(action);
            xTotal += holle.width.get();
        }
        PropertiesAction[] undo = new PropertiesAction[v.size()];
        v.copyInto(undo);
        return undo;
    }

    /**
     * Releases the report's memory and drops every collaborator. After this call the instance
     * needs setReport and setCatEditor before further use.
     */
    public void destroy()
    {
        if (report != null)
        {
            report.clearMem();
            report = null;
        }
        catalogEditor = null;
        dataSourceName = null;
        styleManager = null;
    }

    /**
     * Recomputes section offsets and takes the data source name from the report's data source, so
     * the report must already have one.
     */
    public void setReport(JetRptReportPanel _report)
    {
        report = _report;
        updateSize();
        dataSourceName = report.getDataSource().sNSourceName;
    }

    /**
     * Leaves report, catalog editor and style manager null; setReport or createReport must run
     * before any edit method.
     */
    public ReportEditor()
    {
    }

    public JetRptReportPanel getReport()
    {
        return report;
    }

    /**
     * Returns the code stored by the last insert or modify call; it is 0 before either has run.
     */
    public int getLevel()
    {
        return level;
    }

    /////////////
    // 报表创建 //
    /////////////
    public void createReport(String catalogName, String sourceName, 
            String queryName, Vector filteredNames, int nGroupTypes, boolean selected) throws ParseFormulaFailedException
    {
        this.dataSourceName = sourceName;
        JetUUniverse universe = catalogEditor.getUniverse();
        // 创建报表的基本结构
        createDefaultReport();
        // 设置数据源
        report.getDataSource().setEditable();
        report.getDataSource().uQueryName.set(queryName);
        report.getDataSource().sourceName.set(sourceName);
        report.setInstName(catalogName);
        JetRptPagePanel pagePanel = report.getPage();
        pagePanel.afterInit();

        // createDefaultReport always adds a detail, a report header and a report footer, so the
        // three lookups below succeed for a tree it built.
        Vector children = report.getSections();
        JetRptDataContainer detailPanel = null;
        JetRptDataContainer headerPanel = null;
        JetRptDataContainer footerPanel = null;

        for (int i = 0; i < children.size(); i++)
        {
            JetObject obj = (JetObject)children.elementAt(i);
            if (obj instanceof JetRptDetailPanel)
                detailPanel = (JetRptDetailPanel)obj;
            else if (obj instanceof JetRptReportHeaderPanel)
                headerPanel = (JetRptReportHeaderPanel)obj;
            else if (obj instanceof JetRptReportFooterPanel)
                footerPanel = (JetRptReportFooterPanel)obj;
        }

        JetRptDBField prev = null;
        // 两个dbcolumn之间的间距
        int widthGap = nGroupTypes < 0 ? 0 : nGroupTypes;        
        int xTrans = 0;
        int     yTrans = 5;
        pagePanel.getPageWidth();

        Vector dbfields = new Vector();
        Vector titles = new Vector();
        Vector ctFDs = new Vector();
        for (int i = 0; i < filteredNames.size(); i++)
        {
            String colName = (String)filteredNames.elementAt(i);
            JetRptDBField field = new JetRptDBField();
            JetRptTextField title = new JetRptTextField();
            field.setEditable();
            title.setEditable();

            ((JetString)field.columnName).set(colName);
            ((JetString)field.format).set(getDefaultFormat(colName));

            // Each name must resolve to a resource field in the universe; a width or height of 0
            // there falls back to the field's preferred size.
            JetUResourceField uRes = (JetUResourceField)universe.getMaterialByName(sourceName, colName);
                    
            int wd = uRes.width.get();
            int ht = uRes.height.get();
            Dimension size = RptObjectTools.getPreferredSize(field);
            if (wd == 0)
                wd = size.width;
            if (ht == 0)
                ht = size.height;

            field.x.set(xTrans);
            field.y.set(yTrans);
            field.width.set(wd);
            field.height.set(ht);

            title.x.set(xTrans);
            title.y.set(yTrans);
            title.width.set(wd);
            title.height.set(ht);
            title.text.set(colName);
            // The detail field and its title point at each other, so delete and reshape can find
            // one from the other.
            title.bind.setObject(field);
            field.title.setObject(title);
            // 报表尾中的汇总字段
            JetRptDBField col = createSummaryField(colName);

            // The summary and the detail field are bound both ways, which is how delete and
            // moveFieldsToGroup reach the summary.
            field.bind.setObject(col);              
            col.bind.setObject(field);
            col.x.set(xTrans);
            col.y.set(yTrans);
            col.width.set(wd);
            col.height.set(ht);
            footerPanel.add(col, 0);
            col.afterInit();
            ctFDs.addElement(col);                  

            // Consecutive detail fields form a doubly linked chain through prev and next.
            if (prev != null)
            {
                prev.next.setObject(field);
                field.prev.setObject(prev);
            }
            prev = field;
            // Every field is added at index 0, so each container lists its children in reverse
            // column order.
            detailPanel.add(field, 0);
            headerPanel.add(title, 0);
            field.afterInit();
            title.afterInit();
            dbfields.addElement(field);
            titles.addElement(title);

            xTrans += wd + widthGap;
        }
        xTrans -= widthGap;

        // The key is derived from the report's instance name and the ReportEnv.ie() flag; only the
        // first of the three computed values is stored.
        int[] currNum = computeKey(((JetRptGroupPanel)report).getInstName(), ReportEnv.ie());
        report.setEditable();
        report.key.set(currNum[0]);

        report.beforeSave();
        try
        {
            // A failure here is only printed, and creation goes on to recompute section offsets.
            report.setLevel(2);
        } catch (UserException e)
        {
            e.printStackTrace();
        }
        updateSize();
    }

    /**
     * Numeric columns get a Sum summary and all others a Count, created through the catalog editor
     * with no group column. null is returned when the catalog editor returns no column name.
     */
    private JetRptDBField createSummaryField(String catalog) throws ParseFormulaFailedException
    {
        JetUUniverse universe = catalogEditor.getUniverse();
        JetRptDBField db = null;
        // 数值列用Sum，其余用Count
        String funcName = "Count";
        if (universe.getSqlType(dataSourceName, catalog).getSqlType() == java.sql.Types.NUMERIC)
            funcName = "Sum";
        String colName = catalogEditor.insertSummary(dataSourceName, "", funcName, catalog, "");
        if (colName != null)
        {
            db = new JetRptDBField();
            db.setEditable();
            ((JetString)db.columnName).set(colName);
            ((JetString)db.format).set(getDefaultFormat(colName));
        }
        return db;
    }

    /**
     * Binds the field to the report's data source, gives it the column's default format, then
     * inserts it like any other object.
     */
    private Vector insertPlainDBField(JetContainable c, JetRptDBField p0)
    {
        JetRptDataSource dsource = report.getDataSource();
        p0.dataSource.set(dsource);
        ((JetString)p0.format).set(getDefaultFormat(((JetString)p0.columnName).get()));
        return insertObject(c, p0);    
    }
    
    /**
     * Inserts a DB field along with an optional label and summary from info. A label counts only
     * when its text is non-empty. In a detail panel, the label goes to the enclosing header and
     * the summary to the enclosing footer, aggregated by that footer's parent group column, unless
     * the function is "None"; with isRelative the field is also spliced into the chain after the
     * nearest field to its left.
     */
    private Vector insertBoundDBField(JetContainable c, JetRptDBField p0, EditObjectInfo info) throws ParseFormulaFailedException 
    {
        Vector v = new Vector();
        JetRptDataSource dsource = report.getDataSource();
        p0.dataSource.set(dsource);
        ((JetString)p0.format).set(getDefaultFormat(((JetString)p0.columnName).get()));
        v.addAll(insertObject(c, p0));
        JetRptTextField title = info.getLabel();
        JetRptDBField summary = info.getSummary();
        String text = title.text.get();
        boolean isHeader = false;
        if (text != null && text.length() > 0)
            isHeader = true;
        int xCoor = p0.x.get();
        int yCoor = p0.y.get();
        
        // findBoundaryPanels may leave either slot null when no visible header or footer exists,
        // and the label and summary inserts below need those sections.
        if (c instanceof JetRptDetailPanel)
        {
            String fun = info.getSumFunction();
            boolean isSum = !fun.equals("None");
                    
            JetRptSection[] sections = findBoundaryPanels((JetRptSection)c);            
            if (isHeader)
            {
                title.x.set(xCoor);
                title.y.set(yCoor);
                title.bind.setObject(p0);
                p0.title.setObject(title);
                v.addAll(insertObject(sections[0], title));
            }
            if (isSum)
            {
                // group footer used to record the outcome of aggfunction
                String source = ((JetRptGroupPanel)sections[1].getParent()).groupBy.get();
                String columnName = ((JetString)p0.columnName).get();
                String newColumn = catalogEditor.insertSummary(dsource.sourceName.get(), "", fun, columnName, source);
                summary.dataSource.set(dsource);
                ((JetString)summary.columnName).set(newColumn);
                ((JetString)summary.format).set(getDefaultFormat(newColumn));
                summary.x.set(xCoor);
                summary.y.set(yCoor);
                summary.bind.setObject(p0);
                p0.bind.setObject(summary);
                v.addAll(insertObject(sections[1], summary));
            }
            if (info.isRelative())
            {
                // Example: chain fields at x 40 and 120 with 40.next = 120, and the new field at x
                // 100; the new field is placed between them, 40.Next becomes the new field and
                // 120.Prev becomes the new field.
                JetRptDBField next = findPrevDBField((JetObject)c, xCoor);
                if (next != null)
                {
                    JetRptDBField next0 = (JetRptDBField)next.next.getObject();
                    p0.prev.setObject(next);
                    p0.next.setObject(next0);
                    // conjunction the two elements
                    PropertiesAction action = new PropertiesAction(next);
                    v.addElement(action);
                    action.putProperty("Next", p0);
                    if (next0 != null)
                    {
                        action = new PropertiesAction(next0);
                        v.addElement(action);
                        action.putProperty("Prev", p0);
                    }
                }
            }
        }
        else
        {
            // Outside a detail panel the label goes in the same container, 20 pixels to the left
            // of the field and clamped at 0. Example: field x 100 with a 60-wide label gives 20;
            // field x 50 gives -30, clamped to 0.
            if (isHeader)
            {
                applyPreferredSize(title);
                int lable_x = xCoor - title.width.get() - 20;
                lable_x = lable_x >= 0 ? lable_x : 0;
                title.x.set(lable_x);
                title.y.set(yCoor);             
                title.bind.setObject(p0);
                p0.title.setObject(title);
                v.addAll(insertObject(c, title));
            }
        }
        return v;
    }

    /**
     * Returns {header, footer} for where a detail's label and summary belong. Directly under the
     * page panel, those are the report header and footer. Otherwise the walk goes up through
     * enclosing group panels and stops at the first one with both a visible header and a visible
     * footer; both slots stay null when none qualifies.
     */
    private JetRptSection[] findBoundaryPanels(JetRptSection section)
    {
        JetRptSection panels[] = new JetRptSection[2];
        //锚点对象
        JetObject obj = (JetObject)section.getParent();
        JetRptHeaderPanel groupHeader = null;
        JetRptFooterPanel groupFooter = null;
        if (obj instanceof JetRptPagePanel)
        {
           Vector v = ((JetRptBreakContainer)report).getChildren();
           JetRptObject sec;
           for (int i = 0; i < v.size(); i++)
           {
               sec = (JetRptObject)v.elementAt(i);
               if (sec instanceof JetRptReportHeaderPanel)
                   panels[0] = (JetRptSection)sec;
               if (sec instanceof JetRptReportFooterPanel)
                   panels[1] = (JetRptSection)sec;                                  
           }
           return panels;
        }    
        while (obj instanceof JetRptGroupPanel && (groupHeader == null || groupFooter == null))
        {
            // The two candidates are reset at each level, so a header from one group is never
            // paired with a footer from another.
            groupHeader = null;
            groupFooter = null;
            Vector v = obj.getChildren();
            JetRptObject sec;
            for (int i = 0; i < v.size(); i++)
            {
                sec = (JetRptObject)v.elementAt(i);
                if (sec instanceof JetRptHeaderPanel)
                {
                    JetRptHeaderPanel header = (JetRptHeaderPanel)sec;
                    if (header.invisible.get() || header.suppressed.get())
                        continue;
                    groupHeader = header;
                }
                else if (sec instanceof JetRptFooterPanel)
                {           
                    JetRptFooterPanel footer = (JetRptFooterPanel)sec;
                    if (footer.invisible.get() || footer.suppressed.get())
                        continue;
                    groupFooter = footer;
                }
                if (groupHeader != null && groupFooter != null)
                {
                    panels[0] = groupHeader;
                    panels[1] = groupFooter;
                    break;
                }
            }
            obj = (JetObject)obj.getParent();
        }
        return panels;            
    }

    /**
     * Returns the DB field with the largest x that is strictly between 0 and x. Example: fields at
     * 0, 40 and 120 with x 100 give the one at 40; a field at x 0 is never returned, and null
     * means none qualifies.
     */
    private JetRptDBField findPrevDBField(JetObject nameSpace, int x)
    {
        JetRptDBField prevField = null;
        int currentAngle = 0;
        
        Vector v = nameSpace.getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            JetRptObject sec = (JetRptObject)v.elementAt(i);
            if (sec instanceof JetRptDBField)
            {
                JetRptDBField temp = (JetRptDBField)sec;
                int coor = temp.x.get();    
                if (coor > currentAngle && coor < x)
                {
                    prevField = temp;
                    currentAngle = coor;
                }
            }    
        }
        return prevField;
    }

    /**
     * Turns p0 into a group-level summary. The catalog editor creates a summary column with the
     * chosen function over p0's column, grouped by the parent group's groupBy, and p0 is rebound
     * to that new column. c must be a section inside a group panel. A label with text goes 20
     * pixels to the left of the field, clamped at 0.
     */
    private Vector insertGroupSummaryField(JetContainable c, JetRptDBField p0, EditObjectInfo info) throws ParseFormulaFailedException 
    {
        Vector v = new Vector();

        JetRptDataSource dsource = report.getDataSource();
        
        JetRptTextField title = info.getLabel();
        String text = title.text.get();
        boolean isHeader = false;
        if (text != null && text.length() > 0)
            isHeader = true;

        // 获取汇总函数
        String fun = info.getSumFunction();
        // 获得Group By里的列
        String source = ((JetRptGroupPanel)((JetObject)c).getParent()).groupBy.get();
        String columnName = ((JetString)p0.columnName).get();
        String newColumn = catalogEditor.insertSummary(dsource.sourceName.get(), "", fun, columnName, source);
        // 初始化p0字段
        p0.dataSource.set(dsource);
        ((JetString)p0.columnName).set(newColumn);
        ((JetString)p0.format).set(getDefaultFormat(newColumn));
        if (isHeader)
        {
            applyPreferredSize(title);
            int x = p0.x.get() - title.width.get() - 20;
            x = x >= 0 ? x : 0;
            title.x.set(x);
            title.y.set(p0.y.get());
            title.bind.setObject(p0);
            p0.title.setObject(title);
            v.addAll(insertObject(c, title));
        }
        v.addAll(insertObject(c, p0));
        return v;
    }

    /**
     * Type 0 is a summary inside a group section, type 1 a bare field, and any other value a field
     * with an optional label and summary.
     */
    private Vector insertDBField(JetContainable c, JetRptDBField obj, EditObjectInfo info) throws ParseFormulaFailedException 
    {
        switch (info.getDBFieldType())
        {
        case 0:
            return insertGroupSummaryField(c, obj, info);
        case 1:
            return insertPlainDBField(c, obj);
        default:
            return insertBoundDBField(c, obj, info);
        }
    }

    /**
     * Overwrites width and height with the field's preferred size; x and y are left alone.
     */
    void applyPreferredSize(JetRptField field)
    {
        Dimension size = RptObjectTools.getPreferredSize(field);
        field.width.set(size.width);
        field.height.set(size.height);
    }

    /**
     * Looks the column up in the universe by source name and, if that fails, by source and query
     * name, then takes the first format ReportFormat offers for its column description. The fixed
     * placeholder text is returned when nothing is found.
     */
    private String getDefaultFormat(String columnName)
    {
        String retText = "XXXXXXXXXX...";
        JetUUniverse 		universe = catalogEditor.getUniverse();
    
        JetRptDataSource dsource = report.getDataSource();        
        JetUResourceEntity jRes = universe.getResourceByName(dsource.sourceName.get(), columnName);
        DbColDesc colDesc = null;
        if (jRes != null)
             colDesc = jRes.getColDesc();
        else 
        {
            String queryName = dsource.uQueryName.get();
            JetUResourceEntity jRes0 = universe.getResourceByName(dsource.sourceName.get(), queryName, columnName);
            colDesc = jRes0 == null ? null : jRes0.getColDesc();
        }
        if (colDesc != null)
        {
            Vector formats = ReportFormat.getMoreFormat(colDesc);
            if (formats != null && formats.size() > 0)
                retText = (String)formats.firstElement();
        }
        return retText;
    }

    // 在section之前或之后插入新节区
    private Vector insertSection(JetRptSection section, JetRptSection newSection, EditObjectInfo info)
    {
        // idx stays 0 when section is not among its parent's children, so the new section then
        // goes first, or second when after is true. Example: section at index 2 gives 3 when after
        // is true, and 2 otherwise.
        boolean after = info.isAfter();
        int idx = 0;
        newSection.width.set(report.getPage().getPageWidth());
        JetRptBreakContainer parent = (JetRptBreakContainer)section.getParent();
        Vector children = parent.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            if ((JetObject)children.elementAt(i) == section)
            {
                idx = i;
                break;
            }
        }
        Vector v = new Vector();
        // The order action that sets the index is queued ahead of the insert for the same section.
        OrderAction oa = new OrderAction(newSection);
        oa.setParent(parent);
        oa.setIndex(after ? idx + 1 : idx);
        v.addElement(oa);
        InsDelAction da = new InsDelAction(newSection);
        da.setParent(parent);
        v.addElement(da);
        return v;
    }

    // 套用样式后插入对象，必要时增加节区高度
    private Vector insertObject(JetContainable c, JRObjectTemplate obj)
    {
        Vector v = new Vector();
        // c must be a section. Its height and the object's y are read before the style and
        // preferred size are applied, so the growth check uses the old y with the new height.
        // Example: y 40, new height 20, section 50 high gives Height "60".
        int sectionH = ((JetRptSection)c).height.get();
        int y = obj.y.get();
        String styleGrp = obj.wstyleGrp.get();
        String styleName = obj.wstyleName.get();
        // The style table is applied only when both the group and the name are non-empty.
        if (styleGrp != null && styleGrp.length() > 0 && styleName != null && styleName.length() > 0)
        {
            Hashtable ht = styleManager.getStlProperties(styleGrp, styleManager.getCatName(obj), styleName);
            if (ht != null)
                applyProperties(obj, ht);
        }
        if (obj instanceof JetRptField)
            applyPreferredSize((JetRptField)obj);
        InsDelAction da = new InsDelAction(obj);
        da.setParent(c);
        v.addElement(da);
        int bottom = obj.height.get() + y;
        if (bottom > sectionH)
        {
            PropertiesAction action = new PropertiesAction((JetObject)c);
            action.putProperty("Height", "" + bottom);
            v.addElement(action);
        }
        return v;
    }

    /**
     * Each entry's value is written to the property of the same name through its string setter;
     * names the object does not have and null values are skipped.
     */
    private void applyProperties(JetRptObject obj, Hashtable ht)
    {
        Enumeration prop = ht.keys();
        while (prop.hasMoreElements())
        {
            String name = (String)prop.nextElement();
            String value = (String)ht.get(name);
            JetProperty ppt = ((JetObject)obj).nameToProperty(name);
            if (value != null && ppt != null)
                ppt.set(value);
        }
    }

    /**
     * Inserts a group panel under the section's parent and puts a group-name field in its first
     * header. The panel must already contain a header at child 0 and a footer at child 1. When the
     * section shares its parent with the first detail, every detail is moved into the panel, each
     * with its own header and footer pair, the extra pairs being created here. Example: three
     * details use the panel's own pair plus two new ones. Otherwise only the panel and the first
     * group-name field are inserted.
     */
    private Vector insertGroupPanel(JetRptSection section, JetRptGroupPanel groupPanel) throws ParseFormulaFailedException 
    {
        Vector newVector = new Vector();
        
        Vector detailVector = new Vector();
        int pWidth = report.getPage().getPageWidth();


        String groupBy = groupPanel.groupBy.get();

        ((JetRptBreakContainer)report).getDetails(detailVector);
        int size = detailVector.size();
        
        JetContainable c_old = section.getParent();
        JetContainable c_new = ((JetObject)detailVector.elementAt(0)).getParent();

        InsDelAction da  = new InsDelAction(groupPanel);
        da.setParent(c_old);
        newVector.addElement(da);
        
        // groupHeaderPanel与footerPanel数组，大小为size
        JetRptGroupHeaderPanel headerPanel[] = new JetRptGroupHeaderPanel[size];
        JetRptGroupFooterPanel footerPanel[] = new JetRptGroupFooterPanel[size];

        Vector v = groupPanel.getChildren();
        headerPanel[0] = (JetRptGroupHeaderPanel)v.elementAt(0);
        footerPanel[0] = (JetRptGroupFooterPanel)v.elementAt(1);
        
        // 在headerPanel中显示分组列
        JetRptSystemField groupType = new JetRptSystemField();
        groupType.setEditable();
        groupType.fieldType.set("GroupName");
        groupType.x.set(20);
        groupType.y.set(10);
        applyPreferredSize(groupType);
        da  = new InsDelAction(groupType);
        da.setParent(headerPanel[0]);
        newVector.addElement(da);

        if (c_old == c_new)
        {
            // Creating headerPanel
            if (size > 1)
            {
                for (int i = 1; i < size; i++)
                {
                    headerPanel[i] = new JetRptGroupHeaderPanel();
                    footerPanel[i] = new JetRptGroupFooterPanel();

                    headerPanel[i].setEditable();
                    footerPanel[i].setEditable();

                    headerPanel[i].width.set(pWidth);
                    footerPanel[i].width.set(pWidth);

                    // 插入headerPanel
                    da  = new InsDelAction(headerPanel[i]);
                    da.setParent(groupPanel);
                    newVector.addElement(da);
                    // 插入footerPanel
                    da  = new InsDelAction(footerPanel[i]);
                    da.setParent(groupPanel);
                    newVector.addElement(da);

                    // 在headerPanel中显示分组列
                    groupType = new JetRptSystemField();
                    groupType.setEditable();
                    groupType.fieldType.set("GroupName");
                    groupType.x.set(20);
                    groupType.y.set(10);
                    applyPreferredSize(groupType);
                    da  = new InsDelAction(groupType);
                    da.setParent(headerPanel[i]);
                    newVector.addElement(da);
                }
            }
            for (int i = 0; i < size; i++)
            {
                JetRptDetailPanel old = (JetRptDetailPanel)detailVector.elementAt(i);
                MoveToAction mo = new MoveToAction(old);
                mo.setTo(groupPanel);
                newVector.addElement(mo);

                // Each detail's titles and summaries go to the header and footer with the same
                // index, so detailVector and the panel arrays must line up.
                Vector ver = moveFieldsToGroup(old, headerPanel[i], footerPanel[i], groupBy);
                newVector.addAll(ver);
            }
            return newVector;
        }
        return newVector;
    }

    /**
     * For each DB field in the section, moves its title to the group header, re-creates its
     * summary grouped by col with the same function and moves it to the group footer under the new
     * column name, and removes the field whose column equals col, ignoring case. Every summary
     * must be registered in the universe, since its function is read from there.
     */
    private Vector moveFieldsToGroup(JetRptSection old, JetRptGroupHeaderPanel headerPanel, JetRptGroupFooterPanel footerPanel, String col) throws ParseFormulaFailedException
    {
        Vector newVector = new Vector();
        
        Vector ctFDs = ((JetRptDataContainer)old).getChildren();
        for (int i = 0; i < ctFDs.size(); i++)
        {
            // 获取old中的field
            Object obj = ctFDs.elementAt(i);
            // 仅处理DBField对象
            if (obj instanceof JetRptDBField)
            {
                JetRptDBField field = (JetRptDBField) obj;
                JetRptDBField value = (JetRptDBField)field.bind.getObject();
                JetRptTextField title   = (JetRptTextField)field.title.getObject();
            
                // 标题移到groupHeaderPanel
                if (title != null)
                {
                    MoveToAction mo = new MoveToAction(title);
                    mo.setTo(headerPanel);
                    newVector.addElement(mo);                
                }
                // 汇总字段按分组重新汇总，并移到groupFooterPanel
                if (value != null)                
                {
                    JetUSummary summary = catalogEditor.getUniverse().getDatabase(dataSourceName).getSummaryByResourceName(((JetString)value.columnName).get());
                    String fun = summary.function.get();
                    String newColumn = catalogEditor.insertSummary(dataSourceName, "", fun, ((JetString)field.columnName).get(), col);
                    
                    MoveToAction mo  = new MoveToAction(value);
                    mo.setTo(footerPanel);
                    newVector.addElement(mo);
                    
                    PropertiesAction pa = new PropertiesAction(value);
                    pa.putProperty("ColumnName", newColumn);
                    newVector.addElement(pa);
                }
                        
                if (((JetString)field.columnName).get().equalsIgnoreCase(col))
                    newVector.addElement(new InsDelAction(field));
            }
        }
        return newVector;
    }

    /**
     * Builds the fixed skeleton: data source, report header, a page panel holding page header,
     * detail and page footer, then report footer. Every section is page-width. Example: page
     * header 20, detail 50 and page footer 20 put the detail at Y 20 and the page footer at Y 70.
     * The naming system is created before afterNewTree runs on the new tree.
     */
    private void createDefaultReport()
    {
        // 创建报表对象
        report = new JetRptReportPanel();
        JetUUniverse universe = catalogEditor.getUniverse();
        // 创建数据源
        JetRptDataSource dataSource = new JetRptDataSource(universe);
        report.add(dataSource);
        // 创建报表头
        JetRptReportHeaderPanel reportHeader = new JetRptReportHeaderPanel();
        reportHeader.setEditable();
        reportHeader.label.set(reportHeader.getPrefix());
        // 页面
        JetRptPagePanel page = new JetRptPagePanel();
        page.setEditable();
        // 页头
        JetRptPageHeaderPanel pageHeader = new JetRptPageHeaderPanel();
        pageHeader.setEditable();
        pageHeader.label.set(pageHeader.getPrefix());        
        // detail页面
        JetRptDetailPanel detailPanel = new JetRptDetailPanel();
        detailPanel.setEditable();
        ((JetReference)detailPanel.dataSource).setObject(dataSource);        
        detailPanel.label.set(detailPanel.getPrefix());        
        // 页脚
        JetRptPageFooterPanel pageFooter = new JetRptPageFooterPanel();
        pageFooter.setEditable();
        pageFooter.label.set(pageFooter.getPrefix());        
        // 报表尾
        JetRptReportFooterPanel reportFooter = new JetRptReportFooterPanel();
        reportFooter.setEditable();
        reportFooter.label.set(reportFooter.getPrefix());        
        ((JetRptBreakContainer)page).add(pageHeader);
        ((JetRptBreakContainer)page).add(detailPanel);
        ((JetRptBreakContainer)page).add(pageFooter);
        report.add(reportHeader);
        report.add(page);
        report.add(reportFooter);
        int w = page.getPageWidth();
        int pageH = pageHeader.height.get();
        int pageF = pageFooter.height.get();
        int repH = reportHeader.height.get();
        int detailH = detailPanel.height.get();
        reportHeader.reshape(0, 0, w, repH);
        pageHeader.reshape(0, 0, w, pageH);
        detailPanel.reshape(0, pageH, w, detailH);
        pageFooter.reshape(0, pageH + detailH, w, pageF);
        reportFooter.reshape(0, repH + pageH + detailH + pageF, w, reportFooter.height.get());
        ((JetObject)report).createNamingSystem();

        JetObject.afterNewTree(report);
    }

    public CatalogEditor getCatalogEditor()
    {
        return catalogEditor;
    }

    public StyleManager getStyleManager()
    {
        return styleManager;
    }

    /**
     * Must be called before any edit that applies or compares styles.
     */
    public void setStyleManager(StyleManager sm)
    {
        styleManager = sm;
    }

    /**
     * Fills three int accumulators from the characters of strMD5. The first adds each character
     * code times a constant chosen by full; the second mixes each character with every character
     * of ReportEnv.getuid() and is skipped when that returns null; the third mixes each character
     * with a fixed string. The arithmetic wraps on int overflow, and the third element starts at
     * Java's default of 0.
     */
    final private int[] computeKey(String strMD5, boolean full)
    {
        int[] ttt = new int[3];
        ttt[0] = 0;
        ttt[1] = 0;
        int i1 = full ? 1234567890 : 987654321;
        int i2 = 237523281;

        String md5Licese = ReportEnv.getuid();
        String salt = "examplesoft";
        int len = strMD5.length();
        for (int i = 0; i < len; i++)
        {
            ttt[0] += strMD5.charAt(i) * i1;
            char z = strMD5.charAt(i);
            int len1;
            int ii = z;
            if (md5Licese != null)
            {
                len1 = md5Licese.length();
                for (int j = 0; j < len1; j++)
                {
                    char act = md5Licese.charAt(j);
                    ttt[1] += (ttt[1] + ii + act) * z * act * i2;
                }
            }

            len1 = salt.length();
            for (int j = 0; j < len1; j++)
            {
                char act = salt.charAt(j);
                ttt[2] += (ttt[2] + ii + act) * z * act * i2;
            }
        }
        return ttt;
    }
}
