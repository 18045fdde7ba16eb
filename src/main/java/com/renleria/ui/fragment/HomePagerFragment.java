/*
 * Builds the home screen: a tab host with a Latest list and a Viral list, fed by three select
 * loaders (latest, popular, featured) whose results all arrive in onLoadFinished. Only once all
 * three have reported does createHeaders build the list header and attach the adapters: phones get
 * virtual tab labels plus one featured post, tablets a header of several featured and possibly
 * latest posts. Swipe refresh starts update loaders, and each one that finishes calls
 * onContentChanged on its select loader, which then delivers again. The latest list pages through
 * PaginatedAdapter, which restarts the latest loader when rows near its end are drawn. The tab,
 * refresh flags and scroll positions go into the saved state bundle and are read back in onCreate.
 */
package com.renleria.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.commonsware.cwac.adapter.AdapterWrapper;
import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.model.Category;
import com.renleria.model.DataManager;
import com.renleria.model.Post;
import com.renleria.ui.activity.PostListActivity;
import com.renleria.ui.adapter.AbstractPostAdapter;
import com.renleria.ui.adapter.FeaturedPostAdapter;
import com.renleria.ui.adapter.HomePageAdapter;
import com.renleria.ui.adapter.TabletHomePageLandscapeAdapter;
import com.renleria.ui.adapter.TabletHomePagePortraitAdapter;
import com.renleria.ui.builder.impl.HomePageHeaderBilder;
import com.renleria.ui.loaders.supportv4.PostListLoader;
import com.renleria.ui.loaders.supportv4.PostsFeaturedLoader;
import com.renleria.ui.loaders.supportv4.PostsPopularLoader;
import com.renleria.ui.views.PostListRefreshSwipeLayout;
import com.renleria.util.ErrorHelper;
import com.renleria.util.LoadersId;
import com.renleria.util.Prefs;
import com.renleria.util.Typefaces;
import com.renleria.util.analytics.AnalyticHelper;

import java.util.ArrayList;
import java.util.List;

