/*
 * Wraps a native adapter for a map data database at a given path. It offers open and close, a
 * fetch of all feature records on one floor, and a check for whether the data is an extrusion
 * version. An adapter made with the public constructor owns its native object.
 */
package com.zalvania.mapsdk.swig;

public class IPXMapDataDBAdapter {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected IPXMapDataDBAdapter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IPXMapDataDBAdapter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        IPMapSDKJNI.delete_IPXMapDataDBAdapter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean isExtrusionVersion() {
    return IPMapSDKJNI.IPXMapDataDBAdapter_isExtrusionVersion(swigCPtr, this);
  }

  /**
   * Hands the path to the native constructor and takes ownership, so delete or finalization frees
   * the adapter.
   */
  public IPXMapDataDBAdapter(String dbPath) {
    this(IPMapSDKJNI.new_IPXMapDataDBAdapter(dbPath), true);
  }

  /**
   * open and close report success as a boolean rather than throwing.
   */
  public boolean open() {
    return IPMapSDKJNI.IPXMapDataDBAdapter_open(swigCPtr, this);
  }

  public boolean close() {
    return IPMapSDKJNI.IPXMapDataDBAdapter_close(swigCPtr, this);
  }

  /**
   * The returned vector is wrapped with its ownership flag set, unlike the unowned geometry
   * results elsewhere.
   */
  public VectorOfFeatureRecord getAllRecordsOnFloor(int floorNumber) {
    return new VectorOfFeatureRecord(IPMapSDKJNI.IPXMapDataDBAdapter_getAllRecordsOnFloor(swigCPtr, this, floorNumber), true);
  }

}
