<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns an XQueryX document with the expressions of the XQuery Update Facility into XQuery
  text; everything else is left to the XQueryX stylesheet imported.
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xqx="http://www.w3.org/2005/XQueryX">

  <xsl:import href="http://www.w3.org/2005/XQueryX/xqueryx.xsl"/>

  <xsl:output method="text"/>

  <xsl:template match="xqx:insertExpr">
    <xsl:text>(insert nodes </xsl:text>
    <xsl:apply-templates select="xqx:sourceExpr"/>
    <xsl:choose>
      <xsl:when test="xqx:insertInto/xqx:insertAsFirst"> as first into </xsl:when>
      <xsl:when test="xqx:insertInto/xqx:insertAsLast"> as last into </xsl:when>
      <xsl:when test="xqx:insertInto"> into </xsl:when>
      <xsl:when test="xqx:insertBefore"> before </xsl:when>
      <xsl:otherwise> after </xsl:otherwise>
    </xsl:choose>
    <xsl:apply-templates select="xqx:targetExpr"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:deleteExpr">
    <xsl:text>(delete nodes </xsl:text>
    <xsl:apply-templates select="xqx:targetExpr"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:replaceExpr">
    <xsl:text>(replace </xsl:text>
    <xsl:if test="xqx:replaceValue">value of </xsl:if>
    <xsl:text>node </xsl:text>
    <xsl:apply-templates select="xqx:targetExpr"/>
    <xsl:text> with </xsl:text>
    <xsl:apply-templates select="xqx:replacementExpr"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:renameExpr">
    <xsl:text>(rename node </xsl:text>
    <xsl:apply-templates select="xqx:targetExpr"/>
    <xsl:text> as </xsl:text>
    <xsl:apply-templates select="xqx:newNameExpr"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqx:transformExpr">
    <xsl:text>(copy </xsl:text>
    <xsl:for-each select="xqx:transformCopy">
      <xsl:if test="position() > 1">, </xsl:if>
      <xsl:apply-templates select="xqx:varRef"/>
      <xsl:text> := </xsl:text>
      <xsl:apply-templates select="xqx:copySource"/>
    </xsl:for-each>
    <xsl:text> modify </xsl:text>
    <xsl:apply-templates select="xqx:modifyExpr"/>
    <xsl:text> return </xsl:text>
    <xsl:apply-templates select="xqx:returnExpr"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

</xsl:stylesheet>
