package com.drarinor.xml.util;

import java.util.Iterator;
import java.util.Map;

/**
 * conteneur sur les informations d'un export.
 */
public class InfosExport extends InfosExportImport {

	/** The is formater en html. */
	private boolean formaterEnHtml = false;

    /**
     * Indique si le fichier xml d'export doit être exporté dans le format texte des navigateurs (balise ignore)
     */
    private boolean formaterEnTexte = false;

	/** The serialisation. */
	private String serialisation = null;

	/**
	 * Instanciation d'un nouveau InfosExport.
	 */
	public InfosExport() {
		init();
	}

	/* (non-Javadoc)
	 * @see com.drarinor.xml.util.InfosExportImport#init()
	 */
	@Override
	public void init() {
		// The parent fields are reset first. Then both export flags return to false, and
		// serialisation becomes an empty string, not null.
		super.init();
		formaterEnHtml = false;
        formaterEnTexte = false;
		serialisation = "";
	}

	/**
	 * @return Returns the formaterEnHtml.
	 */
	public boolean isFormaterEnHtml() {
		return formaterEnHtml;
	}

	/**
	 * @param formaterEnHtml
	 *            The formaterEnHtml to set.
	 */
	public void setFormaterEnHtml(boolean formaterEnHtml) {
		this.formaterEnHtml = formaterEnHtml;
	}

	/**
	 * Retourne la requeteQuery injectée en parametre du xml.
	 * 
	 * @return the requete
	 */
	public String getRequete() {
		return getParametresAsString();
	}

	/**
	 * @return Returns the serialisation.
	 */
	public String getSerialisation() {
		return serialisation;
	}

	/**
	 * Sets the serialisation.
	 * 
	 * @param serialisation
	 *            the serialisation to set
	 */
	public void setSerialisation(String serialisation) {
		this.serialisation = serialisation;
	}

	/**
	 * @param param
	 *            the param to add
	 */
	public void addParametre(Param param) {
		// A null value is stored as "", which getParametresAsString then skips.
		super.addParametre(param.getCode(), param.getValeur() != null ? param.getValeur() : "");
	}

	/**
	 * Construcion de la requeteQuery passée en front office
	 * 
	 * @return the parametresAsString
	 */
	@SuppressWarnings("unchecked")
	private String getParametresAsString() {
		// Joins non-empty parameters as key=value with "&", e.g. OBJET=fiche and CODE=42 give
		// "OBJET=fiche&CODE=42". Order follows the map's key iteration, and values are not
		// encoded.
		String value = "";
		String cle = "";
		Map<String, String> params = getParametres();
		String val = null;
		Iterator<String> it = params.keySet().iterator();
		while (it.hasNext()) {
			cle = it.next();
			val = params.get(cle);
			if (val != null && !"".equals(val)) {
				// value starts as "" and is never null; this test only prevents a leading "&".
				if (value != null && !"".equals(value)) {
					value += "&";
				}
				value += cle + "=" + val;
			}
		}

		return value;
	}

    public boolean isFormaterEnTexte() {
        return formaterEnTexte;
    }

    public void setFormaterEnTexte(boolean formaterEnTexte) {
        this.formaterEnTexte = formaterEnTexte;
    }
}
