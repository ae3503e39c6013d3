// Stand-in for the ad service's request (not rebuilt): only the error type this app names. See README.
package com.google.ads;

public class AdRequest {
	/**
	 * Has no constants, unlike the library's ErrorCode, which names errors such as NO_FILL.
	 */
	public enum ErrorCode {
	}
}
