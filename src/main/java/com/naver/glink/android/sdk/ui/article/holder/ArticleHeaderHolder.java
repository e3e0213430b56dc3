/*
 * Fills the article header row from an ArticleItem plus separately passed like and comment
 * numbers: writer avatar, staff badge, nickname, level, date, and read, like and comment counts.
 * The constructor looks up the child views once. bind is then called whenever the data changes,
 * and it routes taps on the avatar, nickname and like count back to the ArticleFragmentView. A
 * status of "R" hides the read count and blanks the like and comment count texts.
 */
package com.naver.glink.android.sdk.ui.article.holder;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.requests.article.comments.CommentCounts;
import com.naver.glink.android.sdk.ui.article.ArticleFragmentView;
import com.naver.glink.android.sdk.ui.article.ArticleItem;
import com.naver.glink.android.sdk.util.CountFormatter;
import com.naver.glink.android.sdk.util.ThrottledClickListener;

public class ArticleHeaderHolder {

  private final ImageView profileImage;

  private final ImageView staffImage;

  private final TextView nickname;

  private final TextView writerLevel;

  private final TextView writeDate;

  private final TextView readCount;

  private final TextView likeCount;

  private final TextView commentCount;

  public ArticleHeaderHolder(View view) {
    profileImage = (ImageView) view.findViewById(R.id.writer_profile_image);
    staffImage = (ImageView) view.findViewById(R.id.staff_image);
    nickname = (TextView) view.findViewById(R.id.writer_nickname);
    writerLevel = (TextView) view.findViewById(R.id.writer_level);
    writeDate = (TextView) view.findViewById(R.id.write_date);
    readCount = (TextView) view.findViewById(R.id.read_count);
    likeCount = (TextView) view.findViewById(R.id.like_count);
    commentCount = (TextView) view.findViewById(R.id.comments_count);
  }

  /**
   * Returns without touching any view when articleView is null, because every image load, count
   * format and click handler needs it. A likes value of -1 leaves the like text and icon as they
   * were, and a null commentCounts leaves the comment count as it was. All listeners are replaced
   * on every call.
   */
  public void bind(final ArticleFragmentView articleView, final ArticleItem item,
      CommentCounts commentCounts,
      boolean isAlreadyLiked,
      int likes, String status) {
    if (articleView == null) {
      return;
    }
    //프로필 이미지 처리
    Glide.with(articleView.getContext())
        .load(item.getWriterProfileImage())
        .asBitmap()
        .placeholder(R.drawable.cf_img_pfdefault)
        .fitCenter()
        .into(new BitmapImageViewTarget(profileImage) {
          @Override
          protected void setResource(Bitmap resource) {
            RoundedBitmapDrawable drawable =
                RoundedBitmapDrawableFactory.create(articleView.getResources(), resource);
            drawable.setCircular(true);
            setDrawable(drawable);
          }
        });
    // Avatar and nickname taps both call showProfile with the writer's id number and whether the
    // article belongs to the current user.
    profileImage.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {
        articleView.showProfile(item.getWriterIdNo(), item.isMine());
      }
    });

    ArticleFragmentView.setStaffIconResource(staffImage, item.getStaffType());   //스태프 여부에 따라 스태프 아이콘 보여주기

    nickname.setText(item.getWriterNickname());
    nickname.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {
        articleView.showProfile(item.getWriterIdNo(), item.isMine());
      }
    });

    writerLevel.setText(item.getWriterLevel());
    writeDate.setText(item.getWriteDate());

    //조회수
    if (!"R".equals(status)) {
      // CountFormatter turns the raw read count into display text using the view's context.
      readCount.setText(CountFormatter.formatCount(articleView.getContext(), item.getReadCount()));
    } else {
      readCount.setVisibility(View.GONE);
    }

    //좋아요
    if (likes != -1) {
      // status 가 "R" 이면 좋아요 수를 비워 둠.
      if (!"R".equals(status)) {
        likeCount.setText(CountFormatter.formatCount(articleView.getContext(), likes));
      } else {
        likeCount.setText("");
      }
      // The icon follows isAlreadyLiked: the normal drawable when not yet liked, the pressed
      // drawable when liked. It is drawn to the left of the count text at its intrinsic size.
      int resId = !isAlreadyLiked ? R.drawable.cf_icon_like1_normal :
          R.drawable.cf_icon_like1_pressed;
      likeCount.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }
    // The like listener is set even when likes is -1, and toggleLike on the fragment view handles
    // the tap.
    likeCount.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {
        articleView.toggleLike();
      }
    });

    // status 가 "R" 이면 댓글수를 비워 둠.
    if (commentCounts != null) {
      if (!"R".equals(status)) {
        commentCount.setText(
            CountFormatter.formatCount(articleView.getContext(), commentCounts.comment));
      } else {
        commentCount.setText("");
      }
    }
  }
}
