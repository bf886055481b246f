/*
 * Holds one entry of a property value table: an int value, a mapping name and a description, set
 * by the constructor and read through getters.
 */
package jet.textobj;

class  ValuePropTblItem {
  int value;
  String mappingName;
  String description;
  public String getDescription() {
    return description;
  }
  public int getValue() {
    return value;
  }
  public ValuePropTblItem(int value,String mappingName,String description) {
    this.value = value;
    this.mappingName = mappingName;
    this.description = description;
  }
  public String getMappingName() {
    return mappingName;
  }
}
