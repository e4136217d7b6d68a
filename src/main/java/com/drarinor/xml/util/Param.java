package com.drarinor.xml.util;

/**
 * Paramètre d'un export : un code et sa valeur.
 */
public class Param {

	private final String code;

	private final String valeur;

	/**
	 * Both fields are final, so a Param never changes after construction.
	 */
	public Param(String code, String valeur) {
		this.code = code;
		this.valeur = valeur;
	}

	public String getCode() {
		return code;
	}

	public String getValeur() {
		return valeur;
	}
}
