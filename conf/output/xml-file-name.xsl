<?xml version="1.0" encoding="UTF-8"?>
<!-- Path of the XML written by the folder output: <app.output.folder>/<document id>.xml -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:factory="xalan://com.drarotro.common.utils.ConfigurationFactory"
                xmlns:conf="xalan://com.drarotro.common.utils.Configuration">
    <xsl:output method="text" encoding="UTF-8"/>
    <xsl:template match="/">
        <xsl:value-of select="conf:getString(factory:getConfiguration(factory:getInstance()), 'app.output.folder')"/>
        <xsl:text>/</xsl:text>
        <xsl:value-of select="/Invoices/Invoice/@Id"/>
        <xsl:text>.xml</xsl:text>
    </xsl:template>
</xsl:stylesheet>
