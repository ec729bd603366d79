package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's SpeechError: why speaking failed, with its code.
 */
public class SpeechError extends Exception {

	private final int errorCode;

	SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	/** The description followed by the code (the app always asks withCode). */
	public String getPlainDescription(boolean withCode) {
		return getMessage() + " (" + errorCode + ")";
	}
}
