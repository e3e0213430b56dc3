/*
 * Keeps an ordered list of Account records and converts it to and from a JSON array of account
 * objects. The String constructor parses each array element with Account's constructor. toString
 * joins each record's toString inside brackets, producing the form that constructor reads back.
 * addFirst and removeFirst treat index 0 as the newest entry, and lookups by aid rely on
 * Account.equals.
 */
package com.cyrorel.data;

import android.text.TextUtils;

import com.cyrorel.util.BillingStringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountList {
    private List<Account> list;

    /**
     * 初始化包含所有账号的Json模型
     */
    public AccountList() {
        list = new ArrayList<>();
    }

    /**
     * 初始化包含所有账号数据的Json模型，传入原始Json文件即可
     *
     * @param jsonString 原始Json文件
     */
    public AccountList(String jsonString) {
        list = new ArrayList<>();
        // Null or empty input gives an empty list; a parse error keeps the records added before
        // it.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(new Account(jsonArray.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加账号数据
     *
     * @param item Account类型数据
     */
    public void add(Account item) {
        list.add(item);
    }

    /**
     * 添加账号数据到列表索引头部，即新增账号数据
     *
     * @param item Account类型数据
     */
    public void addFirst(Account item) {
        list.add(0, item);
    }

    /**
     * Builds a probe Account holding only the aid. Since Account.equals compares aid, indexOf
     * finds the first stored record with that aid; the method returns null if there is none.
     */
    public Account getAccount(String accoutAid) {
        Account temp = new Account();
        temp.setAid(accoutAid);
        int index = list.indexOf(temp);
        if (index == -1) {
            return null;
        } else {
            return list.get(index);
        }
    }

    /**
     * 获取所有的账号数据
     *
     * @return 所有数据的List表封装
     */
    public List<Account> getAll() {
        // Returns the backing list itself, so changes made through it change this object.
        return list;
    }

    /**
     * 获取此表中账号的数量
     *
     * @return 此表中所有账号的数量
     */
    public int length() {
        return list.size();
    }

    /**
     * 移除账号数据
     *
     * @param removeAccount 要移除的账号
     */
    public void remove(Account removeAccount) {
        if (BillingStringUtil.isListNull(list))
            return;
        // Removes the first element equal to the argument, meaning the first one with the same
        // aid.
        list.remove(removeAccount);
    }

    /**
     * 移除账号列表的头部数据，即移除最新添加的账号数据
     */
    public void removeFirst() {
        if (BillingStringUtil.isListNull(list))
            return;
        list.remove(0);
    }

    /**
     * 获取包含所有账号数据的Json格式字符串
     *
     * @return 包含所有账号数据的Json格式字符串
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        for (int i = 0; i < list.size(); i++) {
            if (i != 0)
                stringBuilder.append(",");
            stringBuilder.append(list.get(i).toString());
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
