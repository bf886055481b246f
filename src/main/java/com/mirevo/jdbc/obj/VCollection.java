/*
 * Wraps a Vector as a JCollection, reporting its size and handing out a new VIterator over it on
 * each call.
 */
package com.mirevo.jdbc.obj;

import java.util.Vector;

/**
 * Vector collection
 */

class   VCollection implements JCollection{
     Vector items;

     public void setCollection(Object objcollection){
         this.items =(Vector) objcollection;
     }

     VCollection(Vector items){
        this.items =items;

      }
     public int size(){
        return items.size();
     }

     public JIterator getIterator(){
        return new VIterator(items);

     }


 }
