/*
 * Holds a latitude and longitude as strings, with no accessors.
 */
package com.example.model;

/**
 * 基站开启的地点对象
 */
public class ServerObject {
    private String lat;
    private String lng;
}
