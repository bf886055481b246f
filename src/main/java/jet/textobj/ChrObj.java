/*
 * Represents a character run whose head child is a chars, pict or field object. It writes itself
 * as RTF, handing off to its owning field when it has one, and as HTML with nested tags built from
 * its chrfmt values. split moves the tail of its chars into a new sibling run. Cloning a run that
 * belongs to a field copies the whole field into the new parent paragraph rather than the run
 * alone.
 */
package jet.textobj;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import jet.util.Assertion;
import jet.util.CharBuf;

public class ChrObj extends TextObj
{
  /**
   * pict and field heads count as one character, an empty run as zero; any other head type raises
   * an Assertion.
   */
  public int getTextSize()
  {
    Obj head = (Obj) getHead();
    
    if (head == null) return 0;
      
    else if (head.isObj("pict")) {return 1;}
    else if (head.isObj("field")) {return 1;}
    else
    {
      if (head.isObj("chars"))
        return ((CharsObj)head).getTextSize();
   
      else throw new Assertion("unknown obj type:" + head.getName());
    }
  }

  public String toString()
  {
    StringBuffer toString = new StringBuffer(super.toString());

    if (getOwner() != null)
      toString.append(",ow:" + getOwner());
  
    if (getFldOwner() != null)
      toString.append(",fldow:" + getFldOwner());
  
    return toString.toString();
  }

  public void toRTF(DataOutputStream os) throws IOException
  {
    // A run owned by a field writes the whole field, after merging its state into its destination,
    // instead of its own props.
    if (getFldOwner() != null)
    {
      getFldOwner().mergeToDest();
      getFldOwner().toRTF(os);
    }    
    
    /*if there is no field then output normal chr*/
    else
    {
      os.write('{');
      writeProps(os);
      childrenToRTF(os);
      os.write('}');
    }
  }

  /**
   * create a new chr.
   */
  public static final ChrObj newChrObj(Obj chrfmt, CharBuf buf)
  {
    CharsObj chars = null;
    
    // The format is deep-cloned so the new run never shares its chrfmt object with the caller.
    ChrObj chr = (ChrObj) ObjTmpl.makeInst("chr");

    if (chrfmt != null)
      chr.setObjValue("chrfmt", chrfmt.deepClone());

    chr.add(CharsObj.newCharsObj(buf));    
    return chr;
  }

  public Obj deepClone(DLLBufable parent, boolean isTemp)
  {
    RtfDest rtfDest;
    FieldDest myFld = getFldOwner();
    FieldDest fldDest;
    
    // Only with a parent that has an RtfDest and a field owner: the field is copied, registered
    // with the destination and its text inserted at the end of the parent paragraph; the field's
    // showing object is returned in place of a clone of this run.
    if (parent != null
      && myFld != null
      && (rtfDest = ((Obj)parent).getRtfDest()) != null)
    {
      /*make a copy of the field*/
      fldDest = (FieldDest)myFld.deepClone(parent, isTemp);
      
      rtfDest.addFieldDest(fldDest);
      fldDest.setField(fldDest.getField());
      fldDest.insertTextToRtf((ParObj)parent,
                              parent.size());
      return fldDest.getShowing();
    }
    else
      return super.deepClone(parent, isTemp);
  }
  
  public ChrObj split(int atPos)
  {
    ChrObj restClone;

    if (!(getHead() instanceof CharsObj))
      return null;

    else
    {
      CharsObj chars = (CharsObj)getHead();
      
      // Splitting at 0 or at the text end leaves nothing to move, so null is returned, as for a
      // non-chars head.
      if (atPos == 0)
        /*not splitted*/
        return (ChrObj) null;
      else if (atPos == chars.getTextSize()) 
        /*nothing left to split off*/
        return (ChrObj) null;
      
      // The tail from chars.split goes into a shallow clone of this run, which is linked right
      // after this run in its owner.
      CharsObj restChars = chars.split(atPos);
      restClone = (ChrObj)shallowClone();
      restClone.add(restChars);
      
      { /* add restClone after this in the owner*/
        if (owner != null)
         ((DLLBufable)owner).append(restClone, this);
      }
    }

    return restClone;
  }

