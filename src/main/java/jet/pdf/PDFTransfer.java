package jet.pdf;

public class PDFTransfer
{
}
