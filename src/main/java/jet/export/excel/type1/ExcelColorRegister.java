/*
 * Walks a report page the same way as the column layout pass and registers every color an
 * exportable object uses in the worksheet palette through ExcelColor. Along the way it builds
 * chart info for charts of type 71 and passes split subreports to the exporter. When the
 * communicator is a JCommunicator, it also records summary DB fields into the ExcelFomular maps.
 * Summaries outside subreports go into summaries, groups and fldsOnsum. Inside a subreport they go
 * into fresh subGps and subSumOns maps, which are swapped in for that subreport and then stored in
 * subreport under a key built from its position.
 */
package jet.export.excel.type1;

import java.util.Hashtable;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.CCUtil;
import jet.export.excel.ExcelToolkit;
import jet.report.JetRptDBField;
import jet.report.xls.FormulaInfo;
import jet.rptengine.JCommunicator;

public class ExcelColorRegister {
    private boolean exportFlag;
    ExcelColor color;
    ExcelFomular formula;
    private Communicator communicator;
    /**
     * Counter appended to subreport keys, so two subreports with the same template index and
     * position still get distinct keys.
     */
    private int summaryCount = 0;

    private ExportToXlsType1 exporter;

    private void registerPage(DSPage root) {
        JRObjectResult item = null;
        int type = 0;
        for (int i = 0; i < root.size(); i++) {
            item = root.getObject(i);
            item = realObject(item);
            type = item.getObjectType();
            if (isExportable(item, exportFlag)) {
                if (item instanceof DSContainer)
                    searchContainer((DSContainer) item, false);
                else if ((type & 16) == 16) {
                    DSShape sh = (DSShape) item;
                    // The object type is passed as the mode, so a shape of type 22 registers its
                    // line color.
                    color.registerColor(color.getShapeColor(sh, type));
                }
            }
        }
    }

    private JRObjectResult realObject(JRObjectResult item) {
        return ExcelToolkit.getRealObject(item);
    }

    public ExcelColorRegister(ExportToXlsType1 exporter, ExcelColor color, ExcelFomular foml, Communicator com, boolean expFlag) {
        this.exporter = exporter;
        this.color = color;
        this.exportFlag = expFlag;
        this.formula = foml;
        this.communicator = com;
    }

    private boolean isExportable(JRObjectResult item, boolean patternFlag) {
        return ExcelToolkit.isExport(item, patternFlag);
    }

    public void registerColorForPage(DSPage root) {
        registerPage(root);
    }

