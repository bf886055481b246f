/*
 * Holds a vector of exceptions; toString joins their messages end to end with no separator between
 * them.
 */
package jet.exception;

import java.util.Vector;

public class ParseFormulaFailedException extends Exception
{

	Vector failedFormulas=null;
	
    public String toString()
    {
    	String everyThing="";
    	int num=failedFormulas.size();
    	for(int i=0;i<num;i++)
    		everyThing=everyThing.concat(((Exception)failedFormulas.elementAt(i)).getMessage());
    	
    	return everyThing;
    	    	
    }
    public ParseFormulaFailedException(Vector v)
    {failedFormulas=v;}
    public Vector getFailedFormulas()
    {   return failedFormulas;  }

}
