package jet.export.xml.xs;

public class SchemaSymbols {
}
