/*
 * Shows a paginated list of posts for one category (such as latest posts, search results or one
 * author's posts) and drives its loading through the support LoaderManager. Fragment arguments
 * choose the category, search text, author id and an optional post to scroll to. onViewCreated
 * starts the select loaders, whose results reach onLoadFinished and go into the inner adapter
 * through setData. PaginatedAdapter wraps that adapter and restarts the same loader for the next
 * page when rows near the end are drawn. A swipe starts a separate update loader whose success
 * makes the select loader reload.
 */
package com.renleria.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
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
import com.renleria.model.author.Author;
import com.renleria.ui.activity.PostListActivity;
import com.renleria.ui.adapter.AbstractPostAdapter;
import com.renleria.ui.adapter.CategoriesPostAdapter;
import com.renleria.ui.loaders.supportv4.AuthorLoader;
import com.renleria.ui.loaders.supportv4.PostListLoader;
import com.renleria.ui.loaders.supportv4.PostsSearchLoader;
import com.renleria.ui.views.AuthorHeaderView;
import com.renleria.ui.views.PostListRefreshSwipeLayout;
import com.renleria.util.ErrorHelper;
import com.renleria.util.LoadersId;
import com.renleria.util.Typefaces;

import java.util.ArrayList;
import java.util.List;

public class PostListFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Post>> {

    /**
     * Key under which the refresh-in-progress flag survives recreation, so onViewCreated can
     * reattach a running update loader.
     */
    private static final String KEY_REFRESH = "refresh_state";
    /**
     * Replaced by the "POST_CATEGORY" argument when it is present.
     */
    private Category category = Category.LATEST;
    private ListView postListView;
    private ProgressBar progressBar;

    private PaginatedAdapter paginatedAdapter;
    private AbstractPostAdapter postListAdapter;

