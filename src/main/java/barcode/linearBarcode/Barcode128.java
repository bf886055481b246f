package barcode.linearBarcode;

public class Barcode128
{
}
