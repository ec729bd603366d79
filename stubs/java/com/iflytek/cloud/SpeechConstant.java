package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's SpeechConstant: the parameter names the app sets.
 */
public class SpeechConstant {

	/** The speaker's voice; the stand-in's Android TextToSpeech keeps its own voice. */
	public static final String VOICE_NAME = "voice_name";
}
