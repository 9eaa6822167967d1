/*
 * Maps ConditionInfo entities to the six-column CONDITION_INFO table for greenDAO. The ordinals in
 * Properties, the column order in createTable, the 1-based bind positions in bindValues and the
 * cursor offsets in readEntity all follow one sequence: id, stockId, stockLabel, stockName, state,
 * createTime. Changing one of them means changing all four. On insert a null id lets SQLite pick
 * the row id, which updateKeyAfterInsert copies back into the entity.
 */
package com.qn.gpcloud.utils.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qn.gpcloud.utils.greendao.entity.ConditionInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ConditionInfoDao extends AbstractDao<ConditionInfo, Long> {

    public static final String TABLENAME = "CONDITION_INFO";

    /**
     * Properties of entity ConditionInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name. Only
         * Id is the key, stored in the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StockId = new Property(1, String.class, "stockId", false, "STOCK_ID");
        public final static Property StockLabel = new Property(2, String.class, "stockLabel", false, "STOCK_LABEL");
        public final static Property StockName = new Property(3, String.class, "stockName", false, "STOCK_NAME");
        /**
         * State is a primitive int, so its column is NOT NULL and it is always bound.
         */
        public final static Property State = new Property(4, int.class, "state", false, "STATE");
        public final static Property CreateTime = new Property(5, Long.class, "createTime", false, "CREATE_TIME");
    }


    public ConditionInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this constructor so that the DAO belongs to that session.
     */
    public ConditionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on a table that already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is an alias of the SQLite rowid, so inserting with no id
        // gives the row a new key.
        db.execSQL("CREATE TABLE " + constraint + "\"CONDITION_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STOCK_ID\" TEXT," + // 1: stockId
                "\"STOCK_LABEL\" TEXT," + // 2: stockLabel
                "\"STOCK_NAME\" TEXT," + // 3: stockName
                "\"STATE\" INTEGER NOT NULL ," + // 4: state
                "\"CREATE_TIME\" INTEGER);"); // 5: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a table that isn't there raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONDITION_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConditionInfo entity) {
        // The statement is reused across entities. Clearing first makes a null field bind as NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id is left unbound, so it inserts as NULL and SQLite assigns the next rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String stockId = entity.getStockId();
        if (stockId != null) {
            stmt.bindString(2, stockId);
        }
 
        String stockLabel = entity.getStockLabel();
        if (stockLabel != null) {
            stmt.bindString(3, stockLabel);
        }
 
        String stockName = entity.getStockName();
        if (stockName != null) {
            stmt.bindString(4, stockName);
        }
        // State is bound without a null check because the getter returns an int.
        stmt.bindLong(5, entity.getState());
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(6, createTime);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement. Both overloads must stay identical in order
     * and in null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ConditionInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String stockId = entity.getStockId();
        if (stockId != null) {
            stmt.bindString(2, stockId);
        }
 
        String stockLabel = entity.getStockLabel();
        if (stockLabel != null) {
            stmt.bindString(3, stockLabel);
        }
 
        String stockName = entity.getStockName();
        if (stockName != null) {
            stmt.bindString(4, stockName);
        }
        stmt.bindLong(5, entity.getState());
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(6, createTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset, read as null when the cell is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ConditionInfo readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its property ordinal, so the entity can start at any
        // column of the cursor. Every column except state maps NULL to null.
        ConditionInfo entity = new ConditionInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stockId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // stockLabel
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // stockName
            cursor.getInt(offset + 4), // state
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // createTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConditionInfo entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStockId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStockLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStockName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ConditionInfo entity, long rowId) {
        // Writes the rowid back so later updates and deletes of this object reach the inserted
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ConditionInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that rows of this entity may be updated.
        return true;
    }
    
}
