/*
 * Maps OrderEntity objects to rows of the ORDER_ENTITY SQLite table and back, on top of the
 * greenDAO AbstractDao base class. One column order, fixed by the Properties ordinals, is shared
 * by the CREATE TABLE statement, both bindValues overloads and both readEntity methods: property n
 * is bound at statement index n+1 and read from cursor column offset+n. Null String fields become
 * SQL NULL on write and come back as null on read, while the int, long and boolean fields sit in
 * NOT NULL columns. The key is stored in the "_id" column and is copied back into the entity after
 * an insert by updateKeyAfterInsert.
 */
package com.valnoza.driverclient.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valnoza.driverclient.entity.OrderEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ORDER_ENTITY".
 */
public class OrderEntityDao extends AbstractDao<OrderEntity, Long> {

    /**
     * Public name of the table; createTable and dropTable spell the same name out in their SQL
     * strings rather than using this constant, so renaming the table means editing all three.
     */
    public static final String TABLENAME = "ORDER_ENTITY";

    /**
     * Properties of entity OrderEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the ordinal, Java type, entity field name, primary-key flag and
         * column name; the ordinal must equal the cursor column index and be one less than the
         * bind index. This is the only property flagged as primary key, and it maps to the "_id"
         * column rather than an upper-case name.
         */
        public final static Property Issuie_id = new Property(0, long.class, "issuie_id", true, "_id");
        /**
         * Receiver text fields take ordinals 1 to 10 and are nullable TEXT columns; for example
         * receiver_name is ordinal 1, bound at index 2 and read from column offset+1.
         */
        public final static Property Receiver_name = new Property(1, String.class, "receiver_name", false, "RECEIVER_NAME");
        public final static Property Receiver_company = new Property(2, String.class, "receiver_company", false, "RECEIVER_COMPANY");
        public final static Property Receiver_phone = new Property(3, String.class, "receiver_phone", false, "RECEIVER_PHONE");
        public final static Property Receiver_province = new Property(4, String.class, "receiver_province", false, "RECEIVER_PROVINCE");
        public final static Property Receiver_city = new Property(5, String.class, "receiver_city", false, "RECEIVER_CITY");
        public final static Property Receiver_district = new Property(6, String.class, "receiver_district", false, "RECEIVER_DISTRICT");
        public final static Property Receiver_area = new Property(7, String.class, "receiver_area", false, "RECEIVER_AREA");
        public final static Property Receiver_address = new Property(8, String.class, "receiver_address", false, "RECEIVER_ADDRESS");
        /**
         * Coordinates are kept as strings, so they are stored and read back as TEXT exactly as the
         * entity holds them, with no numeric conversion.
         */
        public final static Property Receiver_latitude = new Property(9, String.class, "receiver_latitude", false, "RECEIVER_LATITUDE");
        public final static Property Receiver_longitude = new Property(10, String.class, "receiver_longitude", false, "RECEIVER_LONGITUDE");
        /**
         * Supplier fields mirror the receiver group at ordinals 11 to 20, so they are bound at
         * indices 12 to 21.
         */
        public final static Property Supplier_name = new Property(11, String.class, "supplier_name", false, "SUPPLIER_NAME");
        public final static Property Supplier_company = new Property(12, String.class, "supplier_company", false, "SUPPLIER_COMPANY");
        public final static Property Supplier_phone = new Property(13, String.class, "supplier_phone", false, "SUPPLIER_PHONE");
        public final static Property Supplier_province = new Property(14, String.class, "supplier_province", false, "SUPPLIER_PROVINCE");
        public final static Property Supplier_city = new Property(15, String.class, "supplier_city", false, "SUPPLIER_CITY");
        public final static Property Supplier_district = new Property(16, String.class, "supplier_district", false, "SUPPLIER_DISTRICT");
        public final static Property Supplier_area = new Property(17, String.class, "supplier_area", false, "SUPPLIER_AREA");
        public final static Property Supplier_address = new Property(18, String.class, "supplier_address", false, "SUPPLIER_ADDRESS");
        public final static Property Supplier_latitude = new Property(19, String.class, "supplier_latitude", false, "SUPPLIER_LATITUDE");
        public final static Property Supplier_longitude = new Property(20, String.class, "supplier_longitude", false, "SUPPLIER_LONGITUDE");
        /**
         * First of the primitive-backed properties; from here on, columns whose Java type is int,
         * long or boolean are declared NOT NULL, because a primitive has no null to store.
         */
        public final static Property Position = new Property(21, int.class, "position", false, "POSITION");

