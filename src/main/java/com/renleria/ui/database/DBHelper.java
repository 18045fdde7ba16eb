/*
 * Opens the SQLite database "RenleriaAndroid" at schema version 14 and defines its tables.
 * SQLiteOpenHelper calls onCreate when no database file exists yet; it marks the first run in
 * Prefs and then runs createTables. When an installed database has a lower version, onUpgrade
 * drops all nine tables and recreates them, so cached rows are discarded, not migrated. The nested
 * interfaces hold the public table and column names from which every CREATE TABLE string here is
 * built, so changing a constant changes the schema.
 */
package com.renleria.ui.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.renleria.util.Prefs;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "RenleriaAndroid";

	/**
	 * Raising this number makes existing installs run onUpgrade, which wipes and rebuilds every
	 * table; a schema change in the strings below only reaches devices that already have the
	 * database if this number goes up.
	 */
	private static final int DATABASE_VERSION = 14;

	/**
	 * Kept only so onCreate can write the first-run preference.
	 */
	private Context context;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	// Creating Table
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The flag is set only when the database file is created, never in onUpgrade, and it is
		// saved before any table exists.
		Prefs.saveFirstRun(context, true);
		Log.e(this.getClass().getName(), "Prefs.isFirstRun(this) : " + Prefs.isFirstRun(context));

		createTables(db);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + DBPosts.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DBPostDetails.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DBPostContent.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DBPostSource.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DBPostDescription.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DBPostVideo.TABLE_NAME);

		// The author, avatar and statistics tables are dropped as well, so their data does not
		// survive an upgrade either.
		db.execSQL("DROP TABLE IF EXISTS " + DBAuthor.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DBAuthorAvatar.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DBStatisticAddedPostByDay.TABLE_NAME);

		// Create tables again
		createTables(db);
	}

	/**
	 * No table refers to another through a foreign key, so the order of these statements does not
	 * matter. Each one is CREATE TABLE IF NOT EXISTS, so a table that is already present keeps its
	 * old columns; that is why onUpgrade drops the tables first.
	 */
	private void createTables(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_POSTS);
		db.execSQL(CREATE_TABLE_POST_DETAILS);
		db.execSQL(CREATE_TABLE_POST_CONTENT);
		db.execSQL(CREATE_TABLE_POST_DESCRIPTION);
		db.execSQL(CREATE_TABLE_POST_SOURCE);
		db.execSQL(CREATE_TABLE_POST_VIDEO);

		db.execSQL(CREATE_TABLE_POST_AUTHOR);
		db.execSQL(CREATE_TABLE_AUTHOR_AVATAR);
		db.execSQL(CREATE_TABLE_STATISTIC_ADDED_POST_BY_DAY);
	}

	private static final String UNIQUE = "UNIQUE ON CONFLICT ABORT";
	/**
	 * IF NOT EXISTS turns a repeated create into a no-op rather than an error.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";

	/**
	 * Posts are keyed by post id and tag together, so one post can be stored once per tag, and
	 * inserting the same pair twice breaks the primary key. LONG is not a SQLite type name; by
	 * SQLite's affinity rules such columns get NUMERIC affinity.
	 */
	private static final String CREATE_TABLE_POSTS = CREATE_TABLE + DBPosts.TABLE_NAME + " ("
			+ DBPosts.POST_ID + " TEXT, "
			+ DBPosts.POST_TAG + " TEXT, "
			+ DBPosts.POST_TITLE + " TEXT , "
			+ DBPosts.POST_IMAGE + " TEXT , "
			+ DBPosts.POST_DATE + " LONG , "
			+ DBPosts.POST_VIEWS + " TEXT , "
			+ DBPosts.POST_AUTHOR + " TEXT , "
			+ DBPosts.POST_SHARES + " INTEGER , "
			+ DBPosts.POST_AUTHOR_ID + " LONG, "
			+ " PRIMARY KEY ( " + DBPosts.POST_ID + " , " + DBPosts.POST_TAG + "));";

	/**
	 * _ID comes from BaseColumns, so this column is named "_id". Declared LONG rather than
	 * INTEGER, it is not an alias of SQLite's rowid and is not filled in automatically. The author
	 * id column itself is not unique in this table.
	 */
	private static final String CREATE_TABLE_POST_AUTHOR = CREATE_TABLE + DBAuthor.TABLE_NAME + " ("
			+ DBPostDetails._ID + " LONG PRIMARY KEY, "
			+ DBAuthor.AUTHOR_ID + " LONG , "
			+ DBAuthor.EMAIL + " TEXT, "
			+ DBAuthor.DISPLAY_NAME + " TEXT, "
			+ DBAuthor.BIRTHDAY + " TEXT, "
			+ DBAuthor.BACKGROUND + " TEXT, "
			+ DBAuthor.DESCRIPTION + " TEXT );";

	/**
	 * Avatar rows are unique per author id, so a second row for the same author breaks that
	 * constraint under SQLite's default ABORT conflict handling.
	 */
	private static final String CREATE_TABLE_AUTHOR_AVATAR = CREATE_TABLE + DBAuthorAvatar.TABLE_NAME + " ("
			+ DBPostDetails._ID + " LONG PRIMARY KEY, "
			+ DBAuthorAvatar.AUTHOR_ID + " LONG UNIQUE, "
			+ DBAuthorAvatar.AVATAR32 + " TEXT, "
			+ DBAuthorAvatar.AVATAR96 + " TEXT, "
			+ DBAuthorAvatar.AVATAR105 + " TEXT, "
			+ DBAuthorAvatar.AVATAR125 + " TEXT, "
			+ DBAuthorAvatar.AVATAR_FULL + " TEXT );";

	/**
	 * Here post_id is an ordinary column, unlike in posts, so only _id identifies a row.
	 */
	private static final String CREATE_TABLE_POST_DETAILS = CREATE_TABLE + DBPostDetails.TABLE_NAME + " ("
			+ DBPostDetails._ID + " LONG PRIMARY KEY, "
			+ DBPostDetails.POST_ID + " TEXT , "
			+ DBPostDetails.POST_TITLE + " TEXT, "
			+ DBPostDetails.POST_INTRO + " TEXT , "
			+ DBPostDetails.POST_INTRO_HTML + " TEXT , "
			+ DBPostDetails.POST_DATE + " TEXT , "
			+ DBPostDetails.POST_AUTHOR + " TEXT , "
			+ DBPostDetails.POST_WIDESCREEN + "INTEGER , "
			+ DBPostDetails.POST_AUTHOR_ID + " LONG , "
			+ DBPostDetails.SHARED_MESSAGE + " TEXT , "
			+ DBPostDetails.POST_WEBLINK + " TEXT , "
			+ DBPostDetails.POST_WIDESCREEN + " INTEGER );";

	/**
	 * Rows link to a post only through post_id, which is neither unique nor a foreign key, so a
	 * post can have any number of content rows.
	 */
	private static final String CREATE_TABLE_POST_CONTENT = CREATE_TABLE + DBPostContent.TABLE_NAME + " ("
			+ DBPostContent._ID + " LONG PRIMARY KEY, "
			+ DBPostContent.POST_ID + " TEXT , "
			+ DBPostContent.CONTENT_TYPE + " TEXT, "
			+ DBPostContent.CONTENT_TITLE + " TEXT , "
			+ DBPostContent.CONTENT_PRE_DESCRIPTION + " TEXT , "
			+ DBPostContent.CONTENT_ALIGN + " TEXT , "
			+ DBPostContent.CONTENT_DESCRIPTION + " TEXT, "
			+ DBPostContent.CONTENT_URL + " TEXT, "
			+ DBPostContent.CONTENT_URL_FULL + " TEXT, "
			+ DBPostContent.CONTENT_PREVIEW + " TEXT, "
			+ DBPostContent.CONTENT_HEIGHT + " INTEGER, "
			+ DBPostContent.CONTENT_HEIGHT_FULL + " INTEGER, "
			+ DBPostContent.CONTENT_WIDTH_FULL + " INTEGER, "
			+ DBPostContent.CONTENT_GIF + " INTEGER );";

	/**
	 * Rows link to a post by post_id and carry content_url, the same column name used in
	 * post_content and video_content.
	 */
	private static final String CREATE_TABLE_POST_DESCRIPTION = CREATE_TABLE + DBPostDescription.TABLE_NAME + " ("
			+ DBPostDescription._ID + " LONG PRIMARY KEY, "
			+ DBPostDescription.POST_ID + " TEXT , "
			+ DBPostDescription.DESCRIPTION_TEXT + " TEXT, "
			+ DBPostDescription.CONTENT_URL + " TEXT , "
			+ DBPostDescription.CONTENT_HTML + " TEXT , "
			+ DBPostDescription.POSITION_TEXT + " TEXT );";

	/**
	 * source_url is unique across the whole table, not per post, so two posts cannot both store a
	 * source under the same key.
	 */
	private static final String CREATE_TABLE_POST_SOURCE = CREATE_TABLE + DBPostSource.TABLE_NAME + " ("
			+ DBPostSource._ID + " LONG PRIMARY KEY, "
			+ DBPostSource.POST_ID + " TEXT , "
			+ DBPostSource.SOURCE_TITLE + " TEXT, "
			+ DBPostSource.SOURCE_URL + " TEXT UNIQUE, "
			+ DBPostSource.SOURCE_LINK + " TEXT );";

	/**
	 * Nothing here is unique beyond _id, so the same video can be stored more than once.
	 */
	private static final String CREATE_TABLE_POST_VIDEO = CREATE_TABLE + DBPostVideo.TABLE_NAME + " ("
			+ DBPostVideo._ID + " LONG PRIMARY KEY, "
			+ DBPostVideo.POST_ID + " TEXT , "
			+ DBPostVideo.CONTENT_TYPE + " TEXT, "
			+ DBPostVideo.CONTENT_ID + " TEXT, "
			+ DBPostVideo.CONTENT_URL + " TEXT );";

	/**
	 * Only the date is unique, so each date string has at most one count row; this table has no
	 * _id column although its interface extends BaseColumns.
	 */
	private static final String CREATE_TABLE_STATISTIC_ADDED_POST_BY_DAY = CREATE_TABLE + DBStatisticAddedPostByDay.TABLE_NAME + " ("
			+ DBStatisticAddedPostByDay.DATE + " TEXT UNIQUE, "
			+ DBStatisticAddedPostByDay.COUNT_POST + " INTEGER );";

	/**
	 * BaseColumns adds the _ID and _COUNT names, though the posts table creates no _id column.
	 */
	public interface DBPosts extends BaseColumns {
		public static final String TABLE_NAME = "posts";
		public static final String POST_ID = "post_id";
		public static final String POST_TAG = "posts_tag";
		public static final String POST_TITLE = "post_title";
		public static final String POST_IMAGE = "post_image";
		public static final String POST_DATE = "post_date";
		public static final String POST_VIEWS = "views";
		public static final String POST_AUTHOR = "post_author";
		public static final String POST_AUTHOR_ID = "post_author_id";
		public static final String POST_SHARES = "post_shares";
	}

	public interface DBPostDetails extends BaseColumns {
		public static final String TABLE_NAME = "post_details";
		public static final String POST_ID = "post_id";
		public static final String POST_TITLE = "post_title";
		public static final String POST_INTRO = "post_intro";
		public static final String POST_INTRO_HTML = "post_intro_tml";
		public static final String POST_DESCRIPTION = "description";
		public static final String POST_DATE = "post_date";
		public static final String POST_AUTHOR = "post_author";
		public static final String POST_AUTHOR_ID = "post_author_id";
		public static final String POST_WIDESCREEN = "widescreen";

		public static final String SHARED_MESSAGE = "shared_message";
		public static final String POST_WEBLINK = "web_link";
	}

	public interface DBPostContent extends BaseColumns {
		public static final String TABLE_NAME = "post_content";
		public static final String POST_ID = "post_id";
		public static final String CONTENT_TYPE = "content_type";
		public static final String CONTENT_TITLE = "content_title";
		public static final String CONTENT_URL = "content_url";
		public static final String CONTENT_URL_FULL = "content_url_full";
		public static final String CONTENT_DESCRIPTION = "content_description";
		public static final String CONTENT_PRE_DESCRIPTION = "content_pre_description";
		public static final String VIDEO_PRE_DESCRIPTION = "video_pre_description";

		/**
		 * Same string as CONTENT_DESCRIPTION, so both constants name one column.
		 */
		public static final String DESCRIPTION = "content_description";

		public static final String CONTENT_ALIGN = "content_align";
		public static final String CONTENT_PREVIEW = "content_preview";
		public static final String CONTENT_HEIGHT = "content_height";
		public static final String CONTENT_HEIGHT_FULL = "content_height_full";
		public static final String CONTENT_WIDTH_FULL = "content_width_full";
		public static final String CONTENT_GIF = "content_gif";
	}

	public interface DBPostDescription extends BaseColumns {
		public static final String TABLE_NAME = "post_description";
		public static final String POST_ID = "post_id";
		public static final String DESCRIPTION_TEXT = "description_text";
		public static final String CONTENT_URL = "content_url";
		public static final String CONTENT_HTML = "html_content";
		public static final String POSITION_TEXT = "position_text";

	}

	public interface DBPostSource extends BaseColumns {
		public static final String TABLE_NAME = "post_source";
		public static final String POST_ID = "post_id";
		public static final String SOURCE_TITLE = "source_title";
		/** The key the source is stored under: its block's url, or the block's title key. */
		public static final String SOURCE_URL = "source_url";
		/** The source's own url, the link its screen opens. */
		public static final String SOURCE_LINK = "source_link";
	}

	public interface DBPostVideo extends BaseColumns {
		public static final String TABLE_NAME = "video_content";
		public static final String POST_ID = "post_id";
		public static final String CONTENT_TYPE = "video_type";
		public static final String CONTENT_ID = "video_id";
		/** The key of the content item the video belongs to, as in post_description. */
		public static final String CONTENT_URL = "content_url";
	}

	public interface DBAuthor extends BaseColumns {

		public static final String TABLE_NAME = "authors";
		/**
		 * Same name as the post_author_id column of posts and post_details.
		 */
		public static final String AUTHOR_ID = "post_author_id";
		public static final String EMAIL = "email";
		public static final String DISPLAY_NAME = "display_name";
		public static final String BIRTHDAY = "birthday";
		public static final String BACKGROUND = "background";
		public static final String DESCRIPTION = "description";

	}

	public interface DBAuthorAvatar extends BaseColumns {

		public static final String TABLE_NAME = "authors_avatars";
		public static final String AUTHOR_ID = "post_author_id"; //like with DBAuthor
		public static final String AVATAR32 = "avatar32";
		public static final String AVATAR96 = "avatar96";
		public static final String AVATAR105 = "avatar105";
		public static final String AVATAR125 = "avatar125";
		public static final String AVATAR_FULL = "avatarfull";

	}

	public interface DBStatisticAddedPostByDay extends BaseColumns {

		public static final String TABLE_NAME = "statistic_added_post_by_day";
		public static final String DATE = "date";
		public static final String COUNT_POST = "count_post";

	}

}
