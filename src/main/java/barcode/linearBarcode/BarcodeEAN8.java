package barcode.linearBarcode;

import barcode.BarcodeUtil;

/**
 * EAN-8: four digits in each half, no leading digit.
 */
public class BarcodeEAN8 extends BarcodeEAN13 {

  public BarcodeEAN8(BarcodeConstraints paper) {
    super(paper);
  }

  int dataLength() {
    // Seven data digits plus the check digit.
    return 7;
  }

  StringBuffer[] translate(String code) {
    return BarcodeUtil.EAN8Tran(code);
  }

  String[] labels(String code) {
    // With an empty first label no leading digit is drawn, and it adds no width.
    return new String[] {"", code.substring(0, 4), code.substring(4)};
  }
}
