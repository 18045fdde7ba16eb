/*
 * Hosts the swipeable list of post details for one category, starting at a given post and
 * optionally tied to an author. The screen also has a category side drawer and a custom action bar
 * title. onCreate reads the category, start post id and author id from the intent, builds the
 * drawer and action bar, then adds the PostDetailListFragment once under a tag. Leaving by Back or
 * by picking a drawer category sets an activity result for PostListActivity with the category, a
 * post id and the author id. sharePostDetails stores the post and picture that the Facebook share
 * builder and getLink then read.
 */
package com.renleria.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.model.Category;
import com.renleria.model.DataManager;
import com.renleria.model.postdetails.PostDetail;
import com.renleria.ui.adapter.SlideMenuAdapter;
import com.renleria.ui.builder.interfaces.ActionBarInterface;
import com.renleria.ui.builder.interfaces.DrawerManager;
import com.renleria.ui.fragment.PostDetailListFragment;
import com.renleria.ui.views.CustomActionBarDrawerToggle;
import com.renleria.util.analytics.AnalyticHelper;
import com.renleria.util.analytics.Metrics;
import com.facebook.widget.FacebookDialog;
import com.pinterest.pinit.PinItButton;

import java.util.Map;

public class PostDetailListActivity extends BaseActivity implements
        ActionBarInterface, DrawerManager {

    /**
     * This tag finds the fragment again after recreation, so it is never added twice.
     */
    private static final String TAG_POST_DETAIL_LIST = "post_detail_list_fragment";

    private DrawerLayout mDrawerLayout;
    private CustomActionBarDrawerToggle mDrawerToggle;
    private Category category;
    /**
     * Read from the intent only on first creation. After recreation it stays null, because the
     * fragment that needs it already exists.
     */
    private String startPostId;
    private Map<String, Category> menuItems;
    private TextView mActionBarTitle;
    private PostDetailListFragment mPostDetailListFragment;
    /**
     * Written in onSaveInstanceState and read back in onCreate.
     */
    private long authorId;
    /**
     * Set by sharePostDetails. createShareDialogBuilderForLink and getLink both dereference it, so
     * a share call must come first.
     */
    public PostDetail postDetail;
    public String picture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details_list);

        Bundle args = getIntent().getExtras();

        if (args != null) {
            // The category is read again from the intent on every creation, not from saved state.
            if (args.containsKey("POST_CATEGORY")) {
                category = (Category)args.getSerializable("POST_CATEGORY");
            }
            if (savedInstanceState == null) {
                startPostId = args.getString("POST_ID");
            }

            // getLong returns 0 when the intent has no author id.
            authorId = args.getLong("AUTHOR_ID");
        }

        // After recreation, the saved author id replaces the value from the intent.
        if (savedInstanceState != null) {
            authorId = savedInstanceState.getLong("AUTHOR_ID");
        }

        // Maps menu labels to categories. It must be loaded before configureActionBar builds the
        // drawer adapter from its key set.
        menuItems = DataManager.getInstance().getMenuItems();

        // The toggle built here is used later in the lifecycle by onPostCreate,
        // onConfigurationChanged and onOptionsItemSelected.
        configureDrawer();
        configureActionBar();
        initPin();
        initPostDetailListFragment();

        AnalyticHelper.pageOpened(getString(R.string.ga_screen_post_details));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong("AUTHOR_ID", authorId);
        super.onSaveInstanceState(outState);
    }

    public void sharePostDetails(PostDetail postDetail, String picture) {
        this.postDetail = postDetail;
        this.picture = picture;

        // postStatusUpdate comes from the base activity. The fields are set first because this
        // class's share methods read them.
        postStatusUpdate();
    }

    @Override
    protected FacebookDialog.ShareDialogBuilder createShareDialogBuilderForLink() {
        return new FacebookDialog.ShareDialogBuilder(this).setName(postDetail.getTitle())
                .setDescription(postDetail.getIntroduction())
                .setLink(getLink())
                .setPicture(picture);
    }

    @Override
    protected String getLink() {
        // Appends ?v=1 unless the link already contains it, so a link ending in /post becomes
        // /post?v=1. A null link stays null.
        return (postDetail.getWeb_link() != null && !postDetail.getWeb_link().contains(
                "?v=1"))
                ? postDetail.getWeb_link() + "?v=1"
                : postDetail.getWeb_link();
    }

    private void initPostDetailListFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        mPostDetailListFragment =
                (PostDetailListFragment)fragmentManager
                        .findFragmentByTag(TAG_POST_DETAIL_LIST);
        // A fragment is created only when none exists under the tag, so a recreated activity keeps
        // the restored fragment instead of adding a second one.
        if (mPostDetailListFragment == null) {
            mPostDetailListFragment = PostDetailListFragment
                    .newInstance(category, startPostId, authorId);
            fragmentManager.beginTransaction()
                    .add(R.id.container_fragment_post_details_list, mPostDetailListFragment,
                            TAG_POST_DETAIL_LIST)
                    .commit();
        }
    }

    private void initPin() {

        PinItButton.setDebugMode(false);
        PinItButton.setPartnerId("YOUR_PINIT_PARTNER_ID");
    }

    private void configureActionBar() {
        mActionBarTitle =
                (TextView)getActionBar().getCustomView()
                        .findViewById(R.id.actionBar_titleTextView);
        ListView drawerMenu = (ListView)findViewById(R.id.sideBar_list);

        if (RenleriaApplication.isTablet()) {
            int drawerColor = getResources().getColor(R.color.blue);
            drawerMenu.setBackgroundColor(drawerColor);
            drawerMenu.setDivider(null);
            View drawerHeader = configureDrawerTabletHeader();
            // The header is added before setAdapter, which older ListView versions require. It
            // takes position 0 and shifts each menu label down by one.
            drawerMenu.addHeaderView(drawerHeader);

        } else {
            View drawerHeader = configureDrawerMobileHeader();
            drawerMenu.addHeaderView(drawerHeader);
        }

        // The drawer items are the map's key labels, in the order of that key set.
        drawerMenu.setAdapter(new SlideMenuAdapter(menuItems.keySet()));
        drawerMenu.setOnItemClickListener(new DrawerMenuItemClickListener());
    }

    private View configureDrawerTabletHeader() {
        LayoutInflater inflater =
                (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return inflater.inflate(R.layout.tablet_drawer_title, null);
    }

    private View configureDrawerMobileHeader() {
        Typeface droidSans = Typeface.createFromAsset(getAssets(), "DroidSans-Bold.ttf");
        LayoutInflater inflater =
                (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params declared on the XML root are not
        // applied; explicit params are set below.
        FrameLayout header = (FrameLayout)inflater.inflate(R.layout.mobile_drawer_title, null);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        llp.setMargins(0, 0, 0, 0);
        TextView headerCategories = (TextView)header.findViewById(R.id.tab_title);
        headerCategories.setTypeface(droidSans);
        headerCategories.setText("Categories");
        headerCategories.setGravity(Gravity.LEFT);
        // These padding values are raw pixels, not density-independent units.
        headerCategories.setPadding(30, 15, 0, 15);
        headerCategories.setLayoutParams(llp);
        headerCategories.setTextColor(Color.parseColor("#ffffff"));
        headerCategories.setBackgroundColor(Color.parseColor("#585858"));

        return header;
    }

    public void configureDrawer() {
        mDrawerLayout = (DrawerLayout)findViewById(R.id.sidebar);

        if (!RenleriaApplication.isTablet()) {
            mDrawerToggle =
                    new CustomActionBarDrawerToggle(this, mDrawerLayout,
                            R.drawable.empty_pixel, R.string.slide_menu_open,
                            R.string.slide_menu_close);
        } else {
            mDrawerToggle =
                    new CustomActionBarDrawerToggle(this, mDrawerLayout,
                            R.drawable.empty_pixel, R.string.slide_menu_open,
                            R.string.slide_menu_close);
        }

        // Using the toggle as the drawer listener keeps the action bar indicator in step with the
        // drawer opening and closing.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
    }

    @Override
    public void callDrawer(boolean setDrawerMenu) {
        if (setDrawerMenu) {
            // true opens the left drawer; false closes it.
            mDrawerLayout.openDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button first, and any other item goes to the
        // superclass.
        return mDrawerToggle.onOptionsItemSelected(item)
                || super.onOptionsItemSelected(item);
    }

    public void startAuthorActivity(long authorId) {
        // Does nothing while this screen already shows the author category, so author screens are
        // not stacked on one another.
        if (category != Category.AUTHOR) {
            Bundle bundle = new Bundle();
            bundle.putLong("AUTHOR_ID", authorId);
            bundle.putSerializable("POST_CATEGORY", Category.AUTHOR);
            Intent startIntent = new Intent(this, PostListActivity.class);
            startIntent.putExtras(bundle);
            AnalyticHelper.pageOpened(getString(R.string.ga_screen_author));
            // PostListActivity receives the author id and the AUTHOR category in its extras.
            startActivity(startIntent);

            overridePendingTransition(R.anim.animation_act_slide_left_enter,
                    R.anim.animation_act_slide_left_exit);
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // never receives it. It carries the post the fragment currently shows.
        setActivityResult(category, mPostDetailListFragment.getCurrentPostId(), authorId);
        super.onBackPressed();
        overridePendingTransition(R.anim.animation_act_slide_right_enter,
                R.anim.animation_act_slide_right_exit);
    }

    private void setActivityResult(Category category, String postId, long authorId) {
        Bundle bundle = new Bundle();

        bundle.putSerializable("POST_CATEGORY", category);
        bundle.putSerializable("POST_ID", postId);
        // The skip.switch.category flag is echoed back only when the launching intent carried it.
        if (getIntent() != null && getIntent().hasExtra("skip.switch.category")) {
            bundle.putBoolean("skip.switch.category", getIntent()
                    .getBooleanExtra("skip.switch.category", false));
        }
        bundle.putLong("AUTHOR_ID", authorId);

        Intent resultIntent = new Intent(this, PostListActivity.class);
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must be told about configuration changes so its indicator updates.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Matches the toggle's indicator to the drawer state after any restored state has been
        // applied.
        mDrawerToggle.syncState();
    }

    @Override
    public void setTitleText(String titleText) {
        // Requires configureActionBar to have run, since that is where the title view is found.
        mActionBarTitle.setText(titleText);
    }

    private class DrawerMenuItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The drawer closes on every click, including the header row and labels that map to no
            // category.
            mDrawerLayout.closeDrawers();
            String menuItem = (String)adapterView.getItemAtPosition(position);
            Category category = menuItems.get(menuItem);

            if (category != null) {

                AnalyticHelper.categorySelected(category.getTitle());
                AnalyticHelper.pageOpened(getString(R.string.ga_screen_category_feed)
                        + category.getTitle());
                // Sends the chosen category back with post id "0" and author id 0 in place of the
                // current post and author, then finishes.
                PostDetailListActivity.this.setActivityResult(category,
                        "0", 0);
                finish();

                overridePendingTransition(R.anim.animation_act_slide_right_enter,
                        R.anim.animation_act_slide_right_exit);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with endSession in onStop, so each visible period is one Flurry session.
        Metrics.getAnalytics(Metrics.Type.Flurry).startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Metrics.getAnalytics(Metrics.Type.Flurry).endSession(this);
    }

}
