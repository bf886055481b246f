package jet.udo;

/**
 * 用户自定义对象描述
 */
public class UDODesc {
    String name;
    /**
     * Every field holds a class name only as a string; nothing here loads or checks the class. In
     * a profile, designObject is set by the "objecteditor" key.
     */
    String designObject; //设计角板上的对象类
    String template; //指向模板对象类，如JRCrossObjectTemplate
    String resultCreator; //指向把记录流转成模板结果对象类的类，如CrossObjectResultCreator
    String resultViewer; //指向显示结果对象的类，如CrossObjectRender
    String resultObject; //指向结果对象类

    /**
     * Package-private so that UDOManager can fill in the fields one by one while it reads a
     * profile.
     */
    UDODesc() {
    }

    /**
     * Returns the resultViewer class name.
     */
    public String getRenderObject() {
        return resultViewer;
    }

    /**
     * 注册用户自定义对象
     * @param name String 名称
     * @param template String 模板对象类，如JRCrossObjectTemplate
     * @param designObject String 设计角板上的对象类
     * @param resultCreator String 把记录流转成模板结果对象类的类，如CrossObjectResultCreator
     * @param resultViewer String 显示结果对象的类，如CrossObjectRender
     * @param resultObject String 结果对象，如JRSection
     * @throws UnsupportedUDOException
     */
    public UDODesc(String name, String template,
                   String designObject,
                   String resultCreator,
                   String resultViewer,
                   String resultObject) throws
            UnsupportedUDOException {
        this.name = name;
        this.template = template;
        this.designObject = designObject;
        this.resultCreator = resultCreator;
        this.resultViewer = resultViewer;
        this.resultObject = resultObject;
    }

    /**
     * 取用户自定义对象的结果创建器
     */
    public String getJRObjectResultCreator() {
        return resultCreator;
    }

    /**
     * 取用户自定义对象名称
     */
    public String getName() {
        return name;
    }

    /**
     * 取设计角板上的对象类
     */
    public String getDesignObject() {
        return designObject;
    }

    /**
     * 验证有效性
     * @throws UnsupportedUDOException
     */
    final void validate() throws UnsupportedUDOException {
    }

    /**
     * 取模板对象类名
     */
    public String getTemplate() {
        return template;
    }

    /**
     * 取结果对象类名
     */
    public String getResultObject() {
        return resultObject;
    }
}
