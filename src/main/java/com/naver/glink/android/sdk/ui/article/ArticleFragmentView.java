/*
 * Shows one article as a single ListView of typed rows. The constructor starts load, which fetches
 * the article and only then its comments. Every later change, whether loaded data, a translation,
 * a like or opened replies, goes through rebuild, which regenerates the whole row list and
 * notifies RowAdapter. The holders bound in getView call back into the public methods here for
 * menus, likes, translation, profiles and replies. Posting a comment, deleting one or liking goes
 * to the API and then reloads the comments or the article instead of editing rows in place.
 */
package com.naver.glink.android.sdk.ui.article;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.requests.article.comments.Comment;
import com.naver.glink.android.sdk.api.requests.article.comments.CommentCounts;
import com.naver.glink.android.sdk.login.LoginHelper;
import com.naver.glink.android.sdk.model.Article;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.glink.android.sdk.ui.article.holder.ArticleHeaderHolder;
import com.naver.glink.android.sdk.ui.article.holder.ArticleMenuHolder;
import com.naver.glink.android.sdk.ui.article.holder.CommentViewHolder;
import com.naver.glink.android.sdk.ui.article.holder.MediaImageHolder;
import com.naver.glink.android.sdk.ui.article.holder.VideoHolder;
import com.naver.glink.android.sdk.ui.input.TextInputFragmentView;
import com.naver.glink.android.sdk.ui.parent.plugfragment.FragmentView;
import com.naver.glink.android.sdk.ui.tabs.TabNavigator;
import com.naver.glink.android.sdk.ui.write.model.ImageAttachment;
import com.naver.glink.android.sdk.ui.write.model.VideoAttachment;
import com.naver.glink.android.sdk.util.EventReporter;
import com.naver.glink.android.sdk.util.IntentHelper;
import com.naver.glink.android.sdk.util.PopupMenuHelper;
import com.naver.glink.android.sdk.util.PrefsHelper;
import com.naver.glink.android.sdk.util.ThrottledClickListener;
import com.naver.plug.android.core.api.request.Request;
import com.naver.plug.android.core.api.request.RequestHelper;
import com.naver.plug.android.core.api.request.RequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One article: menu and subject, writer and counts, text, images and videos, then the comments.
 * Each comment shows at most three replies until the reader opens them all.
 */
public class ArticleFragmentView extends FragmentView {

	/**
	 * The row types double as adapter view types, so they must stay 0 to 5 to match
	 * getViewTypeCount; a new type needs both changed.
	 */
	private static final int ROW_MENU = 0;
	private static final int ROW_HEADER = 1;
	private static final int ROW_CONTENT = 2;
	private static final int ROW_IMAGE = 3;
	private static final int ROW_VIDEO = 4;
	private static final int ROW_COMMENT = 5;

	/** Replies shown under a comment before "more replies". */
	private static final int INLINE_REPLIES = 3;

	/**
	 * One list row. data is the ImageAttachment, VideoAttachment or Comment to show, previous is
	 * the comment in the row before it (null for the first), and isMore is true while the
	 * comment's thread is not fully opened.
	 */
	private static class Row {
		final int type;
		final Object data;
		final Comment previous;
		final boolean isMore;

		Row(int type, Object data, Comment previous, boolean isMore) {
			this.type = type;
			this.data = data;
			this.previous = previous;
			this.isMore = isMore;
		}
	}

	private final int articleId;
	private final ListView listView;
	private final RowAdapter adapter = new RowAdapter();
	private final ArticleCommentState commentState = new ArticleCommentState();
	/**
	 * Null until the article loads. rebuild and getView dereference it, so neither may run before
	 * load succeeds.
	 */
	private ArticleItem item;
	/**
	 * Comments and replies in the order the API sends them, each reply after its comment; the
	 * reply counting in rebuild depends on that order.
	 */
	private List<Comment> comments = new ArrayList<>();
	/**
	 * Null until the comments load; the header holder receives it as it is.
	 */
	private CommentCounts commentCounts;

