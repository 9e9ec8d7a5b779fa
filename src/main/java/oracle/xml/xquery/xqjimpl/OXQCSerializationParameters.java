/*
 * Holds the settings that control how query results are serialized, and records in isSet which
 * parameters were explicitly assigned as opposed to left at their defaults. Values arrive through
 * typed setters, through string properties (initProperties and setXQJProperty), through key/value
 * pairs whose QNames resolve against a static context (setSchemaProperty), or from a
 * serialization-parameters document read by loadFromDocument, which runs fixed system queries over
 * it and passes each parameter element to the same setters. saveTo and copySetValues act only on
 * names found in isSet, so defaults are neither exported nor copied over another instance's
 * values. validateProperties checks rules that span several parameters and so belongs after all
 * values are in place.
 */
package oracle.xml.xquery.xqjimpl;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.text.Normalizer.Form;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.xml.namespace.QName;
import javax.xml.xquery.XQException;

import oracle.xml.xquery.OXQSerializationParameters;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySerializationException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.IOTools;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.SystemQuery;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class OXQCSerializationParameters implements OXQSerializationParameters
{
	/**
	 * Parameter names double as Properties keys and as local names of parameter elements in the
	 * serialization namespace; the same strings are the entries kept in isSet.
	 */
	private static final String CDATA_SECTION_ELEMENTS = "cdata-section-elements";
	private static final String DOCTYPE_PUBLIC = "doctype-public";
	private static final String DOCTYPE_SYSTEM = "doctype-system";
	public static final String ENCODING =  "encoding";
	public static final String METHOD = "method";
	private static final String NORMALIZATION_FORM = "normalization-form";
	private static final String OMIT_XML_DECLARATION = "omit-xml-declaration";
	private static final String STANDALONE = "standalone";
	public static final String USE_CHARACTER_MAPS = "use-character-maps";
	private static final String INDENT = "indent";
	private static final String VERSION = "version";
	private static final String ITEM_SEPARATOR = "item-separator";
	public static final String MEDIA_TYPE = "media-type";
	/**
	 * Clark-notation prefix "{uri}" for extension parameters, matching QName.toString for a
	 * namespaced name, which is how load recognises elements outside the standard namespace.
	 */
	private static final String EXT_PREFIX = "{" + Namespace.ORA_SER.uri() + "}";
	private static final String EXT_BUFFER_SIZE = EXT_PREFIX + "buffer-size";
	// params not fully supported
	private static final String BYTE_ORDER_MARK = "byte-order-mark";
	/**
	 * Standard parameters that setSchemaProperty accepts without storing anything (see
	 * isStandardNotSupported).
	 */
	private static final String ESCAPE_URI_ATTRIBUTES = "escape-uri-attributes";
	private static final String INCLUDE_CONTENT_TYPE = "include-content-type";
	private static final String UNDECLARE_PREFIXES = "undeclare-prefixes";
	private static final String HTML_VERSION = "html-version";
	private static final String SUPPRESS_INDENTATION = "suppress-indentation";
	/**
	 * Textual values used in properties; standalone also accepts OMIT, and each maps to the
	 * integer codes 1, 2 and 3.
	 */
	public static final String YES = "yes";
	public static final String NO = "no";
	private static final String NONE = "none";
	private static final  String OMIT = "omit";
	public static final String SERIALIZATION_PARAMETERS = "serialization-parameters";
	public static final String CHARACTER_MAP = "character-map";
	public static final String CHARACTER = "character";
	public static final String MAP_STRING = "map-string";
	public static final QName METHOD_ORACLE_XDM = new QName(Namespace.ORA_SER.getURI(), "xdm");
	/**
	 * Only used to build the list of allowed values in the error text when a method is rejected.
	 */
	private static final SerializationMethod[] METHOD_VALUES =
		new SerializationMethod[] { SerializationMethod.XML, SerializationMethod.TEXT, SerializationMethod.ORACLE_CSX };
	/**
	 * Allowed standalone values quoted in the error text by badValueError, giving "yes, no, omit".
	 */
	private static final String[] STANDALONE_VALUES =
		new String[] { YES, NO, OMIT };
	private static final SerializationMethod DEFAULT_METHOD = SerializationMethod.XML;
	private static final Charset DEFAULT_ENCODING = IOTools.UTF_8;
	private static final boolean DEFAULT_OMIT_XML_DECLARATION = true;
	// standalone codes: 1 = yes, 2 = no, 3 = omit
	private static final int DEFAULT_STANDALONE = 3;
	private static final boolean DEFAULT_INDENT = false;
	private static final int DEFAULT_BUFFER = 8 * 1024;
	
	/**
	 * Every field starts at its default; a field still holding its default is reported by saveTo
	 * or copied by copySetValues only if its name is also in isSet.
	 */
	private SerializationMethod method = DEFAULT_METHOD;
	private Charset encoding = DEFAULT_ENCODING;
	private boolean omitXMLDeclaration = DEFAULT_OMIT_XML_DECLARATION;
	private int standalone = DEFAULT_STANDALONE;
	private boolean indent = DEFAULT_INDENT;
	private Form normalizationForm = null;
	/**
	 * Replacement strings keyed by code point; stays null until the first mapping or a
	 * use-character-maps property arrives.
	 */
	private Map<Integer, String> characterMap = null;
	private String doctypeSystem = null;
	private String doctypePublic = null;
	/**
	 * Stays null until the first CDATA element is added, which is also when its name enters isSet.
	 */
	private Set<QName> cdataSectionElements = null;
	private String itemSeparator = null;
	private int buffer = DEFAULT_BUFFER;
	private String mediaType = null; 
	
	/**
	 * Names of explicitly assigned parameters, using the property-name strings (extension names in
	 * "{uri}local" form); drives saveTo, copySetValues, getEncodingIfSet and duplicate detection
	 * in load.
	 */
	private Set<String> isSet = new HashSet<String>();

	private static final SystemQuery QUERY_PARAMS;
	private static final SystemQuery QUERY_PARAM_VALUE;
	private static final SystemQuery QUERY_PARAM_CHAR_MAP;

	static {
		// The SER and ORA_SER namespaces are handed to each system query so that its element tests
		// can name the standard and extension parameter elements.
		Namespace[] namespaces = new Namespace[]{Namespace.SER, Namespace.ORA_SER};
		// Wraps the context node in a document, validates it laxly so that schema types apply
		// where a schema is in scope, and returns every child element of serialization-parameters
		// from either namespace, one item per parameter.
		QUERY_PARAMS = new SystemQuery(null, null, namespaces, 
				"(validate lax { document { . } })/"+
				"output:" + SERIALIZATION_PARAMETERS 
				+ "/(output:* | ora-out:*)");
		
		// Typed value of the value attribute; for a list-typed attribute such as
		// cdata-section-elements this yields several atomic items.
		QUERY_PARAM_VALUE = new SystemQuery(null, null, namespaces, 
		"data(@value)");
		
		// For each character-map child that has a character attribute, yields two strings in
		// order, the character and then its map-string, which load reads back as pairs.
		QUERY_PARAM_CHAR_MAP = new SystemQuery(null, null, namespaces, 
				"output:" + CHARACTER_MAP 
				+"[@" + CHARACTER + "]/(" +
				"string(@"+CHARACTER+")" +
				", " +
				"string(@" + MAP_STRING+")" +
				")");
	}

	/**
	 * Pairs each supported method with its QName; toString gives QName.toString, which is
	 * "{uri}local" for a namespaced name and just the local part otherwise, the form saveTo writes
	 * and setXQJProperty compares against.
	 */
	public static enum SerializationMethod 
	{
		XML(METHOD_XML),
		TEXT(METHOD_TEXT),
		ORACLE_CSX(METHOD_ORACLE_CSX),
		ORACLE_XDM(METHOD_ORACLE_XDM)
		;

		private final QName m_qname;
		
		private SerializationMethod(QName qname)
		{
			m_qname = qname;
		}

		public QName getQName()
		{
			return m_qname;
		}
		
		@Override
		public String toString() {
			return m_qname.toString();
		}

		/**
		 * Linear search over the cached values; returns null for an unknown QName, which
		 * setMethod(QName) turns into an error.
		 */
		static public SerializationMethod findByQName(QName qname)
		{
			for (SerializationMethod method : VALUES) {
				if (method.m_qname.equals(qname))
				{
					return method;
				}
			}
			return null;
		}
		
		/**
		 * values() builds a new array on each call, so one copy is kept for findByQName.
		 */
		private static final SerializationMethod[] VALUES = values();
	}

	public OXQCSerializationParameters() {
		super();
	}
	
	/**
	 * Each property entry is applied through setXQJProperty, so an unsupported value aborts
	 * construction with the error for that key.
	 */
	public OXQCSerializationParameters(Properties properties) throws XQException
	{
		this();
		if (properties != null)
		{
			initProperties(properties);
		}
	}
	
	/**
	 * Only parameters marked as set in the source are taken over; the rest keep this instance's
	 * defaults.
	 */
	public OXQCSerializationParameters(OXQCSerializationParameters params)
	{
		this();
		if (params != null)
		{
			copySetValues(params);
		}
	}
	
	private boolean isSet(String name)
	{
		return isSet.contains(name);
	}
	
	private void set(String name)
	{
		isSet.add(name);
	}

	public Properties createProperties() {
		Properties properties = new Properties();
		saveTo(properties);
		return properties;
	}

	/**
	 * Writes only the names present in isSet, turning each value into the string form that
	 * setXQJProperty parses, so properties saved here can be loaded again with initProperties.
	 */
	public void saveTo(Properties properties  /* out */)
	{
		if (isSet(METHOD))
		{
			properties.setProperty(METHOD, method.toString());
		}
		if (isSet(ENCODING))
		{
			properties.setProperty(ENCODING, encoding.name());
		}
		if (isSet(OMIT_XML_DECLARATION))
		{
			setYesNoProperty(OMIT_XML_DECLARATION, omitXMLDeclaration, properties);
		}
		if (isSet(STANDALONE))
		{
			properties.setProperty(STANDALONE, standaloneToString());
		}
		if (isSet(INDENT))
		{
			setYesNoProperty(INDENT, indent, properties);
		}
		if (isSet(NORMALIZATION_FORM))
		{
			// A null form is written as "none", otherwise the enum name in lower case, e.g. NFC
			// becomes "nfc"; setXQJProperty upper-cases the value before lookup, so both
			// round-trip.
			properties.setProperty(NORMALIZATION_FORM,  
					normalizationForm == null? NONE : normalizationForm.toString().toLowerCase());
		}
		if (isSet(USE_CHARACTER_MAPS))
		{
			// Entries are joined as "c=replacement" with ';' between them, in HashMap iteration
			// order; e.g. 'a' mapped to "x;y" and 'b' to "z" gives "a=x\;y;b=z".
			StringBuilder value = new StringBuilder();
			for (Map.Entry<Integer, String> ent : characterMap.entrySet())
			{
				if (value.length() > 0) 
				{
					value.append(';');
				}
				Integer cp = ent.getKey();
				String replace = ent.getValue();

				value.appendCodePoint(cp);
				value.append('=');
				//escape ';'
				replace = replace.replaceAll("\\;", "\\\\;");
				
				value.append(replace);
			}
			properties.setProperty(USE_CHARACTER_MAPS, value.toString());
		}
		if (isSet(DOCTYPE_SYSTEM))
		{
			properties.setProperty(DOCTYPE_SYSTEM, doctypeSystem);
		}
		if (isSet(DOCTYPE_PUBLIC))
		{
			properties.setProperty(DOCTYPE_PUBLIC, doctypePublic);
		}
		if (isSet(CDATA_SECTION_ELEMENTS))
		{
			// Names are joined with "; " using QName.toString, so only namespace URI and local
			// part are written, not prefixes; setQNamesFromString splits on ';' and reads them
			// with QName.valueOf. If every element was removed after being added, an empty string
			// is written.
			StringBuilder value = new StringBuilder();
			for (QName qname : this.cdataSectionElements)
			{
				if (value.length() > 0)
				{
					value.append("; ");
				}
				value.append(qname.toString());
			}
			properties.setProperty(CDATA_SECTION_ELEMENTS, value.toString());
		}
		if (isSet(ITEM_SEPARATOR))
		{
			properties.setProperty(ITEM_SEPARATOR, itemSeparator);
		}
		if (isSet(MEDIA_TYPE))
		{
			properties.setProperty(MEDIA_TYPE, mediaType);
		}
		if (isSet(EXT_BUFFER_SIZE))
		{
			properties.setProperty(EXT_BUFFER_SIZE, String.valueOf(buffer));
		}
	}

	@Override
	public void setMethod(QName method) throws XQueryException
	{
		// An unknown QName is rejected with an error listing METHOD_VALUES; a known one goes
		// through the enum overload, which records the name as set.
		SerializationMethod methodValue = SerializationMethod.findByQName(method);
		if (methodValue == null)
		{
			throw badValueError(method, METHOD_VALUES);
		}
		setMethod(methodValue);
	}
	
	/**
	 * A null method is refused with NullPointerException rather than stored, so getMethod can call
	 * method.getQName without a null check.
	 */
	public void setMethod(SerializationMethod method)
	{
		if (method == null)
		{
			throw new NullPointerException();
		}
		this.method = method;
		set(METHOD);
	}

	@Override
	public QName getMethod()
	{
		return method.getQName();
	}

	public SerializationMethod getMethodEnum()
	{
		return method;
	}

	@Override
	public void setEncoding(String encodingName) throws XQueryException 
	{
		//checking if encoding is supported
		if (encodingName == null)
		{
			throw new NullPointerException();
		}
		// Charset.forName throws IllegalCharsetNameException for a malformed name and
		// UnsupportedCharsetException for a well-formed but unknown one; each is mapped to its own
		// serialization error below, and a charset that cannot encode is refused as unsupported.
		try {
			encoding = Charset.forName(encodingName);
			set(ENCODING);

			if (!encoding.canEncode ()) {

				throw XQuerySerializationException.ENCODING_NOT_SUPPORTED.create(encodingName);
			}
		} catch (IllegalCharsetNameException e) {
			throw XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_A.create(e, encodingName);
		} catch (UnsupportedCharsetException e) {
			throw XQuerySerializationException.ENCODING_NOT_SUPPORTED.create(e,encodingName);
		}		
	}

	@Override
	public void setEncoding(Charset encoding)
	{
		if (encoding == null)
		{
			throw new NullPointerException();
		}
		set(ENCODING);
		this.encoding = encoding;
	}	
	
	@Override
	public Charset getEncoding()
	{
		return encoding;
	}

	/**
	 * Returns null while the encoding is still the default, letting callers tell an explicit UTF-8
	 * from the UTF-8 default that getEncoding reports.
	 */
	public Charset getEncodingIfSet()
	{
		return isSet(ENCODING)? encoding : null;
	}

	@Override
	public void setMediaType(MimeType mediaType) throws XQueryException
	{
	
		if (mediaType == null)
		{
			throw new NullPointerException();
		}
		// A media type carrying a charset parameter is refused with MEDIA_TYPE_WITH_CHARSET;
		// otherwise its MimeType.toString form is stored.
		if (mediaType.getParameter("charset") != null) {
			throw XQuerySerializationException.MEDIA_TYPE_WITH_CHARSET.create(mediaType.toString());
		}

		set(MEDIA_TYPE);
		this.mediaType = mediaType.toString();
	}
	
	@Override
	public MimeType getMediaType()
	{
		try {
			// Each call parses the stored text into a new MimeType, so callers never share an
			// instance; null when no media type was set.
			return mediaType != null? new MimeType(mediaType) : null;
		} catch (MimeTypeParseException e) {
			throw new RuntimeException(e);
		}
	}	

	@Override
	public void setIndent(boolean indent)
	{
		set(INDENT);
		this.indent = indent;
	}

	@Override
	public boolean isIndent()
	{
		return indent;
	}
	
	@Override
	public void setOmitXMLDeclaration(boolean omit)
	{
		set(OMIT_XML_DECLARATION);
		omitXMLDeclaration = omit;
	}
	
	@Override
	public boolean isOmitXMLDeclaration()
	{
		return omitXMLDeclaration;
	}

	@Override
	public void setStandalone(int standalone) throws XQueryException
	{
	    // Accepts only the codes 1 (yes), 2 (no) and 3 (omit); any other integer raises an error
	    // listing "yes, no, omit".
	    switch(standalone)
	    {
	    case 1:
	    case 2: 
	    case 3:
	    	set(STANDALONE);
	    	this.standalone = standalone; 
	    	break;
	    default: throw badValueError(standalone, STANDALONE_VALUES);
	    }		
	}	

	@Override
	public int getStandalone()
	{
		return standalone;
	}

	@Override
	public void setDoctypeSystem(String doctypeSystem) throws XQueryException
	{
		// A system literal in XML must be quoted with either ' or ", so a value containing both
		// kinds cannot be written; null is accepted and clears the value.
		if (doctypeSystem != null && 
			doctypeSystem.contains("'") 
			&& doctypeSystem.contains("\""))
		{
			throw XQuerySerializationException.INVALID_DOCTYPE_SYSTEM_VALUE.create();
		}
		set(DOCTYPE_SYSTEM);
		this.doctypeSystem = doctypeSystem;
	}

	@Override
	public String getDoctypeSystem()
	{
		return doctypeSystem;
	}
	
	@Override
	public void setDoctypePublic(String doctypePublic) throws XQueryException
	{
		// The public identifier is checked code point by code point against the PubidChar set;
		// null is accepted and clears the value.
		if (doctypePublic != null && !isPubidString(doctypePublic))
		{
			throw XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_A.create(doctypePublic);
		}
		set(DOCTYPE_PUBLIC);
		this.doctypePublic = doctypePublic;
	}

	@Override
	public String getDoctypePublic()
	{
		return doctypePublic;
	}
	
	/**
	 * A null form stands for "none" and is still recorded as set, so saveTo writes "none".
	 */
	@Override
	public void setNormalizationForm(Form normalizationForm)
	{
		set(NORMALIZATION_FORM);
		this.normalizationForm = normalizationForm;
	}
	
	@Override
	public Form getNormalizationForm()
	{
		return normalizationForm;
	}
	
	@Override
	public void addCharacterMapping(int codePoint, String replace)
	{
		// The map is created and the name marked set only on the first call; removing the last
		// mapping later leaves the mark in place.
		if (characterMap == null) 
		{
			characterMap = new HashMap<Integer, String>();
			set(USE_CHARACTER_MAPS);
		}

		// A null replacement removes any mapping for the code point instead of storing null.
		if (replace == null)
		{
			characterMap.remove(codePoint);
		}
		else
		{
			characterMap.put(codePoint, replace);
		}
	}
	
	/**
	 * Returns null rather than an empty array when there are no mappings; the order follows
	 * HashMap iteration.
	 */
	@Override
	public int[] getCharacterMappingCodepoints()
	{
		if (characterMap == null || characterMap.size() == 0)
		{
			return null;
		}
		int[] res = new int[characterMap.size()];
		int i = 0;
		Iterator<Integer> iter = characterMap.keySet().iterator();
		while(iter.hasNext())
		{
			res[i++] = iter.next();
		}

		return res;
	}
	
	@Override
	public String getCharacterMapping(int codePoint)
	{
		if (characterMap == null)
		{
			return null;
		}
		return characterMap.get(codePoint);
	}

	@Override
	public void addCDATASectionElement(QName element) throws XQueryException
	{
		try {
			// The local part, and the prefix when it is not empty, must be valid NCNames; the
			// namespace URI is not checked, and any validation failure is reported as an
			// unsupported parameter value for the whole QName.
			XMLBeansUtil.validateNCName(element.getLocalPart());
			if (!"".equals(element.getPrefix()))
			{
				XMLBeansUtil.validateNCName(element.getPrefix());
			}
		} catch (XQueryException e) {
			throw XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_A.create(element, e);
		}
		
		if (cdataSectionElements == null)
		{
			cdataSectionElements = new HashSet<QName>();
			set(CDATA_SECTION_ELEMENTS);
		}
		cdataSectionElements.add(element);
	}

	/**
	 * Removing an element does not clear the CDATA mark in isSet, so the parameter still counts as
	 * set.
	 */
	@Override
	public boolean removeCDATASectionElement(QName element)
	{
		if (cdataSectionElements == null)
		{
			return false;
		}
		return cdataSectionElements.remove(element);
	}
	
	/**
	 * Returns null rather than an empty array when no elements are present.
	 */
	@Override
	public QName[] getCDATASectionElements()
	{
		return cdataSectionElements == null || cdataSectionElements.size() == 0? 
				null 
				: cdataSectionElements.toArray(new QName[cdataSectionElements.size()])
				;
	}
	
	/**
	 * Returns the internal map itself, so changes by the caller alter this object; null when no
	 * mappings exist.
	 */
	public Map<Integer, String> getUseCharacterMaps() {
		return characterMap;
	}
	
	/**
	 * Returns the internal set itself, or null when none were added.
	 */
	public Set<QName> getCDATASectionElementsSet() {
		return cdataSectionElements;
	}
	
	/**
	 * A null separator is refused; an empty string is accepted and stored.
	 */
	public void setItemSeparator(String separator)
	{
		if (separator == null)
		{
			throw new NullPointerException();
		}
		set(ITEM_SEPARATOR);
		itemSeparator = separator;
	}
	
	public String getItemSeparator()
	{
		return itemSeparator;
	}	
	
	@Override
	public int getBufferSize()
	{
		return buffer;
	}	
	
	/**
	 * No range check happens here; setXQJProperty reports a negative size after this call.
	 */
	@Override
	public void setBufferSize(int buffer)
	{
		set(EXT_BUFFER_SIZE);
		this.buffer = buffer;
	}	
	
	private void setYesNoProperty(String name, boolean value, 
									  Properties properties)
	{
		if (value)
		{
			properties.setProperty(name, YES);
		}
		else
		{
			properties.setProperty(name, NO);
		}
	}
	
	/**
	 * Builds PARAM_VALUE_NOT_SUPPORTED_B with the rejected value and the allowed values joined by
	 * ", ", e.g. "yes, no, omit" for standalone.
	 */
	private static XQueryException badValueError(Object value, Object[] values)
	{
		String strings = concatStr(values);
		return XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_B.
		create(value, strings);		
	}
	
	private static String concatStr(Object[] values)
	{
		StringBuilder strings = new StringBuilder();
		for(Object value : values)
		{
			if (strings.length() != 0)
			{
				strings.append(", ");
			}
			strings.append(value);
		}	
		return strings.toString();
	}
	
	protected static XQueryException badYesNoException(String value)
	{
		return XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_B.create(value, YES + ", " + NO);
	}
	
	/**
	 * Exact, case-sensitive mapping: "yes" to 1, "no" to 2, "omit" to 3; anything else raises the
	 * standalone error.
	 */
	private static int getStandAloneFromString(String value) throws XQueryException
	{
		int res;
	    if (NO.equals(value))
	    {
	    	res = 2;
	    }
	    else if (YES.equals(value))
	    {
	    	res = 1;
	    }
	    else if (OMIT.equals(value))
	    {
	    	res = 3;
	    }
	    else
	    {
	    	throw badValueError(value, STANDALONE_VALUES);
	    }
	    
	    return res;
	}
	
	/**
	 * Inverse of getStandAloneFromString; the IllegalStateException is reached only if standalone
	 * holds a code outside 1 to 3, which setStandalone refuses.
	 */
	private String standaloneToString() {
		switch(standalone)
		{
		case 1: return YES;
		case 2: return NO;
		case 3: return OMIT;
		}
		throw new IllegalStateException();			
	}		
	
	/**
	 * Parses entries of the form "c=replacement" separated by unescaped ';'. Trace of
	 * "a=x\;y;b=z": key 'a', then 'x', the '\' is dropped because ';' follows, that ';' is kept
	 * because its predecessor was '\', then 'y', and the next ';' ends the entry, giving a→"x;y"
	 * and b→"z". An empty string returns null, a key without a following '=' raises an error, and
	 * a repeated key keeps the later replacement.
	 */
	private static Map<Integer, String> getCharacterMapFromString(String value) throws XQueryException
	{
		Map<Integer, String> map = null;
		for(int i=0; i < value.length(); )
		{
			int key = value.codePointAt(i);
			i += Character.charCount(key);
			if (i >= value.length())
			{
				throw XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_A.create(value);
			}
			int ch = value.codePointAt(i);
			if (ch != '=')
			{
				throw XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_A.create(value);
			}
			i++;
			// prev holds the code point before the current one so that a ';' preceded by '\' does
			// not end the entry.
			int prev = ch;
			StringBuilder part = new StringBuilder();
			for(; i < value.length(); )
			{
				ch = value.codePointAt(i);
				if (ch == ';' && prev != '\\') 
				{
					i++;
					break;
				}
				i+= Character.charCount(ch);
				prev = ch;
				if (ch == '\\' && i < value.length() && value.codePointAt(i) == ';')
				{
					continue;
				}
				part.appendCodePoint(ch);
			}
			if (map == null)
			{
				map = new HashMap<Integer, String>();
			}
			map.put(key, part.toString());
		}
		return map;
	}

	private void setQNamesFromString(String value)
			throws XQueryException {
		// Splits on ';' with any surrounding spaces; e.g. "a; {u}b" gives QName "a" without a
		// namespace and QName "b" in namespace "u". Empty pieces are skipped, and each name is
		// validated by addCDATASectionElement.
		String[] splits = value.split(" *; *");
		for(String split : splits)
		{
			split = split.trim();
			if (!"".equals(split))
			{
				QName qname;
				try
				{
					qname = QName.valueOf(split);

				} catch(IllegalArgumentException e)
				{
					throw XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_A.create(e, split);
				}
				addCDATASectionElement(qname);
			}
		}
	}	
	
	/**
	 * Iterates only the entries stored in the table itself, not any defaults chained to it, and
	 * casts keys and values to String before handing each pair to setXQJProperty.
	 */
	public void initProperties(Properties properties) throws XQueryException
	{
		if (properties == null)
		{
			return;
		}
		Iterator<Map.Entry<Object, Object>> iter = properties.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry<Object, Object> ent = iter.next();
			String key = (String)ent.getKey();
			String value = (String)ent.getValue();
			setXQJProperty(key, value);
		}
	}

	/**
	 * Returns true when the key names a parameter handled here and false for any other key,
	 * leaving unknown names to the caller; the key is trimmed but the value is not.
	 */
	public boolean setXQJProperty(String key, String value) throws XQueryException {
		//trim the propert name
		key = key.trim();
		if (CDATA_SECTION_ELEMENTS.equals(key))
		{
			setQNamesFromString(value);
		}
		else if (DOCTYPE_PUBLIC.equals(key))
		{
			setDoctypePublic(value);
		}
		else if (DOCTYPE_SYSTEM.equals(key))
		{
			setDoctypeSystem(value);
		}
		else if (ENCODING.equals(key))
		{
			setEncoding(value);
		}
		else if (INDENT.equals(key))
		{
			setIndent(yesNo(value));
		}
		else if (METHOD.equals(key))
		{
			// Values are compared with the QName toString forms, so a namespaced method must be
			// given as "{uri}local".
			if (METHOD_XML.toString().equals(value))
			{
				setMethod(METHOD_XML);
			}
			else if (METHOD_TEXT.toString().equals(value))
			{
				setMethod(METHOD_TEXT);
			}
			else if (METHOD_ORACLE_CSX.toString().equals(value))
			{
				setMethod(METHOD_ORACLE_CSX);
			}
			else if (METHOD_ORACLE_XDM.toString().equals(value))
			{
				setMethod(METHOD_ORACLE_XDM);
			}
			else
			{
				throw badValueError(value, METHOD_VALUES);
			}
		}
		else if (NORMALIZATION_FORM.equals(key))
		{
			Form form;
			// Upper-casing lets "nfc" or "NFC" select Form.NFC and "none" select no normalization;
			// an unknown name raises NORM_FORM_NOT_SUPPORTED.
			value = value.toUpperCase();
			if (NONE.toUpperCase().equals(value))
			{
				form = null;
				setNormalizationForm(form);
			}
			else
			{
				try {
						form = Form.valueOf(value);
						setNormalizationForm(form);
					} catch(IllegalArgumentException e)
					{
						throw XQuerySerializationException.NORM_FORM_NOT_SUPPORTED.create(value);
					}
			}
		}
		else if (OMIT_XML_DECLARATION.equals(key))
		{
			setOmitXMLDeclaration(yesNo(value));
		}
		else if (STANDALONE.equals(key))
		{
			setStandalone(getStandAloneFromString(value));
		}
		else if (USE_CHARACTER_MAPS.equals(key))
		{
			// Replaces any earlier map entirely; the parameter is marked set only when parsing
			// yields at least one entry.
			characterMap = getCharacterMapFromString(value);
			if (characterMap != null)
			{
				set(USE_CHARACTER_MAPS);
			}
		}
		else if (VERSION.equals(key))
		{
			// Only version "1.0" is accepted, and nothing is stored or marked set for it.
			if (!"1.0".equals(value))
			{
				throw XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_B.create(value, "1.0");
			}				
		}
		else if (ITEM_SEPARATOR.equals(key))
		{
			setItemSeparator(value);
		}
		else if (MEDIA_TYPE.equals(key))
		{
			try {
				setMediaType(new MimeType(value));
			} catch (MimeTypeParseException e) {
				throw XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_A.create(e, value);
			}
		}
		else if (EXT_BUFFER_SIZE.equals(key))
		{
			try {
				// Parse failures such as a non-numeric value are reported as an unsupported
				// parameter value.
				int buffer = Integer.valueOf(value);
				setBufferSize(buffer);
			} catch(Exception e)
			{
				throw XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_A.create(e, value);				
			}
			// This reads the field, because the local declared in the try block is out of scope
			// here; setBufferSize has already stored the value when a negative size is reported.
			if (buffer < 0)
			{
				throw XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_A.create(value);
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	/**
	 * Case-insensitive, so "YES" and "No" are accepted, unlike yesNoSchema which requires exact
	 * lower case.
	 */
	private static boolean yesNo(String value) throws XQueryException
	{
		String lower = value.toLowerCase();
        if (lower.equals(YES))
        {
        	return true;
        }
        else if (lower.equals(NO))
        {
        	return false;
        }
        else
        {
        	throw badYesNoException(value);
        }	
	}	
	
	/**
	 * Takes over each parameter marked in source, reading most values through its getters;
	 * character mappings are merged into this map entry by entry, while the CDATA set is replaced
	 * by a new copy.
	 */
	public void copySetValues(OXQCSerializationParameters source)
	{
		if (source.isSet(METHOD))
		{
			method = source.getMethodEnum();
		}
		if (source.isSet(ENCODING))
		{
			encoding = source.getEncoding();
		}
		if (source.isSet(OMIT_XML_DECLARATION))
		{
			omitXMLDeclaration = source.isOmitXMLDeclaration();
		}
		if (source.isSet(STANDALONE))
		{
			standalone = source.getStandalone();
		}
		if (source.isSet(INDENT))
		{
			indent = source.isIndent();
		}
		if (source.isSet(NORMALIZATION_FORM))
		{
			normalizationForm = source.getNormalizationForm();
		}
		if (source.isSet(DOCTYPE_SYSTEM))
		{
			doctypeSystem = source.getDoctypeSystem();
		}
		if (source.isSet(DOCTYPE_PUBLIC))
		{
			doctypePublic = source.getDoctypePublic();
		}
		if (source.isSet(EXT_BUFFER_SIZE))
		{
			buffer = source.getBufferSize();
		}
		if (source.isSet(USE_CHARACTER_MAPS))
		{
			// The map is created here, so addCharacterMapping does not mark the name itself; the
			// addAll below records it.
			if (characterMap == null)
			{
				characterMap = new HashMap<Integer, String>();
			}
			int[] codePoints = source.getCharacterMappingCodepoints();
			if (codePoints != null)
			{
				for(int codePoint : codePoints)
				{
					addCharacterMapping(codePoint, source.getCharacterMapping(codePoint));
				}
			}
		}
		if (source.isSet(CDATA_SECTION_ELEMENTS))
		{
			Set<QName> qnames = source.cdataSectionElements;
			if (qnames != null)
			{
				cdataSectionElements = new HashSet<QName>(qnames);
			}
		}
		if (source.isSet(MEDIA_TYPE))
		{
			mediaType = source.mediaType; 
		}
		// Merges the source's set names so saveTo and later copies treat the copied parameters as
		// explicitly set.
		this.isSet.addAll(source.isSet);
		if (source.isSet(ITEM_SEPARATOR))
		{
			itemSeparator = source.getItemSeparator();			
		}
	}
	
	/**
	 * Walks by code point so that supplementary characters are tested whole and rejected as a
	 * whole.
	 */
	private boolean isPubidString(String value)
	{
		for(int i=0; i < value.length(); )
		{
			int ch = value.codePointAt(i);
			i += Character.charCount(ch);
			if (!isPubidChar(ch))
			{
				return false;
			}
		}
		return true;
	}	
	
	/**
	 * The XML PubidChar set: space, CR, LF, ASCII letters (65-90 and 97-122), digits (48-57) and
	 * the listed punctuation.
	 */
	private boolean isPubidChar(int ch)
	{
		return ch == '+' || ch == 0xD || ch == 0xA
			|| (97 <= ch && ch <= 122)
			|| (65 <= ch && ch <= 90) 
			|| (48 <= ch && ch <= 57) 
			|| ch == '-'  
			|| ch == '\''
			|| ch == '('
			|| ch == ')'
			|| ch == '+'
			|| ch == ','
			|| ch == '.'
			|| ch == '/'
			|| ch == ':'
			|| ch == '='
			|| ch == '?'
			|| ch == ';'
			|| ch == '!'
			|| ch == '*'
			|| ch == '#'
			|| ch == '@'
			|| ch == '$'
			|| ch == '_'
			|| ch == '%'
			|| ch == ' ';
	}
	
	public void validateProperties() throws XQueryException
	{
		// Because omit-xml-declaration defaults to true and standalone to 3 (omit), setting
		// standalone to yes or no also requires setting omit-xml-declaration to no.
		if (isOmitXMLDeclaration() && getStandalone() != 3)
		{
			//Serialization parameter omit-xml-declaration and standalone appear together
			throw XQuerySerializationException.BAD_PARAMETERS.create();
		}
		// Non-UTF encodings may lack characters, so every replacement string is checked with one
		// new encoder and the first that cannot be encoded raises CAN_NOT_ENCODE.
		if (getUseCharacterMaps() != null && !encodingIsUnicode())
		{
			CharsetEncoder ce = getEncoding().newEncoder();
			for(String use : getUseCharacterMaps().values())
			{
				if (!ce.canEncode(use))
				{
					//Can not be encoded in the given output encoding.
					throw XQuerySerializationException.CAN_NOT_ENCODE.create(getEncoding(), use);
				}
			}
		}
	}

	public boolean encodingIsUnicode()
	{
		// Compares the upper-cased canonical charset name with the seven listed UTF names; any
		// other charset counts as non-Unicode.
		String name = encoding.name().toUpperCase(); 
		return name.equals("UTF-8")
			|| name.equals("UTF-16")
			|| name.equals("UTF-32")
			|| name.equals("UTF-16LE")
			|| name.equals("UTF-32LE")
			|| name.equals("UTF-16BE")
			|| name.equals("UTF-32BE");
	}

	/**
	 * Serialization errors pass through unchanged; any other XQueryException from reading the
	 * document is wrapped as INVALID_PARAM_DOC with the location and the cause's main message.
	 */
	public static OXQCSerializationParameters loadFromDocument(TokenIterator document, Set<String> doNotLoad, XQuerySourceLocation location) throws XQueryException
	{
		try {
			return load(document, doNotLoad, location);
		} catch(XQueryException e)
		{
			if (e instanceof XQuerySerializationException)
			{
				throw e;
			}
			throw XQuerySerializationException.INVALID_PARAM_DOC.create(location, e, new Object[] { e.getMainMessage() });
		}
	}	
	
	private static OXQCSerializationParameters load(TokenIterator document, Set<String> doNotLoad, XQuerySourceLocation location) throws XQueryException
	{
		OXQCSerializationParameters res = new OXQCSerializationParameters();
		
		// The value and character-map statements are created lazily and reused for every later
		// parameter element by resetting their current node.
		PreparedStatement psParams = QUERY_PARAMS.createStatement();
		PreparedStatement psCharMap = null;
		PreparedStatement psValue = null;

		psParams.setCurrentNode(document);
		ItemIterator oneItem = new ItemIterator();
		TokenIterator iterParams = psParams.execute();
		iterParams.open();
		
		TokenIterator iterValue;
		while(iterParams.hasNext())
		{
			// Each item from the parameter query starts with a begin-element token; peeking reads
			// the name without consuming it before oneItem is bound.
			QName name = ((BeginElementToken)iterParams.peekNext()).getQName().asQName();
			String localName;
			// Standard parameters reduce to their local name, while extension ones keep the
			// "{uri}local" form, matching EXT_BUFFER_SIZE.
			if (Namespace.SER.getURI().equals(name.getNamespaceURI()))
			{
				localName = name.getLocalPart();
			}
			else
			{
				localName = name.toString();
			}

			// Binding limits the value queries to the current element, and exhaust afterwards
			// moves iterParams past the remainder of that element's tokens.
			oneItem.bind(iterParams);
			// A second element with the same name is an error once the first has marked it set;
			// names that never mark isSet, such as version, pass this check each time.
			if (res.isSet(localName))
			{
				throw XQuerySerializationException.INVALID_PARAM_DOC_DUP_PARAM.create(location, new Object[] { localName });
			}
			// Names in doNotLoad are skipped, but their tokens are still consumed so the next
			// element lines up.
			if (doNotLoad.contains(localName))
			{
				oneItem.exhaust();
				continue;
			}
			if (USE_CHARACTER_MAPS.equals(localName))
			{
				if (psCharMap == null)
				{
					psCharMap = QUERY_PARAM_CHAR_MAP.createStatement();
				}
				psCharMap.setCurrentNode(oneItem);
				iterValue = psCharMap.execute();
				iterValue.open();			
				while(iterValue.hasNext())
				{
					String character = ((StringToken)iterValue.next()).getStringValue();
					
					// Only the first code point of the character attribute is used as the map key.
					int key = character.codePointAt(0);
					String value = ((StringToken)iterValue.next()).getStringValue();
					
					// A character already mapped earlier in the document raises
					// INVALID_PARAM_DOC_DUP_CHAR_MAP instead of being overwritten.
					if (res.getCharacterMapping(key) != null)
					{
						throw XQuerySerializationException.INVALID_PARAM_DOC_DUP_CHAR_MAP.create(location, new Object[] { character });
					}
					res.addCharacterMapping(character.codePointAt(0), value);
				}
				iterValue.close();
			}
			else
			{
				if (psValue == null)
				{
					psValue = QUERY_PARAM_VALUE.createStatement();
				}
				psValue.setCurrentNode(oneItem);
				iterValue = psValue.execute();
				iterValue.open();			
				if (METHOD.equals(localName))
				{
					// An untyped or string value becomes a QName whose whole text is the local
					// part with no namespace, while a schema-typed QName keeps its namespace; any
					// other kind ends in IllegalStateException.
					AtomicToken token = (AtomicToken)iterValue.next();
					// untypedAtomic when no schema in scope types the document
					if (token.getKind() == Token.Kind.STRING || token.getKind() == Token.Kind.UNTYPEDATOMIC)
					{
						QName qname = new QName(token.serialize());
						res.setMethod(qname);
					}
					else if (token.getKind() == Token.Kind.QNAME)
					{
						QName qname = ((QNameToken)token).asQName();
						res.setMethod(qname);
					}
					else
					{
						throw new IllegalStateException();
					}
				}	
				else if (CDATA_SECTION_ELEMENTS.equals(localName))
				{
					// Under validation the value is a list of QNames, each added and validated in
					// turn.
					while(iterValue.hasNext())
					{
						QName qname = ((QNameToken)iterValue.next()).asQName();
						res.addCDATASectionElement(qname);
					}
				}
				else if (EXT_BUFFER_SIZE.equals(localName))
				{
					res.setBufferSize(((IntegerToken)iterValue.next()).getIntegerValue().intValue());
				}
				else if (ENCODING.equals(localName) || OMIT_XML_DECLARATION.equals(localName)
					|| STANDALONE.equals(localName) || INDENT.equals(localName)
					|| NORMALIZATION_FORM.equals(localName) || DOCTYPE_SYSTEM.equals(localName)
					|| DOCTYPE_PUBLIC.equals(localName) || VERSION.equals(localName)
					|| ITEM_SEPARATOR.equals(localName) || MEDIA_TYPE.equals(localName))
				{
					// The remaining parameters reuse the string parsing of setXQJProperty on the
					// serialized atomic value; a false return would mean a listed name is not
					// handled there.
					String value = ((AtomicToken) iterValue.next()).serialize();
					if (!res.setXQJProperty(localName, value))
					{
						throw new IllegalStateException(localName);	
					}
				}
				iterValue.close();
			}
			oneItem.exhaust();
		}
		iterParams.close();
		return res;
	}	
	
	/**
	 * Standard parameter names that are accepted but not acted on, so setSchemaProperty does not
	 * report them as unsupported.
	 */
	protected static boolean isStandardNotSupported(String key)
	{
		return BYTE_ORDER_MARK.equals(key)
			|| ESCAPE_URI_ATTRIBUTES.equals(key)
			|| INCLUDE_CONTENT_TYPE.equals(key)
			|| UNDECLARE_PREFIXES.equals(key)
			|| HTML_VERSION.equals(key)
			|| SUPPRESS_INDENTATION.equals(key)
			;
	}
	
	/**
	 * QName-valued settings are resolved against the namespace context of ctx; yes/no values must
	 * be exact lower case, and the other known keys reuse setXQJProperty.
	 */
	public void setSchemaProperty(String key, String value,Context ctx) throws XQueryException
	{
		if (METHOD.equals(key))
		{
			QNameToken token;
			try
			{
				token = ctx.getNamespaceContext().resolveQName(value, null);
			}
			catch (XQueryException e)
			{
				throw XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_A.create(e , value);
			}
			setMethod(token.asQName());
		}
		else if (CDATA_SECTION_ELEMENTS.equals(key))
		{
			// The value is divided into names by XMLBeansUtil.splitList; a null result adds
			// nothing, and a name that fails to resolve is reported with the whole original value.
			String[] qnames = XMLBeansUtil.splitList(value);
			if (qnames != null)
			{
				for(String qname : qnames)
				{
					QNameToken token;
					try
					{
						token = ctx.getNamespaceContext().resolveQName(qname);
					}
					catch (XQueryException e)
					{
						throw XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_A.create(e , value);
					}
	
					addCDATASectionElement(token.asQName());
				}
			}
		}
		else if (EXT_BUFFER_SIZE.equals(key))
		{
			BigDecimal integer;
			try {
				integer = XMLBeansUtil.validateInteger(value);
			}
			catch(XQueryException e)
			{
				throw XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_A.create(e, value);
			}
			
			// intValueExact throws ArithmeticException when the validated integer does not fit in
			// an int.
			setBufferSize(integer.intValueExact());
		}
		else if (OMIT_XML_DECLARATION.equals(key))
		{
			setOmitXMLDeclaration(yesNoSchema(value));
		}
		else if (INDENT.equals(key))
		{
			setIndent(yesNoSchema(value));
		}
		else if (STANDALONE.equals(key) || NORMALIZATION_FORM.equals(key) 
				|| ENCODING.equals(key) || DOCTYPE_SYSTEM.equals(key)
				|| DOCTYPE_PUBLIC.equals(key) || VERSION.equals(key)
				|| ITEM_SEPARATOR.equals(key) || MEDIA_TYPE.equals(key))
		{
			setXQJProperty(key, value);
		}
		else if (!isStandardNotSupported(key))
		{
			throw XQueryStaticException.OUTPUT_DECL_NOT_SUPPORTED.create(key);
		}
	}

	/**
	 * Exact comparison, so "Yes" or "YES" are rejected here although yesNo would accept them.
	 */
	private static boolean yesNoSchema(String value) throws XQueryException
	{
        if (YES.equals(value))
        {
        	return true;
        }
        else if (NO.equals(value))
        {
        	return false;
        }
        else
        {
        	throw badYesNoException(value);
        }
	}	
}
