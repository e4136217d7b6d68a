<?xml version="1.0" encoding="UTF-8"?>
<!-- Transformation FICHE : document UNIV vers XSL-FO (export PDF), une section par fiche. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
	<xsl:template match="/UNIV">
		<fo:root>
			<fo:layout-master-set>
				<fo:simple-page-master master-name="page" page-height="29.7cm" page-width="21cm" margin="2cm">
					<fo:region-body/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="page">
				<fo:flow flow-name="xsl-region-body">
					<fo:block/>
					<xsl:for-each select="ITEM">
						<fo:block font-weight="bold" space-before="1em"><xsl:value-of select="ENTETE/OBJET"/><xsl:text> </xsl:text><xsl:value-of select="ENTETE/CODE"/> (<xsl:value-of select="ENTETE/LANGUE"/>)</fo:block>
						<xsl:for-each select="DONNEES/*[not(*)] | METIER/*">
							<fo:block><xsl:value-of select="name()"/> : <xsl:value-of select="."/></fo:block>
						</xsl:for-each>
					</xsl:for-each>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>
</xsl:stylesheet>
