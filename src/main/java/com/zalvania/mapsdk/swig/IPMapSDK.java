/*
 * Static entry points that pass a wrapper's native pointer through IPMapSDKJNI and wrap the
 * pointer that comes back. The Casted functions take a base IPXGeosGeometry and return the
 * matching concrete wrapper. The N functions index into a multi-geometry. Each result is built
 * with cMemoryOwn false, so deleting it never frees native memory, and the source geometry must
 * stay alive while the result is in use.
 */
package com.zalvania.mapsdk.swig;

/**
 * Module functions: casts from the base geometry to its concrete type, and members of the
 * collections. Every result is a non-owning wrapper, or null for a zero pointer (a failed cast or
 * an index out of range).
 */
public class IPMapSDK {
  public static IPXGeosPoint CastedPoint(IPXGeosGeometry geometry) {
    long cPtr = IPMapSDKJNI.CastedPoint(IPXGeosGeometry.getCPtr(geometry), geometry);
    // A zero pointer becomes null rather than a wrapper over address 0. A null geometry argument
    // is sent as pointer 0 by getCPtr.
    return (cPtr == 0) ? null : new IPXGeosPoint(cPtr, false);
  }

  public static IPXGeosMutliPoint CastedMultiPoint(IPXGeosGeometry geometry) {
    long cPtr = IPMapSDKJNI.CastedMultiPoint(IPXGeosGeometry.getCPtr(geometry), geometry);
    return (cPtr == 0) ? null : new IPXGeosMutliPoint(cPtr, false);
  }

  public static IPXGeosLineString CastedLineString(IPXGeosGeometry geometry) {
    long cPtr = IPMapSDKJNI.CastedLineString(IPXGeosGeometry.getCPtr(geometry), geometry);
    return (cPtr == 0) ? null : new IPXGeosLineString(cPtr, false);
  }

  public static IPXGeosMultiLineString CastedMultiLineString(IPXGeosGeometry geometry) {
    long cPtr = IPMapSDKJNI.CastedMultiLineString(IPXGeosGeometry.getCPtr(geometry), geometry);
    return (cPtr == 0) ? null : new IPXGeosMultiLineString(cPtr, false);
  }

  public static IPXGeosPolygon CastedPolygon(IPXGeosGeometry geometry) {
    long cPtr = IPMapSDKJNI.CastedPolygon(IPXGeosGeometry.getCPtr(geometry), geometry);
    return (cPtr == 0) ? null : new IPXGeosPolygon(cPtr, false);
  }

  public static IPXGeosMultiPolygon CastedMultiPolygon(IPXGeosGeometry geometry) {
    long cPtr = IPMapSDKJNI.CastedMultiPolygon(IPXGeosGeometry.getCPtr(geometry), geometry);
    return (cPtr == 0) ? null : new IPXGeosMultiPolygon(cPtr, false);
  }

  public static IPXGeosPoint getPointN(IPXGeosMutliPoint multiPoint, int index) {
    // The index is forwarded unchanged. The count to check it against comes from getNumGeometries
    // on the collection wrapper.
    long cPtr = IPMapSDKJNI.getPointN(IPXGeosMutliPoint.getCPtr(multiPoint), multiPoint, index);
    return (cPtr == 0) ? null : new IPXGeosPoint(cPtr, false);
  }

  public static IPXGeosLineString getLineStringN(IPXGeosMultiLineString multiLineString, int index) {
    long cPtr = IPMapSDKJNI.getLineStringN(IPXGeosMultiLineString.getCPtr(multiLineString), multiLineString, index);
    return (cPtr == 0) ? null : new IPXGeosLineString(cPtr, false);
  }

  public static IPXGeosPolygon getPolygonN(IPXGeosMultiPolygon multiPolygon, int index) {
    long cPtr = IPMapSDKJNI.getPolygonN(IPXGeosMultiPolygon.getCPtr(multiPolygon), multiPolygon, index);
    return (cPtr == 0) ? null : new IPXGeosPolygon(cPtr, false);
  }
}
