/*
 * Hosts the community home as a dialog fragment whose content area holds a stack of page views,
 * with the article list at the bottom. push adds pages and back closes them; only the top page is
 * visible, and the pages below stay attached but gone. Lifecycle and result calls go to a
 * PlugFragmentCallbacks delegate made in onCreate. The showing flag is set when the view is
 * created and cleared on dismiss.
 */
package com.naver.glink.android.sdk.ui.parent.plugfragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.alarm.Alarm;
import com.naver.glink.android.sdk.ui.articles.ArticlesFragmentView;
import com.naver.glink.android.sdk.ui.parent.base.FullScreenDialogFragment;
import com.naver.glink.android.sdk.ui.parent.plugfragment.callback.PlugActivityDelegate;
import com.naver.glink.android.sdk.ui.parent.plugfragment.callback.PlugFragmentCallbacks;
import com.naver.glink.android.sdk.ui.tabs.TabNavigator;
import com.naver.glink.android.sdk.util.ThrottledClickListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The community home, a full-screen window over the game. It keeps its pages in a stack: the
 * article list at the bottom, and each page opened from it on top.
 */
public class PlugFragment extends FullScreenDialogFragment {

	/**
	 * The head of the deque is the top page; push, pop and peek all work at the head.
	 */
	private final Deque<FragmentView> pages = new ArrayDeque<>();
	private FrameLayout content;
	private TextView alarmButton;
	private PlugFragmentCallbacks callbacks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the view exists, so the button listeners and later lifecycle calls always
		// find a delegate.
		callbacks = new PlugActivityDelegate(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_plug, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		content = (FrameLayout) view.findViewById(R.id.plug_content);
		view.findViewById(R.id.plug_close).setOnClickListener(new ThrottledClickListener() {
			@Override
			public void onThrottledClick(View v) {
				dismiss();
			}
		});
		alarmButton = (TextView) view.findViewById(R.id.plug_alarm);
		alarmButton.setOnClickListener(new ThrottledClickListener() {
			@Override
			public void onThrottledClick(View v) {
				callbacks.openAlarmOrLogin();
			}
		});
		view.findViewById(R.id.plug_back).setOnClickListener(new ThrottledClickListener() {
			@Override
			public void onThrottledClick(View v) {
				back();
			}
		});
		TabNavigator.attach(this);
		// Runs after content is looked up, because push adds the page to content.
		push(new ArticlesFragmentView(getActivity(), 0));
		GlinkSdk.setShowing(getActivity(), true);
	}

	@Override
	public void onStart() {
		super.onStart();
		fillScreen();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Started on resume and stopped on pause, so the two calls come in pairs.
		callbacks.startAlarm();
		callbacks.onResumeHook();
	}

	@Override
	public void onPause() {
		callbacks.stopAlarm();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		callbacks.onDestroyAlarm();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbacks.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		callbacks.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Subscribe
	public void onAlarmCount(Alarm.CountEvent event) {
		// A count above zero shows the counted label; zero or less shows the plain label.
		alarmButton.setText(event.count > 0 ? getString(R.string.glink_alarms_count, event.count) : getString(R.string.glink_alarms));
	}

	/** Shows the page over the current one. */
	public void push(FragmentView page) {
		FragmentView top = pages.peek();
		if (top != null) {
			// The page below is hidden, not removed, so its views and state come back unchanged on
			// back.
			top.setVisibility(View.GONE);
		}
		pages.push(page);
		content.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Closes the top page; the article list stays. Returns whether a page was closed. */
	public boolean back() {
		// Refuses with one page or none, so the article list at the bottom is never popped.
		if (pages.size() <= 1) {
			return false;
		}
		FragmentView top = pages.pop();
		content.removeView(top);
		top.onDestroy();
		// At least one page remains after the pop, because the size was at least 2.
		pages.peek().setVisibility(View.VISIBLE);
		return true;
	}

	public FragmentView getTopPage() {
		return pages.peek();
	}

	@Override
	public void onDestroyView() {
		// Every remaining page, top first, gets onDestroy; afterwards the stack is empty, so
		// getTopPage returns null.
		while (!pages.isEmpty()) {
			pages.pop().onDestroy();
		}
		TabNavigator.detach(this);
		super.onDestroyView();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		GlinkSdk.setShowing(getActivity(), false);
		super.onDismiss(dialog);
	}
}
