package guitools;

import java.awt.Component;

/**
 * 描述值改变事件。
  */
public interface ValueChangeListener {
    /**
     * 空间界面元素上的值的改变引起该方法被调用。
     * @param component 它的值被改变的组件。
     * @param newValue 在改变后取得的新值。
     */
    void valueChanged(Component component, String newValue);
}
