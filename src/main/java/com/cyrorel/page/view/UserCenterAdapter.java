/*
 * Supplies rows to a list view from a list of AdapterData, each row showing an icon, a text
 * resource and an optional second string. A row is inflated from the user_center_item layout only
 * when no recycled view is passed in. Every field is rewritten on each bind, so a recycled row
 * keeps no values from its previous item.
 */
package com.cyrorel.page.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorel.util.Res;

import java.util.List;

public class UserCenterAdapter extends BaseAdapter {
	/**
	 * Held by reference, so later changes to the list appear once the adapter is notified.
	 */
	private List<AdapterData> data;

	public UserCenterAdapter(List<AdapterData> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(Res.getLayoutId("user_center_item"), null, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(Res.getViewId("user_center_item_image"));
		TextView textView = (TextView) convertView.findViewById(Res.getViewId("user_center_item_text"));
		TextView textView2 = (TextView) convertView.findViewById(Res.getViewId("user_center_item_text2"));
		AdapterData item = (AdapterData)getItem(position);
		imageView.setImageResource(item.imageId);
		// A textId of 0 means no text. The view is cleared so a recycled row does not show stale
		// text.
		if(item.textId != 0){
			textView.setText(item.textId);
		}else{
			textView.setText("");
		}
		if(item.text2 == null){
			textView2.setText("");
		}else{
			textView2.setText(item.text2);
		}
		return convertView;
	}

	/**
	 * Row model: imageId and textId are resource ids, and text2 is a literal string that may be
	 * null.
	 */
	public static class AdapterData {
		public int imageId;
		public String text2;
		public int textId;
	}
}
