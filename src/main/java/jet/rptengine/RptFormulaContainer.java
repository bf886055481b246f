/*
 * Collects the report's formulas and summaries, converted from universe resources, orders them by
 * their references, and sorts them into the queues of the FormulaQueue returned by
 * getFormulaQueue. Formulas enter through getFormula, putFormula or setFormulaWhere, which also
 * load the formulas they refer to that the universe holds as formulas; where-formulas are kept in
 * a separate set. checkDAG needs the section map, group order and parameters: it sorts the
 * formulas so each follows those it uses, copies placement and flags along references, and
 * classifies each formula by pass and group index. When a field-to-branch map is set, group
 * indexes are also matched by dotted branch strings. parseFormulas parses everything in up to two
 * rounds, and the getRef methods list the database fields and parameters the formulas use.
 */
package jet.rptengine;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.FormulaContainer;
import jet.formula.FormulaInfo;
import jet.formula.FormulaQueue;
import jet.formula.FormulatoJava;
import jet.formula.Functions;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;
import jet.formula.ParamDesc;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.log.JRLogger;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptCompFooterPanel;
import jet.report.JetRptCompGroupFooterPanel;
import jet.report.JetRptCompGroupHeaderPanel;
import jet.report.JetRptCompHeaderPanel;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.universe.JetUDBField;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.UMapTable;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.util.HashVector;

public class RptFormulaContainer implements FormulaContainer
{
	private JetUUniverse universe;
	/**
	 * Working set of report formulas keyed by formula name; elementAt returns a name and get
	 * returns the JetRptFormula, and checkDAG rewrites the order.
	 */
	private HashVector formulas = null;
	/**
	 * Parameter descriptors by name; where a group or field name matches a key, the parameter's
	 * value is used in its place.
	 */
	private Hashtable parameters = null;
	private VarsTable gVarTable = new VarsTable();
	
	/**
	 * Formula name to the section holding it, or to a Vector of sections when it is placed in
	 * several; propagateFlags adds entries for referred formulas.
	 */
	private Hashtable formulaToSection = null;
   	//a Vector containing all group fields name
	private Vector groupOrder;
	/**
	 * Scope passed to universe lookups; empty unless the three-argument constructor sets it.
	 */
	private String resourceScope = "";
   	//a hashtable with group field name(user-specified name) as key
   	//and its branch as value
	private Hashtable fldToBranch;
   	//a hashtable with formula name as key
   	//and its branch as value ONLY(!) used for formula
	private Hashtable formulaToBranch;
   	//a hashtable with special function name
   	//and its branch index(smaller) as value
	private Hashtable branchToGroupIdx;
   	//for formula usage
	private Vector whereFormulaNames;

	/**
	 * Receives the classified formulas and aggregations; its section queue is cleared at the start
	 * of each classification.
	 */
	FormulaQueue formulaQueue = new FormulaQueue();
	private String resourceContext;
	/**
	 * Where-formulas built by setFormulaWhere, held apart from formulas; queueFormula looks names
	 * up here.
	 */
	private HashVector savedFormulas = null;

	/**
	 * Variable table used for parsing; parseFormulas replaces it with the table it is given.
	 */
	public VarsTable getGVarTable()
	{
		return gVarTable;
	}

	/**
	 * Gives a column description only when the name resolves to a database field, and null for any
	 * other resource or an unknown name.
	 */
	public DbColDesc getDbSQLType(String fieldName)
	{
		JetUResourceEntity ure = getResourceByName(fieldName);
		if (ure instanceof JetUDBField)
			return ure.getColDesc();
		return null;
	}

	public UMapTable getMaptable()
	{
		return universe.getDatabase().getMapTable();
	}

	// orders the formulas so that each one follows the formulas it refers to;
	// returns null when the references form a cycle
	public HashVector checkDAG(Frame owner, Hashtable froToSec,
			Vector _groupOrder, Hashtable _parameters)
	{
		// The previous section map is emptied before being replaced by a copy, so the caller's
		// table is left untouched while anyone still holding the old map sees it cleared.
		if (formulaToSection != null)
			formulaToSection.clear();
		formulaToSection = (Hashtable) froToSec.clone();

		groupOrder = _groupOrder;
		parameters = _parameters;
		// vt2 collects the names in dependency order, one dependency level per round.
		Vector vt1, vt2 = new Vector();
		// Example: A uses B and B uses C gives the rounds C, then B, then A. A formula that refers
		// to itself is never ready, so that round takes nothing; on the null return the names
		// already taken are not put back into formulas.
		while (formulas.size() != 0)
		{
			vt1 = takeReadyFormulas(formulas);
			int i, len;
			for (i = 0, len = vt1.size(); i < len; i++)
				vt2.addElement(vt1.elementAt(i));
			if (vt1.size() == 0 && formulas.size() != 0)
				return null;
		}
		// propagateFlags and classifyFormulas rely on this order, with each referred formula
		// placed before the formulas that use it.
		for (int i = 0, len = vt2.size(); i < len; i++)
			formulas.addElement(vt2.elementAt(i));
		propagateFlags();
		classifyFormulas();
		return formulas;
	}

	/**
	 * putFormula writes into formulas, so the where-set is swapped in for the call and the report
	 * set restored after; the referred formulas that putFormula loads land in the where-set too.
	 */
	public void setFormulaWhere(String name, JetUFormulaInterface frm)
	{
		HashVector tmp = formulas;
		// The first call creates both the where-set and the name list; later calls reuse them.
		if (savedFormulas == null)
		{
			formulas = new HashVector();
			whereFormulaNames = new Vector();
		}
		else
		{
			formulas = savedFormulas;
		}
		whereFormulaNames.addElement(name.toUpperCase());
		putFormula(name, frm);
		savedFormulas = formulas;
		formulas = tmp;
	}

