/*
 * Enum-style class that maps native geometry kind codes to eight named constants, each holding a
 * name and an int code. The counting constructor assigns codes in declaration order, so GEOS_POINT
 * is 0 and GEOS_GEOMETRYCOLLECTION is 7. swigToEnum maps a code back to its constant, and toString
 * returns the constant's name.
 */
package com.zalvania.mapsdk.swig;

public final class IPXGeosGeometryTypeId {
  public final static IPXGeosGeometryTypeId GEOS_POINT = new IPXGeosGeometryTypeId("GEOS_POINT");
  public final static IPXGeosGeometryTypeId GEOS_LINESTRING = new IPXGeosGeometryTypeId("GEOS_LINESTRING");
  public final static IPXGeosGeometryTypeId GEOS_LINEARRING = new IPXGeosGeometryTypeId("GEOS_LINEARRING");
  public final static IPXGeosGeometryTypeId GEOS_POLYGON = new IPXGeosGeometryTypeId("GEOS_POLYGON");
  public final static IPXGeosGeometryTypeId GEOS_MULTIPOINT = new IPXGeosGeometryTypeId("GEOS_MULTIPOINT");
  public final static IPXGeosGeometryTypeId GEOS_MULTILINESTRING = new IPXGeosGeometryTypeId("GEOS_MULTILINESTRING");
  public final static IPXGeosGeometryTypeId GEOS_MULTIPOLYGON = new IPXGeosGeometryTypeId("GEOS_MULTIPOLYGON");
  public final static IPXGeosGeometryTypeId GEOS_GEOMETRYCOLLECTION = new IPXGeosGeometryTypeId("GEOS_GEOMETRYCOLLECTION");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * First tries direct indexing, which works when a constant's code equals its array position,
   * then scans every constant, and throws if none matches. Example: 3 hits index 3 and returns
   * GEOS_POLYGON, while 8 or -1 fails the bounds test, matches nothing in the scan and throws.
   */
  public static IPXGeosGeometryTypeId swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + IPXGeosGeometryTypeId.class + " with value " + swigValue);
  }

  private IPXGeosGeometryTypeId(String swigName) {
    this.swigName = swigName;
    // swigNext is still at its default 0 while the constants are built, because its own
    // initializer runs later in textual order.
    this.swigValue = swigNext++;
  }

  private IPXGeosGeometryTypeId(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Automatic codes after an explicit one carry on from it; for example, value 10 makes the next
    // code 11.
    swigNext = swigValue+1;
  }

  private IPXGeosGeometryTypeId(String swigName, IPXGeosGeometryTypeId swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Built after the constants, so it holds all of them in code order.
   */
  private static IPXGeosGeometryTypeId[] swigValues = { GEOS_POINT, GEOS_LINESTRING, GEOS_LINEARRING, GEOS_POLYGON, GEOS_MULTIPOINT, GEOS_MULTILINESTRING, GEOS_MULTIPOLYGON, GEOS_GEOMETRYCOLLECTION };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
