/*
 * Persists a feed of posts and their detail pages into SQLite and rebuilds the model objects from
 * it, through one shared instance that wraps a DBHelper. Post lists are stored flat per tag. A
 * post detail is split across post_details, authors_avatars, post_content, post_description,
 * post_source and video_content rows, all keyed by the post id. The select methods reverse this,
 * joining the pieces back by post id plus a per-content key, so the key rules used when inserting
 * content must match those used when reading it. The clear methods empty tables by tag or all at
 * once.
 */
package com.renleria.ui.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.renleria.model.Post;
import com.renleria.model.StatisticAddedPosts;
import com.renleria.model.author.Author;
import com.renleria.model.author.Avatars;
import com.renleria.model.postdetails.Content;
import com.renleria.model.postdetails.Description;
import com.renleria.model.postdetails.PostDetail;
import com.renleria.model.postdetails.SizeFull;
import com.renleria.model.postdetails.Source;
import com.renleria.model.postdetails.Video;
import com.renleria.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseController {

	/**
	 * Static so every caller shares one open helper; it is created only once, by the first
	 * getInstance call.
	 */
	private static DBHelper db;
	private static DatabaseController instance;
	/**
	 * Holds the context passed to the first getInstance call; later calls never replace it.
	 */
	private Context context;

	/**
	 * Lazily creates the single instance. It is synchronized so two threads cannot both see null
	 * and build two helpers. The context of any later call is ignored.
	 */
	public synchronized static DatabaseController getInstance(
			Context context) {
		if (instance == null) {
			instance = new DatabaseController(context);
		}
		return instance;
	}

	private DatabaseController(Context context) {
		db = new DBHelper(context);
		this.context = context;
	}

	/**
	 * Stores one row per post under the given tag inside a single transaction, so a failure part
	 * way leaves none of the batch written. Rows that hit a table constraint are skipped rather
	 * than replacing what is stored. A null list writes nothing.
	 */
	public void insertPosts(List<Post> posts, String tag) {
		    SQLiteDatabase database = db.getWritableDatabase();
		    if(posts == null){
		        return ;
		    }
		    database.beginTransaction();
		    try {
			        for (Post post : posts) {
				            ContentValues values = new ContentValues();
				            values.put("post_id", post.id);
				            values.put("posts_tag", tag);
				            values.put("post_title", post.title);
				            values.put("post_image", post.image);
				            // Dates are saved as epoch milliseconds, and selectPosts turns them
				            // back into a Date. A post with a null date throws here, so
				            // endTransaction runs without success and the whole batch is rolled
				            // back.
				            values.put("post_date", post.date.getTime());
				            values.put("post_author_id", post.author_id);
				            values.put("post_author", post.author);
				            values.put("post_shares", post.shares);
				            values.put("views", post.views);
				            database.insertWithOnConflict("posts", null, values,SQLiteDatabase.CONFLICT_IGNORE);
				          }
			        database.setTransactionSuccessful();
		      }
		    finally {
			        database.endTransaction();
		      }
		
	}

	/**
	 * Uses the same batching pattern as insertPosts for per-day counts. Rows that hit a constraint
	 * are ignored rather than overwriting existing ones.
	 */
	public void insertStatisticAddedPostByDay(List<StatisticAddedPosts> addedPostsList){
		SQLiteDatabase database = db.getWritableDatabase();
		database.beginTransaction();
		try {
			for (StatisticAddedPosts post : addedPostsList) {
				ContentValues values = new ContentValues();

				values.put("date", post.getDate());
				values.put("count_post", post.getCount());
				database.insertWithOnConflict("statistic_added_post_by_day", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Splits one detail page into rows across several tables. The helpers fetch the writable
	 * database from the same helper, which hands back the same open connection. Their inserts
	 * therefore join this transaction and are committed or rolled back together with the
	 * post_details row.
	 */
	public void insertPostDetails(PostDetail details) {
		if(details == null){
			return;
		}
		SQLiteDatabase database = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("post_id", details.getId());
		values.put("post_title", details.getTitle());
		values.put("post_intro", details.getIntroduction());
		values.put("post_intro_tml", details.getIntroduction_html());
		values.put("post_date", details.getDate());
		values.put("post_author", details.getAuthor());
		values.put("shared_message", details.getShare_message());
		values.put("post_author_id", details.getAuthor_id());
		values.put("widescreen", details.getWidescreen());
		database.beginTransaction();
		try {
			// Avatars are keyed by author id, not post id, so posts by one author point at the
			// same avatar rows. selectPostDetails reads them back through the author id.
			if(details.getAvatars() != null){
				insertAuthorAvatars(details.getAuthor_id(), details.getAvatars());
			}
			values.put("web_link", details.getWeb_link());
			 // The conclusion is stored as a description with an empty URL and position
			 // "description". selectPostDetails looks it up with exactly these two values.
			 insertDescription(details.getConclusion(), "", "description", details.getId());
			 insertContent(details.getMeta(), details.getId());
			 database.insert("post_details", null, values);
				database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	
	/**
	 * Stores an author profile and, when present, its avatars in one transaction, keyed by the
	 * given id rather than by anything inside the author object. The plain insert returns -1 on a
	 * constraint violation instead of throwing, so the transaction still commits the avatar row.
	 */
	public void insertAuthor(Author author, long id){
		SQLiteDatabase database = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("post_author_id", id);
		values.put("email", author.getEmail());
		values.put("display_name", author.getDisplay_name());
		values.put("birthday", author.getDate());
		values.put("description", author.getDescription());
		values.put("background", author.getBackground());
		database.beginTransaction();
		try {
			if(author.getAvatars() != null){
				insertAuthorAvatars(id, author.getAvatars());
			}
			database.insert("authors", null, values);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		
	}
	
	/**
	 * Uses CONFLICT_IGNORE, so a row that hits a constraint is skipped rather than aborting the
	 * caller's transaction.
	 */
	private void insertAuthorAvatars(long id, Avatars avatars){
		ContentValues values = new ContentValues();
		
		values.put("post_author_id", id);
		values.put("avatar32", avatars.getAvatar32());
		values.put("avatar96", avatars.getAvatar96());
		values.put("avatar105", avatars.getAvatar105());
		values.put("avatar125", avatars.getAvatar125());
		values.put("avatarfull", avatars.getAvatarfull());
		db.getWritableDatabase().insertWithOnConflict("authors_avatars", null, values,SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Writes each content block and the rows hanging off it, using two keys. The raw URL keys the
	 * source and the video pre-description. source_url, which can fall back to a title-derived
	 * key, keys the content description and the video. selectContent must use the same split.
	 */
	private void insertContent(List<Content> list, String id) {
		if (list == null) {
			return;
		}
		for (Content content : list) {
			String source_url = content.getUrl();
			// Content without a URL is keyed by its title, stripped of quotes and spaces
			if( (StringUtil.isBlank(source_url) || content.getUrl().equals("")) && StringUtil.isNotBlank(content.getTitle())){
				// For example, a blank URL with the title "It's a demo" gives the key "Itsademo".
				source_url = content.getTitle().replaceAll("'", "").replaceAll(" ", "");
			}
			insertDescription(content.getDescription(), source_url, "content_description", id);
			// The source is keyed by the raw URL, even when the URL is blank and the title key is
			// in use.
			insertSource(content.getSource(), content.getUrl(), id);

			insertDescription(content.getPre_description(), content.getUrl(), "video_pre_description", id);
			
			insertVideo(content.getVideo(), source_url, id);
			
			ContentValues values = new ContentValues();
			values.put("post_id", id);
			values.put("content_title", content.getTitle());
			values.put("content_align", content.getAlign());
			values.put("content_url", content.getUrl());
			values.put("content_url_full", content.getUrlFull());
			values.put("content_type", content.getType());
			values.put("content_preview", content.getUrl_preview());
			// The boolean is stored as an integer flag; selectContent treats any value above zero
			// as true.
			values.put("content_gif", content.isGifImage());
			values.put("content_height", content.getHeight());
			// Without size_full, the full height and width columns are left unset. selectContent
			// still always attaches a SizeFull built from whatever those columns return.
			if(content.getSize_full()!=null){
				values.put("content_height_full", content.getSize_full().getHeight());
				values.put("content_width_full", content.getSize_full().getWidth());
			}

			db.getWritableDatabase().insert("post_content", null, values);
		}
	}

	/**
	 * Stores one text block tagged with a position. The position tells apart the conclusion, a
	 * content description and a video pre-description for the same post and URL. Any source
	 * attached to the description is stored under the same URL, so selectDescription can find it
	 * again.
	 */
	private void insertDescription(Description description, String source_url, String position,
			String id) {
		if (description == null) {
			return;

		}
		ContentValues values = new ContentValues();
		values.put("post_id", id);
		values.put("content_url", source_url);
		values.put("description_text", description.getText());
		values.put("position_text", position);
		values.put("html_content", description.getHtml());
		Source source = description.getSource();
		insertSource(source, source_url, id);
		db.getWritableDatabase().insert("post_description", null, values);

	}

	/**
	 * source_url is the key linking the row back to its content or description, while source_link
	 * holds the source's own link.
	 */
	private void insertSource(Source source, String source_url, String id) {
		if (source == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("post_id", id);
		values.put("source_title", source.getTitle());
		values.put("source_url", source_url);
		values.put("source_link", source.getUrl());
		db.getWritableDatabase().insertWithOnConflict("post_source", null, values,SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Keyed by the content key from insertContent, which may be the title-derived key rather than
	 * a URL; selectContent looks the video up with that same key.
	 */
	private void insertVideo(Video video, String content_url, String id) {
		if (video == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("post_id", id);
		values.put("content_url", content_url);
		values.put("video_type", video.getType());
		values.put("video_id", video.getId());
		db.getWritableDatabase().insert("video_content",
				null, values);
	}
	
	/**
	 * Rebuilds the posts of one tag in whatever order SQLite returns them. sqlEscapeString quotes
	 * the tag and doubles any single quote inside it, so the tag is compared as literal text with
	 * "=".
	 */
	public List<Post> selectPosts(String tag){
		List<Post> list = new ArrayList<Post>();
		String whereClause = "posts_tag = " + DatabaseUtils.sqlEscapeString(tag);
		Cursor cursor = db.getReadableDatabase().query("posts", null, whereClause, null, null, null, null);
		while (cursor.moveToNext()) {
			Post post = new Post();
			
			String id = cursor.getString(cursor
					.getColumnIndex("post_id"));
			post.id = id;
			
			String title = cursor.getString(cursor
					.getColumnIndex("post_title"));
			post.title = title;
			
			String image = cursor.getString(cursor.getColumnIndex("post_image"));
			post.image = image;
			long time = cursor.getLong(cursor
					.getColumnIndex("post_date"));
			Date date = new Date(time);
			
			post.date = date;
			long author_id = cursor.getLong(cursor
					.getColumnIndex("post_author_id"));
			post.author_id = author_id;
			
			String author = cursor.getString(cursor.getColumnIndex("post_author"));
			
			post.author = author;
			String shares = cursor.getString(cursor.getColumnIndex("post_shares"));
			post.shares = shares;
			
			String views = cursor.getString(cursor.getColumnIndex("views"));
			post.views = views;
			list.add(post);	
		}
		
		cursor.close();
		return list;
		
	}

	/**
	 * Returns every stored day, with the list presized to the row count. No order is requested, so
	 * rows come back in the order SQLite yields them.
	 */
	public List<StatisticAddedPosts> selectPostCount(){
		Cursor cursor = db.getReadableDatabase().query("statistic_added_post_by_day", null, null, null, null, null, null );
		List<StatisticAddedPosts> list =  new ArrayList<>(cursor.getCount());
		while (cursor.moveToNext()){
			StatisticAddedPosts post = new StatisticAddedPosts();

			int count = cursor.getInt(cursor
					.getColumnIndex("count_post"));
			String date = cursor.getString(cursor.getColumnIndex("date"));
			post.setCount(count);
			post.setDate(date);
			list.add(post);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Rebuilds a detail page, pulling avatars by author id and the conclusion and content blocks
	 * by post id. LIKE with a bound argument makes % and _ in the id act as wildcards and ignores
	 * ASCII case. When several rows match, the last one read wins, and null is returned when none
	 * match.
	 */
	public PostDetail selectPostDetails(String id) {
		PostDetail details = null;
		String whereClause = "post_id LIKE ?";
		Cursor cursor = db.getReadableDatabase().query("post_details", null, whereClause,
				new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String post_id = cursor.getString(cursor.getColumnIndex("post_id"));
				String title = cursor.getString(cursor.getColumnIndex("post_title"));
				
				String info = cursor.getString(cursor.getColumnIndex("post_intro"));
				String info_html = cursor.getString(cursor.getColumnIndex("post_intro_tml"));
				// post_date is read back as a string, matching the value insertPostDetails stored
				// from getDate().
				String date  = cursor.getString(cursor.getColumnIndex("post_date"));
				String author = cursor.getString(cursor.getColumnIndex("post_author"));
				String share_message = cursor.getString(cursor.getColumnIndex("shared_message"));
				long author_id = cursor.getLong(cursor.getColumnIndex("post_author_id"));
				int widescreen = cursor.getInt(cursor.getColumnIndex("widescreen"));
				Avatars avatars = selectAvatart(author_id);
				String web_link = cursor.getString(cursor.getColumnIndex("web_link"));
				details = new PostDetail();
				details.setId(post_id);
				details.setTitle(title);
				details.setIntroduction(info);
				details.setIntroduction_html(info_html);
				details.setDate(date);
				details.setAuthor(author);
				details.setAuthor_id(author_id);
				details.setShare_message(share_message);
				details.setWidescreen(widescreen);
				details.setAvatars(avatars);
				details.setWeb_link(web_link);
				// The conclusion and content blocks are looked up with the requested id, not the
				// post_id read from the row.
				Description conclusion = selectDescription(id, "", "description");
				details.setConclusion(conclusion);
				List<Content> contents = selectContent(id);
				details.setMeta(contents);

			}
		}
		cursor.close();
		return details;
	}
	
	
	/**
	 * Rebuilds an author whose id number is concatenated straight into the clause. The last
	 * matching row wins, and null means no author row exists. Avatars are fetched separately and
	 * may come back as an empty Avatars object.
	 */
	public Author selectAuthor(long id){
		Author author = null;
		String whereClause = "post_author_id LIKE " + id;
		Cursor cursor = db.getReadableDatabase().query("authors", 
				null, whereClause, null, null, null, null);
		if(cursor != null){
			while (cursor.moveToNext()) {
				String email = cursor.getString(cursor.getColumnIndex("email"));
				String diplay_name = cursor.getString(cursor.getColumnIndex("display_name"));
				String date = cursor.getString(cursor.getColumnIndex("birthday"));
				String description = cursor.getString(cursor.getColumnIndex("description"));
				String background = cursor.getString(cursor.getColumnIndex("background"));
				
				author =  new Author();
				author.setEmail(email);
				author.setDisplay_name(diplay_name);
				author.setDate(date);
				author.setDescription(description);
				author.setBackground(background);
				Avatars avatars = selectAvatart(id);
				author.setAvatars(avatars);
			}
		}
		cursor.close();
		return author;
	}
	
	/**
	 * Always returns an Avatars object, empty when no row matches, so callers never get null. A
	 * row whose read throws is printed, and the loop moves on to the next row.
	 */
	private Avatars selectAvatart(long id){
		Avatars avatars = new Avatars();
		String whereClause = "post_author_id LIKE " + id;
		Cursor cursor = db.getReadableDatabase().query("authors_avatars", 
				null, whereClause, null, null, null, null);
		if(cursor != null){
			while (cursor.moveToNext()) {
				try {
					String avatar32 = cursor.getString(cursor.getColumnIndex("avatar32"));
					String avatar96 = cursor.getString(cursor.getColumnIndex("avatar96"));
					String avatar105 = cursor.getString(cursor.getColumnIndex("avatar105"));
					String avatar125 = cursor.getString(cursor.getColumnIndex("avatar125"));
					String avatarfull = cursor.getString(cursor.getColumnIndex("avatarfull"));
					avatars.setAvatar32(avatar32);
					avatars.setAvatar96(avatar96);
					avatars.setAvatar105(avatar105);
					avatars.setAvatar125(avatar125);
					avatars.setAvatarfull(avatarfull);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();
		return avatars;
	}
	
	/**
	 * Rebuilds the content blocks of a post and returns an empty list when the post has none.
	 */
	private List<Content> selectContent(String id) {
		List<Content> list = null;
		String whereClause = "post_id LIKE ?";
		Cursor cursor = db.getReadableDatabase().query("post_content", null, whereClause,
				new String[] { String.valueOf(id) }, null, null, null);
		if (cursor != null) {
			list = new ArrayList<Content>();
			while (cursor.moveToNext()) {
				String type = cursor.getString(cursor.getColumnIndex("content_type"));
				String title = cursor.getString(cursor.getColumnIndex("content_title"));
				String align = cursor.getString(cursor.getColumnIndex("content_align"));
				String content_description = cursor.getString(cursor.getColumnIndex("content_description"));
				String url = cursor.getString(cursor.getColumnIndex("content_url"));
				String full_url = cursor.getString(cursor.getColumnIndex("content_url_full"));
				String preview = cursor.getString(cursor.getColumnIndex("content_preview"));
				// Any positive stored flag counts as a gif.
				boolean is_gif = cursor.getInt(cursor.getColumnIndex("content_gif")) > 0 ? true : false;
				int height = cursor.getInt(cursor.getColumnIndex("content_height"));
				int height_full = cursor.getInt(cursor.getColumnIndex("content_height_full"));
				int width_full = cursor.getInt(cursor.getColumnIndex("content_width_full"));
				// The pre-description and the source are looked up by the raw URL, matching how
				// insertContent stored them.
				Description pre_description = selectDescription(id, url, "video_pre_description"); 
				Source source = selectPostSource(id, url);
				// Content without a URL is keyed by its title, stripped of quotes and spaces; the
				// URL itself is handed back as stored.
				String key = url;
				if( ( StringUtil.isBlank(url) || url.equals("") ) && (StringUtil.isNotBlank(title))){
					key = title.replaceAll("'", "").replaceAll(" ", "");
				}
				// The video is stored under the same key as the content description.
				Video video = selectVideo(id, key);
				Description descrip = selectDescription(id, key,"content_description");
				Content content = new Content();
				content.setType(type);
				content.setTitle(title);
				content.setDescription(descrip);
				content.setAlign(align);
				content.setContent_description(content_description);
				content.setUrl(url);
				content.setUrlFull(full_url);
				content.setSource(source);
				content.setPre_description(pre_description);
				content.setVideo(video);
				content.setGifImage(is_gif);
				content.setUrl_preview(preview);
				content.setHeight(height);
				SizeFull sizeFull = new SizeFull();
				sizeFull.setHeight(height_full);
				sizeFull.setWidth(width_full);
				content.setSize_full(sizeFull);
				list.add(content);
			}
		}
		cursor.close();
		return list;
	
	}

	/**
	 * Finds the text block for one position of a post and URL. String.valueOf turns a null
	 * argument into the text "null", and the OR branch also accepts rows whose URL was stored as
	 * null. When several rows match, the last one read is returned. The attached source is looked
	 * up by the same URL.
	 */
	private Description selectDescription(String id, String source_url, String position) {
		Description description = null;
		String whereClause = "post_id LIKE ? AND ( content_url LIKE ? OR content_url is null )"
				+ " AND position_text LIKE ?";
		String[] whereArgs = new String[] { String.valueOf(id), String.valueOf(source_url), String.valueOf(position) };
		Cursor cursor = db.getReadableDatabase().query("post_description", null, whereClause, whereArgs, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String text = cursor.getString(cursor.getColumnIndex("description_text"));
				String html = cursor.getString(cursor.getColumnIndex("html_content"));
				description = new Description();
				description.setText(text);
				Source souce = selectPostSource(id, source_url);
				description.setSource(souce);
				description.setHtml(html);
			}
		}
		cursor.close();
		return description;
	}

	/**
	 * Returns the last matching source, or null when none is stored for this post and key.
	 */
	private Source selectPostSource(String id, String source_url) {
		Source source = null;
		String whereClause = "post_id LIKE ? AND source_url LIKE ?";
		String[] whereArgs = new String[] { String.valueOf(id), String.valueOf(source_url) };
		Cursor cursor = db.getReadableDatabase().query("post_source", null, whereClause, whereArgs, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String title = cursor.getString(cursor.getColumnIndex("source_title"));
				String url = cursor.getString(cursor.getColumnIndex("source_link"));
				source = new Source();
				source.setTitle(title);
				source.setUrl(url);
			}
		}
		cursor.close();
		return source;
	}
	/**
	 * Returns the last matching video for the post and content key, or null when there is none.
	 */
	private Video selectVideo(String id, String content_url) {
		Video video = null;
		String whereClause = "post_id LIKE ? AND content_url LIKE ?";
		Cursor cursor = db.getReadableDatabase().query("video_content", null, whereClause,
				new String[] { String.valueOf(id), String.valueOf(content_url) }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String type = cursor.getString(cursor.getColumnIndex("video_type"));
				String video_id = cursor.getString(cursor.getColumnIndex("video_id"));
				video = new Video();
				video.setId(video_id);
				video.setType(type);
			}
		}
		cursor.close();
		return video;
	}
	
	/**
	 * Deletes the rows of one tag. Unlike clearPosts, it compares with LIKE, so % and _ inside the
	 * tag act as wildcards and ASCII case is ignored.
	 */
	public void clearSearchText(String tag) {
		String whereClause = "posts WHERE posts_tag LIKE " + DatabaseUtils.sqlEscapeString(tag);
		db.getWritableDatabase().execSQL("delete from " + whereClause);
	}
	
	/**
	 * Empties every post, detail and author table but leaves statistic_added_post_by_day, which
	 * only clearStatistic empties. Each statement runs on its own, so a failure midway leaves the
	 * earlier tables already cleared.
	 */
	public void clearDatabase() {
		db.getWritableDatabase().execSQL("delete from posts");
		db.getWritableDatabase().execSQL("delete from post_details");
		db.getWritableDatabase().execSQL("delete from post_content");
		db.getWritableDatabase().execSQL("delete from post_description");
		db.getWritableDatabase().execSQL("delete from post_source");
		db.getWritableDatabase().execSQL("delete from video_content");
		db.getWritableDatabase().execSQL("delete from authors");
		db.getWritableDatabase().execSQL("delete from authors_avatars");
	}
	
	/**
	 * Matches the tag exactly and case-sensitively, passing it as a bound argument.
	 */
	public void clearPosts(String tag) {
		String where = "posts_tag=?";
	    db.getWritableDatabase().delete("posts", where,
	              new String[] { tag });
  }

	public void clearStatistic() {
		db.getWritableDatabase().execSQL("delete from statistic_added_post_by_day");
	}
}
