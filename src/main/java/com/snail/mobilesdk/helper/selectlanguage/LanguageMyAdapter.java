/*
 * Feeds a list of LanguageBean entries to an Android list widget and draws each one as a white,
 * centred TextView built in code over a background of two drawables. getView reuses a recycled
 * view through its tag-stored ViewHolder, then setupLanguageTv resets size, text and background on
 * every call, so a recycled row never keeps an old label. The constructor keeps the caller's list
 * itself, so the caller's edits show after a data-change notification.
 */
package com.snail.mobilesdk.helper.selectlanguage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.snail.mobilesdk.core.util.CommonUtil;

import java.util.List;

public class LanguageMyAdapter extends BaseAdapter {
    private List<LanguageBean> mDataList;
    private Context mContext;

    public LanguageMyAdapter(Context context, List<LanguageBean> dataList) {
        this.mDataList = dataList;
        this.mContext = context;
    }

    /**
     * Converts density-independent pixels to pixels, rounding to nearest: 150 dp at density 2.0
     * gives 150 * 2 + 0.5 = 300.5, truncated to 300.
     */
    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public int getCount() {
        return mDataList.size() > 0 ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position) != null ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each entry needs a non-null detail bean, and its display value becomes the row text.
        final String command = mDataList.get(position).getDetailBean().getDisplayValue();

        ViewHolder holder;
        // A recycled view was built in the else branch with its holder stored as the tag, so this
        // cast holds.
        if (null != convertView) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            TextView languageTv = new TextView(mContext);
            holder.languageTv = languageTv;
            languageTv.setTag(holder);
            convertView = languageTv;
        }

        setupLanguageTv(command,  holder);

        return convertView;
    }

    /**
     * 初始化你要配置的命令按钮
     *
     * @param command
     */
    private void setupLanguageTv(String command,  ViewHolder holder) {
        // Every row is fixed at 150 by 50 dp; at density 3.0 that is 450 by 150 pixels.
        holder.languageTv.setLayoutParams(new AbsListView.LayoutParams((dip2px(mContext, 150)), dip2px(mContext, 50)));
        holder.languageTv.setText(command);
        holder.languageTv.setTextColor(Color.WHITE);
        holder.languageTv.setTextSize(14);
        holder.languageTv.setGravity(Gravity.CENTER);

        // Both drawables are looked up by name at run time, so "language_btn" and
        // "language_btn_pressed" must exist as drawable resources.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{-android.R.attr.state_pressed}, mContext.getResources().getDrawable(CommonUtil.getResId("language_btn", "drawable")));
        bg.addState(new int[]{-android.R.attr.drawable}, mContext.getResources().getDrawable(CommonUtil.getResId("language_btn_pressed", "drawable")));
        holder.languageTv.setBackgroundDrawable(bg);
    }

    class ViewHolder {
        private TextView languageTv;

    }
}
