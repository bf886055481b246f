/*
 * Represents a report's data source: it names a query and a data source in a universe and holds
 * child objects such as the universe, record security, an HDS data source and column attributes.
 * addMappngFldsToDS walks the report tree and gathers every field, parameter and
 * row-level-security parameter the report uses into queryFields, counting repeats in
 * mappingFldCount. prepareParameter runs that walk, checks the names against the query, builds a
 * UQueryEngine and returns its parameter table. The query and source names exist both as editable
 * properties and as plain strings; toPrimitive, setPrimUnit and writePrim move them between the
 * two forms using the ids in primPropIds. Formula bytes are spread over eight fixed-size chunk
 * properties.
 */
package jet.report;

import guitools.Encoding;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.connect.DbBuffer;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetBytes;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetCommand;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.SecurityData;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.groupengine.DataBuffer;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroupList;
import jet.ie.WriterTool;
import jet.log.JRLogger;
import jet.rcdsecurity.JetRecordSecurity;
import jet.rcdsecurity.RcdSecuStore;
import jet.server.api.SecurityContext;
import jet.universe.JetUAcl;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UHDSEngine;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.MappingFldInvalidToQuery;
import jet.universe.exception.SecurityEntryException;
import jet.util.HashVector;
import jet.util.RLSTools;
import jet.util.StringTools;
import jet.util.TreeIterater;

import org.apache.log4j.Category;

public class JetRptDataSource extends JetRptObject implements JetContainable {
	/**
	 * Returns one [resourceName, displayName] row for each column attribute whose sort flag is
	 * set, in child order. The result is an empty array when there is no JetRptColumns child.
	 */
	public String[][] getSortDispName() {

		Vector vTempColumn = getAllColumnAttr();
		Vector vSortDispName = new Vector();
		String[][] arSortName = new String[][] {};
		JetRptColAttr tempColAttr = null;
		if (vTempColumn != null) {
			for (int i = 0; i < vTempColumn.size(); i++) {
				tempColAttr = (JetRptColAttr) vTempColumn.elementAt(i);
				if (tempColAttr.sort.get()) {
					vSortDispName.add(tempColAttr);
				}
			}

			arSortName = new String[vSortDispName.size()][2];
			for (int i = 0; i < vSortDispName.size(); i++) {
				arSortName[i][0] =
					((JetRptColAttr) vSortDispName.elementAt(i))
						.resourceName
						.get();
				// A bound display name is read from the first record of recordDbBuffer through
				// getDisplayName. An unbound one uses the property's own text.
				if (((JetRptColAttr) vSortDispName.elementAt(i))
					.displayName
					.isChangeByOther()) {
					String str3 =
						((JetRptColAttr) vSortDispName.elementAt(i))
							.displayName
							.getChangeByObjectName();
					arSortName[i][1] = getDisplayName(str3);
				} else {
					arSortName[i][1] =
						((JetRptColAttr) vSortDispName.elementAt(i))
							.displayName
							.get();
				}

			}
			return arSortName;
		} else {
			return arSortName;
		}
	}

	/**
	 * Same row layout as getSortDispName, but it selects the column attributes whose filter flag
	 * is set.
	 */
	public String[][] getFilterDispName() {

		Vector vTempColumn = getAllColumnAttr();
		Vector vSortDispName = new Vector();
		String[][] arSortName = new String[][] {};
		JetRptColAttr tempColAttr = null;
		if (vTempColumn != null) {
			for (int i = 0; i < vTempColumn.size(); i++) {
				tempColAttr = (JetRptColAttr) vTempColumn.elementAt(i);
				if (tempColAttr.filter.get()) {
					vSortDispName.add(tempColAttr);
				}
			}

			arSortName = new String[vSortDispName.size()][2];
			for (int i = 0; i < vSortDispName.size(); i++) {
				arSortName[i][0] =
					((JetRptColAttr) vSortDispName.elementAt(i))
						.resourceName
						.get();
				if (((JetRptColAttr) vSortDispName.elementAt(i))
					.displayName
					.isChangeByOther()) {
					String str3 =
						((JetRptColAttr) vSortDispName.elementAt(i))
							.displayName
							.getChangeByObjectName();
					arSortName[i][1] = getDisplayName(str3);
				} else {
					arSortName[i][1] =
						((JetRptColAttr) vSortDispName.elementAt(i))
							.displayName
							.get();
				}

			}
			return arSortName;
		} else {
			return arSortName;
		}
	}

	public void setRptUserName(String rptUser) {
		rptUserName = rptUser;
	}

	public String getRptUserName() {
		return rptUserName;
	}

	/**
	 * JetRptObject subclasses should override this method to handle appropriate
	 * broadcast call.
	 * @param bcaster owner of <em>msg</em>
	 * @param msg notify message
	 */
	public void broadcast(JetObject bcaster, int msg) {
	}

	/**
	 * Returns the last child that is a universe, or null if there is none.
	 */
	public JetUUniverse getBindUniverse() {
		// Scans from the end, so the most recently added universe child wins when there are
		// several.
		int i = childObjects.size();

		for (; --i >= 0;) {
			JetObject jetChild = (JetObject) childObjects.elementAt(i);

			if (jetChild instanceof JetUUniverse) {
				return (JetUUniverse) jetChild;
			}

		}

		return null;
	}

	public void addMappngFldsToDS() throws UserException {
		addMappngFldsToDS(true);
	}

	public void addMappngFldsToDS(boolean fromPanel) throws UserException {
		addMappngFldsToDS(fromPanel, true);
	}

