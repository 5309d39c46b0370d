/*
 * Adds a collection level over the base geometry wrapper, keeping its own address while the base
 * keeps the upcast address of the same object.
 */
package com.zalvania.mapsdk.swig;

public class IPXGeosGeometryCollection extends IPXGeosGeometry {
  private transient long swigCPtr;

  protected IPXGeosGeometryCollection(long cPtr, boolean cMemoryOwn) {
    super(IPMapSDKJNI.IPXGeosGeometryCollection_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXGeosGeometryCollection obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees through the collection deleter and clears the shared ownership flag first, so the
   * super.delete call only zeroes the base address instead of freeing a second time.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        IPMapSDKJNI.delete_IPXGeosGeometryCollection(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

}
