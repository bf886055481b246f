/*
 * Declares the window operations an implementer must expose: bounds, size, position, visibility,
 * disposal and an always-on-top flag.
 */
package jet.swingviewer;

public interface  AlwaysOnTop{
  public void putComDlg();
  public int getX(); 
  public void putComFrm();
  public void setVisible(boolean b);
  public void setAlwaysOnTopSign(boolean b);
  public int getY(); 
  public int getHeight();
  public void dispose();
  public void setBounds(int x, int y, int width, int height);
  public int getWidth(); 
}
