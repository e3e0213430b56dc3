/*
 * Holds one saved login record as five string fields and converts it to and from a flat JSON
 * object. The String constructor reads whichever keys are present and leaves the rest empty.
 * toString pairs each key with its value and passes the pairs to bulidJson, so a record written by
 * toString can be read back by the constructor. Equality and hash code look only at aid, which
 * lets a list find a record by building a blank Account with just that aid set.
 */
package com.cyrorel.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {
    /**
     * Values stored in the type field. AccountManager compares them with equals, so the exact text
     * matters.
     */
    public static final String TYPE_FACEBOOK = "type.facebook";
    public static final String TYPE_RANDOM = "type.random";
    public static final String TYPE_RANDOM_OLD = "type.random.old";
    public static final String TYPE_GOOGLE = "type.google";
    public static final String TYPE_LINE = "type.line";
    public static final String TYPE_TWITTER = "type.twitter";
    public static final String TYPE_AMAZON = "type.amazon";
    public static final String TYPE_COMMON = "type.common";
    public static final String TYPE_KAKAO = "type.kakao";
    public static final String TYPE_MOBILE = "type.mobile";
    public static final String TYPE_VK = "type.vk";
    public static final String TYPE_THIRD = "type.third";
    /**
     * Every field starts as an empty string, so a key missing from the JSON leaves "" rather than
     * null.
     */
    private String account = "";
    private String pwd = "";
    private String type = "";
    private String aid = "";
    private String accountToken = "";

    public Account() {

    }

    /**
     * 实例化包含所有账号数据的Json模型，传入原始Json文件即可
     *
     * @param jsonString 原始Json文件
     */
    public Account(String jsonString) {
        // A malformed string is only logged, and the object keeps whatever fields were read before
        // the failure.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("account")) {
                account = jsonObject.getString("account");
            }
            if (jsonObject.has("pwd")) {
                pwd = jsonObject.getString("pwd");
            }
            if (jsonObject.has("type")) {
                type = jsonObject.getString("type");
            }
            if (jsonObject.has("aid")) {
                aid = jsonObject.getString("aid");
            }
            if (jsonObject.has("accountToken")) {
                accountToken = jsonObject.getString("accountToken");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects alternating entries: a key at each even index and its value at the next odd index,
     * so the list must have even length. For example, ["aid","7"] gives {"aid":"7"}. Keys are
     * appended as given, so they must not contain quotes. Values go through JSONObject.quote,
     * which escapes them.
     */
    protected String bulidJson(List<String> strings) {
        // Null or empty input returns an empty string rather than "{}".
        if (strings == null || strings.size() == 0)
            return "";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");

        for (int i = 0; i < strings.size(); i += 2) {
            String key = strings.get(i);
            String value = strings.get(i + 1);
            if (i != 0)
                stringBuilder.append(",");
            stringBuilder.append("\"").append(key).append("\":").append(JSONObject.quote(value));
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Account account = (Account) o;

        // Only aid decides equality, so two records with different account names but the same aid
        // are equal. AccountList.getAccount relies on this.
        return aid == null ? account.aid == null : aid.equals(account.aid);
    }

    /**
     * 获取账号数据中的账号
     *
     * @return 账号
     */
    public String getAccount() {
        return account;
    }

    /**
     * 获取账号数据中的账号口令
     *
     * @return 账号口令
     */
    public String getAccountToken() {
        return accountToken;
    }

    /**
     * 获取账号数据中的GameAid
     *
     * @return GameAid
     */
    public String getAid() {
        return aid;
    }

    /**
     * 获取账号数据中的密码
     *
     * @return 密码
     */
    public String getPwd() {
        return pwd;
    }

    /**
     * 获取账号数据中的账号类型
     *
     * @return 账号类型
     */
    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Hashes only aid to stay consistent with equals, using 0 for null.
        return aid == null ? 0 : aid.hashCode();
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    /**
     * 设置GameAid
     *
     * @param aid 要设置的GameAid
     */
    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取包含所有账号数据的Json格式字符串
     *
     * @return 包含所有账号数据的Json格式字符串
     */
    @Override
    public String toString() {
        // Builds the key/value list in a fixed order, always with these five keys, matching the
        // names the String constructor reads.
        List<String> strings = new ArrayList<>();
        strings.add("account");
        strings.add(getAccount());

        strings.add("pwd");
        strings.add(getPwd());

        strings.add("type");
        strings.add(getType());

        strings.add("aid");
        strings.add(getAid());

        strings.add("accountToken");
        strings.add(getAccountToken());
        return bulidJson(strings);
    }
}
