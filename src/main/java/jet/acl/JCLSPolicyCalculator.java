/*
 * Combines column-level security policies. Each calculator pairs an allowed JetCLSPolicy with a
 * denied one and carries an individual flag. union dispatches on that flag: two non-individual
 * calculators go to unionCalculators, which widens each side (allow-all or deny-all wins,
 * otherwise column lists are joined). When one side is individual, unionIndividualCaculator lets
 * that side's own allowed and denied columns take precedence over the other's. unionJPolicies
 * folds a whole enumeration into one result and throws JPolicyLinkException if more than one
 * individual policy is present. Column lists are plain Vectors of names handled by the static set
 * helpers.
 */
package jet.acl;

import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;

public class JCLSPolicyCalculator
  implements JPolicy
{
  private JetCLSPolicy allowedPolicy;
  private JetCLSPolicy deniedPolicy;
  private boolean individual;

  public JetCLSPolicy getDeniedPolicy()
  {
      return deniedPolicy;
  }

  public JetCLSPolicy getAllowedPolicy()
  {
      return allowedPolicy;
  }

  /**
   * A null argument clears the denied policy. A policy that is not marked denied is ignored, and
   * the old value stays.
   */
  public void setDeniedPolicy(JetCLSPolicy jetclspolicy)
  {
      if(jetclspolicy==null)
          deniedPolicy = null;
      else
      if(jetclspolicy.isDenied())
          deniedPolicy = jetclspolicy;
  }

  /**
   * A null argument clears the allowed policy. A policy marked denied is ignored, and the old
   * value stays.
   */
  public void setAllowedPolicy(JetCLSPolicy jetclspolicy)
  {
      if(jetclspolicy==null)
          allowedPolicy = jetclspolicy;
      else
      if(!jetclspolicy.isDenied())
          allowedPolicy = jetclspolicy;
  }

  /**
   * Keeps a's elements first as they are, then appends each b element not yet present. Example:
   * [X,Y] and [Y,Z] give [X,Y,Z].
   */
  public static java.util.Vector unionColumns(java.util.Vector a, java.util.Vector b)
  {
      java.util.Vector vector = new java.util.Vector();
      int i = a==null?0:a.size();
      for(int j =0; j<i; j++)
          vector.add((String)a.elementAt(j));

      i = b==null?0:b.size();
      for(int k = 0; k<i; k++)
      {
          String s = (String)b.elementAt(k);
          if(!vector.contains(s))
              vector.addElement(s);
      }

      return vector;
  }

  public void setIndividual(boolean newValue)
  {
      this.individual = newValue;
  }

  public String toString()
  {
      return new String("CLSPolicyCalclator: AllowedPolicy: "+getAllowedPolicy()+
                        "   DeniedPolicy: "+getDeniedPolicy());
  }

  public JCLSPolicyCalculator()
  {
      allowedPolicy = null;
      deniedPolicy = null;
      individual = false;
  }

  /**
   * Stores both policies directly, without the isDenied filtering that the setters apply.
   */
  public JCLSPolicyCalculator(JetCLSPolicy allowed, JetCLSPolicy denied)
  {
      allowedPolicy = null;
      deniedPolicy = null;
      individual = false;
      allowedPolicy = allowed;
      deniedPolicy = denied;
  }

  public JCLSPolicyCalculator(JetCLSPolicy allowed, JetCLSPolicy denied, boolean individual)
  {
      this(allowed, denied);
      this.individual = individual;
  }

  /**
   * The result is never individual. When one side's policy is null, the other side's policy object
   * is reused rather than rebuilt. Example: allowed [A] and allowed [B] give allowed [A,B].
   */
  public static JCLSPolicyCalculator unionCalculators(JCLSPolicyCalculator a, JCLSPolicyCalculator b)
  {
      JCLSPolicyCalculator jclspolicycalculator = new JCLSPolicyCalculator();
      JetCLSPolicy ap=a.getAllowedPolicy();
      JetCLSPolicy dp=a.getDeniedPolicy();
      JetCLSPolicy ap2=b.getAllowedPolicy();
      JetCLSPolicy dp2=b.getDeniedPolicy();

      JetCLSPolicy resultAP=null,resultDP=null;
      if(ap==null){
          resultAP=ap2;
      }
      else if(ap2==null){
          resultAP=ap;
      }
      else if(ap.isAllowAll()||ap2.isAllowAll()){
          resultAP=new JetCLSPolicy();
          resultAP.setAllowAll();
      }else {
          resultAP=new JetCLSPolicy();
          resultAP.setDetail(false,unionColumns(ap.getColumns(),ap2.getColumns()));
      }

      jclspolicycalculator.setAllowedPolicy(resultAP);

      if(dp==null)
          resultDP=dp2;
      else if(dp2==null){
          resultDP=new JetCLSPolicy();
          resultDP=dp;
      }
      else if(dp.isDenyAll()||dp2.isDenyAll()){
          resultDP=new JetCLSPolicy();
          resultDP.setDenyAll();
      }else {
          resultDP=new JetCLSPolicy();
          resultDP.setDetail(true,unionColumns(dp.getColumns(),dp2.getColumns()));
      }
      jclspolicycalculator.setDeniedPolicy(resultDP);

      return jclspolicycalculator;
  }

  /**
   * True only when the allowed policy is allow-all and the denied policy is absent or an empty
   * list that is not deny-all. getColumns must not return null here.
   */
  public boolean isAllowAll()
  {
      int deniedColumns=0;

      if(deniedPolicy==null){
          if(allowedPolicy==null) return false;
          else
              if(allowedPolicy.isAllowAll()) return true;
              else return false;
      }
      else{
          if(deniedPolicy.isDenyAll()) return false;
          else{
              deniedColumns=deniedPolicy.getColumns().size();
              if(deniedColumns==0&&
                allowedPolicy!=null&&allowedPolicy.isAllowAll())
                  return true;
              else
                  return false;
          }
      }
  }

  /**
   * Counts this calculator and each non-null element that is individual. Every other element is
   * folded left to right: the first is converted to a calculator, and the rest are unioned onto
   * it.
   */
  public JPolicy unionJPolicies(java.util.Enumeration allowed)
      throws JPolicyLinkException
  {
      int individualNum=0;
      JPolicy individual=null;
      JPolicy normal=null;
      java.util.Vector allowedP=new java.util.Vector();

      if(isIndividual()){
          individual=this;
          individualNum++;
      }
      while(allowed.hasMoreElements()){
          JPolicy element=(JPolicy)allowed.nextElement();
          if(element==null) continue;
          if(element.isIndividual()){
              individual=element;
              individualNum++;
          }else
              allowedP.addElement(element);
      }

      // At most one individual policy may take part.
      if(individualNum>1)
          throw new JPolicyLinkException("");
      int length=allowedP.size();
      // If no non-individual elements exist, retV stays null and union(null) returns this.
      JCLSPolicyCalculator retV=null;
      for(int i=0;i<length;i++){
          JPolicy jp=(JPolicy)allowedP.elementAt(i);
          if(i==0){
              // Only JetCLSPolicy and calculators are accepted as the first element; anything else
              // throws.
              if(jp instanceof JetCLSPolicy)
                  retV=((JetCLSPolicy)jp).convertToCalculator();
              else if(jp instanceof JCLSPolicyCalculator)
                  retV=(JCLSPolicyCalculator)jp;
              else
                  throw new JPolicyLinkException("");
          }else {
              retV=(JCLSPolicyCalculator)retV.union(jp);
          }
      }

      // An individual element is applied to the folded result first, so its precedence holds, and
      // the outcome is then unioned with this calculator.
      if(individual!=null&&individual!=this)
          return individual.union(retV).union(this);
      else
          return union(retV);
  }

  /**
   * Parameters are used as named. Returns indiDP when otherDP is null, allow-all when otherDP
   * allows all, and otherwise a new allowed policy listing otherDP's columns then indiDP's.
   */
  private static JetCLSPolicy unionAllowedPolicy(JetCLSPolicy indiDP, JetCLSPolicy otherDP)
  {
      JetCLSPolicy resultAP;
      if(otherDP==null)
          resultAP=indiDP;
      else if(otherDP.isAllowAll()){
              resultAP=new JetCLSPolicy();
              resultAP.setAllowAll();
      }else{
          resultAP=new JetCLSPolicy();
          resultAP.setDetail(false,unionColumns(otherDP.getColumns(),indiDP.getColumns()));
      }
      return resultAP;
  }

  /**
   * A null indiAP returns otherAP unchanged, and deny-all absorbs everything; otherwise the column
   * detail is merged.
   */
  private static JetCLSPolicy unionDeniedPolicy(JetCLSPolicy indiAP, JetCLSPolicy otherAP)
  {
      JetCLSPolicy resultDP;
      if(indiAP==null)
          return otherAP;
      else if(indiAP.isDenyAll()){
          resultDP=new JetCLSPolicy();
          resultDP.setDenyAll();
      }else{
          resultDP=unionDeniedPolicyDetail(indiAP, otherAP);
      }

      return resultDP;
  }

  /**
   * Returns indiAP when otherAP is null, deny-all when otherAP denies all, and otherwise a denied
   * list with otherAP's columns then indiAP's.
   */
  private static JetCLSPolicy unionDeniedPolicyDetail(JetCLSPolicy indiAP, JetCLSPolicy otherAP)
  {
       JetCLSPolicy resultDP;
       if(otherAP==null)
           resultDP=indiAP;
       else if(otherAP.isDenyAll()){
           resultDP=new JetCLSPolicy();
           resultDP.setDenyAll();
       }else {
           resultDP=new JetCLSPolicy();
           resultDP.setDetail(true, unionColumns(otherAP.getColumns(),indiAP.getColumns()));
      }
      return resultDP;
  }

  /**
   * Copies a and then removes each name in b once; a null a or b counts as empty. Example: [A,B,C]
   * minus [B] gives [A,C].
   */
  public static java.util.Vector subtractColumns(java.util.Vector a, java.util.Vector b)
  {
      java.util.Vector vector=new java.util.Vector();
      int aSize=a==null?0:a.size();
      for(int i=0;i<aSize;i++)
          vector.add((String)a.elementAt(i));
      int bSize=b==null?0:b.size();
      for(int j=0;j<bSize;j++)
      {
          String columnName=(String)b.elementAt(j);
          if(vector.contains(columnName)){
              vector.remove(columnName);
          }
      }
      return vector;
  }

  /**
   * Keeps a's order. b must be non-null whenever a has elements.
   */
  public static java.util.Vector intersectColumns(java.util.Vector a, java.util.Vector b)
  {
      java.util.Vector retV=new java.util.Vector();
      int aSize=a==null?0:a.size();
      for(int i=0;i<aSize;i++){
          String columnName=(String)a.elementAt(i);
          if(b.contains(columnName))
              retV.addElement(columnName);
      }
      return retV;

  }

  public boolean isIndividual()
  {
      return individual;
  }

  /**
   * The individual side wins conflicts. On the allowed side, the other's allowed columns lose any
   * the individual denies. On the denied side, the other's denied columns lose any the individual
   * allows. The result is not individual.
   */
  public static JCLSPolicyCalculator unionIndividualCaculator(JCLSPolicyCalculator indiJCLS, JCLSPolicyCalculator otherJCLS)
  {
      JetCLSPolicy indiAP=indiJCLS.getAllowedPolicy();
      JetCLSPolicy indiDP=indiJCLS.getDeniedPolicy();
      JetCLSPolicy otherAP=otherJCLS.getAllowedPolicy();
      JetCLSPolicy otherDP=otherJCLS.getDeniedPolicy();

      JetCLSPolicy resultAP=null,resultDP=null;
      if(otherAP==null)
          resultAP=indiAP;
      else if(otherAP.isAllowAll()){
          // An individual deny-all blocks the other side's allow-all, so the individual's own
          // allowed policy is kept.
          if(indiDP!=null&&indiDP.isDenyAll())
              resultAP=indiAP;
          else{
              resultAP=new JetCLSPolicy();
              resultAP.setAllowAll();
          }
      }else{
          if(indiDP==null)
              resultAP=unionAllowedPolicy(otherAP, indiAP);
          else if(indiDP.isDenyAll())
              resultAP=indiAP;
          else{
              //..otherAP-DP
              JetCLSPolicy tempOtherAP=new JetCLSPolicy();
              // Example: individual allows [A] and denies [B], other allows [B,C]; B is dropped,
              // leaving [C], and the merge gives allowed [A,C].
              tempOtherAP.setDetail(false,subtractColumns(otherAP.getColumns(),
                                                          indiDP.getColumns()));
              resultAP=unionAllowedPolicy(tempOtherAP, indiAP);
          }
      }

      //..deny
      if(indiAP==null)
          resultDP=unionDeniedPolicy(indiDP, otherDP);
      else if(indiAP.isAllowAll())
          resultDP=indiDP;
      else if(otherDP==null)
          resultDP=indiDP;
      else if(otherDP.isDenyAll()){
          resultDP=new JetCLSPolicy();
          resultDP.setDenyAll();
      }else {
          JetCLSPolicy tempOtherDP=new JetCLSPolicy();
          // Example: individual allows [A] and denies [B], other denies [A,D]; A is dropped,
          // leaving [D], and the merge gives denied [B,D].
          tempOtherDP.setDetail(true,subtractColumns(otherDP.getColumns(),
                                                     indiAP.getColumns()));
          resultDP=unionDeniedPolicyDetail(tempOtherDP, indiDP);
      }

      JCLSPolicyCalculator jclspolicycalculator = new JCLSPolicyCalculator();
      jclspolicycalculator.setAllowedPolicy(resultAP);
      jclspolicycalculator.setDeniedPolicy(resultDP);
      return jclspolicycalculator;

   }

   /**
    * True when nothing is allowed: no policies at all, an allowed list with no columns and no
    * denied policy, a deny-all, or an empty denied list with the allowed policy absent or empty.
    */
   public boolean isDenyAll()
   {

       if (deniedPolicy == null) {
           if (allowedPolicy != null) {
               if ( (allowedPolicy != null) &&
                   (allowedPolicy.getColumns().size() == 0)) {
                   return true;
               } else
                   return false;
           } else
               return true;
       } else {
           if (deniedPolicy.isDenyAll())
               return true;
           else {
               if (deniedPolicy.getColumns().size() == 0 &&
                   (allowedPolicy == null ||
                    (allowedPolicy != null &&
                     (allowedPolicy.getColumns().size() == 0)))) {
                   return true;
               } else
                   return false;
           }

       }
   }

   public JPolicy intersectJPolicies(java.util.Enumeration allowed)
       throws JPolicyLinkException
   {
       return null;
   }

   /**
    * A null argument returns this unchanged. A JetCLSPolicy is first converted to a calculator;
    * any other type throws.
    */
   public JPolicy union(JPolicy jpolicy)
     throws JPolicyLinkException
   {
    if (jpolicy == null)
      return this;
    if (jpolicy instanceof JCLSPolicyCalculator)
      return union(this, (JCLSPolicyCalculator)jpolicy);
    if (jpolicy instanceof JetCLSPolicy)
      return union(this, ( (JetCLSPolicy) jpolicy).convertToCalculator());
    else
      throw new JPolicyLinkException("");
   }

   /**
    * Two individual calculators cannot be combined. An individual one is always passed as the
    * first argument of unionIndividualCaculator.
    */
   public static JCLSPolicyCalculator union(JCLSPolicyCalculator a, JCLSPolicyCalculator b)
       throws JPolicyLinkException
   {
       if(a.isIndividual())
           if(b.isIndividual())
               throw new JPolicyLinkException("");
           else
               return unionIndividualCaculator(a,b);
       else
           if(b.isIndividual())
               return unionIndividualCaculator(b,a);
           else
               return unionCalculators(a,b);
   }


   /**
    * Returns null for null. Otherwise builds a new vector, and every element must be a non-null
    * String.
    */
   public static java.util.Vector toUpperCase(java.util.Vector source)
   {
    if (source == null)
      return null;
    java.util.Vector vector = new java.util.Vector();
    for(int i=0; i<source.size(); i++)
      vector.addElement(((String)source.elementAt(i)).toUpperCase());
    return vector;
   }

   /**
    * Clones both policies through their own clone methods and, unlike union results, keeps the
    * individual flag.
    */
   public Object clone()
   {
    JetCLSPolicy newAllowed, newDenied;
    if (allowedPolicy == null)
      newAllowed = null;
    else
      newAllowed = (JetCLSPolicy)allowedPolicy.clone();
    if (deniedPolicy == null)
      newDenied = null;
    else
      newDenied = (JetCLSPolicy)deniedPolicy.clone();
    return new JCLSPolicyCalculator(newAllowed, newDenied, isIndividual());
   }

   public JPolicy intersect(JPolicy policy)
       throws JPolicyLinkException
   {
       return null;
   }
}
