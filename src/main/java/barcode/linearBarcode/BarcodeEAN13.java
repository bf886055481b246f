package barcode.linearBarcode;

public class BarcodeEAN13
{
}
