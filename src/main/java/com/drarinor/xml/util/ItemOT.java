package com.drarinor.xml.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Données d'un objet métier décrits par une balise de type OT dans la DTD.
 *
 */
public class ItemOT {

	/** Nom de l'item (OT) */
	private String nomItem = null;

	/** Valeurs des données spécifiques */
	private Map<String, String> donnees = null;

	/**
	 * A fresh instance has an empty name, so its toString gives "<></>".
	 */
	public ItemOT() {
		nomItem = "";
		donnees = new HashMap<String, String>();
	}

	/**
	 * Ajoute une donnée aux données déjà ajoutées.
	 * 
	 * @param libelle
	 *            A
	 * @param valeur
	 *            A
	 */
	public void ajouterDonnee(String libelle, String valeur) {
		// A repeated label appends to the existing value, e.g. "12" then "3" gives "123", which
		// rejoins chunked text.
		if (donnees.containsKey(libelle)) {
			valeur = donnees.get(libelle) + valeur;
		}
		donnees.put(libelle, valeur);
	}

	/**
	 * Permet de positionner un nom à l'item traité.
	 * 
	 * @param nom
	 *            A
	 */
	public void setNomItemOT(String nom) {
		nomItem = nom;
	}

	/**
	 * Rech des valeurs des données.
	 * 
	 * @return Returns the donnees.
	 */
	public Map<String, String> getDonnees() {
		return donnees;
	}

	/**
	 * Rech du nom de l'item traité.
	 * 
	 * @return Returns the nomItem.
	 */
	public String getNomItem() {
		return nomItem;
	}

	/*
	*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sbf = new StringBuffer();
		// The name is upper-cased here, whereas the wrapper written by Item keeps it as stored.
		sbf.append("<" + nomItem.toUpperCase() + ">");
		String cle = null;
		String val = null;
		Iterator<String> it = donnees.keySet().iterator();

		while (it.hasNext()) {
			cle = it.next();
			val = donnees.get(cle);
			sbf.append("<" + cle.toUpperCase() + ">" + retirerGuillemets(val) + "</" + cle.toUpperCase() + ">");
		}
		sbf.append("</" + nomItem.toUpperCase() + ">");
		return sbf.toString();
	}

	/**
	 * Retire les guillemets du libelle.
	 * 
	 * @param val
	 *            the value
	 * 
	 * @return the string
	 */
	private String retirerGuillemets(String val) {
		// Removes at most one quote at each end; the value must not be null.
		if (val.startsWith("\"")) {
			val = val.substring(1);
		}
		if (val.endsWith("\"")) {
			val = val.substring(0, val.length() - 1);
		}
		return val;
	}
}
