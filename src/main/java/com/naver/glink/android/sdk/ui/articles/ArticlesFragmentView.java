/*
 * Builds the home list page: a ListView whose non-selectable header holds the popular articles and
 * popular streamers strips, followed by article rows. The constructor wires the list, then starts
 * the articles request and, for menu 0 only, the streamers request. Both answers fill the views
 * later, in onSuccess. The articles answer also sets boardType, which the row adapter reads on
 * every bind, and supplies the popular list. Clicks on rows and on popular cells both open an
 * article through TabNavigator.
 */
package com.naver.glink.android.sdk.ui.articles;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.streaming.StreamingHomeResponse;
import com.naver.glink.android.sdk.model.Article;
import com.naver.glink.android.sdk.ui.articles.item.ArticleItemHolder;
import com.naver.glink.android.sdk.ui.articles.item.PopularArticleHolder;
import com.naver.glink.android.sdk.ui.articles.popular.PopularArticle;
import com.naver.glink.android.sdk.ui.parent.plugfragment.FragmentView;
import com.naver.glink.android.sdk.ui.streaming.streamings.popular.PopularStreamersView;
import com.naver.glink.android.sdk.ui.tabs.TabNavigator;
import com.naver.glink.android.sdk.util.ThrottledClickListener;
import com.naver.plug.android.core.api.request.Request;
import com.naver.plug.android.core.api.request.RequestListener;

import java.util.List;

/**
 * The home page: the popular articles on top, then the articles of a menu (0: all menus).
 */
public class ArticlesFragmentView extends FragmentView {

	/** Popular cells per page of the strip. */
	private static final int POPULAR_PAGE_SIZE = 2;

	private final int menuId;
	private final ViewGroup popularArticles;
	private final ArrayAdapter<Article> adapter;
	private final PopularStreamersView streamers;
	private final View streamersStrip;
	private String boardType;

	public ArticlesFragmentView(Context context, int menuId) {
		super(context);
		this.menuId = menuId;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.fragment_articles, this, true);
		ListView list = (ListView) findViewById(R.id.articles_list);
		View header = inflater.inflate(R.layout.header_articles, list, false);
		popularArticles = (ViewGroup) header.findViewById(R.id.popular_articles);
		streamers = new PopularStreamersView(context, header);
		streamersStrip = header.findViewById(R.id.popular_streamers);
		// Added as not selectable, so item clicks come only from article rows.
		list.addHeaderView(header, null, false);
		// Resource id 0 is never used because getView is overridden; each row view is inflated
		// once and then reuses the ArticleItemHolder kept in its tag.
		adapter = new ArrayAdapter<Article>(context, 0) {
			@NonNull
			@Override
			public View getView(int position, View convertView, @NonNull ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_article, parent, false);
					convertView.setTag(new ArticleItemHolder(convertView));
				}
				((ArticleItemHolder) convertView.getTag()).bind(getContext(), getItem(position), null, boardType);
				return convertView;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Read from the parent rather than the adapter because the position counts the
				// header, and the parent maps it to the right article.
				Article article = (Article) parent.getItemAtPosition(position);
				TabNavigator.openArticle(article.articleId);
			}
		});
		load();
		if (menuId == 0) {
			loadStreamers();
		}
	}

	/** The popular streamers strip; it stays hidden when nobody streams. */
	private void loadStreamers() {
		new Request<StreamingHomeResponse>("GET", "/streamings/home", StreamingHomeResponse.class)
			.execute(getContext(), new RequestListener<StreamingHomeResponse>() {
				@Override
				public void onSuccess(@NonNull StreamingHomeResponse response) {
					// The strip is only ever made visible here, so a null or empty list leaves it
					// as the layout had it.
					if (response.streamers != null && !response.streamers.isEmpty()) {
						streamers.setStreamers(response.streamers);
						streamersStrip.setVisibility(View.VISIBLE);
					}
				}
			});
	}

	private void load() {
		new Request<Responses.Articles>("GET", "/articles", Responses.Articles.class)
			.param("menuId", menuId == 0 ? null : menuId)
			.execute(getContext(), new RequestListener<Responses.Articles>() {
				@Override
				public void onSuccess(@NonNull Responses.Articles response) {
					// Stored before the rows are replaced, so rows bound after addAll use the new
					// board type.
					boardType = response.boardType;
					// Clearing first makes each answer replace the rows rather than add to them; a
					// null article list leaves the list empty.
					adapter.clear();
					if (response.articles != null) {
						adapter.addAll(response.articles);
					}
					showPopular(response.popular);
					// The list stays shown when empty, so its header (streamers, popular) does too.
					findViewById(R.id.empty).setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
				}
			});
	}

	private void showPopular(List<Article> popular) {
		popularArticles.removeAllViews();
		// A null list leaves the visibility of the container's parent as it was, while an empty
		// list hides it below.
		if (popular == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < popular.size(); i++) {
			final PopularArticle item = new PopularArticle(popular.get(i));
			View cell = inflater.inflate(R.layout.item_popular_article, popularArticles, false);
			boolean isLast = i == popular.size() - 1;
			// With a page size of 2, cells 1, 3 and 5 end a page; with three popular articles,
			// cell 2 is last but not last of its page.
			boolean isLastOfPage = i % POPULAR_PAGE_SIZE == POPULAR_PAGE_SIZE - 1;
			new PopularArticleHolder(cell).bind(getContext(), item, isLast, isLastOfPage);
			cell.setOnClickListener(new ThrottledClickListener() {
				@Override
				public void onThrottledClick(View v) {
					TabNavigator.openArticle(item.article.articleId);
				}
			});
			popularArticles.addView(cell);
		}
		((View) popularArticles.getParent()).setVisibility(popular.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
