package jet.formula;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;

/**
 * The formula language as the catalog runs it (jet.universe.JetUDatabase._parseFormulas and the
 * engine's JPageBreaker/DataBuffer): every formula is parsed through one FormulatoJava that writes
 * the formula class, the class is compiled and loaded by FormulaClassLoader, and each formula is
 * computed for a record with JetRptFormula.exec, which puts its value in the record.
 */
public class FormulaTest {
	@TempDir
	Path dir;

	private static int classNo = 0;

	/** What the catalog gives a formula while it is parsed: other formulas and field types. */
	static class Container implements FormulaContainer {
		Hashtable formulas = new Hashtable();
		Hashtable fields = new Hashtable();
		VarsTable gvars = new VarsTable();

		public JetRptFormula getFormula(String formulaName) {
			return (JetRptFormula) formulas.get(formulaName.toUpperCase());
		}

		public SymbolInfo getParameterType(String paramName) {
			return null;
		}

		public DbColDesc getDbSQLType(String fieldName) {
			return (DbColDesc) fields.get(fieldName.toUpperCase());
		}

		public VarsTable getGVarTable() {
			return gvars;
		}

		public void parseFormulas(boolean derived) throws FormulaRingException, ParseFormulaFailedException {
		}
	}

	/** A set of formulas over the given columns, run as the engine runs them. */
	class Run {
		Container c = new Container();
		Vector list = new Vector();
		DbColDesc[] dbCols;
		JavaFormula jf;
		Record rec;

		Run(DbColDesc... dbCols) {
			this.dbCols = dbCols;
			for (DbColDesc d : dbCols)
				c.fields.put(d.colName.toUpperCase(), d);
		}

		Run formula(String name, String expr) {
			JetRptFormula f = new JetRptFormula(name, expr, c);
			c.formulas.put(name.toUpperCase(), f);
			list.addElement(f);
			return this;
		}

		/** Parses and generates the class the way JetUDatabase._parseFormulas does, then loads it. */
		Run build() throws Exception {
			String cls = "FmlTest" + (classNo++);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			FormulatoJava conv = new FormulatoJava(cls, new PrintStream(bo, true, "UTF-8"));
			conv.FormulaClass();
			for (int i = 0; i < list.size(); i++)
				((JetRptFormula) list.elementAt(i)).parseFormula(conv);
			conv.declareVar(new Hashtable());
			conv.declareField();
			conv.declareAggDesc();
			conv.declareTempVar();
			conv.schedule(list);
			conv.CodeEnd();
			String src = new String(bo.toByteArray(), StandardCharsets.UTF_8);
			Path pkg = dir.resolve("src/jet/formula/javaformula");
			Files.createDirectories(pkg);
			Path file = pkg.resolve(cls + ".java");
			Files.write(file, src.getBytes(StandardCharsets.UTF_8));
			Path out = dir.resolve("out");
			Files.createDirectories(out);
			JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
			ByteArrayOutputStream err = new ByteArrayOutputStream();
			// the generated class needs the program's classes, wherever they were loaded from
			String cp = new File(JavaFormula.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()
					+ File.pathSeparator + System.getProperty("java.class.path");
			int rc = javac.run(null, err, err, "-nowarn", "-proc:none", "-encoding", "UTF-8", "-cp", cp, "-d",
					out.toString(), file.toString());
			assertEquals(0, rc, () -> err + "\n" + src);
			byte[] bytes = Files.readAllBytes(out.resolve("jet/formula/javaformula/" + cls + ".class"));
			jf = (JavaFormula) new FormulaClassLoader().loadClass("jet.formula.javaformula." + cls, bytes)
					.getDeclaredConstructor().newInstance();
			// the record holds the fields and one column per formula, as the engine's calc record
			DbColDesc[] cols = new DbColDesc[dbCols.length + list.size()];
			System.arraycopy(dbCols, 0, cols, 0, dbCols.length);
			for (int i = 0; i < list.size(); i++) {
				JetRptFormula f = (JetRptFormula) list.elementAt(i);
				int sql = sqlType(f.formulainfo.formulatype.getDataType());
				DbColDesc cd = new DbColDesc(f.getName(), sql, 30, 4, 1);
				f.setColDesc(cd);
				cols[dbCols.length + i] = cd;
			}
			DbRecordModel model = new DbRecordModel(cols, (jet.connect.Groupable) null);
			for (int i = 0; i < model.getColDescs().length; i++)
				model.getColDesc(i).setColIndex(i);
			rec = model.createRecord();
			return this;
		}

		Run set(String field, Object value) {
			DbValue v = rec.getCell(field);
			if (value == null)
				v.setNull();
			else {
				v.setValue(value.toString());
				v.bNull = false;
			}
			return this;
		}

		/** Computes one formula for the record as DataBuffer.applyFormulas does. */
		DbValue value(String name) {
			JetRptFormula f = c.getFormula(name);
			jf.setEnvironment(rec);
			jf.agg = null;
			f.exec(jf);
			return rec.getCell(f.getColDesc());
		}

		String str(String name) {
			DbValue v = value(name);
			return v.bNull ? null : v.toString();
		}
	}

