/* Stand-in for the ONE store IAP v16 plugin: a parsed command reply. */
package com.skplanet.dodo.pdu;

import java.util.List;

public class Response {
	public Result result;

	public static class Result {
		public String code;
		public String message;
		public List<Product> product;
	}

	public static class Product {
		public String id;
		public String status;
	}
}