	/**
	 * Queues a where-formula after, recursively, each formula it refers to, so every formula lands
	 * in the where queue behind what it uses; a formula reached along two reference paths gets
	 * addFWhere once per path.
	 */
	private void queueFormula(String fName)
	{
		if (fName == null)
			return;
		JetRptFormula refsFormula = (JetRptFormula) savedFormulas.get(fName);
		Vector refSfs = refsFormula.getRefFormuFld();
		int i, refCount;
		if ((refCount = refSfs.size()) != 0)
		{
			String refs = null;
			for (i = 0; i < refCount; i++)
			{
				refs = (String) refSfs.elementAt(i);
				queueFormula(refs);
			}
			formulaQueue.addFWhere(refsFormula);
		}
		else
		{
			formulaQueue.addFWhere(refsFormula);
		}
	}

	/**
	 *
	 * @return The pass from which pass the give formula can be calculated.
	 */
	private int computePass(JetRptFormula frm)
	{
		// Returns the earliest pass the formula can run in: the highest pass among the formulas it
		// refers to, and one past the pass of each aggregation it uses, where an aggregation over
		// a field counts as pass 0 and one over a formula takes that formula's pass. Example: a
		// pass-1 formula reference and a sum over a pass-2 formula give max(1, 2 + 1) = 3; with no
		// references it returns -1. Each aggregation is also registered in the queue with its pass
		// and group index.
		int totalGroups = groupOrder.size();
		int maxNextPass = -1;

		JetRptFormula referredFormula;
		//for JetRptFormula:
		//check its referece formulas
		Vector refFormuFlds = frm.getRefFormuFld();
		for (int i = 0, len = refFormuFlds.size(); i < len; i++)
		{
			referredFormula = (JetRptFormula) formulas.get(
					(String) refFormuFlds.elementAt(i));
			maxNextPass = (referredFormula.pass < maxNextPass)
					? maxNextPass : referredFormula.pass;
		}

		Aggregation agg;
		int temp;
		//for JetRptSummary:
		Vector refAggs = frm.formulainfo.refAggregation;
		for (int i = 0, len = refAggs.size(); i < len; i++)
		{
			agg = (Aggregation) refAggs.elementAt(i);
			if (agg.getAggDesc().onFml)
			{
				referredFormula = (JetRptFormula) formulas.get(
						agg.getAggDesc().fieldname);
				agg.getAggDesc().pass = referredFormula.pass;
			}
			else
			{
				agg.getAggDesc().pass = 0;
			}

			maxNextPass = (agg.getAggDesc().pass + 1 < maxNextPass)
					? maxNextPass : (agg.getAggDesc().pass + 1);

			// A parameter of that name supplies the group name, upper-cased; if groupOrder lacks
			// it, the first entry that extends it, or that it extends, by AggDesc.delim and a
			// suffix is taken, and temp stays -1 when nothing matches.
			String grpName = agg.getAggDesc().getFullGroupName();
			ParamDesc pd = (ParamDesc) parameters.get(grpName);
			if (pd != null)
				grpName = pd.getValue().toString().toUpperCase();
			if ((temp = groupOrder.indexOf(grpName)) == -1)
			{
				for (int k = 0, size = groupOrder.size(); k < size; k++)
				{
					String tmp = (String) groupOrder.elementAt(k);
					if (tmp.startsWith(grpName + AggDesc.delim)
							|| grpName.startsWith(tmp + AggDesc.delim))
					{
						temp = k;
						break;
					}
				}
			}
			if (fldToBranch != null)
			{
				// In branch mode a branchToGroupIdx key equal to the branch, or a dotted prefix of
				// it (key 0.1 for branch 0.1.2), offers its index, which replaces temp only when
				// groupOrder holds the same name there. computeBranch caches per formula, so every
				// aggregation of a formula shares the key from the first call.
				String key = computeBranch(frm, null, temp);
				// need to adjust the group index, with branchToGroupIdx
				if (branchToGroupIdx != null)
				{
					Enumeration en = branchToGroupIdx.keys();
					String tmp;
					int index;
					while (en.hasMoreElements())
					{
						tmp = (String) en.nextElement();
						if (key.equals(tmp) || key.startsWith(tmp + "."))
						{
							index = ((Integer) branchToGroupIdx.get(tmp)).intValue();
							if (groupOrder.elementAt(temp).equals(
									groupOrder.elementAt(index)))
								temp = index;
						}
					}
				}
			}

			formulaQueue.addSumFunction(agg, agg.getAggDesc().pass,
					temp, totalGroups);
		}
		return maxNextPass;
	}

