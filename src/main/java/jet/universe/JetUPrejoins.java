/*
 * Keeps a container's prejoins, table layouts and paths as children, with a count per child type
 * in a hashtable keyed by class name. The add method is the counted way in: it accepts only these
 * three child types and increments their count, which getPaths and getPrejoins use as initial
 * capacity. Table layouts come from addTableView, which places each new table offset from an
 * existing one, and are read and written as rectangles with column names through getTables and
 * update. Prejoins round-trip as ten-string arrays between getPrejoins and update, and
 * removeTableView deletes a table together with the prejoins touching it and their entries in
 * paths.
 */
package jet.universe;

import jet.controls.JetObject;

public class JetUPrejoins extends jet.universe.JetUResourceContainer implements jet.controls.JetRootable {
    /**
     * Set again to this same value in afterInit; setVersion and getVersion write and read it.
     */
    private int version = 65549;
    public jet.controls.JetNumber x = new jet.controls.JetNumber(this,"X");
    public jet.controls.JetNumber y = new jet.controls.JetNumber(this,"Y");
    public jet.controls.JetNumber width = new jet.controls.JetNumber(this,"Width");
    public jet.controls.JetNumber height = new jet.controls.JetNumber(this,"Height");
    /**
     * Count per child type, keyed by class name; add increments these, and getNamingCount hands
     * out this same table.
     */
    java.util.Hashtable counts = new java.util.Hashtable();
    java.util.Hashtable namingTable = new java.util.Hashtable();

    /**
     * Each key is the fully qualified class name, obtained by creating one instance of the type
     * when the class loads.
     */
    private static final String prejoinKey = ((new JetUPrejoin()).getClass()).getName();
    private static final String tableInfoKey = ((new JetUTableInfo()).getClass()).getName();
    private static final String pathKey = ((new JetUPath()).getClass()).getName();

    /**
     * Raised by refer and lowered by free.
     */
    int refCount;

    public JetUPrejoins() {
      // Seeding each count with zero lets add unbox the current value without meeting null.
      counts.put(prejoinKey, new Integer(0));
      counts.put(tableInfoKey, new Integer(0));
      counts.put(pathKey, new Integer(0));
    }

    public int getRefCount() {
      return refCount;
    }

