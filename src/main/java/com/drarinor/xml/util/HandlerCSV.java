package com.drarinor.xml.util;

import com.calrafen.extension.module.plugin.objetspartages.IPluginFiche;
import com.calrafen.extension.module.plugin.objetspartages.PluginFicheHelper;
import com.drarinor.xml.IXmlCstes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler utilisé lors d'un import XML
 */
@SuppressWarnings("deprecation")
public class HandlerCSV extends DefaultHandler implements IXmlCstes {

	/** Liste des noms d'objets métiers traités */
	private final List<String> lstOT = new ArrayList<String>();

    /** Liste des Items */
    private final List<Item> listeItems = new ArrayList<Item>();

    /** Liste des libellés de données utilisées */
    private final List<String> lstLibellesDonnees = new ArrayList<String>();

    /** Liste des libellés de données d'objets métiers utilisés */
    private final List<String> lstLibellesOT = new ArrayList<String>();

    /** Liste des libellés de données de fichiers utilisées */
    private final List<String> lstLibellesFW = new ArrayList<String>();

    /** Liste des libellés de données d'objets non modéles utilisés */
    private final List<String> lstLibellesMetier = new ArrayList<String>();

    // Variables propres à la lecture du fichier XML
    /** Item utilisé lors de la lecture du fichier XML */
    private Item item = null;

    /** Item d'un objet métier utilisé lors de la lecture du fichier XML */
    private ItemOT itemOT = null;

    /** booléen mémorisant que l'on traite une balise ITEM */
    private boolean isItem = false;

    /** booléen mémorisant que l'on traite une balise ENTETE */
    private boolean isEntete = false;

    /** booléen mémorisant que l'on traite une balise OBJET */
    private boolean isEnteteObjet = false;

    /** booléen mémorisant que l'on traite une balise LANGUE */
    private boolean isEnteteLangue = false;

    /** booléen mémorisant que l'on traite une balise CODE */
    private boolean isEnteteCode = false;

    /** booléen mémorisant que l'on traite une balise DONNEES */
    private boolean isDonnee = false;

    /** booléen mémorisant que l'on traite une balise objet métier */
    private boolean isOT = false;

    /** booléen mémorisant que l'on traite une balise de fichier */
    private boolean isFW = false;

    /** booléen mémorisant que l'on traite une balise METIER */
    private boolean isMetier = false;

    /** Nom de la balise traitée */
    private String libelleEnCours = null;
    
    /** Données du fichier en cours de lecture */
    private Map<String, String> donneeFW = null;

	/**
	 * Object tag names are the upper-cased simple class names of plugin objects, e.g.
	 * "a.b.Article" gives "ARTICLE". Tags are upper-cased before lookup, so the match ignores
	 * case.
	 */
	public HandlerCSV() {
        // Chargement des noms des items autorisés se déduisant uniquement
        // des
        // objets des modules (les plugins). Cela permet de ne pas
        // considérer comme OT une donnée non modélisée

        for (final IPluginFiche plugin : PluginFicheHelper.getPlugins()) {
            if (plugin.getObjets() != null) {
                for (final String objet : plugin.getObjets()) {
                    // With no dot, lastIndexOf returns -1 and the whole name is kept.
                    final String nomClasse = objet.substring(objet.lastIndexOf(".") + 1);
                    lstOT.add(nomClasse.toUpperCase());
                }

            }
        }

    }

    @Override
    public void startDocument() throws SAXException {
        // Gives header text read before the first ITEM a target. This item is never added to
        // listeItems.
        item = new Item();

    }

    @Override
    public void endDocument() throws SAXException {
    }

