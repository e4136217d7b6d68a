/*
 * Builds a UNIV XML document from the stored records chosen by the export's OBJET and CODE
 * parameters. Each record becomes one Item holding its header and its data and business values,
 * plus its plugin objects and file entries when the description asks for them; every value passes
 * through formater first. The same description decides the file name and content type, by whether
 * it is serialised as PDF.
 */
package com.drarinor.xml.extraction;

import com.calrafen.extension.module.plugin.objetspartages.om.ObjetPluginContenu;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.xml.IXmlCstes;
import com.drarinor.xml.util.InfosExport;
import com.drarinor.xml.util.Item;
import com.drarinor.xml.util.ItemOT;
import com.jaldavex.jtf.database.OMContext;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Extraction au format UNIV des fiches choisies par les paramètres OBJET et CODE de l'export (absents : toutes).
 */
public class ExtracteurFiche implements IExtractor, IXmlCstes {

	private final InfosExport infosExport;

	public ExtracteurFiche(InfosExport infosExport) {
		this.infosExport = infosExport;
	}

	@Override
	public String getFileName() {
		// E.g. code ANNUAIRE with PDF serialisation gives annuaire.pdf, any other serialisation
		// annuaire.xml.
		return infosExport.getCode().toLowerCase() + (isPdf() ? ".pdf" : ".xml");
	}

	@Override
	public String getContentType() {
		return isPdf() ? "application/pdf" : "text/xml";
	}

	private boolean isPdf() {
		return SERIALISATION_PDF.equalsIgnoreCase(infosExport.getSerialisation());
	}

	@Override
	public String extraire(OMContext ctx) throws Exception {
		FicheUniv fiche = new FicheUniv();
		fiche.setCtx(ctx);
		// An empty parameter value is turned into null just like a missing one, so both reach
		// select the same way.
		fiche.select(StringUtils.defaultIfEmpty(infosExport.getParametres().get("OBJET"), null), StringUtils.defaultIfEmpty(infosExport.getParametres().get("CODE"), null), null);
		StringBuilder document = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><UNIV>");
		while (fiche.nextItem()) {
			Item item = new Item();
			item.setObjet(fiche.getObjet());
			item.setCode(fiche.getCode());
			item.setLangue(fiche.getLangue());
			// Data values go in under the DONNEE kind and business values under METIER, in each
			// map's iteration order.
			fiche.getDonnees().forEach((cle, valeur) -> item.ajouterDonnee(Item.DONNEE, cle, formater(valeur)));
			fiche.getMetier().forEach((cle, valeur) -> item.ajouterDonnee(Item.METIER, cle, formater(valeur)));
			// Plugin objects and file entries are written only when the description's flags ask
			// for them.
			if (infosExport.isInclusionOT()) {
				for (ObjetPluginContenu objet : fiche.getObjetsPlugin()) {
					ItemOT itemOT = new ItemOT();
					itemOT.setNomItemOT(objet.getNom());
					objet.getDonnees().forEach((cle, valeur) -> itemOT.ajouterDonnee(cle, formater(valeur)));
					item.ajouterDonneeOT(itemOT);
				}
			}
			if (infosExport.isInclusionFichierGW()) {
				for (Map<String, String> fichier : fiche.getFichiers()) {
					Map<String, String> donneesFichier = new HashMap<String, String>();
					fichier.forEach((cle, valeur) -> donneesFichier.put(cle, formater(valeur)));
					item.ajouterDonneeFW(donneesFichier);
				}
			}
			document.append(item.toString());
		}
		return document.append("</UNIV>").toString();
	}

	/**
	 * Mise en forme d'une valeur : balises retirées (formaterEnTexte), puis caractères & < > " échappés
	 * (formaterEnHtml).
	 */
	private String formater(String valeur) {
		// Null becomes an empty string, so missing values are exported empty.
		String resultat = StringUtils.defaultString(valeur);
		if (infosExport.isFormaterEnTexte()) {
			// Tags are stripped before escaping; in the other order escaped tags would no longer
			// match. E.g. "<b>x</b> & y" with both options gives "x &amp; y".
			resultat = resultat.replaceAll("<[^>]*>", "");
		}
		if (infosExport.isFormaterEnHtml()) {
			// & is replaced first so the ampersands brought in by the later replacements are not
			// escaped again.
			resultat = resultat.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}
		return resultat;
	}
}
