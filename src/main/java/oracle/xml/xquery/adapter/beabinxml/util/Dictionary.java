/*
 * Gives each distinct String a small int ID, starting at 1 and rising by one per new string, and
 * maps the ID back to its String. A chained hash table (_mapEntries) finds entries by string, and
 * a parallel array (_entryList) indexed by ID finds them by number. lookupEntry is the usual way
 * in: it returns an existing ID, or adds the string and returns the new ID negated. Both arrays
 * grow together in checkThreshold whenever the count of entries reaches the threshold.
 */
package oracle.xml.xquery.adapter.beabinxml.util;

/**
 * Dictionary mapping Strings to a unique, compact, monotonically increasing
 * int IDs. The Strings are stored once in an effort to save memory. This IDs are
 * not valid across different Dictionary objects.
 *
 */
public final class Dictionary {
    private static final int MAX_CAPACITY = 1<<30;
    private static final int INITIAL_CAPACITY = 0x80;
    private static final float LOAD_FACTOR = 0.45f;

    private int _capacity = INITIAL_CAPACITY;
    /**
     * Capacity is always a power of two, so hash & _capacity_m1 picks a bucket; with the initial
     * 128 the threshold is (int)(128*0.45)=57, and _entryList gets 58 slots because slot 0 is
     * never used.
     */
    private int _capacity_m1 = _capacity - 1;
    private int _threshold = (int)(_capacity * LOAD_FACTOR);

    private Entry[] _mapEntries = new Entry[_capacity];
    private Entry[] _entryList = new Entry[_threshold + 1];

    private int _size = 0;

    public int getSize() {
        return _size;
    }

    /**
     * Only the buckets and the count are reset; capacity and threshold keep their grown values,
     * and new IDs restart at 1 and overwrite the old _entryList slots.
     */
    public void flush() {
        int len = _mapEntries.length;
        for (int i = 0; i < len; i++) {
            _mapEntries[i] = null;
        }
        _size = 0;
    }

    // Assumes no existing entry for str.
    public int addEntry(String str) {
        checkThreshold();

        int hash = calculateHashCode(str);
        int b = hash & _capacity_m1;

        int id = ++_size;

        Entry e = new Entry(str, hash, id, _mapEntries[b]);

        _mapEntries[b] = e;
        _entryList[id] = e;

        return id;
    }

    /**
     * The id must come from this Dictionary and lie in 1..getSize(); slot 0 and unused slots hold
     * null.
     */
    public String getEntryString(int id) {
        return _entryList[id]._str;
    }

    /**
     * The sign tells the caller whether the string is new: the first lookup of an unseen string in
     * an empty Dictionary returns -1, and later lookups of it return 1.
     */
    public int lookupEntry(String str) {
        int hash = calculateHashCode(str);
        Entry e = _mapEntries[hash & _capacity_m1];

        for (; e != null; e = e._next) {
            if (e._hash == hash && equal(e, str)) {
                return e._id;
            }
        }

        return -addEntry(str);
    }

    /**
     * Existing Entry objects are relinked into the larger table rather than copied, and the ID
     * array is copied into a bigger array so that IDs up to the new threshold fit.
     */
    private void checkThreshold() {
        if (_size >= _threshold) {
            int newCapacity = _capacity << 1;
            int newMod = newCapacity - 1;

            int newThreshold;
            if (newCapacity == MAX_CAPACITY) {
                newThreshold = Integer.MAX_VALUE-1;
            } else {
                newThreshold = (int)(newCapacity * LOAD_FACTOR);
            }

            Entry[] newEntries = new Entry[newThreshold+1];
            System.arraycopy(_entryList, 0, newEntries, 0, _entryList.length);

            Entry[] newMap = new Entry[newCapacity];

            Entry[] oldMap = _mapEntries;
            int oldLen = oldMap.length;

            for (int i = 0; i < oldLen; i++)  {
                Entry e = oldMap[i];
                while (e != null) {
                    Entry n = e._next;
                    int b = bucket(e._hash, newMod);
                    e._next = newMap[b];
                    newMap[b] = e;
                    e = n;
                }
            }

            _entryList = newEntries;
            _mapEntries = newMap;
            _capacity = newCapacity;
            _capacity_m1 = _capacity - 1;
            _threshold = newThreshold;
        }
    }

    private static final int bucket(int hash, int mod) {
        return hash & mod;
    }

    private final int calculateHashCode(String str) {
        return str.hashCode();
    }

    private static boolean equal(Entry e, String str) {
        return e._str.equals(str);
    }

    private static final class Entry {
        Entry _next;

        final int _id;
        final int _hash;
        final int _length;
        final String _str;

        public Entry(String str, int hash, int id, Entry next) {
            this._str = str;
            this._length = str.length();
            this._hash = hash;
            this._id = id;
            this._next = next;
        }
    }
}
