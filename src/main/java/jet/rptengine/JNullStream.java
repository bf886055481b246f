package jet.rptengine;

import java.io.IOException;

import jet.datastream.Communicator;
import jet.datastream.DSPage;

/**
 * 只返回空数据页的数据流类
 *
 */
class JNullStream extends JDataStream {
  /**
   * 构造函数
   * @param comun 通信对象
   */
  public JNullStream(Communicator comun)
  {
    communicator=comun;
  }

  /**
   * 取得一个数据页面
   * @param pageNo 页号
   * @return 数据页面对象
   */
  public synchronized DSPage getPage(int pageNo)
      throws IOException
  {
    // A new page is built on every call, whatever pageNo is.
    return new DSPage(this,0) ; // 返回一个空页面
  }
}
