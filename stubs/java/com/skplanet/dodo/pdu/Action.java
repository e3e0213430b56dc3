/* Stand-in for the ONE store IAP v16 plugin: product property actions. */
package com.skplanet.dodo.pdu;

public enum Action {
	subtract_points;

	public String action() {
		return name();
	}
}
