/*
 * Runs the XML-file processing through SG.lancer with a TRANSFORMER step followed by a VALIDER
 * step, feeding it a one-item UNIV file and a stylesheet. It then checks that the result is sent
 * as a mail attachment stored in the work folder. The shared helper transformer asserts the
 * success message, reads the single file under mail and returns the attachment path named in it,
 * which must sit in download. Each transformation type is judged by the attachment's content: one
 * yields XML holding the copied TITRE, the other a file starting with the PDF signature. A run
 * without an XML file must report an error and create no mail folder.
 */
package com.drarinor.objetspartages.processus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarinor.outils.TravailTest;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.SG;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class TraitementFichierXMLTransformationTest extends TravailTest {

    /**
     * The stylesheet copies every TITRE element of its input under one titres root, so for a
     * one-item UNIV document the output is exactly that item's title wrapped in titres.
     */
    private static final String XSL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
        + "<xsl:template match=\"/\"><titres><xsl:copy-of select=\"//TITRE\"/></titres></xsl:template></xsl:stylesheet>";

    /** Transforme le fichier UNIV et retourne la pièce jointe du courrier envoyé. */
    private Path transformer(String type, Path xsl) throws Exception {
        // Both file fields carry paths of files written into this test's work folder; the XML file
        // holds a single article A1 titled Rentrée.
        InfoBean infoBean = SG.lancer(TraitementFichierXML.class.getName(), "ACTION=TRANSFORMER", "/", "ACTION=VALIDER", "TYPE_TRANSFORMATION=" + type,
            "EMAIL=redaction@localhost", "XML_FICHIER_FILE=" + fichier("univ.xml", univ("article;A1;Rentrée")), "XSL_FICHIER_FILE=" + xsl);
        assertEquals("L'export s'est déroulé correctement . ", infoBean.get("RESULTAT"));
        // The first file in the mail folder is taken as the sent message; each test gets a fresh
        // work folder, so only this run's mail can be there.
        String mail = lire(travail.resolve("mail").toFile().listFiles()[0].toPath());
        assertTrue(mail.startsWith("A: redaction@localhost\nSujet: fichier XML"));
        // The attachment path is everything after the "Piece jointe: " label, whose 14 characters
        // are skipped, with surrounding whitespace trimmed.
        Path pieceJointe = Paths.get(mail.substring(mail.indexOf("Piece jointe: ") + 14).trim());
        assertEquals(travail.resolve("download").toString(), pieceJointe.getParent().toString());
        return pieceJointe;
    }

    @Test
    void transformationXmlEnvoyeeParCourrier() throws Exception {
        assertTrue(lire(transformer("0001", fichier("titres.xsl", XSL))).endsWith("<titres><TITRE>Rentrée</TITRE></titres>"));
    }

    @Test
    void transformationPdfEnvoyeeParCourrier() throws Exception {
        // Type 0002 uses the stylesheet kept in the main resources, and its output is recognised
        // as a PDF only by its leading "%PDF-" bytes.
        assertTrue(lire(transformer("0002", Paths.get("src/main/resources/transformations/fiche.xsl"))).startsWith("%PDF-"));
    }

    @Test
    void sansFichierXmlNiExportNiCourrier() throws Exception {
        InfoBean infoBean = SG.lancer(TraitementFichierXML.class.getName(), "ACTION=TRANSFORMER", "/", "ACTION=VALIDER", "TYPE_TRANSFORMATION=0001", "EMAIL=redaction@localhost");
        assertTrue(infoBean.getMessagesErreur().get(0).endsWith("Fichier XML non renseigné"));
        // The error stops the processing before anything is sent, so the mail folder never appears
        // in the work folder.
        assertFalse(new File(travail.toFile(), "mail").exists());
    }
}