    public String getInstancePrefix(){
      return "UPrejoins";
    }

/**
 * Removes the table view with the given name, the prejoins that use it
 * and those prejoins from the paths; paths left empty are removed too.
 */
public void removeTableView(String str) {
    // A null name returns at once and leaves the children unchanged.
    if (str == null) {
        return;
    }
    int iNum = children.size();
    java.util.Vector vtPreRemoved = new java.util.Vector(); //vtPreRemoved stores all the removed preJoins related to this table. For each element in it, loop through all its paths. If a path contains that element, just remove it.
    java.util.Vector vtPaths = new java.util.Vector();
    java.util.Vector vtPreLeft = new java.util.Vector();
    Object objTemp;
    JetUPrejoin curPre;
    // Walks the children from the end so that removing the current element does not shift the ones
    // still to visit.
    for (int i = iNum; --i >= 0;) {
        objTemp = children.elementAt(i);
        if (objTemp instanceof JetUTableInfo) {
            JetUTableInfo curTable = (JetUTableInfo) objTemp;
            if (curTable.tableName.get().equals(str)) { //found the table view to remove
                children.removeElement(objTemp);
            }
        }
        else if (objTemp instanceof JetUPrejoin) {
            curPre = (JetUPrejoin) objTemp;
            // A prejoin goes if either end names the table; it is also kept in vtPreRemoved so it
            // can be cleared from the paths afterwards.
            if (curPre.tableFrom.get().equals(str) || curPre.tableTo.get().equals(str)) {
                children.removeElement(objTemp);
                vtPreRemoved.addElement(objTemp);
            }
            else {
                vtPreLeft.addElement(objTemp);
            }
        }
        else if (objTemp instanceof JetUPath) {
            vtPaths.addElement(objTemp);
        }
    }
    int iNumPaths = vtPaths.size();
    // The first pass only collected paths without changing them; here each removed prejoin is
    // looked up in every path through match.
    if (vtPreRemoved.size() > 0 && iNumPaths > 0) {
        for (int i = 0; i < vtPreRemoved.size(); i++) {
            JetUPrejoin curRemovedPrejoin = (JetUPrejoin) vtPreRemoved.elementAt(i);
            for (int j = iNumPaths; --j >= 0;) {
                JetUPath curPath = (JetUPath) vtPaths.elementAt(j);
                java.util.Vector vtPrejoins = curPath.getChildren();
                JetUPrejoin curPre1;
                for (int k = 0; k < vtPrejoins.size(); k++) {
                    curPre1 = (JetUPrejoin) vtPrejoins.elementAt(k);
                    // Only the first matching prejoin in a path is removed for each removed
                    // prejoin, and the break ends the scan as soon as the path has changed.
                    if (curPre1.match(curRemovedPrejoin)) {
                        curPath.remove(curPre1);
                        // A path left with no prejoins is dropped from the container; it stays in
                        // vtPaths, where later passes find it empty and skip it.
                        if (curPath.getChildren().size() <= 0) {
                            children.removeElement(curPath);
                        }
                        break;
                    }
                }
            }
        }
    }
}
    public void afterInit() {
      super.afterInit();
      // Puts back the value the field starts with, after the superclass has initialized.
      version = 65549;
    }
/**
 * Decrements the reference count.
 */
public void free() {
    refCount--;
}
/**
 * Adds a prejoin, table info or path and counts it; other objects are not added.
 * @param obj The object to add to the container.
 * @return  The object passed in.
 */
    public JetObject add(JetObject obj){
      // A null or any other type is returned unchanged, without being added or counted. Example:
      // adding a path while the path count is 2 stores 3 and then calls super.add.
      if (obj != null){
        if (obj instanceof JetUPrejoin){
          counts.put(prejoinKey, new Integer(((Integer)counts.get(prejoinKey)).intValue()+1));
          return super.add(obj);
        }else if (obj instanceof JetUTableInfo){
          counts.put(tableInfoKey, new Integer(((Integer)counts.get(tableInfoKey)).intValue()+1));
          return super.add(obj);
        }else if(obj instanceof JetUPath){
          counts.put(pathKey, new Integer(((Integer)counts.get(pathKey)).intValue()+1));
          return super.add(obj);
        }
      }
      return obj;
    }
    public java.lang.String toString(){
      StringBuffer sb = new StringBuffer();
      // Each child is followed by " | ", so children a and b give "a | b | ", and no children give
      // an empty string.
      for(int i =0; i<children.size(); i++){
        sb.append(children.elementAt(i).toString()).append(" | ");
      }
      return sb.toString();
    }
    public java.util.Vector getPaths(){
      // The path count serves only as initial capacity; the result holds the paths in child order.
      java.util.Vector v = new java.util.Vector(((Integer)counts.get(pathKey)).intValue());
      Object o;
      for(int i = 0, size = children.size(); i< size; i++){
        o = children.elementAt(i);
        if (o instanceof JetUPath)
          v.addElement(o);
      }
      return v;
    }
    public void setPaths(java.util.Vector v){
      Object obj;
      // Existing paths are removed back to front, then each element of v is cast to JetUPath and
      // added through add, which also counts it.
      for(int i = children.size(); --i>=0;){
        obj = children.elementAt(i);
        if (obj instanceof JetUPath){
          children.removeElement(obj);
        }
      }
      for(int i = 0, size = v.size(); i<size; i++)
        add((JetUPath)v.elementAt(i));
    }
  public void setVersion(int prejoinVersion) {
    this.version = prejoinVersion;
  }
public int getVersion() {
    return this.version;
}
public java.util.Vector getPrejoins() {
    // The prejoin count serves only as initial capacity; one array is added per prejoin child, in
    // child order.
    java.util.Vector qrs = new java.util.Vector(((Integer)counts.get(prejoinKey)).intValue());
    JetUPrejoin pj;
    Object o;
      for(int i = 0, size = children.size(); i<size; i++){
        o = children.elementAt(i);
        if (o instanceof JetUPrejoin){
          pj = (JetUPrejoin)o;
        // Element order is tableFrom, columnFrom, tableTo, columnTo, operator, isSQL92, outerJoin,
        // opX, opY, moved, the same positions update reads back.
        qrs.add(new String[]{pj.tableFrom.get(), pj.columnFrom.get(), pj.tableTo.get(), pj.columnTo.get(),
                        pj.operator.get(),(new Boolean(pj.isSQL92.get())).toString(), String.valueOf(pj.outerJoin.get()), String.valueOf(pj.opX.get()), String.valueOf(pj.opY.get()), (new Boolean(pj.moved.get())).toString()});
        }
      }
      return qrs;
}
  /**
   * Increments the reference count. The caller who calls refer()
   * is responsible to call free() afterwards.
   */
  public void refer(){
    refCount++;
  }

/**
 * Ignores its argument; the counts kept by add stay in place.
 */
public void setNamingCount(java.util.Hashtable ht) {}
public java.util.Hashtable getNamingCount() {
    // The live counts table is returned, so changes made by the caller reach this container.
    return counts;
}

public void setCached(boolean yes){

}
    public void addTableView(jet.universe.JetUTableView tableView) {
        JetUTableInfo curInfo = new JetUTableInfo();
        curInfo.tableName.set(tableView.tableName.get());
        //look through the existing table views to find a position for this one.
        int iNum = children.size();
        JetUTableInfo refTable = curInfo; //the table view to place the added one next to.
        refTable.x.set(10);
        refTable.y.set(10);
        Object objTemp;
        int maxY = 0;
        // maxY is the largest y seen so far in this backward walk; a table becomes the reference
        // only if it reaches that y and lies right of the current reference, so tables with x up
        // to 10 are never chosen. Example: with one table at (50, 80), maxY becomes 80 and that
        // table is chosen, placing the new one at (74, 104); with no tables the reference stays
        // the new info at (10, 10), giving (34, 34).
        for (int i = iNum; --i >= 0;) {
            objTemp = children.elementAt(i);
            if (objTemp instanceof JetUTableInfo) {
                JetUTableInfo curTable = (JetUTableInfo) objTemp;
                maxY = Math.max(curTable.y.get(), maxY);
                if (curTable.y.get() >= maxY && curTable.x.get() > refTable.x.get()) {
                    refTable = curTable;
                }
            }
        }
        curInfo.x.set(refTable.x.get() + 24);
        curInfo.y.set(refTable.y.get() + 24);
        curInfo.width.set(100);
        curInfo.height.set(100);
        java.util.Vector vtColumns = tableView.getFields();
        JetUField curCol;
        JetUColumnInfo cColumn;
        // One column info per field, holding the field's column name, in the field order of the
        // table view.
        for (int i = 0; i < vtColumns.size(); i++) {
            curCol = (JetUField) vtColumns.elementAt(i);
            cColumn = new JetUColumnInfo();
            cColumn.I.set(curCol.colName.get());
            curInfo.add(cColumn);
        }
        // Added through add so the table-info count rises.
        add(curInfo);
    }

public boolean update(java.util.Hashtable htTableInfo, java.util.Vector vtPreValues) {
    // Returns false only when both arguments are null; otherwise it returns true, whatever was
    // changed.
    boolean returnFlag = htTableInfo != null || vtPreValues != null;
    if (!returnFlag) {
        return false;
    }
    int iNum = children.size();
    // A non-null vector replaces every prejoin: old ones are removed back to front, then one is
    // built from each array.
    if (vtPreValues != null) {
        Object objTemp;
        for (int i = iNum; --i >= 0;) {
            objTemp = children.elementAt(i);
            if (objTemp instanceof JetUPrejoin) {
                children.removeElement(objTemp);
            }
        }
        int curNum = vtPreValues.size();
        for (int j = 0; j < curNum; j++) {
            JetUPrejoin curPrejoin = new JetUPrejoin();
            // Each array needs at least ten entries, laid out as getPrejoins writes them.
            String[] preValues = (String[]) vtPreValues.elementAt(j);
            curPrejoin.tableFrom.set(preValues[0]);
            curPrejoin.columnFrom.set(preValues[1]);
            curPrejoin.tableTo.set(preValues[2]);
            curPrejoin.columnTo.set(preValues[3]);
            curPrejoin.operator.set(preValues[4]);
            curPrejoin.isSQL92.set(preValues[5]);
            curPrejoin.outerJoin.set(preValues[6]);
            curPrejoin.opX.set(preValues[7]);
            curPrejoin.opY.set(preValues[8]);
            curPrejoin.moved.set(preValues[9]);
            add(curPrejoin);
        }
    }
    if (htTableInfo != null) {
        Object objTemp;
        // The child count is read again because the prejoin pass may have changed it.
        iNum = children.size();
        for (int i = 0; i < iNum; i++) {
            objTemp = children.elementAt(i);
            if (objTemp instanceof JetUTableInfo) {
                JetUTableInfo curTableInfo = (JetUTableInfo) objTemp;
                // Every table info's name must be a key of the map, and element 0 of its vector
                // holds the bounds, as getTables builds it; a null rectangle leaves the bounds as
                // they are.
                java.util.Vector vtInfo = (java.util.Vector) htTableInfo.get(curTableInfo.tableName.get());
                java.awt.Rectangle rectInfo = (java.awt.Rectangle) vtInfo.elementAt(0);
                if (rectInfo != null) {
                    curTableInfo.x.set(rectInfo.x);
                    curTableInfo.y.set(rectInfo.y);
                    curTableInfo.width.set(rectInfo.width);
                    curTableInfo.height.set(rectInfo.height);
                }
            }
        }
    }
    return returnFlag;
}

public java.util.Hashtable getTables() {
    //maps each table name to a vector of its bounds followed by its column names
    java.util.Hashtable hashTables = new java.util.Hashtable();
    Object objTemp;
    int iNum = children.size();
    JetUTableInfo curTableInfo;
    java.util.Vector vtInfos, vtTemp;
    for (int i = 0; i < iNum; i++) {
        objTemp = children.elementAt(i);
        if (objTemp instanceof JetUTableInfo) {
            curTableInfo = (JetUTableInfo) objTemp;
            vtInfos = new java.util.Vector();
            vtInfos.addElement(new java.awt.Rectangle(curTableInfo.x.get(), curTableInfo.y.get(), curTableInfo.width.get(), curTableInfo.height.get()));
            vtTemp = curTableInfo.getChildren();
            for (int j = 0; j < vtTemp.size(); j++) {
                vtInfos.addElement(((JetUColumnInfo) vtTemp.elementAt(j)).I.get());
            }
            // Two table infos with the same name leave only the later one in the map.
            hashTables.put(curTableInfo.tableName.get(), vtInfos);
        }
    }
    return hashTables;
}
public boolean isCached(){
    // Always false, and setCached does nothing with its flag.
    return false;
}
public void clearMem() {
    children.removeAllElements();
}
public void setNamingTable(java.util.Hashtable namingTable) {
    // A null table is ignored and the current one kept.
    if (namingTable != null) {
        this.namingTable = namingTable;
    }
}
public java.util.Hashtable getNamingTable() {
    return namingTable;
}
}
