/*
 * Routes content-resolver calls for one SQLite database to per-table model objects. A static block
 * registers each model under a table code and a row code in modelMap, and adds the matching path
 * patterns to sUriMatcher. Each CRUD method then matches the URI to a code, looks up the model and
 * passes it the call along with the shared DatabaseHelper and the context. DatabaseHelper builds
 * the schema from the same map, so a table is created here only if its model is in modelMap.
 * openFile serves file contents for single rows of the image table.
 */
package cn.solvirix.zhuanbao.data.database;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import cn.solvirix.zhuanbao.model.BaseModel;
import cn.solvirix.zhuanbao.model.ErrorMessageModel;
import cn.solvirix.zhuanbao.model.PicModel;
import cn.solvirix.zhuanbao.model.PullUpdateTimeModel;
import cn.solvirix.zhuanbao.utils.Methods;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class BaseProvider extends ContentProvider {
	
	/**
	 * File name handed to SQLiteOpenHelper; every DatabaseHelper opens this same database.
	 */
	static String databaseName = "renren.db";
	/**
	 * Raising this makes onUpgrade run on the next open. That drops and rebuilds every registered
	 * table, so all cached rows are lost.
	 */
	static int databaseVersion = 129;

	/**
	 * Match codes returned by sUriMatcher.match and used as modelMap keys. A code routes anywhere
	 * only if it is both added to the matcher and given a model in the static block. Codes must
	 * stay distinct, or two URIs would share one map slot.
	 */
	public static final int SUGGEST = 1;
	public static final int SUGGEST_ALL = 2;
	public static final int HOME = 7;
	public static final int HOME_ID = 8;

	public static final int PIC = 3;
	public static final int PIC_ID = 4;

	public static final int PROFILE = 9;
	public static final int PROFILE_ID = 10;
	public static final int FRIENDS = 11;
	public static final int FRIENDS_ID = 12;
	public static final int MESSAGES = 13;
	public static final int MESSAGES_ID = 14;

	public static final int EMONTICONS = 17;
	public static final int EMONTICONS_ID = 18;
	public static final int FAVORITEFRIENDS = 19;
	public static final int FAVORITEFRIEND_ID = 20;
	public static final int CHATHISTORY = 21;
	public static final int CHATHISTORY_ID = 22;
	public static final int CHATHISTORY_RECENT = 23;
	public static final int NEWSFEED_ALL = 24;
	public static final int NEWSFEED_ALL_ID = 25;
	public static final int NEWSFEED_STATUS = 26;
	public static final int NEWSFEED_STATUS_ID = 27;
	public static final int NEWSFEED_PHOTO = 28;
	public static final int NEWSFEED_PHOTO_ID = 29;
	public static final int NEWSFEED_PLACE = 30;
	public static final int NEWSFEED_PLACE_ID = 31;
	public static final int NEWSFEED_SHARE = 32;
	public static final int NEWSFEED_SHARE_ID = 33;
	public static final int NEWSFEED_BLOG = 34;
	public static final int NEWSFEED_BLOG_ID = 35;
	public static final int FAVORITES = 15;
	public static final int FAVORITES_ID = 16;
	private static final int PROFILE_VISITOR = 36;
	private static final int PROFILE_VISITOR_ID = 37;
	private static final int PROFILE_MINIFEED = 38;
	private static final int PROFILE_MINIFEED_ID = 39;
	private static final int PROFILE_GOSSIP = 40;
	private static final int PROFILE_GOSSIP_ID = 41;
	private static final int PROFILE_ALBUM = 42;
	private static final int PROFILE_ALBUM_ID = 43;
	private static final int PROFILE_BLOG = 44;
	private static final int PROFILE_BLOG_ID = 45;
	private static final int PROFILE_STATUS = 46;
	private static final int PROFILE_STATUS_ID = 47;
	private static final int PROFILE_SHARE = 48;
	private static final int PROFILE_SHARE_ID = 49;
	private static final int PROFILE_COLLECTION = 50;
	private static final int PROFILE_COLLECTION_ID = 51;
	private static final int PAGES = 52;
	private static final int PAGES_ID = 53;
	private static final int NEWS = 54;
	private static final int NEWS_ID = 55;
	private static final int PROFILE_USERHEAD = 56;
	private static final int PROFILE_USERHEAD_ID = 57;
	private static final int PROFILE_PAGEHEAD = 58;
	private static final int PROFILE_PAGEHEAD_ID = 59;
	private static final int ERROR_MESSAGE = 60;
	private static final int ERROR_MESSAGE_ID = 61;
	public static final int NEWSFEED_SPECIALCONCERN = 62;
	public static final int NEWSFEED_SPECIALCONCERN_ID = 63;
	public static final int PULL_UPDATE_TIME = 64;
	public static final int PULL_UPDATE_TIME_ID = 65;
	private static final int NEWS_FRIEND = 66;
	private static final int NEWS_FRIEND_ID = 67;
	private static final int SAVE_DRAFT = 68;
	private static final int SAVE_DRAFT_ID = 69;
	private static final int PROFILE_HTML_USER_HEAD = 70;
	private static final int PROFILE_HTML_USER_HEAD_ID = 71;
	private static final int PROFILE_HTML_PAGE_HEAD = 72;
	private static final int PROFILE_HTML_PAGE_HEAD_ID = 73;
	private static final int PROFILE_HTML_COVER = 74;
	private static final int PROFILE_HTML_COVER_ID = 75;
	private static final int CACHED_PAGES = 76;
	private static final int CACHED_PAGES_ID = 77;
	private static final int CONSTANT_DIC = 78;
	private static final int CONSTANT_DIC_ID = 79;
	/**
	 * Created in onCreate and passed to every model call. It is a separate instance from the one
	 * DatabaseHelper.getInstance hands out.
	 */
	DatabaseHelper dbHelper;

	/**
	 * Must stay declared above the static block that fills it, because static initializers run in
	 * source order.
	 */
	static Map<Integer, BaseModel> modelMap = new HashMap<Integer, BaseModel>();
	/**
	 * All URIs share the authority "com.meltavex.mobile.base", which must match the authority this
	 * provider is declared with, or no URI will resolve.
	 */
	public static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sUriMatcher.addURI("com.meltavex.mobile.base", SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SUGGEST);
		sUriMatcher.addURI("com.meltavex.mobile.base", SearchManager.SUGGEST_URI_PATH_QUERY, SUGGEST_ALL);

		// 图片缓存路由
		modelMap.put(PIC, PicModel.getInstance());
		// Both codes reach the same model object, and that object receives only the URI. Any split
		// between a whole table and a single row therefore has to come from the URI itself.
		modelMap.put(PIC_ID, PicModel.getInstance());

		sUriMatcher.addURI("com.meltavex.mobile.base", PicModel.getInstance().tableName, PIC);
		// "#" matches one numeric segment, so "<tableName>/42" gives PIC_ID. getImageData builds
		// row URIs of this form.
		sUriMatcher.addURI("com.meltavex.mobile.base", PicModel.getInstance().tableName + "/#", PIC_ID);

		// 错误信息
		modelMap.put(ERROR_MESSAGE, ErrorMessageModel.getInstance());
		modelMap.put(ERROR_MESSAGE_ID, ErrorMessageModel.getInstance());
		sUriMatcher.addURI("com.meltavex.mobile.base", ErrorMessageModel.getInstance().tableName, ERROR_MESSAGE);
		sUriMatcher.addURI("com.meltavex.mobile.base", ErrorMessageModel.getInstance().tableName + "/#", ERROR_MESSAGE_ID);

		// 下拉刷新更新时间
		modelMap.put(PULL_UPDATE_TIME, PullUpdateTimeModel.getInstance());
		modelMap.put(PULL_UPDATE_TIME_ID, PullUpdateTimeModel.getInstance());
		sUriMatcher.addURI("com.meltavex.mobile.base", PullUpdateTimeModel.getInstance().tableName, PULL_UPDATE_TIME);
		sUriMatcher.addURI("com.meltavex.mobile.base", PullUpdateTimeModel.getInstance().tableName + "/#", PULL_UPDATE_TIME_ID);

	}

	@Override
	public boolean onCreate() {
		Methods.logInfo(this, "on create BaseProvider");
		// No database is opened here. SQLiteOpenHelper opens it lazily on the first readable or
		// writable request, which is when DatabaseHelper.onCreate or onUpgrade runs.
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// A URI that matches nothing, or a SUGGEST code with no model, gives a null model here and
		// no result: null, or 0 rows. The same holds for every method below.
		BaseModel base = modelMap.get(sUriMatcher.match(uri));
		return base == null ? null : base.query(uri, projection, selection, selectionArgs, sortOrder, dbHelper, getContext());
	}

	@Override
	public String getType(Uri uri) {
		BaseModel base = modelMap.get(sUriMatcher.match(uri));
		return base == null ? null : base.getType(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		BaseModel base = modelMap.get(sUriMatcher.match(uri));
		return base == null ? null : base.insert(uri, values, dbHelper, getContext());
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		BaseModel base = modelMap.get(sUriMatcher.match(uri));
		return base == null ? 0 : base.bulkInsert(uri, values, dbHelper, getContext());
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		BaseModel base = modelMap.get(sUriMatcher.match(uri));
		return base == null ? 0 : base.delete(uri, selection, selectionArgs, dbHelper, getContext());
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		BaseModel base = modelMap.get(sUriMatcher.match(uri));
		return base == null ? 0 : base.update(uri, values, selection, selectionArgs, dbHelper, getContext());
	}

	public static class DatabaseHelper extends SQLiteOpenHelper {

		private static DatabaseHelper dbHelper;

		public DatabaseHelper(Context context) {
			// A null cursor factory makes SQLite use its default cursors.
			super(context, databaseName, null, databaseVersion);
		}

		/**
		 * Creates the helper lazily and keeps it for the life of the process. The context passed
		 * on the first call is the one kept.
		 */
		public static DatabaseHelper getInstance(Context context) {
			if (dbHelper == null) {
				dbHelper = new DatabaseHelper(context);
			}
			return dbHelper;
		}

		public void onCreate(SQLiteDatabase db) {
			Methods.logInfo(this, "-------create table ");

			// HashMap iteration order is unspecified, so no table's create SQL may depend on
			// another table being created first.
			for (Entry<Integer, BaseModel> each : modelMap.entrySet()) {
				db.execSQL(each.getValue().getCreateSql());
			}

			// Must come after the loop, because it inserts into the pull-update-time table that
			// the loop creates.
			initPullUpdateTime(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Methods.logInfo(this, "UPGRADEING");
			for (Entry<Integer, BaseModel> each : modelMap.entrySet()) {
				// IF EXISTS lets the drop pass for tables an older schema never had. A version
				// decrease does not come here: SQLiteOpenHelper's default onDowngrade handles it.
				db.execSQL("DROP TABLE IF EXISTS " + each.getValue().tableName);
			}
			onCreate(db);
		}

		/**
		 * One seed row is written per name, 23 in all.
		 */
		public String[] pageNameArray = { "friend", "page", "atFriend", "chatFriend",
				"newsfeed_all", "newsfeed_specialconcern", "newsfeed_status",
				"newsfeed_photo", "newsfeed_location", "newsfeed_share",
				"newsfeed_blog", "profile_visitors", "profile_minifeed",
				"profile_info", "profile_gossip", "profile_album",
				"profile_status", "profile_blog", "profile_share",
				"profile_collection", "news_all", "news_friends",
				"news_birthday"

		};

		public void initPullUpdateTime(SQLiteDatabase db) {
			Methods.logInfo("", "-----initPullUpdateTime");

			// On a fresh database this writes 23 rows. Each has its page name, an empty type and
			// the current time in the default time zone.
			for (int i = 0; i < pageNameArray.length; i++) {
				ContentValues values = new ContentValues();
				values.put("pageName", pageNameArray[i]);
				values.put("type", "");
				SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String updateTime = sd.format(new Date());
				values.put("updateTime", updateTime);
				// SQLiteDatabase.insert returns -1 on failure instead of throwing, so a failed
				// seed row is skipped silently.
				db.insert(PullUpdateTimeModel.getInstance().tableName, null, values);
			}
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri url, String mode) throws FileNotFoundException {
		// Only these row codes are served; table URIs fall through to the exception below.
		if (sUriMatcher.match(url) == EMONTICONS_ID || sUriMatcher.match(url) == PIC_ID) {
			try {
				// openFileHelper queries this URI for its "_data" column and needs exactly one
				// row. It then opens that path with the given mode, so each image row must hold a
				// full file path in "_data".
				return openFileHelper(url, mode);
			} catch (FileNotFoundException e) {
				Methods.logInfo(this, "File not found");
				// The new exception carries no message; only the log line records the failure.
				throw new FileNotFoundException();
			}
		} else {
			throw new IllegalArgumentException("openFile not supported for directories");
		}
	}

}
