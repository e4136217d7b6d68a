/*
 * Parses UNIV documents with a namespace-aware SAX parser and HandlerCSV, and checks how each ITEM
 * is split into header, plain data, nested objects, attached files and business fields. Other
 * tests build Item objects directly and compare the XML from toString. That comparison covers how
 * consecutive objects of the same name are grouped, and shows the XML parses back to identical
 * text. The last test checks that ImportExportBuilder keeps exports and imports in separate tables
 * by code, where a later export replaces an earlier one.
 */
package com.drarinor.xml.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

class HandlerCSVTest {

    /**
     * Namespace awareness is on, so prefixed elements are matched by their local names, which the
     * first test depends on.
     */
    private static List<Item> lire(String document) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        HandlerCSV handler = new HandlerCSV();
        factory.newSAXParser().parse(new InputSource(new StringReader(document)), handler);
        return handler.getListeItems();
    }

    /**
     * Builds a named object holding a single URL value; toString writes it as the name element
     * wrapping a URL element.
     */
    private static ItemOT objet(String nom, String url) {
        ItemOT itemOT = new ItemOT();
        itemOT.setNomItemOT(nom);
        itemOT.ajouterDonnee("URL", url);
        return itemOT;
    }

    @Test
    void litLesPartiesDUnItemAvecEspaceDeNoms() throws Exception {
        // Every element carries the u prefix. Inside DONNEES, Lien becomes an object while the URL
        // under NOTES ends up as plain data, and FW appears without a FICHIERSGW wrapper.
        Item item = lire("<u:UNIV xmlns:u=\"urn:univ\"><u:ITEM><u:ENTETE><u:OBJET>article</u:OBJET><u:CODE>A1</u:CODE><u:LANGUE>0</u:LANGUE></u:ENTETE>"
            + "<u:DONNEES><u:TITRE>Rentrée</u:TITRE><u:Lien><u:URL>https://localhost/a</u:URL></u:Lien><u:NOTES><u:URL>x</u:URL></u:NOTES></u:DONNEES>"
            + "<u:FW><u:NOM>affiche.pdf</u:NOM></u:FW><u:METIER><u:RUBRIQUE>actus</u:RUBRIQUE></u:METIER></u:ITEM></u:UNIV>").get(0);
        assertEquals("article A1 0", item.getObjet() + " " + item.getCode() + " " + item.getLangue());
        // The plain data map holds TITRE and the URL taken from NOTES, but not the URL of Lien,
        // which stays inside the object.
        assertEquals(Map.of("TITRE", "Rentrée", "URL", "x"), item.getValeursDonnees());
        assertEquals("Lien", item.getValeursOT().get(0).getNomItem());
        assertEquals(Map.of("URL", "https://localhost/a"), item.getValeursOT().get(0).getDonnees());
        assertEquals(List.of(Map.of("NOM", "affiche.pdf")), item.getValeursFW());
        assertEquals(Map.of("RUBRIQUE", "actus"), item.getValeursMetier());
    }

    @Test
    void litUnDocumentIndenteEtLesValeursEnPlusieursMorceaux() throws Exception {
        // Whitespace between tags must not turn into values, and the text of the file name
        // contains an entity, whose pieces must be joined into "a & b.pdf".
        Item item = lire("<UNIV>\n <ITEM>\n  <ENTETE><OBJET>article</OBJET><CODE>A1</CODE></ENTETE>\n  <DONNEES>\n   <TITRE>Rentrée</TITRE>\n   <Lien>\n    <URL>a</URL>\n   </Lien>\n  </DONNEES>\n"
            + "  <FW>\n   <NOM>a &amp; b.pdf</NOM>\n  </FW>\n  <METIER>\n   <RUBRIQUE>actus</RUBRIQUE>\n  </METIER>\n </ITEM>\n</UNIV>").get(0);
        assertEquals(Map.of("TITRE", "Rentrée"), item.getValeursDonnees());
        assertEquals(Map.of("URL", "a"), item.getValeursOT().get(0).getDonnees());
        assertEquals(List.of(Map.of("NOM", "a & b.pdf")), item.getValeursFW());
        assertEquals(Map.of("RUBRIQUE", "actus"), item.getValeursMetier());
    }

    @Test
    void ecritLesObjetsDUnItemSansValeurSimple() {
        Item item = new Item();
        item.ajouterDonneeOT(objet("LIEN", "a"));
        // An item holding only an object still writes a DONNEES element, with the object wrapped
        // in a group element named by adding S.
        assertTrue(item.toString().endsWith("</ENTETE><DONNEES><LIENS><LIEN><URL>a</URL></LIEN></LIENS></DONNEES></ITEM>"));
    }

    @Test
    void ecritLesObjetsConsecutifsGroupesEtSeRelit() throws Exception {
        Item item = new Item();
        item.setObjet("article");
        item.setCode("A1");
        item.setLangue("0");
        // The lower-case key "titre" is written as TITRE in the output below.
        item.ajouterDonnee(Item.DONNEE, "titre", "Rentrée");
        item.ajouterDonneeOT(objet("LIEN", "a"));
        item.ajouterDonneeOT(objet("LIEN", "b"));
        item.ajouterDonneeOT(objet("DOCUMENT", "c"));
        item.ajouterDonneeOT(objet("LIEN", "d"));
        item.ajouterDonneeFW(Map.of("NOM", "affiche.pdf"));
        item.ajouterDonnee(Item.METIER, "RUBRIQUE", "actus");
        String xml = item.toString();
        // Only adjacent objects with the same name share a group: LIEN a and b go in one LIENS,
        // DOCUMENT c goes in DOCUMENTS, and LIEN d opens a second LIENS.
        assertEquals("<ITEM><ENTETE><OBJET>article</OBJET><CODE>A1</CODE><LANGUE>0</LANGUE></ENTETE><DONNEES><TITRE>Rentrée</TITRE>"
            + "<LIENS><LIEN><URL>a</URL></LIEN><LIEN><URL>b</URL></LIEN></LIENS><DOCUMENTS><DOCUMENT><URL>c</URL></DOCUMENT></DOCUMENTS>"
            + "<LIENS><LIEN><URL>d</URL></LIEN></LIENS></DONNEES><FICHIERSGW><FW><NOM>affiche.pdf</NOM></FW></FICHIERSGW>"
            + "<METIER><RUBRIQUE>actus</RUBRIQUE></METIER></ITEM>", xml);

        // Parsing this XML and writing it again must give the same text, so the grouping and the
        // upper-case names survive a round trip.
        assertEquals(xml, lire("<UNIV>" + xml + "</UNIV>").get(0).toString());
    }

    @Test
    void leRegistreGardeLeDernierAjoutParCode() {
        ImportExportBuilder builder = new ImportExportBuilder();
        InfosExport premier = new InfosExport();
        premier.setCode("EXPORT_BO");
        InfosExport second = new InfosExport();
        second.setCode("EXPORT_BO");
        builder.addExport(premier);
        builder.addExport(second);
        InfosImport infosImport = new InfosImport();
        infosImport.setCode("EXPORT_BO");
        builder.addImport(infosImport);
        // Adding a second export with the same code replaces the first, and the import with that
        // code sits in its own table.
        assertEquals(1, builder.getTableInfosExport().size());
        assertSame(second, builder.getTableInfosExport().get("EXPORT_BO"));
        assertSame(infosImport, builder.getTableInfosImport().get("EXPORT_BO"));
    }
}
