/*
 * Holds a response text and an integer code as two public fields.
 */
package com.zalriza.mossapp.bean;

public class ApiResponse {
	
	public String response;
	public int code;

}
