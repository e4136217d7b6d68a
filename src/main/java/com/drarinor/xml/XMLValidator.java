package com.drarinor.xml;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Validation d'un document XML.
 */
public class XMLValidator {

	/**
	 * Lit le fichier et lève l'erreur du parseur s'il n'est pas bien formé.
	 *
	 * @param fichier
	 *            le fichier XML
	 * @param gestionnaireErreurs
	 *            gestionnaire des erreurs du parseur, null pour lever la première erreur fatale
	 */
	public static void validate(File fichier, ErrorHandler gestionnaireErreurs) throws Exception {
		// Validation is not enabled, so only well-formedness is checked; DTD or schema errors are
		// not reported.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader lecteur = factory.newSAXParser().getXMLReader();
		// Without a handler, SAX's default handling throws on fatal errors only.
		if (gestionnaireErreurs != null) {
			lecteur.setErrorHandler(gestionnaireErreurs);
		}
		// Passing the file as a URI lets the parser resolve relative references against the file's
		// folder.
		lecteur.parse(new InputSource(fichier.toURI().toString()));
	}
}