	/** the column type the catalog gives a formula of a formula data type */
	private static int sqlType(int fmlType) {
		switch (fmlType) {
			case 1: return Types.BIGINT;
			case 2: return Types.DOUBLE;
			case 3: return Types.DECIMAL;
			case 4: return Types.BIT;
			case 6: return Types.DATE;
			case 7: return Types.TIME;
			case 8: return Types.TIMESTAMP;
			default: return Types.VARCHAR;
		}
	}

	private static DbColDesc col(String name, int sqlType) {
		return new DbColDesc(name, sqlType, 20, 2, 1);
	}

	/** the record the other tests run over: Price 2.5, Qty 4, Name "Bob", Day 2024-02-28 */
	private Run sample(String... namesAndExprs) throws Exception {
		Run r = new Run(col("Price", Types.DOUBLE), col("Qty", Types.INTEGER), col("Name", Types.VARCHAR),
				col("Day", Types.DATE));
		for (int i = 0; i < namesAndExprs.length; i += 2)
			r.formula(namesAndExprs[i], namesAndExprs[i + 1]);
		r.build();
		return r.set("Price", 2.5).set("Qty", 4).set("Name", "Bob").set("Day", "2024-02-28");
	}

	/**
	 * A formula over fields (directly or through another formula) has a value per record, so its
	 * type is no sum: the catalog makes the column of a sum formula a group column, which keeps no
	 * value per record.
	 */
	@Test
	public void formulaOverFieldsIsNoSum() throws Exception {
		Run r = sample("Total", "@Price * @Qty", "Twice", "@Total * 2");
		assertFalse(r.c.getFormula("Total").formulainfo.formulatype.IsSum());
		assertFalse(r.c.getFormula("Twice").formulainfo.formulatype.IsSum());
	}

	/** The job: a formula over a record's fields computes its value into the record. */
	@Test
	public void formulaOverFieldsComputesValue() throws Exception {
		Run r = new Run(col("Price", Types.DOUBLE), col("Qty", Types.INTEGER))
				.formula("Total", "@Price * @Qty").build();
		r.set("Price", 2.5).set("Qty", 4);
		assertEquals(10.0, Double.parseDouble(r.str("Total")), 1e-9);
		r.set("Qty", 6);
		assertEquals(15.0, Double.parseDouble(r.str("Total")), 1e-9);
		// a null field makes the result null
		r.set("Price", null);
		assertNull(r.str("Total"));
	}