    public void searchContainer(DSContainer container, boolean sub2) {
        if (container instanceof DSSubReport) {
            sub2 = true; // now inside a subreport
            // A split subreport is handed to the exporter here, before its children are visited.
            if (ExcelToolkit.isSplit(container)) {
                exporter.addContainer(container);
            }
        }

        Vector vs = container.getChildren();
        JRObjectResult item;
        int type;

        for (int i = 0; i < vs.size(); i++) {
            item = (JRObjectResult) vs.elementAt(i);
            item = realObject(item);
            type = item.getObjectType();

            if (isExportable(item, exportFlag)) {
                // Crosstabs are checked first so their cells get crosstab colors; ordinary
                // containers are reached only when no earlier branch matched the item.
                if (item instanceof DSCrossTab) {
                    registerCrossTab((DSCrossTab) item);
                }
                else if ((type & 64) == 64) {
                    // Only type 71 charts build chart info; the ExcelChart object is used just for
                    // that call.
                    if (type == 71) {
                        new ExcelChart(color.getGws(), color.getEncoding(), (DSChartPlatform) item).createChartInfo();
                    }
                }
                else if ((type & 128) == 128) {
                    color.registerColor(color.getPictureColor((DSPicture) item, type));
                }
                else if ((type & 256) == 256) {
                    DSField ff = (DSField) item;
                    if (container instanceof DSSection) {
                        if (ff.getStartLine() == 0) {
                            color.registerColor(color.getFieldColor(ff));
                        }
                    }
                    else {
                        color.registerColor(color.getFieldColor(ff));
                    }
                    if (communicator instanceof JCommunicator) {
                        registerSummary(ff, sub2);
                    }
                }
                else if (type == 4096) {
                    color.registerColor(color.getUDOColor((JRVisiableResult) item));
                }
                else if (item instanceof DSShape) {
                    color.registerColor(color.getShapeColor((DSShape) item, type));
                }
                else if (item instanceof DSContainer) {
                    if (communicator instanceof JCommunicator) {
                        if (item instanceof DSSubReport) {
                            DSSubReport sr = (DSSubReport) item;
                            int pos_x = CCUtil.getIntPropertyByName(sr, "X");
                            int pos_y = CCUtil.getIntPropertyByName(sr, "Y");
                            // Joins template index, X and Y with '*' and then '$' and the counter;
                            // index 3 at 10,20 as the first subreport gives 3*10*20$0.
                            String subKey = "" + sr.getTemplateIndex() + '*' + pos_x + '*' + pos_y + '$' + (summaryCount++);
                            // Outer maps are saved and empty ones installed, so summaries found
                            // inside this subreport are kept apart. After the recursion the filled
                            // maps are stored under subKey and the outer ones restored, which also
                            // keeps nested subreports separate level by level.
                            Hashtable outerGps = formula.subGps;
                            Hashtable outerSumOns = formula.subSumOns;
                            formula.subGps = new Hashtable<>();
                            formula.subSumOns = new Hashtable<>();
                            searchContainer((DSContainer) item, sub2);
                            formula.subreport.put(subKey, new Hashtable[] { formula.subGps, formula.subSumOns });
                            formula.subGps = outerGps;
                            formula.subSumOns = outerSumOns;
                        }
                        else {
                            searchContainer((DSContainer) item, sub2);
                        }
                    }
                    else
                        searchContainer((DSContainer) item, sub2);
                }
            }
        }
    }

    private void registerCrossTab(DSCrossTab crosstab) {
        Vector vs = crosstab.getChildren();
        JRObjectResult ff;
        for (int i = 0; i < vs.size(); i++) {
            // Every exportable crosstab child is cast to DSCTField, so children are expected to be
            // crosstab cells.
            ff = (JRObjectResult) vs.elementAt(i);
            if (isExportable(ff, exportFlag))
                color.registerColor(color.getCrosstabFieldColor((DSCTField) ff));
        }
    }

