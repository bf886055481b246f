/*
 * Biff record holding a 16-bit option word for a worksheet. Each setter sets or clears one bit
 * group, using the mask or its complement. Each getter is true only when the whole group is set.
 * output writes the word after the base class's part, and input reads it back.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class WsBool extends Biff
{
  short flags;
  public static final int SHOWAUTOBREAKS = 1;
  public static final int DIALOG = 16;
  public static final int APPLYSTYLES = 32;
  public static final int RWSUMSBELOW = 64;
  public static final int COLSUMSRIGHT = 128;
  public static final int FITTOPAGE = 256;
  /**
   * DSPGUTS spans two bits, 0x200 and 0x400, so setDisplayGuts sets or clears both, and
   * getDisplayGuts is true only when both are set. AEE and AFE are the masks that
   * setAlternateExpression and setAlternateFormula use.
   */
  public static final int DSPGUTS = 1536;
  public static final int AEE = 16384;
  public static final int AFE = 32768;

  public void setDialog(boolean flag)
  {
    // The short is widened to int before masking, and the cast back keeps the low 16 bits; for
    // example, clearing turns 0x0031 into 0x0021.
    this.flags = (short)(flag ? this.flags | 0x10 : this.flags & 0xFFFFFFEF);
  }

  public void setAlternateExpression(boolean flag)
  {
    this.flags = (short)(flag ? this.flags | 0x4000 : this.flags & 0xFFFFBFFF);
  }

  public boolean getDialog()
  {
    if ((this.flags & 0x10) != 16) {
      return false;
    }
    return true;
  }

  public boolean getAlternateExpression() {
    if ((this.flags & 0x4000) != 16384) {
      return false;
    }
    return true;
  }

  public void setRowSumsBelow(boolean flag) {
    this.flags = (short)(flag ? this.flags | 0x40 : this.flags & 0xFFFFFFBF);
  }

  public boolean getRowSumsBelow() {
    if ((this.flags & 0x40) != 64) {
      return false;
    }
    return true;
  }

  public int output(RandomAccessStream ram)
    throws IOException
  {
    super.output(ram);

    writeShort(ram, this.flags);

    return this.length + 4;
  }

  public WsBool() {
    this.length = 2;
  }

  public void setApplyStyle(boolean flag) {
    this.flags = (short)(flag ? this.flags | 0x20 : this.flags & 0xFFFFFFDF);
  }

  public boolean getApplyStyle()
  {
    if ((this.flags & 0x20) != 32) {
      return false;
    }
    return true;
  }

  public void setDisplayGuts(boolean flag) {
    this.flags = (short)(flag ? this.flags | 0x600 : this.flags & 0xFFFFF9FF);
  }

  public boolean getDisplayGuts()
  {
    if ((this.flags & 0x600) != 1536) {
      return false;
    }
    return true;
  }

  public void input(RandomAccessStream ram)
    throws IOException
  {
    // Replaces every bit, so nothing set earlier through the setters survives.
    this.flags = readShort(ram);
  }

  public final int opcode()
  {
    return 129;
  }

  public void setAutobreaks(boolean flag) {
    this.flags = (short)(flag ? this.flags | 0x1 : this.flags & 0xFFFFFFFE);
  }

  public boolean getAutobreaks()
  {
    if ((this.flags & 0x1) != 1) {
      return false;
    }
    return true;
  }

  public void setRowSumsRight(boolean flag) {
    this.flags = (short)(flag ? this.flags | 0x80 : this.flags & 0xFFFFFF7F);
  }

  public void setFitToPage(boolean flag) {
    this.flags = (short)(flag ? this.flags | 0x100 : this.flags & 0xFFFFFEFF);
  }

  public boolean getRowSumsRight() {
    if ((this.flags & 0x80) != 128) {
      return false;
    }
    return true;
  }

  public boolean getFitToPage() {
    if ((this.flags & 0x100) != 256) {
      return false;
    }
    return true;
  }

  /**
   * 0x8000 is the short's sign bit, so flags turns negative once it is set. The widened value
   * masked with 0x8000 still gives 32768, so getAlternateFormula reports it correctly.
   */
  public void setAlternateFormula(boolean flag) {
    this.flags = (short)(flag ? this.flags | 0x8000 : this.flags & 0xFFFF7FFF);
  }

  public boolean getAlternateFormula() {
    if ((this.flags & 0x8000) != 32768) {
      return false;
    }
    return true;
  }
}
