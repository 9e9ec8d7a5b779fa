/*
 * Gathers the errors reported while the parser recovers, keeping each one in an ordered list and,
 * when a listener is set, passing it to that listener first. Both reportError overloads end in the
 * XQueryException form; the RecognitionException form converts with the stored source URI before
 * delegating. exceptionsContained turns false once a listener rejects an error by throwing.
 */
package oracle.xml.xquery.compiler.parser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.RecognitionException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryExceptionListener;
import oracle.xml.xquery.runtime.uri.AnyURI;

/**
 * This class holds state relevant for recovering from parse errors.
 */
public class RecoveryState {
    XQueryExceptionListener listener;
    List<XQueryException> exceptions;
    AnyURI sourceURI;
    /*
    Defaults to true; cleared by the no-argument constructor and when the listener throws an exception.
     */
    boolean exceptionsContained = true;

    public RecoveryState() {
        this(null, null);
        // no listener, then no containment
        exceptionsContained = false;
    }

    public RecoveryState(XQueryExceptionListener listener, AnyURI sourceURI) {
        this.exceptions = new ArrayList<XQueryException>();
        this.listener = listener;
        this.sourceURI = sourceURI;
    }

    public int getErrorCount() {
        return exceptions.size();
    }

    public List<XQueryException> getExceptions() {
        return exceptions;
    }

    public XQueryExceptionListener getListener() {
        return listener;
    }

    public void setListener(XQueryExceptionListener listener) {
        this.listener = listener;
    }

    /**
     * Each call that returns adds exactly one exception: the reported one, or the listener's own
     * exception in its place when the listener throws, so getErrorCount counts reports rather than
     * distinct failures.
     */
    public void reportError(XQueryException e) {
        if(listener == null) {
            exceptions.add(e);
        } else {
            try {
                listener.giveException(e);
                exceptions.add(e);
            } catch (XQueryException listenerException) {
                exceptionsContained = false;
                exceptions.add(listenerException);
            }
        }
    }

    public boolean exceptionsContained() {
        return exceptionsContained;
    }

    public void reportError(RecognitionException e) {
        XQueryException xe = XQueryParserBase.makeXQueryExceptionFrom(e, sourceURI);
        reportError(xe);
    }
}
