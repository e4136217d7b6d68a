package com.drarinor.xml.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Représente toutes les données relatives à un item du fichier XML décrites par UNIV.DTD
 *
 */
public class Item {

	/** Constantes permettant d'indiquer le type de donnée positionnée */
	public static int OT = 0;

	/** Constante permettant de positionner une donnée de type FW (fichier dans FICHIER GW de la DTD) */
	public static int FW = 1;

	/** Constante permettant de positionner une donnée au niveau des nouvelles valeurs dans DONNEE de la DTD */
	public static int DONNEE = 2;

	/**
	 * Constante permettant de positionner une donnée au niveau des nouvelles valeurs dans METIER de la DTD
	 */
	public static int METIER = 3;

	/** donnees additionnelles : des valeurs, des OT ou des fichiers selon le type de donnees */
	Map<String, String> valeursDonnees = new HashMap<String, String>();

	/** OT associes à l'element */
	List<ItemOT> valeursOT = new ArrayList<ItemOT>();

	/** Donnees des fichiers liés à l'element */
	List<Map<String, String>> valeursFW = new ArrayList<Map<String, String>>();

	/** donnees non modéles dans fw du modèle */
	Map<String, String> valeursMetier = new HashMap<String, String>();

	Entete entete = new Entete();

	/**
	 * @return Returns the dONNEE.
	 */
	public static int getDONNEE() {
		// These getters return the current values of the public static fields, which are not
		// final.
		return DONNEE;
	}

	/**
	 * @return Returns the fW.
	 */
	public static int getFW() {
		return FW;
	}

	/**
	 * @return Returns the mETIER.
	 */
	public static int getMETIER() {
		return METIER;
	}

	/**
	 * @return Returns the oT.
	 */
	public static int getOT() {
		return OT;
	}

	/**
	 * Ajoute une donnee de type objet métier aux données de l'élément.
	 * 
	 * @param donnee
	 *            A
	 */
	public void ajouterDonneeOT(ItemOT donnee) {
		valeursOT.add(donnee);
	}

	/**
	 * Ajoute une donnee de type fichier aux données de l'élément.
	 * 
	 * @param donnee
	 *            A
	 */
	public void ajouterDonneeFW(Map<String, String> donnee) {
		valeursFW.add(donnee);
	}

	/**
	 * Ajoute une donnee simple ou non modéle aux données de l'élément.
	 * 
	 * @param typeDonnee
	 *            le type de la donnee (DONNEE ou METIER)
	 * @param libelle
	 *            A
	 * @param val
	 *            A
	 */
	public void ajouterDonnee(int typeDonnee, String libelle, String val) {
		// For DONNEE and METIER, a repeated label appends to the existing value, e.g. "ab" then
		// "cd" gives "abcd". Any other type, OT and FW included, is ignored here.
		if (typeDonnee == DONNEE) {
			if (valeursDonnees.containsKey(libelle)) {
				val = valeursDonnees.get(libelle) + val;
			}
			valeursDonnees.put(libelle, val);
		}

		else if (typeDonnee == METIER) {
			if (valeursMetier.containsKey(libelle)) {
				val = valeursMetier.get(libelle) + val;
			}
			valeursMetier.put(libelle, val);
		}

	}

	/**
	 * Clean the items saves.
	 */
	public void clear() {
		// The same collection and header instances are kept, so maps and lists obtained earlier
		// from the getters are emptied too.
		valeursDonnees.clear();
		valeursOT.clear();
		valeursFW.clear();
		valeursMetier.clear();
		entete.clear();
	}

	/**
	 * Rech de l'entête de l'item.
	 * 
	 * @return the entete
	 */
	public Entete getEntete() {
		return entete;
	}

	/**
	 * Rech aliste des valeurs simples de l'item
	 * 
	 * @return Returns the valeursDonnees.
	 */
	public Map<String, String> getValeursDonnees() {
		return valeursDonnees;
	}

	/**
	 * Rech aliste des propriétés de type fichier
	 * 
	 * @return Returns the valeursFW.
	 */
	public List<Map<String, String>> getValeursFW() {
		return valeursFW;
	}

	/**
	 * Rech des valeurs non modélisés
	 * 
	 * @return Returns the valeursMetier.
	 */
	public Map<String, String> getValeursMetier() {
		return valeursMetier;
	}

	/**
	 * Rech des valeurs des objets métiers.
	 * 
	 * @return Returns the valeursOT.
	 */
	public List<ItemOT> getValeursOT() {
		return valeursOT;
	}

