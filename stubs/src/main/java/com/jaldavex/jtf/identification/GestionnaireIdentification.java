// Doublure de l'hôte (service de connexion) : les tickets CAS connus sont les paramètres
// auth.ticket.<ticket>=<utilisateur> de l'hôte ; charger un utilisateur le range dans la session HTTP.
package com.jaldavex.jtf.identification;

import com.calrafen.core.config.PropertyHelper;
import com.drarinor.objetspartages.bean.UtilisateurBean;
import com.jaldavex.jtf.database.OMContext;

import javax.servlet.http.HttpSession;

public class GestionnaireIdentification {

    private static final GestionnaireIdentification INSTANCE = new GestionnaireIdentification();

    public static GestionnaireIdentification getInstance() {
        return INSTANCE;
    }

    public SourceAuthDefautKbd getSourceAuth() {
        return new SourceAuthDefautKbd();
    }

    public ValidateurCAS getValidateurCAS() {
        return new ValidateurCAS();
    }

    public boolean chargeInfoUser(String code, OMContext ctx, HttpSession session, String userAgent) {
        session.setAttribute("CODE_UTILISATEUR", code);
        return true;
    }

    public static class ValidateurCAS {

        public UtilisateurBean validationServiceModeProxy(OMContext ctx, String ticket, String urlService) {
            String code = PropertyHelper.getCoreProperty("auth.ticket." + ticket);
            return code == null ? null : new UtilisateurBean(code);
        }
    }
}
