/*
 * Adds a creation method that also receives the report engine's EngineInfo along with the template
 * and input record.
 */
package jet.udo;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.rptengine.EngineInfo;

/**
 * 扩展了 JRObjectResultCreator 接口，创建结果对象时，需要知道报表引擎
 */
public
  interface JRObjectResultCreatorExt
  extends JRObjectResultCreator {
    JRObjectResult createJRObjectResult(JRObjectTemplate template, Record
    input, EngineInfo EngineInfo);
}
