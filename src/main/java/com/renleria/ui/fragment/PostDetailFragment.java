/*
 * Shows the detail of one post as a page inside a parent fragment that holds the post list. The
 * detail comes from PostDetailsLoader. The list is pushed by the parent through updatePostList
 * after this fragment registers as its observer. The layout is built once, by whichever of the two
 * arrives last, since createLayout needs both. A MergeAdapter stacks the content, then either a
 * viral footer (popular category) or a footer, the next post and a paginated list of later posts,
 * which asks the parent for another page near its end. Taps on the footers move the parent pager
 * to another post by id.
 */
package com.renleria.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.commonsware.cwac.adapter.AdapterWrapper;
import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.model.Category;
import com.renleria.model.DataManager;
import com.renleria.model.Post;
import com.renleria.model.postdetails.PostDetail;
import com.renleria.ui.activity.PostDetailListActivity;
import com.renleria.ui.adapter.FooterPostDetailsAdapter;
import com.renleria.ui.adapter.MergeAdapter;
import com.renleria.ui.adapter.PostDetailsBuilderAdapter;
import com.renleria.ui.builder.impl.FooterLayoutBuilder;
import com.renleria.ui.builder.impl.FooterViralLayoutBuilder;
import com.renleria.ui.builder.impl.HeaderLayoutBuilder;
import com.renleria.ui.builder.impl.SinglePostBuilder;
import com.renleria.ui.builder.interfaces.PostListObservable;
import com.renleria.ui.builder.interfaces.PostListObserver;
import com.renleria.ui.builder.interfaces.ViewPagerManager;
import com.renleria.ui.loaders.supportv4.PostDetailsLoader;
import com.renleria.util.ErrorHelper;
import com.renleria.util.LoadersId;
import com.renleria.util.analytics.AnalyticHelper;
import com.pinterest.pinit.PinItButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The parent calls updatePostList on this observer each time its list changes.
 */
