<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns an XQueryX document into XQuery text. Every compound expression is written in
  parentheses, so that no precedence rule is needed.
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xqx="http://www.w3.org/2005/XQueryX">

  <xsl:output method="text"/>

  <!-- Text is written only where a template asks for it. -->
  <xsl:template match="text()"/>

  <!-- ===== helpers ===== -->

  <xsl:template name="replace">
    <xsl:param name="text"/>
    <xsl:param name="from"/>
    <xsl:param name="to"/>
    <xsl:choose>
      <xsl:when test="contains($text, $from)">
        <xsl:value-of select="substring-before($text, $from)"/>
        <xsl:value-of select="$to"/>
        <xsl:call-template name="replace">
          <xsl:with-param name="text" select="substring-after($text, $from)"/>
          <xsl:with-param name="from" select="$from"/>
          <xsl:with-param name="to" select="$to"/>
        </xsl:call-template>
      </xsl:when>
      <xsl:otherwise>
        <xsl:value-of select="$text"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- A string literal: the text in quotes, with & and " escaped. -->
  <xsl:template name="quote">
    <xsl:param name="text" select="string(.)"/>
    <xsl:variable name="amp">
      <xsl:call-template name="replace">
        <xsl:with-param name="text" select="$text"/>
        <xsl:with-param name="from" select="'&amp;'"/>
        <xsl:with-param name="to" select="'&amp;amp;'"/>
      </xsl:call-template>
    </xsl:variable>
    <xsl:text>"</xsl:text>
    <xsl:call-template name="replace">
      <xsl:with-param name="text" select="$amp"/>
      <xsl:with-param name="from" select="'&quot;'"/>
      <xsl:with-param name="to" select="'&quot;&quot;'"/>
    </xsl:call-template>
    <xsl:text>"</xsl:text>
  </xsl:template>

  <!-- Text inside a direct constructor: &, <, {, } escaped, and " too in attribute values. -->
  <xsl:template name="content-text">
    <xsl:param name="text" select="string(.)"/>
    <xsl:param name="attribute" select="false()"/>
    <xsl:variable name="s1">
      <xsl:call-template name="replace">
        <xsl:with-param name="text" select="$text"/>
        <xsl:with-param name="from" select="'&amp;'"/>
        <xsl:with-param name="to" select="'&amp;amp;'"/>
      </xsl:call-template>
    </xsl:variable>
    <xsl:variable name="s2">
      <xsl:call-template name="replace">
        <xsl:with-param name="text" select="$s1"/>
        <xsl:with-param name="from" select="'&lt;'"/>
        <xsl:with-param name="to" select="'&amp;lt;'"/>
      </xsl:call-template>
    </xsl:variable>
    <xsl:variable name="s3">
      <xsl:call-template name="replace">
        <xsl:with-param name="text" select="$s2"/>
        <xsl:with-param name="from" select="'{'"/>
        <xsl:with-param name="to" select="'{{'"/>
      </xsl:call-template>
    </xsl:variable>
    <xsl:variable name="s4">
      <xsl:call-template name="replace">
        <xsl:with-param name="text" select="$s3"/>
        <xsl:with-param name="from" select="'}'"/>
        <xsl:with-param name="to" select="'}}'"/>
      </xsl:call-template>
    </xsl:variable>
    <xsl:choose>
      <xsl:when test="$attribute">
        <xsl:call-template name="replace">
          <xsl:with-param name="text" select="$s4"/>
          <xsl:with-param name="from" select="'&quot;'"/>
          <xsl:with-param name="to" select="'&amp;quot;'"/>
        </xsl:call-template>
      </xsl:when>
      <xsl:otherwise>
        <xsl:value-of select="$s4"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- The children, each as given by its template, separated by ", ". -->
  <xsl:template name="list">
    <xsl:param name="items" select="*"/>
    <xsl:for-each select="$items">
      <xsl:if test="position() > 1">, </xsl:if>
      <xsl:apply-templates select="."/>
    </xsl:for-each>
  </xsl:template>

  <!-- Names: a local part with its prefix in the prefix attribute. -->
  <xsl:template match="xqx:nameTest | xqx:varName | xqx:functionName | xqx:tagName
                       | xqx:attributeName[not(*)] | xqx:atomicType | xqx:QName | xqx:typeName
                       | xqx:optionName | xqx:pragmaName | xqx:name | xqx:annotationName"
                name="qname">
    <xsl:if test="@xqx:prefix">
      <xsl:value-of select="@xqx:prefix"/>
      <xsl:text>:</xsl:text>
    </xsl:if>
    <xsl:value-of select="normalize-space(.)"/>
  </xsl:template>

  <!-- ===== modules and prolog ===== -->

  <xsl:template match="xqx:versionDecl">
    <xsl:text>xquery version </xsl:text>
    <xsl:for-each select="xqx:version">
      <xsl:call-template name="quote"/>
    </xsl:for-each>
    <xsl:for-each select="xqx:encoding">
      <xsl:text> encoding </xsl:text>
      <xsl:call-template name="quote"/>
    </xsl:for-each>
    <xsl:text>;&#10;</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:moduleDecl">
    <xsl:text>module namespace </xsl:text>
    <xsl:value-of select="xqx:prefix"/>
    <xsl:text> = </xsl:text>
    <xsl:for-each select="xqx:uri">
      <xsl:call-template name="quote"/>
    </xsl:for-each>
    <xsl:text>;&#10;</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:prolog/*">
    <xsl:apply-templates select="." mode="decl"/>
    <xsl:text>;&#10;</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:defaultNamespaceDecl" mode="decl">
    <xsl:text>declare default </xsl:text>
    <xsl:value-of select="xqx:defaultNamespaceCategory"/>
    <xsl:text> namespace </xsl:text>
    <xsl:for-each select="xqx:uri">
      <xsl:call-template name="quote"/>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="xqx:boundarySpaceDecl" mode="decl">
    <xsl:text>declare boundary-space </xsl:text>
    <xsl:value-of select="."/>
  </xsl:template>

  <xsl:template match="xqx:defaultCollationDecl" mode="decl">
    <xsl:text>declare default collation </xsl:text>
    <xsl:call-template name="quote"/>
  </xsl:template>

  <xsl:template match="xqx:baseUriDecl" mode="decl">
    <xsl:text>declare base-uri </xsl:text>
    <xsl:call-template name="quote"/>
  </xsl:template>

  <xsl:template match="xqx:constructionDecl" mode="decl">
    <xsl:text>declare construction </xsl:text>
    <xsl:value-of select="."/>
  </xsl:template>

  <xsl:template match="xqx:orderingModeDecl" mode="decl">
    <xsl:text>declare ordering </xsl:text>
    <xsl:value-of select="."/>
  </xsl:template>

  <xsl:template match="xqx:emptyOrderingDecl" mode="decl">
    <xsl:text>declare default order </xsl:text>
    <xsl:value-of select="."/>
  </xsl:template>

  <xsl:template match="xqx:copyNamespacesDecl" mode="decl">
    <xsl:text>declare copy-namespaces </xsl:text>
    <xsl:value-of select="xqx:preserveMode"/>
    <xsl:text>, </xsl:text>
    <xsl:value-of select="xqx:inheritMode"/>
  </xsl:template>

  <xsl:template match="xqx:optionDecl" mode="decl">
    <xsl:text>declare option </xsl:text>
    <xsl:apply-templates select="xqx:optionName"/>
    <xsl:text> </xsl:text>
    <xsl:for-each select="xqx:optionContents">
      <xsl:call-template name="quote"/>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="xqx:namespaceDecl" mode="decl">
    <xsl:text>declare namespace </xsl:text>
    <xsl:value-of select="xqx:prefix"/>
    <xsl:text> = </xsl:text>
    <xsl:for-each select="xqx:uri">
      <xsl:call-template name="quote"/>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="xqx:schemaImport | xqx:moduleImport" mode="decl">
    <xsl:text>import </xsl:text>
    <xsl:value-of select="substring-before(local-name(), 'Import')"/>
    <xsl:text> </xsl:text>
    <xsl:if test="xqx:namespacePrefix">
      <xsl:text>namespace </xsl:text>
      <xsl:value-of select="xqx:namespacePrefix"/>
      <xsl:text> = </xsl:text>
    </xsl:if>
    <xsl:if test="xqx:defaultElementNamespace">
      <xsl:text>default element namespace </xsl:text>
    </xsl:if>
    <xsl:for-each select="xqx:targetNamespace">
      <xsl:call-template name="quote"/>
    </xsl:for-each>
    <xsl:for-each select="xqx:targetLocation">
      <xsl:choose>
        <xsl:when test="position() = 1"> at </xsl:when>
        <xsl:otherwise>, </xsl:otherwise>
      </xsl:choose>
      <xsl:call-template name="quote"/>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="xqx:varDecl" mode="decl">
    <xsl:text>declare variable $</xsl:text>
    <xsl:apply-templates select="xqx:varName"/>
    <xsl:apply-templates select="xqx:typeDeclaration"/>
    <xsl:if test="xqx:external">
      <xsl:text> external</xsl:text>
    </xsl:if>
    <xsl:for-each select="xqx:varValue | xqx:external/xqx:varValue">
      <xsl:text> := </xsl:text>
      <xsl:apply-templates/>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="xqx:functionDecl" mode="decl">
    <xsl:text>declare </xsl:text>
    <xsl:if test="@xqx:updatingFunction = 'true'">
      <xsl:text>updating </xsl:text>
    </xsl:if>
    <xsl:text>function </xsl:text>
    <xsl:apply-templates select="xqx:functionName"/>
    <xsl:text>(</xsl:text>
    <xsl:call-template name="list">
      <xsl:with-param name="items" select="xqx:paramList/xqx:param"/>
    </xsl:call-template>
    <xsl:text>)</xsl:text>
    <xsl:apply-templates select="xqx:typeDeclaration"/>
    <xsl:choose>
      <xsl:when test="xqx:externalDefinition">
        <xsl:text> external</xsl:text>
      </xsl:when>
      <xsl:otherwise>
        <xsl:text>&#10;{&#10;  </xsl:text>
        <xsl:apply-templates select="xqx:functionBody"/>
        <xsl:text>&#10;}</xsl:text>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="xqx:param">
    <xsl:text>$</xsl:text>
    <xsl:apply-templates select="xqx:varName"/>
    <xsl:apply-templates select="xqx:typeDeclaration"/>
  </xsl:template>

  <xsl:template match="xqx:queryBody">
    <xsl:apply-templates/>
    <xsl:text>&#10;</xsl:text>
  </xsl:template>

  <!-- ===== types ===== -->

  <xsl:template match="xqx:typeDeclaration">
    <xsl:text> as </xsl:text>
    <xsl:call-template name="sequence-type"/>
  </xsl:template>

  <xsl:template match="xqx:sequenceType" name="sequence-type">
    <xsl:apply-templates/>
    <xsl:value-of select="xqx:occurrenceIndicator"/>
  </xsl:template>

  <xsl:template match="xqx:voidSequenceType">empty-sequence()</xsl:template>
  <xsl:template match="xqx:anyItemType">item()</xsl:template>
  <xsl:template match="xqx:anyKindTest">node()</xsl:template>
  <xsl:template match="xqx:textTest">text()</xsl:template>
  <xsl:template match="xqx:commentTest">comment()</xsl:template>

  <xsl:template match="xqx:singleType">
    <xsl:apply-templates select="xqx:atomicType"/>
    <xsl:if test="xqx:optional">?</xsl:if>
  </xsl:template>

  <xsl:template match="xqx:piTest">
    <xsl:text>processing-instruction(</xsl:text>
    <xsl:value-of select="normalize-space(xqx:piTarget)"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:documentTest">
    <xsl:text>document-node(</xsl:text>
    <xsl:apply-templates/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:elementTest | xqx:attributeTest">
    <xsl:value-of select="substring-before(local-name(), 'Test')"/>
    <xsl:text>(</xsl:text>
    <xsl:apply-templates select="xqx:elementName | xqx:attributeName"/>
    <xsl:if test="xqx:typeName">
      <xsl:text>, </xsl:text>
      <xsl:apply-templates select="xqx:typeName"/>
      <xsl:if test="xqx:nillable">?</xsl:if>
    </xsl:if>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:schemaElementTest">
    <xsl:text>schema-element(</xsl:text>
    <xsl:call-template name="qname"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:schemaAttributeTest">
    <xsl:text>schema-attribute(</xsl:text>
    <xsl:call-template name="qname"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:star">*</xsl:template>

  <!-- ===== primary expressions ===== -->

  <xsl:template match="xqx:integerConstantExpr | xqx:decimalConstantExpr | xqx:doubleConstantExpr">
    <xsl:value-of select="normalize-space(xqx:value)"/>
  </xsl:template>

  <xsl:template match="xqx:stringConstantExpr">
    <xsl:call-template name="quote">
      <xsl:with-param name="text" select="string(xqx:value)"/>
    </xsl:call-template>
  </xsl:template>

  <xsl:template match="xqx:varRef">
    <xsl:text>$</xsl:text>
    <xsl:apply-templates select="xqx:name"/>
  </xsl:template>

  <xsl:template match="xqx:contextItemExpr">.</xsl:template>

  <xsl:template match="xqx:sequenceExpr">
    <xsl:text>(</xsl:text>
    <xsl:call-template name="list"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:rangeSequenceExpr">
    <xsl:text>(</xsl:text>
    <xsl:apply-templates select="xqx:startExpr"/>
    <xsl:text> to </xsl:text>
    <xsl:apply-templates select="xqx:endExpr"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:functionCallExpr">
    <xsl:apply-templates select="xqx:functionName"/>
    <xsl:text>(</xsl:text>
    <xsl:call-template name="list">
      <xsl:with-param name="items" select="xqx:arguments/*"/>
    </xsl:call-template>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:constructorFunctionExpr">
    <xsl:apply-templates select="xqx:typeName"/>
    <xsl:text>(</xsl:text>
    <xsl:apply-templates select="xqx:argExpr"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:orderedExpr | xqx:unorderedExpr">
    <xsl:value-of select="substring-before(local-name(), 'Expr')"/>
    <xsl:text> { </xsl:text>
    <xsl:apply-templates/>
    <xsl:text> }</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:extensionExpr">
    <xsl:for-each select="xqx:pragma">
      <xsl:text>(# </xsl:text>
      <xsl:apply-templates select="xqx:pragmaName"/>
      <xsl:text> </xsl:text>
      <xsl:value-of select="xqx:pragmaContents"/>
      <xsl:text> #) </xsl:text>
    </xsl:for-each>
    <xsl:text>{ </xsl:text>
    <xsl:apply-templates select="xqx:argExpr"/>
    <xsl:text> }</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:validateExpr">
    <xsl:text>validate </xsl:text>
    <xsl:value-of select="xqx:validationMode"/>
    <xsl:text> { </xsl:text>
    <xsl:apply-templates select="xqx:argExpr"/>
    <xsl:text> }</xsl:text>
  </xsl:template>

  <!-- ===== operators ===== -->

  <xsl:template name="binary">
    <xsl:param name="op"/>
    <xsl:text>(</xsl:text>
    <xsl:apply-templates select="xqx:firstOperand"/>
    <xsl:text> </xsl:text>
    <xsl:value-of select="$op"/>
    <xsl:text> </xsl:text>
    <xsl:apply-templates select="xqx:secondOperand"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:addOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'+'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:subtractOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'-'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:multiplyOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'*'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:divOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'div'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:idivOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'idiv'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:modOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'mod'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:eqOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'eq'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:neOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'ne'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:ltOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'lt'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:leOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'le'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:gtOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'gt'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:geOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'ge'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:equalOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'='"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:notEqualOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'!='"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:lessThanOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'&lt;'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:lessThanOrEqualOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'&lt;='"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:greaterThanOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'&gt;'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:greaterThanOrEqualOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'&gt;='"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:isOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'is'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:nodeBeforeOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'&lt;&lt;'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:nodeAfterOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'&gt;&gt;'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:andOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'and'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:orOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'or'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:unionOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'union'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:intersectOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'intersect'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:exceptOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'except'"/></xsl:call-template></xsl:template>
  <xsl:template match="xqx:stringConcatenateOp"><xsl:call-template name="binary"><xsl:with-param name="op" select="'||'"/></xsl:call-template></xsl:template>

  <xsl:template match="xqx:unaryMinusOp | xqx:unaryPlusOp">
    <xsl:text>(</xsl:text>
    <xsl:if test="self::xqx:unaryMinusOp">-</xsl:if>
    <xsl:if test="self::xqx:unaryPlusOp">+</xsl:if>
    <xsl:apply-templates select="xqx:operand"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:instanceOfExpr | xqx:treatExpr | xqx:castExpr | xqx:castableExpr">
    <xsl:text>(</xsl:text>
    <xsl:apply-templates select="xqx:argExpr"/>
    <xsl:choose>
      <xsl:when test="self::xqx:instanceOfExpr"> instance of </xsl:when>
      <xsl:when test="self::xqx:treatExpr"> treat as </xsl:when>
      <xsl:when test="self::xqx:castExpr"> cast as </xsl:when>
      <xsl:otherwise> castable as </xsl:otherwise>
    </xsl:choose>
    <xsl:apply-templates select="xqx:sequenceType | xqx:singleType"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <!-- ===== conditionals, FLWOR, quantified, typeswitch ===== -->

  <xsl:template match="xqx:ifThenElseExpr">
    <xsl:text>(if (</xsl:text>
    <xsl:apply-templates select="xqx:ifClause"/>
    <xsl:text>) then </xsl:text>
    <xsl:apply-templates select="xqx:thenClause"/>
    <xsl:text> else </xsl:text>
    <xsl:apply-templates select="xqx:elseClause"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:flworExpr">
    <xsl:text>(</xsl:text>
    <xsl:for-each select="*">
      <xsl:if test="position() > 1">
        <xsl:text>&#10; </xsl:text>
      </xsl:if>
      <xsl:apply-templates select="."/>
    </xsl:for-each>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:forClause | xqx:letClause">
    <xsl:value-of select="substring-before(local-name(), 'Clause')"/>
    <xsl:text> </xsl:text>
    <xsl:call-template name="list"/>
  </xsl:template>

  <xsl:template match="xqx:typedVariableBinding | xqx:variableBinding">
    <xsl:text>$</xsl:text>
    <xsl:apply-templates select="xqx:varName"/>
    <xsl:if test="not(xqx:varName)">
      <xsl:call-template name="qname"/>
    </xsl:if>
    <xsl:apply-templates select="xqx:typeDeclaration"/>
  </xsl:template>

  <xsl:template match="xqx:forClauseItem">
    <xsl:apply-templates select="xqx:typedVariableBinding"/>
    <xsl:if test="xqx:allowingEmpty">
      <xsl:text> allowing empty</xsl:text>
    </xsl:if>
    <xsl:for-each select="xqx:positionalVariableBinding">
      <xsl:text> at $</xsl:text>
      <xsl:call-template name="qname"/>
    </xsl:for-each>
    <xsl:text> in </xsl:text>
    <xsl:apply-templates select="xqx:forExpr"/>
  </xsl:template>

  <xsl:template match="xqx:letClauseItem">
    <xsl:apply-templates select="xqx:typedVariableBinding"/>
    <xsl:text> := </xsl:text>
    <xsl:apply-templates select="xqx:letExpr"/>
  </xsl:template>

  <xsl:template match="xqx:whereClause">
    <xsl:text>where </xsl:text>
    <xsl:apply-templates/>
  </xsl:template>

  <xsl:template match="xqx:orderByClause">
    <xsl:if test="xqx:stable">stable </xsl:if>
    <xsl:text>order by </xsl:text>
    <xsl:call-template name="list">
      <xsl:with-param name="items" select="xqx:orderBySpec"/>
    </xsl:call-template>
  </xsl:template>

  <xsl:template match="xqx:orderBySpec">
    <xsl:apply-templates select="xqx:orderByExpr"/>
    <xsl:for-each select="xqx:orderModifier/*">
      <xsl:text> </xsl:text>
      <xsl:if test="self::xqx:collation">
        <xsl:text>collation </xsl:text>
        <xsl:call-template name="quote"/>
      </xsl:if>
      <xsl:if test="not(self::xqx:collation)">
        <xsl:value-of select="normalize-space(.)"/>
      </xsl:if>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="xqx:returnClause">
    <xsl:text>return </xsl:text>
    <xsl:apply-templates/>
  </xsl:template>

  <xsl:template match="xqx:quantifiedExpr">
    <xsl:text>(</xsl:text>
    <xsl:value-of select="normalize-space(xqx:quantifier)"/>
    <xsl:text> </xsl:text>
    <xsl:call-template name="list">
      <xsl:with-param name="items" select="xqx:quantifiedExprInClause"/>
    </xsl:call-template>
    <xsl:text> satisfies </xsl:text>
    <xsl:apply-templates select="xqx:predicateExpr"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:quantifiedExprInClause">
    <xsl:apply-templates select="xqx:typedVariableBinding"/>
    <xsl:text> in </xsl:text>
    <xsl:apply-templates select="xqx:sourceExpr"/>
  </xsl:template>

  <xsl:template match="xqx:typeswitchExpr">
    <xsl:text>(typeswitch (</xsl:text>
    <xsl:apply-templates select="xqx:argExpr"/>
    <xsl:text>)</xsl:text>
    <xsl:for-each select="xqx:typeswitchExprCaseClause">
      <xsl:text> case </xsl:text>
      <xsl:if test="xqx:variableBinding">
        <xsl:apply-templates select="xqx:variableBinding"/>
        <xsl:text> as </xsl:text>
      </xsl:if>
      <xsl:apply-templates select="xqx:sequenceType"/>
      <xsl:text> return </xsl:text>
      <xsl:apply-templates select="xqx:resultExpr"/>
    </xsl:for-each>
    <xsl:for-each select="xqx:typeswitchExprDefaultClause">
      <xsl:text> default </xsl:text>
      <xsl:apply-templates select="xqx:variableBinding"/>
      <xsl:text> return </xsl:text>
      <xsl:apply-templates select="xqx:resultExpr"/>
    </xsl:for-each>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <!-- ===== paths ===== -->

  <xsl:template match="xqx:pathExpr">
    <xsl:text>(</xsl:text>
    <xsl:if test="xqx:rootExpr">/</xsl:if>
    <xsl:for-each select="xqx:stepExpr">
      <xsl:if test="position() > 1">/</xsl:if>
      <xsl:apply-templates select="."/>
    </xsl:for-each>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:stepExpr">
    <xsl:if test="xqx:xpathAxis">
      <xsl:value-of select="normalize-space(xqx:xpathAxis)"/>
      <xsl:text>::</xsl:text>
    </xsl:if>
    <xsl:apply-templates select="*[not(self::xqx:xpathAxis or self::xqx:predicates)]"/>
    <xsl:for-each select="xqx:predicates/*">
      <xsl:text>[</xsl:text>
      <xsl:apply-templates select="."/>
      <xsl:text>]</xsl:text>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="xqx:filterExpr">
    <xsl:text>(</xsl:text>
    <xsl:apply-templates/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:Wildcard">
    <xsl:choose>
      <xsl:when test="xqx:NCName and xqx:star[following-sibling::xqx:NCName]">
        <xsl:text>*:</xsl:text>
        <xsl:value-of select="normalize-space(xqx:NCName)"/>
      </xsl:when>
      <xsl:when test="xqx:NCName">
        <xsl:value-of select="normalize-space(xqx:NCName)"/>
        <xsl:text>:*</xsl:text>
      </xsl:when>
      <xsl:otherwise>*</xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- ===== constructors ===== -->

  <xsl:template match="xqx:elementConstructor">
    <xsl:text>&lt;</xsl:text>
    <xsl:apply-templates select="xqx:tagName"/>
    <xsl:for-each select="xqx:attributeList/*">
      <xsl:text> </xsl:text>
      <xsl:apply-templates select="." mode="attribute"/>
    </xsl:for-each>
    <xsl:text>&gt;</xsl:text>
    <xsl:for-each select="xqx:elementContent/*">
      <xsl:choose>
        <xsl:when test="self::xqx:elementConstructor">
          <xsl:apply-templates select="."/>
        </xsl:when>
        <xsl:when test="self::xqx:stringConstantExpr">
          <xsl:call-template name="content-text">
            <xsl:with-param name="text" select="string(xqx:value)"/>
          </xsl:call-template>
        </xsl:when>
        <xsl:otherwise>
          <xsl:text>{</xsl:text>
          <xsl:apply-templates select="."/>
          <xsl:text>}</xsl:text>
        </xsl:otherwise>
      </xsl:choose>
    </xsl:for-each>
    <xsl:text>&lt;/</xsl:text>
    <xsl:apply-templates select="xqx:tagName"/>
    <xsl:text>&gt;</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:namespaceDeclaration" mode="attribute">
    <xsl:text>xmlns</xsl:text>
    <xsl:if test="xqx:prefix">
      <xsl:text>:</xsl:text>
      <xsl:value-of select="normalize-space(xqx:prefix)"/>
    </xsl:if>
    <xsl:text>="</xsl:text>
    <xsl:call-template name="content-text">
      <xsl:with-param name="text" select="string(xqx:uri)"/>
      <xsl:with-param name="attribute" select="true()"/>
    </xsl:call-template>
    <xsl:text>"</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:attributeConstructor" mode="attribute">
    <xsl:apply-templates select="xqx:attributeName"/>
    <xsl:text>="</xsl:text>
    <xsl:call-template name="content-text">
      <xsl:with-param name="text" select="string(xqx:attributeValue)"/>
      <xsl:with-param name="attribute" select="true()"/>
    </xsl:call-template>
    <xsl:for-each select="xqx:attributeValueExpr/*">
      <xsl:choose>
        <xsl:when test="self::xqx:stringConstantExpr">
          <xsl:call-template name="content-text">
            <xsl:with-param name="text" select="string(xqx:value)"/>
            <xsl:with-param name="attribute" select="true()"/>
          </xsl:call-template>
        </xsl:when>
        <xsl:otherwise>
          <xsl:text>{</xsl:text>
          <xsl:apply-templates select="."/>
          <xsl:text>}</xsl:text>
        </xsl:otherwise>
      </xsl:choose>
    </xsl:for-each>
    <xsl:text>"</xsl:text>
  </xsl:template>

  <!-- A computed constructor: keyword, name (or name expression in braces), content in braces. -->
  <xsl:template name="computed">
    <xsl:param name="keyword"/>
    <xsl:param name="name" select="/.."/>
    <xsl:param name="nameExpr" select="/.."/>
    <xsl:param name="content" select="/.."/>
    <xsl:text>(</xsl:text>
    <xsl:value-of select="$keyword"/>
    <xsl:text> </xsl:text>
    <xsl:apply-templates select="$name"/>
    <xsl:for-each select="$nameExpr">
      <xsl:text>{ </xsl:text>
      <xsl:apply-templates/>
      <xsl:text> }</xsl:text>
    </xsl:for-each>
    <xsl:text> { </xsl:text>
    <xsl:apply-templates select="$content"/>
    <xsl:text> })</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:computedElementConstructor">
    <xsl:call-template name="computed">
      <xsl:with-param name="keyword" select="'element'"/>
      <xsl:with-param name="name" select="xqx:tagName"/>
      <xsl:with-param name="nameExpr" select="xqx:tagNameExpr"/>
      <xsl:with-param name="content" select="*[not(self::xqx:tagName or self::xqx:tagNameExpr)]"/>
    </xsl:call-template>
  </xsl:template>

  <xsl:template match="xqx:computedAttributeConstructor">
    <xsl:call-template name="computed">
      <xsl:with-param name="keyword" select="'attribute'"/>
      <xsl:with-param name="name" select="xqx:attributeName"/>
      <xsl:with-param name="nameExpr" select="xqx:attributeNameExpr"/>
      <xsl:with-param name="content" select="*[not(self::xqx:attributeName or self::xqx:attributeNameExpr)]"/>
    </xsl:call-template>
  </xsl:template>

  <xsl:template match="xqx:computedPIConstructor">
    <xsl:call-template name="computed">
      <xsl:with-param name="keyword" select="'processing-instruction'"/>
      <xsl:with-param name="nameExpr" select="xqx:piTargetExpr"/>
      <xsl:with-param name="content" select="xqx:piValueExpr"/>
    </xsl:call-template>
  </xsl:template>

  <xsl:template match="xqx:piTarget">
    <xsl:value-of select="normalize-space(.)"/>
  </xsl:template>

  <xsl:template match="xqx:computedPIConstructor[xqx:piTarget]">
    <xsl:text>(processing-instruction </xsl:text>
    <xsl:value-of select="normalize-space(xqx:piTarget)"/>
    <xsl:text> { </xsl:text>
    <xsl:apply-templates select="xqx:piValueExpr"/>
    <xsl:text> })</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:computedDocumentConstructor">
    <xsl:text>(document { </xsl:text>
    <xsl:apply-templates/>
    <xsl:text> })</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:computedTextConstructor">
    <xsl:text>(text { </xsl:text>
    <xsl:apply-templates/>
    <xsl:text> })</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:computedCommentConstructor">
    <xsl:text>(comment { </xsl:text>
    <xsl:apply-templates/>
    <xsl:text> })</xsl:text>
  </xsl:template>

</xsl:stylesheet>
