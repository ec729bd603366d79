package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's ErrorCode: the success code; any other value is a failure.
 */
public class ErrorCode {

	public static final int SUCCESS = 0;
}
