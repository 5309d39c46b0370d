/*
 * Public account and pass fields, which LoginRequestHandler takes as its parameters.
 */
package com.zalvania.map.network.request;

public class LoginRequestParams {
    public String account;
    public String pass;
}
