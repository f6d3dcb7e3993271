<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/"><html><body><p id="msg"><xsl:value-of select="msg"/></p></body></html></xsl:template>
</xsl:stylesheet>
