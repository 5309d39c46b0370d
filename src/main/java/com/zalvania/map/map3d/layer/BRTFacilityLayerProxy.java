/*
 * Declares an empty public class in the layer package, with no members.
 */
package com.zalvania.map.map3d.layer;

public class BRTFacilityLayerProxy {
}
