package com.drarinor.xml.extraction;

import com.jaldavex.jtf.database.OMContext;

/**
 * Extraction des données d'un export.
 */
public interface IExtractor {

	/** Nom du fichier exporté */
	String getFileName();

	/** Type de contenu du fichier exporté */
	String getContentType();

	/**
	 * Extraction du document XML.
	 *
	 * @return le document XML au format UNIV
	 */
	String extraire(OMContext ctx) throws Exception;
}