	/**
	 * Rebuilds queryFields and mappingFldCount from scratch on each call. With fromPanel true the
	 * walk starts at the report root and uses the root panel's data source. Otherwise it starts at
	 * the parent query component and uses that component's data source. Throws UserException when
	 * a DB field resolves to a parameter, or when a parameter field resolves to a formula.
	 */
	public void addMappngFldsToDS(boolean fromPanel, boolean needFilterPar) throws UserException {
		allocatedCommands.removeAllElements();
		if (propertyGroupNames == null) {
			propertyGroupNames = new Vector(3);
		}
		PermissionManager pManager = null;

		JetRptObject root;
		JetRptDataSource ds;
		if (fromPanel) {
			root = (JetRptReportPanel) JetObject.getRoot(this);
			ds = ((JetRptReportPanel) root).getDataSource();
		} else {
			root = (JetRptQueryComponent) getParent();
			ds = ((JetRptQueryComponent) root).getDataSource();
		}

		// Taken from the walk root's data source, not from this one; only the JetVector branch
		// uses it to look up names.
		String dbName = ds.sNSourceName;
		// Clearing these first means repeated calls do not inflate the reference counts.
		queryFields.removeAllElements();
		mappingFldCount.clear();
		mappingFldNames.clear();
		//loop over every child to collect parameter names
		TreeIterater itt = new TreeIterater(root, false, fromPanel);
		for (JetObject jetObj = null; (jetObj = (JetObject) itt.next()) != null;) {
			// if obj is an element of a query component, skip this branch
			if (fromPanel
				&& (jetObj.getParent() instanceof JetRptQueryComponent
					&& !(jetObj instanceof JetRptSubLink))) {
				itt.skipBranch();
				continue;
			}
			//get obj's parameter fields
			Vector vParamFld = jetObj.getPrimByF();
			if (vParamFld != null) {
				int size = vParamFld.size();
				for (int i = 0; i < size; i++) {
					addQueryField(((String) vParamFld.elementAt(i)).toUpperCase());
				}
			}
			// get mapping field from obj's property editors
			Hashtable properties = jetObj.getProperties();
			Enumeration objEnum = properties.keys();
			while (objEnum.hasMoreElements()) {
				JetProperty property = (JetProperty) properties.get(objEnum.nextElement());
				// For a query component itself, only properties bound to another object contribute
				// names.
				if (jetObj instanceof JetRptQueryComponent && !property.isChangeByOther())
					continue;
				// A bound property contributes the name of the object it is bound to, in upper
				// case. A blank binding is logged as an error but is still added.
				if (property.isChangeByOther()) {
					if (((String) property.getChangeByObject()).trim().equals("")
						&& logger.isErrorEnabled())
						logger.error(
							"\""
								+ property.getName()
								+ "\""
								+ " Property of "
								+ jetObj.getPrefix()
								+ "--"
								+ jetObj.getInstName()
								+ " has an invalid value which causes an invalid mapping name");

					addQueryField(((String) property.getChangeByObject()).toUpperCase());
				} else if (property instanceof JetColumnable) {
					// Column-name properties are added exactly as written, without upper-casing,
					// and only when non-empty.
					if (property instanceof JetColumnName) {
						String val = property.toString();
						if (val != null && val.length() != 0) {
							addQueryField(val);
						}
					} else if (property instanceof JetVector) {
						// Each name in a vector property is added. When the name resolves to a
						// parameter with a binding, the bound resource is also added and, if
						// paramsBuff exists, stored there under its resource name.
						Vector vec = ((JetVector) property).get();
						String paramName = null;
						for (int i = 0; i < vec.size(); i++) {
							paramName = vec.elementAt(i).toString().toUpperCase();
							addQueryField(paramName);
							JetUResourceEntity tempResource =
								curUniverse.getMaterialByName(dbName, paramName);
							if (tempResource instanceof JetUParameter) {
								String columName = ((JetUParameter) tempResource).getBinding();
								if (columName != null) {
									tempResource =
										curUniverse.getMaterialByName(
											dbName,
											columName.toUpperCase());
									if (tempResource != null) {
										addQueryField(
											tempResource.getResourceName().toUpperCase());
										if (paramsBuff != null) {
											paramsBuff.put(
												tempResource.getResourceName(),
												tempResource);
										}
									}
								}
							}
						}
					}
				}

			}
			if (jetObj instanceof JetRptDBField) {
				JetUDBTreeNode tempResource =
					curUniverse.getResourceByName(
						sNSourceName,
						sNQueryName,
						((JetRptDBField) jetObj).sNColumnName);
				if (tempResource instanceof JetUParameter) {
					throw new UserException(
						JResource.getMessage(
							"ENG_OBJ_MISMATCH",
							tempResource.getResourceName()));
				}
			} else if (jetObj instanceof JetRptParameterField) {
				JetUDBTreeNode tempResource =
					curUniverse.getResourceByName(
						sNSourceName,
						sNQueryName,
						((JetRptParameterField) jetObj).sNParameter);
				if (tempResource instanceof JetUFormula) {
					throw new UserException(
						JResource.getMessage(
							"ENG_OBJ_MISMATCH",
							tempResource.getResourceName()));
				}
			} else if (jetObj instanceof JetRptGroupPanel) {
				// Group panels other than the report panel itself record their group-by name when
				// it resolves to a parameter. The report panel records each SortBy name that
				// resolves to a parameter. These names reach the engine through
				// propertyGroupNames.
				JetRptGroupPanel tempTreeGroup = (JetRptGroupPanel) jetObj;

				if (!(tempTreeGroup instanceof JetRptReportPanel)) {
					JetUResourceEntity tempResource =
						curUniverse.getResourceByName(
							sNSourceName,
							sNQueryName,
							tempTreeGroup.sNGroupBy);
					// 如果是参数，把名字存进去，特殊处理
					if (tempResource != null && tempResource instanceof JetUParameter) {
						propertyGroupNames.addElement(tempTreeGroup.sNGroupBy);
					}
				}
				Vector sortVecFields =
					((JetVector) tempTreeGroup.nameToProperty("SortBy")).get();

				if (jetObj instanceof JetRptReportPanel) {
					for (int i = 0; i < sortVecFields.size(); i++) {
						String name = sortVecFields.elementAt(i).toString().toUpperCase();
						JetUResourceEntity tempResource =
							curUniverse.getResourceByName(sNSourceName, sNQueryName, name);
						// 如果是参数，把名字存进去，特殊处理
						if (tempResource != null && tempResource instanceof JetUParameter) {
							propertyGroupNames.addElement(name);
						}
					}
				}
			} else if (jetObj instanceof JetRptSubReport) {
				// A subreport that carries a security name adds the parameters used by its
				// row-level-security policy for its own query.
				JetRptSubReport tempTreeGroup = (JetRptSubReport) jetObj;
				String dataSourceName = tempTreeGroup.sourceName.get();
				String queryName = tempTreeGroup.queryName.get();
				String secuName = tempTreeGroup.security.get();
				Vector paramInFormula = null;
				JetUDatabase tempDbase = null;
				if (StringTools.nullOrAllSpaces(dataSourceName)) {
					tempDbase = curUniverse.getDatabase();
				} else {
					tempDbase = curUniverse.getDatabase(dataSourceName);
				}
				JetPolicy policy = null;
				try {
					pManager = null;
					// Without a security context, a PermissionManager needs a user name, a
					// security name and a database. With a context, it is built from the security
					// name and the context.
					if (secCxt == null) {
						if (!StringTools.nullOrAllSpaces(rptUserName)
							&& !StringTools.nullOrAllSpaces(secuName)
							&& tempDbase != null) {
							pManager =
								new PermissionManager(
									tempDbase,
									rptUserName,
									secuName,
									securityData);
						}
					} else {
						pManager = new PermissionManager(tempDbase, secuName, secCxt);
					}
                    // With no manager, continue moves to the next tree node; the only code left in
                    // this iteration is the policy block, so only that is skipped. Exceptions from
                    // building the manager are swallowed and leave policy null.
                    if (pManager == null) 
                    	continue;
                    else if (pManager.isValidRLS()) {
						policy = pManager.getRLSPolicy();
					}

				} catch (Exception ex) {
				}
				if (policy != null) {
					paramInFormula =
						RLSTools.getParamsInPolicy(tempDbase, queryName, policy);
					int lSize = paramInFormula.size();
					for (int i = 0; i < lSize; i++) {
						addQueryField((String) paramInFormula.elementAt(i));
					}
				}

			}
		}
		// The same security lookup is repeated for this data source's own security name and query.
		// Returning early when no manager can be built leaves queryFields as collected by the
		// walk.
		JetPolicy policy = null;
		pManager = null;
		JetUDatabase tempDbase = curUniverse.getDatabase(sNSourceName);
		try {
			String secuTempName = secuName.get();
			if (secCxt == null) {
				if (!StringTools.nullOrAllSpaces(rptUserName)
					&& !StringTools.nullOrAllSpaces(secuTempName)
					&& tempDbase != null) {
					pManager =
						new PermissionManager(tempDbase, rptUserName, secuTempName, securityData);
				}
			} else {
				pManager = new PermissionManager(tempDbase, secuTempName, secCxt);
			}
            if (pManager == null) 
            	return;
            else if (pManager.isValidRLS()) {
				policy = pManager.getRLSPolicy();
			}
		} catch (Exception ex2) {
			ex2.printStackTrace();
		}
		if (policy != null) {
			Vector paramInFormula =
				RLSTools.getParamsInPolicy(tempDbase, sNQueryName, policy);
			int lSize = paramInFormula.size();
			for (int i = 0; i < lSize; i++) {
				addQueryField((String) paramInFormula.elementAt(i));
			}
		}
	}

