/*
 * Decides whether hierarchical data source fields, named directly or reached through formulas, lie
 * on one path of the data source's node tree. Formulas are flattened by recursively following the
 * formulas they reference and looking up every referenced database field name in each hierarchical
 * data source's database. Each field is mapped to a branch root, and two fields share a branch
 * when one root lies on the other's chain of parents. The public checks rewrite the caller's
 * others Vector in place, replacing formulas by their fields, before comparing it with the fields
 * of the tested entity.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.convert.NodeInfo;
import jet.formula.FormulaInfo;
import jet.report.JetRptHDSDataSource;

public class HDSValidationRule {
    /**
     * The single shared instance; the constructor is private, and the object holds no state of its
     * own.
     */
    private static HDSValidationRule INSTANCE = new HDSValidationRule();

    /**
     * Looks up the formula's referenced names once per data source in that source's database, so a
     * name referenced twice appears twice, and a lookup that returns null adds a null entry.
     */
    private Vector resolveFormulaFields(JetUFormula formula, Vector dataSources) {
        Vector fields = new Vector();
        Object o = null;
        for (int i = 0; i < dataSources.size(); i++) {
            Vector refs = new Vector();
            JetUHierDataSource dataSource = (JetUHierDataSource) dataSources.elementAt(i);
            collectReferences(dataSource, formula, refs);
            addResources(dataSource, refs, fields);
        }
        return fields;
    }

    /**
     * A formula becomes the resources it references; any other entity is returned alone in a new
     * Vector.
     */
    private Vector expandEntity(JetUResourceEntity entity, Vector dataSources) {
        Vector result = null;
        if ((entity instanceof JetUFormula)) {
            result = resolveFormulaFields((JetUFormula) entity, dataSources);
        } else {
            result = new Vector();
            result.add(entity);
        }
        return result;
    }

    /**
     * Null entries also count, because null is not an instance of JetUHDSField.
     */
    private boolean containsNonField(Vector entities) {
        boolean found = false;
        for (int i = 0; i < entities.size(); i++) {
            if (!((entities.elementAt(i) instanceof JetUHDSField))) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * True when either field's branch root lies on the other's chain of parents, equal roots
     * included, so argument order does not matter.
     */
    private boolean sameBranch(JetUHDSField field1, JetUHDSField field2) {
        if (isAncestorOf(field1, field2))
            return true;
        return isAncestorOf(field2, field1);
    }

    /**
     * Returns true at once when nothing the formula references is an HDS field. Otherwise each
     * pair with at least one field is checked: a field paired with a non-field, or two fields on
     * different branches, puts both resource names into conflicts and returns false at the first
     * such pair. Pairs of two non-fields are skipped.
     */
    public boolean isReferedFieldsInSameBranch(JetUFormula formula, JetUDatabase database, Vector conflicts) {
        Vector fields = resolveFormulaFields(formula, database.getHierDataSources());
        boolean hasField = false;
        for (int i = 0; i < fields.size(); i++) {
            if ((fields.elementAt(i) instanceof JetUHDSField)) {
                hasField = true;
                break;
            }
        }
        if (!hasField)
            return true;
        for (int i = 0; i < fields.size() - 1; i++) {
            for (int j = i + 1; j < fields.size(); j++) {
                JetUResourceEntity entity1 = (JetUResourceEntity) fields.elementAt(i);
                JetUResourceEntity entity2 = (JetUResourceEntity) fields.elementAt(j);
                if ((((entity1 instanceof JetUHDSField)) || ((entity2 instanceof JetUHDSField)))) {
                    if (((!(entity1 instanceof JetUHDSField)) && ((entity2 instanceof JetUHDSField))) || (((entity1 instanceof JetUHDSField)) && (!(entity2 instanceof JetUHDSField)))) {
                        if (entity1 != null)
                            conflicts.add(entity1.getResourceName());
                        if (entity2 != null)
                            conflicts.add(entity2.getResourceName());
                        return false;
                    }
                    JetUHDSField field1 = (JetUHDSField) fields.elementAt(i);
                    JetUHDSField field2 = (JetUHDSField) fields.elementAt(j);
                    if (!sameBranch(field1, field2)) {
                        conflicts.add(field1.getResourceName());
                        conflicts.add(field2.getResourceName());
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private HDSValidationRule() {
    }

    /**
     * No field on either side gives true; any non-field, a null entry included, gives false;
     * otherwise with targets [A, B] and others [C], the result is true only if C shares a branch
     * with both A and B.
     */
    public boolean isInSameHDSBranchForUni(JetUResourceEntity entity, Vector others) {
        Vector dataSources = getHierDataSourcesOf(entity);
        Vector targets = expandEntity(entity, dataSources);
        expandFormulas(dataSources, others);
        boolean targetHasField = containsField(targets);
        boolean othersHaveField = containsField(others);
        boolean targetHasNonField = containsNonField(targets);
        boolean othersHaveNonField = containsNonField(others);
        if ((!targetHasField) && (!othersHaveField))
            return true;
        if ((targetHasNonField) || (othersHaveNonField))
            return false;
        return allUnder(others, targets);
    }

    /**
     * Walks up from field1's branch root and reports whether field2's root is met. With roots R,
     * A, C (C under A), passing a field under C first and a field under A second walks C then A
     * and gives true; the reverse walks A then R and gives false.
     */
    private boolean isAncestorOf(JetUHDSField field1, JetUHDSField field2) {
        boolean found = false;
        NodeInfo root1 = getBranchRoot(field1);
        NodeInfo root2 = getBranchRoot(field2);
        for (NodeInfo node = root1; node != null; node = node.getParentNode())
            if (node.equals(root2)) {
                found = true;
                break;
            }
        return found;
    }

    private boolean containsField(Vector entities) {
        boolean found = false;
        for (int i = 0; i < entities.size(); i++) {
            if (!((entities.elementAt(i) instanceof JetUHDSField)))
                continue;
            found = true;
            break;
        }
        return found;
    }

    /**
     * Keeps only names that resolve to an HDS field, dropping formulas, other resources and failed
     * lookups.
     */
    private void collectSelFields(JetUHierDataSource dataSource, Vector names, Vector fields) {
        for (int i = 0; i < names.size(); i++) {
            JetUResourceEntity entity = dataSource.getDatabase().getResourceByName((String) names.elementAt(i));
            if ((entity instanceof JetUHDSField))
                fields.add(entity);
        }
    }

    /**
     * Compares branch roots rather than parent tables, so a field in an attribute table matches a
     * field in the table that root stands for.
     */
    private boolean sameResource(JetUHDSField field1, JetUHDSField field2) {
        NodeInfo root1 = getBranchRoot(field1);
        NodeInfo root2 = getBranchRoot(field2);
        if (root1.equals(root2))
            return true;
        return false;
    }

    /**
     * Adds one lookup result per name without filtering, so formulas, non-field resources and null
     * results all pass through.
     */
    private void addResources(JetUHierDataSource dataSource, Vector names, Vector resources) {
        for (int i = 0; i < names.size(); i++)
            resources.add(dataSource.getDatabase().getResourceByName((String) names.elementAt(i)));
    }

    /**
     * Appends referenced database field names as they are, then descends into each referenced name
     * that resolves to a formula, so names from nested formulas land in the same list; duplicates
     * are kept.
     */
    private void collectReferences(JetUHierDataSource dataSource, JetUFormula formula, Vector names) {
        FormulaInfo info = formula.getFormulaInfo();
        for (int i = 0; i < info.refDBfield.size(); i++) {
            names.addElement(info.refDBfield.elementAt(i));
        }
        for (int i = 0; i < info.refFormula.size(); i++) {
            JetUResourceEntity entity = dataSource.getDatabase().getResourceByName((String) info.refFormula.elementAt(i));
            if ((entity == null) || (!(entity instanceof JetUFormula)))
                continue;
            collectReferences(dataSource, (JetUFormula) entity, names);
        }
    }

    /**
     * Every field the entity stands for must be among the report data source's selected fields
     * before the branch test; a formula resolving to no fields passes that step.
     */
    public boolean isInSameHDSBranchForRpt(JetUResourceEntity entity, JetRptHDSDataSource rptDataSource, Vector others) {
        Vector dataSources = getHierDataSourcesOf(entity);
        Vector targets = getTargetFields(entity, dataSources);
        expandSelFields(dataSources, others);
        for (int i = 0; i < targets.size(); i++) {
            if (!isSelected(rptDataSource, (JetUHDSField) targets.elementAt(i)))
                return false;
        }
        return allUnder(others, targets);
    }

    /**
     * Replaces each formula in the caller's Vector by the resources it references; remaining
     * entries keep their order, and the expansions are appended at the end without being expanded
     * again.
     */
    private void expandFormulas(Vector dataSources, Vector entities) {
        Vector expanded = new Vector();
        int i = 0;
        while (i < entities.size()) {
            JetUResourceEntity entity = (JetUResourceEntity) entities.elementAt(i);
            if ((entity instanceof JetUFormula)) {
                Vector fields = resolveFormulaFields((JetUFormula) entity, dataSources);
                if (fields.size() > 0)
                    expanded.addAll(fields);
                // The index is not advanced after a removal, because the next element has shifted
                // into position i.
                entities.removeElementAt(i);
            } else
                i++;
        }
        if (expanded.size() > 0)
            entities.addAll(expanded);
    }

    /**
     * True only when, for every target and every other field, the other's branch root equals the
     * target's or lies below it.
     */
    public boolean isNotUnder(JetUResourceEntity entity, Vector others) {
        Vector dataSources = getHierDataSourcesOf(entity);
        Vector targets = getTargetFields(entity, dataSources);
        expandSelFields(dataSources, others);
        return allReferencesMatch(targets, others);
    }

    private boolean isUnderAll(Vector fields, JetUResourceEntity entity) {
        Object o = null;
        int i = 0;
        for (int j = 0; j < fields.size(); j++) {
            JetUHDSField field = (JetUHDSField) fields.elementAt(j);
            if (!(sameBranch((JetUHDSField) entity, field)))
                return false;
        }
        return true;
    }

    /**
     * Every target must share a branch with every entry of fields; an empty targets Vector gives
     * true.
     */
    private boolean allUnder(Vector fields, Vector targets) {
        for (int i = 0; i < targets.size(); i++) {
            if (isUnderAll(fields, (JetUResourceEntity) targets.elementAt(i)))
                continue;
            return false;
        }
        return true;
    }

    /**
     * Climbs through every consecutive table above the field, remembering the highest whose
     * Attributes property is true, and returns that table's parent, or the field's parent if none.
     * Example: field in table C, under attribute table B, under table A, under non-table R; the
     * root is A.
     */
    private NodeInfo getBranchRoot(JetUHDSField field) {
        NodeInfo node = field.getParentNode();
        NodeInfo attributeTable = null;
        while ((node != null) && ((node instanceof JetUHDSTable))) {
            if (((JetBoolean) node.getPropertyValue("Attributes")).get())
                attributeTable = node;
            node = node.getParentNode();
        }
        if (attributeTable == null)
            return field.getParentNode();
        return attributeTable.getParentNode();
    }

    private Vector getHierDataSourcesOf(JetUResourceEntity entity) {
        return entity.getUniverse().getDatabase().getHierDataSources();
    }

    private Vector selectFields(JetUFormula formula, Vector dataSources) {
        Vector fields = new Vector();
        Vector refs = null;
        for (int i = 0; i < dataSources.size(); i++) {
            refs = new Vector();
            JetUHierDataSource dataSource = (JetUHierDataSource) dataSources.elementAt(i);
            collectReferences(dataSource, formula, refs);
            collectSelFields(dataSource, refs, fields);
        }
        return fields;
    }

    /**
     * Any entity that is neither a formula nor an HDS field ends the check with a
     * ClassCastException.
     */
    private Vector getTargetFields(JetUResourceEntity entity, Vector dataSources) {
        Vector fields = null;
        if ((entity instanceof JetUFormula)) {
            fields = selectFields((JetUFormula) entity, dataSources);
        } else if ((entity instanceof JetUHDSField)) {
            fields = new Vector();
            fields.add(entity);
        } else {
            throw new ClassCastException("toAdd must be JetUHDSField or JetUFormula");
        }
        return fields;
    }

    private boolean isSelected(JetRptHDSDataSource rptDataSource, JetUHDSField field) {
        return rptDataSource.getSelFields().contains(field.name.get());
    }

    /**
     * The same in-place rewrite as expandFormulas, but each formula is replaced only by its HDS
     * fields, so a formula with none simply disappears.
     */
    private void expandSelFields(Vector dataSources, Vector entities) {
        Vector expanded = new Vector();
        int i = 0;
        while (i < entities.size()) {
            JetUResourceEntity entity = (JetUResourceEntity) entities.elementAt(i);
            if ((entity instanceof JetUFormula)) {
                Vector fields = selectFields((JetUFormula) entity, dataSources);
                if (fields.size() > 0)
                    expanded.addAll(fields);
                entities.removeElementAt(i);
            } else
                i++;
        }
        if (expanded.size() > 0)
            entities.addAll(expanded);
    }

    /**
     * A pair passes when the roots are equal or the target's root lies above the other's; the
     * first failing pair returns false.
     */
    private boolean allReferencesMatch(Vector targets, Vector others) {
        for (int i = 0; i < targets.size(); i++) {
            for (int j = 0; j < others.size(); j++) {
                JetUHDSField field1 = (JetUHDSField) targets.elementAt(i);
                JetUHDSField field2 = (JetUHDSField) others.elementAt(j);
                boolean ancestor = isAncestorBranch(field1, field2);
                boolean same = sameResource(field1, field2);
                if ((ancestor) || (same))
                    continue;
                return false;
            }
        }
        return true;
    }

    /**
     * Walks up from field2's root: equal roots give false, and the result is true only when
     * field1's root lies strictly above field2's.
     */
    private boolean isAncestorBranch(JetUHDSField field1, JetUHDSField field2) {
        if (sameResource(field1, field2))
            return false;
        boolean found = false;
        NodeInfo root1 = getBranchRoot(field1);
        NodeInfo root2 = getBranchRoot(field2);
        for (NodeInfo node = root2; node != null; node = node.getParentNode())
            if (node.equals(root1)) {
                found = true;
                break;
            }
        return found;
    }

    public static HDSValidationRule getInstance() {
        return INSTANCE;
    }
}
