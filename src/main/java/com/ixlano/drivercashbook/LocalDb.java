/*
 * Creates, opens and migrates the app's SQLite database through one shared LocalDb instance, kept
 * in a dcb_ixlano folder under SingleTon.mSDPath. getInstance builds the instance, and if that
 * folder is missing it also makes the folder and an empty database file. open() then creates the
 * inner SQLiteOpenHelper and asks for a writable handle, which makes the helper run onCreate for a
 * new file or onUpgrade when the stored version is below DATABASE_VERSION. onCreate builds the
 * full schema and seed rows by running every versioned step in order, while onUpgrade runs only
 * the steps newer than the stored version. close() releases both handles and clears the shared
 * instance, so the next getInstance starts over.
 */
package com.ixlano.drivercashbook;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class LocalDb {
    /**
     * Read once when the class loads, so a later change to SingleTon.mSDPath does not move the
     * database; the constructor and DatabaseHelper both join it with DATABASE_NAME.
     */
    public static String DATABASE_PATH = SingleTon.mSDPath + "/dcb_ixlano";
    public static String DATABASE_NAME = "dcb_ixlano.db";
    /**
     * Must match the highest step handled in onUpgrade: at 10, a file stored at version 9 gets
     * only the createTable_10, alterTable_10 and createIdx_10 block. Raising it needs a new branch
     * there and the same step added to onCreate.
     */
    public static int DATABASE_VERSION = 10;

    public static String TABLE_ITEMMST = "T_ITEMMST";
    public static String TABLE_SCHEDULE = "T_SCHEDULE";


    public static String TABLE_CLSMST = "T_CLSMST";
    public static String TABLE_CASH = "T_CASH";
    public static String TABLE_CALL = "T_CALL";

    public static String TABLE_LOCATION = "T_LOCATION";


    /**
     * Context from the first getInstance call; open() passes it to DatabaseHelper.
     */
    private Context context;
    private DatabaseHelper dbHelper;
	/**
	 * Null until open() runs; each open() call replaces it with a fresh writable handle.
	 */
	public SQLiteDatabase db;

    /**
     * Shared instance handed out by getInstance; close() resets it to null.
     */
    private static LocalDb database;

	private LocalDb(Context c) {
        context = c;

        // The directory and the file are created here only when the directory did not exist yet;
        // that handle is closed again, and db is set by open().
        File file = new File(DATABASE_PATH);
        if(!file.exists()) {
            file.mkdirs();
            SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH + "/" + DATABASE_NAME, null).close();
        }
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, ignoring the
     * Context given on later calls, until close() clears it.
     */
    public static LocalDb getInstance(Context c) {
        if( database == null )
            database = new LocalDb(c);
        return database;
    }

	/**
	 * Getting the writable database is what triggers DatabaseHelper.onCreate or onUpgrade, so the
	 * schema is current once this returns. It returns true whenever it returns at all, because a
	 * failure comes out as an exception.
	 */
	public boolean open() {
		dbHelper = new DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();

		return true;
	}
	
	/**
	 * Needs a prior open(), since dbHelper and db are assigned only there. Clearing database means
	 * the next getInstance builds a new LocalDb, which also repeats the folder check in the
	 * constructor.
	 */
	public void close() {
        dbHelper.close();
        db.close();
        database = null;
	}

    /**
     * Files are deleted and subdirectories are recursed into, then the directory itself is
     * removed.
     */
    public void deleteDir(File dir) {
        // A missing directory is left alone, and a null from listFiles, which File returns for a
        // non-directory or an I/O error, leaves it untouched too.
        if(dir.exists()) {
            File[] files = dir.listFiles();
            if(files != null) {
                if (files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            deleteDir(files[i]);
                        } else {
                            files[i].delete();
                        }
                    }
                    // File.delete does not remove a non-empty directory, so this succeeds only
                    // when every entry above was removed; none of the delete results are checked.
                    dir.delete();
                } else if (files.length == 0) {
                    dir.delete();
                }
            }
        }
    }

    /**
     * Runs schema creation and migrations for the file at DATABASE_PATH/DATABASE_NAME when open()
     * asks for a writable database.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
		
		public DatabaseHelper(Context context) {
			super(context, DATABASE_PATH + "/" + DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
        public synchronized void close() {
            super.close();
        }
    	
        /**
         * Builds a version-10 database from nothing by running the base tables and rows, then each
         * migration step in version order. The order matters: alterTable_10 adds CASH.SCHE_ID
         * before createIdx_10 indexes it, and insertData_8 continues the ITEM_SEQ numbering 1 to 5
         * of insertData with 6 and 7.
         */
        @Override
		public void onCreate(SQLiteDatabase db) {
            createTable(db);
            insertData(db);

            createIdx_2(db);

            insertData_7(db);

            insertData_8(db);

            alterTable_9(db);


            createTable_10(db);
            alterTable_10(db);
            createIdx_10(db);
        }
        

    	/**
    	 * Each branch applies one version's changes, and every branch whose version is above
    	 * oldVersion runs, in ascending order. For example, oldVersion 8 skips the first three
    	 * branches and runs alterTable_9 and then the version-10 block, while oldVersion 1 runs
    	 * all five. No base table is dropped here, so existing rows stay and the seed inserts add
    	 * rows beside them.
    	 */
    	@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if(oldVersion < 2) {
                createIdx_2(db);
            }

            if(oldVersion < 7) {
                insertData_7(db);
            }

            if(oldVersion < 8) {
                insertData_8(db);
            }

            if(oldVersion < 9) {
                alterTable_9(db);
            }

            if(oldVersion < 10) {
                createTable_10(db);
                alterTable_10(db);
                createIdx_10(db);
            }

	    } //onUpgrade()

        /**
         * Drops and recreates the five base tables, so any rows in them are lost; only onCreate
         * calls it. Each statement has its own try, so a failure on one table does not stop the
         * others, and the errors are not reported.
         */
        private void createTable(SQLiteDatabase db) {
            //항목, 구분 계정과목 등 등록하는 테이블
            String sql;
            sql = "drop table if exists " + TABLE_ITEMMST;
            try {
                db.execSQL(sql);
            } catch (Exception e) {
            }

            // The seed methods set only ITEM_NAME, ITEM_KIND, ITEM_CASHKIND (1 or -1) and
            // ITEM_SEQ; the numbered INT and TXT columns stay null for those rows.
            sql = "create table " + TABLE_ITEMMST + "("
                    + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + " ITEM_NAME TEXT,"
                    + " ITEM_KIND INTEGER,"
                    + " ITEM_CASHKIND INTEGER,"
                    + " ITEM_SEQ INTEGER,"
                    + " ITEM_INT1 INTEGER,"
                    + " ITEM_INT2 INTEGER,"
                    + " ITEM_INT3 INTEGER,"
                    + " ITEM_TXT1 TEXT,"
                    + " ITEM_TXT2 TEXT,"
                    + " ITEM_TXT3 TEXT"
                    + " )"
            ;
            try {
                db.execSQL(sql);
            } catch (Exception e) {
            }




            //구분 정의하는 테이블
            sql = "drop table if exists " + TABLE_CLSMST;
            try {
                db.execSQL(sql);
            } catch (Exception e) { }
            sql = "create table " + TABLE_CLSMST + "("
                    + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + " CLS_NAME TEXT,"
                    + " CLS_KIND INTEGER,"
                    + " CLS_INT1 INTEGER,"
                    + " CLS_TXT1 TEXT"
                    + " )"
            ;
            try { db.execSQL(sql); } catch (Exception e) { }

            //콜 테이블
            sql = "drop table if exists " + TABLE_CALL;
            try {
                db.execSQL(sql);
            } catch (Exception e) { }
            //콜 테이블
            sql = "create table " + TABLE_CALL + "("
                    + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + " CALL_WORK_DATE TEXT,"
                    + " CALL_APP TEXT,"

                    + " CALL_ORDER_DATETIME TEXT,"
                    + " CALL_START TEXT,"
                    + " CALL_END TEXT,"
                    + " CALL_VISIT TEXT,"
                    + " CALL_REMARK TEXT,"
                    + " CALL_OFF_CHK INTEGER,"

                    + " CALL_INT1 INTEGER,"
                    + " CALL_INT2 INTEGER,"
                    + " CALL_INT3 INTEGER,"
                    + " CALL_TXT1 TEXT,"
                    + " CALL_TXT2 TEXT,"
                    + " CALL_TXT3 TEXT"
                    + " )"
            ;
            // createIdx_2 indexes six text columns of this table, and alterTable_9 later adds six
            // DOUBLE coordinate columns to it.
            try {
                db.execSQL(sql);
            } catch (Exception e) {
            }


            //캐쉬 테이블
            sql = "drop table if exists " + TABLE_CASH;
            try {
                db.execSQL(sql);
            } catch (Exception e) {
            }
            //캐쉬 테이블
            sql = "create table " + TABLE_CASH + "("
                    + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + " ITEM_ID INTEGER,"
                    + " CASH_DATETIME TEXT,"
                    + " CASH_MONEY INTEGER,"
                    + " CASH_SUMMARY TEXT,"
                    + " CALL_ID INTEGER,"
                    + " CASH_INT1 INTEGER,"
                    + " CASH_INT2 INTEGER,"
                    + " CASH_INT3 INTEGER,"
                    + " CASH_TXT1 TEXT,"
                    + " CASH_TXT2 TEXT,"
                    + " CASH_TXT3 TEXT"
                    + " )"
            ;
            // ITEM_ID and CALL_ID are plain INTEGER columns with no foreign key, so the schema
            // does not tie a cash row to an existing item or call; alterTable_10 adds SCHE_ID
            // later.
            try {
                db.execSQL(sql);
            } catch (Exception e) {
            }


            //지도 위치 테이블
            sql = "drop table if exists " + TABLE_LOCATION;
            try {
                db.execSQL(sql);
            } catch (Exception e) { }
            sql = "create table " + TABLE_LOCATION + "("
                    + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + " LOC_NAME TEXT,"
                    + " LOC_CNT INTEGER,"
                    + " LOC_INT1 INTEGER,"
                    + " LOC_TXT1 TEXT"
                    + " )"
            ;
            try { db.execSQL(sql); } catch (Exception e) { }
        }

        /**
         * Recreates the schedule table, dropping any existing one first, so after an upgrade to 10
         * it starts empty. A failed drop is printed with its stack trace, while a failed create is
         * ignored.
         */
        private void createTable_10(SQLiteDatabase db) {
            //스케줄 테이블
            String sql = "drop table if exists " + TABLE_SCHEDULE;
            try {
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sql = "create table "                   + TABLE_SCHEDULE + "("
                    + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + " SCHE_KIND INTEGER,"
                    + " SCHE_VALUE TEXT,"

                    + " SCHE_TIME TEXT,"
                    + " SCHE_ALARM INTEGER,"
                    + " SCHE_USE INTEGER,"
                    + " ITEM_ID INTEGER,"
                    + " SCHE_MONEY INTEGER,"
                    + " SCHE_SUMMARY TEXT"

                    + " )"
            ;
            try {
                db.execSQL(sql);
            } catch (Exception e) {
            }
        }



        /**
         * All ten index statements share one try, so the first failure, such as an index name that
         * already exists, skips every later one. Plain CREATE INDEX without IF NOT EXISTS relies
         * on this running once per database: from onCreate on new tables, or from onUpgrade below
         * version 2.
         */
        private void createIdx_2(SQLiteDatabase db) {
            String sql = "create index IDX_CALL_WORK_DATE on " + TABLE_CALL + "(CALL_WORK_DATE)";
            String sql1 = "create index IDX_CALL_ORDER_DATETIME on " + TABLE_CALL + "(CALL_ORDER_DATETIME)";
            String sql2 = "create index IDX_CALL_START on " + TABLE_CALL + "(CALL_START)";
            String sql3 = "create index IDX_CALL_END on " + TABLE_CALL + "(CALL_END)";
            String sql4 = "create index IDX_CALL_VISIT on " + TABLE_CALL + "(CALL_VISIT)";
            String sql5 = "create index IDX_CALL_REMARK on " + TABLE_CALL + "(CALL_REMARK)";
            String sql6 = "create index IDX_ITEM_ID on " + TABLE_CASH + "(ITEM_ID)";
            String sql7 = "create index IDX_CASH_DATETIME on " + TABLE_CASH + "(CASH_DATETIME)";
            String sql8 = "create index IDX_CASH_SUMMARY on " + TABLE_CASH + "(CASH_SUMMARY)";
            String sql9 = "create index IDX_CALL_ID on " + TABLE_CASH + "(CALL_ID)";
            try {
                db.execSQL(sql);
                db.execSQL(sql1);
                db.execSQL(sql2);
                db.execSQL(sql3);
                db.execSQL(sql4);
                db.execSQL(sql5);
                db.execSQL(sql6);
                db.execSQL(sql7);
                db.execSQL(sql8);
                db.execSQL(sql9);

            }
            catch (Exception e) {

            }
        }

        private void createIdx_10(SQLiteDatabase db) {
            String sql = "create index IDX_SCHE_ITEM_ID on " + TABLE_SCHEDULE + "(ITEM_ID)";
            String sql1 = "create index IDX_SCHE_TIME on " + TABLE_SCHEDULE + "(SCHE_TIME)";
            // Indexes a column of the cash table, not the schedule table. It works only because
            // alterTable_10 has already added SCHE_ID before this step, in both onCreate and
            // onUpgrade.
            String sql2 = "create index IDX_SCHE_ID on " + TABLE_CASH + "(SCHE_ID)";
            try {
                db.execSQL(sql);
                db.execSQL(sql1);
                db.execSQL(sql2);
            }
            catch (Exception e) {

            }
        }





        /**
         * Adds start, end and visit latitude and longitude columns to the call table. SQLite fills
         * new columns with NULL on existing rows, so the update below sets all six to 0 on every
         * row; on a fresh database from onCreate the table is still empty and the update changes
         * nothing.
         */
        private void alterTable_9(SQLiteDatabase db) {
            String sql = " ALTER TABLE " + TABLE_CALL + " ADD COLUMN CALL_START_LATIT DOUBLE;";
            String sql1 = " ALTER TABLE " + TABLE_CALL + " ADD COLUMN CALL_START_LONGIT DOUBLE;";
            String sql2 = " ALTER TABLE " + TABLE_CALL + " ADD COLUMN CALL_END_LATIT DOUBLE;";
            String sql3 = " ALTER TABLE " + TABLE_CALL + " ADD COLUMN CALL_END_LONGIT DOUBLE;";
            String sql4 = " ALTER TABLE " + TABLE_CALL + " ADD COLUMN CALL_VISIT_LATIT DOUBLE;";
            String sql5 = " ALTER TABLE " + TABLE_CALL + " ADD COLUMN CALL_VISIT_LONGIT DOUBLE;";
            // One try covers all six ALTERs, so if one column already exists the later ones are
            // skipped, but the update still runs in its own try.
            try {
                db.execSQL(sql);
                db.execSQL(sql1);
                db.execSQL(sql2);
                db.execSQL(sql3);
                db.execSQL(sql4);
                db.execSQL(sql5);
            } catch (Exception e) {
            }

            sql = " update " + TABLE_CALL + " set "
                    + "        CALL_START_LATIT = 0,"
                    + "        CALL_START_LONGIT = 0,"
                    + "        CALL_END_LATIT = 0,"
                    + "        CALL_END_LONGIT = 0,"
                    + "        CALL_VISIT_LATIT = 0,"
                    + "        CALL_VISIT_LONGIT = 0"
                    + ";";
            try {
                db.execSQL(sql);
            } catch (Exception e) {
            }
        }

        private void alterTable_10(SQLiteDatabase db) {
            //캐쉬 테이블
            String sql;
            // Fails and is ignored if SCHE_ID already exists; createIdx_10 depends on this column
            // being present.
            sql = " ALTER TABLE " + TABLE_CASH + " ADD COLUMN SCHE_ID INTEGER;";
            try {
                db.execSQL(sql);
            } catch (Exception e) {
            }
        }




    	/**
    	 * Seeds the item table with five rows of ITEM_KIND 1, three with ITEM_CASHKIND 1 and two
    	 * with -1, numbered ITEM_SEQ 1 to 5. It also seeds the class table with two groups,
    	 * CLS_KIND 1 and 2, each led by the cls_dialog_not_select label. Names read from resources
    	 * are pasted into the SQL text between single quotes.
    	 */
    	private void insertData(SQLiteDatabase db) {
            // 항목 -------------------------------------------------------------------------------------------
            try {
                // Strings come from SingleTon.mContext, not from the helper's Context; if that
                // field is null, the NullPointerException is caught here and no item rows are
                // added. Any failure skips the rest of this block but not the class inserts below.
                db.execSQL("insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('" + SingleTon.mContext.getString(R.string.money_title) + "', 1, 1, 1);");
                db.execSQL("insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('" + SingleTon.mContext.getString(R.string.visitmoney_title) + "', 1, 1, 2);");
                db.execSQL("insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('" + SingleTon.mContext.getString(R.string.tipmoney_title) + "', 1, 1, 3);");

                db.execSQL("insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('" + SingleTon.mContext.getString(R.string.chargemoney_title) + "', 1, -1, 4);");


                db.execSQL("insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('" + SingleTon.mContext.getString(R.string.transcostmoney_title) + "', 1, -1, 5);");

            } catch (Exception e) {

            }

            // 구분 -------------------------------------------------------------------------------------------
            try {
                // CLS_KIND 1 gets six rows and CLS_KIND 2 gets nine. AUTOINCREMENT assigns _id in
                // this order, so the not-select row has the lowest _id in each group.
                db.execSQL("insert into " + TABLE_CLSMST + "(CLS_NAME, CLS_KIND) values('" + SingleTon.mContext.getString(R.string.cls_dialog_not_select) + "', 1);");
                db.execSQL("insert into " + TABLE_CLSMST + "(CLS_NAME, CLS_KIND) values('버스', 1);");
                db.execSQL("insert into " + TABLE_CLSMST + "(CLS_NAME, CLS_KIND) values('택시', 1);");
                db.execSQL("insert into " + TABLE_CLSMST + "(CLS_NAME, CLS_KIND) values('셔틀', 1);");
                db.execSQL("insert into " + TABLE_CLSMST + "(CLS_NAME, CLS_KIND) values('지하철', 1);");
                db.execSQL("insert into " + TABLE_CLSMST + "(CLS_NAME, CLS_KIND) values('기타', 1);");

                db.execSQL("insert into " + TABLE_CLSMST + "(CLS_NAME, CLS_KIND) values('" + SingleTon.mContext.getString(R.string.cls_dialog_not_select) + "', 2);");
                db.execSQL("insert into " + TABLE_CLSMST + "(CLS_NAME, CLS_KIND) values('로지A', 2);");
                db.execSQL("insert into " + TABLE_CLSMST + "(CLS_NAME, CLS_KIND) values('로지B', 2);");
                db.execSQL("insert into " + TABLE_CLSMST + "(CLS_NAME, CLS_KIND) values('로지C', 2);");
                db.execSQL("insert into " + TABLE_CLSMST + "(CLS_NAME, CLS_KIND) values('콜마너', 2);");
                db.execSQL("insert into " + TABLE_CLSMST + "(CLS_NAME, CLS_KIND) values('아이콘', 2);");
                db.execSQL("insert into " + TABLE_CLSMST + "(CLS_NAME, CLS_KIND) values('콜마트', 2);");
                db.execSQL("insert into " + TABLE_CLSMST + "(CLS_NAME, CLS_KIND) values('길빵', 2);");
                db.execSQL("insert into " + TABLE_CLSMST + "(CLS_NAME, CLS_KIND) values('기타', 2);");

            } catch (Exception e) {

            }
    	}

    	/**
    	 * Appends nineteen rows of ITEM_KIND 0 to the item table: five with ITEM_CASHKIND 1
    	 * followed by fourteen with -1, all with ITEM_SEQ 0. It runs from onCreate and from an
    	 * upgrade below version 7 and never deletes first, so each such run adds the rows once.
    	 */
    	private void insertData_7(SQLiteDatabase db) {
    	    //항목 추가
            try {
                String sqlInsert;
                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('근로소득', 0, 1, 0);";
                db.execSQL(sqlInsert);

                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('부업소득', 0, 1, 0);";
                db.execSQL(sqlInsert);

                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('금융소득', 0, 1, 0);";
                db.execSQL(sqlInsert);

                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('자산소득', 0, 1, 0);";
                db.execSQL(sqlInsert);

                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('기타소득', 0, 1, 0);";
                db.execSQL(sqlInsert);

                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('식비', 0, -1, 0);";
                db.execSQL(sqlInsert);

                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('주거비', 0, -1, 0);";
                db.execSQL(sqlInsert);

                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('생활환경비', 0, -1, 0);";
                db.execSQL(sqlInsert);

                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('교육계발비', 0, -1, 0);";
                db.execSQL(sqlInsert);

                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('교통비', 0, -1, 0);";
                db.execSQL(sqlInsert);

                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('통신비', 0, -1, 0);";
                db.execSQL(sqlInsert);

                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('문화비', 0, -1, 0);";
                db.execSQL(sqlInsert);

                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('경조회비', 0, -1, 0);";
                db.execSQL(sqlInsert);

                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('금융비', 0, -1, 0);";
                db.execSQL(sqlInsert);

                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('유흥비', 0, -1, 0);";
                db.execSQL(sqlInsert);

                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('기타비용', 0, -1, 0);";
                db.execSQL(sqlInsert);

                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('대리-보험료', 0, -1, 0);";
                db.execSQL(sqlInsert);

                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('대리-프로그램료', 0, -1, 0);";
                db.execSQL(sqlInsert);

                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('대리-과금', 0, -1, 0);";
                db.execSQL(sqlInsert);


            } catch (Exception e) {

            }
        }

        /**
         * Adds two more rows with ITEM_KIND 1 and ITEM_CASHKIND -1, with ITEM_SEQ 6 and 7,
         * continuing after insertData. The second title is passed through
         * SingleTon.getExpenseOtherTitle before it is inserted.
         */
        private void insertData_8(SQLiteDatabase db) {
            //항목 추가
            try {


                String sqlInsert;
                // If this insert throws, the catch also skips the insert below.
                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('" + SingleTon.mContext.getString(R.string.insurmoney_title) + "', 1, -1, 6);";
                db.execSQL(sqlInsert);
                // the title is bound as an argument so quotes in it cannot break the statement
                sqlInsert = "insert into " + TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values(?, 1, -1, 7);";
                db.execSQL(sqlInsert, new Object[] { SingleTon.getExpenseOtherTitle(SingleTon.mContext.getString(R.string.othermoney_title)) });

            } catch (Exception e) {

            }
        }


        /**
         * Inserts three schedule rows with SCHE_KIND 3, 2 and 1, each with a fixed time, item id
         * and amount. All three share one try, so a failure stops the remaining inserts, and the
         * ITEM_ID values are fixed numbers, not looked up in the item table.
         */
        private void insertData_10(SQLiteDatabase db) {
            try {
                String sqlInsert;

                sqlInsert = "insert into " + TABLE_SCHEDULE
                        + "          (SCHE_KIND, SCHE_VALUE, SCHE_TIME, SCHE_ALARM, SCHE_USE, ITEM_ID, SCHE_MONEY, SCHE_SUMMARY)    values(3, '0', '12:13', 1, 0, 22, 980, '');";
                db.execSQL(sqlInsert);
                sqlInsert = "insert into " + TABLE_SCHEDULE
                        + "          (SCHE_KIND, SCHE_VALUE, SCHE_TIME, SCHE_ALARM, SCHE_USE, ITEM_ID, SCHE_MONEY, SCHE_SUMMARY)    values(2, '토', '12:11', 1, 1, 15, 9900, '티머니 충전');";
                db.execSQL(sqlInsert);

                sqlInsert = "insert into " + TABLE_SCHEDULE
                        + "          (SCHE_KIND, SCHE_VALUE, SCHE_TIME, SCHE_ALARM, SCHE_USE, ITEM_ID, SCHE_MONEY, SCHE_SUMMARY)    values(1, '7', '12:30', 0, 1, 23, 15000, '로지A');";


                db.execSQL(sqlInsert);
            } catch (Exception e) {

            }

        }




    } //private class DatabaseHelper extends SQLiteOpenHelper {    
}
