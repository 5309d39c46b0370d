/*
 * Wraps a native multi-line-string as a third level over the collection and base wrappers, each
 * level holding its own address for the same object.
 */
package com.zalvania.mapsdk.swig;

public class IPXGeosMultiLineString extends IPXGeosGeometryCollection {
  private transient long swigCPtr;

  protected IPXGeosMultiLineString(long cPtr, boolean cMemoryOwn) {
    super(IPMapSDKJNI.IPXGeosMultiLineString_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXGeosMultiLineString obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        IPMapSDKJNI.delete_IPXGeosMultiLineString(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getNumGeometries() {
    return IPMapSDKJNI.IPXGeosMultiLineString_getNumGeometries(swigCPtr, this);
  }

  /**
   * Members come back as unowned base geometry wrappers, null for a 0 address. getGeometryTypeId
   * shows whether a member is a line string before it is treated as one.
   */
  public IPXGeosGeometry getGeometryN(long i) {
    long cPtr = IPMapSDKJNI.IPXGeosMultiLineString_getGeometryN(swigCPtr, this, i);
    return (cPtr == 0) ? null : new IPXGeosGeometry(cPtr, false);
  }

}
