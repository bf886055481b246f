/*
 * Supplies formula parsing with lookups from a JetUDatabase: formulas, parameter types, global
 * variables and column types all come from it. parseFormula picks a formula by name, clears the
 * error flag and parses it with the one FormulatoJava made in the constructor. getSyntaxTree and
 * hasError then report on that last parsed formula.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaContainer;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.formula.syntaxtree.FormulaSymbol;

public class SyntaxTreeCreator implements FormulaContainer
{
	private JetUDatabase database;
	private FormulatoJava formulaToJava;
	private boolean formulaError = false;
	private JetRptFormula currentFormula;
	
	/**
	 * Requires an earlier parseFormula call; before that currentFormula is null.
	 */
	public FormulaSymbol getSyntaxTree()
	{
		return (FormulaSymbol)currentFormula.getSyntaxTree();
	}
	
	public SyntaxTreeCreator(JetUDatabase database)
	{
		this.database = database;
		formulaToJava = new FormulatoJava("",null);		
	}

    public JetRptFormula getFormula(String formulaName)
    {
        return database.getFormula(formulaName);
    }

    public boolean hasError()
    {
        return formulaError;
    }

    public void parseFormula(String formulaName)
    {
        currentFormula = database.getFormula(formulaName);
        // Reset on each call, so hasError reflects only the latest formula.
        formulaError = false;
        try
        {
            currentFormula.parseFormula(formulaToJava);
        }
        catch (FormulaSyntaxErrorException e1)
        {
            // Only a syntax error is caught; the formula still stays current for getSyntaxTree.
            formulaError = true;
        }

    }

    public SymbolInfo getParameterType(String paramName)
    {
        return database.getParameterType(paramName);
    }
	
    public void parseFormulas(boolean b) throws
		FormulaRingException, ParseFormulaFailedException
	{
		database.parseFormulas(b);
	}
    
    
    /**
	 * @return 数据库的全局变量表
	 */
	public  VarsTable getGVarTable()
	{
		return database.getGVarTable();
	}

	/**
	 * 根据公式中的数据库字段获得它的类型
	 */
	public DbColDesc getDbSQLType(String label)
	{
		return database.getDbSQLType(label);
	}
}
