/*
 * Builds the code-to-label tables that fill the selection lists of the import screen:
 * synchronisation sources, XSL transformations found on disk, and importable object types read
 * from a property. The last two tables are built fresh on each call, with the label equal to the
 * code.
 */
package com.drarinor.objetspartages.util;

import com.drarinor.pws.processus.SaisieSynchronisation;
import com.drarinor.xml.IXmlCstes;
import com.ixtevo.importexport.util.ExtensionUtil;

import java.io.File;
import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;

/**
 * Listes code - libellé de l'écran d'import.
 */
public class TraitementImportUtil implements IXmlCstes {

	/** Sources de synchronisation */
	public static Hashtable<String, String> getListeSourcePourInfoBean() {
		return SaisieSynchronisation.getLstTypeSource();
	}

	/** Transformations XSL du dossier des transformations */
	public static Hashtable<String, String> getListeTransformationPourInfoBean() {
		Hashtable<String, String> liste = new Hashtable<String, String>();
		// listFiles returns null when the configured folder is missing or unreadable, hence the
		// null check below; only names ending in the XSL extension are kept.
		File[] fichiers = new File(ExtensionUtil.getProperty(PROP_REPERTOIRE_TRANSFORMATIONS)).listFiles((dossier, nom) -> nom.endsWith(EXTENSION_XSL));
		if (fichiers != null) {
			for (File fichier : fichiers) {
				// The code is the file name without its extension, e.g. liste.xsl gives liste,
				// which is the code ImportExportManager.transformer turns back into that file.
				String code = StringUtils.removeEnd(fichier.getName(), EXTENSION_XSL);
				liste.put(code, code);
			}
		}
		return liste;
	}

	/** Objets importables (propriété import.objets) */
	public static Hashtable<String, String> getListeObjetPourInfoBean() {
		Hashtable<String, String> liste = new Hashtable<String, String>();
		// An absent property becomes an empty string, so the split yields nothing and the table
		// stays empty; StringUtils.split also drops empty tokens, so "a;;b" gives two codes.
		for (String code : StringUtils.split(StringUtils.defaultString(ExtensionUtil.getProperty("import.objets")), ';')) {
			liste.put(code, code);
		}
		return liste;
	}
}
