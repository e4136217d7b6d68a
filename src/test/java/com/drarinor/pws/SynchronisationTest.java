/*
 * Tests synchronisation records against a second site that runs in its own JVM and serves a
 * separate work folder over XML-RPC. Before all tests, two articles and a page are imported into
 * the remote folder, a free port is chosen and the SiteDistant process is started. The process is
 * then polled until it accepts connections. Before each test, two sources pointing at that site
 * are set, and the SAISIE process reloads them; one source matches the remote password and one
 * does not. Tests create records through the SAISIE screens and then check the listing, an
 * asynchronous launch and the batch job. They read the results from the records imported into the
 * local site.
 */
package com.drarinor.pws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calrafen.scheduling.spring.quartz.LanceurJob;
import com.drarinor.outils.TravailTest;
import com.drarinor.pws.client.SynchronisationClient;
import com.drarinor.pws.om.Synchronisation;
import com.drarinor.pws.processus.SaisieSynchronisation;
import com.drarinor.utils.ContexteDao;
import com.drarinor.xml.imports.ImportManager;
import com.drarinor.xml.util.InfosImport;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.SG;
import com.jaldavex.jtf.xmlrpc.SiteDistant;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SynchronisationTest extends TravailTest {

    private static final String SAISIE = SaisieSynchronisation.class.getName();

    /**
     * Static, so one folder holds the remote site's data for the whole class, unlike the per-test
     * work folder of the base class.
     */
    @TempDir
    static Path distant;

    private static int port;

    private static Process siteDistant;

    /** Un autre site, sur son propre dossier de travail, dans un autre processus. */
    @BeforeAll
    static void demarrerSiteDistant() throws Exception {
        // The property points at the remote folder only while its data is imported and is cleared
        // right after, so the base class can set the local folder before each test.
        System.setProperty("repertoire.travail", distant.toString());
        try (ContexteDao ctx = new ContexteDao()) {
            new ImportManager(new InfosImport(), univ("article;R1;Un", "article;R2;Deux", "page;P1;Accueil")).execute(ctx);
        }
        System.clearProperty("repertoire.travail");
        // Binding port 0 lets the system pick a free port, and the socket is closed at once so the
        // child process can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The child reuses this JVM's java binary and the test class path, preferring the surefire
        // one when present. It receives its work folder, port and the password of the synchro
        // account as system properties.
        siteDistant = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
            System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), "-Drepertoire.travail=" + distant,
            "-Dxmlrpc.port=" + port, "-Dauth.mdp.synchro=synchro", SiteDistant.class.getName()).inheritIO().start();
        // Polls up to 200 times, 100 ms apart, for about 20 seconds; a successful connection
        // returns, but if none succeeds the method still ends normally.
        for (int i = 0; i < 200; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
    }

    @AfterAll
    static void arreterSiteDistant() {
        // destroy asks the child process to end without waiting for it to exit.
        siteDistant.destroy();
    }

    @BeforeEach
    void sources() throws Exception {
        // Both sources share the remote address and the synchro user; they differ in name and
        // label, and in the last field, which for refus does not match the remote password.
        String url = ";http://localhost:" + port + "/xmlrpc;";
        propriete("synchroxmlrpc.source1", "distant" + url + "Site distant;synchro;synchro");
        propriete("synchroxmlrpc.source2", "refus" + url + "Refus;synchro;mauvais");
        // The source properties were cleared after the previous test and set again just above, so
        // they are reloaded before each test uses them.
        SG.lancer(SAISIE, "ACTION=RECHARGER");
    }

    /**
     * Reads one record by id in a short-lived context; the returned object still refers to that
     * closed context, so a caller that writes must set a new one first, as the first test does.
     */
    private static Synchronisation synchronisation(String id) throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            Synchronisation synchronisation = new Synchronisation();
            synchronisation.setCtx(ctx);
            synchronisation.setIdSynchronisation(Long.valueOf(id));
            synchronisation.retrieve();
            return synchronisation;
        }
    }

    /**
     * The label is set to the source name, and the returned id is the one the process placed in
     * its info bean.
     */
    private static String ajouter(String requete, String source, String batch) throws Exception {
        return SG.lancer(SAISIE, "ACTION=AJOUTER", "/", "ACTION=VALIDER", "LIBELLE=" + source, "REQUETE=" + requete, "SOURCE=" + source,
            "INDICATEUR_BATCH=" + batch).getString("ID_SYNCHRONISATION");
    }

    @Test
    void ajoutModificationListeEtSuppression() throws Exception {
        InfoBean infoBean = SG.lancer(SAISIE, "ACTION=AJOUTER", "/", "ACTION=VALIDER", "LIBELLE=Articles", "REQUETE=OBJET=article", "SOURCE=distant",
            "INDICATEUR_BATCH=1", "INDICATEUR_SYNCHROS_AUTRES=0");
        assertEquals("La synchronisation a été enregistrée", infoBean.getMessagesConfirmation().get(0));
        String id = infoBean.getString("ID_SYNCHRONISATION");
        SG.lancer(SAISIE, "ACTION=MODIFIER", "ID_SYNCHRONISATION=" + id, "/", "ACTION=VALIDER", "LIBELLE=Pages", "REQUETE=OBJET=page");
        // The record is switched to the running state through a new context, and getListe must
        // still return it under the label MODIFIER gave it.
        Synchronisation enCours = synchronisation(id);
        try (ContexteDao ctx = new ContexteDao()) {
            enCours.setCtx(ctx);
            enCours.setEtat(Synchronisation.ETAT_EN_COURS);
            enCours.update();
            assertEquals(Map.of(Long.valueOf(id), "Pages"), Synchronisation.getListe(ctx));
        }

        infoBean = SG.lancer(SAISIE, "ACTION=ACCUEIL");
        assertEquals("LISTE", infoBean.getEcranLogique());
        assertEquals(1, infoBean.get("LISTE_NB_ITEMS"));
        assertEquals("OBJET=page", infoBean.get("REQUETE#0"));
        assertEquals("distant", infoBean.get("SOURCE#0"));
        assertEquals("1", infoBean.get("INDICATEUR_BATCH#0"));
        assertEquals(0, infoBean.get("ITEM_EN_COURS"));

        // After the confirming SUPPRIMER step, the test expects both this error message and an
        // empty list on the next ACCUEIL.
        infoBean = SG.lancer(SAISIE, "ACTION=SUPPRIMER", "ID_SYNCHRONISATION=" + id, "/", "ACTION=SUPPRIMER");
        assertTrue(infoBean.getMessagesErreur().get(0).endsWith("Veuillez sélectionner une source valide"));
        assertEquals(0, SG.lancer(SAISIE, "ACTION=ACCUEIL").get("LISTE_NB_ITEMS"));
    }

    @Test
    void lancementImporteLesFichesDuSiteDistant() throws Exception {
        String id = ajouter("OBJET=article", "distant", "0");
        SG.lancer(SAISIE, "ACTION=LANCER", "ID_SYNCHRONISATION=" + id);
        // The launch finishes in the background, so the loop waits up to 200 × 100 ms for R2 to
        // arrive and the record to return to waiting; the assertions below fail if that time runs
        // out.
        for (int i = 0; i < 200 && (fiche("article", "R2") == null || synchronisation(id).getEtat() != Synchronisation.ETAT_ATTENTE); i++) {
            Thread.sleep(100);
        }
        assertEquals("distant", fiche("article", "R1").getSource());
        assertEquals("Deux", fiche("article", "R2").getDonnees().get("TITRE"));
        assertEquals(Synchronisation.ETAT_ATTENTE, synchronisation(id).getEtat());
        // Only the two remote articles match OBJET=article, so the remote page P1 is not imported
        // and the count stays at 2.
        assertEquals(2, nbFiches());
    }

    @Test
    void batchDesSynchronisationsMarqueesEtDesFichiersHws() throws Exception {
        // These three records cover the batch cases: pages with the batch flag on, articles with
        // it off, and articles with it on but through the refused source.
        ajouter("OBJET=page", "distant", "1");
        ajouter("OBJET=article", "distant", "0");
        String refus = ajouter("OBJET=article", "refus", "1");
        // Files under hws are placed in folders named after a source; distant is a configured
        // source, while inconnu is not.
        fichier("hws/distant/h.xml", univ("article;H1;Fichier"));
        fichier("hws/inconnu/i.xml", univ("article;H2;Ignoré"));

        // The job runs synchronously through LanceurJob's main with the client class name, so its
        // effects can be checked right afterwards.
        LanceurJob.main(new String[] {SynchronisationClient.class.getName()});
        assertEquals("Accueil", fiche("page", "P1").getDonnees().get("TITRE"));
        // R1 stays absent because the only record with a working source for articles has the batch
        // flag off.
        assertNull(fiche("article", "R1"));
        // A failed synchronisation with the refused source still leaves its record in the waiting
        // state.
        assertEquals(Synchronisation.ETAT_ATTENTE, synchronisation(refus).getEtat());
        assertEquals("distant", fiche("article", "H1").getSource());
        // The file in the unknown source's folder is not imported, while the one under distant is
        // imported with that source.
        assertNull(fiche("article", "H2"));
    }
}