	public ArticleFragmentView(Context context, int articleId) {
		super(context);
		this.articleId = articleId;
		LayoutInflater.from(context).inflate(R.layout.fragment_article, this, true);
		listView = (ListView) findViewById(R.id.article_list);
		listView.setAdapter(adapter);
		findViewById(R.id.article_write_comment).setOnClickListener(new ThrottledClickListener() {
			@Override
			public void onThrottledClick(View v) {
				// 0 means a comment on the article itself, not a reply.
				writeComment(0);
			}
		});
		load();
	}

	private void load() {
		new Request<Article>("GET", "/articles/" + articleId, Article.class)
			.execute(getContext(), new RequestListener<Article>() {
				@Override
				public void onSuccess(@NonNull Article response) {
					// Comments are asked for only after the article arrives, because rebuild needs
					// item.
					item = new ArticleItem(response);
					rebuild();
					loadComments();
				}
			});
	}

	private void loadComments() {
		new Request<Responses.Comments>("GET", "/articles/" + articleId + "/comments", Responses.Comments.class)
			.execute(getContext(), new RequestListener<Responses.Comments>() {
				@Override
				public void onSuccess(@NonNull Responses.Comments response) {
					// A missing list becomes empty so rebuild can iterate it.
					comments = response.comments != null ? response.comments : new ArrayList<Comment>();
					commentCounts = response.commentCounts;
					rebuild();
				}
			});
	}

