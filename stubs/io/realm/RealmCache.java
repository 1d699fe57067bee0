// Stand-in for Realm Java's io.realm.RealmCache: the one shared state of a Realm file that all
// Realm instances of a configuration use. Objects live in memory; each commit writes every table
// to the configuration's file as JSON (Gson), so a restart, writeCopyTo backups and restores read
// them back. Fields are read and written by name through reflection on the model classes.
package io.realm;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.OsCollectionChangeSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class RealmCache {
    private static final String TAG = "Realm";
    private static final String REF = "@ref";
    private static final String ID = "@id";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Map<String, RealmCache> caches = new HashMap<>();
    private static final Map<Class<?>, List<Field>> fieldsByClass = new HashMap<>();

    static final class Table {
        final String name;
        String className;
        Class<?> type;
        final List<RealmObject> objects = new ArrayList<>();
        /** Fields a migration added, with the value a new dynamic row starts with. */
        final Map<String, Object> fieldDefaults = new LinkedHashMap<>();

        Table(String name) {
            this.name = name;
        }
    }

    final RealmConfiguration configuration;
    /** Dynamic caches hold every row as a DynamicRealmObject; a migration's one writes no file. */
    final boolean dynamic;
    final boolean fileBacked;
    final Map<String, Table> tables = new LinkedHashMap<>();
    final ReentrantLock writeLock = new ReentrantLock();
    final List<Registration> registrations = new CopyOnWriteArrayList<>();
    long schemaVersion;
    long nextId = 1;
    /** Raised by every change of membership and every commit; live results re-run on a change. */
    volatile long changeVersion;
    volatile boolean closed;
    private Map<String, Object> committed;
    private int referenceCount;
    /** Asynchronous transactions not yet run, each with the Looper of the thread that started it. */
    private final Deque<Object[]> pendingAsync = new ArrayDeque<>();
    /** The thread running an asynchronous transaction: its own begin waits for no other. */
    private volatile Thread asyncThread;

    private RealmCache(RealmConfiguration configuration, boolean dynamic, boolean fileBacked) {
        this.configuration = configuration;
        this.dynamic = dynamic;
        this.fileBacked = fileBacked;
    }

    // region opening and closing

    static RealmCache acquire(RealmConfiguration configuration, boolean dynamic) {
        synchronized (RealmCache.class) {
            // Caches are found by path alone, so a second configuration for an open file silently
            // shares the first one's cache and settings. Realm throws IllegalArgumentException
            // when configurations opening the same file differ.
            RealmCache cache = caches.get(configuration.getPath());
            // Realm lets a Realm and a DynamicRealm have the same file open at once. Here, opening
            // the other kind throws IllegalStateException until every instance of the first is
            // released.
            if (cache != null && cache.dynamic != dynamic) {
                throw new IllegalStateException("The file is open as a " + (dynamic ? "Realm" : "DynamicRealm") + ": " + configuration.getPath());
            }
            if (cache == null) {
                cache = new RealmCache(configuration, dynamic, true);
                caches.put(configuration.getPath(), cache);
                cache.referenceCount++;
                try {
                    cache.open();
                } catch (RuntimeException e) {
                    caches.remove(configuration.getPath());
                    throw e;
                }
            } else {
                cache.referenceCount++;
            }
            return cache;
        }
    }

    void retain() {
        synchronized (RealmCache.class) {
            referenceCount++;
        }
    }

    void release() {
        synchronized (RealmCache.class) {
            if (--referenceCount > 0) return;
            caches.remove(configuration.getPath());
            closed = true;
            synchronized (pendingAsync) {
                pendingAsync.clear();
            }
            registrations.clear();
        }
    }

    static RealmCache dynamicOf(RealmConfiguration configuration, Map<String, Object> tree) {
        RealmCache cache = new RealmCache(configuration, true, false);
        cache.load(tree);
        return cache;
    }

    private void open() {
        File file = new File(configuration.getPath());
        Map<String, Object> tree = file.exists() ? read(file) : null;
        if (tree == null) {
            schemaVersion = configuration.getSchemaVersion();
            load(emptyTree());
            if (dynamic) {
                commit();
                return;
            }
            Realm realm = new Realm(this);
            retain();
            try {
                realm.beginTransaction();
                if (configuration.getInitialDataTransaction() != null) {
                    configuration.getInitialDataTransaction().execute(realm);
                }
                realm.commitTransaction();
            } finally {
                realm.close();
            }
            return;
        }
        long fileVersion = ((Number) tree.get("version")).longValue();
        if (dynamic) {
            load(tree);
            return;
        }
        if (fileVersion > configuration.getSchemaVersion()) {
            throw new IllegalArgumentException("Provided schema version " + configuration.getSchemaVersion()
                    + " is less than last set version " + fileVersion + ".");
        }
        if (fileVersion < configuration.getSchemaVersion()) {
            if (configuration.getMigration() == null) {
                // Realm throws RealmMigrationNeededException here, not IllegalStateException.
                // Realm also demands a migration when the model classes differ from the file's
                // schema at an unchanged version, while this stub compares only the version
                // numbers.
                throw new IllegalStateException("Migration is required due to the following errors:"
                        + " schema version changed from " + fileVersion + " to "
                        + configuration.getSchemaVersion() + " with no migration in " + file);
            }
            DynamicRealm dynamicRealm = new DynamicRealm(dynamicOf(configuration, tree));
            configuration.getMigration().migrate(dynamicRealm, fileVersion, configuration.getSchemaVersion());
            dynamicRealm.cache.schemaVersion = configuration.getSchemaVersion();
            tree = dynamicRealm.cache.toTree();
            write(file, tree);
        }
        // Realm checks the migrated schema against the model classes and throws if they still
        // differ. Here no check runs, and load drops row fields the class lacks and leaves fields
        // the file lacks at their defaults.
        load(tree);
    }

    private Map<String, Object> emptyTree() {
        Map<String, Object> tree = new LinkedHashMap<>();
        tree.put("version", schemaVersion);
        tree.put("nextId", 1L);
        tree.put("tables", new LinkedHashMap<String, Object>());
        return tree;
    }

    // endregion

    // region transactions

    /**
     * Runs the asynchronous transactions that this thread's Looper has queued so far, now. They
     * run on that Looper, in order, so that a thread sees their changes together with its listeners
     * (the objects are shared, not versioned per thread as in Realm).
     */
    void awaitAsyncTransactions() {
        if (Thread.currentThread() == asyncThread) return;
        Object[] task;
        while ((task = nextAsync(Looper.myLooper())) != null) runAsync((Runnable) task[1]);
    }

    private void runAsync(Runnable task) {
        asyncThread = Thread.currentThread();
        try {
            task.run();
        } finally {
            asyncThread = null;
        }
    }

    void submitAsync(Handler handler, Runnable task) {
        final Object[] entry = {handler.getLooper(), task};
        synchronized (pendingAsync) {
            pendingAsync.add(entry);
        }
        handler.post(() -> {
            boolean pending;
            synchronized (pendingAsync) {
                pending = pendingAsync.remove(entry);
            }
            if (pending && !closed) runAsync(task);
        });
    }

    private Object[] nextAsync(Looper looper) {
        synchronized (pendingAsync) {
            for (Object[] entry : pendingAsync) {
                if (entry[0] == looper) {
                    pendingAsync.remove(entry);
                    return entry;
                }
            }
            return null;
        }
    }

    void commit() {
        Map<String, Object> tree = toTree();
        if (fileBacked) write(new File(configuration.getPath()), tree);
        committed = tree;
        changeVersion++;
        // The committing thread sees the new data at once, so its own listeners are told before
        // anything else queued there runs, as a real Realm tells them when it shows the data.
        Looper looper = Looper.myLooper();
        List<Registration> local = new ArrayList<>();
        for (Registration registration : registrations) {
            if (registration.handler.getLooper() == looper) local.add(registration);
            else registration.post(false);
        }
        if (!local.isEmpty()) {
            new Handler(looper).postAtFrontOfQueue(() -> {
                for (Registration registration : local) registration.deliver(false);
            });
        }
    }

    void rollback() {
        load(committed);
        changeVersion++;
    }

    // endregion

    // region objects

    Table table(String name) {
        synchronized (this) {
            Table table = tables.get(name);
            if (table == null) {
                table = new Table(name);
                tables.put(name, table);
            }
            return table;
        }
    }

    /** The table of a model class; rows a migration left untyped are read again as that class. */
    Table table(Class<?> type) {
        Table table = table(type.getSimpleName());
        if (table.type == null && !dynamic) {
            table.className = type.getName();
            table.type = type;
            if (!table.objects.isEmpty()) {
                Map<String, Object> lastCommitted = committed;
                load(toTree());
                committed = lastCommitted;
                table = table(type.getSimpleName());
            }
        }
        return table;
    }

    List<RealmObject> objects(String tableName) {
        synchronized (this) {
            Table table = tables.get(tableName);
            return table == null ? Collections.<RealmObject>emptyList() : new ArrayList<>(table.objects);
        }
    }

    /** Makes an unmanaged object, and the unmanaged objects it reaches, part of this Realm. */
    void adopt(RealmObject object, Table table) {
        Field primaryKey = primaryKeyField(object.getClass());
        if (primaryKey != null) {
            Object key = get(object, primaryKey.getName());
            for (RealmObject other : objects(table.name)) {
                if (other != object && valuesEqual(get(other, primaryKey.getName()), key)) {
                    // Realm throws RealmPrimaryKeyConstraintException for a duplicate key. Here it
                    // is IllegalArgumentException, so a catch for Realm's type will not see it.
                    throw new IllegalArgumentException("Primary key value already exists: " + key + " in " + table.name);
                }
            }
        }
        synchronized (this) {
            object.realmCache = this;
            object.rowId = nextId++;
            object.deleted = false;
            table.objects.add(object);
            changeVersion++;
        }
        for (Field field : persistedFields(object.getClass())) {
            Object value = get(object, field.getName());
            if (value instanceof RealmList) {
                ((RealmList<?>) value).bind(this);
            }
        }
        bindLinkingObjects(object);
        adoptReachable(object);
    }

    private void adoptReachable(RealmObject start) {
        Deque<RealmObject> work = new ArrayDeque<>();
        work.push(start);
        while (!work.isEmpty()) {
            RealmObject object = work.pop();
            for (Object value : references(object)) {
                if (value instanceof RealmObject && ((RealmObject) value).realmCache == null
                        && !(value instanceof DynamicRealmObject)) {
                    adopt((RealmObject) value, table(value.getClass()));
                }
            }
        }
    }

    void delete(RealmObject object) {
        synchronized (this) {
            Table table = tables.get(tableName(object));
            if (table != null) table.objects.remove(object);
            object.deleted = true;
            changeVersion++;
        }
        // As a deleted row leaves every list and link that pointed at it.
        for (Table table : new ArrayList<>(tables.values())) {
            for (RealmObject other : objects(table.name)) {
                for (String field : fieldNames(other)) {
                    Object value = get(other, field);
                    if (value == object) {
                        set(other, field, null);
                    } else if (value instanceof List) {
                        List<?> list = (List<?>) value;
                        while (list.remove(object)) {
                            // removes every occurrence
                        }
                    }
                }
            }
        }
    }

    static String tableName(RealmObject object) {
        return object instanceof DynamicRealmObject
                ? ((DynamicRealmObject) object).className : object.getClass().getSimpleName();
    }

    // endregion

    // region fields by name

    static List<Field> persistedFields(Class<?> type) {
        synchronized (fieldsByClass) {
            List<Field> fields = fieldsByClass.get(type);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = type; c != null && c != Object.class
                        && !c.getName().startsWith("io.realm."); c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        // @Ignore is not checked here, so an ignored field that is not static,
                        // transient or final is stored, copied and read back. Realm leaves such a
                        // field out of the schema.
                        if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                                || Modifier.isFinal(modifiers) || field.isSynthetic()) continue;
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
                fieldsByClass.put(type, fields);
            }
            return fields;
        }
    }

    static Field field(Class<?> type, String name) {
        for (Field field : persistedFields(type)) {
            if (field.getName().equals(name)) return field;
        }
        return null;
    }

    static Field primaryKeyField(Class<?> type) {
        for (Field field : persistedFields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) return field;
        }
        return null;
    }

    static List<String> fieldNames(RealmObject object) {
        if (object instanceof DynamicRealmObject) {
            return new ArrayList<>(((DynamicRealmObject) object).values.keySet());
        }
        List<String> names = new ArrayList<>();
        for (Field field : persistedFields(object.getClass())) names.add(field.getName());
        return names;
    }

    static Object get(RealmObject object, String name) {
        if (object instanceof DynamicRealmObject) {
            return ((DynamicRealmObject) object).values.get(name);
        }
        Field field = field(object.getClass(), name);
        if (field == null) {
            throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + object.getClass().getSimpleName());
        }
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(RealmObject object, String name, Object value) {
        if (object instanceof DynamicRealmObject) {
            ((DynamicRealmObject) object).values.put(name, value);
            return;
        }
        Field field = field(object.getClass(), name);
        try {
            field.set(object, convert(value, field.getType()));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Object> references(RealmObject object) {
        List<Object> references = new ArrayList<>();
        for (String name : fieldNames(object)) {
            Object value = get(object, name);
            if (value instanceof RealmObject) references.add(value);
            else if (value instanceof List) references.addAll((List<?>) value);
        }
        return references;
    }

    static boolean valuesEqual(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a, y = (Number) b;
            if (isIntegral(x) && isIntegral(y)) return x.longValue() == y.longValue();
            return x.doubleValue() == y.doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof Boolean && b instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        // Dates and any other values that are not numbers, strings or booleans compare as equal
        // here, so a sort on a Date field does not order by date as Realm does.
        return 0;
    }

    private static boolean isIntegral(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    static Object convert(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            if (value == null && type.isPrimitive()) return type == boolean.class ? Boolean.FALSE : convert(0, type);
            return value;
        }
        Number n = (Number) value;
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == float.class || type == Float.class) return n.floatValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        if (type == short.class || type == Short.class) return n.shortValue();
        if (type == byte.class || type == Byte.class) return n.byteValue();
        return value;
    }

    // endregion

    // region the file: tree of tables and rows

    Map<String, Object> toTree() {
        for (RealmObject object : allObjects()) adoptReachable(object);
        Map<String, Object> tree = new LinkedHashMap<>();
        tree.put("version", schemaVersion);
        tree.put("nextId", nextId);
        Map<String, Object> tableTrees = new LinkedHashMap<>();
        for (Table table : new ArrayList<>(tables.values())) {
            Map<String, Object> tableTree = new LinkedHashMap<>();
            if (table.className != null) tableTree.put("class", table.className);
            List<Object> rows = new ArrayList<>();
            for (RealmObject object : objects(table.name)) rows.add(row(object));
            tableTree.put("rows", rows);
            tableTrees.put(table.name, tableTree);
        }
        tree.put("tables", tableTrees);
        return tree;
    }

    private List<RealmObject> allObjects() {
        List<RealmObject> all = new ArrayList<>();
        for (Table table : new ArrayList<>(tables.values())) all.addAll(objects(table.name));
        return all;
    }

    static Map<String, Object> row(RealmObject object) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(ID, object.rowId);
        for (String name : fieldNames(object)) row.put(name, encode(get(object, name)));
        return row;
    }

    private static Object encode(Object value) {
        if (value instanceof RealmObject) {
            Map<String, Object> ref = new LinkedHashMap<>();
            ref.put(REF, ((RealmObject) value).rowId);
            return ref;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) list.add(encode(element));
            return list;
        }
        return value;
    }

    /** Sets every table to the tree's rows, keeping the objects that are already in memory. */
    @SuppressWarnings("unchecked")
    void load(Map<String, Object> tree) {
        Map<Long, RealmObject> existing = new HashMap<>();
        for (RealmObject object : allObjects()) existing.put(object.rowId, object);
        Map<Long, RealmObject> byId = new HashMap<>();
        Map<RealmObject, Map<String, Object>> rows = new IdentityHashMap<>();
        Map<String, Object> tableTrees = (Map<String, Object>) tree.get("tables");
        synchronized (this) {
            tables.clear();
            for (Map.Entry<String, Object> entry : tableTrees.entrySet()) {
                Map<String, Object> tableTree = (Map<String, Object>) entry.getValue();
                Table table = table(entry.getKey());
                table.className = (String) tableTree.get("class");
                table.type = dynamic ? null : classForName(table.className);
                for (Object rowObject : (List<Object>) tableTree.get("rows")) {
                    Map<String, Object> row = (Map<String, Object>) rowObject;
                    long id = ((Number) row.get(ID)).longValue();
                    RealmObject object = existing.remove(id);
                    if (object == null || !tableName(object).equals(table.name)
                            || (table.type == null) != (object instanceof DynamicRealmObject)) {
                        object = table.type == null ? new DynamicRealmObject(table.name) : (RealmObject) newInstance(table.type);
                    }
                    object.realmCache = this;
                    object.rowId = id;
                    object.deleted = false;
                    table.objects.add(object);
                    byId.put(id, object);
                    rows.put(object, row);
                }
            }
            for (RealmObject gone : existing.values()) gone.deleted = true;
            schemaVersion = ((Number) tree.get("version")).longValue();
            nextId = ((Number) tree.get("nextId")).longValue();
        }
        for (Map.Entry<RealmObject, Map<String, Object>> entry : rows.entrySet()) {
            RealmObject object = entry.getKey();
            for (Map.Entry<String, Object> value : entry.getValue().entrySet()) {
                if (value.getKey().equals(ID)) continue;
                if (object instanceof DynamicRealmObject) {
                    ((DynamicRealmObject) object).values.put(value.getKey(), decode(value.getValue(), null, byId));
                } else {
                    Field field = field(object.getClass(), value.getKey());
                    if (field != null) setDecoded(object, field, value.getValue(), byId);
                }
            }
        }
        for (RealmObject object : rows.keySet()) bindLinkingObjects(object);
        committed = tree;
        changeVersion++;
    }

    /** Sets each @LinkingObjects field to the live result of the objects that link here. */
    @SuppressWarnings("unchecked")
    private void bindLinkingObjects(final RealmObject target) {
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("io.realm."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                LinkingObjects linkingObjects = field.getAnnotation(LinkingObjects.class);
                if (linkingObjects == null) continue;
                Class<?> sourceType = elementType(field);
                final String sourceField = linkingObjects.value();
                RealmQuery<Object> query = new RealmQuery<>(this, sourceType.getSimpleName(), (Class<Object>) sourceType);
                query.linkingTo(sourceField, target);
                try {
                    field.setAccessible(true);
                    field.set(target, new RealmResults<>(query, false));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The values at a field path such as "owningQueue.uuid"; lists and results along it fan out. */
    static List<Object> pathValues(RealmObject object, String path) {
        List<Object> current = new ArrayList<>();
        current.add(object);
        for (String name : path.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object value : current) {
                if (!(value instanceof RealmObject)) continue;
                Object fieldValue = anyField((RealmObject) value, name);
                if (fieldValue instanceof java.util.Collection) next.addAll((java.util.Collection<?>) fieldValue);
                else next.add(fieldValue);
            }
            current = next;
        }
        return current;
    }

    private static Object anyField(RealmObject object, String name) {
        // Realm rejects a query on a field outside its schema. This fallback instead reads any
        // declared field, including static, transient or @Ignore ones.
        if (object instanceof DynamicRealmObject || field(object.getClass(), name) != null) return get(object, name);
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + object.getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private void setDecoded(RealmObject object, Field field, Object value, Map<Long, RealmObject> byId) {
        try {
            if (RealmList.class.isAssignableFrom(field.getType())) {
                RealmList<Object> list = (RealmList<Object>) field.get(object);
                if (list == null) {
                    list = new RealmList<>();
                    field.set(object, list);
                }
                list.bind(this);
                list.clear();
                if (value != null) {
                    Class<?> elementType = elementType(field);
                    for (Object element : (List<Object>) value) list.add(decode(element, elementType, byId));
                }
            } else {
                field.set(object, convert(decode(value, field.getType(), byId), field.getType()));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Object decode(Object value, Class<?> type, Map<Long, RealmObject> byId) {
        if (value instanceof Map && ((Map<String, Object>) value).containsKey(REF)) {
            return byId.get(((Number) ((Map<String, Object>) value).get(REF)).longValue());
        }
        if (value instanceof List) {
            RealmList<Object> list = new RealmList<>();
            list.bind(this);
            for (Object element : (List<Object>) value) list.add(decode(element, null, byId));
            return list;
        }
        if (type != null) return convert(value, type);
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)
                && !Double.isInfinite((Double) value)) {
            return ((Double) value).longValue();
        }
        return value;
    }

    private static Class<?> elementType(Field field) {
        Type generic = field.getGenericType();
        if (generic instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) generic).getActualTypeArguments()[0];
            if (argument instanceof Class) return (Class<?>) argument;
        }
        return null;
    }

    private static Class<?> classForName(String className) {
        if (className == null) return null;
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    static <E> E newInstance(Class<E> type) {
        try {
            java.lang.reflect.Constructor<E> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an instance of " + type.getName(), e);
        }
    }

    static Map<String, Object> read(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
    }

    static void write(File file, Map<String, Object> tree) {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        File temporary = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temporary), StandardCharsets.UTF_8)) {
            GSON.toJson(tree, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + file, e);
        }
        if (!temporary.renameTo(file)) {
            throw new IllegalStateException("Could not write " + file);
        }
    }

    // endregion

    // region change listeners

    /** One listener on one object, list or query result, called on the thread that added it. */
    static final class Registration {
        final Object target;
        final Object listener;
        final Handler handler;
        private Object lastState;
        volatile boolean removed;

        Registration(Object target, Object listener) {
            this.target = target;
            this.listener = listener;
            // Realm throws IllegalStateException when a listener is added on a thread without a
            // Looper. Here such a listener is called on the main thread instead.
            Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
            this.handler = new Handler(looper);
            this.lastState = state(target);
        }

        void post(boolean always) {
            handler.post(() -> deliver(always));
        }

        @SuppressWarnings("unchecked")
        private void deliver(boolean always) {
            if (removed) return;
            // until its load is told, an asynchronous query reports no change
            boolean loading = target instanceof RealmObject ? ((RealmObject) target).loading
                    : target instanceof RealmResults && ((RealmResults<?>) target).loading;
            if (loading && !always) return;
            if (always && target instanceof RealmObject) ((RealmObject) target).loading = false;
            if (always && target instanceof RealmResults) ((RealmResults<?>) target).loading = false;
            Object state = state(target);
            if (!always && state.equals(lastState)) return;
            Object previous = lastState;
            lastState = state;
            try {
                if (listener instanceof OrderedRealmCollectionChangeListener) {
                    ((OrderedRealmCollectionChangeListener<Object>) listener)
                            .onChange(target, OsCollectionChangeSet.between((List<Object>) previous, (List<Object>) state));
                } else {
                    ((RealmChangeListener<Object>) listener).onChange(target);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "change listener failed", e);
                throw e;
            }
        }

        private static Object state(Object target) {
            if (target instanceof RealmObject) {
                RealmObject object = (RealmObject) target;
                return RealmObject.isValid(object) ? row(object) : "deleted";
            }
            List<Object> rows = new ArrayList<>();
            OrderedRealmCollection<?> collection = (OrderedRealmCollection<?>) target;
            if (collection.isValid()) {
                for (Object element : new ArrayList<>(collection)) {
                    rows.add(element instanceof RealmObject ? row((RealmObject) element) : element);
                }
            }
            return rows;
        }
    }

    void addListener(Object target, Object listener, boolean notifyLoaded) {
        Registration registration = new Registration(target, listener);
        registrations.add(registration);
        if (notifyLoaded) registration.post(true);
    }

    void removeListener(Object target, Object listener) {
        for (Registration registration : registrations) {
            if (registration.target == target && (listener == null || registration.listener == listener)) {
                registration.removed = true;
                registrations.remove(registration);
            }
        }
    }

    // endregion
}