    /**
     * startPostId is the post to scroll to after the first load; the value "0" means that scroll
     * is done or cancelled. searchText is only used in SEARCH mode.
     */
    private String startPostId, searchText = "";
    private long authorId;
    private Dialog errorDialog;
    private PostListRefreshSwipeLayout refreshLayout;
    /**
     * True while an update loader runs; it blocks a second refresh and is restored after
     * recreation.
     */
    private boolean isRefreshLoading;
    /**
     * Created only in AUTHOR mode; when it is present, list positions are shifted by one header
     * row.
     */
    private AuthorHeaderView authorHeaderView;
    /**
     * Full-area progress view, hidden once the first non-empty list arrives or a search returns
     * nothing.
     */
    private View mProgressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            if (getArguments().containsKey("POST_CATEGORY")) {
                category = (Category) getArguments().getSerializable("POST_CATEGORY");
                assert category != null;
            }
            if (getArguments().containsKey("SEARCH_TEXT_NEW")) {
                searchText = getArguments().getString("SEARCH_TEXT_NEW");
            }
            // getLong returns 0 when the key is absent, so categories other than AUTHOR carry
            // author id 0.
            authorId = getArguments().getLong("AUTHOR_ID");
            // Taken only on a fresh start, so a recreated fragment does not jump back to the
            // starting post.
            if (savedInstanceState == null) {
                startPostId = getArguments().getString("POST_ID");
            }
        } else {
            category = Category.LATEST;
        }
        if (savedInstanceState != null) isRefreshLoading = savedInstanceState.getBoolean(KEY_REFRESH);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viral, container, false);

        postListView = (ListView) view.findViewById(R.id.posts_lv);

        // Starts empty; setData fills it once a loader delivers posts.
        postListAdapter = new CategoriesPostAdapter(this, new ArrayList<Post>(), category.getTitle(), category);

        refreshLayout = (PostListRefreshSwipeLayout) view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshPostListListener());
        // loadRefresh skips SEARCH, so pull-to-refresh would do nothing there and is turned off.
        if (category == Category.SEARCH) {
            refreshLayout.setEnabled(false);
        }
        refreshLayout.setRenleriaColorScheme();

        // Puts the spinner back if a refresh was running before recreation.
        refreshLayout.setRefreshing(isRefreshLoading);

        postListView.setSelectionAfterHeaderView();
        paginatedAdapter = new PaginatedAdapter(postListAdapter);
        if (postListView.getFooterViewsCount() == 0) {
            progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyle);
            progressBar.setVisibility(View.GONE);
            // PaginatedAdapter.setLoading shows this footer while a next page loads.
            postListView.addFooterView(progressBar);
        }
        // The header and footer are added before setAdapter, which older ListView versions require
        // for header views.
        if (postListView.getHeaderViewsCount() == 0 && category == Category.AUTHOR) {
            authorHeaderView = new AuthorHeaderView(getActivity());
            postListView.addHeaderView(authorHeaderView);
        }
        postListView.setAdapter(paginatedAdapter);
        mProgressDialog = view.findViewById(R.id.progress_bar);
        // Stays visible until setData receives a non-empty list or an empty search is reported.
        mProgressDialog.setVisibility(View.VISIBLE);

        // action bar stuff
        TextView actionBarTextView = (TextView) ((PostListActivity) this.getActivity()).getCustomView();
        if (RenleriaApplication.isTablet()) {
            actionBarTextView.setBackgroundResource(R.drawable.tablet_action_bar_empty);
        } else {
            actionBarTextView.setBackgroundResource(R.drawable.action_bar_empty);
        }

        String titleText = category.getTitle();
        if (category == Category.SEARCH) {
            titleText = "Search results for: \"" + searchText + "\"";
        }

        // The author title stays blank until AuthorLoaderListener sets the author's display name.
        if (category == Category.AUTHOR) {
            titleText = "";
        }

        actionBarTextView.setText(titleText);

        setHasOptionsMenu(true);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            authorId = getArguments().getLong("AUTHOR_ID");
        }
        // Values from the saved state override the arguments read just above.
        if (savedInstanceState != null) {
            isRefreshLoading = savedInstanceState.getBoolean(KEY_REFRESH);
            authorId = savedInstanceState.getLong("AUTHOR_ID");
        }

        LoaderManager manager = getLoaderManager();
        Bundle args;
        // initLoader reuses a loader that survived recreation with the same id, so rotation reuses
        // its data instead of fetching again.
        switch (category) {
            case SEARCH:
                args = PostsSearchLoader.getArgsBundle(searchText, false);
                manager.initLoader(LoadersId.SELECT_SEARCH_POSTS_ID, args, this);
                break;
            case AUTHOR:
                Bundle authArgs = AuthorLoader.getArgsBundle(authorId);
                AuthorLoaderListener authorLoaderListener = new AuthorLoaderListener();
                // AUTHOR mode runs two loaders: author details through separate callbacks, and
                // posts through this fragment.
                manager.initLoader(LoadersId.SELECT_AUTHOR, authArgs, authorLoaderListener);

                args = PostListLoader.getArgsBundle(category, authorId, false);
                manager.initLoader(LoadersId.SELECT_POSTS_LOADER_ID, args, this);
                break;
            default:
                args = PostListLoader.getArgsBundle(category, authorId, false);
                manager.initLoader(LoadersId.SELECT_POSTS_LOADER_ID, args, this);
        }
        // Reattaches to a refresh that was still running when the fragment was recreated.
        if (isRefreshLoading) {
            args = PostListLoader.getUpdateArgsBundle(category, authorId);
            manager.initLoader(LoadersId.UPDATE_POST_LIST, args, this);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_REFRESH, isRefreshLoading);
        outState.putString("startPostId", startPostId);
        outState.putLong("AUTHOR_ID", authorId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public Loader<List<Post>> onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        // The update and select loaders share the PostListLoader class and differ only in their
        // argument bundles; an unknown id yields null.
        switch (id) {
            case LoadersId.UPDATE_POST_LIST:
            case LoadersId.SELECT_POSTS_LOADER_ID:
                loader = new PostListLoader(getActivity(), args);
                break;
            case LoadersId.SELECT_SEARCH_POSTS_ID:
                loader = new PostsSearchLoader(getActivity(), args);
            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<Post>> loader, List<Post> data) {
        switch (loader.getId()) {
            case LoadersId.SELECT_POSTS_LOADER_ID:
                setData(data);
                // Scrolls only once, because startPostId is set to "0" afterwards. For example, a
                // post at adapter index 3 in author mode is selected as row 4, because of the
                // header.
                if (startPostId != null && !startPostId.equals("0")) {
                    int postPosition = postListAdapter.getPostPosition(startPostId);
                    postListView.setSelection(authorHeaderView == null ? postPosition : postPosition + 1);
                    startPostId = "0";
                }
                break;
            // Refresh is over, so the flag and spinner are cleared. On success, onContentChanged
            // makes the select loader reload, and its result arrives through the case above. Null
            // data counts as a failure. Resetting startPostId stops that reload from scrolling
            // again.
            case LoadersId.UPDATE_POST_LIST:
                isRefreshLoading = false;
                refreshLayout.setRefreshing(false);
                startPostId = "0";
                if (data != null) {
                    getLoaderManager().getLoader(LoadersId.SELECT_POSTS_LOADER_ID).onContentChanged();
                } else {
                    ErrorHelper.showErrorNotification();
                }
                break;
            case LoadersId.SELECT_SEARCH_POSTS_ID:
                // An empty result hides the list and shows a bold message that includes the search
                // text; data is read here without a null check.
                if (data.size() > 0)
                    setData(data);
                else {
                    mProgressDialog.setVisibility(View.GONE);
                    postListView.setVisibility(View.GONE);
                    Typeface droid_bold = Typefaces.get(getActivity(), "DroidSans-Bold.ttf");
                    TextView no_search_result = (TextView) getView().findViewById(R.id.no_search_result);
                    no_search_result.setVisibility(View.VISIBLE);
                    no_search_result.setTypeface(droid_bold);
                    String noresult = RenleriaApplication.getContext().getString(R.string.no_search_result, searchText);
                    no_search_result.setText(noresult);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Post>> loader) {
        // Nothing to do here
    }

    /**
     * Builds the dialog once and reuses it. Retry restarts both the posts loader and the author
     * loader; the other button finishes the activity.
     */
    private synchronized void onErrorAuthorInfo() {
        if (errorDialog == null) {
            errorDialog = ErrorHelper.createErrorDialog(getActivity(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getLoaderManager().restartLoader(LoadersId.SELECT_POSTS_LOADER_ID,
                                    PostListLoader.getArgsBundle(category, authorId, false),
                                    PostListFragment.this);
                            getLoaderManager().restartLoader(LoadersId.SELECT_AUTHOR,
                                    AuthorLoader.getArgsBundle(authorId), new AuthorLoaderListener());
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getActivity().finish();
                        }
                    }
            );
        }
        // Runs on every call, even when the dialog already exists.
        errorDialog.show();
    }

    @Override
    public void onPause() {
        // Dismissed here but still referenced, so onResume shows it again; the reference is
        // cleared only when the author loads.
        if (errorDialog != null)
            errorDialog.dismiss();

        super.onPause();
    }

    @Override
    public void onResume() {

        if (errorDialog != null)
            errorDialog.show();

        super.onResume();
    }

    /**
     * Null or empty data leaves the adapter, the loading flag and the progress view unchanged.
     */
    private void setData(List<Post> data) {
        if (data != null && data.size() > 0) {
            postListAdapter.setPosts(data);
            paginatedAdapter.setLoading(false);
            mProgressDialog.setVisibility(View.GONE);
        }
    }

    private void loadRefresh() {
        if (category != Category.SEARCH) {
            Bundle args = PostListLoader.getUpdateArgsBundle(category, authorId);
            // restartLoader drops any earlier update loader, so each swipe sends a fresh request.
            getLoaderManager().restartLoader(LoadersId.UPDATE_POST_LIST, args, this);
        }
    }

    private class OnRefreshPostListListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Swipes made while a refresh is running are ignored.
            if (!isRefreshLoading) {
                isRefreshLoading = true;
                loadRefresh();
            }
        }
    }

    /**
     * Wraps the post adapter and starts pagination from getView, so the next page is requested as
     * the user scrolls toward the end.
     */
    private class PaginatedAdapter extends AdapterWrapper {

        private boolean loading;
        /**
         * How many rows before the end the next-page request fires.
         */
        private static final int OFFSET_BEFORE_LIST_EDGE = 5;

        public PaginatedAdapter(ListAdapter adapter) {
            super(adapter);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Requests a page only if none is loading, the row is near the end, and DataManager
            // reports more pages for this category. Setting loading first stops rows drawn before
            // the result from starting more requests; setData clears it.
            if (!loading && isNearListEdge(position)
                    && DataManager.getInstance().hasNextPostListPage(category)) {
                setLoading(true);
                loadNextPage();
            }
            return super.getView(position, convertView, parent);
        }


        /**
         * For example, with 20 posts, positions 16 to 19 qualify (20 - 16 = 4, which is below 5)
         * and position 15 does not. Lists of 5 or fewer posts never paginate.
         */
        private boolean isNearListEdge(int position) {
            return getWrappedAdapter().getCount() > OFFSET_BEFORE_LIST_EDGE &&
                    getWrappedAdapter().getCount() - position < OFFSET_BEFORE_LIST_EDGE;
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
            if (loading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Restarts the current select loader with the next-page flag set; the result comes back
         * through onLoadFinished into setData.
         */
        private void loadNextPage() {
            LoaderManager manager = getLoaderManager();
            Bundle args;
            switch (category) {
                case SEARCH:
                    args = PostsSearchLoader.getArgsBundle(searchText, true);
                    manager.restartLoader(LoadersId.SELECT_SEARCH_POSTS_ID, args, PostListFragment.this);
                    break;
                default:
                    args = PostListLoader.getArgsBundle(category, authorId, true);
                    manager.restartLoader(LoadersId.SELECT_POSTS_LOADER_ID, args, PostListFragment.this);
            }

        }
    }

    /**
     * Author details come back as an Author, not a post list, so they need their own callbacks.
     */
    class AuthorLoaderListener implements LoaderManager.LoaderCallbacks<Author> {

        @Override
        public Loader<Author> onCreateLoader(int id, Bundle args) {
            return new AuthorLoader(getActivity(), args);
        }

        @Override
        public void onLoadFinished(Loader<Author> loader, Author data) {
            // On success, any error dialog is cleared and the title and header are filled in. Null
            // data with an exception shows the retry dialog; null data without one does nothing.
            if (data != null) {
                if (errorDialog != null) {
                    errorDialog.dismiss();
                    errorDialog = null;
                }
                TextView actionBarTextView = (TextView) ((PostListActivity) PostListFragment.this.getActivity()).getCustomView();
                actionBarTextView.setText(data.getDisplay_name());
                authorHeaderView.setAuthor(data);
            } else if (((AuthorLoader) loader).getException() != null) {
                onErrorAuthorInfo();
            }
        }

        @Override
        public void onLoaderReset(Loader<Author> loader) {

        }
    }

}
