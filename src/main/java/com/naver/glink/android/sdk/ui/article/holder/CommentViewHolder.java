/*
 * Renders one comment row: avatar, staff badge, nickname, date, a body with mention highlighting
 * and optional translation, and the reply, translate, more-actions and more-replies controls. bind
 * receives the previous comment and an isMore flag. When isMore is set and the comment is a reply,
 * the row counts as second level ("depth2"): it hides the menu and reply buttons, and a tap
 * anywhere on it opens the parent's replies. A deleted comment keeps its row but hides the
 * nickname, staff badge, actions and translation, and shows a fixed placeholder text in gray.
 */
package com.naver.glink.android.sdk.ui.article.holder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.requests.article.comments.Comment;
import com.naver.glink.android.sdk.ui.article.ArticleCommentState;
import com.naver.glink.android.sdk.ui.article.ArticleFragmentView;
import com.naver.glink.android.sdk.util.CountFormatter;
import com.naver.glink.android.sdk.util.ThrottledClickListener;

import java.util.Set;

public class CommentViewHolder {

  private final View itemView;

  private final ImageView writerProfileImage;

  private final ImageView staffImage;

  private final TextView writerNickname;

  private final TextView writeDate;

  private final TextView contents;

  private final View moreActions;

  private final TextView reply;

  private final TextView translate;

  private final View moreReplies;

  private final TextView moreRepliesMessage;

  private final View commentDivider;

  public CommentViewHolder(View rootView) {
    itemView = rootView;
    writerProfileImage = (ImageView) rootView.findViewById(R.id.writer_profile_image);
    staffImage = (ImageView) rootView.findViewById(R.id.staff_image);
    writerNickname = (TextView) rootView.findViewById(R.id.writer_nickname);
    writeDate = (TextView) rootView.findViewById(R.id.write_date);
    contents = (TextView) rootView.findViewById(R.id.contents);

    moreActions = rootView.findViewById(R.id.more_actions);
    reply = (TextView) rootView.findViewById(R.id.reply);
    translate = (TextView) rootView.findViewById(R.id.translate);
    moreReplies = rootView.findViewById(R.id.more_replies);
    moreRepliesMessage = (TextView) rootView.findViewById(R.id.more_replies_message);
    commentDivider = rootView.findViewById(R.id.comment_divider);
  }

