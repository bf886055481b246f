package jet.report.xls;

import java.util.Vector;

/**
 * One chart group of an Excel chart: its index among the groups, whether it is 3-D (and its 3-D
 * view), its series, the category names, and the data label flags. Each kind of chart gives its
 * type number (as Worksheet.addChart switches on it), style and shadow.
 */
public abstract class ChartTypeInfo {
    short index;
    boolean is3D;
    /**
     * The 3-D view is kept as given, even when is3D is false.
     */
    Info3D info3D;
    /**
     * Series stay in the order added; insertSeries can place one earlier.
     */
    Vector series = new Vector();
    String[] catNames;
    /** A formula for the category names, when they are not written as cached values. */
    String catNameRef;
    short dataLabel;

    public ChartTypeInfo(short index, boolean is3D, Info3D info3D) {
        this.index = index;
        this.is3D = is3D;
        this.info3D = info3D;
    }

    public abstract int getChartType();

    public abstract short getStyle();

    public abstract boolean hasShadow();

    public boolean getIs3D() {
        return is3D;
    }

    public Info3D getInfo3D() {
        return info3D;
    }

    public void setInfo3D(Info3D info3D) {
        this.info3D = info3D;
    }

    public void addSeries(SeriesInfo seriesInfo) {
        series.addElement(seriesInfo);
    }

    public void insertSeries(int position, SeriesInfo seriesInfo) {
        // Later series move up by one; the position must be from 0 to the current count.
        series.insertElementAt(seriesInfo, position);
    }

    public SeriesInfo getSeries(int i) {
        return (SeriesInfo) series.elementAt(i);
    }

    public int getSeriesSize() {
        return series.size();
    }

    public void setCatName(String[] catNames) {
        // The array itself is kept, not a copy, so later changes to it show here.
        this.catNames = catNames;
    }

    public String[] getCatName() {
        return catNames;
    }

    public String getCatNameRef() {
        return catNameRef;
    }

    /**
     * The flags are stored as given, with no check.
     */
    public void setDataLabel(short dataLabel) {
        this.dataLabel = dataLabel;
    }

    public short getDataLabel() {
        return dataLabel;
    }
}
