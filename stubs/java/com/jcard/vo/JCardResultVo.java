/* Stand-in for the JCard payment SDK: the outcome of a payment. */
package com.jcard.vo;

public class JCardResultVo {
	public String Flag;
	public boolean SignCodeVerifyResult;
	public String Outstring;
}
