/*
 * Shows the list of popular posts and lets the user pull it to refresh. One loader fills the
 * adapter. A second loader runs the refresh, and when it succeeds it tells the first loader to
 * load again, so the new data reaches the list through the first loader's callback. The
 * isRefreshing flag is shared by the swipe listener, the refresh callback and the saved state, so
 * a refresh that is still running survives a configuration change.
 */
package com.renleria.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renleria.R;
import com.renleria.model.Category;
import com.renleria.model.Post;
import com.renleria.ui.activity.PostListActivity;
import com.renleria.ui.adapter.FeaturedPostAdapter;
import com.renleria.ui.loaders.supportv4.PostsPopularLoader;
import com.renleria.ui.views.PostListRefreshSwipeLayout;
import com.renleria.util.ErrorHelper;
import com.renleria.util.LoadersId;

import java.util.List;

public class PopularPostListFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<List<Post>> {
    private static final String KEY_REFRESHING = "refresh";

    private FeaturedPostAdapter featuredPostAdapter;

    private ListView featuredListView;

    /**
     * The swipe layout shows the spinner and starts a refresh through OnRefreshPostListListener.
     */
    private PostListRefreshSwipeLayout refreshLayout;
    /**
     * Post to scroll to on the first load. The value "0" means no scroll.
     */
    private String startPostId;
    /**
     * True from a swipe until the update loader reports back. Saved across recreation.
     */
    private boolean isRefreshing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);


        // Only read on a fresh creation. After recreation it stays null, so the restored list does
        // not jump back to the post it started on.
        if (getArguments() != null && savedInstanceState == null) {
            startPostId = getArguments().getString("POST_ID");
        }

        featuredPostAdapter = new FeaturedPostAdapter(getActivity(), "VIRAL_POST");
        if (savedInstanceState != null) {
            isRefreshing = savedInstanceState.getBoolean(KEY_REFRESHING);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = new Bundle();
        args.putSerializable("POST_CATEGORY", Category.POPULAR);

        // Always attaches the select loader, with null args.
        getLoaderManager().initLoader(LoadersId.SELECT_POPULAR_POSTS_ID, null, this);
        // A refresh was still running before recreation. initLoader reattaches to the update
        // loader under this id if it still exists, rather than starting a second update.
        if (isRefreshing) {
            args = PostsPopularLoader.getUpdateArgsBundle();
            getLoaderManager().initLoader(LoadersId.UPDATE_POPULAR_POST_LIST, args, this);
        }

    }


    /**
     * Clears the custom action bar text after a started activity returns. The host must be a
     * PostListActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((TextView) ((PostListActivity) getActivity()).getCustomView()).setText("");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the flag lets onCreate, onCreateView and onActivityCreated restore the spinner
        // and the update loader.
        outState.putBoolean(KEY_REFRESHING, isRefreshing);

        super.onSaveInstanceState(outState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_popular_page,
                viewGroup, false);
        assert rootView != null;

        featuredListView = (ListView) rootView.findViewById(R.id.featured_list);
        featuredListView.setAdapter(featuredPostAdapter);

        refreshLayout = (PostListRefreshSwipeLayout) rootView.findViewById(R.id.swipe_refresh);
        refreshLayout.setRenleriaColorScheme();
        refreshLayout.setOnRefreshListener(new OnRefreshPostListListener());
        // Restores the spinner so an unfinished refresh still shows as running.
        refreshLayout.setRefreshing(isRefreshing);

        // Casting requires the host activity to be a PostListActivity. The custom view must be a
        // TextView.
        TextView actionBatTextView = (TextView) ((PostListActivity) getActivity()).getCustomView();
        actionBatTextView.setBackgroundResource(R.drawable.tablet_action_bar_empty);
        actionBatTextView.setText("Popular now");

        return rootView;
    }


    @Override
    public Loader<List<Post>> onCreateLoader(int operationId, Bundle args) {
        // Unknown ids yield null.
        Loader<List<Post>> loader = null;

        switch (operationId) {
            // Both ids build the same loader type. Only the args differ: null for a plain select,
            // the update bundle for a refresh.
            case LoadersId.SELECT_POPULAR_POSTS_ID:
                loader = new PostsPopularLoader(getActivity(), args);
                break;
            case LoadersId.UPDATE_POPULAR_POST_LIST:
                loader = new PostsPopularLoader(getActivity(), args);
                break;
            default:
                break;
        }

        return loader;
    }


    @Override
    public void onLoadFinished(Loader<List<Post>> loader, List<Post> posts) {
        switch (loader.getId()) {
            case LoadersId.SELECT_POPULAR_POSTS_ID:
                featuredPostAdapter.setPosts(posts);

                // Example: POST_ID "42" selects the row that getPostPosition returns for "42".
                // After any refresh, startPostId is "0", so later reloads keep the user's scroll.
                if (startPostId != null && !startPostId.equals("0")) {
                    featuredListView.setSelection(featuredPostAdapter.getPostPosition(startPostId));
                }
                break;
            case LoadersId.UPDATE_POPULAR_POST_LIST:
                // Clears the start post so the reload that follows does not jump back to it.
                startPostId = "0";
                isRefreshing = false;
                refreshLayout.setRefreshing(false);
                if (((PostsPopularLoader) loader).getException() == null) {
                    if(posts!=null) {
                        // Marks the select loader's data as changed so it loads again. The fresh
                        // list then arrives in the SELECT_POPULAR_POSTS_ID case above.
                        getLoaderManager().getLoader(LoadersId.SELECT_POPULAR_POSTS_ID).onContentChanged();
                    }else{
                        ErrorHelper.showErrorNotification();
                    }
                } else {
                    ErrorHelper.showErrorNotification();
                }

                break;
            default:
                break;
        }
    }


    @Override
    public void onLoaderReset(Loader<List<Post>> arg0) {
        //Do nothing
    }

    private class OnRefreshPostListListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Ignores swipes while an update is running, so only one update runs at a time.
            if (!isRefreshing) {
                isRefreshing = true;
                Bundle args = PostsPopularLoader.getUpdateArgsBundle();
                // restartLoader, not initLoader, so every swipe runs a new update even if a
                // finished loader with this id is still kept.
                getLoaderManager().restartLoader(LoadersId.UPDATE_POPULAR_POST_LIST, args, PopularPostListFragment.this);
            }
        }

    }
}
