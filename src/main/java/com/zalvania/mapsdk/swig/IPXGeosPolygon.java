/*
 * Wraps a native polygon, exposing its exterior ring, its interior-ring count and its interior
 * rings by index as line-string wrappers.
 */
package com.zalvania.mapsdk.swig;

public class IPXGeosPolygon extends IPXGeosGeometry {
  private transient long swigCPtr;

  protected IPXGeosPolygon(long cPtr, boolean cMemoryOwn) {
    super(IPMapSDKJNI.IPXGeosPolygon_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXGeosPolygon obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clearing the shared flag before super.delete stops the base level from freeing the same
   * polygon again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        IPMapSDKJNI.delete_IPXGeosPolygon(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Rings come back unowned, so deleting them never frees ring storage, and a 0 address becomes
   * null.
   */
  public IPXGeosLineString getExteriorRing() {
    long cPtr = IPMapSDKJNI.IPXGeosPolygon_getExteriorRing(swigCPtr, this);
    return (cPtr == 0) ? null : new IPXGeosLineString(cPtr, false);
  }

  public long getNumInteriorRing() {
    return IPMapSDKJNI.IPXGeosPolygon_getNumInteriorRing(swigCPtr, this);
  }

  public IPXGeosLineString getInteriorRingN(long i) {
    long cPtr = IPMapSDKJNI.IPXGeosPolygon_getInteriorRingN(swigCPtr, this, i);
    return (cPtr == 0) ? null : new IPXGeosLineString(cPtr, false);
  }

}
