/*
 * Gives each test a new temporary work folder and publishes it as the repertoire.travail system
 * property before the test runs. Every property set through propriete is cleared afterwards, so
 * one test's settings do not reach the next. Helpers write and read UTF-8 files in that folder and
 * build UNIV documents for imports. They also query stored records through a ContexteDao that is
 * opened and closed on each call.
 */
package com.drarinor.outils;

import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.utils.ContexteDao;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Base des tests : un dossier de travail (donc une base) neuf par test, des paramètres posés en
 * propriétés système et retirés après le test.
 */
public abstract class TravailTest {

    @TempDir
    protected Path travail;

    /**
     * Keys set during the current test; a key set twice is listed twice, which is harmless because
     * clearing an absent property does nothing.
     */
    private final List<String> proprietes = new ArrayList<>();

    @BeforeEach
    void dossierDeTravail() {
        propriete("repertoire.travail", travail.toString());
    }

    @AfterEach
    void retirerProprietes() {
        // Clearing removes the key rather than restoring any earlier value, so a property that
        // existed before the test is also gone afterwards.
        proprietes.forEach(System::clearProperty);
    }

    protected void propriete(String cle, String valeur) {
        System.setProperty(cle, valeur);
        proprietes.add(cle);
    }

    protected Path fichier(String nom, String contenu) throws Exception {
        Path chemin = travail.resolve(nom);
        // Missing parent folders are created so nested names such as hws/distant/h.xml work; the
        // written path is returned for use in request fields.
        Files.createDirectories(chemin.getParent());
        return Files.write(chemin, contenu.getBytes(StandardCharsets.UTF_8));
    }

    protected static String lire(Path chemin) throws Exception {
        return new String(Files.readAllBytes(chemin), StandardCharsets.UTF_8);
    }

    /** Fiche chargée par objet et code (toute langue), null si absente. */
    protected static FicheUniv fiche(String objet, String code) throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            FicheUniv fiche = new FicheUniv();
            fiche.setCtx(ctx);
            fiche.select(objet, code, null);
            // A null language lets a record of any language match, and whether nextItem reaches a
            // first row decides between returning the record and null.
            return fiche.nextItem() ? fiche : null;
        }
    }

    protected static int nbFiches() throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            FicheUniv fiche = new FicheUniv();
            fiche.setCtx(ctx);
            // With all three criteria null the select matches every record, and its int result is
            // returned as the record count.
            return fiche.select(null, null, null);
        }
    }

    /** Document UNIV d'un item par objet;code;titre. */
    protected static String univ(String... items) {
        StringBuilder document = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<UNIV>\n");
        for (String item : items) {
            // Each item reads "objet;code;titre", so "article;A1;Rentrée" gives an ITEM with OBJET
            // article, CODE A1 and TITRE Rentrée. Fewer than three fields throws
            // ArrayIndexOutOfBoundsException, and split drops trailing empty fields, so "a;b;"
            // fails too. Values are inserted without XML escaping.
            String[] champs = item.split(";");
            document.append("<ITEM><ENTETE><OBJET>").append(champs[0]).append("</OBJET><CODE>").append(champs[1])
                .append("</CODE></ENTETE><DONNEES><TITRE>").append(champs[2]).append("</TITRE></DONNEES></ITEM>\n");
        }
        return document.append("</UNIV>\n").toString();
    }
}
