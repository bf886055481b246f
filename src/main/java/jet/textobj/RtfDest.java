/*
 * Top-level destination of a text object tree, holding the link to its TextobjHolder, the list of
 * field destinations, a field counter and a ChrMtrcTmpl built from its own tables. init must run
 * after the tree is built or cloned, and buildNullRtf and both clone methods call it, so that the
 * colour table is non-empty and chrMtrcTmpl exists. The font and colour mapping methods read the
 * chrMtrcTmpl of both destinations, so both must have been initialised. mapFontsAndColors turns
 * those lookups into index tables and hands them to each character object of this document.
 */
package jet.textobj;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import jet.log.JRLogger;
import jet.util.IntKeyHashtable;

public class RtfDest extends TextDest {
    /**
     * May be null, for example after clear. getTextobjContainer and removeFieldDest dereference it
     * without a check, while addFieldDest checks it.
     */
    private TextobjHolder holder; 

    public TextobjHolder getTextobjHolder() {
        return holder;
    }

    public void setTextobjHolder(TextobjHolder h) {
        holder = h;
    }
    
    public TextobjContainer getTextobjContainer() {
        return holder.getOwner();
    } 

    private int resolution;

    public int getResolution() {
        return resolution;
    }

    /**
     * The template is rebuilt only if one already exists. Before init, the resolution is just
     * stored, and init builds the template later.
     */
    public void setResolution(int res) {
        resolution = res;
        if (chrMtrcTmpl != null)
            chrMtrcTmpl = new ChrMtrcTmpl(0, 9, this);
    }

    public void setVersion(int version) {
        this.version = version;
    }
    

    public int getVersion() {
        return version;
    }    

    /**
     * Field destinations whose owner is this object, kept in sync by addFieldDest and
     * removeFieldDest.
     */
    Vector fldDests = new Vector();

    /**
     * Static, so one template is shared by every instance, and each writeHTML call replaces it.
     */
    static ChrMtrcTmpl sharedChrMtrcTmpl = null;

    public ChrMtrcTmpl chrMtrcTmpl = null;

    /**
     * Order matters: the field leaves the list, the container is told while the field still points
     * here, and only then is its owner cleared. A holder must be set.
     */
    public void removeFieldDest(FieldDest fd) {
        fldDests.removeElement(fd);
        getTextobjContainer().fieldRemoved(fd);
        fd.setOwner(null);
    }

    /**
     * The owner is always set, but the container is notified only when a holder is attached, so
     * fields added before that are never reported.
     */
    public void addFieldDest(FieldDest fd) {
        fldDests.addElement(fd);
        fd.setOwner(this);
        if (holder != null)
            holder.getOwner().fieldAdded(fd);
    }

    int jetFldCount = 0;
    
    public void setJetFldCount(int cnt) {
        jetFldCount = cnt;
    }
    
    public void addJetFldCount() {
        jetFldCount++;
    }
    
    public int getJetFldCount() {
        return jetFldCount;
    }

    private static JRLogger logger = (JRLogger) JRLogger
            .getLogger(loadClass("jet.textobj.RtfDest").getName());

    public Vector getFldDests() {
        return fldDests;
    }

    /**
     * init gives the copy its own template instead of the one copied from the source.
     */
    public Obj shallowClone() {
        RtfDest r = (RtfDest) super.shallowClone();
        r.init();
        return r;
    }

    public Obj deepClone(DLLBufable parent, boolean setOffsets) {
        RtfDest r = (RtfDest) super.deepClone(parent, setOffsets);
        r.init();
        return r;
    }

    public static final String nullRtfStr = "{\\rtf10{\\fonttbl{\\f0 Dialog}}{\\colortbl;}{\\par}}";
    
    /**
     * Builds the smallest valid tree, rtf > doc > sec > par > kwd, each with its format object,
     * with the keyword's img set to "par". It then runs init so that the colour table and template
     * exist.
     */
    public static RtfDest buildNullRtf() { 
        RtfDest rtf = (RtfDest) ObjTmpl.makeInst("rtf");
        DocObj doc = (DocObj) ObjTmpl.makeInst("doc");
        doc.setObjValue("docfmt", ObjTmpl.makeInst("docfmt"));
        SecObj sec = (SecObj) ObjTmpl.makeInst("sec");
        sec.setObjValue("secfmt", ObjTmpl.makeInst("secfmt"));
        ParObj par = (ParObj) ObjTmpl.makeInst("par");
        par.setObjValue("parfmt", ObjTmpl.makeInst("parfmt"));
        KwdObj kwd = (KwdObj) ObjTmpl.makeInst("kwd");
        kwd.setObjValue("parfmt", ObjTmpl.makeInst("parfmt"));
        kwd.setObjValue("chrfmt", ObjTmpl.makeInst("chrfmt"));
        kwd.setCharsValue("img", "par");
        rtf.add(doc);
        doc.add(sec);
        sec.add(par);
        par.add(kwd);
        rtf.init();
        return rtf;
    } 
    
