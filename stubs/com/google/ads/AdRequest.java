/* Stand-in for AdMob's legacy ad request: a plain request, with the error codes of a failed one. */
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
	}
}
