package jet.util;

import java.util.StringTokenizer;

public class LinkPar {
    public static String DELIM = "" + '\u0007';
    public String left;
    public String right;
    public int oper;
    
    public void parse(String s) {
	if(s.startsWith("{"))
	    s = s.substring(1);
	if(s.endsWith("}"))
	    s = s.substring(0, s.length()-1);
	StringTokenizer st = new StringTokenizer(s, DELIM);
	left = st.nextToken();
	oper = DbValueComparer.getOperatorForName(st.nextToken());
	right = st.nextToken();
    }

    public String toString() {
	return "{"+left+DELIM+DbValueComparer.strOper[oper]+DELIM+right+"}";
    }

    public LinkPar(String s) {
	parse(s);
    }

    public LinkPar (String _left, String _right, int _oper) {
	left = _left;
	right = _right;
	oper = _oper;
    }

    public String toViewString() {
	return left + DbValueComparer.strOper[oper] + right;
    }
}
