/*
 * Holds an import of one name from a source. For name "a" and source "b" it prints "import a from
 * b", and its generated Java code is empty.
 */
package jet.formula.syntaxtree;

public class ImportStatement extends Statement{
	private String importName = null;
	private String sourceName = null;
	
	public String toString(boolean pushDown){
		return new StringBuffer().append("import ").append(importName).
			append(" from ").append(sourceName).toString();
	}
	
	public ImportStatement(String importName, String sourceName){
		type = 0;
		this.importName = importName;
		this.sourceName = sourceName;
	}

	public String createJavaCode() {
		return "";
	}
}