	/**
	 * @return java.lang.String
	 */
	public String getFunc() {
		return functionName.get();
	}

	/**
	 * Splits the formulae over the chunk properties, 4899 bytes per chunk.
	 * @param formulas byte[]
	 */
	public void setFormulae(byte[] formulas) {

		// Fills chunks from the last index downward, 4899 bytes each, and writes an empty chunk
		// after the final piece as a terminator. Example with 10000 bytes: chunk 7 gets bytes
		// 0–4898, chunk 6 gets 4899–9797, chunk 5 gets the remaining 202, and chunk 4 is set
		// empty. An empty input sets chunk 7 and chunk 6 empty.
		int i = formulaeChunks.length;

		for (; --i >= 0;) {

			if (formulas.length <= 4899) {
				formulaeChunks[i].set(formulas);
				if (i > 0)
					formulaeChunks[i - 1].set(new byte[0]);
				break;

			} else {

				byte[] data = new byte[4899];
				System.arraycopy(formulas, 0, data, 0, 4899);
				formulaeChunks[i].set(data);
				data = new byte[formulas.length - 4899];
				System.arraycopy(
					formulas,
					4899,
					data,
					0,
					(formulas.length - 4899));
				formulas = data;
			}
		}

	}

	public Vector getSummariesInCurQuery() {
		return curUniverse.getDatabase(sNSourceName).getAllSumsValidToQuery(sNQueryName);
	}

	/**
	 * Joins the non-empty formulae chunks.
	 * @return byte[]
	 */
	public byte[] getFormulae() {

		// Reads chunks from the last index downward and appends each one, stopping at the first
		// empty chunk. This mirrors the order setFormulae writes, so the original byte order is
		// restored. Returns null when chunk 7 is empty.
		int i = formulaeChunks.length;
		byte[] data = null;

		for (; --i >= 0;) {
			byte[] tmp = formulaeChunks[i].get();
			if (tmp.length > 0) {
				if (data == null) {
					data = tmp;
				} else {
					byte[] newData = new byte[data.length + tmp.length];
					System.arraycopy(data, 0, newData, 0, data.length);
					System.arraycopy(tmp, 0, newData, data.length, tmp.length);
					data = newData;
				}
			} else
				break;

		}

		return data;
	}

	public void printTree() {
		TreeIterater titr = new TreeIterater(this, false);
		JetObject jobj;
		for (; (jobj = (JetObject) titr.next()) != null;) {
			Hashtable prop7 = jobj.getProperties();
			Enumeration enuPro = prop7.keys();
			while (enuPro.hasMoreElements()) {
				JetProperty np = (JetProperty) prop7.get(enuPro.nextElement());
			}
		}
	}

	/**
	 * @return java.lang.String
	 * @param jresult jet.datastream.JRObjectResult
	 */
	public String getQueryName(JRObjectResult jresult) {
		return sNQueryName;
	}

	/**
	 * @return boolean
	 */
	public boolean isAlphabeticOrder() {
		return alphabeticOrder.get();
	}

	/**
	 * @return boolean
	 */
	public boolean canBeBrowse() {
		return true;
	}

