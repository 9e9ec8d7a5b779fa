/*
 * Tokenizes XQuery by handing each mTokens call to one of many state-specific sub-lexers, picked
 * from the current lexical state. All sub-lexers share the same character stream and recognizer
 * state, so whichever one runs reads from the shared position and leaves its result in the shared
 * state, which emit turns into an XQueryToken and passes on to the shared recognizer state. The
 * public constructors wrap a Reader or File into an ANTLR stream named after its URI.
 */
package oracle.xml.xquery.compiler.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import org.antlr.runtime.ANTLRReaderStream;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.uri.AnyURI;

/**
 * Lexer that delegates to a sub-lexer chosen by the current lexical state.
 */
public class XQueryLexer  extends XQueryLexerBase {
    /**
     * One sub-lexer per lexical state; they are built once and reused, so switching state only
     * changes which one mTokens calls.
     */
    XQueryLexerDefaultState lexerDefault;
    XQueryLexerOperatorState lexerOperator;
    XQueryLexerItemTypeState lexerItemType;
    XQueryLexerKindTestState lexerKindTest;
    XQueryLexerXMLStates lexerXmlStates;
    XQueryLexerElementContentState lexerElementContent;
    XQueryLexerAttributeContentState lexerAttributeContent;
    XQueryLexerOccurrenceIndicatorState lexerOccurrenceIndicator;
    XQueryLexerNamespaceDeclState lexerNamespaceDecl;
    XQueryLexerPragmaContentsState lexerPragmaContents;
    XQueryLexerNamespaceKeywordState lexerNamespaceKeyword;
    XQueryLexerCloseKindTestState lexerCloseKindTest;
    XQueryLexerExpectState lexerExpect;
    XQueryLexerXQueryVersionState lexerXQueryVersion;
    XQueryLexerXQSEState lexerXQSE;
    XQueryLexerKindTestForPiState lexerKindTestForPi;
    XQueryLexerCatchClauseState lexerCatchClause;
    XQueryLexerAnnotationState lexerAnnotation;

    /**
     * The stream is named with the context's base URI, or null when there is none, and that name
     * appears in read-error reports.
     */
    public XQueryLexer(Reader reader, XQueryRecognizerSharedState sharedState) throws XQueryException {
        this(createAntlrReader(reader, sharedState.getContext().getBaseURIEntity()), sharedState );

    }

    public XQueryLexer(File file, XQueryRecognizerSharedState sharedState) throws XQueryException {
        this(createAntlrReader(file), sharedState);
    }


