package com.drarinor.xml.util;

import java.util.HashMap;
import java.util.Map;

/**
 * La classe super génerique pour un import et un export de données Sert de container pour contenir les informations
 * dans l'appli
 * 
 * 
 */
public class ImportExportBuilder {

	private Map<String, InfosImport> tableImport = new HashMap<String, InfosImport>();

	private Map<String, InfosExport> tableExport = new HashMap<String, InfosExport>();

	/**
	 * Ajout d'un import dans la table
	 * 
	 * @param infosImport A
	 */
	public void addImport(InfosImport infosImport) {
		// Entries are keyed by code, so adding a second entry with the same code replaces the
		// first.
		tableImport.put(infosImport.getCode(), infosImport);
	}

	/**
	 * Ajout d'un export dans la table
	 * 
	 * @param infosExport A
	 */
	public void addExport(InfosExport infosExport) {
		tableExport.put(infosExport.getCode(), infosExport);
	}

	/**
	 * Affiche un message indiquant que le traitement a été appelé.
	 */
	public void traitement() {
		// Writes to standard output, not to the logger.
		System.out.println("traitement appelé");
	}

	/**
	 * Returns the internal map, so changes made by callers affect this builder.
	 */
	public Map<String, InfosImport> getTableInfosImport() {
		return tableImport;
	}

	public Map<String, InfosExport> getTableInfosExport() {
		return tableExport;
	}
}
