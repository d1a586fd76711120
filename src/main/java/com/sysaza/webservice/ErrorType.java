package com.sysaza.webservice;

/**
 * Passed to ApiRequest.onError. ApiCall sends no error report for WEB_IO_ERROR.
 */
public enum ErrorType {
    /**
     * The server could not be reached. Like I/O problems, socket timeout, bad internet connection
     */
    WEB_IO_ERROR,
    /**
     * Unexpected response is received. Cannot parse data with json
     */
    JSON_ERROR,
    /**
     * Server error
     */
    WEB_SERVER_ERROR,
    /**
     * Client side error. I.e. invalid API request
     */
    WEB_CLIENT_ERROR,
    /**
     * Other error
     */
    UNKNOWN_ERROR
}
