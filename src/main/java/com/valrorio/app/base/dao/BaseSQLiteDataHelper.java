package com.valrorio.app.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.valrorio.app.base.utils.DataSecurity;

import java.io.File;

/**
 * A helper class to manage database creation and version management.
 * <p>
 * You create a subclass implementing {@link #onCreate}, {@link #onUpgrade} and
 * optionally {@link #onOpen}, and this class takes care of opening the database
 * if it exists, creating it if it does not, and upgrading it as necessary.
 * Transactions are used to make sure the database is always in a sensible state.
 * The database file is deciphered before it is opened and encrypted again
 * after {@link #close}.
 * </p>
 * <p class="note"><strong>Note:</strong> this class assumes
 * monotonically increasing version numbers for upgrades.</p>
 */
abstract public class BaseSQLiteDataHelper {
    private static final String TAG = BaseSQLiteDataHelper.class.getSimpleName();
    
    /**
     * Each helper instance caches the database of its own name.
     */
    private SQLiteDatabase mDatabase = null;
    private final Context mContext;
    private final String mName;
    private final CursorFactory mFactory;
    private final int mNewVersion;

    /**
     * Set while an open is in progress, so that a call back into getWritableDatabase or
     * getReadableDatabase from onCreate, onUpgrade or onOpen throws instead of recursing.
     */
    private boolean mIsInitializing = false;

    /**
     * Create a helper object to create, open, and/or manage a database.
     * This method always returns very quickly.  The database is not actually
     * created or opened until one of {@link #getWritableDatabase} or
     * {@link #getReadableDatabase} is called.
     *
     * @param context to use to open or create the database
     * @param name of the database file, or null for an in-memory database
     * @param factory to use for creating cursor objects, or null for the default
     * @param version number of the database (starting at 1); if the database is older,
     *     {@link #onUpgrade} will be used to upgrade the database
     */
    public BaseSQLiteDataHelper(Context context, String name, CursorFactory factory, int version) {
        // Version 0 is how a freshly created file is recognised below, so a requested version must
        // be at least 1.
        if (version < 1) throw new IllegalArgumentException("Version must be >= 1, was " + version);

        mContext = context;
        mName = name;
        mFactory = factory;
        mNewVersion = version;
    }

    /**
     * Create and/or open a database that will be used for reading and writing.
     * Once opened successfully, the database is cached, so you can
     * call this method every time you need to write to the database.
     * (Make sure to call {@link #close} when you no longer need the database.)
     *
     * <p class="caution">Database upgrade may take a long time, you
     * should not call this method from the application main thread.
     *
     * @throws SQLiteException if the database cannot be opened for writing
     * @return a read/write database object valid until {@link #close} is called
     */
    synchronized public SQLiteDatabase getWritableDatabase() {
    	// Reopens when nothing is cached, when the cached handle is closed, or when it is
    	// read-only; a read-only handle is replaced by a writable one.
    	if (mDatabase == null || !mDatabase.isOpen() || mDatabase.isReadOnly()) {
    		if (mIsInitializing) {
    			throw new IllegalStateException("getWritableDatabase called recursively");
    		}
    		
    		boolean success = false;
    		SQLiteDatabase db = null;
    		try {
    			mIsInitializing = true;
    			if (mName == null) {
    				// A null name gives an in-memory database, which is never deciphered or
    				// written to a file here.
    				db = SQLiteDatabase.create(null);
    			}
    			else {
    				// deciphering database before open
    				File file = mContext.getDatabasePath(mName);
    				// The file is kept enciphered on disk between close and the next open, and is
    				// deciphered at its path before SQLite opens it.
    				if (file.exists())
    					DataSecurity.deciphering(file.getAbsolutePath());
    				
    				db = mContext.openOrCreateDatabase(mName, Context.MODE_PRIVATE, mFactory);
    			}

    			int version = db.getVersion();
    			// A stored version of 0 means the file was just created, so onCreate runs. Any
    			// other mismatch goes to onUpgrade, including a stored version higher than
    			// mNewVersion.
    			if (version != mNewVersion) {
    				db.beginTransaction();
    				try {
    					if (version == 0) {
    						onCreate(db);
    					}
    					else {
    						onUpgrade(db, version, mNewVersion);
    					}
    					
    					// The version is set inside the same transaction as the schema work. If
    					// onCreate or onUpgrade throws, both roll back together, and the next open
    					// tries again.
    					db.setVersion(mNewVersion);
    					db.setTransactionSuccessful();
    				}
    				finally {
    					db.endTransaction();
    				}
    			}
    			
    			// onOpen runs after the commit but before the handle is cached. If it throws, the
    			// new handle is closed and the earlier cached one stays in place.
    			onOpen(db);
    			
    			success = true;
    		}
    		finally {
    			mIsInitializing = false;
    			
    			if (success) {
    				// The previous handle is closed only after the new one has fully opened.
    				// Errors from that close are ignored, so the swap always happens.
    				if (mDatabase != null) {
    					try { mDatabase.close(); } catch (Exception ignored) { }
    				}
    				mDatabase = db;
    			}
    			else {
    				if (db != null) db.close();
    			}
    		}
    	}
    	
        return mDatabase;
    }

