/*
 * Builds the view for a text block of a post. It inflates a tablet or phone layout, sets a bold
 * Georgia title when one is present, and renders the description HTML with line breaks turned into
 * `<br/>`. It also adds an italic source link that opens the source URL in a browser. When the
 * content has no description object, the description and source views keep the state the layout
 * gives them.
 */
package com.renleria.ui.builder.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.model.postdetails.Content;
import com.renleria.model.postdetails.Description;
import com.renleria.ui.builder.interfaces.ContentLayoutBuilder;
import com.renleria.util.StringUtil;
import com.renleria.util.Typefaces;
import com.renleria.util.WebHelper;

public class TextContentLayoutBuilder implements ContentLayoutBuilder {
	/**
	 * `Html.fromHtml` treats raw line breaks as whitespace, so they are turned into `<br/>` first.
	 * "\r\n" is tried before "\r" and yields one break. "\n\r" is never reached, because "\n"
	 * matches first, so "\n\r" yields two breaks.
	 */
	public static final String NEW_LINE_REGEX = "(\r\n|\r|\n|\n\r)";
	private Context mContext;
	private LinearLayout mRoot;
	private Content mContent;
	private Activity activity;

	/**
	 * `activity` serves both as the context for fonts and as the host for starting the browser.
	 */
	TextContentLayoutBuilder(Activity activity, Content content) {
		super();
		this.mContent = content;
		this.activity=activity;
		this.mContext = activity;
	}

	public View build() {
		
		RelativeLayout view;
		if (RenleriaApplication.isTablet())
			view = (RelativeLayout) LayoutInflater.from(RenleriaApplication.getContext()).inflate(
					R.layout.tablet_content_text, null);
		else
			view = (RelativeLayout) LayoutInflater.from(RenleriaApplication.getContext()).inflate(
					R.layout.mobile_content_text, null);
		Typeface georgiaFont = Typefaces.get(mContext, "Georgia.TTF");

		if (StringUtil.isNotBlank(mContent.getTitle())) {
			final TextView contentTitle = (TextView) view.findViewById(R.id.content_text_title);
			contentTitle.setTypeface(georgiaFont);
			Spanned htmlTitle = Html.fromHtml("<b>" + mContent.getTitle() + "</b>");
			contentTitle.setText(htmlTitle);
		}
		TextView description = (TextView) view.findViewById(R.id.content_text_description);
		if (mContent.getDescription() != null) {
			final Description d = mContent.getDescription();
			// A blank HTML description hides the description view, but the source below is still
			// handled independently.
			if (StringUtil.isNotBlank(d.getHtml())) {
				description.setTypeface(georgiaFont);
				Spanned htmlDescription = Html.fromHtml(d.getHtml().replaceAll(NEW_LINE_REGEX, "<br/>"));
				description.setText(htmlDescription);
			} else {
				description.setVisibility(View.GONE);
			}
			final TextView source = (TextView) view.findViewById(R.id.source);
			if (d.getSource() != null) {
				source.setTypeface(georgiaFont);
				source.setTypeface(georgiaFont, Typeface.ITALIC);
				String linkText;
				// The link text is the source title, or the URL when the title is null. The click
				// handler re-reads the URL and opens a browser only when it is non-null.
				if (d.getSource().getTitle() != null) {
					linkText = d.getSource().getTitle();
				} else {
					linkText = d.getSource().getUrl();
				}
				Spanned link = Html.fromHtml("<i>"
						+ RenleriaApplication.getContext().getString(R.string.source_link, linkText) + "</i>");
				source.setText(link);
				source.setLinkTextColor(activity.getResources().getColor(android.R.color.darker_gray));
				source.setMovementMethod(LinkMovementMethod.getInstance());
				source.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String url = d.getSource().getUrl();
						if (url != null)
							WebHelper.openBrowser(activity, url);
						
					}
				});
			} else {
				source.setVisibility(View.GONE);
			}
		}
		return view;
	}
}
