package jet.universe;

import java.util.Vector;

import jet.controls.JetVector;

/**
 * Query Where Formula for HierDataSoure query
 */
public class JetUHDSWhereFormula extends JetUWhereFormula {
    /**
     * the condtions for relationships between HDS
     */
    public JetVector conditions = new JetVector(this,"Conditions");

/**
 *用V存储从DB中读出的CONDITION数据
 */
	 public static  Vector getConds(JetVector conditionJetVector)
	 {	 Vector resultvec=new Vector();
	 	 // Each stored string is one group of items, each ended by "[@']". Each item holds up to
	 	 // four parts, each ended by "['$]", padded with "" to a String[4]. Example:
	 	 // "x['$]=['$]y['$]['$][@']" gives one group holding {"x","=","y",""}.
	 	 Vector tmp=null;

	 	 tmp = conditionJetVector.get();
/**
 * 判断从数据库取出的关系字段是否存在
 */
		if ((tmp == null || tmp.size() == 0))
		{
			return resultvec;
		}


		 int vsize=tmp.size();
		 String 	ls_fda = new String();
		 String 	ls_fdb = new String();
		 Vector container=new Vector();
		 for(int i=0;i<vsize;i++)
		 {
		 	 Vector oneCond=HandleRptFormula((String)  tmp.elementAt(i), "[@']");
			 for(int j=0;oneCond!=null&&j<oneCond.size();j++)
			 {
			 	Vector oneitem=HandleRptFormula((String)  oneCond.elementAt(j), "['$]");
			 	String []s={"","","",""};
			 	for(int k=0;k<oneitem.size()&&k<4;k++)
			 	{
			 		s[k]=(String)oneitem.elementAt(k);	
			 	}
			 	container.addElement(s);
			 }
			 // Cloned before clearing, so each group keeps its own items while container is
			 // reused.
			 resultvec.addElement(container.clone());
			 container.removeAllElements();	
		 }
		return resultvec;
	 }

	
    /**
     * Constructs an empty JetUHDSWhereFormula
     */
    public JetUHDSWhereFormula(){
    	
    }

	/**
	 * Constructs with fields
	 * @param resourceName the resource name
	 * @param desc the description
	 * @param conds the conditions, a Vector of Vectors of String[4] items
	 */

    public JetUHDSWhereFormula(String resourceName, String desc,String dimention,Vector conds) {
        super(resourceName,desc,dimention);
        fillCondition(conds);
    }
    
    /**
     * Constructs with resourceName and description
     * @param resourceName the resource name
     * @param desc the description
     */
    public JetUHDSWhereFormula(String resourceName, String desc,String dimension) {
        super(resourceName,desc,dimension);
    }

    /**
     * @return prefix for HDS where
     */
    public String getInstancePrefix() {
        return "HDSWhereFormula";
    }
    /*
     * 返回从conditions的数据中加工后的数据
     */
     public Vector getConditions()
     {
	 	 return getConds(conditions);
     }
    /**
     * Clone the resource for extend
     * @return the clone entity
     * @see JetUResourceEntity#cloneEntity
     */
    public JetUWhereFormula cloneEntity() {
        JetUHDSWhereFormula clone = new JetUHDSWhereFormula(getResourceName(), getDesc(),getExpression());
        // Conditions pass through getConds and back through fillCondition, so the clone gets its
        // own JetVector contents.
        clone.fillCondition(getConds(conditions));
        clone.rptFormula=getRptFormula();
        clone.HandleRptFormula();
        clone.createProperties();  //对原来相关联的属性重新建立联系
        return clone;
    }



    /**
     * Each piece must end with delim, as fillCondition writes them. Text after the last delim is
     * not returned, and empty pieces are kept. Null or empty input gives null, and input
     * without delim comes back whole.
     */
    private static  Vector HandleRptFormula(String stringin, String delim)
	{
		if( stringin==null || stringin.length()==0)
		{
			return null;
		}
		Vector res=new Vector();
		String ls_tmp=new String();
		int idx=0;
		int start=0;

		if(stringin.indexOf(delim)==-1){
			res.addElement(stringin.substring(0));
			return res;
		}

		while(true)
		{
			idx=stringin.indexOf(delim,start);
			if( idx!=-1 )
			{
				ls_tmp=stringin.substring(start,idx);
			}
			else
			{
				ls_tmp=stringin.substring(start);
			}
			if(ls_tmp!=null)
			{
				res.addElement(ls_tmp);

			}
			start=idx+delim.length();
			if(stringin.indexOf(delim,start)==-1)
			{
				break;
			}
		}
		return res;
	}

/*
 *fillCondition 函数：从V中取出数据，做好了存入JetVector中
 *
 */
    public void fillCondition(Vector vtmp) {
     		 	 // Cleared first, so null or empty input leaves no conditions.
     		 	 conditions.clear();
     		 	 if(vtmp==null || vtmp.size()==0 ){
					return;
     		 	 }
     		 	 Vector tmp=null;
    	 		 String pString=null;
     		 	 tmp=vtmp;
     			 String 	ls_fda = new String();
				 String 	ls_fdb = new String();
				 int vsize=tmp.size();
				 for(int i=0;i<vsize;i++)
				 {
					String newcond="";
					Vector eachor=(Vector)tmp.elementAt(i);
					int orsize=eachor.size();
					for(int j=0; j<orsize;j++)
					{
						// Each item must have at least four parts. Every part is written followed
						// by "['$]" and the item by "[@']", matching what getConds parses.
						String [] s=(String[])eachor.elementAt(j);
						String items = "";
						for(int k=0;k<4;k++){
							items = items + s[k]+"['$]";
						}
						
						newcond = newcond + items+"[@']";
					}
					conditions.add(newcond);
				 }
				}
}
