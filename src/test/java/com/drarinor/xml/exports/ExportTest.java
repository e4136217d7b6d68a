/*
 * Before each test, two records are imported: an article carrying a link, an attached file and a
 * business field, and a plain page. XML export through TraitementFichierXML is checked first with
 * default options, then with inclusions and HTML formatting. The second export is re-imported into
 * another work folder to prove it reads back. A direct export must redirect to the download
 * servlet. PDF export through TraitementPDF must render only the chosen record, and an unknown
 * export code must give an error and write no file.
 */
package com.drarinor.xml.exports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarinor.batch.imports.ImportXML;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.processus.TraitementFichierXML;
import com.drarinor.outils.TravailTest;
import com.drarinor.utils.ContexteDao;
import com.drarinor.xml.imports.ImportManager;
import com.drarinor.xml.processus.TraitementPDF;
import com.drarinor.xml.util.InfosImport;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.SG;

import java.io.File;
import java.nio.file.Path;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ExportTest extends TravailTest {

    /**
     * The title holds an escaped ampersand, and the article carries a LIEN object, a FICHIERSGW
     * entry and a METIER field, so each export option has something to drop or keep.
     */
    private static final String FICHES = "<UNIV><ITEM><ENTETE><OBJET>article</OBJET><CODE>A1</CODE><LANGUE>0</LANGUE></ENTETE>"
        + "<DONNEES><TITRE>Rentrée &amp; examens</TITRE><LIEN><URL>https://localhost/a</URL></LIEN></DONNEES>"
        + "<FICHIERSGW><FW><NOM>affiche.pdf</NOM></FW></FICHIERSGW><METIER><RUBRIQUE>actus</RUBRIQUE></METIER></ITEM>"
        + "<ITEM><ENTETE><OBJET>page</OBJET><CODE>P1</CODE><LANGUE>0</LANGUE></ENTETE><DONNEES><TITRE>Accueil</TITRE></DONNEES></ITEM></UNIV>";

    @BeforeEach
    void fiches() throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            new ImportManager(new InfosImport(), FICHES).execute(ctx);
        }
    }

    /**
     * Export files are written into download under the current work folder.
     */
    private Path telechargement(String nom) {
        return travail.resolve("download").resolve(nom);
    }

    @Test
    void exporteAvecOuSansInclusionsEtLExportSeReimporte() throws Exception {
        InfoBean infoBean = SG.lancer(TraitementFichierXML.class.getName(), "ACTION=EXPORTER", "/", "ACTION=VALIDER");
        String export = lire(telechargement("export_bo.xml"));
        assertTrue(export.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><UNIV><ITEM>"));
        assertTrue(export.endsWith("</ITEM></UNIV>"));
        // Splitting on "<ITEM>" yields one more part than there are occurrences, so subtracting
        // one counts the two records.
        assertEquals(2, export.split("<ITEM>").length - 1);
        // By default the ampersand is written unescaped, and both the link object and the attached
        // file are left out.
        assertTrue(export.contains("<TITRE>Rentrée & examens</TITRE>"));
        assertFalse(export.contains("<LIEN>") || export.contains("<FW>"));
        // The result message holds a link to the download servlet with the file name and its
        // text/xml type.
        assertTrue(((String) infoBean.get("RESULTAT")).contains("href=\"/servlet/com.drarinor.utils.FileReaderServlet?FILE=export_bo.xml&TYPE=text/xml\""));

        // Submits the export form with all three options on; it overwrites export_bo.xml, so the
        // checks below read the new content.
        SG.lancer(TraitementFichierXML.class.getName(), "ECRAN_LOGIQUE=SAISIE_EXPORT", "ACTION=VALIDER", "INCLUSION_OT=1", "INCLUSION_FICHIERGW=1", "FORMATAGE_EN_HTML=1");
        export = lire(telechargement("export_bo.xml"));
        assertTrue(export.contains("<TITRE>Rentrée &amp; examens</TITRE>"));
        // With the object inclusion on, the LIEN object is wrapped in a LIENS group element.
        assertTrue(export.contains("<LIENS><LIEN><URL>https://localhost/a</URL></LIEN></LIENS>"));
        assertTrue(export.contains("<FICHIERSGW><FW><NOM>affiche.pdf</NOM></FW></FICHIERSGW>"));

        // The work folder, and with it the store, is switched to a new subfolder before importing,
        // so the records read back come only from the exported file.
        propriete("repertoire.travail", travail.resolve("autre").toString());
        ImportXML importXML = new ImportXML();
        importXML.setSFolderOrFile(telechargement("export_bo.xml").toString());
        importXML.run();
        FicheUniv a1 = fiche("article", "A1");
        assertEquals("Rentrée & examens", a1.getDonnees().get("TITRE"));
        assertEquals("actus", a1.getMetier().get("RUBRIQUE"));
        assertEquals("affiche.pdf", a1.getFichiers().get(0).get("NOM"));
        // The link comes back as a plugin object whose URL value matches the one exported.
        assertEquals("https://localhost/a", a1.getObjetsPlugin().get(0).getDonnees().get("URL"));
        assertEquals("Accueil", fiche("page", "P1").getDonnees().get("TITRE"));
    }

    @Test
    void exportDirectRedirigeVersLeTelechargement() throws Exception {
        InfoBean infoBean = SG.lancer(TraitementFichierXML.class.getName(), "ACTION=EXPORTER_FICHIER");
        assertEquals("REDIRECTION", infoBean.getEcranLogique());
        // A direct export writes the file and answers with a redirect to the servlet that serves
        // export_bo.xml as text/xml.
        assertEquals("http://localhost:8080/servlet/com.drarinor.utils.FileReaderServlet?FILE=export_bo.xml&TYPE=text/xml", infoBean.getEcranRedirection());
        assertTrue(telechargement("export_bo.xml").toFile().isFile());
    }

    @Test
    void exportPdfDesFichesChoisiesEtTransformationInconnue() throws Exception {
        // CODE_EXPORT=FICHE with OBJET and CODE limits the PDF to article A1, written as
        // fiche.pdf, so the page title Accueil must not appear in its text.
        InfoBean infoBean = SG.lancer(TraitementPDF.class.getName(), "ACTION=EXPORTER", "CODE_EXPORT=FICHE", "OBJET=article", "CODE=A1");
        assertEquals("REDIRECTION", infoBean.getEcranLogique());
        assertTrue(infoBean.getEcranRedirection().endsWith("FILE=fiche.pdf&TYPE=application/pdf"));
        try (PDDocument pdf = PDDocument.load(telechargement("fiche.pdf").toFile())) {
            String texte = new PDFTextStripper().getText(pdf);
            assertTrue(texte.contains("article A1"));
            assertTrue(texte.contains("TITRE : Rentrée & examens"));
            assertFalse(texte.contains("Accueil"));
        }

        // The unknown code is echoed in lower case in the error, and no PDF named after it is
        // written.
        infoBean = SG.lancer(TraitementPDF.class.getName(), "ACTION=EXPORTER", "CODE_EXPORT=INCONNU");
        assertEquals("Transformation inconnue : inconnu", infoBean.getMessagesErreur().get(0));
        assertFalse(new File(telechargement("inconnu.pdf").toString()).exists());
    }
}
