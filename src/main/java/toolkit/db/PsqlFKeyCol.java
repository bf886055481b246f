/*
 * Serializable record of one column pair in a foreign key, holding the referenced primary-key
 * column, the referencing column, and kseq, the pair's position within the key.
 */
package toolkit.db;

import java.io.Serializable;

public class PsqlFKeyCol implements Serializable{
        public String pkcol;
        
        public String fkcol;
        
        public int kseq;
      
      public PsqlFKeyCol(String pcol,String fcol,int seq){
            pkcol = pcol;
            fkcol = fcol;
            kseq = seq;
        }
        public String getFKColName(){
            return fkcol;
        }
        public String getPKColName(){
           return pkcol;
        }
        public int getKSeq(){
            return kseq;
        }
  }