	/** Operators, precedence, strings and logic. */
	@Test
	public void operators() throws Exception {
		Run r = sample("A", "1 + 2 * 3", "B", "7 / 2", "C", "2 ^ 10", "D", "\"ab\" + @Name", "E",
				"@Qty > 3 and @Price < 5", "F", "not (@Qty > 3)", "G", "(string) @Qty", "H", "1 % 4",
				"I", "7 \\ 2", "J", "@Name == \"Bob\" and 3 >= 3");
		assertEquals("7", r.str("A"));
		assertEquals(3.5, Double.parseDouble(r.str("B")), 1e-9);
		assertEquals(1024.0, Double.parseDouble(r.str("C")), 1e-9);
		assertEquals("abBob", r.str("D").trim());
		assertEquals("true", r.str("E"));
		assertEquals("false", r.str("F"));
		assertEquals("4", r.str("G").trim());
		// % is the percentage of the left operand in the right one, a backslash the whole quotient
		assertEquals(25.0, Double.parseDouble(r.str("H")), 1e-9);
		assertEquals(3.0, Double.parseDouble(r.str("I")), 1e-9);
		assertEquals("true", r.str("J"));
	}

	/** if/then/else, loops, local and global variables. */
	@Test
	public void statements() throws Exception {
		Run r = sample("If", "if (@Qty > 3) then \"big\" else \"small\";",
				"For", "integer i; integer s = 0; for (i = 1; i <= 4; i = i + 1) { s = s + i; }; return s;",
				"While", "integer s = 0; integer i = 0; while (i < 5) do { i = i + 1; s = s + i; }; return s;",
				"DoWhile", "integer s = 0; integer i = 0; do { i = i + 1; s = s + i; } while (i < 3); return s;",
				"Global", "global integer g = 1; g = g + 1; return g;");
		assertEquals("big", r.str("If").trim());
		r.set("Qty", 2);
		assertEquals("small", r.str("If").trim());
		assertEquals("10", r.str("For"));
		assertEquals("15", r.str("While"));
		assertEquals("6", r.str("DoWhile"));
		assertEquals("2", r.str("Global"));
	}

	/** Arrays: literals, indexes (from 0) and the in test. */
	@Test
	public void arrays() throws Exception {
		Run r = sample("Index", "integer a[] = [10, 20, 30]; return a[2];",
				"Strings", "string s[] = [\"x\", \"y\"]; return s[0] + s[1];",
				"In", "@Qty in [1, 2, 4];");
		assertEquals("30", r.str("Index"));
		assertEquals("xy", r.str("Strings").trim());
		assertEquals("true", r.str("In"));
		r.set("Qty", 3);
		assertEquals("false", r.str("In"));
		// the text written back from the syntax tree (as jet.universe.RenameTool does) keeps the array
		assertEquals("@\"QTY\" in [1, 2, 4];", tree(r, "In"));
		assertEquals("integer[] A = [10, 20, 30];return A[2];", tree(r, "Index"));
	}

	/** The syntax tree's own evaluation leaves a variable's value as it was after negating it. */
	@Test
	public void treeNegationKeepsVariable() throws Exception {
		Run r = sample("N", "integer x; x = 5; -x; return -x;");
		assertEquals("-5", r.c.getFormula("N").getSyntaxTree().evaluate().toString());
	}

	private static String tree(Run r, String name) {
		return r.c.getFormula(name).getSyntaxTree().toString(false);
	}

	/** Ranges: a value in a range of values, bounds included. */
	@Test
	public void ranges() throws Exception {
		Run r = sample("InRange", "@Qty in [1 to 5];");
		assertEquals("true", r.str("InRange"));
		r.set("Qty", 6);
		assertEquals("false", r.str("InRange"));
		assertEquals("@\"QTY\" in [1 to 5];", tree(r, "InRange"));
	}

	/** Two loops in one formula, and a cast to the operand's own type. */
	@Test
	public void loopsAndCastsCompile() throws Exception {
		Run r = sample("Loops", "integer s = 0; integer i; for (i = 1; i <= 2; i = i + 1) { s = s + i; }; "
				+ "for (i = 1; i <= 3; i = i + 1) { s = s + i; }; return s;");
		assertEquals("9", r.str("Loops"));
		assertEquals("5", sample("Cast", "(integer) @Qty + 1").str("Cast"));
	}