        /**
         * Boolean kept in an INTEGER column as 1 or 0; on read any nonzero value counts as true.
         */
        public final static Property IsLocated = new Property(22, boolean.class, "isLocated", false, "IS_LOCATED");
        public final static Property Status = new Property(23, int.class, "status", false, "STATUS");
        /**
         * Stored as a 64-bit INTEGER, so the full long range survives a round trip.
         */
        public final static Property Start_time = new Property(24, long.class, "start_time", false, "START_TIME");
        public final static Property Shift_name = new Property(25, String.class, "shift_name", false, "SHIFT_NAME");
        /**
         * Declared as int, not boolean, so whatever number the entity holds is stored unchanged,
         * unlike IsLocated which is collapsed to 1 or 0.
         */
        public final static Property Is_info = new Property(26, int.class, "is_info", false, "IS_INFO");
        public final static Property Add_place = new Property(27, String.class, "add_place", false, "ADD_PLACE");
        public final static Property Send_type = new Property(28, String.class, "send_type", false, "SEND_TYPE");
        /**
         * Highest ordinal is 29, so the table has 30 columns and the last bind index in bindValues
         * is 30.
         */
        public final static Property Address_count = new Property(29, int.class, "address_count", false, "ADDRESS_COUNT");
    }


    /**
     * Builds the DAO from its config alone, without a session.
     */
    public OrderEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * Builds the DAO with its config and the owning DaoSession, passed on to the base class.
     */
    public OrderEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, running this against a database that already has the table does
        // nothing instead of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Property ordinals; "_id" is declared INTEGER PRIMARY
        // KEY, which in SQLite makes it an alias of the rowid, and NOT NULL appears only on the
        // primitive-backed columns.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: issuie_id
                "\"RECEIVER_NAME\" TEXT," + // 1: receiver_name
                "\"RECEIVER_COMPANY\" TEXT," + // 2: receiver_company
                "\"RECEIVER_PHONE\" TEXT," + // 3: receiver_phone
                "\"RECEIVER_PROVINCE\" TEXT," + // 4: receiver_province
                "\"RECEIVER_CITY\" TEXT," + // 5: receiver_city
                "\"RECEIVER_DISTRICT\" TEXT," + // 6: receiver_district
                "\"RECEIVER_AREA\" TEXT," + // 7: receiver_area
                "\"RECEIVER_ADDRESS\" TEXT," + // 8: receiver_address
                "\"RECEIVER_LATITUDE\" TEXT," + // 9: receiver_latitude
                "\"RECEIVER_LONGITUDE\" TEXT," + // 10: receiver_longitude
                "\"SUPPLIER_NAME\" TEXT," + // 11: supplier_name
                "\"SUPPLIER_COMPANY\" TEXT," + // 12: supplier_company
                "\"SUPPLIER_PHONE\" TEXT," + // 13: supplier_phone
                "\"SUPPLIER_PROVINCE\" TEXT," + // 14: supplier_province
                "\"SUPPLIER_CITY\" TEXT," + // 15: supplier_city
                "\"SUPPLIER_DISTRICT\" TEXT," + // 16: supplier_district
                "\"SUPPLIER_AREA\" TEXT," + // 17: supplier_area
                "\"SUPPLIER_ADDRESS\" TEXT," + // 18: supplier_address
                "\"SUPPLIER_LATITUDE\" TEXT," + // 19: supplier_latitude
                "\"SUPPLIER_LONGITUDE\" TEXT," + // 20: supplier_longitude
                "\"POSITION\" INTEGER NOT NULL ," + // 21: position
                "\"IS_LOCATED\" INTEGER NOT NULL ," + // 22: isLocated
                "\"STATUS\" INTEGER NOT NULL ," + // 23: status
                "\"START_TIME\" INTEGER NOT NULL ," + // 24: start_time
                "\"SHIFT_NAME\" TEXT," + // 25: shift_name
                "\"IS_INFO\" INTEGER NOT NULL ," + // 26: is_info
                "\"ADD_PLACE\" TEXT," + // 27: add_place
                "\"SEND_TYPE\" TEXT," + // 28: send_type
                "\"ADDRESS_COUNT\" INTEGER NOT NULL );"); // 29: address_count
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a table that is absent is a no-op; without it SQLite reports
        // an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderEntity entity) {
        // Resets every parameter to NULL first; if the statement is reused, a null field that is
        // skipped below would otherwise keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        // The key is a primitive long and is always bound, so a key of 0 is written as row id 0
        // rather than leaving SQLite to pick one.
        stmt.bindLong(1, entity.getIssuie_id());
 
        // Each nullable String follows the same pattern: a null value is simply not bound, so
        // after clearBindings the parameter stays NULL; for example a null receiver_name leaves
        // index 2 NULL, and readEntity turns it back into null.
        String receiver_name = entity.getReceiver_name();
        if (receiver_name != null) {
            stmt.bindString(2, receiver_name);
        }
 
        String receiver_company = entity.getReceiver_company();
        if (receiver_company != null) {
            stmt.bindString(3, receiver_company);
        }
 
        String receiver_phone = entity.getReceiver_phone();
        if (receiver_phone != null) {
            stmt.bindString(4, receiver_phone);
        }
 
        String receiver_province = entity.getReceiver_province();
        if (receiver_province != null) {
            stmt.bindString(5, receiver_province);
        }
 
        String receiver_city = entity.getReceiver_city();
        if (receiver_city != null) {
            stmt.bindString(6, receiver_city);
        }
 
        String receiver_district = entity.getReceiver_district();
        if (receiver_district != null) {
            stmt.bindString(7, receiver_district);
        }
 
        String receiver_area = entity.getReceiver_area();
        if (receiver_area != null) {
            stmt.bindString(8, receiver_area);
        }
 
        String receiver_address = entity.getReceiver_address();
        if (receiver_address != null) {
            stmt.bindString(9, receiver_address);
        }
 
        String receiver_latitude = entity.getReceiver_latitude();
        if (receiver_latitude != null) {
            stmt.bindString(10, receiver_latitude);
        }
 
        String receiver_longitude = entity.getReceiver_longitude();
        if (receiver_longitude != null) {
            stmt.bindString(11, receiver_longitude);
        }
 
        // Supplier strings use indices 12 to 21, one above their ordinals 11 to 20.
        String supplier_name = entity.getSupplier_name();
        if (supplier_name != null) {
            stmt.bindString(12, supplier_name);
        }
 
        String supplier_company = entity.getSupplier_company();
        if (supplier_company != null) {
            stmt.bindString(13, supplier_company);
        }
 
        String supplier_phone = entity.getSupplier_phone();
        if (supplier_phone != null) {
            stmt.bindString(14, supplier_phone);
        }
 
        String supplier_province = entity.getSupplier_province();
        if (supplier_province != null) {
            stmt.bindString(15, supplier_province);
        }
 
        String supplier_city = entity.getSupplier_city();
        if (supplier_city != null) {
            stmt.bindString(16, supplier_city);
        }
 
        String supplier_district = entity.getSupplier_district();
        if (supplier_district != null) {
            stmt.bindString(17, supplier_district);
        }
 
        String supplier_area = entity.getSupplier_area();
        if (supplier_area != null) {
            stmt.bindString(18, supplier_area);
        }
 
        String supplier_address = entity.getSupplier_address();
        if (supplier_address != null) {
            stmt.bindString(19, supplier_address);
        }
 
        String supplier_latitude = entity.getSupplier_latitude();
        if (supplier_latitude != null) {
            stmt.bindString(20, supplier_latitude);
        }
 
        String supplier_longitude = entity.getSupplier_longitude();
        if (supplier_longitude != null) {
            stmt.bindString(21, supplier_longitude);
        }
        // Primitive ints are widened to long for bindLong and have no null check, matching the NOT
        // NULL columns.
        stmt.bindLong(22, entity.getPosition());
        // true is stored as 1 and false as 0.
        stmt.bindLong(23, entity.getIsLocated() ? 1L: 0L);
        stmt.bindLong(24, entity.getStatus());
        stmt.bindLong(25, entity.getStart_time());
 
        String shift_name = entity.getShift_name();
        if (shift_name != null) {
            stmt.bindString(26, shift_name);
        }
        // is_info is bound as its plain int value at index 27.
        stmt.bindLong(27, entity.getIs_info());
 
        String add_place = entity.getAdd_place();
        if (add_place != null) {
            stmt.bindString(28, add_place);
        }
 
        String send_type = entity.getSend_type();
        if (send_type != null) {
            stmt.bindString(29, send_type);
        }
        // Index 30 is the last parameter; adding a column means extending this sequence, the
        // CREATE TABLE list and both readers together.
        stmt.bindLong(30, entity.getAddress_count());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderEntity entity) {
        // Same binding as the DatabaseStatement overload but for the Android SQLiteStatement type;
        // the two must stay identical in indices and null handling or rows written through the two
        // paths would differ.
        stmt.clearBindings();
        // Key bound at index 1 without a null check, as in the other overload.
        stmt.bindLong(1, entity.getIssuie_id());
 
        String receiver_name = entity.getReceiver_name();
        if (receiver_name != null) {
            stmt.bindString(2, receiver_name);
        }
 
        String receiver_company = entity.getReceiver_company();
        if (receiver_company != null) {
            stmt.bindString(3, receiver_company);
        }
 
        String receiver_phone = entity.getReceiver_phone();
        if (receiver_phone != null) {
            stmt.bindString(4, receiver_phone);
        }
 
        String receiver_province = entity.getReceiver_province();
        if (receiver_province != null) {
            stmt.bindString(5, receiver_province);
        }
 
        String receiver_city = entity.getReceiver_city();
        if (receiver_city != null) {
            stmt.bindString(6, receiver_city);
        }
 
        String receiver_district = entity.getReceiver_district();
        if (receiver_district != null) {
            stmt.bindString(7, receiver_district);
        }
 
        String receiver_area = entity.getReceiver_area();
        if (receiver_area != null) {
            stmt.bindString(8, receiver_area);
        }
 
        String receiver_address = entity.getReceiver_address();
        if (receiver_address != null) {
            stmt.bindString(9, receiver_address);
        }
 
        String receiver_latitude = entity.getReceiver_latitude();
        if (receiver_latitude != null) {
            stmt.bindString(10, receiver_latitude);
        }
 
        String receiver_longitude = entity.getReceiver_longitude();
        if (receiver_longitude != null) {
            stmt.bindString(11, receiver_longitude);
        }
 
        String supplier_name = entity.getSupplier_name();
        if (supplier_name != null) {
            stmt.bindString(12, supplier_name);
        }
 
        String supplier_company = entity.getSupplier_company();
        if (supplier_company != null) {
            stmt.bindString(13, supplier_company);
        }
 
        String supplier_phone = entity.getSupplier_phone();
        if (supplier_phone != null) {
            stmt.bindString(14, supplier_phone);
        }
 
        String supplier_province = entity.getSupplier_province();
        if (supplier_province != null) {
            stmt.bindString(15, supplier_province);
        }
 
        String supplier_city = entity.getSupplier_city();
        if (supplier_city != null) {
            stmt.bindString(16, supplier_city);
        }
 
        String supplier_district = entity.getSupplier_district();
        if (supplier_district != null) {
            stmt.bindString(17, supplier_district);
        }
 
        String supplier_area = entity.getSupplier_area();
        if (supplier_area != null) {
            stmt.bindString(18, supplier_area);
        }
 
        String supplier_address = entity.getSupplier_address();
        if (supplier_address != null) {
            stmt.bindString(19, supplier_address);
        }
 
        String supplier_latitude = entity.getSupplier_latitude();
        if (supplier_latitude != null) {
            stmt.bindString(20, supplier_latitude);
        }
 
        String supplier_longitude = entity.getSupplier_longitude();
        if (supplier_longitude != null) {
            stmt.bindString(21, supplier_longitude);
        }
        // Primitive fields from index 22 on are bound without null checks because their columns
        // are NOT NULL.
        stmt.bindLong(22, entity.getPosition());
        stmt.bindLong(23, entity.getIsLocated() ? 1L: 0L);
        stmt.bindLong(24, entity.getStatus());
        stmt.bindLong(25, entity.getStart_time());
 
        String shift_name = entity.getShift_name();
        if (shift_name != null) {
            stmt.bindString(26, shift_name);
        }
        stmt.bindLong(27, entity.getIs_info());
 
        String add_place = entity.getAdd_place();
        if (add_place != null) {
            stmt.bindString(28, add_place);
        }
 
        String send_type = entity.getSend_type();
        if (send_type != null) {
            stmt.bindString(29, send_type);
        }
        // Final parameter, index 30, equal to the column count.
        stmt.bindLong(30, entity.getAddress_count());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the "_id" column at offset+0, so the key can be obtained without building an
        // entity.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrderEntity readEntity(Cursor cursor, int offset) {
        // Every column index is shifted by offset; with offset 0 receiver_name is column 1, with
        // offset 30 it would be column 31. Arguments go to the OrderEntity constructor by
        // position, strings are guarded by isNull so NULL becomes null, and primitive columns are
        // read directly since NOT NULL keeps them filled.
        OrderEntity entity = new OrderEntity( //
            cursor.getLong(offset + 0), // issuie_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // receiver_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // receiver_company
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // receiver_phone
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // receiver_province
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // receiver_city
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // receiver_district
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // receiver_area
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // receiver_address
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // receiver_latitude
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // receiver_longitude
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // supplier_name
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // supplier_company
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // supplier_phone
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // supplier_province
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // supplier_city
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // supplier_district
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // supplier_area
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // supplier_address
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // supplier_latitude
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // supplier_longitude
            cursor.getInt(offset + 21), // position
            cursor.getShort(offset + 22) != 0, // isLocated
            cursor.getInt(offset + 23), // status
            cursor.getLong(offset + 24), // start_time
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // shift_name
            cursor.getInt(offset + 26), // is_info
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // add_place
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // send_type
            cursor.getInt(offset + 29) // address_count
        );
        // Returns a new entity; nothing is cached or looked up here.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderEntity entity, int offset) {
        // Fills an existing entity through its setters with the same column mapping as the
        // constructor path, so the caller keeps the same object while every field, the key
        // included, is overwritten from the cursor.
        entity.setIssuie_id(cursor.getLong(offset + 0));
        entity.setReceiver_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReceiver_company(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReceiver_phone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReceiver_province(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReceiver_city(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReceiver_district(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReceiver_area(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReceiver_address(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReceiver_latitude(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setReceiver_longitude(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSupplier_name(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSupplier_company(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSupplier_phone(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSupplier_province(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSupplier_city(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSupplier_district(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSupplier_area(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSupplier_address(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSupplier_latitude(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSupplier_longitude(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPosition(cursor.getInt(offset + 21));
        // Same boolean decoding as on insert: 0 gives false, any other value gives true.
        entity.setIsLocated(cursor.getShort(offset + 22) != 0);
        entity.setStatus(cursor.getInt(offset + 23));
        entity.setStart_time(cursor.getLong(offset + 24));
        entity.setShift_name(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setIs_info(cursor.getInt(offset + 26));
        entity.setAdd_place(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setSend_type(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        // Last column, offset+29, matching the final bind index 30.
        entity.setAddress_count(cursor.getInt(offset + 29));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OrderEntity entity, long rowId) {
        // After an insert SQLite reports the new rowid; because "_id" is INTEGER PRIMARY KEY the
        // rowid is the key, so it is stored in the entity and returned boxed as the key.
        entity.setIssuie_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrderEntity entity) {
        // A null entity yields null instead of throwing; for any non-null entity the primitive key
        // is boxed, so the result is never null there.
        if(entity != null) {
            return entity.getIssuie_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(OrderEntity entity) {
        // Throws for every call, whatever entity is passed.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that rows of this table may be updated by key.
        return true;
    }
    
}
