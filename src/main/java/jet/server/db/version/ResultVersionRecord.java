package jet.server.db.version;

import java.io.Serializable;

/**
 * 描述结果集在版本表中的记录
 * 
 */
public class ResultVersionRecord extends AbstractVersionRecord implements Serializable {
	/**
	 * Record fields are stored values only; no checks are done on them here.
	 */
	private int catVerNum;			//分类版本
	private int catResNum;			//分类记录号
	private int rptVerNum;			//报表版本
	private int rptResNum;			//报表记录号
	private String paramFile;		//参数文件名
	private String resultFile;		//结果集文件名
	/**
	 * Each set bit marks one format in which a result file exists.
	 */
	private long resultFmts;		//结果集文件存在的各个格式位
	private int launchType;			//启动类型
	private String taskId;			//任务名
	private long expireTime;		//过期时间
	/**
	 * True means the schedule never expires, so expireTime is then not used.
	 */
	private boolean expire;			//是否不过期
	private int expireationMethod;	//过期后的处理方式
	private String specifiedFolder;	//过期后删除的文件夹
    /**
     * reportAmount and reportName are set only through their setters or the short constructor and
     * do not appear in toString().
     */
    private int reportAmount;
    private String reportName;

    public String getParamFile(){
    	return paramFile;
    }
    public String getReportName(){
    	return reportName;
    }
    public void setReportName(String name){
    	this.reportName=name;
    }
    public long getResultFmts(){
    	return resultFmts;
    }
    
    public void setResultFmts(long formats){
    	this.resultFmts=formats;
    }
    /**
     * Sets the same field read by getResultFile(), though the names differ.
     */
    public void setResultFiles(String fileName){
    	this.resultFile=fileName;
    }
    public String getResultFile(){
    	return resultFile;
    }
	/**
	 * The output extends the base record's string with every result-specific field except
	 * reportAmount and reportName.
	 */
	public String toString() {
		return super.toString()
			+" catVerNum=" + catVerNum
			+" catResNum=" + catResNum
			+" rptVerNum=" + rptVerNum
			+" rptResNum=" + rptResNum
			+" paramFile=" + paramFile
			+" resultFile=" + resultFile
			+" resultFmts=" + resultFmts
			+" launchType=" + launchType
			+" taskId=" + taskId
			+" expireTime=" + expireTime
			+" expire=" + expire
			+" expireationMethod=" + expireationMethod
			+" specifiedFolder=" + specifiedFolder;
	}

	/**
	 * The no-argument constructor leaves every field at its default, with null strings and zero
	 * numbers, for filling in through setters.
	 */
	public ResultVersionRecord() {}

	/**
	 * 详细的版本表记录构造方法。 
	 *
	 * @param verId 版本ID
	 * @param verName 版本名
	 * @param recId 记录ID
	 * @param creator 创建者
	 * @param crtTime 创建时间
	 * @param modifier 修改者
	 * @param modTime 修改时间
	 * @param catVerNum 分类版本
	 * @param catResNum 分类记录号
	 * @param rptVerNum 报表版本
	 * @param rptResNum 报表记录号
	 * @param paramFile 参数文件名
	 * @param resultFile 结果集文件名
	 * @param resultFmts 结果集文件存在的各个格式位
	 * @param launchType 启动类型
	 * @param taskId 任务名
	 * @param expireTime 过期时间
	 * @param expire 是否不过期
	 * @param expireationMethod 过期后的处理方式
	 * @param specifiedFolder 过期后删除的文件夹
	 */
	public ResultVersionRecord(int verId, String verName, int recId, String creator,
		long crtTime, String modifier, long modTime,
		int catVerNum, int catResNum, int rptVerNum, int rptResNum,
		String paramFile, String resultFile, long resultFmts,
		int launchType, String taskId, long expireTime, boolean expire,
		int expireationMethod, String specifiedFolder) {
		// The first seven values go to fields of the base record; the rest belong to this class.
		this.verId = verId;
		this.verName = verName;
		this.recId = recId;
		this.creator = creator;
		this.crtTime = crtTime;
		this.modifier = modifier;
		this.modTime = modTime;

		this.catVerNum = catVerNum;
		this.catResNum = catResNum;
		this.rptVerNum = rptVerNum;
		this.rptResNum = rptResNum;

		this.paramFile = paramFile;
		this.resultFile = resultFile;
		this.resultFmts = resultFmts;
		this.launchType = launchType;

		this.taskId = taskId;
		this.expireTime = expireTime;
		this.expire = expire;
		this.expireationMethod = expireationMethod;
		this.specifiedFolder = specifiedFolder;
	}
	 