	/** A whole quotient and a power with currency, a whole quotient of large numbers, and upto. */
	@Test
	public void quotientsPowersAndParts() throws Exception {
		assertEquals(3.0, Double.parseDouble(sample("Q", "7 \\ (currency) 2").str("Q")), 1e-9);
		assertEquals(8.0, Double.parseDouble(sample("P", "2 ^ (currency) 3").str("P")), 1e-9);
		assertEquals(123456789012.0, Double.parseDouble(sample("B", "123456789012 \\ 1").str("B")), 1e-9);
		// [upto e] takes the element at e too, as [b to e] does
		assertEquals("abc", sample("U", "\"abcdef\"[upto 2]").str("U").trim());
	}

	/** The formula text written back from the syntax tree (as RenameTool does) keeps >=. */
	@Test
	public void treeTextKeepsGreaterOrEqual() throws Exception {
		assertEquals("@\"QTY\" >= 3;", tree(sample("G", "@Qty >= 3"), "G"));
	}

	/** The formula text written back from the syntax tree keeps every decimal of a number. */
	@Test
	public void treeTextKeepsDecimals() throws Exception {
		assertEquals("@\"PRICE\" * 3.14159;", tree(sample("F", "@Price * 3.14159"), "F"));
	}

	/** The formula text written back from the syntax tree keeps a do-while condition in place. */
	@Test
	public void treeTextKeepsDoWhile() throws Exception {
		Run r = sample("D", "integer i = 0; do { i = i + 1; } while (i < 3); return i;");
		assertEquals("integer I = 0;do {I := I + 1;}while (I < 3);return I;", tree(r, "D"));
	}

	/** Built-in functions on text, numbers and dates, and date arithmetic. */
	@Test
	public void functionsAndDates() throws Exception {
		Run r = sample("Left", "Left(@Name, 2)", "Mid", "Mid(\"abcdef\", 2, 3)", "InStr", "InStr(\"abcdef\", \"cd\")",
				"Len", "Length(@Name)", "Upper", "UpperCase(@Name)", "Round", "Round(2.567, 2)", "Year", "Year(@Day)",
				"Month", "Month(@Day)", "Next", "@Day + 1", "Days", "@Day - @Day", "Null", "IsNull(@Name)");
		assertEquals("Bo", r.str("Left").trim());
		assertEquals("bcd", r.str("Mid").trim());
		assertEquals("3", r.str("InStr"));
		assertEquals("3", r.str("Len"));
		assertEquals("BOB", r.str("Upper").trim());
		assertEquals(2.57, Double.parseDouble(r.str("Round")), 1e-9);
		assertEquals("2024", r.str("Year"));
		assertEquals("2", r.str("Month"));
		assertEquals("2024-02-29", r.str("Next"));
		assertEquals("0", r.str("Days"));
		assertEquals("false", r.str("Null"));
	}

	/** A formula that uses another formula reads the value computed before it, as the engine orders them. */
	@Test
	public void formulaUsesFormula() throws Exception {
		Run r = sample("Total", "@Price * @Qty", "Twice", "@Total * 2");
		r.str("Total");
		assertEquals(20.0, Double.parseDouble(r.str("Twice")), 1e-9);
	}

	/** Bad formulas are refused with a syntax error and stay unparsed. */
	@Test
	public void badFormulasRefused() throws Exception {
		String[] bad = { "1 +", "Foo(1)", "@Nope + 1", "\"a\" * 2", "@Self + 1" };
		for (String expr : bad) {
			Run r = new Run(col("Qty", Types.INTEGER)).formula("Self", expr);
			FormulatoJava conv = new FormulatoJava("Bad", new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
			conv.FormulaClass();
			JetRptFormula f = r.c.getFormula("Self");
			assertThrows(FormulaSyntaxErrorException.class, () -> f.parseFormula(conv), expr);
			assertFalse(f.isparsedOK(), expr);
		}
	}

	/** A bad element in an array given to a function is refused as a syntax error too. */
	@Test
	public void badArrayInACallRefused() throws Exception {
		Run r = new Run(col("Qty", Types.INTEGER)).formula("Bad", "Left([1 * \"a\", 2], 1)");
		FormulatoJava conv = new FormulatoJava("Bad", new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
		conv.FormulaClass();
		assertThrows(FormulaSyntaxErrorException.class, () -> r.c.getFormula("Bad").parseFormula(conv));
	}
}
