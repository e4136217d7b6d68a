package com.drarinor.xml.util;

/**
 * Données de l'entête d'un fichier XML d'echange au format UNIV (UNIV.DTD)
 *
 *
 */
public class Entete {

	/** The code. */
	private String code = null;

	/** The langue. */
	private String langue = null;

	/** The objet. */
	private String objet = null;

	/**
	 * @return Retourne le code.
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            The code to set.
	 */
	public void setCode(final String code) {
		this.code = code;
	}

	/**
	 * @return Retourne la langue.
	 */
	public String getLangue() {
		return langue;
	}

	/**
	 * @param langue
	 *            The langue to set.
	 */
	public void setLangue(final String langue) {
		this.langue = langue;
	}

	/**
	 * @return Retourne l'Objet.
	 */
	public String getObjet() {
		return objet;
	}

	/**
	 * @param objet
	 *            The objet to set.
	 */
	public void setObjet(final String objet) {
		this.objet = objet;
	}

	/**
	 * Clear.
	 */
	public void clear() {
		// Resets all three fields to null, the same state as a new instance.
		code = null;
		objet = null;
		langue = null;
	}

	/*
	*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Values are inserted as they are; a null field appears as the text "null", e.g.
		// <CODE>null</CODE>.
		final StringBuffer sbf = new StringBuffer();
		sbf.append("<ENTETE>");
		sbf.append("<OBJET>" + objet + "</OBJET>");
		sbf.append("<CODE>" + code + "</CODE>");
		sbf.append("<LANGUE>" + langue + "</LANGUE>");
		sbf.append("</ENTETE>");

		return sbf.toString();
	}

}