  public void writeHTML(PrintWriter ps)
  {
    // Bits record open tags: 0x01 U, 0x02 STRIKE, 0x04 B, 0x08 I, 0x10 FONT; closing tags are
    // written in reverse order so nesting stays balanced.
    int marks = 0;
    if (hasValue("chrfmt.ul") && getBooleanValue("chrfmt.ul")) 
      { marks |= 0x01;  ps.print("<U>");}
    if (hasValue("chrfmt.strike") && getBooleanValue("chrfmt.strike")) 
      { marks |= 0x02;  ps.print("<STRIKE>"); }
    if (hasValue("chrfmt.b") && getBooleanValue("chrfmt.b")) 
      { marks |= 0x04;  ps.print("<B>"); }
    if (hasValue("chrfmt.i") && getBooleanValue("chrfmt.i")) 
      { marks |= 0x08;  ps.print("<I>"); }  
    StringBuffer tag = new StringBuffer("");

    if (hasValue("chrfmt.f"))
    {
      int fid = getIntValue("chrfmt.f");

      // Linear search over the shared template's fonts for a matching "f"; the name is cut at the
      // first ';' before use.
      for (Enumeration e = RtfDest.sharedChrMtrcTmpl.fontAtoms.names(); e.hasMoreElements(); ) {
        Obj oFontDef = (Obj) e.nextElement();
        if (oFontDef.getIntValue("f") == fid) {
          String fontalias = oFontDef.getCharsValue("fontname").toString();
          int nidx = fontalias.indexOf(';');
          if (nidx >=0) fontalias = fontalias.substring(0,nidx); 
          tag.append(" FACE=\"").append(escapeAttribute(fontalias)).append('\"');
          marks |= 0x10; break;
        }
      }      
    }
    if (hasValue("chrfmt.fs"))
    {
      // Half-points become points, then map to HTML sizes 1 to 7; e.g. fs 24 gives 12 pt, which
      // falls in the "> 10" band, so SIZE=2.
      int fs = getIntValue("chrfmt.fs") / 2;
      int hfs = 3;

      if (fs > 32) hfs = 7;
      else if (fs > 24) hfs = 6;
      else if (fs > 18) hfs = 5;
      else if (fs > 16) hfs = 4;
      else if (fs > 14) hfs = 3;
      else if (fs > 10) hfs = 2;
      else hfs = 1; 
      
      tag.append(" SIZE=").append(hfs);
      marks |= 0x10;
    }
    if (hasValue("chrfmt.cf"))
    {
      Color c = RtfDest.sharedChrMtrcTmpl.getColor(getIntValue("chrfmt.cf"));
      // getRGB is ARGB; table colors are built opaque, so the hex has eight digits and dropping
      // two leaves RRGGBB, e.g. "ffff0000" becomes "ff0000".
      String rgbHex = Integer.toHexString(c.getRGB()).substring(2);
      tag.append(" COLOR=").append(rgbHex);
      marks |= 0x10;
    }
    if ((marks&0x10) != 0)
    {
      ps.print("<FONT");
      ps.print(tag);
      ps.print(">");
    }

    super.writeHTML(ps);

    if ((marks&0x10) != 0) ps.print("</FONT>");
    if ((marks&0x08) != 0) ps.print("</I>");
    if ((marks&0x04) != 0) ps.print("</B>");
    if ((marks&0x02) != 0) ps.print("</STRIKE>");
    if ((marks&0x01) != 0) ps.print("</U>");
  }
  
  private static String escapeAttribute(String value)
  {
    // Escapes the five characters that would break a quoted HTML attribute value.
    StringBuffer out = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }

  public CharBuf getText()
  {
    Obj head;
    
    // pict, field and empty runs yield an empty buffer rather than null.
    if ((head = (Obj)getHead()) != null && head.isObj("chars"))
      return ((CharsObj)head).getText();
    else
      return new CharBuf();
  }
}
