<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns an XQueryX document with the expressions of the XQuery Update Facility into XQuery
  text; everything else is left to the XQueryX stylesheet imported.
-->
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xqx="http://www.w3.org/2005/XQueryX"
    xmlns:xqxuf="http://www.w3.org/2007/xquery-update-10">

  <xsl:import href="http://www.w3.org/2005/XQueryX/xqueryx.xsl"/>

  <xsl:output method="text"/>

  <xsl:template match="xqxuf:insertExpr">
    <xsl:text>(insert nodes </xsl:text>
    <xsl:apply-templates select="xqxuf:sourceExpr"/>
    <xsl:choose>
      <xsl:when test="xqxuf:insertInto/xqxuf:insertAsFirst"> as first into </xsl:when>
      <xsl:when test="xqxuf:insertInto/xqxuf:insertAsLast"> as last into </xsl:when>
      <xsl:when test="xqxuf:insertInto"> into </xsl:when>
      <xsl:when test="xqxuf:insertBefore"> before </xsl:when>
      <xsl:otherwise> after </xsl:otherwise>
    </xsl:choose>
    <xsl:apply-templates select="xqxuf:targetExpr"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqxuf:deleteExpr">
    <xsl:text>(delete nodes </xsl:text>
    <xsl:apply-templates select="xqxuf:targetExpr"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqxuf:replaceExpr">
    <xsl:text>(replace </xsl:text>
    <xsl:if test="xqxuf:replaceValue">value of </xsl:if>
    <xsl:text>node </xsl:text>
    <xsl:apply-templates select="xqxuf:targetExpr"/>
    <xsl:text> with </xsl:text>
    <xsl:apply-templates select="xqxuf:replacementExpr"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqxuf:renameExpr">
    <xsl:text>(rename node </xsl:text>
    <xsl:apply-templates select="xqxuf:targetExpr"/>
    <xsl:text> as </xsl:text>
    <xsl:apply-templates select="xqxuf:newNameExpr"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

  <xsl:template match="xqxuf:transformExpr">
    <xsl:text>(copy </xsl:text>
    <xsl:for-each select="xqxuf:transformCopies/xqxuf:transformCopy">
      <xsl:if test="position() > 1">, </xsl:if>
      <xsl:apply-templates select="xqx:varRef"/>
      <xsl:text> := </xsl:text>
      <xsl:apply-templates select="xqxuf:copySource"/>
    </xsl:for-each>
    <xsl:text> modify </xsl:text>
    <xsl:apply-templates select="xqxuf:modifyExpr"/>
    <xsl:text> return </xsl:text>
    <xsl:apply-templates select="xqxuf:returnExpr"/>
    <xsl:text>)</xsl:text>
  </xsl:template>

</xsl:stylesheet>
