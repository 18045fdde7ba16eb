package com.renleria.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.toolbox.RequestFuture;
import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.model.author.Author;
import com.renleria.model.config.Config;
import com.renleria.model.postdetails.PostDetail;
import com.renleria.network.GetAuthorPostsRequest;
import com.renleria.network.GetAuthorRequest;
import com.renleria.network.GetConfig;
import com.renleria.network.GetPostDetailsRequest;
import com.renleria.network.GetPostsCountByDate;
import com.renleria.network.GetPostsRequest;
import com.renleria.network.GetSearchPostRequest;
import com.renleria.network.GetViralPostsListRequest;
import com.renleria.network.GetViralPostsRequest;
import com.renleria.network.GsonRequest;
import com.renleria.network.HttpClient;
import com.renleria.ui.database.DatabaseController;
import com.renleria.util.ApplicationConstants;
import com.renleria.util.NetworkUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Process-wide singleton, so the page tracker and current search are shared by all callers. Most
 * methods block on Volley futures.
 */
public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    private DatabaseController mDbController;
    /**
     * Map to track next page existence of specific category
     */
    private EnumMap<Category, Boolean> mPageTracker;

    /**
     * Last search text. It also names the search table and is sent with every search request.
     */
    private String mCurrentSearch;

    public static DataManager getInstance() {
        return INSTANCE;
    }

    private DataManager() {
        mDbController = DatabaseController.getInstance(RenleriaApplication.getContext());
        mPageTracker = new EnumMap<Category, Boolean>(Category.class);
    }

    /**
     * Returns true only when every download and store succeeded. It returns false when offline or
     * when a request fails.
     */
    public boolean initStorage() {
        boolean result = false;
        if (NetworkUtils.isNetworkAviable()) {
            HttpClient.getInstance();

            try {
                RequestFuture<FeaturedPosts> postCallback = loadViralPosts();
                RequestFuture<List<StatisticAddedPosts>> statisticCallback = loadDayStatistics();
                // Runs synchronously while the two requests above are already in flight.
                List<Post> newsPost = loadPostList(Category.LATEST, 0, 0);

                FeaturedPosts viralPosts = postCallback.get();
                List<StatisticAddedPosts> postCount = statisticCallback.get();
                List<Post> featuredPost = new ArrayList<>();
                if (viralPosts.getFeaturedSubPosts() != null) {
                    featuredPost.addAll(viralPosts.getFeaturedSubPosts());
                }

                // Cleared only after all three downloads finished, so a failed refresh keeps the
                // old data.
                mDbController.clearDatabase();
                // Table names are the category title plus the author ID; 0 means no author.
                long authorId = 0;
                mDbController.insertPosts(newsPost, Category.LATEST.getTitle() + authorId);
                mDbController.insertPosts(viralPosts.getViralPosts(), Category.POPULAR.getTitle() + authorId);
                mDbController.insertPosts(featuredPost, Category.FEATURED.getTitle() + authorId);
                List<Post> posts = new ArrayList<>();
                posts.add(viralPosts.getFeaturedPost());
                mDbController.insertPosts(posts, Category.FEATURED_POST.getTitle() + authorId);
                mDbController.insertStatisticAddedPostByDay(postCount);
                result = true;
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        } 
        return result;
    }

    /**
     * Insertion order is menu order. Keys are the same strings as the category titles, and Popular
     * is listed only on tablets.
     */
    public Map<String, Category> getMenuItems() {
        Context context = RenleriaApplication.getContext();
        Map<String, Category> items = new LinkedHashMap<>();
        items.put(context.getString(R.string.latest_menu_item), Category.LATEST);
        if (RenleriaApplication.isTablet()){
            items.put(context.getString(R.string.popular_menu_item), Category.POPULAR);
        }
        items.put(context.getString(R.string.news_menu_item), Category.NEWS);
        items.put(context.getString(R.string.fun_menu_item), Category.FUN);
        items.put(context.getString(R.string.culture_menu_item), Category.CULTURE);
        items.put(context.getString(R.string.geek_menu_item), Category.GEEK);
        items.put(context.getString(R.string.people_menu_item), Category.PEOPLE);
        return items;
    }

    public List<StatisticAddedPosts> getDayStatistic() {
        return mDbController.selectPostCount();
    }

    /**
     * Get author from database or load it from network.
     *
     * @param authorId Author's ID for load details
     * @return author details
     * @throws ExecutionException
     * @throws InterruptedException
     */
    public Author getAuthor(long authorId) throws ExecutionException, InterruptedException {
        // Only a missing database row triggers a network load. A null network result is not
        // stored.
        Author author = mDbController.selectAuthor(authorId);
        if (author == null) {
            author = loadAuthor(authorId);
            if (author != null) {
                mDbController.insertAuthor(author, authorId);
            }
        }
        return author;
    }

    /**
     * Get Post detail either form database or by loading it from network
     *
     * @param id ID of transmitted post
     * @return Post's details
     */
    public PostDetail getPostDetail(String id) throws ExecutionException, InterruptedException {
        // Details loaded from the network are stored, so later calls read them from the database.
        PostDetail details = mDbController.selectPostDetails(id);
        if (details == null) {
            details = loadPostDetail(id);
            mDbController.insertPostDetails(details);
        }
        return details;
    }

    /**
     * Get posts depending on search text
     *
     * @param searchText   user enter in search
     * @param isLoadNext   if TRUE, then than will be load new page after first was load.
     *                     FALSE if need to load first post list page; or update currently posts list
     * @return post list
     * @throws ExecutionException
     * @throws InterruptedException
     */

    public List<Post> getSearchPostList(String searchText, boolean isLoadNext) throws ExecutionException, InterruptedException {
        // A new or different search text drops the cached search rows and resets paging before
        // loading.
        if (TextUtils.isEmpty(mCurrentSearch) || !mCurrentSearch.equals(searchText)) {
            mDbController.clearSearchText(Category.SEARCH.getTitle() + "%");
            mPageTracker.put(Category.SEARCH, false);
        }
        mCurrentSearch = searchText;
        return getPostList(Category.SEARCH, isLoadNext, 0, false);
    }

    /**
     * Get first page posts from database if exist
     * and update if need.
     * Otherwise load data from network.
     * Also store posts in database
     *
     * @param category      post's cateogry;
     *                      if {@link com.renleria.model.Category#AUTHOR is transmitted},
     *                      than authorId have to contain ID of specific author.
     *                      (otherwise authorId should be "0")
     * @param isUpdateNeed  if TRUE, the first page is loaded from network
     *                      even if it already exists in database
     * @param authorId      ID of specific author. Required only if Category is AUTHOR
     * @return Sublist of {@link Post}.
     * @throws ExecutionException
     * @throws InterruptedException
     */

    private List<Post> getPostListFirstPage(Category category, boolean isUpdateNeed, long authorId) throws ExecutionException, InterruptedException {
        String tableName = category.getTitle() + authorId;
        // Each query gets its own table, e.g. "SEARCH" + "cats" gives "SEARCHcats".
        if (category == Category.SEARCH) { tableName = category.getTitle() + mCurrentSearch;}//create different table name for different search
        List<Post> result = mDbController.selectPosts(tableName);
        // The network is used only when nothing is cached or a refresh is forced.
        if (result.size() == 0 || isUpdateNeed) {
            result = loadPostList(category, 0, authorId);
            // An empty network result leaves the cached rows untouched and is returned as is.
            if (result != null && result.size() > 0) {
                if (isUpdateNeed){
                    mDbController.clearPosts(tableName);
                }
                mDbController.insertPosts(result, tableName);
                // After a non-forced first load, paging is marked as having more, overriding what
                // loadPostList set.
                if (category != null && !isUpdateNeed) {
                    mPageTracker.put(category, true);
                }
            }
        }
        return result;
    }

    /**
     * Get top posts by category depending parameters
     * (no next pages are loaded after 500 posts).
     *
     * @param category          post's cateogry;
     *                          if {@link com.renleria.model.Category#AUTHOR is transmitted},
     *                          than authorId have to contain ID of specific author.
     *                          (otherwise authorId should be "0")
     * @param isLoadNext        if TRUE, and exist already post list of requested category than will be
     *                          loaded next page.
     *                          Otherwise FALSE will be result only first page
     * @param authorId          ID of specific author. Required only if Category is AUTHOR
     * @return Sublist of {@link Post}.
     * @throws ExecutionException
     * @throws InterruptedException
     */
    public List<Post> getPostList(Category category, boolean isLoadNext, long authorId, boolean isUpdateNeed) throws ExecutionException, InterruptedException {
        String tableName = category.getTitle() + authorId;
        if (category == Category.SEARCH) { tableName = category.getTitle() + mCurrentSearch;}
        List<Post> resultPostList = getPostListFirstPage(category,isUpdateNeed,authorId);
        if (resultPostList != null) {
            // A TRUE isLoadNext requests the next page on top of the first.
            if (isLoadNext && hasNextPostListPage(category)) {
                //after creation post list from first page, increase pageID
                int pageId = (int) Math.ceil(resultPostList.size() / (float) getPerPage(category, 1));
                List<Post> postList = loadPostList(category, pageId, authorId);
                if (postList != null && postList.size() > 0) {
                    // Drops from the new page any post already held; posts are compared by ID.
                    removeDuplicatePosts(postList, resultPostList);
                    mDbController.insertPosts(postList, tableName);
                    resultPostList.addAll(postList);
                }
            }
        }
        if (resultPostList != null){
            // Paging stops for good once 500 posts are held.
            if(resultPostList.size() >= ApplicationConstants.MAX_POST){
                mPageTracker.put(category, false);
            }
        }
        return resultPostList;
    }

    /**
     * A category with no tracker entry counts as having no next page.
     */
    public boolean hasNextPostListPage(Category category) {
        return category != null && mPageTracker != null ? Boolean.TRUE.equals(mPageTracker.get(category)) : false;
    }



    //____________________ NETWORK CONNECTION_____________________

    /**
     * Get post details from network
     *
     * @param postId post's ID
     * @return {@link com.renleria.model.postdetails.PostDetail}
     * @throws ExecutionException
     * @throws InterruptedException
     */
    private PostDetail loadPostDetail(String postId) throws ExecutionException, InterruptedException {
        RequestFuture<PostDetail> future = RequestFuture.newFuture();
        GsonRequest<PostDetail> request = new GetPostDetailsRequest(postId, future, future);
        HttpClient.getInstance().execute(request);
        return future.get();
    }

    /**
     * Get post list from network
     *
     * @param category category of requested posts
     * @param pageId   current page
     * @param authorId ID of specific author. Required only if Category is AUTHOR
     * @return list of {@link com.renleria.model.Post}.
     * @throws ExecutionException
     * @throws InterruptedException
     */
    private List<Post> loadPostList(Category category, int pageId, long authorId) throws ExecutionException, InterruptedException {
        RequestFuture<List<Post>> future = RequestFuture.newFuture();
        GsonRequest<List<Post>> request;
        int perPage = getPerPage(category, pageId);
        switch (category) {
            case SEARCH:
                request = new GetSearchPostRequest(perPage, pageId, mCurrentSearch, future, future);
                break;
            case AUTHOR:
                request = new GetAuthorPostsRequest(authorId, perPage, pageId, future, future);
                break;
            // FEATURED and POPULAR ignore paging: every page sends the same viral list request.
            case FEATURED:
                request = new GetViralPostsListRequest(future, future);
                break;
            case POPULAR:
                request = new GetViralPostsListRequest(future, future);
                break;
            default:
                request = new GetPostsRequest(category, perPage, pageId, future, future);
                break;
        }
        HttpClient.getInstance().execute(request);
        List<Post> posts = future.get();
        
        // POPULAR loses its first four posts before the page-size check below, so the count is
        // taken after that removal.
        if (category == Category.POPULAR){
            removeFeaturedPosts(posts);
        }
        
        if (posts != null && posts.size() > 0) {
                // A full page is a multiple of the page size, and anything else marks the last
                // page. The size is taken before invalid and duplicate posts are removed.
                if (posts.size() % perPage == 0) {
                    mPageTracker.put(category, true);
                } else {
                    mPageTracker.put(category, false);
                }
                // Runs before building the set, so posts without an ID or with "0" are not kept.
                removeInvalidPosts(posts);
                // Keeps the first occurrence of each ID, in the original order.
                LinkedHashSet<Post> postSet = new LinkedHashSet<Post>(posts);
                posts.clear();
                posts.addAll(postSet);

        }else{
            mPageTracker.put(category, false);
        }

        return  posts;
    }

    private Author loadAuthor(long authorId) throws ExecutionException, InterruptedException {
        RequestFuture<Author> future = RequestFuture.newFuture();
        GetAuthorRequest request = new GetAuthorRequest(authorId, future, future);
        HttpClient.getInstance().execute(request);
       return future.get();

    }

    /**
     * Load viral post list from network
     *
     * @return future object with list of {@link com.renleria.model.Post}.
     * @throws ExecutionException
     * @throws InterruptedException
     */
    private RequestFuture<List<Post>> loadViralPostsList() throws ExecutionException, InterruptedException {
        RequestFuture<List<Post>> future = RequestFuture.newFuture();
        GetViralPostsListRequest request = new GetViralPostsListRequest(future, future);
        HttpClient.getInstance().execute(request);
        return future;

    }

    /**
     * Load viral post from network
     *
     * @return future object with {@link com.renleria.model.FeaturedPosts}.
     * @throws ExecutionException
     * @throws InterruptedException
     */
    private RequestFuture<FeaturedPosts> loadViralPosts() throws ExecutionException, InterruptedException {
        RequestFuture<FeaturedPosts> future = RequestFuture.newFuture();
        GetViralPostsRequest request = new GetViralPostsRequest(future, future);
        HttpClient.getInstance().execute(request);
        return future;

    }

    /**
     * Load day statistic from network
     *
     * @return future object with list of {@link com.renleria.model.StatisticAddedPosts}.
     */
    private RequestFuture<List<StatisticAddedPosts>> loadDayStatistics() {
        RequestFuture<List<StatisticAddedPosts>> future = RequestFuture.newFuture();
        GetPostsCountByDate request = new GetPostsCountByDate(String.valueOf(500), future, future);
        HttpClient.getInstance().execute(request);
        return future;
    }

    /**
     * Load actual config from network
     *
     * @return future object with {@link com.renleria.model.config.Config}.
     */
    public RequestFuture<Config> loadConfig() {
        RequestFuture<Config> future = RequestFuture.newFuture();
        GetConfig request = new GetConfig(future, future);
        HttpClient.getInstance().execute(request);
        return future;
    }

    /**
     * Drops posts whose ID is null or "0".
     */
    private void removeInvalidPosts(List<Post> posts) {
        Iterator<Post> iterator = posts.iterator();
        while (iterator.hasNext()) {
            Post post = iterator.next();
            if (post.getId() == null || post.getId().equals("0")) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes from newPosts every post already in posts (same ID). posts itself is not changed.
     */
    private void removeDuplicatePosts(List<Post> newPosts, List<Post> posts) {
        Iterator<Post> iterator = newPosts.iterator();
        while (iterator.hasNext()) {
            if (posts.contains(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * Search pages hold 20 posts, other first pages 80, and later pages 40.
     */
    private int getPerPage(Category category, int pageId){
        if (category == Category.SEARCH){
            return ApplicationConstants.SEARCH_PER_PAGE;
        } else if (pageId == 0){
            return ApplicationConstants.FIRST_PER_PAGE;
        } else {
            return ApplicationConstants.PER_PAGE;
        }
    }


    private void removeFeaturedPosts(List<Post> postList) {
        // Lists shorter than four become empty; a null list is ignored.
        if (postList != null) {
            // remove the first four posts in post list
            Iterator<Post> iterator = postList.iterator();
            for (int i = 0; i < GetViralPostsListRequest.FEATURED_POSTS_COUNT; i++) {
                if (iterator.hasNext()) {
                    iterator.next();
                    iterator.remove();
                }

            }
        }
    }
}
