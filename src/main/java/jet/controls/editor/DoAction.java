/*
 * Groups the atomic steps of one editor operation in an ordered list and runs them in list order
 * with doAction. A type code selects a localized display name, and reverseAtomicAction flips the
 * list order. Lookup methods scan the list for the first step whose target is the given JetObject
 * by identity, optionally filtered by step class, and return null when none matches.
 */
package jet.controls.editor;

import guitools.toolkit.JDebug;

import jet.JResource;
import jet.controls.JetObject;

public class DoAction {

    /**
     * Type codes read by getDoActionName; each insert code is the negative of its matching delete
     * code, e.g. INSERTOBJECTS -1 and DELETEOBJECTS 1, INSERTGUIDELINE -2 and DELETEGUIDELINE 2.
     */
    public static final int UNKNOWN = 0;
    
    public static final int INSERTOBJECTS = -1;
    
    public static final int DELETEOBJECTS = 1;

    public static final int INSERTGUIDELINE = -2;

    public static final int DELETEGUIDELINE = 2;

    public static final int MOVINGGUIDELINE = 3;

    public static final int SELECTOBJECTS = 4;

    public static final int MOVINGRESIZEOBJECTS = 5;

    public static final int MOVINGSPLITTERBAR = 6;
    
    public static final int MOVEFORWARD = 7;
    
    public static final int MOVEBACKWARD = 8;
    
    public static final int MOVEBACK = 9;
    
    public static final int MOVEFRONT = 10;
    
    public static final int ALIGNLEFT = 11;
    
    public static final int ALIGNRIGHT = 12;
    
    public static final int ALIGNTOP = 13;
    
    public static final int ALIGNBOTTOM = 14;
    
    public static final int ALIGNHORICENTER = 15;
    
    public static final int ALIGNVERCENTER = 16;
    
    public static final int HIDESECTION = 17;
    
    public static final int CHANGESTYLE = 18;
    
    public static final int INSERTGROUP = 19;
    
    public static final int CHANGEPROPERTY = 20;
    
    public static final int MODIFYCROSSTAB = 21;
    
    public static final int INSERTSECTION = 22;
    
    public static final int EDITTEXTOBJECT = 23;
    
    public static final int ADDTOCOLUMN = 24;
    
    public static final int REMOVEFROMCOLUMN = 25;
    
    
    
