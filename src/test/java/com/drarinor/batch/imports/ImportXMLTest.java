/*
 * Exercises the ImportXML job against the work folder of TravailTest: importing one UNIV file
 * twice, importing a folder, and launching the job through the scheduler entry point with and
 * without a report mail. Helpers from the base class are used to write files, set properties and
 * look up records.
 */
package com.drarinor.batch.imports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrafen.core.webapp.WebAppUtil;
import com.calrafen.scheduling.spring.quartz.LanceurJob;

import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.outils.TravailTest;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ImportXMLTest extends TravailTest {

    /**
     * Two items of the same object: A1 spreads over several lines with data, a LIEN group, one
     * file and a business value; A2 sits on one line in language 1.
     */
    private static final String DEUX_ITEMS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<UNIV>\n"
        + " <ITEM>\n  <ENTETE><OBJET>article</OBJET><CODE>A1</CODE><LANGUE>0</LANGUE></ENTETE>\n"
        + "  <DONNEES>\n   <TITRE>Rentrée</TITRE>\n   <LIEN><URL>https://localhost/a</URL></LIEN>\n  </DONNEES>\n"
        + "  <FICHIERSGW><FW><NOM>affiche.pdf</NOM></FW></FICHIERSGW>\n  <METIER><RUBRIQUE>actus</RUBRIQUE></METIER>\n </ITEM>\n"
        + " <ITEM><ENTETE><OBJET>article</OBJET><CODE>A2</CODE><LANGUE>1</LANGUE></ENTETE><DONNEES><TITRE>Open day</TITRE></DONNEES></ITEM>\n"
        + "</UNIV>\n";

    private void importer(Path chemin) {
        ImportXML importXML = new ImportXML();
        importXML.setSFolderOrFile(chemin.toString());
        importXML.run();
    }

    @Test
    void importeLesFichesPuisLesMetAJourSansDoublon() throws Exception {
        Path univ = fichier("univ.xml", DEUX_ITEMS);
        importer(univ);

        FicheUniv a1 = fiche("article", "A1");
        assertEquals("0", a1.getLangue());
        assertEquals(Map.of("TITRE", "Rentrée"), a1.getDonnees());
        assertEquals(Map.of("RUBRIQUE", "actus"), a1.getMetier());
        assertEquals(Map.of("NOM", "affiche.pdf"), a1.getFichiers().get(0));
        // The LIEN group nested under DONNEES ends up as a plugin object, not as a data value, so
        // the data map holds only TITRE.
        assertEquals("LIEN", a1.getObjetsPlugin().get(0).getNom());
        assertEquals(Map.of("URL", "https://localhost/a"), a1.getObjetsPlugin().get(0).getDonnees());
        assertEquals("1", fiche("article", "A2").getLangue());

        // Rewrites the same file with A2's title changed, then imports it again.
        fichier("univ.xml", DEUX_ITEMS.replace("Open day", "Portes ouvertes"));
        importer(univ);
        // Two records after the second run show the existing records were updated, not duplicated.
        assertEquals(2, nbFiches());
        assertEquals("Portes ouvertes", fiche("article", "A2").getDonnees().get("TITRE"));
    }

    @Test
    void importeChaqueFichierXmlDuDossier() throws Exception {
        fichier("lot/a.xml", univ("article;B1;Un"));
        fichier("lot/b.xml", univ("article;B2;Deux"));
        // The .txt file is not imported, so only B1 and B2 are counted.
        fichier("lot/notes.txt", univ("article;B3;Trois"));
        importer(travail.resolve("lot"));
        assertEquals(2, nbFiches());
        assertEquals("Deux", fiche("article", "B2").getDonnees().get("TITRE"));
    }

    @Test
    void planifieImporteLeFichierChoisiOuLeDossierSourceEtEnvoieLeRapportSelonLeParametre() throws Exception {
        Path univ = fichier("univ.xml", univ("article;C1;Un"));
        propriete("import.rapport_batch", "1");
        // SELECTED_FILE names the file to import; with the report setting at 1, one mail lands in
        // the mail folder.
        LanceurJob.main(new String[] {ImportXML.class.getName(), "SELECTED_FILE=" + univ});
        assertEquals("Un", fiche("article", "C1").getDonnees().get("TITRE"));
        File[] mails = travail.resolve("mail").toFile().listFiles();
        assertEquals(1, mails.length);
        assertTrue(lire(mails[0].toPath()).contains("Sujet: [IMPORTS XML] Synthèse"));

        // Without SELECTED_FILE, the job reads the import source folder instead.
        fichier(new File(WebAppUtil.getImportSourcePath(), "source.xml").getPath(), univ("article;C2;Deux"));
        propriete("import.rapport_batch", "0");
        LanceurJob.main(new String[] {ImportXML.class.getName()});
        assertEquals("Deux", fiche("article", "C2").getDonnees().get("TITRE"));
        // Still one mail: with the setting at 0, no new report is written.
        assertEquals(1, travail.resolve("mail").toFile().listFiles().length);
    }
}
