/*
 * Lists the available payment channels in a grid and reports the chosen one back through DataCache
 * before closing. onResume fetches the channel list when no usable response is held, or else
 * rebuilds the grid from the stored response. onHttpResult stores the fetched response and fills
 * the grid. createAdapter and onItemClick both walk getIndexs() in the same order, which is what
 * lets a grid position be turned back into its platform entry. The page is sized by
 * getLayoutParams according to orientation.
 */
package com.cyrorel.page.payment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyrorel.data.DataCache;
import com.cyrorel.data.PaymentConstAbroad;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.session.abroad.PaymentStateSessionAbroad;
import com.cyrorel.session.response.PaymentStateResponse;
import com.cyrorel.util.Res;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * [充值] 渠道选择界面
 */
public class PaymentStateSelectPage extends AbstractDialogPage implements View.OnClickListener,
                                                                          AdapterView.OnItemClickListener,
                                                                          OnHttpResultListener {

    // 顶部标题相关控件
    private TextView textTitle;
    /**
     * Compared with the clicked view in onClick; closing finishes the activity without reporting a
     * channel.
     */
    private View buttonClose;

    private TextView textSelect;
    private GridView gridView;

    /**
     * Created anew in onResume for each fetch; onDestroy dismisses its dialog if one was created.
     */
    private HttpApp httpApp;
    private PaymentStateSessionAbroad stateSession;
    /**
     * Kept across resumes so returning to the page reuses the loaded channels instead of fetching
     * them again.
     */
    private PaymentStateResponse paymentStateResponse;
    private List<Map<String, Object>> data;

    private SimpleAdapter adapter;

    // 创建适配器
    private SimpleAdapter createAdapter() {
        // The order of these keys sets the grid order, and onItemClick relies on the same order to
        // map a position back to a platform.
        String[] indexs = paymentStateResponse.getIndexs();

        data = new ArrayList<Map<String, Object>>();

        for (String state : indexs) {
            PaymentStateResponse.Platform platform =
                    (PaymentStateResponse.Platform) paymentStateResponse.getPlatforms().get(state);

            Map<String, Object> item = new HashMap<String, Object>();

            int resourceId = 0;

            // A negative index means the platform id has no drawable name in ARRAY.
            if (PaymentConstAbroad.ARRAY.indexOfKey(platform.getPlatformId()) < 0) {
                resourceId = 0;
            } else {
                resourceId = Res.getDrawableId(
                        PaymentConstAbroad.ARRAY.get(platform.getPlatformId()));
            }

            // Covers both an unmapped id and a name that Res can't resolve, so every cell gets at
            // least the pay_empty image.
            if (resourceId == 0) {
                resourceId = Res.getDrawableId("pay_empty");
            }

            item.put("image", resourceId);

            item.put("text", platform.getName());

            data.add(item);
        }

        int id = Res.getLayoutId("payment_state_item");
        // Binds each row map's "image" and "text" entries to the item layout's image and text
        // views in the same order.
        String[] from = new String[]{ "image", "text" };
        int[] to = new int[]{ Res.getViewId("state_payment_image"),
                Res.getViewId("state_payment_text") };

        adapter = new SimpleAdapter(getContext(), data, id, from, to);

        return adapter;
    }

    /***************** 重写的方法 *****************/
    @Override
    public int createLayoutId() {
        return Res.getLayoutId("payment_state_activity");
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Portrait uses 90% of the width and 80% of the height. Landscape uses 80% of the width,
        // with height at 9/16 of that width; for example a 1920 px wide screen gives 1536 by 864.
        // Any other orientation wraps the content both ways.
        int orientation = getContext().getResources().getConfiguration().orientation;
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;

        int layout_width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int layout_height = ViewGroup.LayoutParams.WRAP_CONTENT;

        switch (orientation) {

        // 竖屏
            case Configuration.ORIENTATION_PORTRAIT:
                layout_width = (int) ((double) width * 0.9);
                layout_height = (int) ((double) height * 0.8);
                break;

            // 横屏
            case Configuration.ORIENTATION_LANDSCAPE:

                // 高度按宽度的16:9比例计算
                layout_width = (int) ((double) width * 0.8);
                layout_height = (int) ((double) width * 0.8 * 9 / 16);
                break;
        }

        return new ViewGroup.LayoutParams(layout_width, layout_height);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonClose)) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(Res.getString("payment_state_title"));
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        textSelect = (TextView) findViewById(Res.getViewId("payment_state_text_select"));
        textSelect.setText(Res.getString("payment_state_select"));

        gridView = (GridView) findViewById(Res.getViewId("payment_state_grid_view"));
        gridView.setOnItemClickListener(this);

    }

    @Override
    public void onDestroy() {
        // httpApp is still null if onResume never had to fetch anything.
        if (httpApp != null) {
            httpApp.dialogDismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onHttpResult(HttpResult result) {
        if (result.isSuccess()) {
            HttpSession session = result.getHttpSession();

            String responseData = (String) session.getResponseData();

            if (session.equals(stateSession)) {
                paymentStateResponse = new PaymentStateResponse(responseData);

                // With no platforms the grid is left empty, and the next onResume fetches again
                // because the held response is still unusable.
                if (paymentStateResponse.getPlatforms() != null) {
                    gridView.setAdapter(createAdapter());
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // position indexes the same key array the adapter was built from, so it selects that row's
        // platform.
        String[] indexs = paymentStateResponse.getIndexs();

        String state = indexs[position];

        int platformId =
                ((PaymentStateResponse.Platform) paymentStateResponse.getPlatforms().get(state))
                        .getPlatformId();

        String platformName =
                ((PaymentStateResponse.Platform) paymentStateResponse.getPlatforms().get(state))
                        .getName();

        // The activity is finished first; the callback then reports the platform id as a string
        // and its name under "action.select.payment".
        getActivity().finish();

        String[] paramsValue = { String.valueOf(platformId), platformName };
        DataCache.getInstance().setImportParamsCallBack(
                1, "action.select.payment",
                paramsValue);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 1. 判断数据是否存在
        if (paymentStateResponse == null || paymentStateResponse.getPlatforms() == null) {
            // 2. 请求网络
            stateSession = new PaymentStateSessionAbroad();

            // Replaces any earlier requester, so onDestroy dismisses only the latest one's dialog.
            httpApp = new HttpApp(getContext());
            httpApp.setOnHttpResultListener(this);
            httpApp.request(stateSession);
        } else {
            // 2. 显示数据
            gridView.setAdapter(createAdapter());
        }
    }
}
