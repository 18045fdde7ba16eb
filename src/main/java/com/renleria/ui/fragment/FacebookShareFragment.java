package com.renleria.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.renleria.R;
import com.renleria.model.postdetails.PostDetail;
import com.renleria.util.analytics.AnalyticHelper;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

/**
 * Must be added and reach onCreate before postStatusUpdate is called, because uiHelper is only
 * created there.
 */
public class FacebookShareFragment extends Fragment {

	public interface FacebookShare {
		public void onFacebookShare(PostDetail post, final String shareLink);
	}

	public static final String VIRAL_POST_PARAM = "?v=1";

	private UiLifecycleHelper uiHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Session.StatusCallback callback = new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				Log.v("FaceBookErr " + state.isOpened(), "" + exception);
			}
		};

		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		uiHelper.onCreate(savedInstanceState);
	}

	/**
	 * Shares the post through the Facebook share dialog, or posts a status
	 * update when the dialog is unavailable and publish permission is granted.
	 * 
	 * @param post
	 *            the post to share
	 * @param picture
	 *            the picture to attach to the shared post
	 */
	public void postStatusUpdate(PostDetail post, String picture) {
		boolean ableToShow = FacebookDialog.canPresentShareDialog(
				getActivity(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
		if (ableToShow) {
			FacebookDialog.ShareDialogBuilder shareBuilder = createShareDialogBuilder(
					post, picture);
			FacebookDialog shareDialog = shareBuilder.build();
			uiHelper.trackPendingDialogCall(shareDialog.present());

		} else {
			postStatusUpdateWithoutDialog(getActivity(), post.getWeb_link());
		}
	}

	/**
	 * Without a dialog, a status update with the message (the link shared) is sent only when the
	 * active session holds publish_actions. Otherwise the user gets an error toast and nothing is
	 * sent.
	 */
	public static void postStatusUpdateWithoutDialog(Context context, final String message) {
			if(hasPublishPermission()){
			Request request = Request.newStatusUpdateRequest(
					Session.getActiveSession(), message, new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							Log.v("updateUI", "onCompleted");
						}
					});
			request.executeAsync();
			// Recorded when the request is queued, not when it completes, and only on this path.
			AnalyticHelper.facebookShareClick();
			}
			else{
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.com_facebook_error),
						Toast.LENGTH_LONG).show();
			}
	}

	private static boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		// A missing active session counts as no permission.
		return session != null
				&& session.getPermissions().contains("publish_actions");
	}

	private FacebookDialog.ShareDialogBuilder createShareDialogBuilder(
			PostDetail post, String picture) {
		String linkUrl;
		// Appends "?v=1" only when it is absent, so "…/post" becomes "…/post?v=1" and a link that
		// already has it is left as is. A null web link stays null.
		if (post.getWeb_link() != null
				&& !post.getWeb_link().contains(VIRAL_POST_PARAM))
			linkUrl = post.getWeb_link() + VIRAL_POST_PARAM;
		else
			linkUrl = post.getWeb_link();

		return new FacebookDialog.ShareDialogBuilder(getActivity())
				.setName(post.getTitle())
				.setDescription(post.getIntroduction()).setLink(linkUrl)
				.setPicture(picture);
	}

}
