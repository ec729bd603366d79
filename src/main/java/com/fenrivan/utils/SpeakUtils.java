package com.fenrivan.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 语音播报：mTts.startSpeaking(text, mTtsListener)
 */
public class SpeakUtils {
	private static final String TAG = "SpeakUtils";

	public SpeechSynthesizer mTts;

	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code != ErrorCode.SUCCESS) {
				Log.e(TAG, "语音合成初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * Only logs; nothing waits for the speech to end.
	 */
	public SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			if (error != null) {
				Log.e(TAG, error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	public SpeakUtils(Context context) {
		mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
		mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
	}
}
