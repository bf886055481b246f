/*
 * Table-of-contents tree node that carries a display value, an image, an anchor, a name and a
 * target page, built on StreamObject's child list and stream output. Its value can be bound to a
 * DSField, whose text update copies in later. getLength, outputProps and the static output helper
 * turn the node into its stored form, and dup deep-copies a subtree.
 */
package jet.datastream;

import java.io.DataOutput;
import java.io.IOException;

import util.Node;
import util.RandomAccessStream;
import util.StreamObject;

public class TOCNode extends StreamObject {

    String img;

    String value;

    String anchor;

    String name;

    int page;

    //for TOC String Format
    DSField field;

    boolean tocAnchor;

    /**
     * Taken from the field's Format property in setField.
     */
    String format;

    /**
     * Getter for property value.
     *
     * @return Value of property value.
     */
    public String getValue() {
        return value;
    }

    /**
     * Setter for property value.
     *
     * @param value New value of property value.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Wraps a node's output in a scratch RandomAccessStream created with 255 and closes that
     * stream afterwards.
     */
    public static void output(DataOutput out, TOCNode n) throws IOException {
        RandomAccessStream ras = new RandomAccessStream(255);
        n.output(out, ras);
        ras.close();
    }

    public String getFormat() {
        return format;
    }

    /**
     * @return Returns the img.
     */
    public String getImg() {
        return img;
    }

    /**
     * @return Returns the page.
     */
    public int getPage() {
        return page;
    }

    /**
     * @param page The page to set.
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * @param img The img to set.
     */
    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Copies the bound field's text once and then drops the field, so later calls keep the
     * captured value. It then updates every child, walking from the last one.
     */
    public void update() {
        if (field != null) {
            value = field.getText();
        }
        field = null;
        TOCNode child = null;
        int k = length;
        while (--k >= 0) {
            child = (TOCNode) nodes[k];
            child.update();
        }
    }

    /**
     * Adds each child's total to this node's own length, so the sum covers the whole subtree.
     */
    public int getTotalLength() {
        int length = 0;
        Node[] tn = getNodes();
        for (int i = 0; i < tn.length; i++) {
            length += ((TOCNode) tn[i]).getTotalLength();
        }
        return getLength() + length;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public DSField getField() {
        return field;
    }

    public void setField(DSField field) {
        this.field = field;
        // The field must not be null. The Format value is read right away, so a later change to it
        // is not seen here.
        this.format = (String) field.getPropertyByName("Format").getObject();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return 43;
    }

    /**
     * Copies img, value, anchor, name and page into n and gives n fresh copies of every child;
     * field, format and tocAnchor are not carried over.
     */
    public TOCNode dup(TOCNode n) {
        n.setImg(img);
        n.setValue(value);
        n.setAnchor(anchor);
        n.setName(name);
        n.setPage(page);
        int length = getNodeCount();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                TOCNode child = new TOCNode();
                n.add(((TOCNode) getNode(i)).dup(child));
            }
            return n;
        } else {
            return n;
        }
    }

    public Object clone() {
        return dup(new TOCNode());
    }

    /**
     * The stored lengths of the four strings, plus 4 bytes for the int page that outputProps
     * writes last.
     */
    public int getLength() {
        return RandomAccessStream.getLength(img)
                + RandomAccessStream.getLength(value)
                + RandomAccessStream.getLength(anchor)
                + RandomAccessStream.getLength(name) + 4;
    }

    protected void outputProps(RandomAccessStream ras) throws IOException {
        super.outputProps(ras);
        ras.writeString(img);
        ras.writeString(value);
        ras.writeString(anchor);
        ras.writeString(name);
        ras.writeInt(page);
    }
    /**
     * @param tocAnchor The tocAnchor to set.
     */
    public void setTocAnchor(boolean tocAnchor) {
        this.tocAnchor = tocAnchor;
    }
    /**
     * @return Returns the tocAnchor.
     */
    public boolean getTocAnchor() {
        return tocAnchor;
    }
}
