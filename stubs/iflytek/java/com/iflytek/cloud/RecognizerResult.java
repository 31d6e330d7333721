/*
 * Stand-in for the iFlytek speech SDK, which no package registry serves. It holds only the members the app
 * calls and recognises nothing: results reach the app only when a caller hands its listener a RecognizerResult.
 */
package com.iflytek.cloud;

/** One dictation result: the JSON text the service returns. */
public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
