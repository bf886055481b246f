/*
 * Walks a Vector from index 0 upward; next returns the element at index and advances, so callers
 * check hasNext first.
 */
package com.mirevo.jdbc.obj;

import java.util.Vector;

/**
 * Iterator for Vector collection
 */

class VIterator implements JIterator {

    Vector items;
    int    index;

    VIterator(Vector items){
       this.items=items;
       index=0;
    }
    public boolean hasNext(){

       if (index < items.size()){
          return true;
       }
       else{
           return false;
       }


    }
    public Object next(){
        return items.elementAt(index++);
    }


}