	/**
	 * 简单的版本表记录构造方法。 
	 *
	 * @param verId 版本ID
	 * @param reportName 报表名
	 * @param creator 创建者
	 * @param crtTime 创建时间
	 * @param catVerNum 分类版本
	 * @param catResNum 分类记录号
	 * @param rptVerNum 报表版本
	 * @param rptResNum 报表记录号
	 * @param paramFile 参数文件名
	 * @param resultFile 结果集文件名
	 * @param resultFmts 结果集文件存在的各个格式位
	 * @param launchType 启动类型
	 * @param taskId 任务名
	 * @param expireTime 过期时间
	 * @param expire 是否不过期
	 * @param expireationMethod 过期后的处理方式
	 */ 
	public ResultVersionRecord(int verId, String reportName, String creator, long crtTime, 
		int catVerNum, int catResNum, int rptVerNum, int rptResNum,
		String paramFile, String resultFile, long resultFmts,
		int launchType, String taskId, long expireTime, boolean expire,
		int expireationMethod){
		// The short form leaves verName, recId, modifier, modTime and specifiedFolder at their
		// defaults, and is the only constructor that sets reportName.
		this.verId = verId;
		this.reportName =reportName;
		this.creator = creator;
		this.crtTime = crtTime;

		this.catVerNum = catVerNum;
		this.catResNum = catResNum;
		this.rptVerNum = rptVerNum;
		this.rptResNum = rptResNum;

		this.paramFile = paramFile;
		this.resultFile = resultFile;
		this.resultFmts = resultFmts;
		this.launchType = launchType;

		this.taskId = taskId;
		this.expireTime = expireTime;
		this.expire = expire;
		this.expireationMethod = expireationMethod;
	 }

	 /**
 	  * 返回报表数
 	  *
 	  */	
	 public int getReportAmount(){
	 	return reportAmount;
	 }
	 
	 /**
 	  * 设置报表数
 	  *
 	  */	
	 public void setReportAmount(int amount){
	 	this.reportAmount = amount;
	 }	

	/**
	* 返回调度的启动的类型
	 * @return 定时调度的启动的类型
	 */
	public int getLaunchType() {
		return launchType;
	}
	
	/**
 	* 设置调度的启动的类型
 	* @param launchType 定时调度的启动的类型
 	*/
	public void setLaunchType(int launchType) {
		this.launchType = launchType;
	}
	
	/**
	 * 调度的失效时间是否永久有效
	 */
	public boolean getExpire() {
		// True means never expiring, not already expired.
		return expire;
	}
	
	/**
	 * 设置调度的失效时间是否永久有效
	 */
	public void setExpire(boolean expire) {
		this.expire = expire;
	}
	
	/**
	 * 返回调度的失效日期
	 */
	public long getExpirationTime() {
		// The time is read back exactly as stored; no check against the current time is made here.
		return expireTime;
	}
	
	/**
	 * 设置调度的失效日期
	 */
	public void setExpirationTime(long expireTime) {
		this.expireTime = expireTime;
	}
	
	/**
	* 返回调度过期后的处理方式
	 */
	public int getExpireationMethod() {
		return expireationMethod;
	}
	
	/**
	 * 设置调度过期后的处理方式
	 */
	public void setExpireationMethod(int expireationMethod) {
		this.expireationMethod = expireationMethod;
	}
	
	/**
	 * 返回记录在分类表中的记录号
	 */
	public int getCatalogResNum() {
		return catResNum;
	}
	
	/**
	 * 设置记录在分类表中的记录号
	 */
	public void setCatalogResNum(int catResNum) {
		this.catResNum = catResNum;
	}
	
	/**
	 * 返回记录在report表中的记录号
	 */
	public int getReportResNum() {
		return rptResNum;
	}
	
	/**
	 * 设置记录在report表中的记录号
	 */
	public void setReportResNum(int rptResNum) {
		this.rptResNum = rptResNum;
	}
	

	/**
	 * 返回调度过期后的删除的文件夹名
	 */
	public String getSpecifiedFolder() {
		return specifiedFolder;
	}
	
	/**
	 * 设置调度过期后的删除的文件夹名
	 */
	public void setSpecifiedFolder(String specifiedFolder) {
		this.specifiedFolder = specifiedFolder;
	}
	
	/**
	 * 返回task ID
	 */
	public String getTaskID() {
		return taskId;
	}
	
	/**
	 * 设置task ID
	 */
	public void setTaskID(String taskId) {
		this.taskId = taskId;
	}
	
	/**
	* 返回分类表版本
 	*/
	public int getCatalogVerNum() {
		return catVerNum;
	}
	
	/**
	 * 设置分类表版本
	 */
	public void setCatalogVerNum(int catVerNum) {
		this.catVerNum = catVerNum;
	}
	
	/**
	 * 返回报表版本
	 */
	public int getReportVerNum() {
		return rptVerNum;
	}
	
	/**
	 * 设置报表版本
	 */
	public void setReprotVerNum(int rptVerNum) {
		// The setter's name is spelled differently from getReportVerNum(); callers must use this
		// spelling.
		this.rptVerNum = rptVerNum;
	}
	

	/**
	 * 设定参数文件
	 */ 
	public void setParamFile(String paramFile) {
		this.paramFile = paramFile;
	}
}
