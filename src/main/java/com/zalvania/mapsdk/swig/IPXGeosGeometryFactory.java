/*
 * Wraps a native geometry factory that builds point geometries from coordinates; a factory made
 * with the public constructor owns and frees its native object.
 */
package com.zalvania.mapsdk.swig;

public class IPXGeosGeometryFactory {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IPXGeosGeometryFactory(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXGeosGeometryFactory obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        IPMapSDKJNI.delete_IPXGeosGeometryFactory(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The coordinate is passed by address, 0 for null. The point comes back unowned, so its delete
   * never frees it, and a 0 result becomes null.
   */
  public IPXGeosPoint createPoint(IPXGeosCoordinate pos) {
    long cPtr = IPMapSDKJNI.IPXGeosGeometryFactory_createPoint(swigCPtr, this, IPXGeosCoordinate.getCPtr(pos), pos);
    return (cPtr == 0) ? null : new IPXGeosPoint(cPtr, false);
  }

  public IPXGeosGeometryFactory() {
    this(IPMapSDKJNI.new_IPXGeosGeometryFactory(), true);
  }

}
