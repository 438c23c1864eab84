/*
 * Shared integer result codes: zero for success, one for failure.
 */
package org.apache.cordova.plugin;

public interface CordovaCallbackCode {

    int CODE_SUCCESS = 0;
    int CODE_FAIL = 1;
}
