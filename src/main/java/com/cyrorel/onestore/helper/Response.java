package com.cyrorel.onestore.helper;

/**
 * A ONE store plugin reply as JsonConverter reads it: the "result" part with its code
 * ("0000" = success), transaction id and receipt.
 */
public class Response {
	public String method;
	public Result result;

	public static class Result {
		public String code;
		public String message;
		public String txid;
		public String receipt;
	}
}
