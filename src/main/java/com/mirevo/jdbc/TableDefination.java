package com.mirevo.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import org.w3c.dom.Element;

import com.mirevo.interfaces.query.TableFilter;
import com.mirevo.jdbc.model.Column;
import com.mirevo.jdbc.model.DirectAccessingPath;
import com.mirevo.jdbc.model.IndirectAccessingPath;
import com.mirevo.jdbc.model.Table;

/**
 * A table of the object driver: a model Table whose columns are ColumnDesc, each knowing its
 * table. Two definitions are equal when their table names are. The object that the direct
 * accessing path calls (its handler instance) may implement TableFilter; the driver then hands
 * it the selected columns, sort column and simple where conditions before reading.
 */
public class TableDefination extends Table {

    public TableDefination(String tableName) {
        super();
        // tableName is set before any column is added, so addColumn can tie each column to it.
        this.tableName = tableName;
    }

    protected Column newColumnForRead() {
        return new ColumnDesc("");
    }

    public void addColumn(Column column) {
        super.addColumn(column);
        // Each ColumnDesc records its table's name, so the column alone tells which table it
        // belongs to.
        if (column instanceof ColumnDesc)
            ((ColumnDesc) column).tableName = tableName;
    }

    /**
     * Reads the table from XML, then ties each column to this table as read does.
     */
    public void setXMLNode(Element tableNode) {
        super.setXMLNode(tableNode);
        Vector cols = getColumns();
        for (int i = 0; i < cols.size(); i++) {
            Column c = (Column) cols.elementAt(i);
            c.setParent(this);
            if (c instanceof ColumnDesc)
                ((ColumnDesc) c).tableName = tableName;
        }
    }

    /**
     * A copy with its own accessing paths and columns, so filters and discard flags set on the
     * copy leave this definition as it is.
     */
    public TableDefination deepDup() {
        TableDefination t = new TableDefination(tableName);
        t.className = className;
        if (direct != null) {
            DirectAccessingPath d = new DirectAccessingPath();
            // The copy gets its own path objects, so a handler instance set later on the copy is
            // not shared.
            direct.deepDup(d);
            t.direct = d;
        }
        if (indirects != null) {
            for (int i = 0; i < indirects.size(); i++) {
                IndirectAccessingPath p = new IndirectAccessingPath();
                ((IndirectAccessingPath) indirects.elementAt(i)).deepDup(p);
                t.addIndirect(p);
            }
        }
        for (int i = 0; i < columns.size(); i++)
            t.addColumn(((ColumnDesc) columns.elementAt(i)).deepDup());
        return t;
    }

    /**
     * True when the direct accessing path calls an instance of a class that implements
     * TableFilter.
     */
    public boolean supportTableFilter() throws ClassNotFoundException {
        // Class.forName throws ClassNotFoundException when the handler class cannot be loaded.
        if (direct == null || direct.isStaticHandle() || direct.getHandler() == null)
            return false;
        return TableFilter.class.isAssignableFrom(Class.forName(direct.getHandler()));
    }

    /**
     * Calls the named TableFilter method on the handler instance of the direct accessing path,
     * making the instance first when there is none yet, and returns its answer.
     */
    public boolean invokeFilter(String methodName, Object arg)
            throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, InstantiationException {
        Object handler = direct.getHandleInstance();
        Class c = Class.forName(direct.getHandler());
        if (handler == null) {
            // The new instance is stored on the path, so later calls reuse the same object.
            handler = c.newInstance();
            direct.setHandleInstance(handler);
        }
        Method m = null;
        // Methods are matched by name only. If a name occurs more than once, the last in
        // getMethods order wins.
        Method[] ms = TableFilter.class.getMethods();
        for (int i = 0; i < ms.length; i++)
            if (ms[i].getName().equals(methodName))
                m = ms[i];
        if (m == null)
            throw new NoSuchMethodException(methodName);
        Class[] pt = m.getParameterTypes();
        if (arg != null && !pt[0].isInstance(arg) && arg instanceof Object[]) {
            // an Object[] of the filter's element type is copied into an array of that type
            Object[] src = (Object[]) arg;
            Object[] dst = (Object[]) java.lang.reflect.Array.newInstance(pt[0].getComponentType(), src.length);
            // An element that is not of the target type makes arraycopy throw ArrayStoreException.
            System.arraycopy(src, 0, dst, 0, src.length);
            arg = dst;
        }
        Object r = m.invoke(handler, new Object[] { arg });
        // Any answer other than Boolean true, including null from a void method, counts as false.
        return r instanceof Boolean && ((Boolean) r).booleanValue();
    }

    /**
     * Equality uses the table name alone, matching hashCode; null names are equal to each other.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof TableDefination))
            return false;
        String n = ((TableDefination) obj).tableName;
        return tableName == null ? n == null : tableName.equals(n);
    }

    public int hashCode() {
        return tableName == null ? 0 : tableName.hashCode();
    }
}