    private void registerSummary(DSField dsField, boolean sub) {
        // Only exportable DB fields whose template is a JetRptDBField marked as a summary are
        // recorded; anything else returns with no change.
        if (dsField instanceof DSDBField) {
            if (!isExportable((JRObjectResult) dsField, exportFlag))
                return;
            if (!(dsField.getTemplate() instanceof JetRptDBField))
                return;
            JetRptDBField ff = (JetRptDBField) dsField.getTemplate();
            if (ff.beSummary()) {
                String function = ff.getFunction();
                // Sum and group field names are upper-cased before use as map keys; the function
                // name keeps its case.
                String sumField = ff.getSumFldName().toUpperCase();
                String groupField = ff.getGroupByFld().toUpperCase();
                // groupFieldMap, when present, replaces a group field with its mapped name;
                // unmapped names stay as they are.
                if (formula.groupFieldMap != null) {
                    if (formula.groupFieldMap.get(groupField) != null)
                        groupField = (String) formula.groupFieldMap.get(groupField);
                }

                if (!sub) {
                    // Sum field AMOUNT, group REGION and function Sum give the key
                    // AMOUNT*REGION*Sum; the first occurrence stores a placeholder FormulaInfo,
                    // and later ones keep it.
                    String vlKey = sumField + "*" + groupField + "*" + function;
                    if (formula.summaries.get(vlKey) == null) {
                        formula.summaries.put(vlKey, new FormulaInfo(-1, -1, -1, 0, 15.0, function));
                    }
                    Vector vs;
                    Hashtable ht;

                    // An empty group name marks a total without grouping; fldsOnsum maps the sum
                    // field to a vector of such group names, here only the empty one.
                    if (groupField.length() == 0) {
                        if (formula.fldsOnsum.get(sumField) == null) {
                            vs = new Vector<>();
                            vs.addElement(groupField);
                            formula.fldsOnsum.put(sumField, vs);
                        }
                        else {
                            vs = (Vector) formula.fldsOnsum.get(sumField);
                            if (!vs.contains(groupField)) {
                                vs.addElement(groupField);
                                formula.fldsOnsum.put(sumField, vs);
                            }
                        }
                    }

                    // groups maps a group field to a table of sum field to function list; a
                    // function already listed returns early, and a new one is appended.
                    if (formula.groups.get(groupField) == null) {
                        ht = new Hashtable<>();
                        vs = new Vector<>();
                        vs.addElement(function);
                        ht.put(sumField, vs);
                        formula.groups.put(groupField, ht);
                    }
                    else {

                        ht = (Hashtable) formula.groups.get(groupField);
                        if (ht.get(sumField) == null) {
                            vs = new Vector<>();
                            vs.addElement(function);
                            ht.put(sumField, vs);
                            formula.groups.put(groupField, ht);
                        }
                        else {
                            vs = (Vector) ht.get(sumField);
                            if (vs.contains(function)) {
                                return;
                            }
                            else {
                                vs.addElement(function);
                                ht.put(sumField, vs);
                                formula.groups.put(groupField, ht);
                            }
                        }
                    }
                }
                else {

                    // In subreports, totals without grouping go to subSumOns, mapping sum field to
                    // group name to a vector of placeholder FormulaInfo records; whether a repeat
                    // is skipped depends on how FormulaInfo compares for equality.
                    if (groupField.length() == 0) {
                        if (formula.subSumOns.get(sumField) == null) {
                            Hashtable ht = new Hashtable();
                            Vector vs = new Vector();
                            vs.addElement(new FormulaInfo(-1, -1, -1, 0, 15.0, function));
                            ht.put(groupField, vs);

                            formula.subSumOns.put(sumField, ht);
                        }
                        else {
                            Hashtable ht = (Hashtable) formula.subSumOns.get(sumField);
                            FormulaInfo rec = new FormulaInfo(-1, -1, -1, 0, 15.0, function);
                            if (ht.get(groupField) == null) {
                                Vector vs = new Vector();
                                vs.addElement(rec);
                                ht.put(groupField, vs);
                                formula.subSumOns.put(sumField, ht);
                            }
                            else {
                                Vector vs = (Vector) ht.get(groupField);
                                if (!vs.contains(rec)) {
                                    vs.addElement(rec);
                                    ht.put(groupField, vs);
                                    formula.subSumOns.put(sumField, ht);
                                }
                            }
                        }
                    }

                    // subGps mirrors groups for the current subreport, with the same early return
                    // for a repeated function.
                    if (formula.subGps.get(groupField) == null) {
                        Hashtable ht = new Hashtable();
                        Vector vs = new Vector();
                        vs.addElement(function);
                        ht.put(sumField, vs);
                        formula.subGps.put(groupField, ht);
                    }
                    else {
                        Hashtable ht = (Hashtable) formula.subGps.get(groupField);
                        if (ht.get(sumField) == null) {
                            Vector vs = new Vector();
                            vs.addElement(function);
                            ht.put(sumField, vs);
                            formula.subGps.put(groupField, ht);
                        }
                        else {
                            Vector vs = (Vector) ht.get(sumField);
                            if (vs.contains(function)) {
                                return;
                            }
                            else {
                                vs.addElement(function);
                                ht.put(sumField, vs);
                                formula.subGps.put(groupField, ht);
                            }
                        }
                    }
                }
            }
        }
    }
}