	/**
	 * Classifies the sorted formulas after propagateFlags, with branch handling when fldToBranch
	 * is set; where-formulas are queued first, then each formula goes to at most one of the
	 * constant, section, global header or footer sum, sum or by-record queues.
	 */
	private void classifyFormulas()
	{
		Hashtable sfs = formulaQueue.getSectionQueue();
		if (sfs != null)
			sfs.clear();
		int fds = (whereFormulaNames) == null ? 0 : whereFormulaNames.size();
		for (int i = 0; i < fds; i++)
			queueFormula((String) whereFormulaNames.elementAt(i));
		boolean isBH = (fldToBranch == null) ? false : true;
		String group_fld = null;
		Vector fullGroup = null;
		int pass;
		int num, num2 = groupOrder.size();
		int index, size, found;
		JetRptFormula frm, referredFormula;
		Object unitSec;
		JetRptSection lastSec, currentSec;
		for (int h, i = 0, len = formulas.size(); i < len; i++)
		{
			h = i;
			frm = (JetRptFormula) formulas.get(formulas.elementAt(h));
			// computePass runs before the type checks, so the aggregations of every formula are
			// registered, constants included.
			pass = computePass(frm);

			// Formulas whose type attribute is 9 go to the constant queue and get no pass or
			// group.
			if (frm.formulainfo.formulatype.getAttr() == 9)
			{
				formulaQueue.addConstFmlQueue(frm);
				continue;
			}
			// Formulas using page variables or next/previous values are queued by section instead
			// of by pass; in branch mode their branch comes from the first section they sit in.
			if (frm.usePageVars() || frm.isNextPrev())
			{
				//add to section queue
				formulaQueue.putSectionQueue(frm, formulaToSection);
				if (isBH)
				{
					unitSec = formulaToSection.get(frm.getName());
					if (unitSec instanceof Vector)
					{
						lastSec = (JetRptSection) ((Vector) unitSec).elementAt(0);
						computeBranch(frm, lastSec, -1);
					}
					else //JetRptSection
					{
						lastSec = (JetRptSection) unitSec;
						computeBranch(frm, (JetRptSection) unitSec, -1);
					}
				}

			}
			else
			{
				currentSec = null;
				unitSec = formulaToSection.get(frm.getName());
				// currentSec is the first section holding the formula, or null when it has none.
				if (unitSec != null)
				{
					if (unitSec instanceof JetRptSection)
						currentSec = (JetRptSection) unitSec;
					else
						currentSec = (JetRptSection) ((Vector) unitSec).elementAt(0);
				}

				if (frm.isSumFormula()) //sum or grandsum formula
				{
					index = -1;
					fullGroup = frm.getFullGroup();
					size = fullGroup.size();
					num = -1;
					boolean isForm = false;

					// num becomes the highest groupOrder position among the formula's full group,
					// with parameter names replaced by their values and the same delimiter
					// matching as in computePass. Example: groupOrder [REGION, CITY] and full
					// group [REGION, CITY] give num 1.
					for (index = size - 1; index >= 0; --index)
					{
						String temp = (String) fullGroup.elementAt(index);
						ParamDesc desc = (ParamDesc) parameters.get(temp);
						if (desc != null)
							group_fld = desc.getValue().toString();
						else
							group_fld = temp;

						if ((found = groupOrder.indexOf(group_fld)) == -1)
						{
							for (int k = 0, count = groupOrder.size(); k < count; k++)
							{
								String tmp = (String) groupOrder.elementAt(k);
								if (tmp.startsWith(group_fld + AggDesc.delim)
										|| group_fld.startsWith(tmp + AggDesc.delim))
								{
									found = k;
									break;
								}
							}
						}
						num = (found < num) ? num : found;
					} //end-for
					// The expected group from the formula's placement raises num when it lies
					// deeper; a name absent from groupOrder gives -1 and changes nothing.
					if (frm.expectGroup != null)
					{
						group_fld = frm.expectGroup;
						index = groupOrder.indexOf(group_fld);
						num = (index < num) ? num : index;
					}
					boolean isChanged = false;

					// Same branch adjustment as in computePass, applied to num.
					if (isBH)
					{
						String key = computeBranch(frm, currentSec, num);
						if (branchToGroupIdx != null)
						{
							Enumeration en = branchToGroupIdx.keys();
							String tmp;
							while (en.hasMoreElements())
							{
								tmp = (String) en.nextElement();
								if (key.equals(tmp) || key.startsWith(tmp + "."))
								{
									index = ((Integer) branchToGroupIdx.get(tmp)).intValue();
									if (groupOrder.elementAt(num).equals(groupOrder.elementAt(index)))
										num = index;
								}
							}
						}
					}
					// GUIinfo 2, 3 and 1 come from setGUIinfo for header, footer and detail
					// placement; a global sum with any other value is put in no queue. Sums are
					// queued no earlier than pass 1.
					if (frm.isGlobal())
					{
						if (frm.GUIinfo == 2)
							formulaQueue.addGlobalHSumQueue(frm, num, num2);
						else if (frm.GUIinfo == 3)
							formulaQueue.addGlobalFSumQueue(frm, num, num2);
						else if (frm.GUIinfo == 1)
							formulaQueue.addByRecordFormula(frm, pass < 1 ? 1 : pass);
					}
					else
						formulaQueue.addSumFormula(frm, pass < 1 ? 1 : pass, num, num2);
				}
				else if (isBH)
				{
					// In branch mode every other formula has its branch cached before queueing;
					// group-by formulas start at pass 1, the rest run per record in pass 0.
					computeBranch(frm, currentSec, -1);
					if (!frm.formulainfo.isGroupby)
					{
						formulaQueue.addByRecordFormula(frm, 0);
					}
					else
					{
						formulaQueue.addByRecordFormula(frm, pass < 1 ? 1 : pass);
					}
				}
				else if (frm.formulainfo.isGroupby)
				{
					formulaQueue.addByRecordFormula(frm, pass < 1 ? 1 : pass);
				}
				else
				{
					formulaQueue.addByRecordFormula(frm, 0);
				}
			}
		} //end-for
	} //end-method

	/**
	 * Symbol info is returned only for a parameter resource; any other or unknown name gives null.
	 */
	public SymbolInfo getParameterType(String name)
	{
		JetUResourceEntity ure = universe.getResourceByName(resourceScope, resourceContext, name);
		if (ure != null && ure instanceof JetUParameter)
			return ((JetUParameter) ure).getInfo();
		return null;
	}

	/**
	 * @see jet.formula.FormulaContainer
	 */
	public Hashtable getFormulaToSection()
	{
		return formulaToSection;
	}

	/**
	 * @see jet.formula.FormulaContainer
	 */
	public void setFormulaToSection(Hashtable secs)
	{
		// Emptying the old map also empties it for anyone who got it from getFormulaToSection; a
		// copy of secs is kept.
		if (formulaToSection != null)
			formulaToSection.clear();
		formulaToSection = (Hashtable) secs.clone();
	}

