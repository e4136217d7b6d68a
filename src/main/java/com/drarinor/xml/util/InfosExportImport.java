/*
 * Holds what import and export descriptions share: code, label, ordered parameters, the ordered
 * list of transformation codes, and the two inclusion flags read by ExtracteurFiche. init must run
 * before addParametre or addTransformation, since both collections start as null.
 */
package com.drarinor.xml.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Informations communes à un import et à un export.
 */
public class InfosExportImport {

	/** The code. */
	private String code = null;

	/** The libelle. */
	private String libelle = null;

	/** Paramètres, dans l'ordre d'ajout. */
	private Map<String, String> parametres = null;

	/** Codes des transformations à appliquer. */
	private List<String> transformations = null;

	/** Inclusion des objets métiers. */
	private boolean inclusionOT = false;

	/** Inclusion des fichiers. */
	private boolean inclusionFichierGW = false;

	/**
	 * Initialisation des informations.
	 */
	public void init() {
		// Calling init again discards every parameter and transformation added so far.
		code = "";
		libelle = "";
		// A linked map keeps parameters in insertion order; a repeated key replaces the value but
		// keeps its first position.
		parametres = new LinkedHashMap<String, String>();
		transformations = new ArrayList<String>();
		inclusionOT = false;
		inclusionFichierGW = false;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public void addParametre(String cle, String valeur) {
		parametres.put(cle, valeur);
	}

	public Map<String, String> getParametres() {
		return parametres;
	}

	public void addTransformation(String transformation) {
		transformations.add(transformation);
	}

	public List<String> getTransformations() {
		return transformations;
	}

	public boolean isInclusionOT() {
		return inclusionOT;
	}

	public void setInclusionOT(boolean inclusionOT) {
		this.inclusionOT = inclusionOT;
	}

	public boolean isInclusionFichierGW() {
		return inclusionFichierGW;
	}

	public void setInclusionFichierGW(boolean inclusionFichierGW) {
		this.inclusionFichierGW = inclusionFichierGW;
	}
}
