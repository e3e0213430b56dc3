/*
 * Binds image file paths to square grid cells and loads each one with Glide into an inflated item
 * layout that is reused when recycled. AlbumActivity supplies its shared path list and a cell size
 * equal to the screen width divided by the column count. Each image view is set 2 dp smaller than
 * the cell, while Glide decodes the bitmap at the full cell size and shows a placeholder until it
 * is ready.
 */
package com.snail.mobilesdk.pickicon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.aicombo.klzd.R;
import com.bumptech.glide.Glide;
import com.snail.mobilesdk.core.log.LogUtil;

import java.util.List;

public class AlbumGridAdapter extends ArrayAdapter<String> {
    private static final String TAG = "AlbumGridAdapter";

    private int mImageSize;

    AlbumGridAdapter(@NonNull Context context, int resource,
                     @NonNull List<String> objects, int imageSize) {
        super(context, resource, objects);
        mImageSize = imageSize;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        String url = getItem(position);
        LogUtil.d(TAG, "position is " + position + " , url is " + url);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.mobilesdk_album_image_item, parent, false);
        }

        final ImageView ivCoverImage = (ImageView) convertView.findViewById(R.id.album_image);

        // The 2 dp shrink leaves a gap between cells: a 360-pixel cell at density 3.0 gives a view
        // of 360 - 6 = 354 pixels square.
        ivCoverImage.getLayoutParams().width = (mImageSize - dp2px(getContext(), 2));
        ivCoverImage.getLayoutParams().height = (mImageSize - dp2px(getContext(), 2));
        Glide.with(getContext()).load(url).asBitmap().placeholder(R.drawable.mobilesdk_album_loading_bg)
                .override(mImageSize, mImageSize).into(ivCoverImage);

        return convertView;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, so 2 dp at density 2.75 gives
     * 5.5 + 0.5 = 6.
     */
    public int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
