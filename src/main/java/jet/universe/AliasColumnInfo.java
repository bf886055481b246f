package jet.universe;

public class AliasColumnInfo {
}
