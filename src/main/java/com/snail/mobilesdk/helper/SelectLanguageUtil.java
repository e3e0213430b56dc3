/*
 * Shows a full-screen language picker built from a JSON array read from the app's assets, where
 * each entry holds a language code and the localized strings for its own confirmation prompt.
 * showSelectLanguageDialog loads the JSON into the shared CommonUtil.translationJson, then
 * setupDialog parses it into beans, picks the entry that matches the saved or system language
 * (falling back to "en") to label the title, and lays all entries out in a grid. Tapping an entry
 * opens a confirmation dialog in that entry's language; confirming saves the code under
 * "select_language_key" and hands it to the callback. A load or parse failure reports an empty
 * string to the callback instead.
 */
package com.snail.mobilesdk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.helper.selectlanguage.LanguageBean;
import com.snail.mobilesdk.helper.selectlanguage.LanguageMyAdapter;
import com.snail.mobilesdk.helper.selectlanguage.SelectResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SelectLanguageUtil {
    private static final String TAG = "SelectLanguageUtil";
    /**
     * Overwritten on every setupDialog call; it stays null when no entry matches the selected
     * language and no entry has the code "en".
     */
    private static LanguageBean currentBean;

    /**
     * Each element must be an object with "lang" and a "select_lang" object holding content,
     * title, message, confirm and cancel. A missing key or a non-object element throws
     * JSONException, which discards every parsed entry and returns null rather than a partial
     * list.
     */
    private static List<LanguageBean> getLanguageBeanList() {
        try {
            List<LanguageBean> languageList = new ArrayList<>();
            JSONArray array = new JSONArray(CommonUtil.translationJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = (JSONObject) array.get(i);
                LanguageBean item = new LanguageBean();
                item.setGameValue(obj.getString("lang"));
                LanguageBean.LanguageDetailBean detailBean = new LanguageBean.LanguageDetailBean();
                JSONObject languageObj = obj.getJSONObject("select_lang");
                detailBean.setDisplayValue(languageObj.getString("content"));
                detailBean.setDisplayTitle(languageObj.getString("title"));
                detailBean.setDisplayContent(languageObj.getString("message"));
                detailBean.setDisplayConfirm(languageObj.getString("confirm"));
                detailBean.setDisplayCancel(languageObj.getString("cancel"));
                item.setDetailBean(detailBean);
                languageList.add(item);
            }
            return languageList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects translationJson to be loaded already, and context must be an Activity because of the
     * cast before the dialog is shown.
     */
    private static void setupDialog(Context context, boolean cancelTouch, SelectResultCallback callback) {
        final List<LanguageBean> languageList = getLanguageBeanList();
        // Both a parse failure (null) and an empty array end here, so the callback gets "" and no
        // dialog appears.
        if (languageList == null || languageList.size() == 0) {
            callback.dealSelectLanguage("");
            return;
        }
        String selectedLanguage = CommonUtil.getSelectedLanguage();
        // An empty string means no language was chosen before. If the system language is "zh", the
        // default locale is expanded to language_country, e.g. language "zh" and country "TW" give
        // "zh_TW", so Chinese entries must use that form to match.
        if ("".equals(selectedLanguage)) {
            selectedLanguage = CommonUtil.getSystemLanguage();
            if (selectedLanguage.equals("zh")) {
                selectedLanguage = Locale.getDefault().getLanguage() + "_"
                        + Locale.getDefault().getCountry();
            }
        }
        currentBean = null;
        LanguageBean enLanguage = null;
        // The loop does not break, so with duplicate codes the last matching entry wins for both
        // the English fallback and the current one.
        for (LanguageBean bean : languageList) {
            if (bean.getGameValue().equals("en")) {
                enLanguage = bean;
            }
            if (bean.getGameValue().equals(selectedLanguage)) {
                currentBean = bean;
            }
        }
        // Fall back to English when no entry matches the selected language
        if (currentBean == null) {
            currentBean = enLanguage;
        }
        final Context mContext = context;

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(CommonUtil.getResId("language_bg", "drawable"));

        TextView titleView = new TextView(context);
        LinearLayout.LayoutParams paramTitle = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramTitle.gravity = Gravity.CENTER;
        paramTitle.setMargins(0, 10, 0, 0);
        titleView.setLayoutParams(paramTitle);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(22);
        titleView.setTextColor(Color.parseColor("#3EEDE7"));
        titleView.setBackgroundResource(CommonUtil.getResId("language_title", "drawable"));
        // Reached only when neither the selected language nor "en" is in the list, so the title
        // falls back to CommonUtil.getString.
        if (currentBean == null) {
            titleView.setText(CommonUtil.getString("select_lang", "title"));
        } else {
            titleView.setText(currentBean.getDetailBean().getDisplayTitle());
        }
        layout.addView(titleView);

        GridView gridView = new GridView(mContext);
        LinearLayout.LayoutParams paramsGridView = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsGridView.setMargins(40, 40, 40, 0);
        gridView.setLayoutParams(paramsGridView);
        // Portrait gets 2 columns; landscape and any other reported orientation get 3.
        switch (DeviceInfo.getScreenOrientation()) {
            case Configuration.ORIENTATION_PORTRAIT:
                gridView.setNumColumns(2);
                break;
            default:
                gridView.setNumColumns(3);
                break;
        }
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setFadingEdgeLength(0);
        // Spacing and the margins above are raw pixel values, not scaled for screen density.
        gridView.setVerticalSpacing(150);
        gridView.setHorizontalSpacing(100);
        gridView.setGravity(Gravity.CENTER);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setAdapter(new LanguageMyAdapter(mContext, languageList));
        layout.addView(gridView);

        final Dialog selectDialog = new Dialog(mContext, android.R.style.Theme);
        selectDialog.setOwnerActivity((Activity) mContext);
        selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectDialog.setContentView(layout);
        // When cancelTouch is true the dialog can be dismissed without a choice; no cancel
        // listener is set, so the callback is not called in that case.
        selectDialog.setCancelable(cancelTouch);
        selectDialog.show();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes languageList, the same list handed to the adapter. The
                // prompt and its buttons use the tapped entry's own strings, not the current
                // language's.
                final LanguageBean chooseLanguage = languageList.get(position);
                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(chooseLanguage.getDetailBean().getDisplayContent());
                builder.setPositiveButton(chooseLanguage.getDetailBean().getDisplayConfirm(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both dialogs close before the choice is saved and reported, so
                                // the callback runs with the picker already gone.
                                dialog.dismiss();
                                selectDialog.dismiss();
                                ShareUtil.save("select_language_key", chooseLanguage.getGameValue());
                                callback.dealSelectLanguage(chooseLanguage.getGameValue());
                            }
                        });
                builder.setNegativeButton(chooseLanguage.getDetailBean().getDisplayCancel(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling closes only the confirmation, leaving the grid open
                                // for another pick.
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });
    }

    /**
     * Entry point; every call rereads the asset and rebuilds the dialog from scratch.
     */
    static void showSelectLanguageDialog(Context context, boolean cancelTouch, SelectResultCallback callback) {
        // Overwrites the shared static field that getLanguageBeanList parses, so the parse always
        // works on the file read here.
        CommonUtil.translationJson = FileUtil.readFromAssets("translation.json");
        if (CommonUtil.translationJson == null) {
            LogUtil.w(TAG, "read json translation file failed.");
            callback.dealSelectLanguage("");
            return;
        }
        setupDialog(context, cancelTouch, callback);

    }

}
