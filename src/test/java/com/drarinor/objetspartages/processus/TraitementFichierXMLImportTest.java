/*
 * Drives the TraitementFichierXML process through SG.lancer with screen-style arguments, checking
 * the lists of the import screen, a transformed import, synchronised imports with deletion, and
 * the error paths that stop an import.
 */
package com.drarinor.objetspartages.processus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarinor.outils.TravailTest;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.SG;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TraitementFichierXMLImportTest extends TravailTest {

    /**
     * Stylesheet that turns each article element into a UNIV item, with its code attribute as CODE
     * and its text as TITRE.
     */
    private static final String XSL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\">"
        + "<UNIV><xsl:for-each select=\"//article\"><ITEM><ENTETE><OBJET>article</OBJET><CODE><xsl:value-of select=\"@code\"/></CODE></ENTETE>"
        + "<DONNEES><TITRE><xsl:value-of select=\".\"/></TITRE></DONNEES></ITEM></xsl:for-each></UNIV></xsl:template></xsl:stylesheet>";

    /**
     * Posts the import screen with VALIDER, the extra words as field values and, unless contenu is
     * null, the content written to import.xml as the source file.
     */
    private InfoBean valider(String contenu, String... mots) throws Exception {
        List<String> etape = new ArrayList<>(List.of(TraitementFichierXML.class.getName(), "ECRAN_LOGIQUE=SAISIE_IMPORT", "ACTION=VALIDER"));
        etape.addAll(List.of(mots));
        if (contenu != null) {
            etape.add("XML_FICHIER_FILE=" + fichier("import.xml", contenu));
        }
        return SG.lancer(etape.toArray(new String[0]));
    }

    @Test
    void prepareLesListesPuisImporteLeFichierTransforme() throws Exception {
        fichier("xsl/liste.xsl", XSL);
        propriete("xml.repertoire.transformations", travail.resolve("xsl").toString());
        // First asks to import with type GROUPE, then validates with the liste transformation
        // applied to a file that is not UNIV.
        InfoBean infoBean = SG.lancer(TraitementFichierXML.class.getName(), "ACTION=IMPORTER", "TYPE_OBJET=GROUPE", "/", "ACTION=VALIDER",
            "TRANSFORMATION=liste", "XML_FICHIER_FILE=" + fichier("liste.xml", "<articles><article code=\"T1\">Titre</article></articles>"));
        // LISTE_SOURCES is the synchronisation source table, here holding a source coded distant.
        assertEquals("Site distant", ((Map<?, ?>) infoBean.get("LISTE_SOURCES")).get("distant"));
        // Only liste.xsl sits in the transformations folder, so it is the single entry, its label
        // equal to its code.
        assertEquals(Map.of("liste", "liste"), infoBean.get("LISTE_TRANSFORMATIONS"));
        // LISTE_OBJETS comes from the import.objets property, one entry per code.
        assertEquals(Map.of("utilisateur", "utilisateur", "groupe", "groupe", "article", "article"), infoBean.get("LISTE_OBJETS"));
        assertEquals("groupe", infoBean.get("OBJET_IMPORT"));
        assertEquals("RESULTAT", infoBean.getEcranLogique());
        // The single article, once transformed, becomes one created record.
        assertEquals("Import terminé : 1 fiche(s) créée(s), 0 mise(s) à jour, 0 supprimée(s)", infoBean.get("RESULTAT"));
        assertEquals("Titre", fiche("article", "T1").getDonnees().get("TITRE"));
    }

    @Test
    void importSynchroniseNeGardeQueLeTypeEtSupprimeLesAbsentsDeLaSource() throws Exception {
        // First run: only utilisateur items are kept, so G1 is never written.
        valider(univ("utilisateur;U1;a", "utilisateur;U2;b", "groupe;G1;c"), "TYPE_IMPORT=SYNCHRONISE", "SOURCE_IMPORT=distant", "OBJET_IMPORT=utilisateur");
        valider(univ("utilisateur;U3;d"), "TYPE_IMPORT=SYNCHRONISE", "SOURCE_IMPORT=autre", "OBJET_IMPORT=utilisateur");
        assertNull(fiche("groupe", "G1"));
        // U2 keeps the source of the run that created it.
        assertEquals("distant", fiche("utilisateur", "U2").getSource());

        InfoBean infoBean = valider(univ("utilisateur;U1;e", "groupe;G2;f"), "TYPE_IMPORT=SYNCHRONISE", "SOURCE_IMPORT=distant", "OBJET_IMPORT=utilisateur",
            "SYNCHRONIZED_IMPORT=1");
        // U1 is updated, G2 is skipped by type, and U2, a utilisateur of source distant absent
        // from this file, is deleted; U3 stays because its source is autre.
        assertEquals("Import terminé : 0 fiche(s) créée(s), 1 mise(s) à jour, 1 supprimée(s)", infoBean.get("RESULTAT"));
        assertNull(fiche("utilisateur", "U2"));
        assertEquals("autre", fiche("utilisateur", "U3").getSource());

        // With ALL_IMPORT the deletion ignores the source, so U3 goes and only U1 remains.
        valider(univ("utilisateur;U1;e"), "TYPE_IMPORT=SYNCHRONISE", "SOURCE_IMPORT=distant", "OBJET_IMPORT=utilisateur", "SYNCHRONIZED_IMPORT=1", "ALL_IMPORT=1");
        assertNull(fiche("utilisateur", "U3"));
        assertEquals(1, nbFiches());
    }

    @Test
    void erreursSansImport() throws Exception {
        // No file, a malformed file, and a synchronised import with OBJET_IMPORT 0000 each stop
        // with a message before any record is written.
        assertTrue(valider(null).getMessagesErreur().get(0).contains("Veuillez saisir le fichier source"));
        assertTrue(valider("<UNIV><ITEM></UNIV>").getMessagesErreur().get(0).contains("n'est pas un document XML valide"));
        assertTrue(valider(univ("utilisateur;U1;a"), "TYPE_IMPORT=SYNCHRONISE", "OBJET_IMPORT=0000").getMessagesErreur().get(0)
            .contains("Veuillez spécifier le type d'objet importé"));

        // With these user settings the import is refused with Opération interdite.
        propriete("utilisateur.webmaster", "0");
        propriete("utilisateur.permissions", "AUTRE/gestion/G");
        assertTrue(valider(univ("utilisateur;U1;a")).getMessagesErreur().get(0).contains("Opération interdite"));

        // An empty user code sends the request to the login screen instead, and nothing is
        // imported.
        propriete("utilisateur.code", "");
        InfoBean infoBean = valider(univ("utilisateur;U1;a"));
        assertEquals("LOGIN", infoBean.getEcranLogique());
        assertTrue(infoBean.getEcranRedirection().contains("PROC=IDENTIFICATION"));
        assertEquals(0, nbFiches());
    }
}
