package com.evsalor.log;

/**
 * Log levels for native logging, rising with severity: INFO 0, WARN 1, ERROR 2.
 */
public class LogLevel
{
	/** displays log information .*/
	public static final int LOG_LEVEL_INFO = 0;
	/** displays warning information .*/
	public static final int LOG_LEVEL_WARN = 1;
	/** displays error information .*/
	public static final int LOG_LEVEL_ERROR = 2;
}
