/*
 * Describes one parameter by its name, SQL type code and default value.
 */
package com.mirevo.jdbc.model;

public class ParameterDesc {
   public String name;
   public int sqlType;
   public Object defaultValue;

   public String toString() {
      return name;
   }

   public ParameterDesc(String name, int type, Object defaultValue) {
      this.name = name;
      this.sqlType = type;
      this.defaultValue = defaultValue;
   }

   /**
    * Equality is by name alone, whatever the type or default; a null name throws here.
    */
   public boolean equals(Object obj) {
      boolean ret = false;
      if (obj instanceof ParameterDesc) {
         ret = name.equals(((ParameterDesc) obj).name);
      }
      return ret;
   }

}
