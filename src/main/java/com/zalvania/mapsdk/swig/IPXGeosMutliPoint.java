/*
 * Java handle for a native multi-point. It keeps its own pointer and passes an upcast pointer to
 * the parent. delete frees the native object only if owned, then zeroes the pointer and calls the
 * parent's delete.
 */
package com.zalvania.mapsdk.swig;

public class IPXGeosMutliPoint extends IPXGeosGeometryCollection {
  private transient long swigCPtr;

  protected IPXGeosMutliPoint(long cPtr, boolean cMemoryOwn) {
    super(IPMapSDKJNI.IPXGeosMutliPoint_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXGeosMutliPoint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        IPMapSDKJNI.delete_IPXGeosMutliPoint(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getNumGeometries() {
    return IPMapSDKJNI.IPXGeosMutliPoint_getNumGeometries(swigCPtr, this);
  }

}
