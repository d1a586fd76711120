/*
 * HTTP verbs a request can use.
 */
package com.sysaza.webservice;

public enum Method {
    GET,
    POST,
    PUT

}
