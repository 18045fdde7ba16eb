/*
 * Hosts one fragment container whose content follows a post category. onCreate takes the category
 * from the start intent, from first-run defaults, or, after recreation, leaves the restored
 * fragment in place. changeDisplayedCategory then maps the category to a home pager, a popular
 * list or a plain post list through changeFragment. A side drawer lists the categories from the
 * data manager. Tapping one swaps the fragment in place or, when an author id is set, restarts
 * this activity for that category. On tablets a search view submits queries as a search category,
 * and the post details screen can hand back a category to show here.
 */
package com.renleria.ui.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.model.Category;
import com.renleria.model.DataManager;
import com.renleria.ui.adapter.SlideMenuAdapter;
import com.renleria.ui.builder.interfaces.DrawerManager;
import com.renleria.ui.fragment.HomePagerFragment;
import com.renleria.ui.fragment.PopularPostListFragment;
import com.renleria.ui.fragment.PostListFragment;
import com.renleria.ui.views.CustomActionBarDrawerToggle;
import com.renleria.util.ApplicationConstants;
import com.renleria.util.AppRater;
import com.renleria.util.Prefs;
import com.renleria.util.analytics.AnalyticHelper;
import com.renleria.util.analytics.Metrics;

import java.util.Map;

/**
 * Hosts the post list fragments and provides the drawer navigation between categories.
 */
public class PostListActivity extends FragmentActivity implements SearchView.OnQueryTextListener, DrawerManager {

    /**
     * Maps drawer labels to categories. Its key set feeds the drawer adapter, and the label read
     * back from a tapped row is looked up here, so both sides must come from this same map.
     */
    private Map<String, Category> menuItems;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Last submitted search query, empty until a search is made. It is put back into the bundle
	 * when the details screen returns the search category, so the search list can be rebuilt.
	 */
	private String mCurrentSearch = "";
	private SearchView mSearchView;

    /**
     * Author id passed in the start intent; 0 when no author is selected.
     */
    private long authorId;

    /**
     * configureDrawer must run before the first-run branch below, which reads mDrawerLayout, and
     * before onPostCreate syncs the toggle it creates.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_list);
        menuItems = DataManager.getInstance().getMenuItems();
        configureDrawer();
		configureActionBar();
        // Fragments are only added on a fresh start; after recreation the fragment manager
        // restores the current fragment itself, so only the author id is read back.
        if (savedInstanceState == null) {
            if (getIntent().getExtras() != null){
                // A missing AUTHOR_ID gives 0, which the rest of the class treats as no author
                // selected.
                authorId = getIntent().getLongExtra("AUTHOR_ID", 0);
                changeDisplayedCategory(getIntent().getExtras());
            } else {
                // On the first tablet run the popular category is opened, and the drawer list is
                // scrolled to position 1, the row just after its header.
                if (Prefs.isFirstRun(this) && RenleriaApplication.isTablet()){
                    ListView drawerList = (ListView) mDrawerLayout.findViewById(R.id.sideBar_list);
                    drawerList.setSelection(1);
                    Bundle firstRunBundle = new Bundle();
                    firstRunBundle.putSerializable("POST_CATEGORY", Category.POPULAR);
                    changeDisplayedCategory(firstRunBundle);

                } else {
                    // Every other fresh start with no extras opens the latest category.
                    Bundle firstRunBundle = new Bundle();
                    firstRunBundle.putSerializable("POST_CATEGORY", Category.LATEST);
                    changeDisplayedCategory(firstRunBundle);
                }
            }
        } else {
            authorId = savedInstanceState.getLong("AUTHOR_ID");
        }
        // Runs on every creation, including recreation after a configuration change.
        AppRater.showAppRateDialogIfNeeded(this);
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved because onCreate reads the start intent only on a fresh start, so after recreation
        // this is the only source of the author id.
        outState.putLong("AUTHOR_ID", authorId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Looks up the drawer layout once and attaches a toggle as its listener. onPostCreate,
     * onOptionsItemSelected and onConfigurationChanged all call this toggle, so it must exist
     * before any of them runs.
     */
    public void configureDrawer(){
		if (mDrawerLayout == null){
			mDrawerLayout = (DrawerLayout) findViewById(R.id.sidebar);
		}
		if (!RenleriaApplication.isTablet()){
			mDrawerToggle = new CustomActionBarDrawerToggle(this, mDrawerLayout, R.drawable.empty_pixel, R.string.slide_menu_open, R.string.slide_menu_close);
		} else {
			mDrawerToggle = new CustomActionBarDrawerToggle(this, mDrawerLayout, R.drawable.empty_pixel, R.string.slide_menu_open, R.string.slide_menu_close);
		}
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
	}

