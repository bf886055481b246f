package barcode.linearBarcode;

public class BarcodeEAN8
{
}
