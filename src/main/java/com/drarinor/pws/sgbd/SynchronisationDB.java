/*
 * Maps rows of the SYNCHRONISATION table to fields and back with JDBC. add, update and delete
 * write from the current field values; retrieve and select first load every matching row into an
 * in-memory list, and nextItem then pops one row at a time into the fields, cursor-style. setCtx
 * must be called first, since each statement takes its connection from that context.
 */
package com.drarinor.pws.sgbd;

import com.jaldavex.jtf.database.OMContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Accès à la table SYNCHRONISATION.
 */
public class SynchronisationDB {

    /**
     * This column order fixes the insert parameter positions and the indexes read in charger and
     * nextItem, so all three must change together; the id comes last so that update's WHERE
     * parameter also falls at position 7.
     */
    private static final String COLONNES = "LIBELLE, REQUETE, SOURCE, INDICATEUR_BATCH, INDICATEUR_SYNCHROS_AUTRES, ETAT, ID_SYNCHRONISATION";

    private OMContext ctx = null;

    private Long idSynchronisation = null;

    private String libelle = null;

    private String requete = null;

    private String source = null;

    private String indicateurBatch = null;

    private String indicateurSynchrosAutres = null;

    private int etat = 0;

    /** Lignes chargées par select, lues par nextItem */
    private final List<Object[]> lignes = new ArrayList<>();

    public void setCtx(OMContext ctx) {
        this.ctx = ctx;
    }

    /**
     * The id is inserted from the field, so setIdSynchronisation must come before add.
     */
    public void add() throws Exception {
        executer("INSERT INTO SYNCHRONISATION (" + COLONNES + ") VALUES (?, ?, ?, ?, ?, ?, ?)");
    }

    /**
     * Reuses the insert's parameter order: the six data columns, then the id as the WHERE key.
     */
    public void update() throws Exception {
        executer("UPDATE SYNCHRONISATION SET LIBELLE = ?, REQUETE = ?, SOURCE = ?, INDICATEUR_BATCH = ?, INDICATEUR_SYNCHROS_AUTRES = ?, ETAT = ? WHERE ID_SYNCHRONISATION = ?");
    }

    public void delete() throws Exception {
        try (PreparedStatement st = ctx.getConnection().prepareStatement("DELETE FROM SYNCHRONISATION WHERE ID_SYNCHRONISATION = ?")) {
            st.setLong(1, idSynchronisation);
            st.executeUpdate();
        }
    }

    /**
     * Lecture de la synchronisation de l'identifiant courant.
     */
    public void retrieve() throws Exception {
        // Reads by the id currently held, then loads the fields from the row found.
        try (PreparedStatement st = ctx.getConnection().prepareStatement("SELECT " + COLONNES + " FROM SYNCHRONISATION WHERE ID_SYNCHRONISATION = ?")) {
            st.setLong(1, idSynchronisation);
            charger(st.executeQuery());
        }
        // No matching row raises an exception; a row found fills every field through nextItem.
        if (!nextItem()) {
            throw new Exception("Synchronisation absente : " + idSynchronisation);
        }
    }

    /**
     * Sélection des synchronisations.
     *
     * @param clause clause SQL (WHERE, ORDER BY), vide pour toutes
     * @return le nombre de synchronisations lues
     */
    public int select(String clause) throws Exception {
        // The clause is appended as raw text after the table name, e.g. "ORDER BY LIBELLE"; an
        // empty string selects every row.
        try (PreparedStatement st = ctx.getConnection().prepareStatement("SELECT " + COLONNES + " FROM SYNCHRONISATION " + clause)) {
            // Returns the number of rows loaded; the fields stay unchanged until nextItem is
            // called.
            return charger(st.executeQuery());
        }
    }

    public boolean nextItem() {
        // Once the list is empty, the fields keep the values of the last row read.
        if (lignes.isEmpty()) {
            return false;
        }
        // Removing the head hands out rows in query order.
        Object[] ligne = lignes.remove(0);
        libelle = (String) ligne[0];
        requete = (String) ligne[1];
        source = (String) ligne[2];
        indicateurBatch = (String) ligne[3];
        indicateurSynchrosAutres = (String) ligne[4];
        // Unboxing matches the Integer and Long stored by charger.
        etat = (Integer) ligne[5];
        idSynchronisation = (Long) ligne[6];
        return true;
    }

    private int charger(ResultSet rs) throws Exception {
        // Clearing first drops unread rows left from an earlier select or retrieve.
        lignes.clear();
        while (rs.next()) {
            // getInt and getLong turn SQL NULL into 0.
            lignes.add(new Object[] {rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getInt(6), rs.getLong(7)});
        }
        return lignes.size();
    }

    private void executer(String sql) throws Exception {
        try (PreparedStatement st = ctx.getConnection().prepareStatement(sql)) {
            // Parameters 1 to 7 follow COLONNES, which the UPDATE text also follows, so one binder
            // serves both statements.
            st.setString(1, libelle);
            st.setString(2, requete);
            st.setString(3, source);
            st.setString(4, indicateurBatch);
            st.setString(5, indicateurSynchrosAutres);
            st.setInt(6, etat);
            st.setLong(7, idSynchronisation);
            st.executeUpdate();
        }
    }

    public Long getIdSynchronisation() {
        return idSynchronisation;
    }

    public void setIdSynchronisation(Long idSynchronisation) {
        this.idSynchronisation = idSynchronisation;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public String getRequete() {
        return requete;
    }

    public void setRequete(String requete) {
        this.requete = requete;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIndicateurBatch() {
        return indicateurBatch;
    }

    public void setIndicateurBatch(String indicateurBatch) {
        this.indicateurBatch = indicateurBatch;
    }

    public String getIndicateurSynchrosAutres() {
        return indicateurSynchrosAutres;
    }

    public void setIndicateurSynchrosAutres(String indicateurSynchrosAutres) {
        this.indicateurSynchrosAutres = indicateurSynchrosAutres;
    }

    public int getEtat() {
        return etat;
    }

    public void setEtat(int etat) {
        this.etat = etat;
    }
}
