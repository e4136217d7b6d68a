/*
 * Imports records from UNIV XML documents in three phases: it gathers the documents (an in-memory
 * string, one file, or every .xml file of a folder), applies the description's transformations to
 * each and parses them all into one shared handler, then creates or updates one stored record per
 * parsed item. For a synchronised import of a given type it finally deletes records of that type
 * that are absent from this run, and returns a one-line summary of the counts. The logger can be
 * swapped so messages go to the caller's log.
 */
package com.drarinor.xml.imports;

import com.calrafen.extension.module.plugin.objetspartages.om.ObjetPluginContenu;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.xml.ImportExportManager;
import com.drarinor.xml.util.HandlerCSV;
import com.drarinor.xml.util.InfosImport;
import com.drarinor.xml.util.Item;
import com.drarinor.xml.util.ItemOT;
import com.jaldavex.jtf.database.OMContext;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

/**
 * Import des fiches d'un document XML au format UNIV.
 */
public class ImportManager implements IImporter {

	/** Informations de l'import */
	private final InfosImport infosImport;

	/** Document XML déjà en mémoire, null pour lire le fichier ou le dossier de l'import */
	private final String contenu;

	private Logger logger = LoggerFactory.getLogger(ImportManager.class);

	public ImportManager(InfosImport infosImport, String contenu) {
		this.infosImport = infosImport;
		this.contenu = contenu;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	@Override
	public String execute(OMContext ctx) throws Exception {
		// lecture des documents, transformations puis analyse
		List<String> documents = new ArrayList<String>();
		if (contenu != null) {
			documents.add(contenu);
		} else {
			File chemin = new File(infosImport.getPathFichier());
			// The extension test ignores case, so A.XML is read too; a path that is not a folder
			// is read as a single file.
			File[] fichiers = chemin.isDirectory() ? chemin.listFiles((dossier, nom) -> nom.toLowerCase().endsWith(".xml")) : new File[] {chemin};
			// Sorting imports a folder in file name order, so for an item repeated across files
			// the last file's values win.
			Arrays.sort(fichiers);
			for (File fichier : fichiers) {
				// Files are decoded as UTF-8 whatever their XML declaration says.
				documents.add(new String(Files.readAllBytes(fichier.toPath()), StandardCharsets.UTF_8));
			}
		}
		// One handler collects items across every document, so all documents are parsed before any
		// record is written.
		HandlerCSV handler = new HandlerCSV();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		for (String document : documents) {
			for (String transformation : infosImport.getTransformations()) {
				document = ImportExportManager.getInstance().transformer(transformation, document);
			}
			// A new parser per document, from a namespace-aware factory.
			factory.newSAXParser().parse(new InputSource(new StringReader(document)), handler);
		}

		// création ou mise à jour des fiches
		int nbCreees = 0;
		int nbModifiees = 0;
		int nbSupprimees = 0;
		Set<String> codesImportes = new HashSet<String>();
		for (Item item : handler.getListeItems()) {
			// Items lacking OBJET or CODE are skipped with a warning and counted nowhere.
			if (StringUtils.isEmpty(item.getObjet()) || StringUtils.isEmpty(item.getCode())) {
				logger.warn("Item ignoré (OBJET ou CODE absent) : " + item.getEntete());
				continue;
			}
			// With a type set, items of other objects are skipped without a warning; the
			// comparison ignores case.
			if (StringUtils.isNotEmpty(infosImport.getTypeImport()) && !infosImport.getTypeImport().equalsIgnoreCase(item.getObjet())) {
				continue;
			}
			// A missing language becomes 0, which is also the language used to find the existing
			// record.
			String langue = StringUtils.defaultIfEmpty(item.getLangue(), "0");
			FicheUniv fiche = new FicheUniv();
			fiche.setCtx(ctx);
			// The record counts as existing only if the lookup finds a row and nextItem loads it;
			// the loaded fields are then overwritten below.
			boolean existe = fiche.select(item.getObjet(), item.getCode(), langue) > 0 && fiche.nextItem();
			fiche.setObjet(item.getObjet());
			fiche.setCode(item.getCode());
			fiche.setLangue(langue);
			// Without an import source, the source loaded from an existing record is kept.
			if (StringUtils.isNotEmpty(infosImport.getSourceImport())) {
				fiche.setSource(infosImport.getSourceImport());
			}
			copier(item.getValeursDonnees(), fiche.getDonnees());
			copier(item.getValeursMetier(), fiche.getMetier());
			// Data, business values, files and plugin objects are each replaced wholesale, so
			// anything absent from the item is removed from the record.
			fiche.getFichiers().clear();
			for (Map<String, String> fichier : item.getValeursFW()) {
				fiche.getFichiers().add(copier(fichier, new LinkedHashMap<String, String>()));
			}
			fiche.getObjetsPlugin().clear();
			for (ItemOT itemOT : item.getValeursOT()) {
				ObjetPluginContenu objet = new ObjetPluginContenu(itemOT.getNomItem());
				copier(itemOT.getDonnees(), objet.getDonnees());
				fiche.getObjetsPlugin().add(objet);
			}
			if (existe) {
				fiche.update();
				nbModifiees++;
			} else {
				fiche.add();
				nbCreees++;
			}
			// Codes are collected without their object, across every item written.
			codesImportes.add(item.getCode());
		}

		// suppression des fiches du type et de la source absentes de l'import
		if (infosImport.isSynchronizedImport() && StringUtils.isNotEmpty(infosImport.getTypeImport())) {
			FicheUniv fiche = new FicheUniv();
			fiche.setCtx(ctx);
			fiche.select(null, null, null);
			while (fiche.nextItem()) {
				// A record is deleted when it has the import type, its code was not written in
				// this run, and either all sources are allowed or its source equals the import's,
				// null and empty counting as equal. E.g. with source distant, a record from source
				// autre is kept unless all sources is set.
				if (infosImport.getTypeImport().equalsIgnoreCase(fiche.getObjet()) && !codesImportes.contains(fiche.getCode())
					&& (infosImport.isAllSourceImport() || StringUtils.defaultString(infosImport.getSourceImport()).equals(StringUtils.defaultString(fiche.getSource())))) {
					fiche.delete();
					nbSupprimees++;
				}
			}
		}

		// synthèse
		String synthese = "Import terminé : " + nbCreees + " fiche(s) créée(s), " + nbModifiees + " mise(s) à jour, " + nbSupprimees + " supprimée(s)";
		logger.info(synthese);
		return synthese;
	}

	/**
	 * Remplace les valeurs nommées de la cible par celles lues.
	 */
	private static Map<String, String> copier(Map<String, String> valeurs, Map<String, String> cible) {
		// Clearing first means keys absent from valeurs do not survive.
		cible.clear();
		cible.putAll(valeurs);
		return cible;
	}
}
