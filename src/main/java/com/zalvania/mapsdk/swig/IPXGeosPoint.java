/*
 * Java handle for a native point that reads X and Y through JNI. The constructor hands an upcast
 * pointer to the parent. delete frees the point only if owned, then zeroes the pointer and chains
 * upward.
 */
package com.zalvania.mapsdk.swig;

public class IPXGeosPoint extends IPXGeosGeometry {
  private transient long swigCPtr;

  protected IPXGeosPoint(long cPtr, boolean cMemoryOwn) {
    super(IPMapSDKJNI.IPXGeosPoint_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXGeosPoint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        IPMapSDKJNI.delete_IPXGeosPoint(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public double getX() {
    return IPMapSDKJNI.IPXGeosPoint_getX(swigCPtr, this);
  }

  public double getY() {
    return IPMapSDKJNI.IPXGeosPoint_getY(swigCPtr, this);
  }

}