    /**
     * Create and/or open a database.  This will be the same object returned by
     * {@link #getWritableDatabase} unless some problem, such as a full disk,
     * requires the database to be opened read-only.  In that case, a read-only
     * database object will be returned.
     *
     * <p class="caution">Like {@link #getWritableDatabase}, this method may
     * take a long time to return, so you should not call it from the
     * application main thread.
     *
     * @throws SQLiteException if the database cannot be opened
     * @return a database object valid until {@link #getWritableDatabase}
     *     or {@link #close} is called.
     */
    synchronized public SQLiteDatabase getReadableDatabase() {
        // Any open cached handle is returned as is, whether it is writable or read-only.
        if (mDatabase != null && mDatabase.isOpen()) {
            return mDatabase;
        }

        if (mIsInitializing) {
            throw new IllegalStateException("getReadableDatabase called recursively");
        }

        try {
            // A writable open is tried first. Read-only is tried only when that attempt throws
            // SQLiteException for a file-backed database.
            return getWritableDatabase();
        }
        catch (SQLiteException e) {
            // An in-memory database cannot be reopened read-only, so the error is passed on.
            if (mName == null) throw e;
            Log.e(TAG, "Couldn't open " + mName + " for writing (will try read-only):", e);
        }

        SQLiteDatabase db = null;
        try {
            mIsInitializing = true;
            File file = mContext.getDatabasePath(mName);
            String path = file.getPath();
            
            if (file.exists())
            	DataSecurity.deciphering(path);
            
            db = SQLiteDatabase.openDatabase(path, mFactory, SQLiteDatabase.OPEN_READONLY);
            // A read-only handle cannot run onCreate or onUpgrade, so any version mismatch ends
            // the open here.
            if (db.getVersion() != mNewVersion) {
                throw new SQLiteException("Can't upgrade read-only database from version " +
                        db.getVersion() + " to " + mNewVersion + ": " + path);
            }

            onOpen(db);
            Log.w(TAG, "Opened " + mName + " in read-only mode");
            mDatabase = db;
            return mDatabase;
        }
        finally {
            mIsInitializing = false;
            // On failure the read-only handle is closed. On success db is the cached handle and
            // stays open.
            if (db != null && db != mDatabase) {
            	db.close();
            }
        }
    }

    /**
     * Close any open database object.
     */
    synchronized public void close() {
        // Refused while this instance is in the middle of opening the database.
        if (mIsInitializing) 
        	throw new IllegalStateException("Closed during initialization");

        if (mDatabase != null) {
        	// The path is read before the handle is closed and the cache cleared, because the
        	// encryption step below needs it.
        	String path = mDatabase.getPath();
        	
        	// A cached handle that is already closed is left in mDatabase, but the file at its
        	// path is still encrypted.
        	if (mDatabase.isOpen()) {
        		mDatabase.close();
        		mDatabase = null;
        	}
        	
        	// Encryption database after close it
        	DataSecurity.encryption(path);
        }
    }

    /**
     * Called when the database is created for the first time. This is where the
     * creation of tables and the initial population of the tables should happen.
     *
     * @param db The database.
     */
    abstract public void onCreate(SQLiteDatabase db);

    /**
     * Called when the database version differs from the requested one. The implementation
     * should use this method to drop tables, add tables, or do anything else it
     * needs to upgrade to the new schema version.
     *
     * <p>This method executes within a transaction.  If an exception is thrown,
     * all changes will automatically be rolled back.
     * </p>
     *
     * @param db The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    abstract public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Called when the database has been opened.  The implementation
     * should check {@link SQLiteDatabase#isReadOnly} before updating the
     * database.
     *
     * @param db The database.
     */
    public void onOpen(SQLiteDatabase db) {}

    public SQLiteStatement compileStatement(String sql) throws SQLException {
    	// Uses whatever getReadableDatabase returns, which may be a read-only handle.
    	SQLiteDatabase db = getReadableDatabase();
		SQLiteStatement stmt = db.compileStatement(sql);
    	return stmt;
    }
    
