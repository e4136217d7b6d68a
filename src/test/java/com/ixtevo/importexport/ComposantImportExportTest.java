/*
 * Checks the IMPORTEXPORT component's authorisations and its default folder for hws files. Action
 * rights come from either the true flag of the authorisation or an IMPORTEXPORT/gestion/G entry in
 * its semicolon list, and null is refused. Visibility, by contrast, needs that entry even when the
 * flag is true. The folder defaults to hws under the work folder, follows hws.repertoire.import
 * when that is set, and is created in both cases.
 */
package com.ixtevo.importexport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.outils.TravailTest;
import com.ixtevo.importexport.util.ExtensionUtil;

import org.junit.jupiter.api.Test;

class ComposantImportExportTest extends TravailTest {

    private static final String GESTION = "IMPORTEXPORT/gestion/G";

    @Test
    void autorisationParActionEtVisibilite() {
        AutorisationBean webmaster = new AutorisationBean(true, "");
        AutorisationBean gestionnaire = new AutorisationBean(false, "AUTRE/gestion/G;" + GESTION);
        AutorisationBean redacteur = new AutorisationBean(false, "AUTRE/gestion/G");
        assertTrue(ComposantImportExport.isAutoriseParActionProcessus(webmaster, "EXPORTER"));
        assertTrue(ComposantImportExport.isAutoriseParActionProcessus(gestionnaire, "IMPORTER"));
        assertFalse(ComposantImportExport.isAutoriseParActionProcessus(redacteur, "IMPORTER"));
        assertFalse(ComposantImportExport.isAutoriseParActionProcessus(null, "IMPORTER"));

        ComposantImportExport composant = new ComposantImportExport();
        // A flagged authorisation without the gestion entry may run actions, yet neither the
        // component nor its actions are shown.
        assertFalse(composant.isVisible(webmaster));
        assertFalse(composant.isActionVisible(webmaster, "IMPORTER"));
        assertTrue(composant.isVisible(new AutorisationBean(true, GESTION)));
        assertTrue(composant.isActionVisible(gestionnaire, "EXPORTER"));
        assertFalse(composant.isVisible(null));
    }

    @Test
    void dossierHwsParametreOuSousLeDossierDeTravail() {
        assertEquals(travail.resolve("hws").toString(), ExtensionUtil.getHwsDefaultPath());
        // Asking for the path also creates the folder, which did not exist in the fresh work
        // folder.
        assertTrue(travail.resolve("hws").toFile().isDirectory());
        propriete("hws.repertoire.import", travail.resolve("depot").toString());
        assertEquals(travail.resolve("depot").toString(), ExtensionUtil.getHwsDefaultPath());
        assertTrue(travail.resolve("depot").toFile().isDirectory());
    }
}