	/**
	 * Retourne le code de l'item.
	 * 
	 * @return the code
	 */
	public String getCode() {
		return entete.getCode();
	}

	/**
	 * Set le code de l'item
	 * 
	 * @param val
	 *            A
	 */
	public void setCode(String val) {
		entete.setCode(val);
	}

	/**
	 * Cherche la langue de l'item
	 * 
	 * @return the langue
	 */
	public String getLangue() {
		return entete.getLangue();
	}

	/**
	 * Set la langue pour l'item
	 * 
	 * @param val
	 *            A
	 */
	public void setLangue(String val) {
		entete.setLangue(val);
	}

	/**
	 * Rech de l'objet de l'item
	 * 
	 * @return the objet
	 */
	public String getObjet() {
		return entete.getObjet();
	}

	/**
	 * Set de l'objet pour l'item
	 * 
	 * @param val
	 *            A
	 */
	public void setObjet(String val) {
		entete.setObjet(val);
	}

	/**
	 * Retire les guillemets du libelle.
	 * 
	 * @param val
	 *            the val to remove the quates
	 * @return the valeur without quotes
	 */
	private String retirerGuillemets(String val) {
		// Removes at most one quote at each end, e.g. "\"abc\"" gives abc and a lone "\"" gives
		// "". The value must not be null.
		if (val.startsWith("\"")) {
			val = val.substring(1);
		}
		if (val.endsWith("\"")) {
			val = val.substring(0, val.length() - 1);
		}
		return val;
	}

	/*
	*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sbf = new StringBuffer();
		String cle = null;
		String val = null;

		sbf.append("<ITEM>");
		sbf.append(entete.toString());
		if (valeursDonnees.size() > 0 || valeursOT.size() > 0) {
			sbf.append("<DONNEES>");
			// Tag order follows HashMap iteration, not insertion order. Labels are upper-cased for
			// the tag names.
			Iterator<String> it = valeursDonnees.keySet().iterator();

			while (it.hasNext()) {
				cle = it.next();
				val = valeursDonnees.get(cle);
				sbf.append("<" + cle.toUpperCase() + ">" + retirerGuillemets(val) + "</" + cle.toUpperCase() + ">");
			}

			// regroupement des OT consécutifs de même nom dans une balise <NOMS>
			ItemOT itemOt = null;
			// Only consecutive objects share a wrapper, e.g. ARTICLE, ARTICLE, PAGE, ARTICLE gives
			// three wrappers. The wrapper name keeps the first object's case plus "S".
			String nomOT = null;
			Iterator<ItemOT> it1 = valeursOT.iterator();
			while (it1.hasNext()) {
				itemOt = it1.next();
				if (nomOT == null) {
					nomOT = itemOt.getNomItem();
					sbf.append("<" + nomOT + "S" + ">");
				} else if (!itemOt.getNomItem().equalsIgnoreCase(nomOT)) {
					sbf.append("</" + nomOT + "S" + ">");
					nomOT = itemOt.getNomItem();
					sbf.append("<" + nomOT + "S" + ">");
				}
				sbf.append(itemOt.toString());
			}
			if (nomOT != null) {
				sbf.append("</" + nomOT + "S" + ">");
			}
			sbf.append("</DONNEES>");
		}

		// Each file map is written in its own FW element inside a single FICHIERSGW element, as
		// HandlerCSV reads it back.
		if (valeursFW.size() > 0) {
			sbf.append("<FICHIERSGW>");
		}
		for (Map<String, String> tableDonneesFW : valeursFW) {
			sbf.append("<FW>");
			Iterator<String> itFW = tableDonneesFW.keySet().iterator();

			while (itFW.hasNext()) {
				cle = itFW.next();
				val = tableDonneesFW.get(cle);
				sbf.append("<" + cle.toUpperCase() + ">" + retirerGuillemets(val) + "</" + cle.toUpperCase() + ">");
			}
			sbf.append("</FW>");
		}
		if (valeursFW.size() > 0) {
			sbf.append("</FICHIERSGW>");
		}

		if (valeursMetier.size() > 0) {
			sbf.append("<METIER>");
		}
		Iterator<String> it = valeursMetier.keySet().iterator();

		while (it.hasNext()) {
			cle = it.next();
			val = valeursMetier.get(cle);
			sbf.append("<" + cle.toUpperCase() + ">" + retirerGuillemets(val) + "</" + cle.toUpperCase() + ">");
		}

		if (valeursMetier.size() > 0) {
			sbf.append("</METIER>");
		}

		sbf.append("</ITEM>");

		return sbf.toString();
	}
}
