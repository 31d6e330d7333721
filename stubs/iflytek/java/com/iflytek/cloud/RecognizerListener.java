/*
 * Stand-in for the iFlytek speech SDK, which no package registry serves. It holds only the members the app
 * calls and recognises nothing: results reach the app only when a caller hands its listener a RecognizerResult.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
