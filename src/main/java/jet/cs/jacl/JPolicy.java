package jet.cs.jacl;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Implementations must be both Serializable and Cloneable. clone is redeclared public so code
 * outside the class can copy a policy. The Enumeration passed to intersectJPolicies and
 * unionJPolicies is expected to yield JPolicy objects, and every combining method may throw
 * JPolicyLinkException. Because equals is redeclared, an implementation that overrides it should
 * also override hashCode.
 */
public interface JPolicy extends Serializable, Cloneable {

    /**
     * Returns a policy which is the intersection of all the
     * policies in <tt>p</tt>.
     *
     * @param p set of JPolicy objects to intersect together
     * @return the intersection of all passed policies
     **/
    public JPolicy intersectJPolicies(Enumeration p) throws JPolicyLinkException;


    /**
     * Returns a policy which is the union of all the
     * policies in <tt>p</tt>.
     *
     * @param p set of JPolicy objects to union together
     * @return the union of all passed policies
    **/
    public JPolicy unionJPolicies(Enumeration p) throws JPolicyLinkException;


    /**
     * @return true iff this is an individual policy
    **/
    public boolean isIndividual ();


    /**
     * Sets whether or not this policy is individual.
     *
     * @param b true = make this JPolicy "individual"; otherwise false
    **/
    public void setIndividual (boolean b);

    
    /**
     * Returns a copy of this policy
     *
     * @return a copy of this policy
    **/
    public Object clone ();


    /**
     * Returns the intersection of this policy with
     * the passed policy.
     *
     * @param p policy that we're intersecting
     * @return the intersect of this policy with the passed one
    **/
    public JPolicy intersect (JPolicy p) throws JPolicyLinkException;



    /**
     * Returns the union of this <tt>JPolicy</tt> with the passed one.
     *
     * @param p policy that we want to union with this one
     * @return union of this policy with the passed one
    **/
    public JPolicy union (JPolicy p) throws JPolicyLinkException;


    /** 
     * Compares this policy with the passed <tt>Object</tt>.
     *
     * @param o Object which we're comparing with
     * @return <tt>true</tt> if the passed <tt>Object</tt> equals this policy
    **/
    public boolean equals (Object o);


    /**
     * Return a printable representation of this policy
     *
     * @return a printable representation of this policy
    **/
    public String toString ();


}
