/*
 * Builds a post's closing section. It inflates the tablet or phone conclusion layout, renders the
 * conclusion HTML in Georgia with link handling, and makes the fragment the click listener for the
 * share button and the footer. On tablets in landscape the footer gets side margins derived from
 * the screen size. The fragment must be attached to an activity and must implement
 * View.OnClickListener, or the getActivity calls and the casts fail.
 */
package com.renleria.ui.builder.impl;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.model.postdetails.PostDetail;
import com.renleria.ui.builder.interfaces.ContentLayoutBuilder;
import com.renleria.util.CustomLinkMovementMethod;
import com.renleria.util.StringUtil;
import com.renleria.util.Typefaces;

public class FooterLayoutBuilder implements ContentLayoutBuilder {

	private PostDetail mPostDetail;
	private Fragment fragment;
	
	public FooterLayoutBuilder(Fragment fragment, PostDetail postDetail) {
		this.fragment = fragment;
		this.mPostDetail = postDetail;
	}
	
	@Override
	public View build() {
		LinearLayout conclusionView;
		if(RenleriaApplication.isTablet()) {
			conclusionView = 
					(LinearLayout) LayoutInflater.from(RenleriaApplication.getContext()).inflate(R.layout.tablet_post_conslution, null).findViewById(
							R.id.conslution_root);
		} else {
			conclusionView = 
					(LinearLayout) LayoutInflater.from(RenleriaApplication.getContext()).inflate(R.layout.mobile_post_conslution, null).findViewById(
							R.id.conslution_root);
		}
		
		int orientation = fragment.getActivity().getResources().getConfiguration().orientation;
		if (RenleriaApplication.isTablet() && orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// Both side margins are the same value; the 10s above and below are raw pixels, not
			// dp.
			p.setMargins(getCalculatePaddings(), 10, getCalculatePaddings(), 10);
			View view = conclusionView.findViewById(R.id.viralPostNextDouble_footer);
			view.setVisibility(View.VISIBLE);		
			view.setLayoutParams(p);
		}
		
		TextView conslutionText = (TextView) conclusionView.findViewById(R.id.conslution);
		Typeface typeface = Typefaces.get(RenleriaApplication.getContext(), "Georgia.TTF");
		conslutionText.setTypeface(typeface);
		
		// The empty default means Html.fromHtml always gets a non-null string.
		String conclution = "";
		if(mPostDetail.getConclusion() != null && StringUtil.isNotBlank(mPostDetail.getConclusion().getHtml())) {
			conclution = mPostDetail.getConclusion().getHtml();
			if(StringUtil.isNotBlank(conclution)) {
				conclusionView.findViewById(R.id.conslutionDivider).setVisibility(View.VISIBLE);
			}
		}
		// The text is hidden only when the conclusion is missing or blank. The divider is shown
		// only when the text is present.
		if(conclution.equals("")) {
			conslutionText.setVisibility(View.GONE);
		}
		
		Spanned sppaned = Html.fromHtml(conclution);
		conslutionText.setText(sppaned);
		// This makes links inside the rendered conclusion respond to taps.
		conslutionText.setMovementMethod(CustomLinkMovementMethod.getInstance());
		
		// The hosting fragment handles the footer clicks.
		View bottomShareButton = conclusionView.findViewById(R.id.bottomShareButton);
		// This throws ClassCastException if the fragment does not implement View.OnClickListener.
		bottomShareButton.setOnClickListener((View.OnClickListener)fragment);
		
		View footerView = conclusionView.findViewById(R.id.viralPostNextDouble_footer);
		if (footerView != null) {
			footerView.setOnClickListener((View.OnClickListener)fragment);
		}
		
		// The footer is made visible in every case, not just on tablets in landscape.
		conclusionView.findViewById(R.id.viralPostNextDouble_footer).setVisibility(View.VISIBLE);
		
		return conclusionView;
	}

	private int getCalculatePaddings() {
		Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Half the width-minus-height difference, less 20px. For example, 1280x800 gives
		// (1280-800)/2 - 20 = 220px per side. It is only called in landscape, where width exceeds
		// height; in portrait the result would be negative.
		int paddings = (size.x - size.y)/2 - 20;
		return paddings;
	}

}
