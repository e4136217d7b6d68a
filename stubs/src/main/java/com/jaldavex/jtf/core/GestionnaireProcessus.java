// Doublure de l'hôte (back office) : gestionnaire d'un processus, qui donne la session de l'utilisateur.
package com.jaldavex.jtf.core;

import java.util.HashMap;
import java.util.Map;

public class GestionnaireProcessus {

    private final SessionUtilisateur sessionUtilisateur = new SessionUtilisateur();

    public SessionUtilisateur getSessionUtilisateur() {
        return sessionUtilisateur;
    }

    public static class SessionUtilisateur {

        private final Map<String, Object> infos = new HashMap<>();

        public Map<String, Object> getInfos() {
            return infos;
        }
    }
}
