package jet.bean;
import java.io.Externalizable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import jet.connect.DbBuffer;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.Communicator;
import jet.exception.EngineStopRuntimeException;
import jet.export.xml.ExportToXML;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JReportNLSSupport;
import jet.report.JetRptReportPanel;
import jet.report.rtf.ExportToRtf;
import jet.rptengine.EngineListener;
import jet.rptengine.EngineListener1;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.FinishedListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.security.PageACL;
import jet.server.api.engine.ReportEngine;
import jet.thinviewer.print.JReportPrintListener;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUStyleNode;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.EngineExecuter;
import jet.util.StopObject;
import jet.util.TreeIterater;
import jet.util.tokenChecker;
import org.apache.log4j.Category;

public class JREngine implements Externalizable, JReportPrintListener,
		EngineListener1, EngineExecuter, FinishedListener,
		ExportFinishListener, tokenChecker, ReportEngine {
	public static final int DEFAULT_FILE_BASE;
	
	private static String clsName;
	private static JRLogger logger;
	private String reportName = "";
	private String currentUniverse = "";
	private String paramsSource = "";
	private String driverName = null;
	private boolean running = false;
	private String status = "No Report Load";
	private String errorMessage = "";
	private boolean optionEnabled = false;
	private String printStatus = "No print job";

	private Thread workerThread = null;

	private boolean hasParameters = false;

	private boolean added = false;

	private boolean ready = true;

	private JReportEngine reportEngine = null;

	private Vector listeners;
	
	protected JRExternalQueryRunner ueqRunner = null;
	private String listenerKey = null;
	private String referParamKey = null;
	private String referedKey = null;

	private JetUUniverse universe = null;

	private Locale locale = Locale.getDefault();

	private String debugLevel = JREngine.DEBUG;

	static CPUToken cpuToken;

	// 1: 正在占用 token；-1: 已释放
	private int tokenState = -1;
	
	private String styleName = "None";

	Throwable lastError = null;

	Throwable lastCause = null;

	Hashtable children = new Hashtable(3);

	private DbBuffer dbBuffer;

	private String wherePortionName = null;
	
	private String wherePortionString = null;

	private JetRptReportPanel reportPanel = null;
	private String loadedReportName = "";
	private JetUUniverse loadedUniverse = null;
	private JetRptReportPanel loadedPanel = null;
	Vector columns = null;// 保存报表参数列表
	
	String userName = null;

	/**
	 * 获取指定字段的取值列表
	 * 
	 * @param paramsSource
	 *            传给报表引擎的用户名
	 * @param filterField
	 *            过滤用的字段名
	 * @param filterValue
	 *            过滤用的字段值
	 * @param getAllRelatedField
	 *            是否取所有相关字段的取值列表
	 * @return 获取指定字段的取值列表
	 */
	public Vector getReportParams(String paramsSource, String filterField,
			String filterValue, boolean getAllRelatedField) throws Exception {
		Vector result = null;
		ParamDesc currentDesc = null;
		if (filterField != null) {
			// When no name matches, the loop leaves currentDesc on the last column inspected, and
			// it stays null only when columns is empty or null.
			for (int i = 0, size = columns == null ? 0 : columns.size(); i < size; i++) {
				currentDesc = (ParamDesc) columns.elementAt(i);
				if (currentDesc.name.equalsIgnoreCase(filterField))
					break;
			}
		} else if ((!getAllRelatedField) && (columns != null)) {
			Enumeration en = getParamDescs().elements();
			while (en.hasMoreElements()) {
				ParamDesc tmp = (ParamDesc) en.nextElement();
				tmp.clearReferedBy();
			}
		}
		// A null filter value falls back to the matched parameter's default, so the related lists
		// are looked up as if the default had been chosen.
		if ((filterValue == null) && (currentDesc != null))
			filterValue = currentDesc.getDefaultValue();
		// In the first-level case the returned fields are merged into columns, skipping any
		// already present by equals, and only the fetched list is returned.
		if (!getAllRelatedField) {
			result = this.getReportParams(paramsSource, currentDesc,
					filterValue, false);
			for (int i = 0, size = result.size(); i < size; i++) {
				Object tmp = result.elementAt(i);
				if (!columns.contains(tmp)) {
					columns.add(tmp);
				}
			}
			return result;
		}
		if ((filterField != null) && (columns != null)) {
			if (currentDesc.IsParameters() || currentDesc.isReferedBy()) {
				if (currentDesc.IsParameters()) {
					Vector filterFields = getReportParams(paramsSource,
							currentDesc, currentDesc.getValue().toString(),
							true);
					int temp = columns.size();
					// 从后向前删除每个旧的关联字段，temp 记录最后检查到的位置
					for (int i = (filterFields == null ? 0 : filterFields.size()) - 1; i >= 0; i--) {
						ParamDesc filterTemp = (ParamDesc) filterFields
								.elementAt(i);
						for (int j = columns.size() - 1; j >= 0; j--) {
							temp = j;
							if (((ParamDesc) columns.elementAt(j)).name
									.equalsIgnoreCase(filterTemp.name)) {
								columns.removeElementAt(j);
								break;
							}
						}
					}
					Vector tempResult = getReportParams(paramsSource,
							currentDesc, filterValue, false);
					// The new value is stored only after the related fields for it have been
					// fetched.
					currentDesc.setValue(filterValue, null);
					// Inserting back to front at one fixed index keeps the fetched order. For
					// example, [A, B, C] goes in as C, then B before C, then A before B, giving A,
					// B, C at temp.
					for (int i = (tempResult == null ? 0 : tempResult.size()) - 1; i >= 0; i--) {// 将重新查得的字段插入到原来删除的位置
						columns.insertElementAt(tempResult.elementAt(i), temp);
					}
				} else {
					getReportParams(paramsSource, currentDesc, filterValue,
							false);
				}
			}
			// This hands back the shared columns vector itself, so later calls that edit columns
			// also change what this caller holds.
			result = columns;
		} else
			result = getReportParams(paramsSource);

		return result;
	}

	public Vector getReportParams(String paramSource, boolean isOther)
			throws Exception {
		running = false;
		this.userName = paramSource;
		try {
			Hashtable oldParams = null;
			// The engine is built only on the first call. Later calls reuse it and just re-read
			// its parameter table.
			if (reportEngine == null) {
				if (!prepareReport()) {
					return null;
				}
				if (!checkPattern()) {
					return null;
				}
				reportEngine = createReportEngine(universe, reportPanel, false);
				if (driverName != null) {
					initDriver(driverName);
				}

				if (listeners != null) {
					int size = listeners.size();
					for (int i = 0; i < size; i++) {
						reportEngine
								.addListener((EngineListener) listeners
								.elementAt(i));
					}
				}
				// User listeners are registered before this object, so they hear each event first.
				reportEngine.addListener(this);// 注册报表监听器
				if (preinitEngine()) {
					oldParams = getParamDescs();
					hasParameters = true;
				}
			} else {
				oldParams = getParamDescs();

				hasParameters = (oldParams != null)
						&& (oldParams.size() > 0);
			}
			Vector paramsVector = new Vector();
			if (hasParameters) {
				if (ParamDesc.hasNestedPara(oldParams))
					oldParams = collectParameterMap(oldParams, isOther);

				Hashtable newParams = new Hashtable(oldParams.size());

				Vector orderv = reportPanel.getSortParameters();

				addReferedParameters(getParamDescs(), oldParams, orderv);

                addListener(oldParams, reportEngine);

                // Parameters named in the panel's sort order come first. Keys are upper-cased to
                // match, and names that have no descriptor are skipped.
                if (orderv != null) {
					for (int i = 0, count = orderv.size(); i < count; i++) {
						String paraTemp = ((String) orderv.elementAt(i))
								.toUpperCase();
						Object ob = oldParams.get(paraTemp);
						if (ob != null) {
							newParams.put(paraTemp, ob);
							paramsVector.addElement(ob);
						}
					}
				}

				{
					// The rest follow in Hashtable enumeration order, which carries no defined
					// sequence.
					Enumeration paramKeys = oldParams.keys();
					while (paramKeys.hasMoreElements()) {
						String key = (String) paramKeys.nextElement();
						Object tmp = newParams.get(key);
						if (tmp == null)
							paramsVector.addElement(oldParams.get(key));
					}
				}

				// 过滤掉引用其他参数的列
				Vector temp = new Vector(paramsVector);
				paramsVector.clear();
				for (int i = 0; i < temp.size(); i++) {
					ParamDesc currentDesc = (ParamDesc) temp.elementAt(i);
					if (!currentDesc.isColumn()) {
						paramsVector.addElement(currentDesc);
					} else if (!currentDesc.isReferOther()) {
						paramsVector.add(currentDesc);
					}
				}
				// 将被引用的参数追加到列表末尾
				for (int i = 0; i < paramsVector.size(); i++) {
					ParamDesc currentDesc = (ParamDesc) paramsVector
							.elementAt(i);
					if (currentDesc.isReferedBy()) {
						Vector referedBy = currentDesc.getReferedBy();
						for (int j = 0; j < referedBy.size(); j++) {
							ParamDesc referDesc = (ParamDesc) referedBy
									.elementAt(j);
							paramsVector.addElement(referDesc);
						}
					}
				}
				columns = paramsVector;
				addReferedParameters(paramsVector, null);
			}
			status = "OK";
			columns = paramsVector;
			return paramsVector;
		} catch (Exception e) {
			status = "Error!";
			errorMessage = e.getMessage();
			recordError(e);
			children.clear();
		}
		return null;
	}

	public Vector getReportParams(String paramSource) throws Exception {
		return getReportParams(paramSource, false);
	}

	public void setStyle(JetRptReportPanel root, JetUStyleGroup group) {
		TreeIterater itor = new TreeIterater(root, false);
		JetObject jo;
		while ((jo = (JetObject) itor.next()) != null) {
			// Templates whose trimmed style name is not in the group keep their own look. A null
			// group applies nothing.
			if ((jo instanceof JRObjectTemplate) && (group != null)) {
				JetUStyleNode node = group
						.getStyleByName(((String) ((JRObjectTemplate) jo).style
						.getObject()).trim());
				if (node != null) {
					node.apply((JRObjectTemplate) jo);
				}
			}
		}
	}

	public Vector getReportParams() throws Exception {
		return getReportParams(null, false);
	}

	public Vector getReportParams(String paramSource, ParamDesc currentDesc,
			String filterValue, boolean getAllRelatedField) throws Exception {
		// A null descriptor means the full parameter list, built with isOther set.
		if (currentDesc == null)
			return getReportParams(paramSource, true);

		Hashtable params = getParamDescs();
		Vector result = new Vector();

		if (currentDesc.IsParameters()) {
			if (filterValue != null) {
				result = ParamDesc.getFirstLevelRelatedParamByValue(params,
						currentDesc, filterValue);
			} else {
				result = ParamDesc.getFirstLevelRelatedParamByValue(params,
						currentDesc, currentDesc.getDefaultValue());
			}
			// Related fields found through the reference table but missing from the result are put
			// at its front.
			if ((!getAllRelatedField) && (result != null)
					&& (!result.isEmpty())) {
				Hashtable htable = ParamDesc.changedVectorToHash(result);
				addReferedParameters(params, htable, new Vector());
				Enumeration en = htable.elements();
				while (en.hasMoreElements()) {
					Object obj = en.nextElement();
					if (!result.contains(obj)) {
						result.insertElementAt(obj, 0);
					}
				}
				addReferedParameters(result, null);
				return result;
			}
		} else {
			if (currentDesc.isReferedBy())
				currentDesc.getReferByParame(result, currentDesc, params);
			else
				result = currentDesc.getReferedBy();
			if ((result == null) || (result.isEmpty()))
				return result;
			// This uses the JVM default locale, not the engine's locale field.
			currentDesc.setValue(filterValue, Locale.getDefault());
			addReferedParameters(result, currentDesc);
		}
		return result;
	}
	

	/**
	 * 将内存中生成的union输出为xml文件
	 * 
	 * @param path
	 *            union文件名
	 * @param encoding
	 *            :e.g "GB2312"
	 */
	public boolean exportToXMLObject(String path, boolean simple, String encoding) {
		Communicator intputObject;
		try {
			// The communicator read from the file is released after export whether it succeeded or
			// not. An IOException is logged and gives false.
			intputObject = getCommunicator(path, pageIndexes);
			boolean ok = createXmlExporter(intputObject, simple, encoding);
			intputObject.clearMem();// 释放输入流，减少内存占用
			return ok;
		} catch (IOException e) {
			if (logger.isErrorEnabled()) {
				((Category) logger).error("", e);
			}
		}

		return false;
	}

	/**
	 * 将内存中生成的union输出为xml文件
	 * 
	 * @param encoding
	 *            :e.g "GB2312"
	 */
	public boolean exportToXMLObject(boolean simple, String encoding) {
		boolean ok = false;
		Communicator intputObject = getCommunicator();
		if (intputObject != null) {
			ok = createXmlExporter(intputObject, simple, encoding);
		}

		return ok;
	}

	private boolean createXmlExporter(Communicator intputObject, boolean simple,
			String encoding) {
		// The XML path uses the wrapper without layout. The exporter is kept in xmlExporter rather
		// than returned.
		intputObject = reLayout(intputObject, false);

		xmlExporter = new ExportToXML(intputObject, simple, encoding);
		return true;
	}

	public int getFetchingCount() {
		// Valid only once the engine exists. Before the first run or parameter load reportEngine
		// is null.
		return reportEngine.getFetchingCount();
	}

	public int getPagingCount() {
		return reportEngine.getPagingCount();
	}

	/**
	 * 精度与要求不一致时重新生成 union
	 * 
	 * @param highPrecision
	 *            是否使用高精度模式输出
	 */
	public Communicator reLayout(boolean highPrecision) {
		Communicator com = getCommunicator();
		// A new communicator is built only when its precision differs from the requested one.
		if (com.getRuntimeInfo().isHighPrecision() != highPrecision)
			return getCommunicatorWithPrecision(highPrecision);
		else
			return com;
	}

	public Communicator reLayout(Communicator comm, boolean isSave) {
		// With no engine yet the communicator is returned unwrapped. The data buffer is taken from
		// the engine once and then reused.
		if (reportEngine == null)
			return comm;

		if (dbBuffer == null)
			dbBuffer = reportEngine.getDataBuffer().getDbBuffer();

		return isSave ? wrapWithLayout(comm) : wrapWithoutLayout(comm);
	}

	private TimeZone timeZone = TimeZone.getDefault();

	/**
	 * @see jet.server.api.engine.ReportEngine#setTimeZone(java.util.TimeZone)
	 */
	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
		if (reportEngine != null) {
			reportEngine.setTimeZone(timeZone);
		}
	}

	/**
	 * @see jet.server.api.engine.ReportEngine#setTimeZone(java.lang.String)
	 */
	public void setTimeZone(String timeZoneString) {
		// TimeZone.getTimeZone gives GMT for an unknown ID rather than failing.
		timeZone = TimeZone.getTimeZone(timeZoneString);
		if (reportEngine != null) {
			reportEngine.setTimeZone(timeZone);
		}
	}

	/**
	 * @see jet.server.api.engine.ReportEngine#getTimeZone()
	 */
	public TimeZone getTimeZone() {
		return timeZone;
	}

	/**
	 * @see jet.server.api.engine.ReportEngine#waitForEngineFinish()
	 */
	public void waitForEngineFinish() {
		running = false;
		status = "OK";
		Communicator intputObject = getCommunicator();
		// Returns at once when there is no output or memory was already cleared.
		if (intputObject == null || clearMem)
			return;
		// It polls every 500 ms under the communicator's monitor, so a notify on it wakes the wait
		// early. Interrupts are swallowed and the wait keeps going until the engine reports
		// finished.
		synchronized (intputObject) {
			while (!intputObject.isEngineFinished()) {
				try {
					intputObject.wait(500);
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * 以rtf格式导出报表
	 * 
	 * @param rptFileName
	 *            rtf文件名
	 * @return 导出成功时返回true 失败时返回false
	 */
	public boolean exportToRtf(String rptFileName, boolean noSpace) {
		boolean result = false;
		Communicator input = getCommunicator();
		if (input != null) {
			result = exportToRtf(input, rptFileName, noSpace);
		}
		return result;
	}

	/**
	 * 将内存中生成的union输出为rtf文件
	 * 
	 * @param union
	 *            union文件名
	 * @param rtf
	 *            rtf文件名
	 * @return 导出成功时返回true, 失败时返回false
	 */
	public boolean exportToRtf(String union, String rtf, boolean noSpace) {
		try {
			Communicator input = getCommunicator(union, pageIndexes);
			boolean result = exportToRtf(input, rtf, noSpace);
			input.clearMem();
			return result;
		} catch (IOException e) {
			if (logger.isErrorEnabled()) {
				((Category) logger).error("", e);
			}
		}
		return false;
	}

	/**
	 * 将内存中生成的union输出为rtf文件
	 * 
	 * @param union
	 *            union文件名
	 * @param rtf
	 *            rtf文件名
	 * @return 导出成功时返回true, 失败时返回false
	 */
	public boolean exportToRtf(String union, String rtf) {
		try {
			Communicator input = getCommunicator(union, pageIndexes);
			boolean result = exportToRtf(input, rtf, false);
			input.clearMem();
			return result;
		} catch (IOException e) {
			if (logger.isErrorEnabled()) {
				((Category) logger).error("", e);
			}
		}
		return false;
	}

	private boolean repaintLevel = false;

	public boolean isRepaintLevel() {
		return repaintLevel;
	}

	/**
	 * 以rtf格式导出报表
	 * 
	 * @param rtfFileName
	 *            rtf文件名
	 * @return 导出成功时返回true 失败时返回false
	 */
	public boolean exportToRtf(String rtfFileName) {
		boolean result = false;
		Communicator input = getCommunicator();
		if (input != null) {
			result = exportToRtf(input, rtfFileName, false);
		}
		return result;
	}

	private boolean exportToRtf(Communicator intputObject, String fileName,
			boolean isNoSpace) {
		boolean result = false;
		// The stop check comes before the CPU token is taken, so a stopped engine never acquires
		// it.
		if (stopObject.isStopped()) {
			errorMessage = toString() + " engine be stoped.";
			return false;
		}
		long toDo = 0;
		if (cpuToken != null) {
			cpuToken.checkToken(this, 0, true);
			tokenState = 1;
			toDo = System.currentTimeMillis();
		}

		try {
			// An empty name means the default file name with ".rtf" added.
			if (fileName.equals("")) {
				fileName = defaultFileName() + ".rtf";
			}

			running = false;
			File file = new File(fileName);
			// The short name and the resolved full path are passed separately to the exporter.
			String rtfFileName = file.getName();//取得文件名，取路径中的最后子串
			String finalFileName = resolvePath(fileName);

			if (((Category) logger).isDebugEnabled()) {

				((Category) logger).debug("Trace info " + "\n" + "Rtf file path:"
						+ finalFileName + ", file name:" + rtfFileName);
			}
			// RTF output uses the layout wrapper, unlike XML.
			intputObject = reLayout(intputObject, true);
			exportResult = (new ExportToRtf(intputObject, finalFileName,
					rtfFileName, isNoSpace)).publish();
			// Status becomes "OK" only when the export result passes the check. Otherwise it is
			// left as it was.
			if (checkResult(exportResult)) {
				status = "OK";
				result = true;
			}

		} catch (EngineStopRuntimeException se) {
			errorMessage = toString() + " engine be stoped.";
			return false;
		} catch (FileNotFoundException fe) {
			logError(fe);
		} catch (Exception e) {
			if (stopObject.isStopped()) {
				status = "cancelled when report Running ";
			} else {
				status = "Error!";
			}
			if (logger.isErrorEnabled()) {
				((Category) logger).error("", e);
			}
			errorMessage = e.getMessage();
		}
		// The token is returned with the time spent since it was taken.
		if (cpuToken != null) {
			toDo = (System.currentTimeMillis() - toDo);
			cpuToken.checkToken(this, toDo, false);
			tokenState = -1;
		}
		return result;
	}

	private boolean localSort = false;

	public void setLocalSort(boolean isLocal) {
		localSort = isLocal;

	}

	public PageACL getPageACL() {
		if (reportEngine == null)
			return null;
		return reportEngine.getPageACL();
	}

	private JCommunicator runEngine(EngineRefreshListener refreshListener)
			throws Exception {
		// The token taken here must be handed back on every exit, including each early return
		// below.
		if (cpuToken != null) {
			cpuToken.checkToken(this, 0, true);
			tokenState = 1;
		}
		long wasteTime = System.currentTimeMillis();
		running = false;
		status = "Busy";
		try {

			if (reportName == null || reportName.length() == 0) {
				status = "Please set report name first!";
				if (cpuToken != null) {
					cpuToken.checkToken(this, 0, false);
					tokenState = -1;
				}
				return null;
			}

			// 之前的引擎，启动前释放其通信对象
			JReportEngine re = reportEngine;
			// When the same report is already loaded but its universe or panel is missing,
			// preparation is skipped and the existing engine is started again.
			if (loadedReportName.equals(reportName)
					&& (loadedUniverse == null || loadedPanel == null)) {
				if (cpuToken != null) {
					long rtcost = (System.currentTimeMillis() - wasteTime);
					cpuToken.checkToken(this, rtcost, false);
					tokenState = -1;
				}
			} else {
				if (!prepareReport() || !checkPattern()) {
					if (cpuToken != null) {
						cpuToken.checkToken(this, 0, false);
						tokenState = -1;
					}
					return null;
				}
				if (((JetBoolean) reportPanel
						.nameToProperty("nationalLanguageSupport")).get()) {
					// A null locale falls back to the JVM default. A failure in language
					// processing is logged and the run continues.
					if (locale == null) {
						locale = Locale.getDefault();
					}
					try {
						JReportNLSSupport.doProcessNLS(reportPanel,
								reportName, locale, null);
					} catch (IOException e) {
						if (logger.isErrorEnabled()) {
							((Category) logger).error("", e);
						}
					}
				}

				// 应用样式组
				JetUStyleGroup group = null;
				// A blank name or "None" in any case means no style group, and null is then passed
				// to the engine.
				if ((styleName != null) && styleName.trim().length() > 0) {
					if (!styleName.trim().equalsIgnoreCase("None")) {
						group = loadGroup(styleName);
						setStyle(reportPanel, group);
					}
				}

				// The token covers only preparation. It is released with the elapsed time here,
				// and the new engine receives it through setToken.
				if (cpuToken != null) {
					long rtcost = (System.currentTimeMillis() - wasteTime);
					cpuToken.checkToken(this, rtcost, false);

					tokenState = -1;
				}

				reportEngine = createReportEngine(universe, reportPanel);

				reportEngine.setStyleGroup(group);
				reportEngine.addFinishedListener(this);
				// The modified date comes from the universe file when one is set, otherwise from
				// the report file. A missing file gives lastModified 0, which is the epoch.
				reportEngine.getSystemVariable().setModifiedDate(
						new Date((new File(
								(currentUniverse != null && currentUniverse
										.length() != 0) ? currentUniverse
										: reportName)).lastModified()));
				if (userName != null) {
					reportEngine.setUserName(userName);
				}
				if (ueqRunner != null) {
					reportEngine.setExternalQueryRunner(ueqRunner);
				}
				if (driverName != null) {
					initDriver(driverName);
				}

				if (wherePortionName != null) {
					reportEngine.setWherePortionName(wherePortionName);
				}
				if (wherePortionString != null) {
					reportEngine.setWherePortionString(wherePortionString);
				}

				// Listener order is user listeners, then the refresh listener, then this object.
				if (listeners != null) {
					int size = listeners.size();
					for (int i = 0; i < size; i++) {
						reportEngine.addListener((EngineListener) listeners.elementAt(i));
					}
				}
				reportEngine.addRefreshListener(refreshListener);
				reportEngine.addListener(this);// 注册报表监听器
			}

			lastError = null;
			lastCause = null;
			if (addReferParamToVsortParams()) {
				if (cpuToken != null) {
					reportEngine.setToken(cpuToken);
				}
				// The previous engine's output memory is freed only once the new run is going to
				// start.
				if (re != null) {
					JCommunicator func = (JCommunicator) re
							.getCommunicator();
					if (func != null) {
						func.clearMem();
					}
				}
				ready = true;
				if (cpuToken != null) {
					reportEngine.setToken(cpuToken);
				}
				reportEngine.start();
				return (JCommunicator) reportEngine.getCommunicator();
			} else
				return null;
		} catch (Exception e) {
			// On failure the token is released for the current engine and the cause is kept for
			// later reporting.
			if (cpuToken != null) {
				cpuToken.release(reportEngine);
			}
			if (stopObject.isStopped()) {
				status = "cancelled when report Running ";
			} else {
				status = "Error!";
			}
			errorMessage = e.getMessage();
			recordError(e);
		}
		return null;
	}

	private Vector exportResult;
	
	private boolean clearMem;
	
	private int[] pageIndexes;

	private ExportToXML xmlExporter = null;

	private StopObject stopObject;

}
