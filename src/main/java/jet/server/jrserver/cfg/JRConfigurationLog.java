/*
 * Exposes per-log settings to the admin configuration interface, where each log is addressed by an
 * index into logNames (access, manage, error, event, debug, engine, dump). Most getters fetch the
 * ServiceLog by name through logNames[i]. Setters fetch it by integer index through
 * ServiceLogger.getLog(i), apply the change, and then call saveProperty to write that log's
 * settings into the server properties file. Sizes are exchanged in kilobytes and stored in bytes.
 * The constructor loads the same properties file into the properties field.
 */
package jet.server.jrserver.cfg;

import java.io.IOException;

import jet.JSvrResource;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationLog;
import jet.server.log.ServiceLog;
import jet.server.log.ServiceLogger;

public class JRConfigurationLog implements ConfigurationLog {
    private ExProperties properties = new ExProperties(); //全部日志配置项
    /**
     * Properties file name captured once when the object is created. Both loadProperties and every
     * saveProperty call use it.
     */
    private String servPropName = ServerEnv.getServPropName();
    /**
     * Index i throughout this class refers to this order. getDescription hard-codes the seven
     * entries that logDescriptions holds in the same order.
     */
    private String [] logNames = {"access","manage","error","event","debug","engine","dump"}; //日志名
    private String [] logDescriptions = {
        JSvrResource.getDlgText("LogConfigPanel","desc1"),
        JSvrResource.getDlgText("LogConfigPanel","desc2"),
        JSvrResource.getDlgText("LogConfigPanel","desc3"),
        JSvrResource.getDlgText("LogConfigPanel","desc4"),
        JSvrResource.getDlgText("LogConfigPanel","desc5"),
        JSvrResource.getDlgText("LogConfigPanel","desc6"),
        JSvrResource.getDlgText("LogConfigPanel","desc9")
    }; //日志描述
    /**
     * getLogToType returns positions in this array and setLogToType indexes it, so reordering it
     * changes what the integer types mean to callers.
     */
    private String [] outputTypes = {"file","rolling_logfile","socket","stdout","stderr"}; //日志输出类型列表
    private String [] logLevels = { //日志输出等级(资源中)
        JSvrResource.getDlgText("LogConfigPanel","level0"),
        JSvrResource.getDlgText("LogConfigPanel","level1"),
        JSvrResource.getDlgText("LogConfigPanel","level2"),
        JSvrResource.getDlgText("LogConfigPanel","level3")
    };

