/*
 * Extends a sort option with group settings: a style, a branch name, a special function code, and
 * at most one of a specified option or an advanced sort option. The three setters for those
 * conditions go through reset(), so a specified option never sits alongside an advanced option or
 * a special function other than -1, while an advanced option and a special function can be held
 * together. isSpecified and isAdvanced only test which option object is present, and toString,
 * equals and clone branch on them, checking the specified option first.
 */
package jet.report.ide;

import java.util.Vector;

import jet.formula.Functions;
import jet.groupengine.GroupModel;
import jet.report.ide.style.Style;

/**
 * The GroupOption is a container to save the group options.
 */
public class GroupOption extends SortOption{
     private Style style;
     private boolean enabled = false;
     /**
      * -1 is the value the object starts with and the value reset() restores.
      */
     private int specialFunction = -1;
     private AdvanceOption advanceOption = null;
     private SpecifiedOption specifiedOption = null;
     public String branchName = null;

     /**
      * Set advance sort option.
      */
     public void setAdvanceSortOption(AdvanceOption advanceOption) {
        //同时只能有一种条件
        if(isSpecified()) reset();

        this.advanceOption = advanceOption;
     }
     
     public SpecifiedOption getSpecifiedOption() {
         return specifiedOption;
     }

     /**
      * When no specified option is held yet, reset() first drops any advanced option and special
      * function. Replacing an existing specified option skips the reset, because the other two are
      * already cleared in that state. Passing null from the unspecified state clears all three.
      */
     public void setSpecifiedOption(SpecifiedOption option) {
         //同时只能有一种条件
         if(!isSpecified()) reset();
         this.specifiedOption = option;
     }    
     
     public void reset(){
         specialFunction = -1;
         advanceOption = null;
         specifiedOption = null;         
     }

     
public String toString(){
    String str =  "GroupOption[GroupBy:" + sortBy + ", Order:"
        + GroupModel.getStringForOrder(sortOrder) + ", SpecFunc:" + Functions.getSpecFuncName(specialFunction);      
    // Only one branch is printed. A specified option takes precedence, then the advanced option's
    // sort options, top-N and other name; the branch name shows only when neither is set.
    if(this.isSpecified()){
        str += "\n" + "  " + specifiedOption;
    }else if(this.isAdvanced()){
        Vector v = advanceOption.getSortOptions();
        for(int i = 0; i < v.size(); i++){
            str += "\n" + "  " + v.elementAt(i);
        }
        if(advanceOption.needTopN){ 
	       str += "\n" + "  useParameterforTopN:" + advanceOption.useParameterforTopN + " parameterNameforTopN:" + advanceOption.parameterNameforTopN + " TopN:" + advanceOption.topN;
	    }
        if(advanceOption.keepOther)
	       str += "\n" + " Other:" +  advanceOption.otherName;
    }else {
        if(branchName != null)
            str += "\n" + " BranchName:" +  branchName;
    }
    str += "]";
    return str;
}

     /**
      * Constructor.
      */
     public GroupOption(String sortBy, int sortOrder) {
          this(sortBy, sortOrder, null);
     }

     /**
      * Constructor.
      */
     public GroupOption(String sortBy, int sortOrder, Style style) {
          super(sortBy, sortOrder);
          this.style = style;
     }

     public GroupOption(String sortBy, int sortOrder, Style style, String branchName) {
          super(sortBy, sortOrder);
          this.style = style;
          this.branchName = branchName;
     }

     /**
      * Whether the group is advance type.
      */
     public boolean isAdvanced() {
          if(advanceOption == null){
              return false;
          }else{
              return true;
          }
     }

     /**
      * Set style information.
      */
     public void setStyle(Style style) {
          this.style = style;
     }

     /**
      * Get style information.
      */
     public Style getStyle() {
          return style;
     }

       public void setBranchName(String branchName){
          this.branchName = branchName;
     }
     
     public String getBranchName(){
         return branchName;
     }
     
     	  public boolean isSpecified() {
          if(specifiedOption == null){
              return false;
          }else{
              return true;
          }
     }     

     public boolean equals(Object o) {
         boolean b = false;
         if (o == null || !(o instanceof GroupOption)) {
             return b;
         }
         GroupOption oa = (GroupOption) o;
         
         // Style and branch name are not compared; after the scalar and presence checks, only the
         // option object actually held is compared in depth.
         b = sortBy.equals(oa.sortBy) && sortOrder == oa.sortOrder && specialFunction == oa.getSpecialFunction() && isSpecified() == oa.isSpecified() && isAdvanced() == oa.isAdvanced();
         if(b){
            if(isSpecified()){
                b = specifiedOption.equals(oa.getSpecifiedOption());
            }else if(isAdvanced()){
                b = advanceOption.equals(oa.getAdvanceSortOption()); 
            }
         }

         return b;
     }

     public int getSpecialFunction() {
         return specialFunction;
     }

     public void setSpecialFunction(int specialFunction) {
         //同时只能有一种条件
         if(isSpecified()) reset();

          this.specialFunction = specialFunction;
     }
     
     public Object clone(){
         // The Style reference is shared with the copy, not duplicated.
         GroupOption go = new GroupOption(sortBy,sortOrder,style);
         // The special function is set before the option objects. setSpecifiedOption then resets
         // it on the fresh copy, which still matches the source because a specified source already
         // holds -1, while setAdvanceSortOption leaves it in place.
         go.setSpecialFunction(specialFunction);
         if(isSpecified()){
             go.setSpecifiedOption((SpecifiedOption)specifiedOption.clone());
         }
         else if(isAdvanced()){
             go.setAdvanceSortOption((AdvanceOption)advanceOption.clone()); 
         }
         go.branchName = branchName; 
         return go;
     }

     /**
      * Get advance sort option.
      */
     public AdvanceOption getAdvanceSortOption() {
          return advanceOption;
     }
}
