package jet.universe;

public class FieldInfoNode {
}