    public String getDescription(int i){ //索引i表示属哪一种日志，返回它的描述
        // Any index outside 0 to 6 returns null instead of throwing.
        if(i>=0&&i<7) return logDescriptions[i];
        return null;
    }
    ////////////////////////////////////////////////////////////////////////////////////////
    public String getLogToFilename(int i) { //日志文件名
        ServiceLog sl = ServiceLogger.getLog(i);
        return sl.getFileName();
    }
    public void setLogToFilename(int i, String fname){
        ServiceLog sl = ServiceLogger.getLog(i);
        sl.setFileName(fname);            //设置文件名
        saveProperty(sl);
    }
    ////////////////////////////////////////////////////////////////////////////////////////
    public int getRolloverSize(int i){ //读文件滚动大小 单位K
        ServiceLog sl = ServiceLogger.getLog(logNames[i]);
        // Reads the rolling_logfile output's size in bytes and converts it with integer division,
        // so 1536 bytes reports as 1 K.
        return sl.getRolloverSize(outputTypes[1])/1024; //到哪个次序意思是"rolling_logfile"
    }
    public void setRolloverSize(int i, int size){ //设置文件滚动大小，单位K
        ServiceLog sl = ServiceLogger.getLog(i); //向日志中设置
        // Converts K to bytes, so 100 becomes 102400. Values of 2097152 or more overflow int.
        sl.setRolloverSize(size*1024);
        saveProperty(sl);
    }
    ////////////////////////////////////////////////////////////////////////////////////////
    public int getBufferSize(int i){ //读缓冲区大小：单位K
        ServiceLog sl = ServiceLogger.getLog(logNames[i]);
        return sl.getBufferSize(outputTypes[1])/1024; //根据第1种输出rolling_logfile
    }
    public void setBufferSize(int i, int size){ //设置缓冲区大小
        ServiceLog sl = ServiceLogger.getLog(i);
        sl.setBufferSize(size*1024);
        saveProperty(sl);
    }
    ////////////////////////////////////////////////////////////////////////////////////////
    public int getFlushTime(int i){ //读写时间
        ServiceLog sl = ServiceLogger.getLog(logNames[i]);
        return sl.getFlushTime(outputTypes[1]);
    }
    public void setFlushTime(int i, int t){ //读写时间
        ServiceLog sl = ServiceLogger.getLog(i);
        sl.setFlushTime(t);
        saveProperty(sl);
    }
    ////////////////////////////////////////////////////////////////////////////////////////
    public int getLogToType(int i) {  //读写日志对象类型
        ServiceLog sl = ServiceLogger.getLog(logNames[i]); //日志名
        String dest = sl.getDestination(); //取属性
        for(int s=0;s<outputTypes.length;s++)
            if(dest.equalsIgnoreCase(outputTypes[s])) return s;
        return 0;
    }
    public void setLogToType(int i,int type){ //设置类型
         ServiceLog sl = ServiceLogger.getLog(i); //设置
         // A type outside 0 to 4 throws ArrayIndexOutOfBoundsException here, before the try block,
         // so that error is not logged.
         String ty = outputTypes[type];
         try{
             sl.setDestination(ty);
             saveProperty(sl);  //存
         } catch(Exception e){
             ServiceLogger.logError(e);
         }
    }
    ////////////////////////////////////////////////////////////////////////////////////////
    public int getLogLevel(int i) {  //日志输出级别
        ServiceLog sl = ServiceLogger.getLog(logNames[i]);
        return sl.getLevel();
    }
    public void setLogLevel(int i,int level) { //设置日志级别
        ServiceLog sl = ServiceLogger.getLog(i);
        sl.setLevel(level);
        saveProperty(sl);
    }
    ////////////////////////////////////////////////////////////////////////////////////////
    public int getPort(int i, String type) {  //读主机地址端口号
        // Takes the output type whose port is read, while setPort takes only the port.
        ServiceLog sl = ServiceLogger.getLog(i);
        return sl.getPort(type);
    }
    public void setPort(int i, int port) {  //设置端口号
        ServiceLog sl = ServiceLogger.getLog(i);
        sl.setPort(port);
        saveProperty(sl);
    }
    //////////////////////////////////////////////////////////////////////////////////////
    public String getHost(int i, String type) {  //读主机地址
        ServiceLog sl = ServiceLogger.getLog(i);
        return sl.getHost(type);
    }
    public void setHost(int i, String host) {  //设置主机地址
        ServiceLog sl = ServiceLogger.getLog(i);
        sl.setHost(host);
        saveProperty(sl);
    }
    //////////////////////////////////////////////////////////////////////////////////////
    public String[] getOutTypeList(){ //所有日志输出类型
        // Returns the internal arrays themselves, here and in the three getters below, so a caller
        // that changes an element changes what this object uses.
        return outputTypes;
    }
    public String[] getLogLevelList(){ //所有日志输出级别(资源)
        return logLevels;
    }
    public String[] getTypeList(){ //所有种类的日志名点程序中
       return logNames;
    }
    public String[] getTypePromptList(){
        return logDescriptions;
    }
    //////////////////////////////////////////////////////////////////////////////////////
    public void saveProperty(ServiceLog sl){
        try{
            // Failures are logged and not rethrown. Setters therefore return normally even when
            // the file was not written, and the in-memory change to the log remains.
            sl.saveProperties(servPropName,null);
         }
         catch(IOException e){
            ServiceLogger.logError(e);
         }
    }

    public JRConfigurationLog() {
        loadProperties();
    }

    public void loadProperties(){
        try{
            // A load failure is only logged, so construction still succeeds.
            properties.load(servPropName);
        }
        catch(Exception e){
            ServiceLogger.logError(e);
        }
    }
}
