/*
 * Wraps one native feature record, exposing its geometry, ID strings, names, floor, layer, level
 * range, extrusion values, label position and icon name as get/set pairs. Each accessor passes the
 * stored native address and this object to an IPMapSDKJNI call, so the values live on the native
 * side, not in Java fields. Ownership is fixed at construction: the public constructor allocates
 * and owns its record, while the protected one can wrap a record owned elsewhere.
 */
package com.zalvania.mapsdk.swig;

public class IPXFeatureRecord {
  /**
   * Address of the native record; it becomes 0 once delete has run.
   */
  private transient long swigCPtr;
  /**
   * When true, this wrapper must free the native record; delete clears it before freeing so the
   * record is released at most once.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing address without allocating; with cMemoryOwn false, delete only forgets the
   * address and never frees it.
   */
  protected IPXFeatureRecord(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Static so that a null argument becomes address 0 for the native calls instead of throwing.
   */
  protected static long getCPtr(IPXFeatureRecord obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets garbage collection release an owned record that was never deleted explicitly; a second
   * delete finds address 0 and does nothing.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so a finalizer and an explicit call cannot both free the record. Example: an
   * owned record at address A is freed on the first call, which then sets the address to 0, so a
   * second call skips everything.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        IPMapSDKJNI.delete_IPXFeatureRecord(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * getCPtr turns a null value into address 0, and the Java object is passed along with its
   * address.
   */
  public void setGeometry(IPXGeosGeometry value) {
    IPMapSDKJNI.IPXFeatureRecord_geometry_set(swigCPtr, this, IPXGeosGeometry.getCPtr(value), value);
  }

  /**
   * The result is built with ownership false, so deleting it never frees the record's geometry,
   * and a 0 address gives null. It is always the base geometry wrapper whatever the native kind,
   * so getGeometryTypeId tells the kinds apart.
   */
  public IPXGeosGeometry getGeometry() {
    long cPtr = IPMapSDKJNI.IPXFeatureRecord_geometry_get(swigCPtr, this);
    return (cPtr == 0) ? null : new IPXGeosGeometry(cPtr, false);
  }

  public void setGeoID(String value) {
    IPMapSDKJNI.IPXFeatureRecord_geoID_set(swigCPtr, this, value);
  }

  public String getGeoID() {
    return IPMapSDKJNI.IPXFeatureRecord_geoID_get(swigCPtr, this);
  }

  public void setPoiID(String value) {
    IPMapSDKJNI.IPXFeatureRecord_poiID_set(swigCPtr, this, value);
  }

  public String getPoiID() {
    return IPMapSDKJNI.IPXFeatureRecord_poiID_get(swigCPtr, this);
  }

  public void setZoneID(String value) {
    IPMapSDKJNI.IPXFeatureRecord_zoneID_set(swigCPtr, this, value);
  }

  public String getZoneID() {
    return IPMapSDKJNI.IPXFeatureRecord_zoneID_get(swigCPtr, this);
  }

  public void setCategoryID(String value) {
    IPMapSDKJNI.IPXFeatureRecord_categoryID_set(swigCPtr, this, value);
  }

  public String getCategoryID() {
    return IPMapSDKJNI.IPXFeatureRecord_categoryID_get(swigCPtr, this);
  }

  public void setName(String value) {
    IPMapSDKJNI.IPXFeatureRecord_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return IPMapSDKJNI.IPXFeatureRecord_name_get(swigCPtr, this);
  }

  public void setZoneName(String value) {
    IPMapSDKJNI.IPXFeatureRecord_zoneName_set(swigCPtr, this, value);
  }

  public String getZoneName() {
    return IPMapSDKJNI.IPXFeatureRecord_zoneName_get(swigCPtr, this);
  }

  /**
   * The int and double fields from here on are read and written straight through native calls with
   * no range checks on the Java side.
   */
  public void setSymbolID(int value) {
    IPMapSDKJNI.IPXFeatureRecord_symbolID_set(swigCPtr, this, value);
  }

  public int getSymbolID() {
    return IPMapSDKJNI.IPXFeatureRecord_symbolID_get(swigCPtr, this);
  }

  public void setFloorNumber(int value) {
    IPMapSDKJNI.IPXFeatureRecord_floorNumber_set(swigCPtr, this, value);
  }

  public int getFloorNumber() {
    return IPMapSDKJNI.IPXFeatureRecord_floorNumber_get(swigCPtr, this);
  }

  public void setLayer(int value) {
    IPMapSDKJNI.IPXFeatureRecord_layer_set(swigCPtr, this, value);
  }

  public int getLayer() {
    return IPMapSDKJNI.IPXFeatureRecord_layer_get(swigCPtr, this);
  }

  public void setLevelMax(int value) {
    IPMapSDKJNI.IPXFeatureRecord_levelMax_set(swigCPtr, this, value);
  }

  public int getLevelMax() {
    return IPMapSDKJNI.IPXFeatureRecord_levelMax_get(swigCPtr, this);
  }

  public void setLevelMin(int value) {
    IPMapSDKJNI.IPXFeatureRecord_levelMin_set(swigCPtr, this, value);
  }

  public int getLevelMin() {
    return IPMapSDKJNI.IPXFeatureRecord_levelMin_get(swigCPtr, this);
  }

  public void setNameEn(String value) {
    IPMapSDKJNI.IPXFeatureRecord_nameEn_set(swigCPtr, this, value);
  }

  public String getNameEn() {
    return IPMapSDKJNI.IPXFeatureRecord_nameEn_get(swigCPtr, this);
  }

  public void setExtrusion(int value) {
    IPMapSDKJNI.IPXFeatureRecord_extrusion_set(swigCPtr, this, value);
  }

  public int getExtrusion() {
    return IPMapSDKJNI.IPXFeatureRecord_extrusion_get(swigCPtr, this);
  }

  public void setExtrusionBase(double value) {
    IPMapSDKJNI.IPXFeatureRecord_extrusionBase_set(swigCPtr, this, value);
  }

  public double getExtrusionBase() {
    return IPMapSDKJNI.IPXFeatureRecord_extrusionBase_get(swigCPtr, this);
  }

  public void setExtrusionHeight(double value) {
    IPMapSDKJNI.IPXFeatureRecord_extrusionHeight_set(swigCPtr, this, value);
  }

  public double getExtrusionHeight() {
    return IPMapSDKJNI.IPXFeatureRecord_extrusionHeight_get(swigCPtr, this);
  }

  public void setExtrusionOpacity(double value) {
    IPMapSDKJNI.IPXFeatureRecord_extrusionOpacity_set(swigCPtr, this, value);
  }

  public double getExtrusionOpacity() {
    return IPMapSDKJNI.IPXFeatureRecord_extrusionOpacity_get(swigCPtr, this);
  }

  public void setLabelX(double value) {
    IPMapSDKJNI.IPXFeatureRecord_labelX_set(swigCPtr, this, value);
  }

  public double getLabelX() {
    return IPMapSDKJNI.IPXFeatureRecord_labelX_get(swigCPtr, this);
  }

  public void setLabelY(double value) {
    IPMapSDKJNI.IPXFeatureRecord_labelY_set(swigCPtr, this, value);
  }

  public double getLabelY() {
    return IPMapSDKJNI.IPXFeatureRecord_labelY_get(swigCPtr, this);
  }

  public void setIconName(String value) {
    IPMapSDKJNI.IPXFeatureRecord_iconName_set(swigCPtr, this, value);
  }

  public String getIconName() {
    return IPMapSDKJNI.IPXFeatureRecord_iconName_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native record and takes ownership, so delete or finalization frees it.
   */
  public IPXFeatureRecord() {
    this(IPMapSDKJNI.new_IPXFeatureRecord(), true);
  }

}