	/**
	 * Rows run menu, header, content, then one row per image and one per video, then the comments.
	 */
	private void rebuild() {
		List<Row> rows = new ArrayList<>();
		Article article = item.article;
		rows.add(new Row(ROW_MENU, null, null, false));
		rows.add(new Row(ROW_HEADER, null, null, false));
		rows.add(new Row(ROW_CONTENT, null, null, false));
		if (article.images != null) {
			for (ImageAttachment image : article.images) {
				rows.add(new Row(ROW_IMAGE, image, null, false));
			}
		}
		if (article.videos != null) {
			for (VideoAttachment video : article.videos) {
				rows.add(new Row(ROW_VIDEO, video, null, false));
			}
		}
		Comment previous = null;
		int shownReplies = 0;
		for (Comment comment : comments) {
			if (comment.isReply()) {
				// Replies of a thread that is not expanded are counted, and only the first three
				// get rows. Example: a comment with five replies gives rows for the comment and
				// replies one to three, while replies four and five are skipped until expand.
				// Because of the short-circuit, replies in expanded threads are never counted.
				if (!commentState.isExpanded(comment.parentCommentNo) && ++shownReplies > INLINE_REPLIES) {
					continue;
				}
			} else {
				// Each top-level comment restarts the count for its own replies.
				shownReplies = 0;
			}
			// Expansion is recorded under the top comment's number, so a reply looks up its
			// parent's.
			int parentNo = comment.isReply() ? comment.parentCommentNo : comment.commentNo;
			rows.add(new Row(ROW_COMMENT, comment, previous, !commentState.isExpanded(parentNo)));
			// Skipped replies never become previous, so each row sees the comment actually shown
			// above it.
			previous = comment;
		}
		// The adapter's list is swapped whole, and the ListView redraws on notify.
		adapter.rows = rows;
		adapter.notifyDataSetChanged();
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * Records the menu among the recent ones before switching to it.
	 */
	public void openMenu(int menuId) {
		PrefsHelper.addRecentMenuId(getContext(), menuId);
		TabNavigator.openMenu(menuId);
	}

	public void showArticleMenu(View anchor) {
		PopupMenuHelper.showMenu(anchor, R.menu.glink_article_menu, new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				// Only the open-in-browser item is handled; other items return false.
				if (menuItem.getItemId() == R.id.glink_menu_open_browser) {
					IntentHelper.openUrl(getContext(), item.article.shareUrl);
					return true;
				}
				return false;
			}
		});
	}

	/** Shows the subject translated to the system language, or the original again. */
	public void toggleTranslation() {
		if (item.isTranslated()) {
			// Going back to the original needs no request.
			item.setTranslated(false, null);
			rebuild();
			return;
		}
		translate(item.article.subject, new RequestListener<Responses.Translation>() {
			@Override
			public void onSuccess(@NonNull Responses.Translation response) {
				item.setTranslated(true, response.translatedText);
				rebuild();
			}
		});
	}

	public void toggleCommentTranslation(Comment comment) {
		// The state object is created on first use and kept per comment number, so the listener
		// below writes into the same object the row reads.
		final ArticleCommentState.TranslationState state = commentState.getTranslation(comment.commentNo);
		if (state.translated) {
			// The translated text stays in the state, but turning translation on again still asks
			// the API anew.
			state.translated = false;
			rebuild();
			return;
		}
		translate(comment.getContent(), new RequestListener<Responses.Translation>() {
			@Override
			public void onSuccess(@NonNull Responses.Translation response) {
				state.translated = true;
				state.translatedText = response.translatedText;
				rebuild();
			}
		});
	}

	/**
	 * Targets the device's system language code; the listener gets the translated text.
	 */
	private void translate(String text, RequestListener<Responses.Translation> listener) {
		new Request<Responses.Translation>("POST", "/translate", Responses.Translation.class)
			.param("text", text)
			.param("target", RequestHelper.getSystemLangCode())
			.execute(getContext(), listener);
	}

	/** Counts a tap on an image or a video of this article. */
	public void onMediaClick() {
		EventReporter.logArticleEvent(JackpotEvent.JackpotEventInfo.ARTICLE_MEDIA, articleId);
	}

	/** Opens the member's page; your own page when it is you. */
	public void showProfile(int idNo, boolean mine) {
		// For the reader's own page, -1 goes in place of the member number.
		IntentHelper.openServiceUrl(getContext(), getContext().getString(R.string.glink_members_url), mine ? -1 : idNo);
	}

	public void toggleLike() {
		// Liking needs a signed-in member; otherwise sign-in is asked for and nothing is sent.
		// getContext must be an Activity here, or the cast throws.
		if (!LoginHelper.getInstance().isLogin(getContext())) {
			GlinkSdk.requestLogin((Activity) getContext());
			return;
		}
		new Request<Article>("POST", "/articles/" + articleId + "/like", Article.class)
			.execute(getContext(), new RequestListener<Article>() {
				@Override
				public void onSuccess(@NonNull Article response) {
					// The answer replaces the whole item, so the translation flag and the shown
					// subject are carried over from the old one.
					boolean translated = item.isTranslated();
					String subject = item.getSubject();
					item = new ArticleItem(response);
					item.setTranslated(translated, subject);
					rebuild();
				}
			});
	}

	public void showCommentMenu(View anchor, final Comment comment) {
		PopupMenuHelper.showMenu(anchor, R.menu.glink_comment_menu, new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				if (menuItem.getItemId() == R.id.glink_menu_delete) {
					new Request<Responses.w>("DELETE", "/articles/" + articleId + "/comments/" + comment.commentNo, Responses.w.class)
						.execute(getContext(), new RequestListener<Responses.w>() {
							@Override
							public void onSuccess(@NonNull Responses.w response) {
								// The whole comment list is reloaded rather than one row removed,
								// which also refreshes the counts.
								loadComments();
							}
						});
					return true;
				}
				return false;
			}
		});
	}

	/** With write, opens the input for a reply to the comment; otherwise shows all its replies. */
	public void openReplies(Comment comment, boolean write) {
		// A reply maps to its parent, so both writing and expanding act on the thread's top
		// comment.
		int parentNo = comment.isReply() ? comment.parentCommentNo : comment.commentNo;
		if (write) {
			writeComment(parentNo);
		} else {
			commentState.expand(parentNo);
			rebuild();
		}
	}

	public void openRepliesByCommentNo(int parentNo, boolean write) {
		// Linear search over the loaded comments; an unknown number, or comments not loaded yet,
		// does nothing.
		for (Comment comment : comments) {
			if (comment.commentNo == parentNo) {
				openReplies(comment, write);
				return;
			}
		}
	}

	private void writeComment(final int parentNo) {
		// Same sign-in rule as toggleLike; the input also needs an Activity as context.
		if (!LoginHelper.getInstance().isLogin(getContext())) {
			GlinkSdk.requestLogin((Activity) getContext());
			return;
		}
		TextInputFragmentView input = TextInputFragmentView.create((Activity) getContext());
		input.setOnSendListener(new TextInputFragmentView.OnSendListener() {
			@Override
			public void onSend(String text) {
				// A parentNo of 0 sends a null parentCommentNo, meaning a top-level comment. On
				// success the list is reloaded so the new comment takes its place in order.
				new Request<Comment>("POST", "/articles/" + articleId + "/comments", Comment.class)
					.param("content", text)
					.param("parentCommentNo", parentNo == 0 ? null : parentNo)
					.execute(getContext(), new RequestListener<Comment>() {
						@Override
						public void onSuccess(@NonNull Comment response) {
							loadComments();
						}
					});
			}
		});
		input.show();
	}

	/** Shows the staff badge for staff members and hides it for everyone else. */
	public static void setStaffIconResource(ImageView imageView, String staffType) {
		// Any non-empty staff type gets the same badge image.
		if (TextUtils.isEmpty(staffType)) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.glink_staff);
		}
	}

	/**
	 * Binds each Row to a recycled view of its type. Each holder is created once per view and kept
	 * in its tag.
	 */
	private class RowAdapter extends BaseAdapter {
		List<Row> rows = new ArrayList<>();

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 6;
		}

		@Override
		public int getItemViewType(int position) {
			return rows.get(position).type;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows are never selectable as list items; taps are handled by the views the holders
			// set up.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = rows.get(position);
			LayoutInflater inflater = LayoutInflater.from(getContext());
			ArticleFragmentView articleView = ArticleFragmentView.this;
			switch (row.type) {
				case ROW_MENU: {
					if (convertView == null) {
						convertView = inflater.inflate(R.layout.item_article_menu, parent, false);
						convertView.setTag(new ArticleMenuHolder(convertView));
					}
					((ArticleMenuHolder) convertView.getTag()).bind(articleView, item);
					return convertView;
				}
				case ROW_HEADER: {
					if (convertView == null) {
						convertView = inflater.inflate(R.layout.item_article_header, parent, false);
						convertView.setTag(new ArticleHeaderHolder(convertView));
					}
					((ArticleHeaderHolder) convertView.getTag()).bind(articleView, item, commentCounts,
						item.article.liked, item.article.likeCount, null);
					return convertView;
				}
				case ROW_CONTENT: {
					// The content row has no holder, so the text view is looked up on every bind.
					if (convertView == null) {
						convertView = inflater.inflate(R.layout.item_article_content, parent, false);
					}
					((TextView) convertView.findViewById(R.id.article_content)).setText(item.article.content);
					return convertView;
				}
				case ROW_IMAGE: {
					if (convertView == null) {
						convertView = inflater.inflate(R.layout.item_article_image, parent, false);
						convertView.setTag(new MediaImageHolder(convertView));
					}
					((MediaImageHolder) convertView.getTag()).bind(articleView, (ImageAttachment) row.data, item);
					return convertView;
				}
				case ROW_VIDEO: {
					if (convertView == null) {
						convertView = inflater.inflate(R.layout.item_article_video, parent, false);
						convertView.setTag(new VideoHolder(convertView));
					}
					((VideoHolder) convertView.getTag()).bind(articleView, (VideoAttachment) row.data, item);
					return convertView;
				}
				// Covers ROW_COMMENT, the only type left.
				default: {
					if (convertView == null) {
						convertView = inflater.inflate(R.layout.item_comment, parent, false);
						convertView.setTag(new CommentViewHolder(convertView));
					}
					// Each comment gets its own translation state, created here if absent.
					Comment comment = (Comment) row.data;
					((CommentViewHolder) convertView.getTag()).bind(articleView, comment, row.previous, row.isMore,
						commentState.getTranslation(comment.commentNo));
					return convertView;
				}
			}
		}
	}
}
