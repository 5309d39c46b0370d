/*
 * Wraps a native coordinate whose x and y live on the native side and are read and written through
 * IPMapSDKJNI calls. The public constructor allocates and owns one, while coordinates returned by
 * the line-string accessors are wrapped without ownership, so deleting them never frees them.
 */
package com.zalvania.mapsdk.swig;

public class IPXGeosCoordinate {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IPXGeosCoordinate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXGeosCoordinate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        IPMapSDKJNI.delete_IPXGeosCoordinate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setX(double value) {
    IPMapSDKJNI.IPXGeosCoordinate_x_set(swigCPtr, this, value);
  }

  public double getX() {
    return IPMapSDKJNI.IPXGeosCoordinate_x_get(swigCPtr, this);
  }

  public void setY(double value) {
    IPMapSDKJNI.IPXGeosCoordinate_y_set(swigCPtr, this, value);
  }

  public double getY() {
    return IPMapSDKJNI.IPXGeosCoordinate_y_get(swigCPtr, this);
  }

  /**
   * Owned allocation, released by delete or finalization.
   */
  public IPXGeosCoordinate() {
    this(IPMapSDKJNI.new_IPXGeosCoordinate(), true);
  }

}
