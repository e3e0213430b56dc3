/*
 * Starts a third-party sign-in as soon as the page is created. It uses Google if BillingFunction
 * reports it, otherwise Kakao, and forwards activity results to that same provider. It also
 * registers its activity with GlobalApplication while resumed and clears that reference on pause
 * or destroy.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyrorel.BillingFunction;
import com.cyrorel.kakao.GlobalApplication;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;

/***
 * 指定登陆流程
 */

public class LoginStartPage extends AbstractEmptyDialogPage
{
	private static final String TAG = "@CyroRel." + LoginStartPage.class.getSimpleName();

    public static final String STATE = "state";
	/**
	 * Stays 0 when the page args lack "state".
	 */
	private int state;
	/***
     * 状态：登陆
     */
	public static final byte STATE_LOGIN = 1;

	/***
	 * 状态：切换账号
	 */
	public static final byte STATE_LOGIN_CHANGE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(getPageArgs()!=null && getPageArgs().containsKey(STATE))
		{
			state = getPageArgs().getInt(STATE);
		}
		
		if(BillingFunction.hasLoginGoogle())
		{
			LoginGoogle.getInstance().init(getContext());
			LoginGoogle.getInstance().login(0);
		}
		else
		{
			if(BillingFunction.hasLoginKaKao())
			{
				LoginKakao.getInstance().init(getContext());
				// Only STATE_LOGIN_CHANGE uses loginChange; STATE_LOGIN and the default 0 both
				// call login.
				if(state!=STATE_LOGIN_CHANGE)
				{
					LoginKakao.getInstance().login();
				}
				else
				{
					LoginKakao.getInstance().loginChange();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Uses the same Google-then-Kakao order as onCreate, so results reach the provider that
		// started the flow.
		if(BillingFunction.hasLoginGoogle())
		{
			Log.d(TAG, "onActivityResult:requestCode=" + requestCode + ";resultCode=" + resultCode);
			LoginGoogle.getInstance().onActivityResult(requestCode, resultCode, data);
		}
		else
		{
			if(BillingFunction.hasLoginKaKao())
			{
				LoginKakao.getInstance().onActivityResult(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy()
	{
		clearReferences();
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		GlobalApplication.setCurrentActivity(getActivity());
	}

	@Override
	public void onPause()
	{
		clearReferences();
		super.onPause();
	}
	
	private void clearReferences()
	{
		Activity currActivity = GlobalApplication.getCurrentActivity();
		// Clears the reference only if the global still points at this page's activity, so an
		// activity registered since then is left alone.
		if (currActivity != null && currActivity.equals(getActivity()))
		{
			GlobalApplication.setCurrentActivity(null);
		}
	}
}
