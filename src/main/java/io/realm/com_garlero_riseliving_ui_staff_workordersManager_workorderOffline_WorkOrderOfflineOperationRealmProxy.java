/*
 * Stores and loads WorkOrderOfflineOperation objects in a Realm. The class here is a subclass
 * whose accessors read and write seven columns of one row, not Java fields, and static helpers
 * build the expected schema, import from JSON, insert or copy unmanaged instances and make
 * detached copies. WorkOrderOfflineOperationColumnInfo holds the column keys looked up once from a
 * schema, and every accessor and insert path reads them. A proxy is tied to its Realm and row
 * through proxyState, which realm$injectObjectContext fills from the per-thread object context;
 * copy sets that context just before constructing a proxy and clears it right after. While a proxy
 * is under construction, writes are dropped unless the context accepts default values.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance stands for one stored row. The overridden accessors go to that row through
 * proxyState and never to the inherited fields.
 */
public class com_garlero_riseliving_ui_staff_workordersManager_workorderOffline_WorkOrderOfflineOperationRealmProxy extends com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation
    implements RealmObjectProxy {


    /**
     * Column keys for the seven properties, resolved by name against a schema. The accessors,
     * insert helpers and copy all address columns only through these keys.
     */
    public static final class WorkOrderOfflineOperationColumnInfo extends ColumnInfo {
        public long serviceIdColKey;
        public long amountPaidColKey;
        public long amountDueColKey;
        public long notesColKey;
        public long closureTypeColKey;
        public long operationTypeColKey;
        public long timeMsColKey;

        /**
         * super(7) sizes the base for seven columns. Each addColumnDetails call registers the Java
         * field name against the internal column name (identical here) and returns the key that
         * the accessors use.
         */
        public WorkOrderOfflineOperationColumnInfo(OsSchemaInfo schemaInfo) {
            super(7);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("WorkOrderOfflineOperation");
            this.serviceIdColKey = this.addColumnDetails("serviceId", "serviceId", objectSchemaInfo);
            this.amountPaidColKey = this.addColumnDetails("amountPaid", "amountPaid", objectSchemaInfo);
            this.amountDueColKey = this.addColumnDetails("amountDue", "amountDue", objectSchemaInfo);
            this.notesColKey = this.addColumnDetails("notes", "notes", objectSchemaInfo);
            this.closureTypeColKey = this.addColumnDetails("closureType", "closureType", objectSchemaInfo);
            this.operationTypeColKey = this.addColumnDetails("operationType", "operationType", objectSchemaInfo);
            this.timeMsColKey = this.addColumnDetails("timeMs", "timeMs", objectSchemaInfo);
        }

        /**
         * The base copies its own state with the requested mutability, then copy(src, this) fills
         * the seven key fields declared in this class.
         */
        public WorkOrderOfflineOperationColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        public final ColumnInfo copy(boolean mutable) {
            return new WorkOrderOfflineOperationColumnInfo(this, mutable);
        }

        @Override
        public final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final WorkOrderOfflineOperationColumnInfo src = (WorkOrderOfflineOperationColumnInfo) rawSrc;
            final WorkOrderOfflineOperationColumnInfo dst = (WorkOrderOfflineOperationColumnInfo) rawDst;
            dst.serviceIdColKey = src.serviceIdColKey;
            dst.amountPaidColKey = src.amountPaidColKey;
            dst.amountDueColKey = src.amountDueColKey;
            dst.notesColKey = src.notesColKey;
            dst.closureTypeColKey = src.closureTypeColKey;
            dst.operationTypeColKey = src.operationTypeColKey;
            dst.timeMsColKey = src.timeMsColKey;
        }
    }

    /**
     * Built once when the class loads, by createExpectedObjectSchemaInfo, and returned unchanged
     * by getExpectedObjectSchemaInfo.
     */
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both fields stay null until realm$injectObjectContext runs, and every accessor dereferences
     * them without a check.
     */
    public WorkOrderOfflineOperationColumnInfo columnInfo;
    public ProxyState<com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation> proxyState;

    /**
     * The body dereferences proxyState, so realm$injectObjectContext must already have filled it
     * before this line runs. After setConstructionFinished the setters stop taking the
     * construction branch and write to the row normally.
     */
    public com_garlero_riseliving_ui_staff_workordersManager_workorderOffline_WorkOrderOfflineOperationRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // Reads the thread-local context that the creating code filled just before construction,
        // as copy does with objectContext.set.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (WorkOrderOfflineOperationColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation>(this);
        proxyState.setRealm$realm(context.realm);
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$serviceId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.serviceIdColKey);
    }

    @Override
    public void realmSet$serviceId(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            // during construction, write only when default values are accepted
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'serviceId' to null.");
            }
            row.getTable().setString(columnInfo.serviceIdColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'serviceId' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.serviceIdColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public Float realmGet$amountPaid() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.amountPaidColKey)) {
            return null;
        }
        return (float) proxyState.getRow$realm().getFloat(columnInfo.amountPaidColKey);
    }

    @Override
    public void realmSet$amountPaid(Float value) {
        if (proxyState.isUnderConstruction()) {
            // during construction, write only when default values are accepted
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.amountPaidColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setFloat(columnInfo.amountPaidColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.amountPaidColKey);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.amountPaidColKey, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public Float realmGet$amountDue() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.amountDueColKey)) {
            return null;
        }
        return (float) proxyState.getRow$realm().getFloat(columnInfo.amountDueColKey);
    }

    @Override
    public void realmSet$amountDue(Float value) {
        if (proxyState.isUnderConstruction()) {
            // during construction, write only when default values are accepted
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.amountDueColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setFloat(columnInfo.amountDueColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.amountDueColKey);
        } else {
            proxyState.getRow$realm().setFloat(columnInfo.amountDueColKey, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$notes() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.notesColKey);
    }

    @Override
    public void realmSet$notes(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            // during construction, write only when default values are accepted
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.notesColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.notesColKey, row.getObjectKey(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.notesColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.notesColKey, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$closureType() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.closureTypeColKey);
    }

    @Override
    public void realmSet$closureType(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            // during construction, write only when default values are accepted
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'closureType' to null.");
            }
            row.getTable().setString(columnInfo.closureTypeColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'closureType' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.closureTypeColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$operationType() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.operationTypeColKey);
    }

    @Override
    public void realmSet$operationType(int value) {
        if (proxyState.isUnderConstruction()) {
            // during construction, write only when default values are accepted
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.operationTypeColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.operationTypeColKey, value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$timeMs() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.timeMsColKey);
    }

    @Override
    public void realmSet$timeMs(long value) {
        if (proxyState.isUnderConstruction()) {
            // during construction, write only when default values are accepted
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.timeMsColKey, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.timeMsColKey, value);
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Arguments: no public name, the internal class name, not embedded, and room for seven
        // persisted properties and no computed ones.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "WorkOrderOfflineOperation", false, 7, 0);
        // The flags after the type are primary key, indexed and required. No property is a key or
        // indexed. serviceId, closureType, operationType and timeMs are required, while
        // amountPaid, amountDue and notes may be null, which is why only the first two string
        // setters reject null.
        builder.addPersistedProperty("", "serviceId", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("", "amountPaid", RealmFieldType.FLOAT, false, false, false);
        builder.addPersistedProperty("", "amountDue", RealmFieldType.FLOAT, false, false, false);
        builder.addPersistedProperty("", "notes", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "closureType", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("", "operationType", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("", "timeMs", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Looks up the seven column keys in the given schema; the result only addresses columns of
     * that schema.
     */
    public static WorkOrderOfflineOperationColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new WorkOrderOfflineOperationColumnInfo(schemaInfo);
    }

    /**
     * Returns the same internal class name that the schema builder and the column lookup use.
     */
    public static String getSimpleClassName() {
        return "WorkOrderOfflineOperation";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "WorkOrderOfflineOperation";
    }

    /**
     * Creates a managed object first, then copies only the keys present in json; absent keys keep
     * the new row's initial values. For example, {"amountPaid": 12.5, "notes": null} sets
     * amountPaid to 12.5f and clears notes, leaving the rest untouched. createObjectInternal adds
     * a row, so this must run inside a write transaction.
     */
    @SuppressWarnings("cast")
    public static com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation obj = realm.createObjectInternal(com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation.class, excludeFields);
        if (json.has("serviceId")) {
            if (json.isNull("serviceId")) {
                // A JSON null for serviceId reaches the managed setter, which throws
                // IllegalArgumentException because the column is required.
                obj.realmSet$serviceId(null);
            } else {
                obj.realmSet$serviceId((String) json.getString("serviceId"));
            }
        }
        if (json.has("amountPaid")) {
            if (json.isNull("amountPaid")) {
                obj.realmSet$amountPaid(null);
            } else {
                // The JSON double is narrowed to float, so 19.99 is stored as the nearest float,
                // 19.989999771...
                obj.realmSet$amountPaid((float) json.getDouble("amountPaid"));
            }
        }
        if (json.has("amountDue")) {
            if (json.isNull("amountDue")) {
                obj.realmSet$amountDue(null);
            } else {
                obj.realmSet$amountDue((float) json.getDouble("amountDue"));
            }
        }
        if (json.has("notes")) {
            if (json.isNull("notes")) {
                obj.realmSet$notes(null);
            } else {
                obj.realmSet$notes((String) json.getString("notes"));
            }
        }
        if (json.has("closureType")) {
            if (json.isNull("closureType")) {
                obj.realmSet$closureType(null);
            } else {
                obj.realmSet$closureType((String) json.getString("closureType"));
            }
        }
        if (json.has("operationType")) {
            if (json.isNull("operationType")) {
                // A JSON null for a primitive field is rejected before that field's setter runs.
                // Fields set earlier in this call stay written on the new row.
                throw new IllegalArgumentException("Trying to set non-nullable field 'operationType' to null.");
            } else {
                // getInt coerces a numeric value by truncation, so 3.7 is stored as 3.
                obj.realmSet$operationType((int) json.getInt("operationType"));
            }
        }
        if (json.has("timeMs")) {
            if (json.isNull("timeMs")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'timeMs' to null.");
            } else {
                // getLong keeps the full 64-bit value.
                obj.realmSet$timeMs((long) json.getLong("timeMs"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    @TargetApi(11)
    public static com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The instance is built unmanaged, so fields can be filled in whatever order the JSON
        // gives them before anything touches the Realm.
        final com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation obj = new com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("serviceId")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token must be consumed with skipValue before moving on, or the next
                    // nextName call would fail on an unread value.
                    reader.skipValue();
                    obj.realmSet$serviceId(null);
                } else {
                    obj.realmSet$serviceId((String) reader.nextString());
                }
            } else if (name.equals("amountPaid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$amountPaid(null);
                } else {
                    obj.realmSet$amountPaid((float) reader.nextDouble());
                }
            } else if (name.equals("amountDue")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$amountDue(null);
                } else {
                    obj.realmSet$amountDue((float) reader.nextDouble());
                }
            } else if (name.equals("notes")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$notes(null);
                } else {
                    obj.realmSet$notes((String) reader.nextString());
                }
            } else if (name.equals("closureType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$closureType(null);
                } else {
                    obj.realmSet$closureType((String) reader.nextString());
                }
            } else if (name.equals("operationType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'operationType' to null.");
                } else {
                    obj.realmSet$operationType((int) reader.nextInt());
                }
            } else if (name.equals("timeMs")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'timeMs' to null.");
                } else {
                    obj.realmSet$timeMs((long) reader.nextLong());
                }
            } else {
                // Unknown keys are skipped whole, including nested objects or arrays, so parsing
                // can continue with the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        // copyToRealm needs an open write transaction. obj itself stays unmanaged; only the
        // returned copy is stored.
        return realm.copyToRealm(obj);
    }

    /**
     * Writes object as a new row without building a proxy, and returns the row's object key. A
     * live proxy already in a Realm with the same path is not copied; its own key is returned
     * instead. Frozen proxies fall through and get a new row. The cache records the source object
     * against its key.
     */
    public static long insert(Realm realm, com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation.class);
        long tableNativePtr = table.getNativePtr();
        WorkOrderOfflineOperationColumnInfo columnInfo = (WorkOrderOfflineOperationColumnInfo) realm.getSchema().getColumnInfo(com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation.class);
        // createRow adds an empty row; the fields are then written one native call at a time.
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        String realmGet$serviceId = object.realmGet$serviceId();
        // A null optional value is skipped, leaving the new row's initial value. insertOrUpdate
        // writes an explicit null instead.
        if (realmGet$serviceId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.serviceIdColKey, objKey, realmGet$serviceId, false);
        }
        Float realmGet$amountPaid = object.realmGet$amountPaid();
        if (realmGet$amountPaid != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.amountPaidColKey, objKey, realmGet$amountPaid, false);
        }
        Float realmGet$amountDue = object.realmGet$amountDue();
        if (realmGet$amountDue != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.amountDueColKey, objKey, realmGet$amountDue, false);
        }
        String realmGet$notes = object.realmGet$notes();
        if (realmGet$notes != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.notesColKey, objKey, realmGet$notes, false);
        }
        String realmGet$closureType = object.realmGet$closureType();
        if (realmGet$closureType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.closureTypeColKey, objKey, realmGet$closureType, false);
        }
        // Primitive fields have no null case, so they are always written.
        Table.nativeSetLong(tableNativePtr, columnInfo.operationTypeColKey, objKey, object.realmGet$operationType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.timeMsColKey, objKey, object.realmGet$timeMs(), false);
        return objKey;
    }

    /**
     * Does the same per-object steps as the single insert but shares one table lookup and one
     * column info across the batch. Objects already in cache are skipped, so an object repeated in
     * the iterator gets one row. Live proxies from the same Realm are cached with their existing
     * key and not copied.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation.class);
        long tableNativePtr = table.getNativePtr();
        WorkOrderOfflineOperationColumnInfo columnInfo = (WorkOrderOfflineOperationColumnInfo) realm.getSchema().getColumnInfo(com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation.class);
        com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation object = null;
        while (objects.hasNext()) {
            // The cast throws ClassCastException if the iterator yields another model type.
            object = (com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long objKey = OsObject.createRow(table);
            cache.put(object, objKey);
            String realmGet$serviceId = object.realmGet$serviceId();
            if (realmGet$serviceId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.serviceIdColKey, objKey, realmGet$serviceId, false);
            }
            Float realmGet$amountPaid = object.realmGet$amountPaid();
            if (realmGet$amountPaid != null) {
                Table.nativeSetFloat(tableNativePtr, columnInfo.amountPaidColKey, objKey, realmGet$amountPaid, false);
            }
            Float realmGet$amountDue = object.realmGet$amountDue();
            if (realmGet$amountDue != null) {
                Table.nativeSetFloat(tableNativePtr, columnInfo.amountDueColKey, objKey, realmGet$amountDue, false);
            }
            String realmGet$notes = object.realmGet$notes();
            if (realmGet$notes != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.notesColKey, objKey, realmGet$notes, false);
            }
            String realmGet$closureType = object.realmGet$closureType();
            if (realmGet$closureType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.closureTypeColKey, objKey, realmGet$closureType, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.operationTypeColKey, objKey, object.realmGet$operationType(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.timeMsColKey, objKey, object.realmGet$timeMs(), false);
        }
    }

    /**
     * The model has no primary key, so there is no existing row to match. This always creates a
     * new row like insert and differs only in writing explicit nulls for null fields.
     */
    public static long insertOrUpdate(Realm realm, com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation.class);
        long tableNativePtr = table.getNativePtr();
        WorkOrderOfflineOperationColumnInfo columnInfo = (WorkOrderOfflineOperationColumnInfo) realm.getSchema().getColumnInfo(com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation.class);
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        String realmGet$serviceId = object.realmGet$serviceId();
        if (realmGet$serviceId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.serviceIdColKey, objKey, realmGet$serviceId, false);
        } else {
            // Writing null here, rather than skipping, makes each optional column match the source
            // object exactly.
            Table.nativeSetNull(tableNativePtr, columnInfo.serviceIdColKey, objKey, false);
        }
        Float realmGet$amountPaid = object.realmGet$amountPaid();
        if (realmGet$amountPaid != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.amountPaidColKey, objKey, realmGet$amountPaid, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.amountPaidColKey, objKey, false);
        }
        Float realmGet$amountDue = object.realmGet$amountDue();
        if (realmGet$amountDue != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.amountDueColKey, objKey, realmGet$amountDue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.amountDueColKey, objKey, false);
        }
        String realmGet$notes = object.realmGet$notes();
        if (realmGet$notes != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.notesColKey, objKey, realmGet$notes, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.notesColKey, objKey, false);
        }
        String realmGet$closureType = object.realmGet$closureType();
        if (realmGet$closureType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.closureTypeColKey, objKey, realmGet$closureType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.closureTypeColKey, objKey, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.operationTypeColKey, objKey, object.realmGet$operationType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.timeMsColKey, objKey, object.realmGet$timeMs(), false);
        return objKey;
    }

    /**
     * Batch form of insertOrUpdate. It skips objects already in cache, maps live same-Realm
     * proxies to their keys, and writes a new row with explicit nulls for every other object.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation.class);
        long tableNativePtr = table.getNativePtr();
        WorkOrderOfflineOperationColumnInfo columnInfo = (WorkOrderOfflineOperationColumnInfo) realm.getSchema().getColumnInfo(com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation.class);
        com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation object = null;
        while (objects.hasNext()) {
            object = (com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long objKey = OsObject.createRow(table);
            cache.put(object, objKey);
            String realmGet$serviceId = object.realmGet$serviceId();
            if (realmGet$serviceId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.serviceIdColKey, objKey, realmGet$serviceId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.serviceIdColKey, objKey, false);
            }
            Float realmGet$amountPaid = object.realmGet$amountPaid();
            if (realmGet$amountPaid != null) {
                Table.nativeSetFloat(tableNativePtr, columnInfo.amountPaidColKey, objKey, realmGet$amountPaid, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.amountPaidColKey, objKey, false);
            }
            Float realmGet$amountDue = object.realmGet$amountDue();
            if (realmGet$amountDue != null) {
                Table.nativeSetFloat(tableNativePtr, columnInfo.amountDueColKey, objKey, realmGet$amountDue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.amountDueColKey, objKey, false);
            }
            String realmGet$notes = object.realmGet$notes();
            if (realmGet$notes != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.notesColKey, objKey, realmGet$notes, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.notesColKey, objKey, false);
            }
            String realmGet$closureType = object.realmGet$closureType();
            if (realmGet$closureType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.closureTypeColKey, objKey, realmGet$closureType, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.closureTypeColKey, objKey, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.operationTypeColKey, objKey, object.realmGet$operationType(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.timeMsColKey, objKey, object.realmGet$timeMs(), false);
        }
    }

    /**
     * Returns a managed equivalent of object. A live proxy from a Realm on another thread is
     * rejected, and one from a Realm with the same path is returned as is. Otherwise the cache is
     * checked, so an object met twice in one copy maps to one row, and copy creates the row.
     */
    public static com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation copyOrUpdate(Realm realm, WorkOrderOfflineOperationColumnInfo columnInfo, com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().getRealm$realm();
                // Thread ids are compared before paths, so even a same-path object from another
                // thread throws.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation) cachedRealmObject;
        }

        return copy(realm, columnInfo, object, update, cache, flags);

    }

    /**
     * Creates the row in one step: OsObjectBuilder gathers all seven values, createNewObject adds
     * the row, and then a proxy bound to that row is constructed. A cache hit returns the earlier
     * proxy without touching the table.
     */
    public static com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation copy(Realm realm, WorkOrderOfflineOperationColumnInfo columnInfo, com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation) cachedRealmObject;
        }

        Table table = realm.getTable(com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addString(columnInfo.serviceIdColKey, newObject.realmGet$serviceId());
        builder.addFloat(columnInfo.amountPaidColKey, newObject.realmGet$amountPaid());
        builder.addFloat(columnInfo.amountDueColKey, newObject.realmGet$amountDue());
        builder.addString(columnInfo.notesColKey, newObject.realmGet$notes());
        builder.addString(columnInfo.closureTypeColKey, newObject.realmGet$closureType());
        builder.addInteger(columnInfo.operationTypeColKey, newObject.realmGet$operationType());
        builder.addInteger(columnInfo.timeMsColKey, newObject.realmGet$timeMs());

        com_garlero_riseliving_ui_staff_workordersManager_workorderOffline_WorkOrderOfflineOperationRealmProxy realmObject;

        UncheckedRow uncheckedRow = builder.createNewObject();
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Puts the new row into the thread's object context with acceptDefaultValue false. The
        // proxy constructor then binds to this row, and any setter call made during construction
        // is dropped instead of overwriting the copied values.
        objectContext.set(realm, uncheckedRow, realm.getSchema().getColumnInfo(com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation.class), false, Collections.<String> emptyList());
        realmObject = new io.realm.com_garlero_riseliving_ui_staff_workordersManager_workorderOffline_WorkOrderOfflineOperationRealmProxy();
        // Cleared right away so a later construction on this thread does not bind to the same row.
        objectContext.clear();

        // Caching the source against the new proxy lets copy and copyOrUpdate return this same
        // object if newObject comes up again.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        return realmObject;

    }

    /**
     * Makes an unmanaged copy holding the seven values as they are at the time of the call. It
     * returns null when realmObject is null or currentDepth exceeds maxDepth: with maxDepth 0,
     * depth 0 copies and depth 1 gives null. The cache keeps one unmanaged copy per source, along
     * with the smallest depth it was reached at.
     */
    public static com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation createDetachedCopy(com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A copy already made at this depth or shallower is reused as is. If it was cached at
            // depth 2 and is now reached at depth 1, the values are copied again into the same
            // object and minDepth drops to 1.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation) cachedObject.object;
            }
            unmanagedObject = (com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        Realm realm = (Realm) ((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm();
        // Each getter reads the row, so the source's Realm must be open and used on its own
        // thread.
        unmanagedObject.realmSet$serviceId(realmObject.realmGet$serviceId());
        unmanagedObject.realmSet$amountPaid(realmObject.realmGet$amountPaid());
        unmanagedObject.realmSet$amountDue(realmObject.realmGet$amountDue());
        unmanagedObject.realmSet$notes(realmObject.realmGet$notes());
        unmanagedObject.realmSet$closureType(realmObject.realmGet$closureType());
        unmanagedObject.realmSet$operationType(realmObject.realmGet$operationType());
        unmanagedObject.realmSet$timeMs(realmObject.realmGet$timeMs());

        return unmanagedObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        com_garlero_riseliving_ui_staff_workordersManager_workorderOffline_WorkOrderOfflineOperationRealmProxy aWorkOrderOfflineOperation = (com_garlero_riseliving_ui_staff_workordersManager_workorderOffline_WorkOrderOfflineOperationRealmProxy)o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aWorkOrderOfflineOperation.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        // Comparing version ids makes two frozen snapshots of one row, taken at different
        // versions, unequal.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aWorkOrderOfflineOperation.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getObjectKey() != aWorkOrderOfflineOperation.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("WorkOrderOfflineOperation = proxy[");
        stringBuilder.append("{serviceId:");
        stringBuilder.append(realmGet$serviceId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{amountPaid:");
        stringBuilder.append(realmGet$amountPaid() != null ? realmGet$amountPaid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{amountDue:");
        stringBuilder.append(realmGet$amountDue() != null ? realmGet$amountDue() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{notes:");
        stringBuilder.append(realmGet$notes() != null ? realmGet$notes() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{closureType:");
        stringBuilder.append(realmGet$closureType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{operationType:");
        stringBuilder.append(realmGet$operationType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timeMs:");
        stringBuilder.append(realmGet$timeMs());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
