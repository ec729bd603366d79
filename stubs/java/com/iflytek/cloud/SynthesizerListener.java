package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Stand-in for the iFlytek speech SDK's SynthesizerListener: told on the main thread how speaking
 * goes. The stand-in's SpeechSynthesizer calls onSpeakBegin when the text starts and onCompleted
 * (null error on success) when it ends; Android's TextToSpeech reports no pause, resume, buffer or
 * progress steps, so the other callbacks are not called.
 */
public interface SynthesizerListener {

	void onSpeakBegin();

	void onSpeakPaused();

	void onSpeakResumed();

	void onBufferProgress(int percent, int beginPos, int endPos, String info);

	void onSpeakProgress(int percent, int beginPos, int endPos);

	void onCompleted(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