	/**
	 * Adopts the first HDS data source child and makes this object its parent. hdsDataSource stays
	 * null when there is none.
	 */
	public void prepareHDSDS() {
		hdsDataSource = null;
		if (childObjects != null && childObjects.size() != 0) {
			for (int j = 0; j < childObjects.size(); j++) {
				Object tempObject = childObjects.elementAt(j);
				if (tempObject instanceof JetRptHDSDataSource) {
					hdsDataSource = (JetRptHDSDataSource) tempObject;
					hdsDataSource.setParent(this);
					return;
				}

			}

		}

	}

	/**
	 * Return current parameter count .
	 * @return int 
	 */
	public int getParameterCount() {
		if (paramsBuff != null) {
			return paramsBuff.size();
		} else {
			return 0;
		}

	}

	/**
	 * Returns true as soon as a name does not resolve to a JetUParameter; a name that resolves to
	 * nothing counts as well. An empty vector gives false.
	 */
	private boolean hasNonParameterFields(Vector paramFields) {
		boolean isNoParam = false;
		for (int k = 0, size = paramFields.size(); k < size; k++) {
			JetUResourceEntity tempResource =
				curUniverse.getResourceByName(
					sNSourceName,
					sNQueryName,
					(String) paramFields.elementAt(k));
			if (!(tempResource instanceof JetUParameter)) {
				isNoParam = true;
				break;
			}
		}
		//isNoParam为真，说明存不是全部参数对象，否则全为假
		return isNoParam;
	}

	/**
	 * The parent is cleared even when jetObj is not a child. The return value tells whether it was
	 * removed.
	 */
	public JetObject remove(JetObject jetObj) {
		jetObj.setParent(null);
		if (childObjects.removeElement(jetObj))
			return jetObj;
		else
			return null;
	}
	/**
	 * @param filedName 	java.lang.string		the mapping fieldName
	 */
	public void removeMappingFld(String filedName) {
		filedName = filedName.toUpperCase();
		if (!queryFields.contains(filedName))
			return;
		int counter = ((Integer) mappingFldCount.get(filedName)).intValue();
		counter--;
		Integer tmp = new Integer(counter);
		if (counter == 0) {
			queryFields.removeElement(filedName);
			mappingFldCount.remove(filedName);
		} else {
			mappingFldCount.put(filedName, new Integer(counter));
		}
	}
	/**
	 * Set the security data.
	 */
	public static void secSecData(SecurityData sd) {
		securityData = sd;
	}

	public JetUUniverse getUniverse() {
		// A data source inside a query component without its own universe borrows the universe of
		// the report root's data source and keeps it.
		if (curUniverse == null && getParent() instanceof JetRptQueryComponent) {
			JetRptReportPanel rootPanel =
				(JetRptReportPanel) jet.controls.JetObject.getRoot(this);
			curUniverse = rootPanel.getDataSource().getUniverse();
		}
		return curUniverse;

	}

	/**
	 * Formula names are looked up in upper case. The result is null when no formulas are buffered.
	 */
	public JetRptFormula getFormula(String sFormulaName) {
		JetRptFormula jetFml = null;
		if (frmlsBuff != null) {
			jetFml = (JetRptFormula) frmlsBuff.get(sFormulaName.toUpperCase());
		}
		return jetFml;
	}