	/**
	 * Side effect: a formula with no expected group and GUIinfo -1 takes both from its sections,
	 * so formulaToSection must be set before sorting, as checkDAG does.
	 */
	private boolean isReady(int index, HashVector tempA)
	{
		JetRptFormula frm = (JetRptFormula) tempA.get(
				(String) tempA.elementAt(index));
		if (frm.expectGroup == null && frm.GUIinfo == -1)
			applySectionInfo(frm);

		// Ready means no referred name is still in tempA; a name that was never in the set does
		// not block.
		Vector refFormuFlds = frm.getRefFormuFld();
		for (int i = 0, len = refFormuFlds.size(); i < len; i++)
		{
			if (tempA.contains((String) refFormuFlds.elementAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * Checks only the loaded set, without the universe fallback getFormula uses.
	 */
	public boolean containsReal(String formulaName)
	{
		return formulas.contains(formulaName);
	}

	/**
	 * @see jet.formula.FormulaContainer
	 */
	public void setBranchToGroupIdx(Hashtable btgi)
	{
		branchToGroupIdx = btgi;
	}

	/**
	 * Walks the sorted list backwards, so a formula is visited before the formulas it uses; a
	 * section or placement handed to a referred formula is then passed on when that formula's own
	 * turn comes, carrying it from A to B and on to C.
	 */
	private void propagateFlags()
	{
		JetRptFormula referredFormula, currentFormula;
		Object unitSec;
		JetRptSection secA, secB;
		for (int i = formulas.size() - 1; i > -1; --i)
		{
			currentFormula = (JetRptFormula) formulas.get(formulas.elementAt(i));

			// global formulas placed in a header or footer are summaries
			if (!currentFormula.formulainfo.isSysVar())
			{
				if (currentFormula.formulainfo.isGlobal
						&& (currentFormula.GUIinfo == 2
						|| currentFormula.GUIinfo == 3))
					currentFormula.formulainfo.formulatype.setSum(true);
			}

			Vector refFormuFlds = currentFormula.getRefFormuFld();
			for (int j = 0, len = refFormuFlds.size(); j < len; j++)
			{
				referredFormula = (JetRptFormula) formulas.get(refFormuFlds.elementAt(j));
				unitSec = formulaToSection.get(referredFormula.getName());
				secA = null;
				if (unitSec instanceof Vector)
					secA = (JetRptSection) ((Vector) unitSec).lastElement();
				else if (unitSec != null)
					secA = (JetRptSection) unitSec;

				unitSec = formulaToSection.get(currentFormula.getName());
				secB = null;
				if (unitSec instanceof Vector)
					secB = (JetRptSection) ((Vector) unitSec).lastElement();
				else if (unitSec != null)
					secB = (JetRptSection) unitSec;

				// A referred formula with no section inherits the last section of the formula
				// using it.
				if (secA == null && secB != null
						&& formulaToSection.get(referredFormula.getName()) == null)
					formulaToSection.put(referredFormula.getName(), secB);

				// System-variable, page-variable and next/previous flags move from the referred
				// formula to the one using it, so classifyFormulas sends the user to the section
				// queue when the referred formula needs it.
				if (referredFormula.useSysVars() && !currentFormula.useSysVars())
				{
					currentFormula.formulainfo.setUseSysVar(true);
				}
				if (referredFormula.usePageVars() && !currentFormula.usePageVars())
				{
					currentFormula.formulainfo.setUsePageVar(true);
				}
				if (referredFormula.isNextPrev() && !currentFormula.isNextPrev())
				{
					currentFormula.formulainfo.setNextPrev(true);
				}
				// A global referred formula with no placement takes the placement and expected
				// group of its user, so classifyFormulas treats it as placed where the user is.
				if (referredFormula.isGlobal() && referredFormula.GUIinfo
						== -1 && currentFormula.GUIinfo != -1)
				{
					referredFormula.GUIinfo = currentFormula.GUIinfo;
					referredFormula.expectGroup = currentFormula.expectGroup;
				}
			}
		}
	}

	/**
	 * Resolved with the scope only, without the context the other lookups pass.
	 */
	public DbColDesc getSQLType(String formulaName)
	{
		return universe.getSQLType(resourceScope, formulaName);
	}

	/**
	 * A null table becomes an empty one because parameters is read with get during classification
	 * and branch computing.
	 */
	protected void setParameter(Hashtable _parameters)
	{
		if (_parameters != null)
			parameters = _parameters;
		else
			parameters = new Hashtable();
	}

	/**
	 * Maps each upper-cased parameter name referred to by any formula to its universe entity, a
	 * name used twice mapping once; throws with the formula's key and the name when a reference is
	 * not a parameter.
	 */
	public Hashtable getRefParameters() throws CannotFindFrmlRefFld
	{
		Hashtable vectors = new Hashtable();
		Enumeration en = formulas.keys();
		String key_frm, fld;
		Vector refSfs;
		JetRptFormula frm;
		JetUResourceEntity ure;
		while (en.hasMoreElements())
		{
			key_frm = (String) en.nextElement();
			frm = (JetRptFormula) formulas.get(key_frm);

			refSfs = frm.getRefParamFld();
			for (int i = 0, l = refSfs.size(); i < l; i++)
			{
				fld = ((String) refSfs.elementAt(i)).toUpperCase();
				ure = universe.getResourceByName(resourceScope, resourceContext, fld);
				if (ure == null || !(ure instanceof JetUParameter))
					throw new CannotFindFrmlRefFld(key_frm, fld);

				vectors.put(fld, ure);
			}
		}
		return vectors;
	}

	/**
	 * Upper-cased referred field names, repeats kept and unchecked against the universe, or null
	 * when no formula refers to a field.
	 */
	public Vector getRefDbFldsNameOnly()
	{
		Vector refSfs;
		Vector result = null;
		Enumeration en;

		en = formulas.keys();
		String key_frm, fld;
		JetRptFormula frm;
		int i, len;
		while (en.hasMoreElements())
		{
			key_frm = (String) en.nextElement();
			frm = (JetRptFormula) formulas.get(key_frm);
			refSfs = frm.getRefDbFld();
			for (i = 0, len = refSfs.size(); i < len; i++)
			{
				fld = ((String) refSfs.elementAt(i)).toUpperCase();
				if (result == null)
					result = new Vector(1);
				result.addElement(fld);
			}
		}

		return result;
	}

	// removes from tempA and returns the formulas that no longer refer to a formula still in tempA
	private Vector takeReadyFormulas(HashVector tempA)
	{
		// Readiness is tested for every entry before any removal, so a formula using one taken in
		// the same round waits for the next, keeping one dependency level per round.
		Vector tempB = new Vector();
		int size = tempA.size();
		for (int i = 0; i < size; i++)
		{
			if (isReady(i, tempA))
			{

				tempB.addElement(tempA.elementAt(i));
			}
		}
		size = tempB.size();
		for (int i = 0; i < size; i++)
		{
			tempA.removeElement(tempB.elementAt(i));
		}
		return tempB;
	}

	/**
	 *  @see FormulaContainer
	 */
	public void setFldToBranch(Hashtable btgi)
	{
		fldToBranch = btgi;
	}

	/**
	 * Starts with an empty formula set and an empty resource scope.
	 */
	public RptFormulaContainer(JetUUniverse universe, final String context)
	{
		this.universe = universe;
		this.resourceContext = context;
		formulas = new HashVector();
	}
	/**
	 * Falls back to loading from the universe, where the formula is stored under the upper-cased
	 * name; a mixed-case name misses the set but reaches the stored object again through
	 * putFormula. Gives null when the name is no formula resource.
	 */
	public JetRptFormula getFormula(String fieldName)
	{
		JetRptFormula result = (JetRptFormula) formulas.get(fieldName);
		if (result == null)
		{
			JetUResourceEntity ure = universe.getResourceByName(resourceScope, resourceContext, fieldName);
			if (ure != null && ure instanceof JetUFormulaInterface)
			{
				result = putFormula(fieldName, (JetUFormulaInterface) ure);
			}
		}
		return result;
	}

	public RptFormulaContainer(JetUUniverse universe, final String scope, final String context)
	{
		this(universe, context);
		resourceScope = scope;
	}

	/**
	 * Adds the formula and the formulas it refers to, unless it is already present.
	 */
	public void putFormula(final String name, JetRptFormula frm)
	{
		// Keys by the formula's own name, not the name argument. The formula is stored before its
		// references are followed, so a reference cycle stops at the containsKey check; references
		// come from the universe resource of that name, and only those resolving to formulas are
		// loaded.
		String formulaName = frm.name.get();
		if (formulas.containsKey(formulaName))
		{
			return;
		}
		formulas.put(formulaName, frm);
		JetUResourceEntity ure = this.universe.getResourceByName(resourceScope, resourceContext, formulaName);
		if (ure != null && ure instanceof JetUFormulaInterface)
		{
			String fmlName;
			Vector refFields = ((JetUFormulaInterface) ure).getRefFormuFld();
			for (int i = 0, size = refFields.size(); i < size; i++)
			{
				fmlName = (String) refFields.elementAt(i);
				ure = universe.getResourceByName(resourceScope, resourceContext, fmlName);
				if (ure != null && ure instanceof JetUFormulaInterface)
					putFormula(fmlName, (JetUFormulaInterface) ure);
			}
		}
	}

	/**
	 * Converts a universe formula once per upper-cased name; a name already loaded returns the
	 * stored object. A summary becomes a JetRptSummary built from its function, field and group-by
	 * field, with the special-function filter added only when non-empty; anything else becomes a
	 * JetRptFormula from its expression.
	 */
	public JetRptFormula putFormula(final String formulaName, JetUFormulaInterface frm)
	{
		String name = formulaName.toUpperCase();
		JetRptFormula result = (JetRptFormula) formulas.get(name);
		if (result == null)
		{
			int sqlType = 0;
			// convert jet formulas to rpt formulas
			if (frm instanceof JetUSummary)
			{
				JetUSummary summary = (JetUSummary) frm;
				sqlType = summary.getSqlType();
				result = new JetRptSummary();
				result.setDataSource(this);
				result.setName(name);
				String filter = summary.getSpecFunc();
				if (filter != null && filter.length() > 0)
				{
					((JetRptSummary) result).setExpression(summary.getFunction(),
							summary.getFieldName(), summary.getGroupByFld(), filter);
				}
				else
				{
					((JetRptSummary) result).setExpression(summary.getFunction(),
							summary.getFieldName(), summary.getGroupByFld());
				}
			}
			else
			{
				result = new JetRptFormula(name, frm.getExpression(), this);
			}
			// convert formula info
			result.formulainfo = (FormulaInfo) frm.getFormulaInfo().clone();
			// For SQL type 3 the type is set on each referred aggregation and on the summary's own
			// descriptor.
			if (sqlType == 3)
			{
				Aggregation agg;
				Vector aggs = result.formulainfo.refAggregation;
				for (int i = 0; i < aggs.size(); i++)
				{
					agg = (Aggregation) aggs.elementAt(i);
					agg.getAggDesc().setSumSqlType(sqlType);
				}
				if (result.formulainfo.aggdesc != null)
					result.formulainfo.aggdesc.setSumSqlType(sqlType);
			}
			// convert database field format
			result.setColDesc(((JetUResourceEntity) frm).getColDesc());
			// Storing through the other putFormula also loads the formulas this one refers to.
			putFormula(name, result);
		}
		return result;
	}

	/**
	 * Finds the longest branch among the fields, formulas and groups the formula depends on
	 * and caches it in formulaToBranch.
	 *
	 * @param frm JetRptFormula
	 * @return String
	 */
	private String computeBranch(final JetRptFormula frm,
			final JetRptSection sec, final int fld)
	{
		// The result is cached per upper-cased formula name, so the first call for a formula
		// decides its branch whatever section or group index later calls pass. fldToBranch must be
		// set. The branch is the longest string among referred fields, referred formulas, each
		// aggregation's field and group, the group panel owning sec, the group at index fld and,
		// for a global formula, the fields of sec; ties keep the earlier one and the empty string
		// is cached when nothing is found.
		if (formulaToBranch == null)
			formulaToBranch = new Hashtable();
		String result = (String) formulaToBranch.get(frm.name.get().toUpperCase());
		if (result != null)
			return result;

		//use field name
		result = "";
		// Example: referred fields mapped to 0 and 0.1 give 0.1, the longer string.
		Vector referredElements = frm.getRefDbFld();
		int size = referredElements.size();
		String field = null;
		String maxbranch = null;
		for (int i = 0; i < size; i++)
		{
			field = (String) referredElements.elementAt(i);
			maxbranch = (String) fldToBranch.get(field);
			if (maxbranch != null && maxbranch.length() > result.length())
				result = maxbranch;
		}
		//use formula name
		referredElements = frm.getRefFormuFld();
		size = referredElements.size();
		String field1 = null;
		String maxbranch1 = null;
		String maxbranch2 = null;

		// Referred formulas count only when their branch is already cached.
		for (int i = 0; i < size; i++)
		{
			field1 = (String) referredElements.elementAt(i);
			maxbranch1 = (String) formulaToBranch.get(field1);
			if (maxbranch1 != null && maxbranch1.length() > result.length())
				result = maxbranch1;
		}

		//use aggregation
		Vector aggs = frm.formulainfo.refAggregation;
		size = aggs.size();
		AggDesc agg;
		for (int i = 0; i < size; i++)
		{
			field = null;
			maxbranch = null;
			agg = ((Aggregation) aggs.elementAt(i)).getAggDesc();
			// For an aggregation a field branch is preferred, and the formula cache is consulted
			// only when the name has no field branch; the group name is resolved through
			// parameters first.
			maxbranch1 = (String) fldToBranch.get(agg.fieldname);
			if (maxbranch1 != null)
			{
				if (maxbranch1.length() > result.length())
					result = maxbranch1;
			}
			else
			{
				maxbranch2 = (String) formulaToBranch.get(agg.fieldname);
				if (maxbranch2 != null && maxbranch2.length() > result.length())
					result = maxbranch2;
			}
			String subfield = agg.getFullGroupName();
			ParamDesc pamd = (ParamDesc) parameters.get(subfield);
			if (pamd != null)
				subfield = pamd.getValue().toString();
			maxbranch = (String) fldToBranch.get(subfield);
			if (maxbranch != null)
			{
				if (maxbranch.length() > result.length())
					result = maxbranch;
			}
			else
			{
				maxbranch1 = (String) formulaToBranch.get(subfield);
				if (maxbranch1 != null && maxbranch1.length() > result.length())
					result = maxbranch1;
			}
		}
		// The group panel owning the section adds its group-by field, after parameter
		// substitution.
		if (sec != null)
		{
			JetContainable owner = sec.getParent();
			if (owner instanceof JetRptGroupPanel)
			{
				String subfield = ((JetRptGroupPanel) owner).sNGroupBy;
				ParamDesc pamd = (ParamDesc) parameters.get(subfield);
				if (pamd != null)
					subfield = pamd.getValue().toString();
				maxbranch = (String) fldToBranch.get(subfield);
				if (maxbranch != null)
				{
					if (maxbranch.length() > result.length())
						result = maxbranch;
				}
				else
				{
					maxbranch1 = (String) formulaToBranch.get(subfield);
					if (maxbranch1 != null && maxbranch1.length() > result.length())
						result = maxbranch1;
				}
			}
		}
		if (fld != -1)
		{
			String subfield = (String) groupOrder.elementAt(fld);
			ParamDesc pamd = (ParamDesc) parameters.get(subfield);
			if (pamd != null)
				subfield = pamd.getValue().toString();
			maxbranch = (String) fldToBranch.get(subfield);
			if (maxbranch != null)
			{
				if (maxbranch.length() > result.length())
					result = maxbranch;
			}
			else
			{
				maxbranch1 = (String) formulaToBranch.get(subfield);
				if (maxbranch1 != null && maxbranch1.length() > result.length())
					result = maxbranch1;
			}
		}
		//use field-based global summary grammar
		if (sec != null)
		{
			// A global formula also takes the branches of the fields in its section.
			if (frm.isGlobal())
			{
				Vector sfs = sec.getSectionFields();
				for (int i = 0, len = sfs.size(); i < len; i++)
				{
					field = null;
					maxbranch = null;
					maxbranch2 = null;
					field = (String) sfs.elementAt(i);
					maxbranch2 = (String) fldToBranch.get(field);
					if (maxbranch2 != null)
					{
						if (maxbranch2.length() > result.length())
							result = maxbranch2;
					}
					else
					{
						maxbranch2 = (String) formulaToBranch.get(field);
						if (maxbranch2 != null && maxbranch2.length() > result.length())
							result = maxbranch2;
					}
				}
			}
		}
		formulaToBranch.put(frm.name.get().toUpperCase(), result);
		return result;
	}
	public JetUResourceEntity getResourceByName(String name)
	{
		return universe.getResourceByName(resourceScope, resourceContext, name);
	}

	/**
	 * Maps each upper-cased database field referred to by any formula to its universe field;
	 * throws with the formula name and field when the name is not a database field.
	 */
	public Hashtable getRefDbFlds() throws CannotFindFrmlRefFld, FormulaHasGrammarError
	{
		Vector refSfs;
		Hashtable vectors = new Hashtable();
		Enumeration en = formulas.keys();
		String fld, key_frm;
		JetUResourceEntity ure;
		JetRptFormula frm;
		while (en.hasMoreElements())
		{
			key_frm = (String) en.nextElement();
			frm = (JetRptFormula) formulas.get(key_frm);
			refSfs = frm.getRefDbFld();
			for (int i = 0, len = refSfs.size(); i < len; i++)
			{
				fld = ((String) refSfs.elementAt(i)).toUpperCase();
				ure = universe.getResourceByName(resourceScope, resourceContext, fld);
				if (ure == null || !(ure instanceof JetUDBField))
					throw new CannotFindFrmlRefFld(frm.name.get(), fld);

				vectors.put(fld, ure);
			}
		}
		return vectors;
	}

	/**
	 * Same check as getRefDbFlds, giving names in first-seen order.
	 */
	public Vector getNameOfRefDbFlds() throws CannotFindFrmlRefFld,
			FormulaHasGrammarError
	{
		Vector refSfs;
		Vector result = new Vector();
		Enumeration en = formulas.keys();
		String fld, key_frm;
		JetUResourceEntity ure;
		JetRptFormula frm;
		while (en.hasMoreElements())
		{
			key_frm = (String) en.nextElement();
			frm = (JetRptFormula) formulas.get(key_frm);
			refSfs = frm.getRefDbFld();
			for (int i = 0, len = refSfs.size(); i < len; i++)
			{
				fld = ((String) refSfs.elementAt(i)).toUpperCase();
				ure = universe.getResourceByName(resourceScope, resourceContext, fld);
				// A field referred to more than once, by one formula or by two, is listed
				// once.
				if (ure == null || !(ure instanceof JetUDBField))
					throw new CannotFindFrmlRefFld(frm.name.get(), fld);

				if (!result.contains(fld))
					result.addElement(fld);
			}
		}
		return result;
	}

	/**
	 *  @see jet.formula.FormulaContainer
	 */
	public FormulaQueue getFormulaQueue()
	{
		return formulaQueue;
	}

	/**
	 *  @see jet.formula.FormulaContainer
	 */
	protected void setGroupOrder(Vector order)
	{
		groupOrder = order;
	}

	/**
	 *  @see jet.formula.FormulaContainer
	 */
	public void removeFrml(String frmlName)
	{
		formulas.remove(frmlName);
	}

	/**
	 * Parses with a new variable table prepared by addOnlyUserName.
	 */
	public void parseFormulas(boolean derived) throws FormulaRingException,
			ParseFormulaFailedException
	{
		VarsTable vt = new VarsTable();
		vt.addOnlyUserName();
		parseFormulas(derived, vt);
	}

	public void parseFormulas(boolean derived, VarsTable var)
			throws FormulaRingException, ParseFormulaFailedException
	{
		if (formulas != null)
		{
			Enumeration en;
			// With derived set, every formula is marked unparsed so all are parsed again, and the
			// current variable table is cleared before the given one replaces it.
			if (derived)
			{
				en = formulas.Elements();
				gVarTable.clearUp();
				try
				{
					// The enumeration is drained until it throws NoSuchElementException, which
					// ends the loop.
					while (true)
						((JetRptFormula) en.nextElement()).setParseStatus(false);
				}
				catch (NoSuchElementException ex)
				{}
			}
			try
			{
				boolean parseSuccess = true;
				Vector expList = new Vector();
				FormulatoJava parser = new FormulatoJava("fmlwhere", null);
				this.setGVarTable(var);
				int intPass, intFormula;
				// Up to two rounds over all formulas: first-round errors are dropped and only
				// cause the second round, whose syntax errors are all gathered and thrown
				// together. parseSuccess is not reset, so the second round runs to the end.
				for (intPass = 0; intPass < 2; intPass++)
				{
					for (intFormula = 0; intFormula < formulas.size(); intFormula++)
					{
						try
						{
							getFormula((String) formulas.elementAt(intFormula)).parseFormula(parser);
						}
						catch (FormulaSyntaxErrorException e)
						{
							if (intPass == 0)
							{
								parseSuccess = false;
							}
							else
							{
								expList.addElement(e);
							}
						}
					}
					if (parseSuccess)
					{
						break;
					}
				}
				if (expList.size() > 0)
					throw new ParseFormulaFailedException(expList);
			}
			catch (ParseFormulaFailedException ex)
			{
				throw ex;
			}
			catch (Exception ex)
			{
				// Other exceptions are logged and not passed on, so the caller sees a normal
				// return.
				if (logger.isErrorEnabled())
					logger.error("", ex);
			}
		}
	}

	/**
	 * Upper-cased parameter names referred to, repeats kept, or null when there are none.
	 */
	public Vector getRefParameterNames()
	{
		Enumeration en;
		en = formulas.keys();
		Vector refSfs;
		Vector result = null;
		String key_frm;
		while (en.hasMoreElements())
		{
			key_frm = (String) en.nextElement();
			refSfs = ((JetRptFormula) formulas.get(key_frm)).getRefParamFld();
			int i, len;
			for (i = 0, len = refSfs.size(); i < len; i++)
			{
				if (result == null)
				{
					result = new Vector(1);
				}
				result.addElement(((String) refSfs.elementAt(i)).toUpperCase());
			}
		}
		return result;
	}

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(RptFormulaContainer.class.getName());

	/**
	 * Stays null until computeBranch creates the map, except that a set holding only type-9
	 * constant formulas, or an empty set, gets an empty map here.
	 */
	public Hashtable getFormulaToBranch()
	{
		if (formulaToBranch == null)
		{
			int i, size = formulas.size();
			JetRptFormula unitfrm;
			boolean onlyConstFmls = true;
			for (i = 0; i < size; i++)
			{
				unitfrm = (JetRptFormula) formulas.get(formulas.elementAt(i));
				if (unitfrm.formulainfo.formulatype.getAttr() != 9)
				{
					onlyConstFmls = false;
					break;
				}
			}
			if (onlyConstFmls)
				formulaToBranch = new Hashtable();
		}
		return formulaToBranch;
	}

	public HashVector getFormulas()
	{
		return formulas;
	}

	/**
	 * Classifies like classifyFormulas but without propagateFlags or branch adjustment; it marks
	 * header and footer global formulas as sums itself before computePass. The section map, group
	 * order and parameters must already be set.
	 */
	protected void groupFormulas_S()
	{
		Hashtable sfs = formulaQueue.getSectionQueue();
		if (sfs != null)
			sfs.clear();
		int fds = (whereFormulaNames) == null ? 0 : whereFormulaNames.size();
		for (int i = 0; i < fds; i++)
			queueFormula((String) whereFormulaNames.elementAt(i));

		String group_fld = null;
		Vector fullGroup = null;
		int pass;
		int num, num2 = groupOrder.size();
		int index, size, found;
		JetRptFormula frm;

		for (int h, i = 0, len = formulas.size(); i < len; i++)
		{
			h = i;
			frm = (JetRptFormula) formulas.get(formulas.elementAt(h));

			// global formulas placed in a header or footer are summaries
			if (!frm.formulainfo.isSysVar())
			{
				if (frm.formulainfo.isGlobal && (frm.GUIinfo == 2
						|| frm.GUIinfo == 3))
					frm.formulainfo.formulatype.setSum(true);
			}

			pass = computePass(frm);
			if (frm.formulainfo.formulatype.getAttr() == 9)
			{
				formulaQueue.addConstFmlQueue(frm);
			}
			else if (frm.usePageVars() || frm.isNextPrev())
			{
				//add to section queue
				formulaQueue.putSectionQueue(frm, formulaToSection);
			}
			else if (frm.isSumFormula()) //sum or grandsum formula
			{
				index = -1;
				fullGroup = frm.getFullGroup();
				size = fullGroup.size();
				num = -1;
				boolean isForm = false;
				for (index = size - 1; index >= 0; --index)
				{
					String temp = (String) fullGroup.elementAt(index);
					ParamDesc desc = (ParamDesc) parameters.get(temp);
					if (desc != null)
						group_fld = desc.getValue().toString();
					else
						group_fld = temp;

					if ((found = groupOrder.indexOf(group_fld)) == -1)
					{
						for (int k = 0, count = groupOrder.size(); k < count; k++)
						{
							String tmp = (String) groupOrder.elementAt(k);
							if (tmp.startsWith(group_fld + AggDesc.delim)
									|| group_fld.startsWith(tmp + AggDesc.delim))
							{
								found = k;
								break;
							}
						}
					}
					num = (found < num) ? num : found;
				} //end-for
				if (frm.expectGroup != null)
				{
					group_fld = frm.expectGroup;
					index = groupOrder.indexOf(group_fld);
					num = (index < num) ? num : index;
				}

				if (frm.isGlobal())
				{
					if (frm.GUIinfo == 2)
						formulaQueue.addGlobalHSumQueue(frm, num, num2);
					else if (frm.GUIinfo == 3)
						formulaQueue.addGlobalFSumQueue(frm, num, num2);
					else if (frm.GUIinfo == 1)
						formulaQueue.addByRecordFormula(frm, pass < 1 ? 1 : pass);
				}
				else
					formulaQueue.addSumFormula(frm, pass < 1 ? 1 : pass, num, num2);
			}
			else if (frm.formulainfo.isGroupby)
			{
				formulaQueue.addByRecordFormula(frm, pass < 1 ? 1 : pass);
			}
			else
			{
				formulaQueue.addByRecordFormula(frm, 0);
			}
		} //end-for
	} //end-method

	/**
	 * GUIinfo becomes 2 for header sections, 3 for footer sections and 1 for detail sections; any
	 * other section leaves it as it was.
	 */
	protected final void setGUIinfo(JetRptFormula frm, JetRptSection sec)
	{
		if (sec instanceof JetRptGroupHeaderPanel
				|| sec instanceof JetRptReportHeaderPanel
				|| sec instanceof JetRptCompGroupHeaderPanel ||
						sec instanceof JetRptCompHeaderPanel)
		{
			frm.GUIinfo = 2;
		}
		else if (sec instanceof JetRptGroupFooterPanel
				|| sec instanceof JetRptReportFooterPanel ||
						sec instanceof JetRptCompGroupFooterPanel
						|| sec instanceof JetRptCompFooterPanel)
		{
			frm.GUIinfo = 3;
		}
		else if (sec instanceof JetRptDetailPanel
				|| sec instanceof JetRptCompDetailPanel)
		{
			frm.GUIinfo = 1;
		}
		// The expected group is REPORT outside group panels and in the report panel; otherwise it
		// is the group-by name, swapped for an upper-cased parameter value and suffixed with
		// AggDesc.delim and the special function's name when iNSpecialFunc is not -1.
		JetRptObject owner = (JetRptObject) sec.getParent();
		if (owner instanceof JetRptGroupPanel)
		{
			if (owner instanceof JetRptReportPanel)
			{
				frm.expectGroup = "REPORT";
			}
			else
			{
				frm.expectGroup = ((JetRptGroupPanel) owner).sNGroupBy;
				int index = ((JetRptGroupPanel) owner).iNSpecialFunc;
				ParamDesc desc = (ParamDesc) parameters.get(frm.expectGroup);
				if (desc != null)
					frm.expectGroup = desc.getValue().toString().toUpperCase();
				if (index != -1)
					frm.expectGroup = frm.expectGroup + AggDesc.delim
							+ Functions.getSpecFuncName(index);
			}
		}
		else // sec not inside a group panel
		{
			frm.expectGroup = "REPORT";
		}
	}

	public void setGVarTable(final VarsTable vt)
	{
		gVarTable = vt;
	}

	/**
	 * For a formula in several sections setGUIinfo runs for each in order, so the last section
	 * decides expectGroup and the last header, footer or detail section decides GUIinfo; a formula
	 * with no section is left unchanged.
	 */
	private void applySectionInfo(JetRptFormula frm)
	{
		Object unitSec = formulaToSection.get(frm.getName());
		if (unitSec != null)
		{
			if (unitSec instanceof Vector)
			{
				Vector v = (Vector) unitSec;
				JetRptSection sec;
				for (int i = 0; i < v.size(); i++)
				{
					sec = (JetRptSection) v.elementAt(i);
					setGUIinfo(frm, sec);
				}
			}

			else
			{
				JetRptSection sec = (JetRptSection) unitSec;

				setGUIinfo(frm, sec);
			}
		}
	}
}
