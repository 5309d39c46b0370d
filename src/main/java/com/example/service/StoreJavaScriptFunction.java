/*
 * Contract for storing a string under a name and reading by key.
 */
package com.example.service;

public interface StoreJavaScriptFunction {

    String setItem(String name, String value);

    String getItem(String str);
}
