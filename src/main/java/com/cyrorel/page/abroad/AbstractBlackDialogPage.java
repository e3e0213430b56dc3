/*
 * A DialogPage whose window is sized as a fraction of the screen instead of filling it. Landscape
 * uses 80% of the width with a 16:9 height, and portrait uses 80% of the width and 40% of the
 * height. Other orientations wrap their content.
 */
package com.cyrorel.page.abroad;

import android.content.res.Configuration;
import android.view.ViewGroup;

import com.cyrorel.os.DialogPage;

public class AbstractBlackDialogPage extends DialogPage {

    @Override
    public ViewGroup.LayoutParams getLayoutParams(){
        int width = -2;
        int height = -2;

        int orientation = getContext().getResources().getConfiguration().orientation;
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                width = (int) (screenWidth * 0.8);
                // Height is derived from the width, not the screen height. A 1920-pixel-wide
                // screen gives a width of 1536 and a height of 864.
                height = (int) (screenWidth * 0.8 * 9 / 16);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                width = (int) (screenWidth * 0.8);
                height = (int) (screenHeight * 0.4);
                break;
            default:
                width = -2;
                height = -2;
                break;
        }

        return new ViewGroup.LayoutParams(width, height);
    }
}
