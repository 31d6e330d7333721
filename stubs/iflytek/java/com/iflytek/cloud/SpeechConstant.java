/*
 * Stand-in for the iFlytek speech SDK, which no package registry serves. It holds only the members the app
 * calls and recognises nothing: results reach the app only when a caller hands its listener a RecognizerResult.
 */
package com.iflytek.cloud;

/** Parameter names of SpeechRecognizer.setParameter. */
public class SpeechConstant {
    public static final String TYPE_CLOUD = "cloud";
    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String RESULT_TYPE = "result_type";
    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";
    public static final String VAD_BOS = "vad_bos";
    public static final String VAD_EOS = "vad_eos";
    public static final String ASR_PTT = "asr_ptt";
    public static final String AUDIO_FORMAT = "audio_format";
    public static final String ASR_AUDIO_PATH = "asr_audio_path";
}
