// Doublure de l'hôte (service de connexion) : répond depuis les paramètres de l'hôte (auth.source, code
// de la source d'authentification ; auth.mdp.<utilisateur>, son mot de passe). Aucune clé, aucun passe-droit.
package com.jaldavex.jtf.identification;

import com.calrafen.core.config.PropertyHelper;
import com.jaldavex.jtf.database.OMContext;

public class SourceAuthDefautKbd {

    public String getCodeSource() {
        return PropertyHelper.getCoreProperty("auth.source");
    }

    public boolean connecte(String code, String mdp, OMContext ctx) {
        String attendu = PropertyHelper.getCoreProperty("auth.mdp." + code);
        return attendu != null && !attendu.isEmpty() && attendu.equals(mdp);
    }
}