	/**
	 * Fills the drawer list. A header row (tablet or phone layout) is added before the adapter is
	 * set, which older platform versions require. Every adapter row is therefore one position past
	 * its index, which the click listener subtracts.
	 */
	private void configureActionBar(){
		ListView drawerMenu = (ListView) findViewById(R.id.sideBar_list);
		if (RenleriaApplication.isTablet()){
			int drawerColor = this.getResources().getColor(R.color.blue);
			drawerMenu.setBackgroundColor(drawerColor);
			drawerMenu.setDivider(null);
			View drawerHeader = configureDrawerTabletHeader();
			drawerMenu.addHeaderView(drawerHeader);
		} else {
			View drawerHeader = configureDrawerMobileHeader();
			drawerMenu.addHeaderView(drawerHeader);
		}
        SlideMenuAdapter slideMenuAdapter = new SlideMenuAdapter(menuItems.keySet());
		drawerMenu.setAdapter(slideMenuAdapter);
		drawerMenu.setOnItemClickListener(new DrawerMenuItemClickListener());
	}

	/**
	 * Returns the title text view inside the action bar's custom view, so the action bar must
	 * already have a custom view containing that id.
	 */
	public View getCustomView(){
		View customView = getActionBar().getCustomView();
		return customView.findViewById(R.id.actionBar_titleTextView);
	}

