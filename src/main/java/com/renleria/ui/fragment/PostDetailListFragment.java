/*
 * Pages through post detail fragments for one category in a ViewPager, filling the pager from
 * loaders. POPULAR uses one popular-posts loader. Other categories use a category/author posts
 * loader; LATEST also needs a featured list and per-day statistics. Each load callback stores its
 * result and calls setData once isAllDataLoaded reports every piece the category needs. setData
 * prepends featured posts for LATEST, hands the list to the adapter, jumps to the start post or
 * restored position, and pushes the list to observers. Selecting a page renumbers the action bar
 * title and, within 20 pages of the end, restarts the posts loader for more.
 */
package com.renleria.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.model.Category;
import com.renleria.model.Post;
import com.renleria.model.StatisticAddedPosts;
import com.renleria.ui.builder.interfaces.ActionBarInterface;
import com.renleria.ui.builder.interfaces.PostListObservable;
import com.renleria.ui.builder.interfaces.PostListObserver;
import com.renleria.ui.builder.interfaces.ViewPagerManager;
import com.renleria.ui.loaders.supportv4.PostListLoader;
import com.renleria.ui.loaders.supportv4.PostStatisticLoader;
import com.renleria.ui.loaders.supportv4.PostsFeaturedLoader;
import com.renleria.ui.loaders.supportv4.PostsPopularLoader;
import com.renleria.util.ApplicationConstants;
import com.renleria.util.LoadersId;
import com.renleria.util.analytics.AnalyticHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class PostDetailListFragment extends Fragment implements ViewPagerManager,
        LoaderManager.LoaderCallbacks<List<Post>>, ViewPager.OnPageChangeListener, PostListObservable {

    /**
     * Post to jump to once data arrives; setData sets it to "0" after the jump, so later reloads
     * leave the current page alone.
     */
    private String startPostId;
    private Category category;
    private long authorId;
    private ViewPager pager;
    private PostPagerAdapter pagerAdapter;

    /**
     * Per-day post counts, walked in list order by the LATEST title numbering to find which day
     * group the current page falls in.
     */
    private List<StatisticAddedPosts> dayStatistic;
    private List<Post> postList;
    private List<Post> featuredList;
    /**
     * Number of featured posts placed before the latest ones; stays 0 until
     * mergeFeaturedLatestLists sets it.
     */
    private int featuredCount;

    public static final String PAGER_POSITION = "pagerPosition";

    /**
     * The argument keys written here are the ones onCreate reads back.
     */
    public static PostDetailListFragment newInstance(Category category, String startPostId, long authorId) {
        PostDetailListFragment f = new PostDetailListFragment();
        Bundle args = new Bundle();
        args.putSerializable("POST_CATEGORY", category);
        args.putString("POST_ID", startPostId);
        args.putLong("AUTHOR_ID", authorId);
        f.setArguments(args);
        return f;
    }

    private ActionBarInterface actionBar;
    private boolean isLoading;
    private List<PostListObserver> postListObservers;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Host activity must supply the action bar title; the rethrown exception names the
        // activity so the cause is clear.
        try {
            actionBar = (ActionBarInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ActionBarInterface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("POST_CATEGORY")) {
                category = (Category) bundle.getSerializable("POST_CATEGORY");
            }
            // The start post is only taken on first creation; after recreation the saved pager
            // position restores the page instead.
            if (savedInstanceState == null) {
                startPostId = bundle.getString("POST_ID");
            }
            authorId = bundle.getLong("AUTHOR_ID");
        } else
            category = Category.LATEST;

        postListObservers = new ArrayList<PostListObserver>();

        setHasOptionsMenu(true);

    }

    /**
     * Kept from onCreateView until setData can apply the saved PAGER_POSITION, which needs loaded
     * data, then cleared so it applies once.
     */
    private Bundle savedInstanceState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_post_detail_list, container, false);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        // Pages are nested fragments, so the adapter uses the child fragment manager.
        pagerAdapter = new PostPagerAdapter(getChildFragmentManager());
        pager.setOffscreenPageLimit(ApplicationConstants.PAGER_OFFSCREEN_LIMIT);
        pager.setOnPageChangeListener(this);
        this.savedInstanceState = savedInstanceState;
        AnalyticHelper.pageOpened(getString(R.string.ga_screen_post_details));
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(PAGER_POSITION, pager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args;
        LoaderManager loaderManager = getLoaderManager();
        // POPULAR and the featured and statistics loaders use the activity's loader manager, while
        // the category posts loader uses this fragment's, which updatePosts and onPageSelected
        // later restart.
        switch (category) {
            case POPULAR:
                getActivity().getSupportLoaderManager().initLoader(LoadersId.SELECT_POPULAR_POSTS_ID, null, this);
                break;
            default:
                if (category == Category.LATEST) {
                    getActivity().getSupportLoaderManager().initLoader(LoadersId.SELECT_FEATURED_POSTS_ID, null, this);
                    getActivity().getSupportLoaderManager().initLoader(LoadersId.SELECT_DAYS_STATISTIC_LOADER, null, new StatisticLoaderListener());
                }
                // The third argument is false for the first load and true when the loader is
                // restarted for more posts.
                args = PostListLoader.getArgsBundle(category, authorId, false);
                loaderManager.initLoader(LoadersId.SELECT_POSTS_LOADER_ID, args, this);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the share menu only when no send item is present, so a host that already added
        // it gets no duplicate.
        if (menu.findItem(R.id.send) == null)
            inflater.inflate(R.menu.share_menu, menu);
    }

    @Override
    public void moveToPost(String id) {
        pageSwiped = false;
        pager.setCurrentItem(pagerAdapter.getPostPosition(id), false);

    }

    /**
     * Title is "position/total" for most categories. For LATEST, with featuredCount 1, page 0
     * gives i=0 and shows "1/1"; page 7 gives i=7, and with day counts [5, 10] the loop subtracts
     * 5 to reach the second day and shows "2/10". With no statistics the title is left unchanged.
     */
    private void updateActionBarPostNumeration() {
        if (category != Category.LATEST) {
            actionBar.setTitleText((pager.getCurrentItem() + 1) + "/" + pagerAdapter.getCount());
        } else {
            // Numbering is relative to the day group the current post belongs to; the featured
            // posts put before the latest ones belong to no day and are numbered among themselves.
            int i = pager.getCurrentItem() + 1 - featuredCount;
            if (i <= 0) {
                actionBar.setTitleText((pager.getCurrentItem() + 1) + "/" + featuredCount);
                return;
            }

            ListIterator<StatisticAddedPosts> li = dayStatistic.listIterator();
            StatisticAddedPosts s;
            if (li.hasNext()) {
                s = li.next();
            } else return;

            while (li.hasNext() && (i - s.getCount() > 0))
            {
                i -= s.getCount();
                s = li.next();
            }
            actionBar.setTitleText(i + "/" + s.getCount());
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        updateActionBarPostNumeration();
        // Fetching more starts when the current page is within 20 of the end and no load is in
        // progress; onCreateLoader sets isLoading, so a restart here holds off repeated requests.
        if (!isLoading && pager.getCurrentItem() >= pagerAdapter.getCount() - 20)
            updatePosts();
        if (!isLoading && pager.getCurrentItem() >= pagerAdapter.getCount() - 20 && category != Category.POPULAR) {
            Bundle args = PostListLoader.getArgsBundle(category, authorId, true);
            getLoaderManager().restartLoader(LoadersId.SELECT_POSTS_LOADER_ID, args, this);
        }

        // Only real swipes are reported: moveToPost clears pageSwiped, and it is set again after
        // every selection. The size check guards against a list shorter than the pager position.
        if(pageSwiped && postList != null && postList.size() > pager.getCurrentItem()) {
            AnalyticHelper.swipePostOpened(postList.get(pager.getCurrentItem()).title);
        }
        this.pageSwiped = true;
    }

    /**
     * Restarts the posts loader with the "more" flag for every category except POPULAR, which has
     * no paged reload.
     */
    public void updatePosts()
    {
        if (category == Category.AUTHOR) {
            Bundle args = PostListLoader.getArgsBundle(category, authorId, true);
            getLoaderManager().restartLoader(LoadersId.SELECT_POSTS_LOADER_ID, args, this);
        }
        if (category != Category.POPULAR)
        {
            Bundle args = PostListLoader.getArgsBundle(category, authorId, true);
            getLoaderManager().restartLoader(LoadersId.SELECT_POSTS_LOADER_ID, args, this);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    public final class PostPagerAdapter extends FragmentStatePagerAdapter {
        private List<Post> mPosts;
        private Category mCategory;

        public PostPagerAdapter(FragmentManager fm) {
            super(fm);
            mPosts = new ArrayList<Post>();
        }


        /**
         * Linear scan by id; returns -2 when the post is not in the list.
         */
        public int getPostPosition(String postId) {
            for (int i = 0; i < mPosts.size(); i++)
                if (mPosts.get(i).getId().equals(postId))
                    return i;
            return -2;
        }

        /**
         * Keeps the given list reference and category, then notifyDataSetChanged rebuilds pages
         * from them.
         */
        public void setPostList(List<Post> postList, Category category) {
            mPosts = postList;
            mCategory = category;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int i) {
            PostDetailFragment fragment = new PostDetailFragment();
            Bundle args = new Bundle();
            args.putInt("POST_INDEX", i);
            args.putString("POST_ID", mPosts.get(i).getId());
            args.putSerializable("POST_CATEGORY", mCategory);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return mPosts.size();
        }
    }

    @Override
    public void registerPostListObserver(PostListObserver postObserver) {
        if (!postListObservers.contains(postObserver)) {
            postObserver.updatePostList(postList);
            postListObservers.add(postObserver);
        }
    }

    @Override
    public void unregisterPostListObserver(PostListObserver postObserver) {
        postListObservers.remove(postObserver);
    }

    public String getCurrentPostId(){
        // Returns "0", the same value setData stores once the start jump is done, while the data
        // for the category is incomplete.
        return isAllDataLoaded() ? postList.get(pager.getCurrentItem()).getId() : "0";
    }

    @Override
    public Loader<List<Post>> onCreateLoader(int i, Bundle args) {
        // Any created loader marks loading; only the posts and popular results clear it again.
        isLoading = true;
        AsyncTaskLoader<List<Post>> loader;
        switch (i) {
            case LoadersId.SELECT_POSTS_LOADER_ID:
                loader = new PostListLoader(getActivity(), args);
                break;
            case LoadersId.SELECT_POPULAR_POSTS_ID:
                loader = new PostsPopularLoader(getActivity(), args);
                break;
            case LoadersId.SELECT_FEATURED_POSTS_ID:
                loader = new PostsFeaturedLoader(getActivity(), args);
                break;
            default:
                loader = null;
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<Post>> listLoader, List<Post> posts) {
        // A posts or popular result is taken only when non-empty and its size differs from the
        // adapter's page count; an empty or same-size result leaves the pager as it is.
        switch (listLoader.getId()) {
            case LoadersId.SELECT_POSTS_LOADER_ID:
            case LoadersId.SELECT_POPULAR_POSTS_ID:
                isLoading = false;
                if (posts != null && posts.size() > 0)
                    if (pagerAdapter.getCount() != posts.size()) {
                        postList = posts;
                        if (isAllDataLoaded())
                            setData();
                    }
                break;
            // Featured posts are kept for merging; setData waits until the posts list and
            // statistics are also present.
            case LoadersId.SELECT_FEATURED_POSTS_ID:
                if (posts != null && posts.size() > 0) {
                    featuredList = posts;
                    if (isAllDataLoaded())
                        setData();
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Post>> listLoader) {

    }

    /**
     * LATEST needs featured posts, latest posts and day statistics; any other category needs only
     * the posts list.
     */
    private boolean isAllDataLoaded() {
        boolean loaded = true;
        if (category == Category.LATEST){
            loaded = featuredList != null && postList != null && dayStatistic != null;
        }else{
            loaded = postList != null;
        }
        return loaded;
    }
    private void setData() {
        // postList is replaced by the merged list, so its indexes match pager positions for
        // getCurrentPostId and swipe analytics.
        if (category == Category.LATEST)
            postList = mergeFeaturedLatestLists(featuredList, postList);
        pagerAdapter.setPostList(postList, category);
        if (pager.getAdapter() == null)
            pager.setAdapter(pagerAdapter);
        // When the start post is at position 0, the pager is already on that page, so moving there
        // fires no selection and onPageSelected is called directly to set the title.
        if (startPostId != null && !startPostId.equals("0")) {
            moveToPost(startPostId);
            if (startPostId.equals(postList.get(0).getId()))
                onPageSelected(0);
            startPostId = "0";
        }
        for (PostListObserver postListObserver : postListObservers) {
            postListObserver.updatePostList(postList);
        }
        updateActionBarPostNumeration();
        // Restores the page saved in onSaveInstanceState, after any start-post jump.
        if (savedInstanceState != null) {
            pager.setCurrentItem(savedInstanceState.getInt(PAGER_POSITION));
            savedInstanceState = null;
        }
    }

    /**
     * Takes the first 4 featured posts on tablets or 1 otherwise, then all latest posts; for
     * example 4 featured plus 30 latest gives 34 pages. featuredList must hold at least that many
     * posts or subList throws IndexOutOfBoundsException.
     */
    private List<Post> mergeFeaturedLatestLists(List<Post> featuredList, List<Post> postList) {
        List<Post> newPostList = new ArrayList<Post>(featuredList.size() + postList.size());
        featuredCount = RenleriaApplication.isTablet() ? 4 : 1;
        newPostList.addAll(featuredList.subList(0, featuredCount));
        newPostList.addAll(postList);
        return newPostList;
    }

    /**
     * Separate callbacks object because the statistics loader yields a different result type than
     * the post loaders handled by the fragment.
     */
    private class StatisticLoaderListener implements LoaderManager.LoaderCallbacks<List<StatisticAddedPosts>> {

        @Override
        public Loader<List<StatisticAddedPosts>> onCreateLoader(int id, Bundle args) {
            return new PostStatisticLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<List<StatisticAddedPosts>> loader, List<StatisticAddedPosts> data) {
            // Stores the day counts, then builds the pager if the featured and latest lists have
            // already arrived.
            dayStatistic = data;
            if (isAllDataLoaded())
                PostDetailListFragment.this.setData();
        }

        @Override
        public void onLoaderReset(Loader<List<StatisticAddedPosts>> loader) {

        }
    }

    /**
     * Starts false so the selection caused by the first data load is not reported as a swipe.
     */
    public boolean pageSwiped = false;

}
