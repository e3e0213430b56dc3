/*
 * Holds an ordered, in-memory queue of FeedbackParams and converts it to and from JSON array text.
 * The string constructor parses each array element with FeedbackParams, and toString rebuilds the
 * array by joining each entry's own JSON. Lookup by account relies on FeedbackParams equality,
 * which compares only aid.
 */
package com.cyrorel.feedback;

import android.text.TextUtils;

import com.cyrorel.util.BillingStringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FeedbackList {
	
	// 反馈队列
	private List<FeedbackParams> list;
	
	// 构造方法
	public FeedbackList() {
		list = new ArrayList<FeedbackParams>();
	}
	
	// 构造方法
	public FeedbackList(String data) {
		list = new ArrayList<FeedbackParams>();
		
		// Null or empty data gives an empty queue; on malformed JSON, entries parsed before the
		// error stay in the list.
		if (TextUtils.isEmpty(data)) return;
		try {
			JSONArray array = new JSONArray(data);
			for(int i = 0; i < array.length(); i++) {
				FeedbackParams params = new FeedbackParams(array.getString(i));
				list.add(params);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 加入反馈
    public void add(FeedbackParams params) {
        list.add(params);
    }

    // 加入反馈到队列头
    public void addFirst(FeedbackParams params) {
        list.add(0, params);
    }

    // 取得账号
    public FeedbackParams getAccount(String aid) {
    	FeedbackParams model = new FeedbackParams();
    	model.setAid(aid);
    	
        // indexOf uses FeedbackParams.equals, so this probe carrying only aid finds the first
        // stored entry with the same aid, including a null aid matching an entry whose aid is
        // null.
        int index = list.indexOf(model);
        if (index == -1) return null;
        
        return list.get(index);
    }
    
	// 取得全部反馈
	public List<FeedbackParams> getAll() {
		// Returns the live list, so changes the caller makes alter this queue.
		return list;
	}

	// 取得长度
	public int length() {
		return list.size();
	}
	
    // 删除反馈
    public void remove(FeedbackParams params) {
    	if(BillingStringUtil.isListNull(list)) {
    		return;
    	}
        list.remove(params);
    }

	// 删除首个反馈
	public void removeFirst() {
		// On an empty queue this returns early instead of letting remove(0) throw.
		if(BillingStringUtil.isListNull(list)) {
    		return;
    	}
		list.remove(0);
	}
	
	// 输出成JSON数据
  	public String toString() {
  		StringBuilder json = new StringBuilder();	
  		// An empty queue yields "[]", which the string constructor reads back as an empty queue.
  		json.append("[");
  		
  		for(int i = 0; i < list.size(); i++) {
  			if(i != 0) {
  				json.append(",");
  			}
  			json.append(list.get(i).toString());
  		}
  		
  		json.append("]");
  		
  		return json.toString();
  	}
}
