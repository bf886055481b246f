/*
 * Builds a binary expression tree whose nodes carry an operator or operand type code and an
 * optional string value, and serializes it to and from data streams. toByteArray writes each node
 * before its left and then its right subtree. setByteArray reads them back in that same order,
 * using flag bits in attr to know which children follow.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SqlwNode {

  public static final short ADD  = 0;
  public static final short MIN  = 1;
  public static final short MUL  = 2;
  public static final short DIV  = 3;
  public static final short PER  = 4;
  public static final short ASN  = 5;
  public static final short CMPL = 6;
  public static final short CMPG = 7;
  public static final short CMPE = 8;
  public static final short CMPLE = 9;
  public static final short CMPGE = 10;
  public static final short CMPNE = 11;
  public static final short AND = 12;
  public static final short OR = 13;
  public static final short NOT = 14;
  public static final short ARY = 15;
  public static final short RNG = 16;
  public static final short IDX = 17;
  public static final short SUBSET = 18;
  public static final short IN = 19;
  public static final short CONST = 20;
  public static final short DBPARA = 21;

  private SqlwNode lchild, rchild;
  private String value;
  // low byte: node type; bit 0x0200 marks a left child, bit 0x0100 a right child
  private short attr;

  public SqlwNode getLchild() {
    return lchild;
  }

  public SqlwNode getRchild() {
    return rchild;
  }

  public String getValue() {
    return value;
  }

  public SqlwNode() {
    attr = CONST;
  }

  public SqlwNode(SqlwNode lchild, short attr, SqlwNode rchild) {
    this.lchild = lchild;
    this.rchild = rchild;    
    // Child flags follow from which children are non-null; for example, ADD with both children
    // stores 0x0300.
    this.attr = lchild == null ? attr : (short)(attr | 0x0200);
    this.attr = rchild == null ? this.attr : (short)(this.attr | 0x0100);
  }

  public SqlwNode(String name, short attr) {
    this.value = name;
    this.attr = attr;
  }

  public short getAttr() {
    return (short)(attr & 0x00FF);
  }

  public void toByteArray(DataOutputStream dos) throws java.io.IOException {
    dos.writeShort(attr);
    // A null value is written as an empty string, so after a round trip it comes back as a string,
    // not null.
    dos.writeUTF(value == null ? "" : value);
    if (lchild != null) lchild.toByteArray(dos);
    if (rchild != null) rchild.toByteArray(dos);    
  }

  public SqlwNode setByteArray(DataInputStream dis) throws java.io.IOException {
    this.attr = dis.readShort();
    value = dis.readUTF();
    
    // The high byte holds the child flags: 1 means right only, 2 left only, 3 both; for example,
    // 0x0300 >>> 8 is 3. Left is read before right to match the write order.
    switch (attr>>>8) {         
      case 1: rchild = new SqlwNode().setByteArray(dis); break;
      case 2: lchild = new SqlwNode().setByteArray(dis); break;
      case 3: 
             lchild = new SqlwNode().setByteArray(dis); 
             rchild = new SqlwNode().setByteArray(dis);
             break;
      default: break;     
    }
    return this;
  }
}
