/*
 * Wraps a native line string, giving its point count, length, first coordinate and a coordinate by
 * index, each coordinate returned as an unowned wrapper.
 */
package com.zalvania.mapsdk.swig;

public class IPXGeosLineString extends IPXGeosGeometry {
  private transient long swigCPtr;

  protected IPXGeosLineString(long cPtr, boolean cMemoryOwn) {
    // The base class gets the upcast address while this level keeps its own. delete frees through
    // the line-string deleter and clears the shared ownership flag, so the base level does not
    // free the object again.
    super(IPMapSDKJNI.IPXGeosLineString_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXGeosLineString obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        IPMapSDKJNI.delete_IPXGeosLineString(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public IPXGeosCoordinate getCoordinateN(int i) {
    // Unlike getCoordinate, this makes no 0 check, so it always returns a wrapper.
    return new IPXGeosCoordinate(IPMapSDKJNI.IPXGeosLineString_getCoordinateN(swigCPtr, this, i), false);
  }

  public long getNumPoints() {
    return IPMapSDKJNI.IPXGeosLineString_getNumPoints(swigCPtr, this);
  }

  public IPXGeosCoordinate getCoordinate() {
    long cPtr = IPMapSDKJNI.IPXGeosLineString_getCoordinate(swigCPtr, this);
    return (cPtr == 0) ? null : new IPXGeosCoordinate(cPtr, false);
  }

  public double getLength() {
    return IPMapSDKJNI.IPXGeosLineString_getLength(swigCPtr, this);
  }

}