    private java.util.Vector actions;
    private int doActionType;
    /**
     * Returns the first step aimed at jobj, compared with ==, that implements PropertyAction.
     * Steps of other kinds on the same object are skipped, and the result is null when nothing
     * fits.
     */
    public PropertyAction getPropertyAction(JetObject jobj){
        int size = actions.size();
        PropertyAction pa = null;
        for(int i = 0; i <size ; i ++){
            AtomicDoAction ado = this.getAtomicDoAction(i);
            if(ado.getAtomicDoActionObject() == jobj){
                if(ado instanceof PropertyAction){
                    pa = (PropertyAction)ado;
                    break;
                }
            }
        }
        return pa;
    }
    /**
     * index must lie between 0 and the current size, or Vector throws
     * ArrayIndexOutOfBoundsException.
     */
    public void insertAtomicActionAt(AtomicDoAction ado, int index){
        this.actions.insertElementAt(ado, index);
    }
    public DoAction(int type){
        actions = new java.util.Vector();
        doActionType = type;
    }
    /**
     * Returns a shallow copy: the list can be changed freely, but the step objects are shared.
     */
    public java.util.Vector getAtomicDoActionChain(){
        return (java.util.Vector)this.actions.clone();
    }
    
    
    public int getDoActionType(){
        return doActionType; 
    }
    public void setDoActionType(int type){
        doActionType = type;
    }
    /**
     * Codes not listed keep the ACTION_0 default. Resource keys don't follow the code values:
     * SELECTOBJECTS (4) maps to ACTION_1 and INSERTOBJECTS (-1) to ACTION_4.
     */
    public String getDoActionName(){
        String returnStr = JResource.getMessage("ACTION_0");
        switch(doActionType){
        case UNKNOWN:
            returnStr = JResource.getMessage("ACTION_0");
            break;
        case INSERTOBJECTS:
            returnStr = JResource.getMessage("ACTION_4");
            break;
        case DELETEOBJECTS:
            returnStr = JResource.getMessage("ACTION_5");
            break;
        case INSERTGUIDELINE:
            returnStr = JResource.getMessage("ACTION_6");
            break;
        case DELETEGUIDELINE:
            returnStr = JResource.getMessage("ACTION_7");
            break;
        case MOVINGGUIDELINE:
            returnStr = JResource.getMessage("ACTION_8");
            break;
        case SELECTOBJECTS:
            returnStr = JResource.getMessage("ACTION_1");
            break;
        case MOVINGRESIZEOBJECTS:
            returnStr = JResource.getMessage("ACTION_2");
            break;
        case MOVINGSPLITTERBAR:
            returnStr = JResource.getMessage("ACTION_3");
            break;
        case MOVEFORWARD:
            returnStr = JResource.getMessage("ACTION_9");
            break;
        case MOVEBACKWARD:
            returnStr = JResource.getMessage("ACTION_10");
            break;
        case MOVEBACK:
            returnStr = JResource.getMessage("ACTION_11");
            break;
        case MOVEFRONT:
            returnStr = JResource.getMessage("ACTION_12");
            break;
        case ALIGNLEFT:
            returnStr = JResource.getMessage("ACTION_13");
            break;
        case ALIGNRIGHT:
            returnStr = JResource.getMessage("ACTION_14");
            break;
        case ALIGNTOP:
            returnStr = JResource.getMessage("ACTION_15");
            break;
        case ALIGNBOTTOM:
            returnStr = JResource.getMessage("ACTION_16");
            break;
        case ALIGNHORICENTER:
            returnStr = JResource.getMessage("ACTION_17");
            break;
        case ALIGNVERCENTER:
            returnStr = JResource.getMessage("ACTION_18");
            break;
        case HIDESECTION:
            returnStr = JResource.getMessage("ACTION_19");
            break;
        case CHANGESTYLE:
            returnStr = JResource.getMessage("ACTION_20");
            break;
        case INSERTGROUP:
            returnStr = JResource.getMessage("ACTION_21");
            break;
        case CHANGEPROPERTY:
            returnStr = JResource.getMessage("ACTION_22");
            break;
        case MODIFYCROSSTAB:
            returnStr = JResource.getMessage("ACTION_23");
            break;
        case INSERTSECTION:
            returnStr = JResource.getMessage("ACTION_24");
            break;
        case EDITTEXTOBJECT:
            returnStr = JResource.getMessage("ACTION_25");
            break;
        case ADDTOCOLUMN:
            returnStr = JResource.getMessage("ACTION_26");
            break;
        case REMOVEFROMCOLUMN:
            returnStr = JResource.getMessage("ACTION_27");
            break;
        }
        return returnStr;
    }
    /**
     * Drops only the first element equal to ado and reports whether one was found.
     */
    public boolean removeAtomicAction(AtomicDoAction ado){
        return this.actions.removeElement(ado);
    }
    /**
     * Walks a snapshot from its end and moves each step into the next slot from the front. For
     * [A,B,C]: C goes to 0 giving [C,A,B], B to 1 giving [C,B,A], and A to 2 leaves [C,B,A].
     */
    public void reverseAtomicAction(){
        java.util.Vector clonedV = (java.util.Vector)this.actions.clone();
        int size = clonedV.size();
        int add = 0;
        for(int i = size - 1; i >= 0 ; i --){
            AtomicDoAction ado = (AtomicDoAction)clonedV.elementAt(i);
            this.actions.removeElement(ado);
            this.actions.insertElementAt(ado, add);
            add ++ ;
        }
    }
    /**
     * Throws ArrayIndexOutOfBoundsException when index is outside 0..size-1.
     */
    public AtomicDoAction getAtomicDoAction(int index){
        return (AtomicDoAction)this.actions.elementAt(index);
    }
    /**
     * Returns the first step of any kind whose target is jobj by identity, or null.
     */
    public AtomicDoAction getAtomicDoAction(JetObject jobj){
        int size = actions.size();
        for(int i = 0; i <size ; i ++){
            AtomicDoAction ado = this.getAtomicDoAction(i);
            if(ado.getAtomicDoActionObject() == jobj){
                return ado;
            }
        }
        return null;
    }
  
    /**
     * Same search as getPropertyAction, but filtered for InsDelAtomicDoAction.
     */
    public InsDelAtomicDoAction getInsDelAtomicDoAction(JetObject jobj){
        int size = actions.size();
        InsDelAtomicDoAction insdelado = null;
        for(int i = 0; i <size ; i ++){
            AtomicDoAction ado = this.getAtomicDoAction(i);
            if(ado.getAtomicDoActionObject() == jobj){
                if(ado instanceof InsDelAtomicDoAction){
                    insdelado = (InsDelAtomicDoAction)ado;
                    break;
                }
            }
        }
        return insdelado;
    }

    /**
     * Same search, filtered for PropertyAtomicDoAction.
     */
    public PropertyAtomicDoAction getPropertyAtomicDoAction(JetObject jobj){
        int size = actions.size();
        PropertyAtomicDoAction propertydoAction = null;
        for(int i = 0; i <size ; i++){
            AtomicDoAction ado = this.getAtomicDoAction(i);
            if(ado.getAtomicDoActionObject() == jobj){
                if(ado instanceof PropertyAtomicDoAction){
                    propertydoAction = (PropertyAtomicDoAction)ado;
                    break;
                }
            }
        }
        return propertydoAction;
    }
    public void sendToListener(Object[] objs){
    }
    
    /**
     * Logs a header with the step count, then lets each step log itself in list order.
     */
    public void dump(){
        JDebug.INFO("\tThis action has " + getAtomicDoActionSize() + " atomicAciton:" + this);
        for(int i = 0; i < this.getAtomicDoActionSize(); i ++){
            AtomicDoAction ado = (AtomicDoAction)this.actions.elementAt(i);
            ado.dump();
        }
    }
    public void addAtomicAction(AtomicDoAction ado){
        actions.addElement(ado);
    }
    
    public int getAtomicDoActionSize(){
        return this.actions.size();
    }
    public void removeAllActions(){
        this.actions.removeAllElements();
    }
    /**
     * size is read once before the loop, so steps appended while running are not run in this pass.
     */
    public void doAction(){
        int size = this.actions.size();
        for(int i = 0 ; i < size ;i ++){
            AtomicDoAction ado = (AtomicDoAction)this.actions.elementAt(i);
            ado.doAtomicAction();
        }
    }

	
}
