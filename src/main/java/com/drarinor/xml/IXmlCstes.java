package com.drarinor.xml;

/**
 * Constantes des imports et exports XML.
 */
public interface IXmlCstes {

	/** Clef de la propriété du dossier des transformations XSL */
	String PROP_REPERTOIRE_TRANSFORMATIONS = "xml.repertoire.transformations";

	/** Extension des fichiers de transformation */
	String EXTENSION_XSL = ".xsl";

	/** Sérialisation PDF d'un export */
	String SERIALISATION_PDF = "PDF";

	/** Méthode XML-RPC d'un site source de synchronisation : (login, password, requete) -> XML UNIV */
	String METHODE_SYNCHRONISATION = "importExport.exporter";
}
