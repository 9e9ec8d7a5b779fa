package oracle.xml.xquery.adapter.beabinxml.util;

import java.util.ArrayList;

/**
 * Unsynchronized stack on an ArrayList: index 0 is the bottom, and add is the same as push.
 */
public class UnsyncStack<T> extends ArrayList<T> {

    /**
     * Puts item on top and returns it.
     */
    public T push(T item) {
        // There is no locking; callers that share a stack across threads must synchronize.
        add(item);
        return item;
    }

    /**
     * Removes and returns the top item.
     */
    public T pop() {
        // On an empty stack this throws IndexOutOfBoundsException, as peek does.
        return remove(size() - 1);
    }

    /**
     * Returns the top item without removing it.
     */
    public T peek() {
        return get(size() - 1);
    }

    /**
     * Tells whether the stack is empty.
     */
    public boolean empty() {
        return isEmpty();
    }
}
