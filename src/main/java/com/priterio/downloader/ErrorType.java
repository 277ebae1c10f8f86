package com.priterio.downloader;

/**
 * @ ErrorType - Need check error type and display different window.
 * 
 */
enum ErrorType {
	  /**
	   * A category of failure, each shown in its own dialog.
	   */
	  NOINTERNET,
	  UPDATEFAIED,
	  UNSUPPORTED,
	  DOWNLOAD3G
}