    /**
     * Detaches the holder as well, so getTextobjContainer cannot be used until setTextobjHolder is
     * called again.
     */
    public void clear() { 
        fldDests.removeAllElements();
        holder = null;
    }    
    
    /**
     * Adds one colordef when the colour table is empty, so every document has at least one colour
     * entry before the template is built from it.
     */
    public void init() {
        Vect r = (Vect) getObjValue("colortbl");
        if (r.size() == 0)
            r.addProp(ObjTmpl.makeInst("colordef"));
        DestVect dv = (DestVect)getObjValue("fonttbl");
        chrMtrcTmpl = new ChrMtrcTmpl(0, 9, this);
    } // end of init

    /**
     * Matches a font object by its name and family against this document's template.
     */
    private int findFontNum(Obj font) {
        int num;
        String fm = font.getCharsValue("fontname").toString();
        int ff = font.getIntValue("fontfamily");
        num = chrMtrcTmpl.getFontNum(fm, ff);
        return num;
    }
    // return fnum
    public int getMapDefaultFont(RtfDest clft) {
        Obj font = (Obj) clft.chrMtrcTmpl.fontAtoms
                .getName(clft.getIntValue("deff"));
        int newdeff = 0;
        if (font != null) {
            newdeff = findFontNum(font);
            if (newdeff == getIntValue("deff"))
                newdeff = -1;
        }
        return newdeff;
    }

    /**
     * The table is sized to clft's font count and maps each of clft's "f" numbers to the matching
     * font number here.
     */
    public IntKeyHashtable getMapFonts(RtfDest clft) {
        // keys: pp in clft, value = fonts in this
        IntKeyHashtable h = new IntKeyHashtable(clft.chrMtrcTmpl.fontAtoms
                .size());
        Enumeration fontpps = clft.chrMtrcTmpl.fontAtoms.names();
        while (fontpps.hasMoreElements()) {
            Obj pp = (Obj) fontpps.nextElement();
            h.put(pp.getIntValue("f"), new Integer(findFontNum(pp)));
        } // end of while
        return h;
    } // end of getMapFonts

    /**
     * The array is indexed by clft's colour index and holds the matching colour index here.
     * Example: if clft's colour 3 is found here at index 1, then colorPcids[3] is 1.
     */
    public int[] getMapColor(RtfDest clft) {
        int[] colorPcids = new int[clft.chrMtrcTmpl.colorAtoms.size()];
        for (int i = 0; i < colorPcids.length; i++) {
            colorPcids[i] = chrMtrcTmpl.getColorIndex(clft.chrMtrcTmpl.getColor(i));
        }
        return colorPcids;
    } // end of getMapColor

    /** this and clft(other) must be top level
     * map clft colors,fonts into this colortbl,fonttbl
     */
    public void mapFontsAndColors(RtfDest clft) {
        int newdeff = clft.getMapDefaultFont(this);
        int[] colorPcids = clft.getMapColor(this);
        IntKeyHashtable h = clft.getMapFonts(this);
        DocObj doc = (DocObj) getHead();
        SecObj sec = (SecObj) doc.getHead();
        ParObj par = (ParObj) sec.getHead();
        while (par != null) {
            Obj chr = (Obj) par.getHead();
            while (chr != null) {
                chr.mapFontsAndColors(colorPcids, h, newdeff);
                chr = (Obj) chr.getNext();
            } // end of while chr
            par = (ParObj) par.getNext();
        } // end of while par
    } // end of mapFontsAndColors

    public ChrMtrcTmpl getChrMtrcTmpl() {
        return chrMtrcTmpl;
    }

    /**
     * Turns the checked exception into an Error so that the static logger initialiser can call it.
     */
    private static Class loadClass(String klass) {
        try {
            return Class.forName(klass);
        } catch (ClassNotFoundException ce) {
            throw new NoClassDefFoundError(ce.getMessage());
        }
    }

    public void dump(int n, boolean isClipboard) {
        // empty
    }
    
    /**
     * The shared template is rebuilt from this document before the superclass writes, so the HTML
     * output uses this document's fonts and colours.
     */
    public void writeHTML(PrintWriter w) {
        sharedChrMtrcTmpl =
            new ChrMtrcTmpl(0, 9, this);
        super.writeHTML(w); 
    }   
} // RtfDest
