/*
 * Picks the builder for a content item by its type string: image, video, text, webview or
 * footer_posts. An unknown or null type returns null. The content object is cast to what the
 * builder expects, a Content or a List of Post, so a mismatched object fails at the cast.
 */
package com.renleria.ui.builder.impl;

import android.app.Activity;

import com.renleria.model.Post;
import com.renleria.model.postdetails.Content;
import com.renleria.ui.builder.interfaces.ContentLayoutBuilder;

import java.util.List;

public class ContentLayoutFactory {

	@SuppressWarnings("unchecked")
	public static ContentLayoutBuilder getInstance(Activity activity, Object content, String type, boolean isWideScreen, String postId) {
		ContentLayoutBuilder result = null;
		
		if ("image".equals(type)) {
			result = new ImageContentLayoutBuilder(activity, (Content)content, isWideScreen, postId);
		} else if ("video".equals(type)) {
			result = new VideoPreviewContentLayoutBuilder(activity, (Content)content, isWideScreen);
		} else if ("text".equals(type)) {
			result = new TextContentLayoutBuilder(activity, (Content)content);
		} else if ("webview".equals(type)) {
			result = new ActiveContentLayoutBuilder(activity, (Content)content);
		} else if ("footer_posts".equals(type)) {
			result = new FooterPostsContentLayoutBuilder(activity, (List<Post>)content);
		}
		
		return result;
	}
	
}
