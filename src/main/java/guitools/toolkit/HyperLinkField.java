/*
 * Shows either an image or the text in displayValue and acts as a link: on mouse release it passes
 * itself, the text and url to a HyperLinkExecutable and shows any returned message as a warning.
 * Mouse events are enabled in the constructor so processMouseEvent runs even without listeners,
 * and the cursor becomes a hand while the pointer is over it. Preferred size follows the content
 * only when autoFit is on. Externalization stores just the size, text and url, in that order.
 */
package guitools.toolkit;

import guitools.GuiComponent;
import guitools.MsgBox;
import guitools.Painter;
import guitools.PainterConstants;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

/**
 * <p>Title: 特殊文本字段</p>
 * <p>Description: 如果添加事件则该文本显示为超链接</p>
 */
public class HyperLinkField extends GuiComponent implements PainterConstants,Externalizable
{
  
  private boolean autoFit=false;
private boolean enableHyperlinkOnPDF=true;

  
private boolean enableHyperlinkOnHTML=true;

public void setEnableHyperlinkOnPDF(boolean b){
	  this.enableHyperlinkOnPDF=b;
  }
public boolean getEnableHyperlinkOnPDF(boolean b){
	return enableHyperlinkOnPDF;
}
  private boolean wordWrap = false;
  public void setWordWrap(boolean b)
  {
    wordWrap = b;
  }
  public boolean getWordWrap(boolean b)
  {
    return wordWrap;
  }
  
  private String displayValue;
  public void setDisplayValue(String value)
  {
    this.displayValue = value;
  }
  public String getDisplayValue()
  {
    return displayValue;
  }
  public void setAutoFit(boolean autoFit) {
	    this.autoFit = autoFit;
}
  public boolean getAutoFit() {
	    return autoFit;
}
  public HyperLinkField(){
  enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  setFont(new Font("Dialog",Font.PLAIN,12));
  setBackground(Color.white);
  setForeground(Color.blue);
}
  public void paint(Graphics g) {  //绘制标签内容－文本及图片
    Rectangle r = getBounds();
    // Painting happens in the component's own coordinates, so the origin is reset and only the
    // size from getBounds is kept.
    r.y=0;
    r.x=0;
    if(drawImage!=null){                      //绘制图片
      // The image starts one pixel in from the left and top and is scaled to fill the rest.
      g.drawImage(drawImage,r.x+1,r.y+1,r.width-1,r.height-1,this);
    }
    else{                                     //否则绘制文本
      Color c = getBackground();         //填充背景
      if(c!=null){
        g.setColor(c);
        g.fillRect(0,0,r.width,r.height);
      }
        // The background is filled first so the text is drawn over a clean area, using the
        // wordWrap and alignment settings.
        Painter.drawText(g,r,displayValue,getFont(),getForeground(),wordWrap,true,false,alignment);
    }
}
  protected void processMouseEvent(MouseEvent e){
    switch(e.getID()){
    case MouseEvent.MOUSE_RELEASED:
      if(executable!=null){
        String errMsg = executable.execute(this,displayValue,url);
        // A null result means success; any returned text is shown as a warning.
        if(errMsg!=null) MsgBox.promptWarning(this,errMsg,0);
      }
      break;
    case MouseEvent.MOUSE_ENTERED:
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      break;
    case MouseEvent.MOUSE_EXITED:
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      break;
    }
      // Passed on afterwards so registered mouse listeners still receive the event.
      super.processMouseEvent(e);
}
  public void setEnableHyperlinkOnHTML(boolean b){
	  this.enableHyperlinkOnHTML=b;
  }
  public boolean getEnableHyperlinkOnHTML(boolean b){
	  return enableHyperlinkOnHTML;
  }
  public void setHyperLinkExecutable(HyperLinkExecutable e){
  executable = e;
}
  private HyperLinkExecutable executable;
  /** 设置跳转目标路径 */
  public void setURL(String url){
  this.url = url;
  // The target also becomes the tooltip.
  setToolTipText(url);
}
  /** 获取跳转目标 */
  public String getURL(){
    return url;
}
  private String url;
  private Image drawImage;
  public void setDisplayImage(Image img){ drawImage = img;}
  public Image getDisplayImage(){return drawImage;}
  private boolean enableHyperlinkOnExcel=true;

  public Dimension getPreferredSize()    // override this method!
  {
    Dimension res;
    if (!autoFit)
	  return this.getSize();
		
	if (drawImage != null)
    {
      Dimension res2 = new Dimension();
      // Image.getWidth and getHeight return -1 while the image's size is not yet known.
      res2.width = drawImage.getWidth(this);
      res2.height = drawImage.getHeight(this);
      return res2;
    }
    else
    {  
    	Vector rList = new Vector(1);
  	  res = Painter.layoutText(rList, displayValue, 10000, getFont(), '\uffff');
    
    }
    return res;
  }
  
  private int alignment = 4;
  public int getAlignment() {
	    return alignment;
  }
	  /** 设置显示格式，该属性对图形无效 */
  public void setAlignment(int alignment) {
  	this.alignment = alignment;
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
    out.writeObject(new Integer(getSize().width));
    out.writeObject(new Integer(getSize().height));
    out.writeObject(displayValue);
    out.writeObject(url);
  }
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    // Reads in the order writeExternal writes: width, height, text, url; the first readObject
    // supplies the width because Java evaluates arguments left to right.
    setSize( ( (Integer) in.readObject()).intValue(), ( (Integer) in.readObject()).intValue());
    displayValue = (String) in.readObject();
    url = (String) in.readObject();
  }
  public void setEnableHyperlinkOnExcel(boolean b){
	  this.enableHyperlinkOnExcel=b;
  }
  public boolean getEnableHyperlinkOnExcel(boolean b){
	  return enableHyperlinkOnExcel;
  }
}
