package oracle.xml.xquery.iterators;

import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An iterator over tokens held in memory. It can be read again from the point it was created at,
 * and copies of it can be made cheaply while it runs.
 */
public interface MaterializedTokenIterator extends TokenIterator
{
    /**
     * Returns a new, independent iterator that starts at this iterator's current position and
     * needs no open() before reading; its open() goes back to that position.
     */
    TokenIterator getRuntimeClone();
}
