package jet.udo;

import java.awt.Rectangle;

/**
 * 将结果对象输出为HTML
 */
public
  interface HtmlGeneratable {
    /**
     * 将对象输出为HTML格式
     */
    String toHTML();

    /**
     * 将对象输出为DHTML格式(带样式)
     */
    String toDHTML();

    /**
     * 获取HTML样式
     */
    String getStyle();

    /**
     * 获取该对象所包含的超级链接
     */
    String[] getHyperLinks();

    /**
     * 获取超级链接所在的区域
     */
    Rectangle[] getHyperLinkAreas();
}
