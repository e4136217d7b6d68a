package com.drarinor.xml.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarinor.outils.TravailTest;
import com.drarinor.utils.ContexteDao;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class ControleurAccesURLTest extends TravailTest {

    private final ControleurAccesURL controleur = new ControleurAccesURL();

    /**
     * A null ticket or credential leaves that parameter or header out, so each kind of absence can
     * be tested.
     */
    private boolean acces(String ip, String ticket, String utilisateurMdp) throws Exception {
        MockHttpServletRequest requete = new MockHttpServletRequest("GET", "/export");
        requete.setRemoteAddr(ip);
        if (ticket != null) {
            requete.addParameter("ticket", ticket);
        }
        if (utilisateurMdp != null) {
            // Basic credentials are "user:password" encoded in Base64, as that HTTP scheme
            // defines.
            requete.addHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(utilisateurMdp.getBytes(StandardCharsets.UTF_8)));
        }
        try (ContexteDao ctx = new ContexteDao()) {
            boolean autorise = controleur.accesAutorise(requete, ctx);
            assertEquals(autorise ? "redacteur" : null, requete.getSession().getAttribute("CODE_UTILISATEUR"));
            return autorise;
        }
    }

    @Test
    void adresseAutoriseeParLaListeOuParDefaut() {
        assertTrue(controleur.ipAutorisee("127.0.0.1"));
        assertFalse(controleur.ipAutorisee("127.0.0.2"));
        propriete("xml.restriction_url.ips", "127.0.0.2;127.0.0.3");
        assertTrue(controleur.ipAutorisee("127.0.0.3"));
        assertFalse(controleur.ipAutorisee("127.0.0.1"));
    }

    @Test
    void authentificationBasicOuTicketCas() throws Exception {
        propriete("auth.mdp.redacteur", "secret");
        // Correct credentials are still refused from an address outside the allowed set, so the
        // address is checked independently of the credentials.
        assertFalse(acces("127.0.0.9", null, "redacteur:secret"));
        assertTrue(acces("127.0.0.1", null, "redacteur:secret"));
        assertFalse(acces("127.0.0.1", null, "redacteur:faux"));
        assertFalse(acces("127.0.0.1", null, "redacteur:"));
        assertFalse(acces("127.0.0.1", null, null));
        // Without the cas source the ticket parameter plays no part, and the Basic credentials
        // decide.
        assertTrue(acces("127.0.0.1", "ST-1", "redacteur:secret"));

        propriete("auth.source", "cas");
        propriete("auth.ticket.ST-1", "redacteur");
        assertTrue(acces("127.0.0.1", "ST-1", null));
        // With cas set, an unknown ticket is refused even with valid Basic credentials, so the
        // header does not serve as a fallback.
        assertFalse(acces("127.0.0.1", "ST-2", "redacteur:secret"));

        propriete("auth.mdp.redacteur", "se:cret");
        // A password that itself contains a colon is accepted, so only the first colon separates
        // user from password.
        assertTrue(acces("127.0.0.1", null, "redacteur:se:cret"));
    }
}
