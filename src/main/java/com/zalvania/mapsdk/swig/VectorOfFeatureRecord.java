package com.zalvania.mapsdk.swig;

public class VectorOfFeatureRecord {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected VectorOfFeatureRecord(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VectorOfFeatureRecord obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Freeing the vector frees the records it holds, so records taken from it must not outlive it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        IPMapSDKJNI.delete_VectorOfFeatureRecord(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long size() {
    return IPMapSDKJNI.VectorOfFeatureRecord_size(swigCPtr, this);
  }

  /**
   * Returns a non-owning wrapper over the record held by the vector.
   */
  public IPXFeatureRecord get(int i) {
    return new IPXFeatureRecord(IPMapSDKJNI.VectorOfFeatureRecord_get(swigCPtr, this, i), false);
  }

}
