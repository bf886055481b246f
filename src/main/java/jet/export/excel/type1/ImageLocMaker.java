package jet.export.excel.type1;

public class ImageLocMaker {
}