    /*
     *
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String,
     * org.xml.sax.Attributes)
     */
    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attribs) {

        /* Traitement de la balise ITEM */
        if ("ITEM".equals(localName)) {
            // The else-if chain makes the first match win. ITEM and ENTETE match at any depth.
            // Header children match only while isEntete. DONNEES, FW, METIER and object tags match
            // only inside an ITEM.
            isItem = true;
            // Nouvel item à traiter
            item = new Item();
        }
        else /* Traitement de la balise ENTETE */
        if ("ENTETE".equals(localName)) {
            isEntete = true;
        }
        else /* Traitement des balises CODE, LANGUE, OBJET */
        if (isEntete) {
            // While inside ENTETE every other tag lands here, so data tags in a header are
            // ignored.
            if ("CODE".equals(localName)) {
                isEnteteCode = true;

            }
            else if ("LANGUE".equals(localName)) {
                isEnteteLangue = true;
            }
            else if ("OBJET".equals(localName)) {
                isEnteteObjet = true;
            }

        }
        else /* Traitement de la balise donnee */
        if (isItem && "DONNEES".equals(localName)) {
            isDonnee = true;

        }
        else /* Traitement de la balise fichier */
        if (isItem && "FW".equals(localName)) {
            donneeFW = new HashMap<String, String>();
            isFW = true;
        }
        else /* Traitement de la balise metier */
        if (isItem && "METIER".equals(localName)) {
            isMetier = true;
        }
        else /* Traitement de la balise objet métier */
        if (isItem && lstOT.contains(localName.toUpperCase())) {
            // The object name is kept as written in the document, not upper-cased.
            itemOT = new ItemOT();
            itemOT.setNomItemOT(localName);
            isOT = true;
        }
        else /* Balise de donnée : mémorisation de son nom */
        if (isOT || isFW || isDonnee || isMetier) {
            // Any other tag inside a data section becomes the label for the text read next.
            libelleEnCours = localName;
        }

    }

    /*
     *
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(final String uri, final String localName, final String qName) {

        if ("ITEM".equals(localName)) {
            // Items are appended to the list in document order.
            isItem = false;
            listeItems.add(item);
            item = null;
        }
        else /* Fin de la balise ENTETE */
        if ("ENTETE".equals(localName)) {
            isEntete = false;
        }
        else /* Fin de la balise CODE */
        if (isEntete && "CODE".equals(localName)) {
            isEnteteCode = false;
        }
        else /* Fin de la balise LANGUE */
        if (isEntete && "LANGUE".equals(localName)) {
            isEnteteLangue = false;
        }
        else /* Fin de la balise OBJET */
        if (isEntete && "OBJET".equals(localName)) {
            isEnteteObjet = false;
        }
        else /* Fin de la balise DONNEE */
        if (isItem && "DONNEES".equals(localName)) {
            isDonnee = false;
        }
        else /* Fin de balise OT */
        if (isItem && lstOT.contains(localName.toUpperCase())) {
            // An object is attached to the item only when its closing tag is reached.
            item.ajouterDonneeOT(itemOT);
            isOT = false;
            itemOT = null;
            libelleEnCours = null;
        }
        else /* Fin de balise FICHIER */
        if (isItem && "FW".equals(localName)) {
            item.ajouterDonneeFW(donneeFW);
            isFW = false;
            donneeFW = null;
            libelleEnCours = null;
        }
        else /* Fin de balise METIER */
        if (isItem && "METIER".equals(localName)) {
            isMetier = false;
            libelleEnCours = null;
        }
        else {
            libelleEnCours = null;
        }

    }

    /*
     *
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(final char[] data, final int start, final int length) {
        // Header flags are tested before section flags, so header text never lands in the data
        // maps. For DONNEES, METIER, objects and files, a repeated label appends to the existing
        // value, which rejoins text that SAX delivers in several chunks.
        if (isEnteteCode) {
            item.setCode(getDonnee(data, start, length));
        }
        else if (isEnteteLangue) {
            item.setLangue(getDonnee(data, start, length));
        }
        else if (isEnteteObjet) {
            item.setObjet(getDonnee(data, start, length));
        }
        else if (libelleEnCours == null) {
            // Text read with no label (whitespace between the tags of indented XML) is kept
            // nowhere.
        }
        else if (isDonnee) {

            // Inside DONNEES, text within an object tag goes to the current object; other text
            // goes to the item's simple data.
            if (isOT) {
                // Each label is recorded once, in order of first appearance.
                if (!lstLibellesOT.contains(libelleEnCours)) {
                    lstLibellesOT.add(libelleEnCours);
                }
                itemOT.ajouterDonnee(libelleEnCours, getDonnee(data, start, length));

            }
            else /* donnee */{
                if (!lstLibellesDonnees.contains(libelleEnCours)) {
                    lstLibellesDonnees.add(libelleEnCours);
                }
                item.ajouterDonnee(Item.DONNEE, libelleEnCours, getDonnee(data, start, length));
            }
        }
        else if (isMetier) {
            if (!lstLibellesMetier.contains(libelleEnCours)) {
                lstLibellesMetier.add(libelleEnCours);
            }
            item.ajouterDonnee(Item.METIER, libelleEnCours, getDonnee(data, start, length));

        }
        else if (isFW) {
            // FW text goes into the map created at the opening FW tag.
            if (!lstLibellesFW.contains(libelleEnCours)) {
                lstLibellesFW.add(libelleEnCours);
            }
            ajouterDonneeFW(libelleEnCours, getDonnee(data, start, length));
        }

    }

    /**
     * Rech aliste des items parsées
     *
     * @return Returns the listeItems.
     */
    public List<Item> getListeItems() {
        // Returns the live list, not a copy; the same holds for the label lists below.
        return listeItems;
    }

    /**
     * @return Returns the lstLibellesDonnees.
     */
    public List<String> getLstLibellesDonnees() {
        return lstLibellesDonnees;
    }

    /**
     * @return Returns the lstLibellesFW.
     */
    public List<String> getLstLibellesFW() {
        return lstLibellesFW;
    }

    /**
     * @return Returns the lstLibellesMetier.
     */
    public List<String> getLstLibellesMetier() {
        return lstLibellesMetier;
    }

    /**
     * @return Returns the lstLibellesOT.
     */
    public List<String> getLstLibellesOT() {
        return lstLibellesOT;
    }

    /**
     * Retourne la donnée extraite apres une lecture.
     *
     * @param data
     *            the data
     * @param start
     *            the start
     * @param length
     *            the length
     *
     * @return the donnee
     */
    private String getDonnee(final char[] data, final int start, final int length) {
        // Copies data[start] to data[start + length - 1]; a length of 0 gives "".
        String donnee = "";
        for (int i = start; i < start + length; i++) {
            donnee += data[i];
        }
        return donnee;
    }

    /**
     * Ajout donnée dans la hashmap
     * @param libelle
     * @param val
     */
    private void ajouterDonneeFW(final String libelle, final String val) {
        donneeFW.put(libelle, donneeFW.containsKey(libelle) ? donneeFW.get(libelle) + val : val);
    }

}
