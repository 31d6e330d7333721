/*
 * Stand-in for the iFlytek speech SDK, which no package registry serves. It holds only the members the app
 * calls and recognises nothing: results reach the app only when a caller hands its listener a RecognizerResult.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
