/*
 * Shows a customer-service list that holds a single email entry. onCreate fills userCenterTypes
 * and the adapter data in the same order, so a clicked list position indexes userCenterTypes
 * directly. Tapping the email entry opens a mail app addressed to the configured service string,
 * and a failure shows a toast.
 */
package com.cyrorel.page.abroad;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.page.view.UserCenterAdapter;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class ServicePage extends AbstractDialogPage implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Type code stored in userCenterTypes; onItemClick switches on it to choose the action.
	 */
	public static final int SERVICE_EMAIL = 1;

	private TextView textTitle;

	private View buttonBack;

	private View buttonClose;

	private ListView listView;

	private UserCenterAdapter adapter;

	private List<UserCenterAdapter.AdapterData> data;

	/**
	 * Parallel to data, with one type code per list row in the same order.
	 */
	private List<Integer> userCenterTypes;

	/**
	 * Looks up a resource with the "cyrorel_" prefix, e.g. "config_service" reads
	 * "cyrorel_config_service".
	 */
	private String getString(String name) {
		return ResUtil.getString("cyrorel_" + name);
	}

	@Override
	public int createLayoutId() {
		return Res.getLayoutId("service_activity");
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonBack)) {
			getPageManager().backward();
		} else if (v.equals(buttonClose)) {
			getActivity().finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		textTitle = (TextView) findViewById(Res.getViewId("title_text"));
		textTitle.setText(Res.getString("service_title"));
		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);
		listView = (ListView) findViewById(Res.getViewId("service_list_view"));
		listView.setOnItemClickListener(this);

		userCenterTypes = new ArrayList<Integer>();
		userCenterTypes.add(SERVICE_EMAIL);

		data = new ArrayList<UserCenterAdapter.AdapterData>();
		for (int i = 0; i < userCenterTypes.size(); i++) {
			int userCenterType = userCenterTypes.get(i);
			if (userCenterType == SERVICE_EMAIL) {
				UserCenterAdapter.AdapterData adapterData = new UserCenterAdapter.AdapterData();
				adapterData.imageId = Res.getDrawableId("icon_service_email");
				// The label id is set only in landscape; portrait passes 0, while the address text
				// is set in both orientations.
				if (!BillingStringUtil.isPortrait(getActivity())) {
					adapterData.textId = Res.getStringId("service_text_email");
				} else {
					adapterData.textId = 0;
				}
				adapterData.text2 = getString("config_service");
				data.add(adapterData);
			}
		}
		adapter = new UserCenterAdapter(data);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions match userCenterTypes because both lists are built by the same loop.
		int type = this.userCenterTypes.get(position);
		switch (type) {
		case SERVICE_EMAIL:
			// If no app can handle the mailto intent, startActivity throws; the catch takes any
			// exception and shows an error toast instead of crashing.
			try {
				// The configured address is appended to "mailto:" as is, with no encoding.
				Uri uri = Uri.parse("mailto:" + getString("config_service"));
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				getContext().startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(getContext(), Res.getString("service_text_email_error"), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

}