	private View configureDrawerTabletHeader(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.tablet_drawer_title, null);
		return view;
	}

	/**
	 * Builds the phone drawer header: a title styled with a bold font loaded from the app's
	 * assets. Because the layout is inflated with no parent, its layout params are set explicitly.
	 */
	private View configureDrawerMobileHeader (){
		final Typeface customTypeface = Typeface.createFromAsset(getAssets(), "DroidSans-Bold.ttf");

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FrameLayout customTabLayout = (FrameLayout) inflater.inflate(R.layout.mobile_drawer_title, null);

		// Fills the header in both directions with no margins. The padding set below is in raw
		// pixels, not density-independent units.
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , FrameLayout.LayoutParams.MATCH_PARENT);
		param.setMargins(0, 0, 0, 0);

		TextView textView = (TextView) customTabLayout.findViewById(R.id.tab_title);
		textView.setTypeface(customTypeface);
		textView.setText("Categories");
		textView.setGravity(Gravity.LEFT);
		textView.setPadding(30, 15, 0, 15);
		textView.setLayoutParams(param);
		textView.setTextColor(Color.parseColor("#ffffff"));
		textView.setBackgroundColor(Color.parseColor("#585858"));
		return customTabLayout;
	}

    /**
     * Adds the author id to the caller's bundle only when one is set, so the details screen keeps
     * the same author filter. Any category the details screen returns comes back through
     * onActivityResult.
     */
    public void startPostDetailsActivity(Bundle extras){
        Intent intent = new Intent(this, PostDetailListActivity.class);
        if (authorId != 0){
            extras.putLong("AUTHOR_ID", authorId);
        }
        intent.putExtras(extras);
        // This request code is the one onActivityResult checks.
        startActivityForResult(intent, ApplicationConstants.REQUEST_POST_DETAILS);
        overridePendingTransition(R.anim.animation_act_slide_left_enter, R.anim.animation_act_slide_left_exit);
    }

    /**
     * Replaces this activity with a fresh one for the given category. The new intent carries only
     * the category, so the new instance starts with author id 0. finish runs before startActivity,
     * and the transition animation is set after both.
     */
    public void startPostListActivity(Category category){
        Bundle bundle = new Bundle();
        bundle.putSerializable("POST_CATEGORY", category);
        Intent intent = new Intent(this, PostListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        finish();
        startActivity(intent);
        overridePendingTransition(R.anim.animation_act_slide_right_enter, R.anim.animation_act_slide_right_exit);
    }

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		int idMenu;
		idMenu = RenleriaApplication.isTablet() ? R.menu.search_menu : R.menu.search_menu_empty;
		inflater.inflate(idMenu, menu);

		final MenuItem searchItem = menu.findItem(R.id.action_search);
		mSearchView = (SearchView) searchItem.getActionView();

        if (RenleriaApplication.isTablet()){
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

			//Change text color for searchView
			int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
			TextView textView = (TextView) mSearchView.findViewById(id);
			textView.setTextColor(Color.BLACK);

			// Losing focus collapses the search item, clears the query without submitting it and
			// restores the drawer icon. Gaining focus hides the icon by swapping in an empty
			// pixel.
			mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean queryTextFocused) {
					if (!queryTextFocused) {
						searchItem.collapseActionView();
						mSearchView.setQuery("", false);
						getActionBar().setIcon(R.drawable.tablet_ic_drawer);
					} else {
						getActionBar().setIcon(R.drawable.empty_pixel);
					}
				}
			});
			mSearchView.setOnQueryTextListener(this);
		}
		searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		Bundle bundle = new Bundle();
		bundle.putString("SEARCH_TEXT_NEW", query);
		bundle.putSerializable("POST_CATEGORY", Category.SEARCH);

		mCurrentSearch = query;
		changeFragment(PostListFragment.class, bundle, true);

		// The page name is the search screen string with the raw query appended.
		AnalyticHelper.pageOpened(getString(R.string.ga_screen_search) + query);

		mSearchView.clearFocus();

		if (mSearchView != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
		}
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Lets the drawer toggle consume the home button tap that opens or closes the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Runs after the drawer's state is restored, so the toggle indicator matches whether the
	 * drawer is open.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public void callDrawer(boolean setDrawerMenu) {
		if (setDrawerMenu){
			mDrawerLayout.openDrawer(Gravity.LEFT);
		} else {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		}
	}

	/**
	 * Builds the fragment by reflection, so each class passed here needs a public no-argument
	 * constructor. The canonical class name is both the fragment tag and the back-stack entry
	 * name. Any exception is printed and the screen stays as it is.
	 */
	public void changeFragment(Class<? extends Fragment> fragmentTosStart, Bundle bundle, boolean addToBackStack){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.animation_frag_alpha_enter, R.anim.animation_frag_alpha_exit);
		try {
			Fragment fragment = fragmentTosStart.newInstance();
			fragment.setArguments(bundle);
			String tag = fragmentTosStart.getCanonicalName();
			fragmentTransaction.replace(R.id.home_post_list, fragment, tag);
			if (addToBackStack){
				fragmentTransaction.addToBackStack(tag);
			}
			fragmentTransaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the category returned by the post details screen
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned extras become the new fragment's arguments. The details screen does not
		// carry the query back, so for the search category the last submitted query is added here.
		super.onActivityResult(requestCode, resultCode, data);
		if ((data != null) && (requestCode == ApplicationConstants.REQUEST_POST_DETAILS)
				&& data.hasExtra("POST_CATEGORY")) {

			Bundle returnedData = data.getExtras();
			Category category = (Category) data.getSerializableExtra("POST_CATEGORY");
			if (category == Category.SEARCH) {
				returnedData.putString("SEARCH_TEXT_NEW", mCurrentSearch);
			}
			changeDisplayedCategory(returnedData);
		}
	}

	@Override
	public void onBackPressed() {
		// Uses the slide-right animation only when this screen is filtered by an author.
		super.onBackPressed();
        if (authorId != 0){
            overridePendingTransition(R.anim.animation_act_slide_right_enter, R.anim.animation_act_slide_right_exit);
        }
	}

	/**
	 * Method which determines which category, requested by user should be displayed
	 *
	 * @param bundle - arguments that specify the post category which should be displayed
	 */
	private void changeDisplayedCategory(Bundle bundle) {
		// A bundle without POST_CATEGORY is ignored. No branch adds to the back stack, so each
		// call replaces the current fragment outright. Both analytics events are logged after
		// every branch, including a skipped tablet switch; LATEST also logs its own page event
		// first.
		if ((bundle != null) && bundle.containsKey("POST_CATEGORY")) {
            Category category = (Category) bundle.getSerializable("POST_CATEGORY");
            switch (category) {
                case LATEST:
                    changeFragment(HomePagerFragment.class, bundle, false);
                    AnalyticHelper.pageOpened(getString(R.string.ga_screen_latest));
                    break;
                case POPULAR:
                    if (RenleriaApplication.isTablet()){
                        // When this flag is set, tablets keep the current screen unchanged, but
                        // the analytics events below are still sent.
                        boolean skipChangeScreen = bundle
                                .getBoolean("skip.switch.category", false);
                        if (!skipChangeScreen){
                            changeFragment(PopularPostListFragment.class, bundle, false);
                        }
                    } else {
                        // Phones show the popular category in the same home pager as latest, with
                        // CURRENT_TAB set to 1.
                        bundle.putSerializable("CURRENT_TAB", 1);
                        changeFragment(HomePagerFragment.class, bundle, false);
                    }
                    break;
                default:
                    changeFragment(PostListFragment.class, bundle, false);
                    break;
            }
            AnalyticHelper.categorySelected(category.getTitle());
            AnalyticHelper.pageOpened(getString(R.string.ga_screen_category_feed) + category.getTitle());
		}
	}

	/**
	 * Position 0 is the header, so pos is -1 for a header tap and nothing happens. Every
	 * back-stack entry, such as a search result list, is popped before the category changes.
	 */
	private class DrawerMenuItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mDrawerLayout.closeDrawers();
			// position 0 is the drawer header
			int pos = position - 1;
			if (pos >= 0) {
				FragmentManager fm = getSupportFragmentManager();
				// popBackStack is asynchronous, so the entry count does not change during the
				// loop; each call queues one pop, one per current entry.
				for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
					fm.popBackStack();
				}
                ListView listView = (ListView)parent;
                // Adding the header count back gives the tapped row; for example, a tap at
                // position 3 gives pos 2 and reads the item at position 3.
                String categoryStr = (String) listView.getItemAtPosition(pos + listView.getHeaderViewsCount());

                Category category = menuItems.get(categoryStr);
                // With an author set, the activity is restarted for the category rather than
                // swapping the fragment, which drops the author filter.
                if (authorId != 0){
                    startPostListActivity(category);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("POST_CATEGORY", category);
                    changeDisplayedCategory(bundle);
                }
                // In the in-place branch these events come on top of the same ones
                // changeDisplayedCategory has already logged.
                AnalyticHelper.categorySelected(category.getTitle());
                AnalyticHelper
						.pageOpened(getString(R.string.ga_screen_category_feed) + category.getTitle());
			}
		}
	}

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session spans the time this activity is visible, from onStart to onStop.
        Metrics.getAnalytics(Metrics.Type.Flurry).startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Metrics.getAnalytics(Metrics.Type.Flurry).endSession(this);
    }

    @Override
    protected void onDestroy() {
        // The first-run flag is cleared only when this activity is destroyed, so the tablet
        // popular default applies until then.
        Prefs.saveFirstRun(this, false);
        super.onDestroy();
    }
}
