package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;

/**
 * Stand-in for the iFlytek speech SDK's SpeechSynthesizer: speaks through Android's TextToSpeech
 * instead of iFlytek's cloud. Text given before the engine has started is kept and spoken once it
 * has; a new text interrupts the one being spoken. Parameters are ignored (the Android engine
 * uses its own voice). The listeners are called on the main thread.
 */
public class SpeechSynthesizer {

	private final TextToSpeech tts;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The engine's start status, or null until it has answered. */
	private Integer initStatus;
	private String pendingText;
	private SynthesizerListener pendingListener;
	private String utteranceId;
	private SynthesizerListener listener;
	private int utteranceCount;

	private SpeechSynthesizer(Context context, final InitListener initListener) {
		tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				initStatus = status;
				boolean ok = status == TextToSpeech.SUCCESS;
				initListener.onInit(ok ? ErrorCode.SUCCESS : status);
				if (pendingText != null) {
					String text = pendingText;
					SynthesizerListener waiting = pendingListener;
					pendingText = null;
					pendingListener = null;
					if (ok) {
						speak(text, waiting);
					} else {
						waiting.onCompleted(new SpeechError(status, "语音引擎启动失败"));
					}
				}
			}
		});
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(final String id) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (id.equals(utteranceId) && listener != null) {
							listener.onSpeakBegin();
						}
					}
				});
			}

			@Override
			public void onDone(final String id) {
				finished(id, null);
			}

			@Override
			public void onError(final String id) {
				finished(id, new SpeechError(TextToSpeech.ERROR, "语音合成失败"));
			}
		});
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		return new SpeechSynthesizer(context, listener);
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	/** Speaks the text: ErrorCode.SUCCESS when it is spoken or waits for the engine. */
	public int startSpeaking(String text, SynthesizerListener listener) {
		if (initStatus == null) {
			pendingText = text;
			pendingListener = listener;
			return ErrorCode.SUCCESS;
		}
		if (initStatus != TextToSpeech.SUCCESS) {
			return initStatus;
		}
		return speak(text, listener);
	}

	public void stopSpeaking() {
		pendingText = null;
		pendingListener = null;
		listener = null;
		tts.stop();
	}

	public boolean destroy() {
		stopSpeaking();
		tts.shutdown();
		return true;
	}

	private int speak(String text, SynthesizerListener listener) {
		utteranceCount++;
		utteranceId = "utterance" + utteranceCount;
		this.listener = listener;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
		int status = tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
		return status == TextToSpeech.SUCCESS ? ErrorCode.SUCCESS : status;
	}

	private void finished(final String id, final SpeechError error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (id.equals(utteranceId) && listener != null) {
					SynthesizerListener done = listener;
					listener = null;
					done.onCompleted(error);
				}
			}
		});
	}
}