	/**
	 * 当且仅当 childObjects 中存在Universe 时为真
	 */
	public boolean isBundled() {
		int j = childObjects.size();
		if (j > 0) {
			for (int i = 0; i < j; i++) {
				Object tmpObj = childObjects.elementAt(i);
				if (tmpObj instanceof JetUUniverse) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;

	}

	public String getInstancePrefix() {
		return "DataSource";
	}

	/**
	 * Gives each property name a stream index the first time it is seen in the shared propToIdx,
	 * then writes both names. Example: counter 5 with neither name present assigns QueryName 5 and
	 * DataSourceName 6, and returns 7 for the next writer.
	 */
	public short writePrim(
		short counter,
		HashVector propToIdx,
		java.io.DataOutput outStream)
		throws java.io.IOException {

		Short flag = (Short) propToIdx.get("QueryName");
		if (flag == null) {
			propToIdx.put("QueryName", flag = new Short(counter++));
		}
		WriterTool.writePrimString(flag, false, sNQueryName, null, outStream);
		flag = (Short) propToIdx.get("DataSourceName");
		if (flag == null) {
			propToIdx.put("DataSourceName", flag = new Short(counter++));
		}
		WriterTool.writePrimString(flag, false, sNSourceName, null, outStream);
		return counter;

	}
	Hashtable parameterFile;
	/**
	 * Synchronized wrapper that collects the report mapping fields and
	 * prepares the query parameters.
	 */
	public synchronized Hashtable prepareParameter() throws UserException {
		return prepareParameter(true);
	}

	/**
	 * Synchronized because collection and engine setup both rewrite the shared queryFields,
	 * mappingFldCount and propertyGroupNames. An empty propertyGroupNames is replaced by null
	 * before the engine gets it. Any failure after collection, including the validation check,
	 * makes the method return null, as does an empty field list.
	 */
	public synchronized Hashtable prepareParameter(boolean needFilterPar) throws UserException {
		propertyGroupNames = new Vector(3);
		addMappngFldsToDS(true, needFilterPar); //collect the filed and parameter data in query
		if (propertyGroupNames.size() == 0)
			propertyGroupNames = null;
		try {
			reportValidationCheck();
			if (queryFields.size() == 0) {
				return null;
			}
			UQueryEngine initdEngine =
				UQueryEngine.createEngine(
					curUniverse,
					sNSourceName,
					sNQueryName,
					queryFields,
					propertyGroupNames,
					recordDbEditor,
                    false);
			// Only an HDS engine takes the formula-where mapping, and it must receive it before
			// initialize.
			if (initdEngine instanceof UHDSEngine) {
				((UHDSEngine) initdEngine).setFormulaWhere(getFormulaWheres());
			}

			initdEngine.initialize();

			// Each parameter name the engine reports is also added to queryFields, so the mapping
			// list includes engine-discovered parameters.
			Hashtable hs = initdEngine.getParamsBuff();

			if (hs != null) {
				Enumeration enu = hs.keys();
				while (enu.hasMoreElements()) {
					addQueryField((String) (enu.nextElement()));
				}
				return hs;
			}
			return hs;
		} catch (Exception e) {

			return null;
		}

	}

	public JetUResourceEntity getResourceByName(String resourceName) {
		return curUniverse.getMaterialByName(sNSourceName, resourceName);
	}

	public String getDataSourceName(JRObjectResult obresult) {
		return sNSourceName;
	}

	/**
	 * Returns the last RcdSecuStore child, or null if there is none.
	 */
	public RcdSecuStore getRcdSecuStore() {
		for (int i = childObjects.size(); --i >= 0;) {
			JetObject tmp = (JetObject) childObjects.elementAt(i);
			if (tmp instanceof RcdSecuStore)
				return (RcdSecuStore) tmp;
		}
		return null;
	}

	/**
	 * Replaces the stored record-security child. A non-empty store is added and converted into a
	 * JetRecordSecurity through setRcdSecu; a null or empty store clears the record security.
	 * Returns the previous store.
	 */
	public RcdSecuStore setRcdSecuStore(RcdSecuStore store) {
		RcdSecuStore old = getRcdSecuStore();
		if (old != null)
			childObjects.remove(old);
		if (store != null && !store.isEmpty()) {
			childObjects.add(store);
			store.setParent(this);
			setRcdSecu(store.convert());
		} else
			setRcdSecu(null);
		return old;
	}

	public void setIsAlphabeticOrder(boolean order) {
		alphabeticOrder.set(order);

	}

	/**
	 * Creates a Class object corresponding to the give name
	 */
	private static Class classForName(String name) {

		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * @return jet.util.HashVector
	 */
	public HashVector getFomulas() {
		return frmlsBuff;
	}

	public void prepareDataSource() throws UserException {
		prepareParameter();
	}
	// Formula-where mapping of the bound HDS data source, or null if there is none.
	public Hashtable getFormulaWheres() {
		Hashtable ret = new Hashtable();
		if (getHDSDS() != null) {
			if (hdsDataSource.getBranchs().size() == 1) {
				if (hdsDataSource.formulaName != null) {
					String formulawhere = hdsDataSource.formulaName.toString();
					if (formulawhere.length() > 0)
						ret.put(formulawhere, hdsDataSource.getBranchs().elementAt(0));
				}
				return ret;
			}
			return hdsDataSource.getFormulas();
		}
		return null;
	}

	//Get all Formulas in current Database named by Resource Manager . 
	public Vector getAllFomulasInCurQuery() {
		return curUniverse.getDatabase(sNSourceName).getAllFomulasValidToQuery(sNQueryName);
	}

	/**
	 * Set RecordSecurity.
	 */
	public JetRecordSecurity setRcdSecu(JetRecordSecurity jetRcdSec) {
		JetRecordSecurity old = getRecordSecurity();
		if (old != null)
			childObjects.remove(old);
		if (jetRcdSec != null && !jetRcdSec.isEmpty()) {
			childObjects.add(jetRcdSec);
			jetRcdSec.setParent(this);
		}
		return old;
	}
	/**
	 * A repeated name only increments its count in mappingFldCount. A new name is appended with
	 * count 1. Example: adding "A" twice gives queryFields [A] and a count of 2. The name is
	 * stored as given, so callers decide its case.
	 */
	private void addQueryField(String name) {
		name = name;
		if (queryFields.contains(name)) {
			int counter = ((Integer) mappingFldCount.get(name)).intValue();
			counter++;
			Integer tmp = new Integer(counter);
			mappingFldCount.put(name, tmp);
			return;
		}
		hasNonParameterFields(queryFields);
		queryFields.addElement(name);
		hasNonParameterFields(queryFields);
		mappingFldCount.put(name, new Integer(1));
		return;

	}

	/**
	 * Only record-security, security-store and virtual-node children get this object as their
	 * parent.
	 */
	public JetObject add(JetObject jetObj) {
		childObjects.addElement(jetObj);
		if (jetObj instanceof JetRecordSecurity
			|| jetObj instanceof RcdSecuStore
			|| jetObj instanceof JetRptVirtualNode)
			jetObj.setParent(this);
		return jetObj;
	}

	/**
	 * @return java.util.Vector
	 */
	public java.util.Vector getAllColumnsInCurQry()
		throws
			jet.universe.exception.CannotFindQuery,
			jet.exception.UserException,
			jet.universe.exception.InvalidEntityException {
		// Rebuilds the mapping fields from the report panel before listing the query's fields.
		// Returns null when the query cannot be resolved.
		addMappngFldsToDS();
		JetUQueriable qry =
			curUniverse.getQueriableByResourceName(sNSourceName, sNQueryName);
		if (qry != null) {
			return qry.getFields();
		} else {
			return null;
		}

	}

	/**
	 * @return java.lang.String
	 */
	public String getFormulaWhere() {
		// Returns the HDS data source's formula name, or null when there is no HDS data source.
		if (getHDSDS() != null) {
			return hdsDataSource.formulaName.toString();
		} else
			return null;
	}

	/**
	 * Empties every formula chunk and drops all children, then switches to the given universe.
	 */
	public void releaseSelf(JetUUniverse tempUniverse) {
		int length = formulaeChunks.length;
		while (--length >= 0) {
			formulaeChunks[length].set((byte[]) null);
		}

		childObjects.removeAllElements();
		curUniverse = tempUniverse;
	}

	/**
	 * @return java.util.Hashtable
	 */
	public Hashtable getPrimProp() {

		// Returns a copy, so callers can change it without touching the shared static table.
		if (!primPropsInited) {
			primPropsInited = true;

			primPropIds.put("QueryName", new java.lang.Integer(81)); //$NON-NLS-1$

			primPropIds.put("DataSourceName", new java.lang.Integer(149)); //$NON-NLS-1$

		}
		return (Hashtable) primPropIds.clone();
	}

	/**
	 * Function Security or Const Security.
	 */
	public boolean hasRecSec() {

		String tmpStrFunc = functionName.get();
		boolean bFunc = (tmpStrFunc != null && tmpStrFunc.trim().length() > 0);
		if (bFunc)
			return true;
		String tmpStrSecu = secuName.get();
		boolean bSecu = (tmpStrSecu != null && tmpStrSecu.trim().length() > 0);
		if (bSecu)
			return bSecu;
		int icnt = childObjects.size();

		if (icnt > 0) {
			for (int i = 0; i < icnt; i++) {
				Object tmp = childObjects.elementAt(i);
				if (tmp instanceof JetRecordSecurity) {
					if (((JetRecordSecurity) tmp).isEmpty()) {
						childObjects.remove(tmp);
						i--;
						icnt--;
					} else
						return true;
				}
			}

		}

		return bSecu;

	}

	/**
	 * @return java.util.Vector
	 */
	public Vector getChildren() {
		return (Vector) childObjects.clone();
	}

	/**
	 * @param hashtable java.util.Hashtable
	 */
	public void setParameterFile(Hashtable hashtable) {
		parameterFile = hashtable;
	}

	public String getPrefix() {
		return JResource.getLabel("DataSource");
	}

	/**
	 * Returns the field type of the specified field
	 * in the specified query.
	 */
	public jet.connect.DbColDesc getSQLType(String queryFldName) {
		return curUniverse.getSQLType(sNSourceName, sNQueryName, queryFldName);
	}

	public void setUniverse(JetUUniverse universe) {
		curUniverse = universe;
	}

	public ParamDesc getParameter(String paramName) {
		if (paramsBuff != null)
			return (ParamDesc) paramsBuff.get(paramName.toUpperCase());
		else
			return null;
	}

	/**
	 * @return java.lang.String
	 */
	public String getSecuName() {
		return secuName.get();
	}

	/**
	 * Returns null when the database is missing or no security name is set. Throws
	 * SecurityEntryException when the named ACL does not exist.
	 */
	public jet.acl.JetAcl getAcl() throws SecurityEntryException {
		JetUDatabase db = null;
		db = curUniverse.getDatabase(sNSourceName);
		if (db == null) {
			return null;
		}
		jet.acl.JetAcl acParam = null;
		String sAcl = secuName.get();
		if (sAcl != null && sAcl.trim().length() != 0) {
			JetUAcl jetAcl = db.getAclByResourceName(sAcl);
			if (jetAcl == null) {
				throw new SecurityEntryException(
					JResource.getMessage("CAT_SECURITY_NOT_FOUND", sAcl));
			}

			acParam = jetAcl.getAcl();
		}
		return acParam;

	}

	/**
	 * @return java.util.Vector
	 */
	public Vector getAllColumnAttr() {
		JetRptVirtualNode jrpVirNode = null;
		Vector vResult = null;
		Vector cTypes = new Vector();
		for (int i = 0; i < childObjects.size(); i++) {
			if (childObjects.elementAt(i) instanceof JetRptColumns) {
				jrpVirNode = (JetRptColumns) childObjects.elementAt(i);
				break;
			}
		}
		if (jrpVirNode != null) {
			vResult = jrpVirNode.getChildren();
		}
		return vResult;
	}

	/**
	 * Same row layout as getSortDispName, but it selects the column attributes whose drill flag is
	 * set.
	 */
	public String[][] getDrillDispName() {

		Vector vTempColumn = getAllColumnAttr();
		Vector vSortDispName = new Vector();
		String[][] arSortName = new String[][] {};
		JetRptColAttr tempColAttr = null;
		if (vTempColumn != null) {
			for (int i = 0; i < vTempColumn.size(); i++) {
				tempColAttr = (JetRptColAttr) vTempColumn.elementAt(i);
				if (tempColAttr.drill.get()) {
					vSortDispName.add(tempColAttr);
				}
			}

			arSortName = new String[vSortDispName.size()][2];
			for (int i = 0; i < vSortDispName.size(); i++) {
				arSortName[i][0] =
					((JetRptColAttr) vSortDispName.elementAt(i))
						.resourceName
						.get();
				if (((JetRptColAttr) vSortDispName.elementAt(i))
					.displayName
					.isChangeByOther()) {
					String str3 =
						((JetRptColAttr) vSortDispName.elementAt(i))
							.displayName
							.getChangeByObjectName();
					arSortName[i][1] = getDisplayName(str3);
				} else {
					arSortName[i][1] =
						((JetRptColAttr) vSortDispName.elementAt(i))
							.displayName
							.get();
				}

			}
			return arSortName;
		} else {
			return arSortName;
		}
	}

	/**
	 * Same row layout as getSortDispName, but it selects the column attributes whose search flag
	 * is set.
	 */
	public String[][] getSearchDispName() {

		Vector vTempColumn = getAllColumnAttr();
		Vector vSortDispName = new Vector();
		String[][] arSortName = new String[][] {};
		JetRptColAttr tempColAttr = null;
		if (vTempColumn != null) {
			for (int i = 0; i < vTempColumn.size(); i++) {
				tempColAttr = (JetRptColAttr) vTempColumn.elementAt(i);
				if (tempColAttr.search.get()) {
					vSortDispName.add(tempColAttr);
				}
			}

			arSortName = new String[vSortDispName.size()][2];
			for (int i = 0; i < vSortDispName.size(); i++) {
				arSortName[i][0] =
					((JetRptColAttr) vSortDispName.elementAt(i))
						.resourceName
						.get();
				if (((JetRptColAttr) vSortDispName.elementAt(i))
					.displayName
					.isChangeByOther()) {
					String str3 =
						((JetRptColAttr) vSortDispName.elementAt(i))
							.displayName
							.getChangeByObjectName();
					arSortName[i][1] = getDisplayName(str3);
				} else {
					arSortName[i][1] =
						((JetRptColAttr) vSortDispName.elementAt(i))
							.displayName
							.get();
				}

			}
			return arSortName;
		} else {
			return arSortName;
		}
	}

	/**
	 * @param str3 java.lang.String
	 */
	public String getDisplayName(String str3) {
		String str4 = "";
		try {
			if (recordDbBuffer != null) {
				Record tempRecord = recordDbBuffer.getRecordModel().createRecord();
				tempRecord.setRecordIndex(0);
				tempRecord.refresh(str3.toUpperCase());
				str4 =
					tempRecord.getCell(str3.toUpperCase()).toString();
			};
			str4 = new String(str4.getBytes("ISO8859-1"), Encoding.getEncoding());
		} catch (UnsupportedEncodingException e) {
			if (logger.isErrorEnabled())
				((Category) this.logger).error("Encoding error.", e); //$NON-NLS-1$

		}
		return str4;
	}
	
	/**
	 * @param sourceProp java.lang.String
	 */
	public void toPrimitive(String sourceProp) {
		String s;
		int iPropId;
		if (uQueryName != null) {

			int flagValue = 0;
			s = null;
			iPropId = 0;

			Integer C_A_C = (Integer) primPropIds.get(sourceProp);
			if (C_A_C == null) {
				super.toPrimitive(sourceProp);
				return;
			}
			iPropId = C_A_C.intValue();
			switch (iPropId) {

				case 81 :

					sNQueryName = uQueryName.get();
					flagValue = 1;
					break;

			}
			if (s != null) {
				addPrimByF(s, iPropId);
			}
		}
		if (sourceName != null) {

			int flagValue = 0;
			s = null;
			iPropId = 0;

			Integer C_A_C = (Integer) primPropIds.get(sourceProp);
			if (C_A_C == null) {
				super.toPrimitive(sourceProp);
				return;
			}
			iPropId = C_A_C.intValue();
			switch (iPropId) {

				case 149 :

					sNSourceName = sourceName.get();
					flagValue = 1;
					break;

			}
			if (s != null) {
				addPrimByF(s, iPropId);
			}
		}
	}

	/**
	 * Detaches and removes the current HDS child before adopting the new one. Passing null just
	 * removes it.
	 */
	public void setHDSDS(JetRptHDSDataSource rptHDSDS) {
		if (hdsDataSource != null) {
			remove(hdsDataSource);
		}
		hdsDataSource = rptHDSDS;
		if (hdsDataSource != null) {
			hdsDataSource.setParent(this);
			childObjects.add(hdsDataSource);
		}
	}


	/**
	 * Looks for an HDS child lazily the first time it is needed.
	 */
	public JetRptHDSDataSource getHDSDS() {
		if (hdsDataSource == null) {
			prepareHDSDS();
		}
		return hdsDataSource;
	}
	/**
	 * Return current fomula count in Datasource.
	 * @return int 
	 */
	public int getFomulaCount() {
		if (frmlsBuff != null) {
			return frmlsBuff.size();
		} else {
			return 0;
		}
	}


	public GroupModel getReportModel() {
		return reportModel;
	}
	
	public JetRptDataSource() {
		this(null);
	}

	/**
	 * Falls back to the current universe when none is given. It creates the eight chunk properties
	 * Formulae0 to Formulae7, which setFormulae and getFormulae need to exist. It also places the
	 * security properties in the Security group.
	 */
	public JetRptDataSource(JetUUniverse universe) {
		if (universe != null) {
			curUniverse = universe;
		} else {
			curUniverse = JetUUniverse.GetCurrentUniverse();
		}
		int length = formulaeChunks.length;

		while (--length >= 0) {

			formulaeChunks[length] =
				new JetBytes(this, "Formulae" + length); //$NON-NLS-1$
		}
		uQueryEditor.set(EDIT_QUERY);
		addPropertyToGroup("QueryEditor", "Others");
		addPropertyGroup("Security");

		rcdSecu.set(EDIT_RCDSECU);

		addPropertyToGroup("RecordSecurity", "Security");
		//Function
		functionName.setEditFlag(2);
		functionName.setEditorType(JetProperty.RECORDDB_EDITOR);
		functionName.setCanChangeByOthers(false);
		addPropertyToGroup("Function", "Security");
		//SecurityName
		secuName.setEditFlag(2);
		secuName.setEditorType(JetProperty.SECURITY_EDITOR);
		secuName.setCanChangeByOthers(false);
		addPropertyToGroup("SecurityName", "Security");
		removePropertyFromGroup("Others", "TOCAnchor");

	}
	
	/**
	 * Sets the plain query name for id 81 or the source name for id 149. Unknown property names
	 * are ignored.
	 */
	public void setPrimUnit(String sourceProp, String val) {
		Integer C_A_C = (Integer) primPropIds.get(sourceProp);
		if (C_A_C == null)
			return;

		int iPropId = C_A_C.intValue();
		switch (iPropId) {
			case 81 :

				sNQueryName = val;
				break;
			case 149 :

				sNSourceName = val;
				break;

		}
	}

	/**
	 * Creates the editable query-name and data-source-name properties. toPrimitive only copies
	 * values after this has run.
	 */
	public void setEditable() {
		super.setEditable();

		uQueryName = new JetString(this, "QueryName");
		uQueryName.setEditFlag(2);
		uQueryName.setEditorType(jet.controls.JetProperty.QUERY_EDITOR);
		uQueryName.setCanChangeByOthers(false);

		addPropertyToGroup("QueryName", "Others");

		sourceName = new JetString(this, "DataSourceName");
		sourceName.setEditFlag(2);
		sourceName.setEditorType(jet.controls.JetProperty.DATASOURCE_EDITOR);
		sourceName.setCanChangeByOthers(false);

		addPropertyToGroup("DataSourceName", "Others");

	}

	/**
	 * @return java.util.Vector
	 */
	public Vector getTabFldsBuff() {
		return tabFldsBuff;
	}

	public JetRecordSecurity getRecordSecurity() {
		for (int i = childObjects.size(); --i >= 0;) {
			JetObject tmp = (JetObject) childObjects.elementAt(i);
			if (tmp instanceof JetRecordSecurity)
				return (JetRecordSecurity) tmp;
		}
		return null;
	}
	/**
	 * Return the mapping fields.
	 */
	public Vector getMappingFlds() {
		// Rebuilds the list only when this data source sits inside a query component. Otherwise it
		// returns the list from the last collection. The live vector is returned, not a copy.
		if (getParent() instanceof JetRptQueryComponent) {
			try {
				addMappngFldsToDS(false);
			} catch (UserException e) {
				if (logger.isErrorEnabled())
					((Category) logger).error("UserException\n" + e.getMessage(), e);

			}
		}
		return queryFields;
	}

	/**
	 * Walks the whole report from its root and stops at the first subreport with a non-blank
	 * security name.
	 */
	public boolean hasRecSecInSubReport() {
		TreeIterater itt = new TreeIterater((JetRptReportPanel) JetObject.getRoot(this), false,false);
		boolean hasRcdSecu = false;
		JetObject jetObj = null;
		while ((jetObj = (JetObject) itt.next()) != null) {
			if (jetObj instanceof JetRptSubReport) {
				if (!StringTools
					.nullOrAllSpaces(((JetRptSubReport) jetObj).security.get())) {
					hasRcdSecu = true;
					break;
				}
			}
		}
		return hasRcdSecu;
	}
	/**
	 * @param dbBuffer The recordDbBuffer to set.
	 */
	public void setDbBuffer(DbBuffer dbBuffer) {
		recordDbBuffer = dbBuffer;
	}

	public void reportValidationCheck()
		throws
			CannotFindQuery, //thrown if sNQueryName is null or empty
			jet.universe.exception.InvalidEntityException,
			MappingFldInvalidToQuery {
		// Fails with CannotFindQuery for an empty query name. Otherwise it asks the universe to
		// check every collected field against the query.
		String dbName = sNSourceName;
		String queryName = sNQueryName;
		if (queryName == null || queryName.equals(""))
			throw new CannotFindQuery("");
		curUniverse.checkIfMappingFldsValidToQuery(dbName, queryName, queryFields);
	}

	public Hashtable getParameters() {
		return paramsBuff;
	}

	public void setSecurityContext(jet.server.api.SecurityContext securityContext) {
		secCxt = securityContext;
	}

	public boolean hasDisplayName() {
		Vector vTempColumn = this.getAllColumnAttr();
		if (vTempColumn != null) {
			if (vTempColumn.size() > 0) {
				return true;
			}
		}
		return false;

	}

	public String getUniversePath() {
		// Borrows the root data source's universe the same way getUniverse does. Returns null when
		// there is still none.
		if(this.curUniverse == null && getParent()instanceof JetRptQueryComponent) {
			JetRptReportPanel rootPanel = (JetRptReportPanel)jet.controls.JetObject.getRoot(this);
			curUniverse = rootPanel.getDataSource().getUniverse();
		}
		if (this.curUniverse == null)
			return null;
		return curUniverse.getFilePath();
	}

	/* data members */

	private String rptUserName;
	/**
	 * Holds the universe, record security, security store, HDS data source and column-attribute
	 * children.
	 */
	Vector childObjects = new Vector(1); //child objects
	protected JetRptHDSDataSource hdsDataSource;
	private static SecurityData securityData;
	public JetString uQueryName; // the query name
	public JetString sourceName; // the querysource name

	/**
	 * Plain value used for engine and universe lookups; toPrimitive or setPrimUnit fill it.
	 */
	public String sNQueryName = ""; //the query name

	public String sNSourceName = ""; //the query source name
	
	public short primProSize = 2;
	private boolean primPropsInited = false;
	/**
	 * Maps the two serialized property names to their ids; toPrimitive, setPrimUnit and
	 * getPrimProp switch on these ids.
	 */
	private static Hashtable primPropIds = new Hashtable();

	static {
		primPropIds.put("QueryName", new java.lang.Integer(81)); //$NON-NLS-1$
		primPropIds.put("DataSourceName", new java.lang.Integer(149)); //$NON-NLS-1$

	}

	protected SecurityContext secCxt = null;

	public JetCommand uQueryEditor = new JetCommand(this, "QueryEditor"); //$NON-NLS-1$

	//编辑命令号，用于property editor 定位
	public static int EDIT_QUERY = jet.controls.JetCommand.allocCommand();

	public JetCommand rcdSecu = new JetCommand(this, "RecordSecurity");

	public static int EDIT_RCDSECU = jet.controls.JetCommand.allocCommand();

	//record security function
	public JetString functionName = new JetColumnName(this, "Function"); //$NON-NLS-1$
	public JetString secuName = new JetString(this, "SecurityName"); //$NON-NLS-1$

	/**
	 * Eight formula chunks of at most 4899 bytes each, filled from the highest index down.
	 */
	JetBytes[] formulaeChunks = new JetBytes[8];

	protected Vector datasourceListeners = new Vector();

	protected JetUUniverse curUniverse = null;

	protected UQueryEngine engine = null;

	protected Vector tabFldsBuff = null;

	protected HashVector frmlsBuff = null;
	protected Hashtable paramsBuff = null;

	protected DataBuffer dataBuffer = null;

	protected GroupModel reportModel = null;

	protected LeafGroupList groupable = null;

	/**
	 * Distinct mapping-field names handed to the query engine; addQueryField keeps it in step with
	 * mappingFldCount.
	 */
	private Vector queryFields = new Vector(); //for engine

	private Vector recordDbEditor = null;

	private int securityEditorFlag = 0;

	protected Hashtable usedColDescs = new Hashtable();

	/**
	 * Reference count per name in queryFields; removeMappingFld drops a name when its count
	 * reaches zero.
	 */
	private Hashtable mappingFldCount = new Hashtable(); //the mapping fields count

	private Hashtable mappingFldNames = new Hashtable();

	private int mappingFldsFlag = 0;

	private boolean propertyGroupAdded = false;
	private Vector propertyGroupNames; //供engine group用,有可能存入参数
	private Vector allocatedCommands = new Vector(3);

	/**
	 * Built through classForName, so a missing class fails as NoClassDefFoundError during static
	 * initialization.
	 */
	private static jet.log.JRLogger logger =
		(JRLogger) JRLogger.getLogger(classForName("jet.report.JetRptDataSource").getName()); //$NON-NLS-1$
	private DbBuffer recordDbBuffer = null;

	private JetBoolean alphabeticOrder =
		new JetBoolean(
			this,
			"isAlphabeticOrder",
			true); //$NON-NLS-1$
}
