/*
 * Outcome of an API call: status code, success flag, response body text and error message.
 */
package com.ixrenia.charmword.model;

public class Result {
	public int code;
	public boolean success;
	public String content;
	public String errorMsg;
	
}
