/*
 * Base wrapper for native geometries: it holds the base-level address, frees that address only
 * when it owns it, and reports the geometry's kind as an IPXGeosGeometryTypeId.
 */
package com.zalvania.mapsdk.swig;

public class IPXGeosGeometry {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IPXGeosGeometry(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXGeosGeometry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        IPMapSDKJNI.delete_IPXGeosGeometry(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public IPXGeosGeometryTypeId getGeometryTypeId() {
    // swigToEnum maps the native kind code and throws IllegalArgumentException for any code
    // outside the eight known values.
    return IPXGeosGeometryTypeId.swigToEnum(IPMapSDKJNI.IPXGeosGeometry_getGeometryTypeId(swigCPtr, this));
  }

}
