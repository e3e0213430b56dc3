/*
 * Validates account names and passwords typed into forms. It shows the first broken rule in an
 * alert dialog and returns false, or returns true when every rule passes. Rules run in a fixed
 * order, so only one message appears at a time.
 */
package com.cyrorel.util;

import android.content.Context;

import com.cyrorel.page.view.MyAlertDialog;

import java.util.regex.Pattern;

/** 账号校验
 *
 */
public class AccountCheck {

    /**
     * Returns true for an acceptable account: 6 to 25 letters, digits or underscores, starting
     * with a letter, and not beginning with any of the prefixes checked below. A null account
     * throws.
     */
    public static boolean invalidAccount(Context context, String account){
        if (account.length() < 6 || account.length() > 25) {
            MyAlertDialog.show(context, Res.getString("account_invalid_length"));
            return false;
        }else if (!Pattern.compile("^[a-zA-Z0-9_]+$").matcher(account).matches()) {
            MyAlertDialog.show(context, Res.getString("account_invalid_letter"));
            return false;
        }else if (Pattern.compile("^[^a-zA-Z]$").matcher(account.substring(0, 1)).matches()) {
            MyAlertDialog.show(context, Res.getString("account_invalid_head"));
            return false;
        } else if (Pattern.compile("^[Ww][Oo][Nn][Ii][Uu]*$").matcher(account.substring(0, 5)).matches()) {
            MyAlertDialog.show(context, Res.getString("account_invalid1"));
            return false;
        } else if (Pattern.compile("^[Ss][Nn][Aa][Ii][Ll]*$").matcher(account.substring(0, 5)).matches()) {
            MyAlertDialog.show(context, Res.getString("account_invalid2"));
            return false;
        } else if (Pattern.compile("^[Ww][Nn]*$").matcher(account.substring(0, 2)).matches()) {
            MyAlertDialog.show(context, Res.getString("account_invalid3"));
            return false;
        } else if (Pattern.compile("^[Gg][Mm]*$").matcher(account.substring(0, 2)).matches()) {
            MyAlertDialog.show(context, Res.getString("account_invalid4"));
            return false;
        } else if (Pattern.compile("^[Dd][Yy][Xx][Nn]*$").matcher(account.substring(0, 4)).matches()) {
            MyAlertDialog.show(context, Res.getString("account_invalid5"));
            return false;
        } else if (Pattern.compile("^[Dd][1][Xx][Nn]*$").matcher(account.substring(0, 4)).matches()) {
            MyAlertDialog.show(context, Res.getString("account_invalid6"));
            return false;
        }  else if (Pattern.compile("^[Dd][Ii][Xx][Nn]*$").matcher(account.substring(0, 4)).matches()) {
            MyAlertDialog.show(context, Res.getString("account_invalid7"));
            return false;
        }  else if (Pattern.compile("^[Dd][Ll][Xx][Nn]*$").matcher(account.substring(0, 4)).matches()) {
            MyAlertDialog.show(context, Res.getString("account_invalid8"));
            return false;
        }else {
            return true;
        }

    }


    /**
     * Returns true when pwd is 6 to 20 letters or digits, is not one repeated character or a run
     * stepping by one such as "123456" or "fedcba", differs from the account ignoring case, and
     * equals pwdAgain. A mismatched confirmation is reported only after pwd itself passes.
     */
    public static boolean invalidPwd(Context context, String account, String pwd, String pwdAgain) {

        if (pwd.length() < 6 || pwd.length() > 20) {
            MyAlertDialog.show(context, Res.getString("pwd_invalid_length"));
            return false;
        } else if (!Pattern.compile("^[a-zA-Z0-9]+$").matcher(pwd).matches()) {
            MyAlertDialog.show(context, Res.getString("pwd_invalid_letter"));
            return false;
        } else if (BillingStringUtil.isSame(pwd) || BillingStringUtil.isAscOrDesc(pwd, 1)
                || BillingStringUtil.isAscOrDesc(pwd, -1)) {
            MyAlertDialog.show(context, Res.getString("pwd_invalid_easy"));
            return false;
        } else if (account.equalsIgnoreCase(pwd)) {
            MyAlertDialog.show(context, Res.getString("pwd_invalid_same_account"));
            return false;
        } else if (!pwd.equals(pwdAgain)) {
            MyAlertDialog.show(context, Res.getString("pwd_invalid_same_twice"));
            return false;
        } else {
            return true;
        }
    }
}
