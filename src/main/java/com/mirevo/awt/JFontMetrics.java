/*
 * Declares font metric queries, including PDF-specific values such as cap height, stem width,
 * italic angle, bounding box, separate PDF ascent and descent, and a flags word.
 */
package com.mirevo.awt;

import java.awt.Font;
import java.awt.Rectangle;

public interface JFontMetrics {
  /**
   * Each constant is a distinct single bit, so any set of them can be OR-ed into one int and
   * tested again bit by bit.
   */
  public int FIXED_WIDTH_FONT = 0x01;
  public int SERIF_FONT = 0x02;
  public int SYMBOLIC_FONT =  0x04;
  public int SCRIPT_FONT =  0x08;
  public int STD_CHARSET = 0x20;
  public int ITALIC = 0x40;
  public int ALL_CAP_FONT = 0x100;
  public int SMALL_CAP_FONT = 0x200;
  public int F_B_SMALL_FONT = 0x400;

  int getMaxDecent();
  int getHeight();
  int getCapHeight();
  int getAscent();
  int getPDFAscent();
  int getDescent();
  int getPDFDescent();
  int getLeading();
  int getMaxAscent();
  int getMaxDescent();
  int getStemV();
  int bytesWidth(byte[] b, int offset, int len);
  float getAvgWidth();
  Rectangle getFontBBox();
  Font getFont();
  int stringWidth(String s); 
  int charsWidth(char[] chars, int offset, int len);
  int[] getWidths();
  int charWidth(char c);
  int charWidth(int c);
  int getFlags();
  int getMaxAdvance();
  int getItalicAngle();
}