public class HomePagerFragment extends Fragment implements
		TabHost.OnTabChangeListener, View.OnClickListener,
		LoaderManager.LoaderCallbacks<List<Post>> {

	private static final String KEY_POPULAR_LIST_STATE = "list_popular_state";
	private static final String KEY_LATEST_LIST_STATE = "list_view_latest_state";
	private static final String KEY_POPULAR_REFRESHING = "popular_posts_refreshing";
	private static final String KEY_LATEST_REFRESING = "latest_posts_refreshing";
	private static final String KEY_LAST_VISIBLE_ITEM = "last.visible.item";

	/**
	 * Refresh flags are saved and restored so that an update still running when the fragment is
	 * recreated gets its loader reattached in onActivityCreated and its spinner shown again in
	 * onCreateView.
	 */
	private boolean isLatestRefreshing, isPopularRefreshing;
	private TabHost host;
	/**
	 * Index into the tab host, 0 for Latest and 1 for Viral. It is set from saved state or
	 * arguments before setupTab selects it, and onTabChanged keeps it current.
	 */
	private int currentTab;
	private View headerView;
	private ProgressBar progressBar;
	private FeaturedPostAdapter featuredPostAdapter;
	private PaginatedAdapter homePaginatedAdapter;
	private Parcelable featuredListState = null;
	private Parcelable homeListViewState = null;
	/**
	 * First visible row of the home list when state was saved. createHeaders rescales it for
	 * tablets.
	 */
	private int lastPosition;

	private AbstractPostAdapter homePostAdapter;

	/**
	 * postList backs homePostAdapter, so it is cleared and refilled rather than replaced.
	 * popularList is replaced on each popular load, and configMobileHeaders passes the new list to
	 * featuredPostAdapter.
	 */
	private List<Post> postList = null;
	private List<Post> popularList = null;
	private List<Post> featuredList = null;
	private List<Post> headerPosts = null;
	/**
	 * Latest posts moved out of postList into the tablet landscape header. They are kept across
	 * header rebuilds and paging, and cleared only when a fresh first page arrives.
	 */
	private List<Post> latestHeaderPosts = new ArrayList<Post>();
	/**
	 * Never reassigned in this class, so every latest and paging request uses the LATEST category.
	 */
	private Category category = Category.LATEST;

	/**
	 * Id of the post to scroll to, taken from the arguments. The string "0" means no selection;
	 * refreshes set it to "0" so a later rebuild keeps its position instead of jumping back.
	 */
	private String startPostId;

	private ListView featuredListView;
	private ListView homeListView;
	private PostListRefreshSwipeLayout latestRefreshLayout;
	private PostListRefreshSwipeLayout popularRefreshLayout;

	/**
	 * These three flags gate createHeaders. A latest refresh clears the latest and featured flags
	 * so the header waits for both reloads; the popular flag stays set once its first load
	 * arrives.
	 */
	private boolean isPopularPostsLoaded = false;
	private boolean isLatestPostsLoaded = false;
	private boolean isFeaturedPostsLoaded = false;

	public HomePagerFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins over the arguments, so after recreation the starting post id stays null
		// and only the saved scroll positions are used.
		if (savedInstanceState != null) {
			currentTab = savedInstanceState.getInt("CURRENT_TAB");
			homeListViewState = savedInstanceState.getParcelable(KEY_LATEST_LIST_STATE);
			featuredListState = savedInstanceState.getParcelable(KEY_POPULAR_LIST_STATE);
			
			isLatestRefreshing = savedInstanceState.getBoolean(KEY_LATEST_REFRESING);
			isPopularRefreshing = savedInstanceState.getBoolean(KEY_POPULAR_REFRESHING);
			lastPosition = savedInstanceState.getInt(KEY_LAST_VISIBLE_ITEM);
		} else if (getArguments() != null) {
			startPostId = getArguments().getString("POST_ID");
			if (getArguments().containsKey("CURRENT_TAB")) {
				currentTab = getArguments().getInt("CURRENT_TAB");
			}
		}
		setHasOptionsMenu(true);
		// Both lists must exist before createAdapters, because the adapters are built over these
		// same instances.
		popularList = new ArrayList<Post>();
		postList = new ArrayList<Post>();
		createAdapters();
	}
	  
	private void createAdapters() {
		// On tablets, featuredPostAdapter is not created; only configMobileHeaders uses it, and
		// that runs only on phones.
		if(RenleriaApplication.isTablet()){
			int orientation = getActivity().getResources().getConfiguration().orientation;
			if(orientation== Configuration.ORIENTATION_LANDSCAPE)
			 homePostAdapter = new TabletHomePageLandscapeAdapter(this, postList, "HOME_POST");
			else if (orientation== Configuration.ORIENTATION_PORTRAIT){
				homePostAdapter = new TabletHomePagePortraitAdapter(this, postList, "HOME_POST");
			}	
		}
		else{
			featuredPostAdapter = new FeaturedPostAdapter(getActivity(), popularList, "VIRAL_POST");
			homePostAdapter = new HomePageAdapter(this, postList, "HOME_POST");
		}
		
		// Every path wraps the home adapter in the paging wrapper, and it is the wrapper that goes
		// into the home list.
		homePaginatedAdapter = new PaginatedAdapter(homePostAdapter);	
		
	}

	    
	// Loader ids: 1 latest, 5 popular, 6 featured; 10, 11, 12 refresh them from the server
	@Override
	   public void onActivityCreated(Bundle savedInstanceState) {
	      super.onActivityCreated(savedInstanceState);
	      // Page 0 without the paging flag asks for the first page of latest posts;
	      // PaginatedAdapter asks for later pages with the flag set.
	      Bundle args = PostListLoader.getArgsBundle(category, 0, false);
	      getLoaderManager().initLoader(LoadersId.SELECT_POSTS_LOADER_ID, args, this);
	      getLoaderManager().initLoader(LoadersId.SELECT_POPULAR_POSTS_ID, null, this);
	      getLoaderManager().initLoader(LoadersId.SELECT_FEATURED_POSTS_ID, null, this);
	     
	      // initLoader reconnects to an update loader that is still running from before
	      // recreation, or else starts a new one with these args. That way a refresh is not lost
	      // on rotation.
	      if (isLatestRefreshing){
		      args = PostListLoader.getUpdateArgsBundle(category, 0);
		      getLoaderManager().initLoader(LoadersId.UPDATE_POST_LIST, args, this);
		      args = PostsFeaturedLoader.getUpdateArgsBundle();   
		      getLoaderManager().initLoader(LoadersId.UPDATE_FEATURED_POST_LIST, args, this);
	      }

	      if (isPopularRefreshing){
		      args = PostsPopularLoader.getUpdateArgsBundle();  
		      getLoaderManager().initLoader(LoadersId.UPDATE_POPULAR_POST_LIST, args, this);
	      }
	      
	      // The activity is cast to PostListActivity, so this fragment can only be hosted there.
	      // The action bar title is blanked on the home screen.
	      View actionBarCustomView = ((PostListActivity) getActivity()).getCustomView();
	      ((TextView)actionBarCustomView).setText("");
	      
	   }
	  
	  @Override
	  public void onSaveInstanceState(Bundle outState) {
	    outState.putInt("CURRENT_TAB", currentTab);
	    outState.putBoolean(KEY_LATEST_REFRESING, isLatestRefreshing);
	    outState.putBoolean(KEY_POPULAR_REFRESHING, isPopularRefreshing);
	    
	    // The list views are null before onCreateView, so their scroll state is saved only once
	    // they exist.
	    if (featuredListView != null)
	    	outState.putParcelable(KEY_POPULAR_LIST_STATE, featuredListView.onSaveInstanceState());
	    
	    if (homeListView != null) {
	    	outState.putParcelable(KEY_LATEST_LIST_STATE, homeListView.onSaveInstanceState());
	    	// Stored in addition to the full list state so that createHeaders can work out a row
	    	// to select on tablets.
	    	outState.putInt(KEY_LAST_VISIBLE_ITEM, homeListView.getFirstVisiblePosition());
	    }
	    
	    super.onSaveInstanceState(outState);
	  }

	  
	  @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   
		super.onActivityResult(requestCode, resultCode, data);
	    // The title is blanked again when a started activity returns, since the action bar may
	    // have been changed while it was open.
	    View actionBarCustomView = ((PostListActivity) getActivity()).getCustomView();
	    ((TextView)actionBarCustomView).setText("");
	   
	 }
	  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_home_page, viewGroup,
				false);

		homeListView = (ListView) view.findViewById(R.id.home_list);
		// The pagination progress bar is added once as a footer, hidden until
		// PaginatedAdapter.setLoading(true) shows it.
		if(homeListView.getFooterViewsCount()==0){
			//Progress bar for pagination
			progressBar = new ProgressBar(getActivity(), null,
					android.R.attr.progressBarStyle);
			progressBar.setVisibility(View.GONE);
			homeListView.addFooterView(progressBar);
		}	
		featuredListView = (ListView) view.findViewById(R.id.featured_list);

		latestRefreshLayout = (PostListRefreshSwipeLayout) view.findViewById(R.id.swipe_refresh_latest);
		latestRefreshLayout.setOnRefreshListener(new OnRefreshLatestListener());
		latestRefreshLayout.setRenleriaColorScheme();
		// Shows the spinner again if a refresh was still running when the view was last destroyed.
		latestRefreshLayout.setRefreshing(isLatestRefreshing);
		
		popularRefreshLayout = (PostListRefreshSwipeLayout) view.findViewById(R.id.swipe_refresh_popular);
		popularRefreshLayout.setOnRefreshListener(new OnRefreshPopularListener());
		popularRefreshLayout.setRenleriaColorScheme();
		popularRefreshLayout.setRefreshing(isPopularRefreshing);
		
		// The tab host is set up before the loaders deliver, since createHeaders and
		// configVirtualTabs read host.getCurrentTab().
		setupTab(view);
		
		if (getActivity() != null) {
			View actionBarCustomView = ((PostListActivity) getActivity()).getCustomView();
			TextView actionBarTitle = (TextView)actionBarCustomView;
			if (RenleriaApplication.isTablet())
				actionBarTitle.setBackgroundResource(R.drawable.tablet_action_bar_title);
			else
				actionBarTitle.setBackgroundResource(R.drawable.action_bar_title);
			((TextView)actionBarCustomView).setText("");
		}
		return view;
	}

	private void setupTab(View view) {

		host = (TabHost) view.findViewById(R.id.tab_host);
		host.setup();
		// Tab 1
		TabHost.TabSpec mainTab = host.newTabSpec("Latest");
		mainTab.setContent(R.id.tab1);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tabTitleView = inflater.inflate(R.layout.tab_layout, null);
		// The Latest label is colored orange by hand because setCurrentTab(0) on a new tab host
		// does not count as a tab change, so onTabChanged would not color it.
		Typeface tf = Typefaces.get(getActivity(), "Droid_Sans.ttf");
		TextView title = (TextView) tabTitleView.findViewById(R.id.tab_title);
		title.setTypeface(tf);
		title.setText("Latest");

		((TextView) tabTitleView.findViewById(R.id.tab_title))
				.setTextColor(getActivity().getResources().getColor(
						android.R.color.holo_orange_dark));
		mainTab.setIndicator(tabTitleView);
		host.addTab(mainTab);

		// Tab 2
		mainTab = host.newTabSpec("Viral");
		mainTab.setContent(R.id.tab2);
		tabTitleView = inflater.inflate(R.layout.tab_layout, null);
		tf = Typefaces.get(getActivity(), "Droid_Sans.ttf");
		title = (TextView) tabTitleView.findViewById(R.id.tab_title);
		title.setTypeface(tf);
		title.setText("Viral");
		mainTab.setIndicator(tabTitleView);
		host.addTab(mainTab);

		// The listener is set before setCurrentTab, so a restored tab other than 0 fires
		// onTabChanged and recolors the labels.
		host.setOnTabChangedListener(this);
		host.setCurrentTab(currentTab);
	}

	@Override
	public void onTabChanged(String tabId) {
		currentTab = host.getCurrentTab();
		TextView tv;
		// Colors by index over all tab indicators: the selected one orange and every other one
		// black.
		for (int i = 0; i < host.getTabWidget().getChildCount(); i++) {
			if (currentTab == i) {
				tv = (TextView) host.getTabWidget().getChildAt(i).findViewById(
						R.id.tab_title);
				tv.setTextColor(getActivity().getResources().getColor(
						android.R.color.holo_orange_dark));
			} else {
				tv = (TextView) host.getTabWidget().getChildAt(i).findViewById(
						R.id.tab_title);
				tv.setTextColor(getActivity().getResources().getColor(
						android.R.color.black));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the virtual tab labels shown in the phone list header. They switch the real tab
		// host and recolor the labels directly, because those labels are not children of the tab
		// widget.
		switch (v.getId()) {
		case R.id.latestPosts:
			host.setCurrentTab(0);
			((TextView) getView().findViewById(R.id.latestPosts))
					.setTextColor(getActivity().getResources().getColor(
							android.R.color.holo_orange_dark));
			((TextView) getView().findViewById(R.id.featuredPosts))
					.setTextColor(getActivity().getResources().getColor(
							android.R.color.black));

			AnalyticHelper
					.pageOpened(getString(R.string.ga_screen_latest));
			AnalyticHelper.topTabSelected(Category.LATEST.getTitle());
			break;
		case R.id.featuredPosts:
			host.setCurrentTab(1);
			((TextView) getView().findViewById(R.id.latestPosts))
					.setTextColor(getActivity().getResources().getColor(
							android.R.color.black));
			((TextView) getView().findViewById(R.id.featuredPosts))
					.setTextColor(getActivity().getResources().getColor(
							android.R.color.holo_orange_dark));

			AnalyticHelper
					.pageOpened(getString(R.string.ga_screen_popular));
			AnalyticHelper.topTabSelected(Category.POPULAR.getTitle());
			break;
		default:
			break;
		}
	}

	@Override
	public Loader<List<Post>> onCreateLoader(int id, Bundle args) {
		AsyncTaskLoader<List<Post>> loader = null;
		// Select and update ids share the same loader classes; only the args bundle built by each
		// caller tells a cached read apart from a server update. An unknown id returns null.
		switch (id) {
	    case LoadersId.SELECT_POSTS_LOADER_ID:
	    	loader = new PostListLoader(getActivity(), args);
	      	break;
	    case LoadersId.SELECT_POPULAR_POSTS_ID:
	    	loader = new PostsPopularLoader(getActivity(), args);
	      	break;
	    case LoadersId.SELECT_FEATURED_POSTS_ID:
	    	loader = new PostsFeaturedLoader(getActivity(), args);
	    	break;
	    case LoadersId.UPDATE_POST_LIST:
	    	loader = new PostListLoader(getActivity(), args);
	      	break;
	    case LoadersId.UPDATE_POPULAR_POST_LIST:
	    	loader = new PostsPopularLoader(getActivity(), args);
	      	break;
	    case LoadersId.UPDATE_FEATURED_POST_LIST:
	    	loader = new PostsFeaturedLoader(getActivity(), args);
	    	break;
	    }
		return loader;
	}

	@Override
	public void onLoadFinished(final android.support.v4.content.Loader<List<Post>> loader, List<Post> data) {
		switch (loader.getId()) {
        case LoadersId.SELECT_POSTS_LOADER_ID:
          // An empty result leaves the lists and loaded flag as they were, but it still clears the
          // paging state below.
          if (data.size() > 0) {
        	  postList.clear();
        	  postList.addAll(data);
        	  isLatestPostsLoaded = true;
        	  // Not loading means this is a first page or a reload after a refresh. Clearing
        	  // latestHeaderPosts lets createHeaders move fresh posts into the tablet header.
        	  if (!homePaginatedAdapter.isLoading()) {
        		  latestHeaderPosts.clear();
        		  createHeaders();
        	  } else {
        		  // A next page: the latest posts already moved into the header stay there.
        		  postList.removeAll(latestHeaderPosts);
        		  // The new data replaced postList as a whole, so the header posts taken out of
        		  // the earlier list are in it again and must be removed before the list is shown.
        		  homePaginatedAdapter.notifyDataSetChanged();
        	  }
          }      
          // Runs for every result on this id, which also hides the footer progress bar and lets
          // PaginatedAdapter ask for the next page.
          homePaginatedAdapter.setLoading(false);
          break;
        case LoadersId.SELECT_POPULAR_POSTS_ID:
    	  // The reference is replaced, not copied into. configMobileHeaders gives
    	  // featuredPostAdapter the new list, and the tablet header builder receives it directly.
    	  popularList = data;
    	  isPopularPostsLoaded = true;
    	  createHeaders();
   	      break;
        case LoadersId.SELECT_FEATURED_POSTS_ID:
          featuredList = data;
          isFeaturedPostsLoaded = true;
          createHeaders();
          break;
        case LoadersId.UPDATE_POST_LIST:
        	latestRefreshLayout.setRefreshing(false);
        	startPostId = "0";//set to 0 to clean last selection
        	// The flag is cleared whatever the refresh returned. onContentChanged makes loader 1
        	// reload (the cached posts when the refresh failed or was empty), so the list is
        	// rebuilt and marked loaded again through case 1.
        	isLatestRefreshing = false;
        	getLoaderManager().getLoader(LoadersId.SELECT_POSTS_LOADER_ID).onContentChanged();
          	if (data == null){
          		ErrorHelper.showErrorNotification();//error has happened
          	}
          	break;
        // The select loader reloads only when the update returned posts. An empty result just ends
        // the refresh, and null shows the error notification.
        case LoadersId.UPDATE_POPULAR_POST_LIST:
        	startPostId = "0";//set to 0 to clean last selection
          	// Only on phones is the popular spinner stopped here.
          	if (!RenleriaApplication.isTablet())popularRefreshLayout.setRefreshing(false);
          	isPopularRefreshing = false;
          	if (data != null){
	          	if (data.size() > 0) {  		    
	          		getLoaderManager().getLoader(LoadersId.SELECT_POPULAR_POSTS_ID).onContentChanged();
	          	}    
          	}else{
          		ErrorHelper.showErrorNotification();//error has happened
          	}
          	break;
        case LoadersId.UPDATE_FEATURED_POST_LIST:
        	// Loader 6 reloads whatever the refresh returned (the cached posts when it failed or
        	// was empty), so case 6 marks the featured posts loaded again.
        	getLoaderManager().getLoader(LoadersId.SELECT_FEATURED_POSTS_ID).onContentChanged();
        	if (data != null){
	          	startPostId = "0";
	        }else{
	        	ErrorHelper.showErrorNotification();//error has happened
	        }    
          	break;
        default:
          break;
		}
		
	}

	
	@Override
	public void onLoaderReset(android.support.v4.content.Loader<List<Post>> loader) {
		
	}

	/**
	 * Does nothing until all three loaders have reported, so it can be called from any of them.
	 * After that it rebuilds the header from scratch each time.
	 */
	private void createHeaders() {
		
		if(allDataLoaded()){
			headerPosts = new ArrayList<Post>();
			if(RenleriaApplication.isTablet()){
				 int FEATURED_POST_COUNT = 4;
				 // Takes at most four featured posts. For example, with 2 featured posts postCount
				 // is 2.
				 int postCount = featuredList.size() >= FEATURED_POST_COUNT ? FEATURED_POST_COUNT : featuredList.size();
				
				 headerPosts.addAll(featuredList.subList(0, postCount));
				 int orientation = getActivity().getResources().getConfiguration().orientation;
				 // The landscape grid shows latest posts only under four featured posts; with fewer,
				 // the header is the portrait one and the latest posts stay in the list.
				 if(orientation== Configuration.ORIENTATION_LANDSCAPE && postCount == FEATURED_POST_COUNT){
					 int LATEST_POST_COUNT = 4;
					 // Moves up to 4 latest posts out of postList, which backs the home adapter,
					 // so they show only in the header. With 3 posts the list ends up empty. They
					 // are moved once per load of postList; a rebuild reuses them.
					 postCount = postList.size() >= LATEST_POST_COUNT ? LATEST_POST_COUNT : postList.size();
					 if (latestHeaderPosts.isEmpty())
						 for(int i=0;i < postCount ;i++)
							 latestHeaderPosts.add(postList.remove(0));
					 headerPosts.addAll(latestHeaderPosts);
				 }
					 
				configTabletHeader();
			}
			else{
				// Without a featured post the phone list gets no content header, only the tab bar.
				if (featuredList.size() > 0)
					headerPosts.add(featuredList.get(0));
				// The phone header holds at most one featured post; the popular posts go to the
				// separate Viral list.
				configMobileHeaders();
			}	

			// A saved list state takes priority over the starting post. It is not cleared here, so
			// later rebuilds restore it again.
			if (homeListViewState != null){
				homeListView.onRestoreInstanceState(homeListViewState);
				
				if (RenleriaApplication.isTablet()){
					// The saved row is rescaled by orientation. For example, with lastPosition 9
					// landscape selects 9*2/3-1 = 5, and portrait selects (9+1)*3/2+1 = 16.
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
						homeListView.setSelection(lastPosition*2/3 - 1);
					else
						homeListView.setSelection((lastPosition+1)*3/2 + 1);
				}
			}else
				if (startPostId != null && !startPostId.equals("0")) {
					// A nonzero position is shifted past the list header views; position 0 simply
					// scrolls to the top.
					int position = homePostAdapter.getPostPosition(startPostId);
					if(position!=0)
						homeListView.setSelection(homeListView.getHeaderViewsCount() + position);
					else homeListView.setSelection(0);
					
				} 
		} 
	}
	
	private boolean allDataLoaded(){
		if (isFeaturedPostsLoaded && isLatestPostsLoaded && isPopularPostsLoaded)
			return true;
		else
			return false;		
	}
	private void configMobileHeaders() {
		// The first call adds the virtual tab header. After that there is one fixed header, plus
		// at most one content header that is swapped on each rebuild.
		if(homeListView.getHeaderViewsCount()==0)configVirtualTabs();
		if(homeListView.getHeaderViewsCount()>1)homeListView.removeHeaderView(headerView);
		// Without a featured post headerView becomes null, and only the tab header stays.
		headerView = headerPosts.isEmpty() ? null : new HomePageHeaderBilder(this, false, headerPosts, postList, null).build();
		if(headerView != null && homeListView.getHeaderViewsCount()<=1)homeListView.addHeaderView(headerView, null, false);
		featuredListView.setAdapter(featuredPostAdapter);
		homeListView.setAdapter(homePaginatedAdapter);
				
		// Hands the adapter the current list, since onLoadFinished replaces popularList with a new
		// instance for each popular load.
		featuredPostAdapter.setPosts(popularList);
		featuredPostAdapter.notifyDataSetChanged();
		
		// A saved Viral list position takes priority. Otherwise the starting post is looked up in
		// the popular adapter and offset by the header count.
		if (featuredListState != null)
			featuredListView.onRestoreInstanceState(featuredListState);
		else if (startPostId != null && !"0".equals(startPostId)) {
			featuredListView.setSelection(featuredPostAdapter.getPostPosition(startPostId)
					+ featuredListView.getHeaderViewsCount());
		}
		homePaginatedAdapter.notifyDataSetChanged();
	}

	private void configTabletHeader() {
		// The previous header is removed before a new one is built, so each rebuild leaves exactly
		// one header on the tablet list.
		if(homeListView.getHeaderViewsCount()>0)homeListView.removeHeaderView(headerView);
		// The tablet header receives headerPosts, postList and popularList.
		headerView = new HomePageHeaderBilder(this,true, headerPosts, postList, popularList).build();
		
		homeListView.addHeaderView(headerView, null, false);
		homeListView.setAdapter(homePaginatedAdapter);

		homePaginatedAdapter.notifyDataSetChanged();
	}
	private void configVirtualTabs(){
		Typeface tf = Typefaces.get(getActivity(), "Droid_Sans.ttf");
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout homeView = (LinearLayout) inflater.inflate(R.layout.mobile_virtual_tab, null);
		// One inflated tab bar is added as a header to both lists. The two labels are then looked
		// up through different lists and both route to onClick.
		featuredListView.addHeaderView(homeView);
		homeListView.addHeaderView(homeView);
		TextView latest = (TextView) featuredListView.findViewById(R.id.latestPosts);
		latest.setTypeface(tf);
        latest.setOnClickListener(this);

        TextView popular = (TextView) homeListView.findViewById(R.id.featuredPosts);
        popular.setTypeface(tf);
        popular.setOnClickListener(this);

		// The labels are colored to match the real tab already selected, so a restored Viral tab
		// shows correctly.
		if (host.getCurrentTab()==0) {
			latest.setTextColor(getActivity().getResources().getColor(android.R.color.holo_orange_dark));
		} else {
			popular.setTextColor(getActivity().getResources().getColor(android.R.color.holo_orange_dark));
		}
		
		// On the first phone run, the click switches to the Viral tab. The flag is then stored so
		// this happens only once.
		if (Prefs.isFirstRun(getActivity()) && !RenleriaApplication.isTablet()) {
			popular.performClick();
			Prefs.saveFirstRun(getActivity(), false);
		}
	}

	/**
	 * Wraps the home adapter and turns row drawing into a paging trigger. The loading flag blocks
	 * duplicate requests until onLoadFinished clears it.
	 */
	private class PaginatedAdapter extends AdapterWrapper {

		private boolean loading;
		private static final int OFFSET_BEFORE_LIST_EDGE = 5;

		public boolean isLoading() {
			return loading;
		}

		public void setLoading(boolean loading) {
			this.loading = loading;
			//show the pagination progress bar while loading
			if (progressBar != null)
				if (loading)
					progressBar.setVisibility(View.VISIBLE);
				else
					progressBar.setVisibility(View.GONE);
		}

		public PaginatedAdapter(ListAdapter baseAdapter) {
			super(baseAdapter);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Drawing a row near the end asks for the next page, but only when no request is
			// pending and DataManager reports another page for the category.
			if (!isLoading()
					&& isNearListEdge(position)
					&& DataManager.getInstance().hasNextPostListPage(category)) {
				setLoading(true);
				// The same latest loader is restarted with the paging flag, so its result comes
				// back through the first case of onLoadFinished with loading still true.
				Bundle args = PostListLoader.getArgsBundle(category, 0, true);
				getLoaderManager().restartLoader(
						LoadersId.SELECT_POSTS_LOADER_ID, args, HomePagerFragment.this);
			}

			return super.getView(position, convertView, parent);
		}

		private boolean isNearListEdge(int position) {

			// Needs more than five rows, so a list of five or fewer rows never pages. With 20
			// rows, positions 16 to 19 trigger, since 20-16 = 4 < 5, while position 15 gives 5 and
			// does not.
			return getWrappedAdapter().getCount() > OFFSET_BEFORE_LIST_EDGE
					&& getWrappedAdapter().getCount()
							- position < OFFSET_BEFORE_LIST_EDGE;
		}

	}

	private class OnRefreshLatestListener implements SwipeRefreshLayout.OnRefreshListener
    {
		@Override
		public void onRefresh() {
			// Ignored while a refresh is running. Otherwise it refreshes all three sources,
			// marking popular as refreshing too so the Viral tab's own refresh cannot start a
			// second popular update.
			if (!isLatestRefreshing){
				isLatestRefreshing = true;
				isPopularRefreshing = true;
				isLatestPostsLoaded = false;
				isFeaturedPostsLoaded = false;
				
				Bundle args = PostListLoader.getUpdateArgsBundle(category, 0);
				getLoaderManager().restartLoader(LoadersId.UPDATE_POST_LIST, args, HomePagerFragment.this);
				args = PostsFeaturedLoader.getUpdateArgsBundle();   
				getLoaderManager().restartLoader(LoadersId.UPDATE_FEATURED_POST_LIST, args, HomePagerFragment.this);
				args = PostsPopularLoader.getUpdateArgsBundle();  
				getLoaderManager().restartLoader(LoadersId.UPDATE_POPULAR_POST_LIST, args, HomePagerFragment.this);
			}
		}
    }

	 private class OnRefreshPopularListener implements SwipeRefreshLayout.OnRefreshListener
	    {
			@Override
			public void onRefresh() {
				// Refreshes only the popular posts. Its result comes back through the
				// UPDATE_POPULAR_POST_LIST case, which clears the flag.
				if (!isPopularRefreshing){
					isPopularRefreshing = true;
					Bundle args = PostsPopularLoader.getUpdateArgsBundle();  
					getLoaderManager().restartLoader(LoadersId.UPDATE_POPULAR_POST_LIST, args, HomePagerFragment.this);
				}
			}

	    }
}
