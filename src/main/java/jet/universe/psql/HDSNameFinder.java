/*
 * NameFinder for parsing a where clause against a hierarchical data source. isLocalName flags each
 * name local and turns names that match a database parameter into parameter references. Each
 * reference carries the parameter's default value, and its name is recorded in upper case in the
 * source's parameter list. Building the finder with a source clears that list first, so afterwards
 * it holds only names from this parse.
 */
package jet.universe.psql;

import jet.universe.JetUDatabase;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;

import toolkit.db.DbTools;
import toolkit.db.sql.ColumnReference;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.SqlTools;
import toolkit.db.sql.Subquery;

public class HDSNameFinder implements  toolkit.db.sql.NameFinder
{
    /**
     * Null after the no-argument constructor, in which case isLocalName only flags the name local.
     */
    JetUHierDataSource source;
    public String getFieldName(MappingName mn)
    {
        return mn.name;
    }

    public String getResolvedStatement(Subquery sub)
	{
		return null;
	}
    public HDSNameFinder()
	{
	}
    public HDSNameFinder(JetUHierDataSource source)
    {
        this.source = source;
        source.getParams().clear();
    }
    public String getParameterValue(String paramName){return null;}
    public Object prepareSubquery(Subquery sub) {return null;}
    public boolean isLocalName(MappingName mn)
    {
      mn.toLocal = true;
      if (source != null) {
          Object usedToBeVector = null;
          JetUDatabase database = source.getDatabase();
          // A hasAt name that isSpecialField maps to 0 becomes type 4 with the report user name as
          // an SQL string, and no parameter lookup follows.
          if (mn != null && mn.hasAt)
            {
               switch (DbTools.isSpecialField(mn.name))
               {
                   case 0:
                        mn.type = 4;
                        mn.paramVal = DbTools.makeSqlString(source.getRptUserName());
                        return true;
                   default:
                       break;
               }
            }

          // Plain names are matched after quotes are stripped, and a match stores the unquoted
          // name with type 2.
          if (!(mn instanceof toolkit.db.sql.ColumnReference))
            {
               String realName = SqlTools.removeQuotes(mn.name);
               JetUParameter param =
                  database.getParameterByResourceName(realName);
               if (param != null)
                {
                   mn.obj = param;
                   mn.type = 2;
                   mn.name = realName;
                   mn.paramVal  = RptPsqlTools.getDefaultValueOfUParameter(param);
                   source.getParams().add(realName.toUpperCase());
                }
            }
          else
            {
               ColumnReference cn = (ColumnReference) mn;
               String realName = SqlTools.removeQuotes(cn.col);
               JetUParameter param =
                  database.getParameterByResourceName(realName);
               // For a column reference only the column part is matched, and only when it has no
               // table qualifier.
               if (param != null && cn.tab == null)
                {
                   mn.obj = param;
                   cn.type = 2;
                   cn.name = realName;
                   cn.paramVal = RptPsqlTools.getDefaultValueOfUParameter(param);

                   source.getParams().add(realName.toUpperCase());
                }
            }
        }
        return true;
    }
}
