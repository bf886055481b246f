/*
 * Holds top-N and "other" bucket settings together with an ordered list of SortOption objects, and
 * supports value comparison and deep copying. equals checks the scalar fields first and returns
 * early on a mismatch, before comparing the lists element by element. clone copies the scalars and
 * clones each SortOption.
 */
package jet.report.ide;

import java.util.Vector;

/**
 * The AdvanceOption is a container to save the advance sort options.
 */
public class AdvanceOption implements java.lang.Cloneable{
    public boolean needTopN = false;
    public boolean keepOther;
    public boolean useParameterforTopN = false;
    
    public String parameterNameforTopN = null;
    public int topN = -1;
    public String otherName = "Others";

    private Vector sortOptions = new Vector();

    public boolean equals(Object o) {
        boolean b = false;
         if (o == null || !(o instanceof AdvanceOption)) {
             return b;
         }
         AdvanceOption oa = (AdvanceOption) o;
         
         //compare the my members.
         b = needTopN == oa.needTopN && topN == oa.topN && keepOther == oa.keepOther && otherName.equals(oa.otherName) && useParameterforTopN == oa.useParameterforTopN;
         // Two null parameter names count as equal; a null on only one side makes the options
         // unequal.
         if(parameterNameforTopN == null) {
            if(oa.parameterNameforTopN != null) {
                b = false;
            }
         } else {
            b = b && parameterNameforTopN.equals(oa.parameterNameforTopN);
         }
         
         if(!b) {
            return b;
         }
         
         //compare my elements of sortOptions.
         Vector v2 = oa.getSortOptions();
         int size = sortOptions.size();
         // Lists of different length are unequal, and equal-length lists are compared position by
         // position, so the same options in another order do not match.
         if (size == v2.size()) {
             for(int i=0; b && i<size; i++){
                 b = sortOptions.elementAt(i).equals(v2.elementAt(i));
            }
         }else{
             b = false;
         }
         return b;
    }

    /**
     * Get sort options of advance.
     */
    public Vector getSortOptions() {
         // Returns the stored Vector itself, so a caller's changes alter this option and its
         // equals result.
         return sortOptions;
    }

    /**
     * Set sort options of advance.
     */
    public void setSortOptions(Vector sortOptions) {
         this.sortOptions = sortOptions;
    }
    
    public Object clone(){
         AdvanceOption ao = new AdvanceOption();

         ao.needTopN = this.needTopN;      
         ao.topN = this.topN;
         ao.useParameterforTopN = this.useParameterforTopN;
         ao.parameterNameforTopN = this.parameterNameforTopN;
         
         ao.keepOther = this.keepOther;
         ao.otherName = this.otherName;         
         
         Vector v = sortOptions;         
         int size = v.size();
         // An empty list is not shared, because the copy keeps its own new Vector. A non-empty
         // list is rebuilt from cloned elements, so edits to the copy's sort options do not reach
         // this one.
         if(size > 0){
             Vector nv = new Vector(size);
             for(int i = 0; i < size; i++){
                 SortOption o = (SortOption)v.elementAt(i);
                 nv.addElement(o.clone());
            }            
            ao.setSortOptions(nv);
         }         
         
         return ao;
    }
    
}