public class PostDetailFragment extends Fragment implements View.OnClickListener,
		LoaderManager.LoaderCallbacks<PostDetail>, PostListObserver {
	/**
	 * Tag used to find the headless share fragment, so recreation reuses it instead of adding
	 * another.
	 */
	private static final String TAG_FACEBOOK = "facebook_share";
	private static final String KEY_LIST_STATE = "list_view_state";
	/**
	 * Loading indicator shown until createLayout finishes.
	 */
	private View mProgressDialog;
	private ListView postDetailList;

	private MergeAdapter mergeAdapter;
	private PostDetailsBuilderAdapter postDetailsBuilderAdapter;
	private List<View> postContentListView;

	private String postId;
	private Category category;

	private PostDetail postDetail;
	/**
	 * This page's own copy of the parent's list. It only grows, by the new tail of each update.
	 */
	private List<Post> postList;

	private PostListObservable postListObservable;

	private Dialog errorDialog;
	private ProgressBar progressBar;

	private FacebookShareFragment facebookShareFragment;

	/**
	 * Wraps postListAdapter so that drawing rows near its end can request the next page.
	 */
	private PaginatedAdapter paginatedAdapter;
	private FooterPostDetailsAdapter postListAdapter;
	/**
	 * The part of the parent's list after the current and next post. It is shown in the paginated
	 * footer.
	 */
	private List<Post> footerPostList;

	/**
	 * Scroll state restored into the list once createLayout has set the adapter.
	 */
	private Parcelable listState;

	/**
	 * Set once the layout is built, so later updates do not build it again.
	 */
	private boolean isLayoutCreate = false;

	/**
	 * Index of this post in postList. Clamped in createLayout.
	 */
	private int postPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// POST_CATEGORY must be supplied: createMergeAdapter dereferences category right after
		// this.
		if (getArguments() != null) {
			postId = getArguments().getString("POST_ID");
			postPosition = getArguments()
					.getInt("POST_INDEX");
			category = (Category) getArguments().getSerializable(
					"POST_CATEGORY");
		}

		createMergeAdapter();
		initFacebook();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_post_detail,
				container, false);

		postDetailList = (ListView) rootView
				.findViewById(R.id.postDetailList);
		mProgressDialog = rootView.findViewById(R.id.progress_bar); 
		mProgressDialog.setVisibility(View.VISIBLE);

		// The bottom progress bar exists only for categories other than popular. Every later use
		// of progressBar is behind the same category check.
		if (category != Category.POPULAR) {
			// Set up progress bar
			progressBar = new ProgressBar(getActivity(), null,
					android.R.attr.progressBarStyle);
			int color = getResources().getColor(R.color.gray33);
			progressBar.setBackgroundColor(color);
			progressBar.setVisibility(View.GONE);
			// Add the progress bar at bottom of list view
			postDetailList.addFooterView(progressBar);
		}
		// Kept for later because the adapter is not set yet. createLayout applies it.
		if (savedInstanceState != null)
			listState = savedInstanceState.getParcelable(KEY_LIST_STATE);
		return rootView;
	}

	@SuppressWarnings("unchecked")
	private void createMergeAdapter() {
		// Adapters are created in onCreate, before any view exists. createLayout later adds them
		// to mergeAdapter in display order.
		postDetailsBuilderAdapter = new PostDetailsBuilderAdapter(
				getActivity());

		if (postContentListView == null) {
			postContentListView = new ArrayList<View>();
		}

		mergeAdapter = new MergeAdapter();
		postListAdapter = new FooterPostDetailsAdapter(this, new ArrayList<Post>(), category.getTitle(), category);
		paginatedAdapter = new PaginatedAdapter(postListAdapter);
	}

	private void initFacebook() {
		FragmentManager fm = getFragmentManager();
		Fragment fragment = fm.findFragmentByTag(TAG_FACEBOOK);
		// Adds the share fragment only when none is registered under the tag.
		// commitAllowingStateLoss lets the add go through even if state was already saved.
		if (fragment == null) {
			fragment = new FacebookShareFragment();
			fm.beginTransaction().add(fragment, TAG_FACEBOOK)
					.commitAllowingStateLoss();
		}
		facebookShareFragment = (FacebookShareFragment) fragment;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;

		if (item.getItemId() == R.id.send) {
			// Sharing is refused until the detail has loaded.
			if (this.postDetail == null) {
				result = false;
			} else {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);

				// Appends "?v=1" to the web link unless it already contains it. Example: "a/b"
				// becomes "a/b?v=1". A null link is passed through as null.
				sendIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								this.postDetail.getWeb_link() != null
										&& !this.postDetail.getWeb_link()
												.contains(
														"?v=1") ? this.postDetail
										.getWeb_link()
										+ "?v=1"
										: this.postDetail.getWeb_link());
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,
						this.postDetail.getShare_message());
				sendIntent.setType("text/plain");
				sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(sendIntent, "Send"));
				AnalyticHelper.shareButtonClick();
				result = true;
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only while no detail is held. If a loader with this id exists, restartLoader runs
		// it again with this post's args; otherwise initLoader creates it.
		if (postDetail == null) {
			Loader<PostDetail> loader = getLoaderManager().getLoader(LoadersId.SELECT_POST_DETAILS);
			Bundle args = PostDetailsLoader.getArgsBundle(postId);
			if (loader != null) {
				getLoaderManager().restartLoader(LoadersId.SELECT_POST_DETAILS, args,this);
			} else {
				getLoaderManager().initLoader(LoadersId.SELECT_POST_DETAILS, args, this);
			}
		}
	}

	/**
	 * Scrolls this page back to the top, then asks the parent pager to show the post at
	 * postPosition. A position past the end wraps to the first post: with 10 posts, position 10
	 * opens post 0. Nothing moves if the parent is not a ViewPagerManager. postList must already
	 * be set.
	 */
	protected void goToPost(int postPosition) {
		postDetailList.setSelection(0);
		Fragment parent = getParentFragment();
		if (parent != null && parent instanceof ViewPagerManager) {
			ViewPagerManager viewPagerManager = (ViewPagerManager) parent;
			int position = postPosition;
			if (postPosition >= postList.size()) {
				position = 0;
			}
			viewPagerManager.moveToPost(postList.get(position).getId());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		if (postDetailList != null) {
			state.putParcelable(KEY_LIST_STATE,
					postDetailList.onSaveInstanceState());
		}
		super.onSaveInstanceState(state);
	}

	/**
	 * Builds the page only when both detail and list are present. It is called from showContent
	 * and from updatePostList, whichever comes last.
	 */
	protected void createLayout() {
		if (postList != null && postDetail != null) {
			// Checking the header count keeps the header from being added twice. It is added as
			// not selectable.
			if (getActivity() != null && postDetailList.getHeaderViewsCount() == 0) {
				View header = new HeaderLayoutBuilder(getActivity(), this, postDetailList, postDetail, category)
						.build();
				postDetailList.addHeaderView(header, null, false);
				postDetailList.setClickable(false);
				postDetailList.setFocusable(false);
			}
			TextView view = (TextView) getView().findViewById(R.id.post_currentViewing);

			// Clamps the index to the last post. Example: 3 posts and position 5 gives 2.
			postPosition = postPosition < postList.size() ? postPosition : (postList.size() - 1);
			String views = postList.get(postPosition).getViews();

			// Fallback size when the fragment is detached and the resource cannot be read.
			int size = 15;
			if (getActivity() != null) {
				size = (int) getActivity().getResources().getDimension(R.dimen.text_size);
			}
			Spanned content = Html.fromHtml("<font size=\"" + size + "\">" + views
					+ " currently viewing</font>");
			view.setText(content);

			postDetailsBuilderAdapter.setPostContent(postDetail.getMeta(), postId);
			postDetailsBuilderAdapter.setWideScreen(postDetail.getWidescreen());
			this.mergeAdapter.addAdapter(postDetailsBuilderAdapter);

			// The footer view comes first. Then comes the post after this one, wrapping to 0:
			// position 4 of 5 posts shows post 0. The paginated list goes last so later pages grow
			// at the bottom.
			if (category != Category.POPULAR) {
				mergeAdapter.addView(new FooterLayoutBuilder(this, postDetail).build());
				int nextPostPosition = postPosition + 1;
				nextPostPosition = nextPostPosition >= postList.size() ? 0 : nextPostPosition;
				this.mergeAdapter.addView(new SinglePostBuilder(this, postList.get(nextPostPosition)).build());

				mergeAdapter.addAdapter(paginatedAdapter);
			} else {
				// The popular category gets a single viral footer built from the whole list and
				// the current index.
				this.mergeAdapter.addView(new FooterViralLayoutBuilder(this, postList, postDetail, postPosition).build());
			}

			postDetailList.setAdapter(this.mergeAdapter);

			// The pin button is shown and set up only on tablets.
			if (RenleriaApplication.isTablet() && getView() != null) {
				getView().findViewById(R.id.shareButtonPin).setVisibility(View.VISIBLE);
				configPinButton();
			}

			if (!RenleriaApplication.isTablet() && category == Category.POPULAR && getView() != null) {
				View currentlyViewing = getView().findViewById(R.id.post_currentViewing);
				if (currentlyViewing != null) {
					currentlyViewing.setVisibility(View.VISIBLE);
				}
				View nextPost = getView().findViewById(R.id.viralPostNextDouble_footer);
				if (nextPost != null) {
					nextPost.setVisibility(View.VISIBLE);
				}
			}

			// Restoring after setAdapter means the saved scroll applies to the built rows.
			if (listState != null) {
				postDetailList.onRestoreInstanceState(listState);
			}

			isLayoutCreate = true;
			mProgressDialog.setVisibility(View.GONE);
		}
	}

    /**
     * The pin uses the current post's image, and the same "?v=1" link rule as the share intent.
     */
    private void configPinButton(){
        PinItButton btn = (PinItButton) getView().findViewById(R.id.pin_bt);
        btn.setImageResource(R.drawable.pinit);
        btn.setImageUrl(postList.get(postPosition).image);
        btn.setUrl(postDetail.getWeb_link() != null && !postDetail.getWeb_link().contains("?v=1")
                ? postDetail.getWeb_link() + "?v=1" : postDetail.getWeb_link());
        btn.setDescription(postDetail.getShare_message());
    }

	/**
	 * Each target reads its position from the Integer tag on the matching view in this page. A
	 * footer layout and its image share one handler and read the image's tag.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.firstPost:
			int topPosition = (Integer) getView().findViewById(R.id.firstPost).getTag();

			// A negative tag on the first post means "next post", so it advances by one.
			if (topPosition < 0) {
				goToPost(this.postPosition + 1);
			} else {
				goToPost(topPosition);
			}
			break;
		case R.id.footerSecondLayout:
		case R.id.firstImageL:
			int nextPostPosition = (Integer) getView().findViewById(R.id.firstImageL).getTag();
			goToPost(nextPostPosition);
			AnalyticHelper.nextPost(RenleriaApplication.getContext().getString(R.string.next_posts));
			break;
		case R.id.footerThirdLayout:
		case R.id.firstImageR:
			nextPostPosition = (Integer) getView().findViewById(R.id.firstImageR).getTag();
			goToPost(nextPostPosition);
			AnalyticHelper.nextPost(RenleriaApplication.getContext().getString(R.string.next_posts));
			break;
		case R.id.footerFourthLayout:
		case R.id.secondImageL:
            nextPostPosition = (Integer) getView().findViewById(R.id.secondImageL).getTag();
            goToPost(nextPostPosition);
            AnalyticHelper.nextPost(RenleriaApplication.getContext().getString(R.string.next_posts));
			break;
		case R.id.footerFifthLayout:
		case R.id.secondImageR:
            nextPostPosition = (Integer) getView().findViewById(R.id.secondImageR).getTag();
            goToPost(nextPostPosition);
            AnalyticHelper.nextPost(RenleriaApplication.getContext().getString(R.string.next_posts));
			break;
		case R.id.footerSixthLayout:
        case R.id.thirdImageL:
            nextPostPosition = (Integer) getView().findViewById(R.id.thirdImageL).getTag();
            goToPost(nextPostPosition);
            AnalyticHelper.nextPost(RenleriaApplication.getContext().getString(R.string.next_posts));
            break;
		case R.id.footerSeventhLayout:
        case R.id.thirdImageR:
            nextPostPosition = (Integer) getView().findViewById(R.id.thirdImageR).getTag();
            goToPost(nextPostPosition);
            AnalyticHelper.nextPost(RenleriaApplication.getContext().getString(R.string.next_posts));
            break;
		// Both share buttons hand the detail and the current post's image to the host, which must
		// be a PostDetailListActivity. Only the analytics label differs.
		case R.id.bottomShareButton:
			((PostDetailListActivity) getActivity()).sharePostDetails(postDetail, postList.get(postPosition).image);
			AnalyticHelper.facebookShareButtonClick(RenleriaApplication.getContext().getString(R.string.fb_bottom_share_button));
			break;
		case R.id.shareButton:
			((PostDetailListActivity) getActivity()).sharePostDetails(postDetail, postList.get(postPosition).image);
			AnalyticHelper.facebookShareButtonClick(RenleriaApplication.getContext().getString(R.string.fb_top_share_button));
			break;
		case R.id.viralPostNextDouble_footer:
		case R.id.first_double_header:
			goToPost(this.postPosition + 1);
			AnalyticHelper.nextPost(RenleriaApplication.getContext().getString(R.string.next_button));
			break;
		}
	}

	@Override
	public Loader<PostDetail> onCreateLoader(int operationID, Bundle args) {
		Loader<PostDetail> loader = null;
		// Any other id yields null.
		if (operationID == 9) {
			loader = new PostDetailsLoader(getActivity(), args);
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<PostDetail> loader, PostDetail data) {
		// Data present: dismiss any error dialog, show the content and enable the options menu.
		// Null with an exception: show the retry dialog. Null without an exception: load again.
		if (loader.getId() == LoadersId.SELECT_POST_DETAILS) {
			if (data != null) {
				if(errorDialog != null){
					errorDialog.dismiss();
				}
				showContent(data);

				setHasOptionsMenu(true);
			} else if (loader instanceof PostDetailsLoader && ((PostDetailsLoader) loader).getException() != null) {
				onError();
			} else {
				getLoaderManager().restartLoader(LoadersId.SELECT_POST_DETAILS, PostDetailsLoader.getArgsBundle(postId), this);
			}
		}
	}

	/**
	 * Registering with the parent may push the list at once through updatePostList. The layout
	 * builds when both halves are present.
	 */
	private void showContent(PostDetail data) {
		postDetail = data;
		registerPostListObserver();
		if (!isLayoutCreate) {
			createLayout();
		}
	}


	/**
	 * The dialog is created on the first error and reused. Retry restarts the detail loader; the
	 * other button finishes the activity.
	 */
	private synchronized void onError(){
		if(errorDialog == null) {
			errorDialog = ErrorHelper.createErrorDialog(getActivity(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getLoaderManager().restartLoader(LoadersId.SELECT_POST_DETAILS,PostDetailsLoader.getArgsBundle(postId), PostDetailFragment.this);
				}
			},new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getActivity().finish();
				}
			});


		}
		errorDialog.show();
	}

    @Override
    public void onPause() {
        // Dismissed here so a shown dialog is not left on a paused page. onError shows it again on
        // the next failure.
        if(errorDialog !=null){
            errorDialog.dismiss();
        }
        super.onPause();
    }

	/**
	 * The parent must implement PostListObservable. Otherwise the ClassCastException is rethrown
	 * naming the parent.
	 */
	private void registerPostListObserver(){
		Fragment parent = getParentFragment();
		try {
			postListObservable = (PostListObservable) parent;
			postListObservable.registerPostListObserver(this);
		} catch (ClassCastException e) {
			throw new ClassCastException(parent.toString()
				+ " must implement PostListObservable");
		}
	}

	@Override
	public void updatePostList(List<Post> postList) {
		if (this.postList == null) {
			if (postList != null) {
				// A copy of its own: every page gets the same list, and a page appends the new tail
				// to its list below.
				this.postList = new ArrayList<Post>(postList);
				// On the first list, the footer starts two past this post, because this post and
				// the next are already shown. Example: position 3 of 10 gives sublist(5, 10). If
				// index is past the end, the footer is empty. On the last post, or in the popular
				// category, it is everything after the first post.
				int index = postPosition + 2;
				if (postList.size() > 0) {
					if (postPosition < postList.size() - 1 && category != Category.POPULAR) {
						footerPostList = index < postList.size() ? postList.subList(index, postList.size()) : new ArrayList<Post>();
					} else {
						footerPostList = postList.subList(1, postList.size());
					}
				} else {
					footerPostList = postList;
				}
				postListAdapter.setPosts(footerPostList);
			}
		} else {
			// Later calls act only when the list grew. Example: 10 held, 20 received: posts 10–19
			// are appended. The footer is rebuilt from postPosition + 2 of the new list.
			if (postList != null && this.postList.size() < postList.size()) {
				List<Post> newPostList = postList.subList(this.postList.size(), postList.size());
				footerPostList = postList.subList(postList.size() > 1 ? (postPosition + 2) : postPosition, postList.size());
				this.postList.addAll(newPostList);
				postListAdapter.setPosts(footerPostList);
			}
		}

		// Clears the pagination flag and hides the bottom spinner once a page arrives. Only in
		// categories that have the spinner.
		if (category != Category.POPULAR) {
			paginatedAdapter.setLoading(false);
		}

		this.mergeAdapter.notifyDataSetChanged();

		if (!isLayoutCreate) {
			createLayout();
		}
	}

	/**
	 * Wraps the footer list and asks the parent for the next page when a row near the end is
	 * drawn.
	 */
	private class PaginatedAdapter extends AdapterWrapper {

        private static final int OFFSET_BEFORE_LIST_EDGE = 5;

		private boolean loading;

		public PaginatedAdapter(ListAdapter adapter) {
			super(adapter);
		}

		/**
		 * The loading flag ensures only one request goes out until updatePostList delivers the
		 * page and clears it.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// If we are close to the end of the list, we need to request for
			// more posts, once until the requested page arrives.
			if (category != Category.POPULAR && !loading && isNearListEdge(position)) {
				// If there is another page of posts to load
                if (DataManager.getInstance().hasNextPostListPage(category)) {
                    setLoading(true);
                    restartLoaders();
                }
			}
			return super.getView(position, convertView, parent);
		}

        /**
		 * Verify whether the position is close to the end of the post list
		 * 
		 * @param position
		 */
		private boolean isNearListEdge(int position) {
            // Only tests the edge when the wrapped adapter has more than OFFSET_BEFORE_LIST_EDGE posts.
            // Test (getWrappedAdapter().getCount() - position) verify if position is less than
            // OFFSET_BEFORE_LIST_EDGE posts of the last post in the list
            return (getWrappedAdapter().getCount() > OFFSET_BEFORE_LIST_EDGE)?
                    ((getWrappedAdapter().getCount() - position) < OFFSET_BEFORE_LIST_EDGE) : false;
        }

		/**
		 * Also shows or hides the bottom progress bar, which exists only outside the popular
		 * category.
		 */
		public void setLoading(boolean loading) {

			this.loading = loading;
			if (loading) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}

		/**
		 * The parent must be a PostDetailListFragment. It fetches the next page, which comes back
		 * through updatePostList.
		 */
		private void restartLoaders() {
			PostDetailListFragment fragment = (PostDetailListFragment) getParentFragment();
			fragment.updatePosts();
		}

	}

	@Override
	public void onLoaderReset(Loader<PostDetail> loader) {
		// Do nothing
	}

	/**
	 * Unregistering stops the parent from pushing lists to a destroyed page.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (postListObservable != null) {
			postListObservable.unregisterPostListObserver(this);
		}
	}
}
