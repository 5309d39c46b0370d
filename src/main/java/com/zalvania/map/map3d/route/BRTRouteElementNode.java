/*
 * Declares an empty class in the route package, with no fields or methods.
 */
package com.zalvania.map.map3d.route;

public class BRTRouteElementNode {
}
