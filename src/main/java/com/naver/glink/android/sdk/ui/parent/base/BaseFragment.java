package com.naver.glink.android.sdk.ui.parent.base;

import android.app.Fragment;
import android.os.Bundle;

import com.naver.glink.android.sdk.util.bus.EventBus;

/**
 * Fragment of the SDK: it hears the event bus from its creation to its destruction.
 */
public class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.unregister(this);
		super.onDestroy();
	}
}
