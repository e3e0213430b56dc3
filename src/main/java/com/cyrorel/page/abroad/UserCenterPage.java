/*
 * Builds a user center list whose rows depend on the current account type, the cached game id, the
 * billing version and the device locale, and sends each row tap to another page or to a feedback
 * request. onCreate reads an optional bound email and mobile from the page args. When the cached
 * game id is 73 it shows a fixed two-row list. Otherwise random-type accounts get the list at
 * once, and other accounts first request user info. onHttpResult handles both the user-info and
 * the feedback replies, telling them apart by comparing the result's session with the stored
 * session fields.
 */
package com.cyrorel.page.abroad;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.feedback.FeedbackFile;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.page.view.UserCenterAdapter;
import com.cyrorel.session.abroad.FeedbackSessionAbroad;
import com.cyrorel.session.abroad.UserInfoSessionAbroad;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.response.UserInfoResponse;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心页
 *
 */
public class UserCenterPage extends AbstractDialogPage implements
	 View.OnClickListener, AdapterView.OnItemClickListener,
	 OnHttpResultListener{
	private TextView textTitle;
	private View buttonClose;
	private ListView listView;
	private List<UserCenterAdapter.AdapterData> data;
	private UserCenterAdapter adapter;
	/**
	 * Row type for each list position, parallel to data. It is rebuilt by setAdapter and
	 * setAdapter73 and read by onItemClick, so it must match the adapter's order.
	 */
	private List<Integer> userCenterTypes;
	public final static int BIND_ACCOUNT = 1;
	public final static int BIND_EMAIL = 2;
	public final static int MODIFY_PASSWORD = 3;
	public final static int CUSTOM_SERVICE = 4;
	public final static int PROTOCOL = 5;
	public final static int BIND_MOBILE = 6;
	public final static int FEEDBACK = 7;
	/**
	 * Email and mobile passed in as bindEmail and bindMobile. When not empty they take precedence
	 * over userInfoResponse for row text and for tap routing.
	 */
	private String upperEmail;
	private String upperMobile;
	/**
	 * Set only after a user-info reply with code 1, so it stays null for random accounts, for game
	 * id 73 and until that reply arrives.
	 */
	private UserInfoResponse userInfoResponse;
	/**
	 * Kept so onHttpResult can match a result to its request with equals.
	 */
	private HttpSession userInfoSession;
	private FeedbackSessionAbroad feedbackSessionAbroad;
	/**
	 * Created on the first feedback result and reused afterwards; each show replaces its message
	 * and positive button.
	 */
	private MyAlertDialog feedbackDialog;
	
	@Override
	public int createLayoutId() {
		return Res.getLayoutId("user_center_activity");
	}

	@Override
	public void onClick(View view) {
		// Finishes the whole host activity, not just this page.
		if(view.equals(buttonClose)) {
			getActivity().finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		final Bundle bundle = getPageArgs();
		if(bundle != null) {
			upperEmail = bundle.getString("bindEmail");
			upperMobile = bundle.getString("bindMobile");
		}
		
		textTitle = (TextView) findViewById(Res.getViewId("title_text"));
		textTitle.setText(Res.getString("user_center_title"));

		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);
		
		listView = (ListView)findViewById(Res.getViewId("user_center_list_view"));
		listView.setOnItemClickListener(this);
		
		userCenterTypes = new ArrayList<Integer>();
		String type = AccountManager.getCurrentAccount().getType();
		// Game id 73 gets only service and protocol rows. Otherwise non-random accounts wait for
		// the user-info reply, which calls setAdapter.
		if(Integer.valueOf(DataCache.getInstance().gameId) != 73) {
			if(!type.equals("type.random")) {
				requestUserInfo();
			}else {
				setAdapter();
			}
		}else {
			setAdapter73();
		}
		
	}
	
	@Override
	public void onHttpResult(HttpResult httpResult) {
		// Failed results, and user-info replies whose code is not 1, change nothing on screen.
		if(httpResult.isSuccess()){
			HttpSession httpSession=httpResult.getHttpSession();
			String responseString = (String)httpSession.getResponseData();
			if(httpSession.equals(userInfoSession)){
				final UserInfoResponse userInfoResponse = new UserInfoResponse(responseString);
				if(userInfoResponse.getCode() == 1){
					this.userInfoResponse = userInfoResponse;
					setAdapter();
				}
			}else if(httpSession.equals(feedbackSessionAbroad)){
				// Feedback counts as sent only when the trimmed body is exactly "success"; any
				// other body shows the retry dialog.
				boolean isSuccess = responseString.trim().equals("success");
				feedbackDialogShow(isSuccess);
			}
		}
	}
	
	private void feedbackDialogShow(boolean isSuccess) {
		if (feedbackDialog == null) {
			feedbackDialog = new MyAlertDialog(getContext());
		}
		feedbackDialog.setCanceledOnTouchOutside(true);
		if (!isSuccess) {
			feedbackDialog.setMessage(Res.getString("feedback_text_fail_content"));
			feedbackDialog.setPositiveButton(Res.getString("feedback_retry"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Retry runs feedbackHttp again, which reads the stored order id anew.
							feedbackHttp();
						}
					});
		} else {
			feedbackDialog.setMessage(Res.getString("feedback_text_success_content"));
			feedbackDialog.setPositiveButton(Res.getString("feedback_confirm"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Writes an empty value through FeedbackFile. When getFile later
							// returns empty, feedbackHttp shows a toast instead of sending.
							FeedbackFile file = new FeedbackFile();
							file.setFile("");
						}
					});
		}
		feedbackDialog.show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 // The tapped position is turned into a row type through userCenterTypes.
		 switch (userCenterTypes.get(position)) {
		 case BIND_ACCOUNT:
			 getPageManager().forward(BindAccountPage2.class);
			 break;
		case BIND_EMAIL:
			// The email bind page opens only when user info has loaded, the server reports no
			// bound email and no email was passed in; otherwise the tap does nothing.
			if(userInfoResponse != null && !userInfoResponse.isEmailBound() 
					&& TextUtils.isEmpty(upperEmail)){
				getPageManager().forward(BindEmailPage.class);
			}
			 break;
		case MODIFY_PASSWORD:
			if(userInfoResponse != null){
				// With email or mobile bound, the password page opens directly. Otherwise a
				// warning dialog is shown, and confirming it still opens the page.
				if(userInfoResponse.isEmailBound() || userInfoResponse.isMobileBound()){
					getPageManager().forward(ModifyPwdPage.class);
				}else{
					MyAlertDialog.show(getContext(), Res.getString("user_center_error_not_bind"),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int arg1) {
							getPageManager().forward(ModifyPwdPage.class);
						}
					});
				}
			}
			 break;
		case CUSTOM_SERVICE:
			getPageManager().forward(ServicePage.class);
			 break;
		case PROTOCOL:
			final Bundle bundle = new Bundle();
			bundle.putString(WebViewPage.TITLE, Res.getString("register_protocol_text2"));
			// Read through the local helper, which adds the key prefix.
			bundle.putString(WebViewPage.URL, getString("config_register_protocol"));
			getPageManager().forward(WebViewPage.class, bundle);
			 break;
		case BIND_MOBILE:
			if(userInfoResponse != null){
				// A mobile passed in the page args goes straight to the change-mobile page with
				// that number, before server state is consulted.
				if(!TextUtils.isEmpty(upperMobile)){
					final Bundle state4 = new Bundle();
					state4.putString("mobile", upperMobile);
					getPageManager().forward(BindMobileChangePage.class, state4);
					return;
				}
				// upperMobile is already known to be empty here. An unbound account opens the bind
				// page, and a bound one opens the change page with the server's number.
				if(!userInfoResponse.isMobileBound() && TextUtils.isEmpty(upperMobile)){
					getPageManager().forward(BindMobilePage.class);
				}else{
					final Bundle state4 = new Bundle();
					state4.putString("mobile", userInfoResponse.getMobile());
					getPageManager().forward(BindMobileChangePage.class, state4);
				}
			}
			 break;
		case FEEDBACK:
			feedbackHttp();
			 break;
		}
	}
	
	/**
	 * Keys are prefixed, so "config_register_protocol" reads
	 * "cyrorel_config_register_protocol".
	 */
	private String getString(String key) {
		return ResUtil.getString("cyrorel_"+key);
	}
	
	private void feedbackHttp() {
		FeedbackFile feedbackFile = new FeedbackFile();
		// An empty order id means there is nothing to report, so a toast is shown instead of
		// sending a request.
		String feedbackOrderId = feedbackFile.getFile();
		if(!TextUtils.isEmpty(feedbackOrderId)){
			HttpApp httpApp = new HttpApp(getContext());
			httpApp.setOnHttpResultListener(this);
			// Stored in a field before the request so the reply can be matched in onHttpResult.
			feedbackSessionAbroad = new FeedbackSessionAbroad(feedbackOrderId);
			httpApp.request(feedbackSessionAbroad);
		}else {
			Toast.makeText(getContext(), "No error order", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void requestUserInfo(){
		LoginHttpApp httpApp = new LoginHttpApp(getContext(), new LoginHttpApp.RequestHttpSessionListener() {
			@Override
			public HttpSession getRequestHttpSession() {
				// Built when LoginHttpApp asks for a session and kept so the reply can be matched.
				userInfoSession = new UserInfoSessionAbroad();
				return userInfoSession;
			}
		});
		httpApp.setOnHttpResultListener(this);
		httpApp.request();
	}
	
	private void setAdapter() {
		// Rebuilt from scratch on each call, so rows from an earlier call never carry over.
		userCenterTypes = new ArrayList<Integer>();
		// A random account gets BIND_ACCOUNT, then CUSTOM_SERVICE, then FEEDBACK under Google
		// billing. A common account with the mobile row enabled gets BIND_MOBILE, BIND_EMAIL,
		// MODIFY_PASSWORD and CUSTOM_SERVICE, plus FEEDBACK.
		if(!AccountManager.getCurrentAccount().getType().equals("type.random")){
			// Accounts other than random or common show bind-account only when the cache flag is
			// set and there is no alias. They show the email row only for locale country TH or AR,
			// and password change only when an alias is present.
			if(!AccountManager.getCurrentAccount().getType().equals("type.common")){
				if(DataCache.getInstance().isShowBindAccount && userInfoResponse != null
						&& userInfoResponse.getAlias() == null){
					userCenterTypes.add(BIND_ACCOUNT);
				}
				if(userInfoResponse.isBindMobileShow()){
					userCenterTypes.add(BIND_MOBILE);
				}
				String countryCode = getActivity().getResources().getConfiguration().locale.getCountry();
				if (countryCode.equals("TH") || countryCode.equals("AR")) {
					userCenterTypes.add(BIND_EMAIL);
				}
				if(userInfoResponse != null && !TextUtils.isEmpty(userInfoResponse.getAlias())){
					userCenterTypes.add(MODIFY_PASSWORD);
				}
			}else{
				if(userInfoResponse.isBindMobileShow()){
					userCenterTypes.add(BIND_MOBILE);
				}
				userCenterTypes.add(BIND_EMAIL);
				userCenterTypes.add(MODIFY_PASSWORD);
			}
		}else{
			userCenterTypes.add(BIND_ACCOUNT);
		}
		userCenterTypes.add(CUSTOM_SERVICE);
		
		// The feedback row is added only under the Google billing version.
		if (DataCache.getInstance().billingVersion.equals(BillingVersion.GOOGLE)) {
			userCenterTypes.add(FEEDBACK);
		}
		
		data = new ArrayList<UserCenterAdapter.AdapterData>();
		// Items are built in the same order as userCenterTypes, so adapter position i shows row
		// type userCenterTypes.get(i).
		for(int i=0 ; i < userCenterTypes.size() ; i++){
			UserCenterAdapter.AdapterData item = new UserCenterAdapter.AdapterData();
			if(userCenterTypes.get(i) == BIND_ACCOUNT){
				item.imageId = Res.getDrawableId("icon_update");
				item.textId = Res.getStringId("user_center_text_account");
			}else if(userCenterTypes.get(i) == BIND_EMAIL){
				item.imageId = Res.getDrawableId("icon_email");
				item.textId = Res.getStringId("user_center_text_email");
				// An email passed in is shown as is. Otherwise the row shows the not-bound text or
				// the server email formatted by showEmail.
				if(TextUtils.isEmpty(upperEmail)){
					item.text2 = !userInfoResponse.isEmailBound() ?
							Res.getString("bind_text_not_bind") :
								BillingStringUtil.showEmail(userInfoResponse.getEmail());
				}else{
					Log.d("@CyroRel.", "upper page return mobile is not null");
					item.text2 = upperEmail;
				}
			}else if(userCenterTypes.get(i) == MODIFY_PASSWORD){
				item.imageId = Res.getDrawableId("icon_password");
				item.textId = Res.getStringId("modify_pwd_title");
			}else if(userCenterTypes.get(i) == CUSTOM_SERVICE){
				item.imageId = Res.getDrawableId("icon_service");
				item.textId = Res.getStringId("service_title");
			}else if (userCenterTypes.get(i) == FEEDBACK) {
				item.imageId = Res.getDrawableId("icon_feedback");
				item.textId = Res.getStringId("feedback_title");
			}else if(userCenterTypes.get(i) == BIND_MOBILE){
				item.imageId = Res.getDrawableId("icon_mobile");
				item.textId = Res.getStringId("user_center_text_mobile");
				// A mobile passed in is still formatted through showMobile, unlike the email row.
				// Otherwise the row shows the not-bound text or the server number.
				if(TextUtils.isEmpty(upperMobile)){
					item.text2 = !userInfoResponse.isMobileBound() ?
							Res.getString("bind_text_not_bind") :
								BillingStringUtil.showMobile(userInfoResponse.getMobile());
				}else{
					Log.d("@CyroRel.", "upper page return mobile is not null");
					item.text2 = BillingStringUtil.showMobile(upperMobile);
				}
			}
			data.add(item);
		}
		adapter = new UserCenterAdapter(data);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Fixed list of service and protocol rows with no subtitles and no need for user info.
	 */
	private void setAdapter73() {
		userCenterTypes = new ArrayList<Integer>();
		userCenterTypes.add(CUSTOM_SERVICE);
		userCenterTypes.add(PROTOCOL);
		data = new ArrayList<UserCenterAdapter.AdapterData>();
		for(int i=0 ; i < userCenterTypes.size() ; i++){
			UserCenterAdapter.AdapterData item = new UserCenterAdapter.AdapterData();
			if(userCenterTypes.get(i) == CUSTOM_SERVICE){
				item.imageId = Res.getDrawableId("icon_service");
				item.textId = Res.getStringId("service_title");
			}
			if(userCenterTypes.get(i) == PROTOCOL){
				item.imageId = Res.getDrawableId("icon_service_protocol");
				item.textId = Res.getStringId("user_center_text_protocol");
			}
			data.add(item);
		}
		adapter = new UserCenterAdapter(data);
		listView.setAdapter(adapter);
	}
	
}
