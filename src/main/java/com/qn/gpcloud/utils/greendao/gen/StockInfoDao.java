/*
 * Maps StockInfo entities to the seven-column STOCK_INFO table for greenDAO. The order is id,
 * stockId, stockLabel, stockName, state, createTime, isSingle, and the Properties ordinals, the
 * createTable column order, the 1-based bindValues positions and the readEntity offsets all follow
 * it. Adding or moving a column means updating all four in step. On insert a null id lets SQLite
 * assign the rowid, which updateKeyAfterInsert stores back in the entity.
 */
package com.qn.gpcloud.utils.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.qn.gpcloud.utils.greendao.entity.StockInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class StockInfoDao extends AbstractDao<StockInfo, Long> {

    public static final String TABLENAME = "STOCK_INFO";

    /**
     * Properties of entity StockInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name. Only
         * Id is the key, stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StockId = new Property(1, String.class, "stockId", false, "STOCK_ID");
        public final static Property StockLabel = new Property(2, String.class, "stockLabel", false, "STOCK_LABEL");
        public final static Property StockName = new Property(3, String.class, "stockName", false, "STOCK_NAME");
        /**
         * State is a primitive int, so its column is NOT NULL and it is bound unconditionally.
         */
        public final static Property State = new Property(4, int.class, "state", false, "STATE");
        public final static Property CreateTime = new Property(5, Long.class, "createTime", false, "CREATE_TIME");
        /**
         * IsSingle is also a primitive int. It is NOT NULL, bound at position 7 and read at offset
         * plus 6.
         */
        public final static Property IsSingle = new Property(6, int.class, "isSingle", false, "IS_SINGLE");
    }


    public StockInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession builds the DAO with this constructor so that it belongs to that session.
     */
    public StockInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creating the table again on an existing database is a no-op instead of
        // an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is the SQLite rowid alias, so an insert with no id gets a
        // fresh key.
        db.execSQL("CREATE TABLE " + constraint + "\"STOCK_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STOCK_ID\" TEXT," + // 1: stockId
                "\"STOCK_LABEL\" TEXT," + // 2: stockLabel
                "\"STOCK_NAME\" TEXT," + // 3: stockName
                "\"STATE\" INTEGER NOT NULL ," + // 4: state
                "\"CREATE_TIME\" INTEGER," + // 5: createTime
                "\"IS_SINGLE\" INTEGER NOT NULL );"); // 6: isSingle
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a missing table raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STOCK_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StockInfo entity) {
        // Clearing first keeps values from the previous entity on this reused statement from
        // leaking into null fields.
        stmt.clearBindings();
 
        // A null id is left unbound, so the insert stores NULL and SQLite assigns the next rowid.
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
        // State and isSingle are ints and are bound without null checks, matching their NOT NULL
        // columns.
        stmt.bindLong(5, entity.getState());
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(6, createTime);
        }
        stmt.bindLong(7, entity.getIsSingle());
    }

    /**
     * Same binding for the platform SQLiteStatement. Both overloads must stay identical in order
     * and in null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StockInfo entity) {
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
        stmt.bindLong(7, entity.getIsSingle());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset, read as null when the cell is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StockInfo readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its property ordinal. The nullable columns map NULL
        // to null, while state and isSingle are read directly as ints.
        StockInfo entity = new StockInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stockId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // stockLabel
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // stockName
            cursor.getInt(offset + 4), // state
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // createTime
            cursor.getInt(offset + 6) // isSingle
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StockInfo entity, int offset) {
        // Refreshes an existing entity in place with the same column mapping as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStockId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStockLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStockName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setIsSingle(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(StockInfo entity, long rowId) {
        // Writes the rowid back so later updates and deletes of this object reach the inserted
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StockInfo entity) {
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
