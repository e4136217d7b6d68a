/*
 * Wraps one registered export description and hands out an extractor for it; each getExtracteur
 * call builds a new ExtracteurFiche over the same description.
 */
package com.drarinor.xml.exports;

import com.drarinor.xml.extraction.ExtracteurFiche;
import com.drarinor.xml.extraction.IExtractor;
import com.drarinor.xml.util.InfosExport;

/**
 * Gestionnaire d'un export enregistré.
 */
public class ExportManager {

	private final InfosExport infosExport;

	public ExportManager(InfosExport infosExport) {
		this.infosExport = infosExport;
	}

	public InfosExport getInfosExport() {
		return infosExport;
	}

	public IExtractor getExtracteur() {
		return new ExtracteurFiche(infosExport);
	}
}
