/*
 * Stand-in for the iFlytek speech SDK, which no package registry serves. It holds only the members the app
 * calls and recognises nothing: results reach the app only when a caller hands its listener a RecognizerResult.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "（错误码:" + errorCode + "）" : getMessage();
    }
}
