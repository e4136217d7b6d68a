// Doublure de l'hôte (back office) : une fiche de contenu, objet générique rangé dans les tables FICHE et
// FICHE_DONNEE (TYPE DONNEE, METIER, FW ou OT ; RANG du fichier ou de l'objet ; NOM de l'objet).
package com.drarinor.objetspartages.om;

import com.calrafen.extension.module.plugin.objetspartages.om.ObjetPluginContenu;
import com.jaldavex.jtf.database.OMContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FicheUniv {

    private OMContext ctx;
    private Long idFiche = null;
    private String objet = "";
    private String code = "";
    private String langue = "0";
    private String source = "";
    private Map<String, String> donnees = new LinkedHashMap<>();
    private Map<String, String> metier = new LinkedHashMap<>();
    private List<Map<String, String>> fichiers = new ArrayList<>();
    private List<ObjetPluginContenu> objetsPlugin = new ArrayList<>();
    private final List<Long> resultats = new ArrayList<>();

    public void setCtx(OMContext ctx) {
        this.ctx = ctx;
    }

    /** Sélection par objet, code et langue (null : tous) ; retourne le nombre de fiches. */
    public int select(String objet, String code, String langue) throws Exception {
        StringBuilder requete = new StringBuilder("SELECT ID_FICHE FROM FICHE WHERE 1 = 1");
        List<String> valeurs = new ArrayList<>();
        String[][] criteres = {{"OBJET", objet}, {"CODE", code}, {"LANGUE", langue}};
        for (String[] critere : criteres) {
            if (critere[1] != null) {
                requete.append(" AND ").append(critere[0]).append(" = ?");
                valeurs.add(critere[1]);
            }
        }
        resultats.clear();
        try (PreparedStatement st = ctx.getConnection().prepareStatement(requete + " ORDER BY ID_FICHE")) {
            for (int i = 0; i < valeurs.size(); i++) {
                st.setString(i + 1, valeurs.get(i));
            }
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                resultats.add(rs.getLong(1));
            }
        }
        return resultats.size();
    }

    public boolean nextItem() throws Exception {
        if (resultats.isEmpty()) {
            return false;
        }
        idFiche = resultats.remove(0);
        try (PreparedStatement st = ctx.getConnection().prepareStatement("SELECT OBJET, CODE, LANGUE, SOURCE FROM FICHE WHERE ID_FICHE = ?")) {
            st.setLong(1, idFiche);
            ResultSet rs = st.executeQuery();
            rs.next();
            objet = rs.getString(1);
            code = rs.getString(2);
            langue = rs.getString(3);
            source = rs.getString(4);
        }
        donnees = new LinkedHashMap<>();
        metier = new LinkedHashMap<>();
        fichiers = new ArrayList<>();
        objetsPlugin = new ArrayList<>();
        try (PreparedStatement st = ctx.getConnection().prepareStatement("SELECT TYPE, RANG, NOM, CLE, VALEUR FROM FICHE_DONNEE WHERE ID_FICHE = ? ORDER BY RANG")) {
            st.setLong(1, idFiche);
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                int rang = rs.getInt(2);
                switch (rs.getString(1)) {
                    case "DONNEE" -> donnees.put(rs.getString(4), rs.getString(5));
                    case "METIER" -> metier.put(rs.getString(4), rs.getString(5));
                    case "FW" -> {
                        while (fichiers.size() <= rang) {
                            fichiers.add(new LinkedHashMap<>());
                        }
                        fichiers.get(rang).put(rs.getString(4), rs.getString(5));
                    }
                    default -> {
                        while (objetsPlugin.size() <= rang) {
                            objetsPlugin.add(new ObjetPluginContenu(rs.getString(3)));
                        }
                        objetsPlugin.get(rang).getDonnees().put(rs.getString(4), rs.getString(5));
                    }
                }
            }
        }
        return true;
    }

    public void add() throws Exception {
        try (PreparedStatement st = ctx.getConnection().prepareStatement("INSERT INTO FICHE (OBJET, CODE, LANGUE, SOURCE) VALUES (?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
            ecrireEntete(st);
            st.executeUpdate();
            ResultSet rs = st.getGeneratedKeys();
            rs.next();
            idFiche = rs.getLong(1);
        }
        ecrireDonnees();
    }

    public void update() throws Exception {
        try (PreparedStatement st = ctx.getConnection().prepareStatement("UPDATE FICHE SET OBJET = ?, CODE = ?, LANGUE = ?, SOURCE = ? WHERE ID_FICHE = ?")) {
            ecrireEntete(st);
            st.setLong(5, idFiche);
            st.executeUpdate();
        }
        supprimerDonnees();
        ecrireDonnees();
    }

    public void delete() throws Exception {
        supprimerDonnees();
        try (PreparedStatement st = ctx.getConnection().prepareStatement("DELETE FROM FICHE WHERE ID_FICHE = ?")) {
            st.setLong(1, idFiche);
            st.executeUpdate();
        }
    }

    private void ecrireEntete(PreparedStatement st) throws Exception {
        st.setString(1, objet);
        st.setString(2, code);
        st.setString(3, langue);
        st.setString(4, source);
    }

    private void supprimerDonnees() throws Exception {
        try (PreparedStatement st = ctx.getConnection().prepareStatement("DELETE FROM FICHE_DONNEE WHERE ID_FICHE = ?")) {
            st.setLong(1, idFiche);
            st.executeUpdate();
        }
    }

    private void ecrireDonnees() throws Exception {
        try (PreparedStatement st = ctx.getConnection().prepareStatement("INSERT INTO FICHE_DONNEE (ID_FICHE, TYPE, RANG, NOM, CLE, VALEUR) VALUES (?, ?, ?, ?, ?, ?)")) {
            ecrireValeurs(st, "DONNEE", 0, null, donnees);
            ecrireValeurs(st, "METIER", 0, null, metier);
            for (int i = 0; i < fichiers.size(); i++) {
                ecrireValeurs(st, "FW", i, null, fichiers.get(i));
            }
            for (int i = 0; i < objetsPlugin.size(); i++) {
                ecrireValeurs(st, "OT", i, objetsPlugin.get(i).getNom(), objetsPlugin.get(i).getDonnees());
            }
        }
    }

    private void ecrireValeurs(PreparedStatement st, String type, int rang, String nom, Map<String, String> valeurs) throws Exception {
        for (Map.Entry<String, String> valeur : valeurs.entrySet()) {
            st.setLong(1, idFiche);
            st.setString(2, type);
            st.setInt(3, rang);
            st.setString(4, nom);
            st.setString(5, valeur.getKey());
            st.setString(6, valeur.getValue());
            st.executeUpdate();
        }
    }

    public Long getIdFiche() {
        return idFiche;
    }

    public String getObjet() {
        return objet;
    }

    public void setObjet(String objet) {
        this.objet = objet;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLangue() {
        return langue;
    }

    public void setLangue(String langue) {
        this.langue = langue;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Map<String, String> getDonnees() {
        return donnees;
    }

    public Map<String, String> getMetier() {
        return metier;
    }

    public List<Map<String, String>> getFichiers() {
        return fichiers;
    }

    public List<ObjetPluginContenu> getObjetsPlugin() {
        return objetsPlugin;
    }
}
