package jet.udo;

import jet.connect.Record;
import jet.report.JRObjectTemplate;

/**
 * Per the docs below, setTemplate comes before the fetch, then prepareFetchRecords, one
 * fetchNewRecord per record, and finishFetchRecords.
 */
public
  interface JRGroupListener {
    /**
     * 在生成结果之前，设置模板
     */
    public
    void setTemplate( JRObjectTemplate template );
    
    /**
     * 每取一条记录，便调用一次。
     * 参数 nextRecord 就表示当前取到的记录
     * nextRecord 中的内容只能保证本方法中的正常，
     * 而下次调用时，记录中的内容便自动修改
     * 这样做主要是考虑系统的可扩展，对单记录、组、整个记录流的处理均适用
     * @param nextRecord Record
     */
    public
    void fetchNewRecord( Record nextRecord );

    /**
     * 开始读取一个记录流
     */
    public
    void prepareFetchRecords();
    
    /**
     * 已经读完一个记录流
     */
    public
    void finishFetchRecords();
    
}