  /**
   * Formats the replies_more_view string with count, then colors the first occurrence of the
   * count's digits blue. For example, count 2 colors the "2" in the formatted text. If the digits
   * are not found, indexOf returns -1 and the text is returned uncolored.
   */
  private CharSequence repliesMoreText(int count) {
    String text = GlinkSdk.formatString(R.string.replies_more_view, count);
    SpannableStringBuilder ssb = new SpannableStringBuilder(text);
    String t = String.valueOf(count);
    int index = text.indexOf(t);
    if (index != -1) {
      ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#3b7adb"));
      ssb.setSpan(colorSpan, index, index + t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return ssb;
  }

  /**
   * A deleted comment returns the deleted-comment string and ignores translation and mentions.
   * Otherwise the text starts from translatedText when translationState.translated is set, and
   * from the original content when it is not.
   */
  private CharSequence buildContentText(ArticleFragmentView articleView,
      final Comment comment, ArticleCommentState.TranslationState translationState) {
    if (!comment.deleted) {
      String text = translationState.translated ? translationState.translatedText : comment.getContent();
      SpannableStringBuilder ssb = new SpannableStringBuilder(text);
      if (comment.mentions != null) {
        Set<String> names = comment.mentions.keySet();
        // Each mention key is searched as "@name", and only its first occurrence is replaced by
        // the formatted mention and colored black2. The span length is that of the replacement,
        // not of the original "@name". A name missing from the text is skipped. Because ssb is
        // edited in place, each later search runs over the text as already replaced.
        for (String name : names) {
          String target = "@" + name;
          String midNo = comment.mentions.get(name);
          String replacement = CountFormatter.formatMention(midNo);
          int index = TextUtils.indexOf(ssb, target);
          if (index != -1) {
            ssb.replace(index, index + target.length(), replacement);
            int color = ContextCompat.getColor(articleView.getContext(), R.color.black2);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            ssb.setSpan(colorSpan, index, index + replacement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        }
      }
      return ssb;
    } else {
      return GlinkSdk.getString(R.string.deleted_comment);
    }
  }

  /**
   * The divider shows only when there is a previous comment, isMore is set, and that previous
   * comment is not a reply. The first row, any row with isMore false, and a row following a reply
   * all get false.
   */
  private boolean isDividerVisible(Comment previousComment, boolean isMore) {
    boolean first = previousComment == null;
    if (!first) {
      return isMore && !previousComment.isReply();
    } else {
      return false;
    }
  }

  public void bind(final ArticleFragmentView articleView,
      final Comment comment,
      Comment previousComment,
      boolean isMore,
      ArticleCommentState.TranslationState translationState) {
    if (articleView == null) {
      return;
    }
    // Only an error drawable is set, so the default avatar appears when loading fails. A
    // successful load is drawn as a circle by the setResource override.
    Glide.with(articleView.getContext())
        .load(comment.userProfileImage)
        .asBitmap()
        .error(R.drawable.cf_img_pfdefault)
        .fitCenter()
        .into(new BitmapImageViewTarget(writerProfileImage) {
          @Override
          protected void setResource(Bitmap resource) {
            RoundedBitmapDrawable drawable =
                RoundedBitmapDrawableFactory.create(articleView.getResources(), resource);
            drawable.setCircular(true);
            setDrawable(drawable);
          }
        });
    // The listener is attached even for deleted comments, but the tap does nothing while
    // comment.deleted is true.
    writerProfileImage.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {
        if (!comment.deleted) {
          articleView.showProfile(comment.userIdNo, comment.mine);
        }
      }
    });

    if (!comment.deleted) {
      ArticleFragmentView.setStaffIconResource(staffImage, comment.getStaffType());
    } else {
      staffImage.setVisibility(View.GONE);
    }

    writerNickname.setVisibility(comment.deleted ? View.GONE : View.VISIBLE);
    // The name is set even when the view is hidden for a deleted comment.
    writerNickname.setText(comment.userName);
    writerNickname.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {
        if (!comment.deleted) {
          articleView.showProfile(comment.userIdNo, comment.mine);
        }
      }
    });
    writeDate.setText(comment.getWriteDate());

    // Deleted comments use gray4 for their text, all others gray7.
    int contentColor = comment.deleted ?
        ContextCompat.getColor(articleView.getContext(), R.color.gray4) :
        ContextCompat.getColor(articleView.getContext(), R.color.gray7);

    contents.setTextColor(contentColor);
    contents.setText(buildContentText(articleView, comment,
        translationState));

    // depth2 marks a reply shown in the isMore layout. Such a row gets no more-actions or reply
    // button, and a tap on the row itself opens the parent's replies.
    boolean depth2 = isMore && comment.isReply();
    // More actions appear only on the user's own comment when it is neither deleted nor depth2.
    moreActions.setVisibility(comment.mine && !comment.deleted && !depth2 ? View.VISIBLE : View.GONE);
    moreActions.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {
        articleView.showCommentMenu(v, comment);
      }
    });

    reply.setVisibility(comment.deleted || depth2 ? View.GONE : View.VISIBLE);
    reply.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {
        articleView.openReplies(comment, true);
      }
    });

    boolean translateVisible = !comment.deleted && GlinkSdk.isTranslationEnabled();
    // When translate is visible, a small gray oval is placed at the right end of the reply text,
    // between reply and translate. Otherwise the drawable is removed by passing 0.
    reply.setCompoundDrawablesWithIntrinsicBounds(
        0,
        0,
        translateVisible ? R.drawable.oval_gray_2dp : 0,
        0);
    translate.setVisibility(translateVisible ? View.VISIBLE : View.GONE);
    // The label flips between "view original" and "translation" according to
    // translationState.translated.
    translate.setText(
        translationState.translated ? GlinkSdk.getString(R.string.view_original)
            : GlinkSdk.getString(R.string.translation));
    translate.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {
        articleView.toggleCommentTranslation(comment);
      }
    });

    // Rows that are not depth2 clear both the row and content listeners, so a reused view does not
    // keep the handler from an earlier depth2 row. Depth2 rows share one listener that opens the
    // replies of parentCommentNo with false.
    if (!depth2) {
      itemView.setOnClickListener(null);
      contents.setOnClickListener(null);
    } else {
      View.OnClickListener itemClickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
          articleView.openRepliesByCommentNo(comment.parentCommentNo, false);
        }
      };
      itemView.setOnClickListener(itemClickListener);
      contents.setOnClickListener(itemClickListener);
    }

    // Three replies are subtracted from replyCount: 5 gives 2, and the row shows only when isMore
    // is set and the result is positive. The message text is set even when the row stays hidden.
    int moreRepliesCount = comment.replyCount - 3;
    moreReplies.setVisibility(isMore && moreRepliesCount > 0 ? View.VISIBLE : View.GONE);
    moreRepliesMessage.setText(repliesMoreText(moreRepliesCount));
    moreReplies.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {
        articleView.openReplies(comment, false);
      }
    });

    commentDivider.setVisibility(isDividerVisible(previousComment, isMore) ? View.VISIBLE : View.GONE);
  }
}
