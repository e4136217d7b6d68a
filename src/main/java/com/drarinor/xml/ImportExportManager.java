/*
 * Holds the process-wide registry of import and export descriptions keyed by code, and applies XSL
 * transformations to XML documents held as strings. Callers register descriptions through the
 * setters, then get a fresh ImportManager or ExportManager per code; Exporter and ImportManager
 * both call transformer to chain the transformation files named in a description.
 */
package com.drarinor.xml;

import com.drarinor.xml.exports.ExportManager;
import com.drarinor.xml.imports.IImporter;
import com.drarinor.xml.imports.ImportManager;
import com.drarinor.xml.util.ImportExportBuilder;
import com.drarinor.xml.util.InfosExport;
import com.drarinor.xml.util.InfosImport;
import com.ixtevo.importexport.util.ExtensionUtil;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Point d'entrée des imports et exports : registre des imports et exports par code, et application des
 * transformations XSL.
 */
public class ImportExportManager implements IXmlCstes {

	private static final Logger LOG = LoggerFactory.getLogger(ImportExportManager.class);

	/**
	 * Single shared instance created when the class loads, so the registry lives as long as the
	 * class.
	 */
	private static final ImportExportManager INSTANCE = new ImportExportManager();

	/** Registre des imports et exports */
	private final ImportExportBuilder builder = new ImportExportBuilder();

	public static ImportExportManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Despite the setter name, each call adds another description to the registry.
	 */
	public void setInfosImport(InfosImport infosImport) {
		builder.addImport(infosImport);
	}

	public void setInfosExport(InfosExport infosExport) {
		builder.addExport(infosExport);
	}

	/**
	 * An unknown code yields a manager holding a null description; contenu is null, so the import
	 * reads from the description's path.
	 */
	public IImporter getImportManager(String code) {
		return new ImportManager(builder.getTableInfosImport().get(code), null);
	}

	public ExportManager getExportManager(String code) {
		return new ExportManager(builder.getTableInfosExport().get(code));
	}

	/**
	 * Fabrique des transformations XSL, en traitement sécurisé.
	 */
	public static TransformerFactory creerTransformerFactory() throws Exception {
		TransformerFactory tFactory = TransformerFactory.newInstance();
		// Secure processing is switched on for every factory built here.
		tFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		try {
			// Some factories reject this attribute with IllegalArgumentException; that is only
			// logged at debug level, and the factory is still returned.
			tFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		} catch (IllegalArgumentException e) {
			LOG.debug(e.getMessage(), e);
		}
		return tFactory;
	}

	/**
	 * Applique la transformation <code>.xsl du dossier des transformations au document.
	 *
	 * @return le document transformé
	 */
	public String transformer(String code, String document) throws Exception {
		// The file is looked up as code plus the XSL extension in the configured folder, e.g. code
		// liste resolves to liste.xsl there.
		File xsl = new File(ExtensionUtil.getProperty(PROP_REPERTOIRE_TRANSFORMATIONS), code + EXTENSION_XSL);
		// A missing file fails with the code in the message, before any parsing.
		if (!xsl.isFile()) {
			throw new Exception("Transformation inconnue : " + code);
		}
		Transformer transformer = creerTransformerFactory().newTransformer(new StreamSource(xsl));
		// The output declares UTF-8, the charset Exporter writes and ImportManager reads files
		// with.
		transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
		StringWriter resultat = new StringWriter();
		transformer.transform(new StreamSource(new StringReader(document)), new StreamResult(resultat));
		return resultat.toString();
	}
}
