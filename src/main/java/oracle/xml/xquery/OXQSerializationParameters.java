package oracle.xml.xquery;

import java.nio.charset.Charset;
import java.text.Normalizer.Form;
import java.util.Properties;

import javax.activation.MimeType;
import javax.xml.namespace.QName;
import javax.xml.xquery.XQException;

import oracle.xml.xquery.util.Namespace;

/**
 * The parameters of serializing a query result (XSLT and XQuery Serialization 3.0), as declared
 * by the query's output options or set by the application. Standalone is given as a number:
 * 1 for yes, 2 for no, 3 for omit.
 */
public interface OXQSerializationParameters
{
    /** The xml output method. */
    QName METHOD_XML = new QName("xml");

    /** The text output method. */
    QName METHOD_TEXT = new QName("text");

    /** The output method writing the compact binary XML format. */
    QName METHOD_ORACLE_CSX = new QName(Namespace.ORA_SER.getURI(), "csx");

    /**
     * Sets the output method.
     * @param method one of the METHOD_ names
     * @throws XQException if the method is not supported
     */
    void setMethod(QName method) throws XQException;

    /** @return the output method */
    QName getMethod();

    /**
     * Sets the output encoding by name.
     * @param encoding the charset name
     * @throws XQException if the charset is unknown or cannot encode
     */
    void setEncoding(String encoding) throws XQException;

    /**
     * Sets the output encoding.
     * @param encoding the charset
     */
    void setEncoding(Charset encoding);

    /** @return the output encoding */
    Charset getEncoding();

    /**
     * Sets the media type of the output.
     * @param mediaType the media type, without a charset parameter
     * @throws XQException if the media type carries a charset
     */
    void setMediaType(MimeType mediaType) throws XQException;

    /** @return the media type of the output, or null if not set */
    MimeType getMediaType();

    /**
     * Sets whether the output is indented.
     * @param indent true to indent
     */
    void setIndent(boolean indent);

    /** @return whether the output is indented */
    boolean isIndent();

    /**
     * Sets whether the XML declaration is left out.
     * @param omit true to leave it out
     */
    void setOmitXMLDeclaration(boolean omit);

    /** @return whether the XML declaration is left out */
    boolean isOmitXMLDeclaration();

    /**
     * Sets the standalone parameter.
     * @param standalone 1 for yes, 2 for no, 3 for omit
     * @throws XQException for any other number
     */
    void setStandalone(int standalone) throws XQException;

    /** @return the standalone parameter: 1 for yes, 2 for no, 3 for omit */
    int getStandalone();

    /**
     * Sets the system identifier of the document type declaration.
     * @param doctypeSystem the system identifier, or null for none
     * @throws XQException if it holds both quote characters
     */
    void setDoctypeSystem(String doctypeSystem) throws XQException;

    /** @return the system identifier of the document type declaration, or null */
    String getDoctypeSystem();

    /**
     * Sets the public identifier of the document type declaration.
     * @param doctypePublic the public identifier, or null for none
     * @throws XQException if it holds a character not allowed in a public identifier
     */
    void setDoctypePublic(String doctypePublic) throws XQException;

    /** @return the public identifier of the document type declaration, or null */
    String getDoctypePublic();

    /**
     * Sets the Unicode normalization applied to the output.
     * @param form the normalization form, or null for none
     */
    void setNormalizationForm(Form form);

    /** @return the Unicode normalization form, or null for none */
    Form getNormalizationForm();

    /**
     * Maps a character to the string written in its place.
     * @param codePoint the character
     * @param replace the string written instead; null removes the mapping
     */
    void addCharacterMapping(int codePoint, String replace);

    /** @return the mapped characters, or null if there are none */
    int[] getCharacterMappingCodepoints();

    /**
     * @param codePoint a character
     * @return the string written in its place, or null if it is not mapped
     */
    String getCharacterMapping(int codePoint);

    /**
     * Adds an element whose text content is written in CDATA sections.
     * @param element the element name
     * @throws XQException if the name is not a valid QName
     */
    void addCDATASectionElement(QName element) throws XQException;

    /**
     * Removes an element from the CDATA section elements.
     * @param element the element name
     * @return whether the element was one of them
     */
    boolean removeCDATASectionElement(QName element);

    /** @return the CDATA section elements, or null if there are none */
    QName[] getCDATASectionElements();

    /** @return the size of the output buffer, in bytes */
    int getBufferSize();

    /**
     * Sets the size of the output buffer.
     * @param size the size in bytes
     */
    void setBufferSize(int size);

    /**
     * @return the parameters set explicitly, as XQJ serialization properties
     */
    Properties createProperties();
}
