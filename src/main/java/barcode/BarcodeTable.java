package barcode;

public class BarcodeTable
{
}
