/*
 * Fills a TextView with the registration agreement sentence, in which the linked phrases open a
 * web page through the page manager. A leading text and one link are always added. The billing
 * version cached in DataCache decides whether a second text and link follow. For GOOGLE_JAPAN, a
 * single extra link appears only when the game id is 38. Each link sends a title and a URL, both
 * read from resources, in a Bundle to WebViewPage.
 */
package com.cyrorel.page.view;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.WebViewPage;
import com.cyrorel.util.Res;
import com.cyrorel.util.TextViewSpan;
import com.cyrorel.utils.ResUtil;

public class TextViewProtocol {

	/**
	 * Reads a resource string whose name gets the "cyrorel_" prefix, so "config_register_protocol"
	 * looks up "cyrorel_config_register_protocol".
	 */
	private static String getString(String key) {
		return ResUtil.getString("cyrorel_" + key);
	}

	public static final void setProtocol(final IPageManager manager, TextView textView) {
		// Cleared first so that repeated calls replace the sentence instead of appending to it.
		textView.setText("");
		textView.append(Res.getString("register_protocol_text1"));
		textView.append(" ");
		TextViewSpan span = new TextViewSpan(Res.getString("register_protocol_text2"));
		span.setColor(0xFF048FFB);
		span.setOnClick(new TextViewSpan.OnClick() {
			@Override
			public void onTextViewSpanClick() {
				Bundle bundle = new Bundle();
				bundle.putString("title", Res.getString("register_protocol_text2"));
				bundle.putString("url", TextViewProtocol.getString("config_register_protocol"));
				manager.forward(WebViewPage.class, bundle);
			}
		});
		textView.append(span.getSpan());

		// The three butterfly versions share one branch by falling through. That branch adds plain
		// text3 followed by a link on text4, which opens the second protocol URL.
		switch (DataCache.getInstance().billingVersion) {
		case BUTTERFLY_MORE_PAYMENT:
		case BUTTERFLY_GOOGLE_JAPAN:
		case BUTTERFLY_GOOGLE:
			textView.append(" ");
			textView.append(Res.getString("register_protocol_text3"));
			textView.append(" ");
			TextViewSpan span1 = new TextViewSpan(Res.getString("register_protocol_text4"));
			span1.setColor(0xFF048FFB);
			span1.setOnClick(new TextViewSpan.OnClick() {
				@Override
				public void onTextViewSpanClick() {
					Bundle bundle = new Bundle();
					bundle.putString("title", Res.getString("register_protocol_text4"));
					bundle.putString("url", TextViewProtocol.getString("config_register_protocol2"));
					manager.forward(WebViewPage.class, bundle);
				}
			});
			textView.append(span1.getSpan());
			break;
		// Here text3 itself becomes the link, with no plain text before it. gameId is stored as a
		// string and parsed to an int for the comparison.
		case GOOGLE_JAPAN:
			if (Integer.valueOf(DataCache.getInstance().gameId) == 38){
				textView.append(" ");
				TextViewSpan span2 = new TextViewSpan(Res.getString("register_protocol_text3"));
				span2.setColor(0xFF048FFB);
				span2.setOnClick(new TextViewSpan.OnClick() {
					@Override
					public void onTextViewSpanClick() {
						Bundle bundle = new Bundle();
						bundle.putString("title", Res.getString("register_protocol_text3"));
						bundle.putString("url", TextViewProtocol.getString("config_register_protocol2"));
						manager.forward(WebViewPage.class, bundle);
					}
				});
				textView.append(span2.getSpan());
			}
			break;
		default:
			break;
		}

		// LinkMovementMethod lets the TextView pass taps to the clickable spans in its text.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