    private XQueryLexer(CharStream input, RecognizerSharedState sharedState) {
        super(input, sharedState);
        lexerDefault = new XQueryLexerDefaultState(input, sharedState);
        lexerOperator = new XQueryLexerOperatorState(input, sharedState);
        lexerItemType = new XQueryLexerItemTypeState(input, sharedState);
        lexerKindTest = new XQueryLexerKindTestState(input, sharedState);
        lexerXmlStates = new XQueryLexerXMLStates(input, sharedState);
        lexerExpect = new XQueryLexerExpectState(input, sharedState);
        lexerKindTestForPi = new XQueryLexerKindTestForPiState(input, sharedState);
        lexerElementContent = new XQueryLexerElementContentState(input, sharedState);
        lexerAttributeContent = new XQueryLexerAttributeContentState(input, sharedState);
        lexerOccurrenceIndicator = new XQueryLexerOccurrenceIndicatorState(input, sharedState);
        lexerNamespaceDecl = new XQueryLexerNamespaceDeclState(input, sharedState);
        lexerPragmaContents = new XQueryLexerPragmaContentsState(input, sharedState);
        lexerNamespaceKeyword = new XQueryLexerNamespaceKeywordState(input, sharedState);
        lexerCloseKindTest = new XQueryLexerCloseKindTestState(input, sharedState);
        lexerXQueryVersion = new XQueryLexerXQueryVersionState(input, sharedState);
        lexerXQSE = new XQueryLexerXQSEState(input, sharedState);
        lexerCatchClause = new XQueryLexerCatchClauseState(input, sharedState);
        lexerAnnotation = new XQueryLexerAnnotationState(input, sharedState);
    }
    @Override
    public void mTokens() throws RecognitionException {
        switch(lexerState.getState()) {
            case 1:
                lexerDefault.mTokens();
                break;
            case 4:
                lexerOperator.mTokens();
                break;
            case 512:
                lexerItemType.mTokens();
                break;
            case 1024:
                lexerKindTest.mTokens();
                break;
            case 67108864:
            case 134217728:
            case 268435456:
            case 536870912:
               lexerXmlStates.mTokens();
               break;
            case 1073741824:
                lexerExpect.mTokens();
                break;
            case 2048:
                lexerKindTestForPi.mTokens();
                break;
            case 131072:
                lexerElementContent.mTokens();
                break;
            case 8388608:
            case 16777216:
                lexerAttributeContent.mTokens();
                break;
            case 8192:
                lexerOccurrenceIndicator.mTokens();
                break;
            case 16: 
                lexerNamespaceDecl.mTokens();
                break;
            case 65536:
                lexerPragmaContents.mTokens();
                break;
            case 64:
                lexerNamespaceKeyword.mTokens();
                break;
            case 4096:
                lexerCloseKindTest.mTokens();
                break;
            case 8:
                lexerXQueryVersion.mTokens();
                break;
            case -2147483648:
                lexerXQSE.mTokens();
                break;
            case 2:
                lexerAnnotation.mTokens();
                break;
            case 33554432:
                lexerCatchClause.mTokens();
                break;
            default:
                throw new IllegalStateException("Unexpected lexical state");
        }
    }


     @Override
    public Token emit() {
        // The stop index is inclusive, hence one less than the char index, which already points
        // past the last consumed character: a token read from offset 10 that leaves the index at
        // 13 covers 10..12.
        XQueryToken t = new XQueryToken(
            input,
            state.type,
            state.channel,
            state.tokenStartCharIndex,
            getCharIndex()-1);
        t.setLine(state.tokenStartLine);
        t.setText(state.text);
        t.setCharPositionInLine(state.tokenStartCharPositionInLine);

        // Resetting here marks only the first token emitted after the error, not every later
        // token.
        if(state.errorRecovery) {
            // the error for this token has been reported: mark the token and reset the flag
            state.errorRecovery = false;
            t.setErrorReported(true);
        }
        // ANTLR's emit(Token) stores the token as the lexer's current result.
        emit(t);
        // register the token with the recognizer, so it can handle it correctly
        sharedState.giveToken(t);

        return t;
    }

    /**
     * ANTLRReaderStream reads the whole reader when it is built, so read failures surface here as
     * GET_RSRC_ERROR carrying the URI string, which is null when no URI was given.
     */
    private static ANTLRReaderStream createAntlrReader(Reader reader, AnyURI anyURI) throws XQueryException {
        String s = anyURI != null ? anyURI.toString() : null;
        try {
            ANTLRReaderStream r = new ANTLRReaderStream(new XQueryLexerInputReader(reader));
            r.name = s;
            return r;
        } catch (IOException ioe) {
            throw XQueryDynamicException.GET_RSRC_ERROR.create(ioe, s, ioe.getMessage());
        }
    }

    /**
     * FileReader decodes with the platform's default charset. A failure to open the file is
     * reported with the file path, while read failures from the inner call carry its file URI
     * instead.
     */
    private static ANTLRReaderStream createAntlrReader(File file) throws XQueryException {
            try {
                return createAntlrReader(new BufferedReader(new FileReader(file)), new AnyURI(file.toURI()));
            } catch (IOException ioe) {
                throw XQueryDynamicException.GET_RSRC_ERROR.create(ioe, file.getPath(), ioe.getMessage());
            }
    }

}
