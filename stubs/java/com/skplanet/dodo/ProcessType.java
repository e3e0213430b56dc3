/* Stand-in for the ONE store IAP v16 plugin: how a command may show the store's UI. */
package com.skplanet.dodo;

public enum ProcessType {
	FOREGROUND_IF_NEEDED, BACKGROUND_ONLY
}
