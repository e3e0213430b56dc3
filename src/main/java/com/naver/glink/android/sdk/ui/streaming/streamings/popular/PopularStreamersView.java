/*
 * Shows streamers as a horizontal scrolling list of profile images, live markers and nicknames.
 * The view builds the RecyclerView and its adapter once; setStreamers then swaps the adapter's
 * contents and redraws every item. Each view holder keeps its adapter as a StreamerClickListener.
 * A tap on an item reports its position through that listener, and the adapter looks up the
 * streamer at that position and asks TabNavigator to open it.
 */
package com.naver.glink.android.sdk.ui.streaming.streamings.popular;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.streaming.StreamingHomeResponse;
import com.naver.glink.android.sdk.ui.tabs.TabNavigator;

import java.util.ArrayList;
import java.util.List;

public class PopularStreamersView {

    private final RecyclerView recyclerView;
    private final StreamerAdapter adapter;

    public PopularStreamersView(Context context, View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.popular_streamers);
        // The layout runs horizontally and is not reversed, so the first streamer sits at the
        // start edge.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new StreamerAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the whole list and then calls notifyDataSetChanged, so every visible item is
     * rebound even if only one streamer changed. A null list fails in ArrayList.addAll with a
     * NullPointerException.
     */
    public void setStreamers(List<StreamingHomeResponse.Streamer> streamers) {
        adapter.replaceStreamers(streamers);
        adapter.notifyDataSetChanged();
    }

    private static class StreamerAdapter extends RecyclerView.Adapter<StreamerViewHolder> implements StreamerViewHolder.StreamerClickListener {
        private Context context;
        /**
         * The adapter keeps its own list and copies items into it. Later changes to the caller's
         * list show up only after the next setStreamers call.
         */
        private List<StreamingHomeResponse.Streamer> streamers;

        public StreamerAdapter(Context context) {
            this.context = context;
            this.streamers = new ArrayList<>();
        }

        /**
         * No bounds check is made, so a position outside 0..size-1 throws
         * IndexOutOfBoundsException.
         */
        public StreamingHomeResponse.Streamer getStreamer(int position) {
            return streamers.get(position);
        }

        @Override
        public StreamerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public StreamerViewHolder inflateHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself; parent is
            // passed only to resolve layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.item_streamings_popular_streamer, parent, false);
            return new StreamerViewHolder(view, this);
        }

        public void bindHolder(StreamerViewHolder holder, int position) {
            StreamingHomeResponse.Streamer streamer = getStreamer(position);
            holder.bind(context, streamer);
        }

        /**
         * Clearing and refilling keeps the same list instance. The caller must still notify the
         * RecyclerView, which setStreamers does right after this call.
         */
        public void replaceStreamers(List<StreamingHomeResponse.Streamer> streamers) {
            this.streamers.clear();
            this.streamers.addAll(streamers);
        }

        @Override
        public void onItemClick(int position) {
            // The streamer is looked up when the tap happens, so it reflects the current list
            // rather than the list at bind time.
            TabNavigator.openStreamer(getStreamer(position).streamerId, false);
        }

        @Override
        public int getItemCount() {
            return streamers.size();
        }

        @Override
        public void onBindViewHolder(StreamerViewHolder holder, int position) {
            bindHolder(holder, position);
        }
    }

    private static class StreamerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView profileImage;
        private final View liveBadge;
        private final View liveCircle;
        private final TextView nickname;
        /**
         * Holds the click callback; the only implementation shown is StreamerAdapter, which passes
         * itself in.
         */
        private StreamerClickListener adapter;

        public StreamerViewHolder(View v, StreamerClickListener adapter) {
            super(v);
            this.adapter = adapter;
            profileImage = (ImageView) v.findViewById(R.id.streamer_profile);
            liveBadge = v.findViewById(R.id.live_on);
            liveCircle = v.findViewById(R.id.live_on_circle);
            nickname = (TextView) v.findViewById(R.id.streamer_nickname);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION while the holder is being removed or
                    // a layout is pending, so such taps are dropped and no out-of-range lookup
                    // happens.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    StreamerViewHolder.this.adapter.onItemClick(position);
                }
            });
        }

        public void bind(Context context, StreamingHomeResponse.Streamer streamer) {
            // When the streamer is null, nothing is bound and the views keep whatever they showed
            // before.
            if (streamer != null) {
                // If the profile image fails to load, Glide shows the default profile drawable
                // instead.
                Glide.with(context)
                    .load(streamer.profileImageUrl)
                    .error(R.drawable.gl_ls_img_profilephoto)
                    .into(profileImage);

                // INVISIBLE rather than GONE keeps the badge space reserved, so the layout does
                // not shift between live and offline streamers.
                liveBadge.setVisibility(streamer.live ? View.VISIBLE : View.INVISIBLE);
                liveCircle.setVisibility(streamer.live ? View.VISIBLE : View.INVISIBLE);

                nickname.setText(streamer.nickName);
            }
        }

        interface StreamerClickListener {
            void onItemClick(int position);
        }
    }
}