    public Cursor query(boolean distinct, String table, String[] columns,
            String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {
    	// Returns null on any failure, including a failure to open, so callers must check for null
    	// before using the cursor.
    	Cursor cursor = null;
    	
    	try {
    		// Each wrapper opens lazily through getReadableDatabase. If only a read-only open
    		// succeeded, writes issued through these wrappers fail inside the try block.
    		if (mDatabase == null || !mDatabase.isOpen()) {
        		this.getReadableDatabase();
        	}
        	
    		cursor = mDatabase.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
        
    	return cursor;
    }
    
    public Cursor queryWithFactory(CursorFactory cursorFactory,
            boolean distinct, String table, String[] columns,
            String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {
    	Cursor cursor = null;
    	
    	try {
    		if (mDatabase == null || !mDatabase.isOpen()) {
        		this.getReadableDatabase();
        	}
        	
    		cursor = mDatabase.queryWithFactory(cursorFactory, distinct, table, columns, selection, selectionArgs,
          			  groupBy, having, orderBy, limit);
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
        
    	return cursor;
    }
    
    public Cursor query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy) {
    	Cursor cursor = null;
    	
    	try {
    		if (mDatabase == null || !mDatabase.isOpen()) {
        		this.getReadableDatabase();
        	}
        	
    		cursor = mDatabase.query(table, columns, selection, selectionArgs,
                    groupBy, having, orderBy);
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
        
    	return cursor;
    }
    
    public Cursor query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy, String limit) {
    	Cursor cursor = null;
    	
    	try {
    		if (mDatabase == null || !mDatabase.isOpen()) {
        		this.getReadableDatabase();
        	}
        	
    		cursor = mDatabase.query(table, columns, selection, selectionArgs,
                    groupBy, having, orderBy, limit);
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
        
    	return cursor;
    }
    
    public Cursor rawQuery(String sql, String[] selectionArgs) {
    	Cursor cursor = null;
    	
    	try {
    		if (mDatabase == null || !mDatabase.isOpen()) {
        		this.getReadableDatabase();
        	}
        	
    		cursor = mDatabase.rawQuery(sql, selectionArgs);
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
        
    	return cursor;
    }
    
    public Cursor rawQueryWithFactory(CursorFactory cursorFactory, String sql,
            String[] selectionArgs, String editTable) {
    	Cursor cursor = null;
    	
    	try {
    		if (mDatabase == null || !mDatabase.isOpen()) {
        		this.getReadableDatabase();
        	}
        	
    		cursor = mDatabase.rawQueryWithFactory(cursorFactory, sql, selectionArgs, editTable);
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
        
    	return cursor;
    }
    
    public long insert(String table, String nullColumnHack, ContentValues values)  {
    	// Returns -1 on failure, matching what SQLiteDatabase.insert reports when no row is added.
    	long id = -1;
    	
    	try {
    		if (mDatabase == null || !mDatabase.isOpen()) {
        		this.getReadableDatabase();
        	}
        	
    		id =  mDatabase.insert(table, nullColumnHack, values);
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
        
    	return id;
    }
    
    public long insertOrThrow(String table, String nullColumnHack,
            ContentValues values) throws SQLException {
    	// A SQLException is passed on to the caller; any other exception gives -1.
    	long id = -1;
    	
    	try {
    		if (mDatabase == null || !mDatabase.isOpen()) {
        		this.getReadableDatabase();
        	}
        	
    		id =  mDatabase.insertOrThrow(table, nullColumnHack, values);
    	}
    	catch (SQLException e){
    		throw e;
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
        
    	return id;
    }
    
    public long replace(String table, String nullColumnHack,
            ContentValues initialValues) {
    	long id = -1;
    	
    	try {
    		if (mDatabase == null || !mDatabase.isOpen()) {
        		this.getReadableDatabase();
        	}
        	
    		id =  mDatabase.replace(table, nullColumnHack, initialValues);
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
        
    	return id;
    }
    
    public long replaceOrThrow(String table, String nullColumnHack,
            ContentValues initialValues) throws SQLException {
    	long id = -1;
    	
    	try {
    		if (mDatabase == null || !mDatabase.isOpen()) {
        		this.getReadableDatabase();
        	}
        	
    		id =  mDatabase.replaceOrThrow(table, nullColumnHack, initialValues);
    	}
    	catch (SQLException e){
    		throw e;
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
        
    	return id;
    }
    
    public int delete(String table, String whereClause, String[] whereArgs) {
    	// Returns -1 on failure, which keeps it apart from a successful delete of 0 rows.
    	int count = -1;
    	
    	try {
    		if (mDatabase == null || !mDatabase.isOpen()) {
        		this.getReadableDatabase();
        	}
        	
    		count =  mDatabase.delete(table, whereClause, whereArgs);
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
        
    	return count;
    }
    
    public int update(String table, ContentValues values, String whereClause,
            String[] whereArgs) {
    	// Returns -1 on failure, which keeps it apart from an update that matched no rows.
    	int count = -1;
    	
    	try {
    		if (mDatabase == null || !mDatabase.isOpen()) {
        		this.getReadableDatabase();
        	}
        	
    		count =  mDatabase.update(table, values, whereClause, whereArgs);
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
        
    	return count;
    }
    
    /**
     * A failed statement throws the declared SQLException; other errors are printed and dropped.
     */
    public void execSQL(String sql) throws SQLException {
    	try {
    		if (mDatabase == null || !mDatabase.isOpen()) {
        		this.getReadableDatabase();
        	}
        	
    		mDatabase.execSQL(sql);
    	}
    	catch (SQLException e){
    		throw e;
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
    }
    
    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
    	try {
    		if (mDatabase == null || !mDatabase.isOpen()) {
        		this.getReadableDatabase();
        	}
        	
    		mDatabase.execSQL(sql, bindArgs);
    	}
    	catch (SQLException e){
    		throw e;
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
    }
}
