/*
 * Java handle for a native multi-polygon. It keeps its own pointer and gives an upcast pointer to
 * the parent. delete frees native memory only when this handle owns it, then zeroes the pointer
 * and chains to the parent's delete.
 */
package com.zalvania.mapsdk.swig;

public class IPXGeosMultiPolygon extends IPXGeosGeometryCollection {
  private transient long swigCPtr;

  protected IPXGeosMultiPolygon(long cPtr, boolean cMemoryOwn) {
    super(IPMapSDKJNI.IPXGeosMultiPolygon_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXGeosMultiPolygon obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        IPMapSDKJNI.delete_IPXGeosMultiPolygon(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getNumGeometries() {
    return IPMapSDKJNI.IPXGeosMultiPolygon_getNumGeometries(swigCPtr, this);
  }

}
