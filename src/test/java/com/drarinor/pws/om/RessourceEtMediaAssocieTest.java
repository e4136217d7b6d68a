/*
 * Checks that RessourceEtMediaAssocie replaces only the leading code of a resource's parent code
 * and sets its media id. For example, "12,TYPE=FICHIER_12,NO=1" with 345 becomes
 * "345,TYPE=FICHIER_12,NO=1".
 */
package com.drarinor.pws.om;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarinor.objetspartages.bean.RessourceBean;

import org.junit.jupiter.api.Test;

class RessourceEtMediaAssocieTest {

    @Test
    void repointeLaRessourceVersLaFicheEtLeMedia() {
        RessourceBean ressource = new RessourceBean();
        ressource.setCodeParent("12,TYPE=FICHIER_12,NO=1");
        RessourceEtMediaAssocie associe = new RessourceEtMediaAssocie();
        associe.setRessource(ressource);
        associe.updateRessourceCodeParent(345L);
        assertEquals("345,TYPE=FICHIER_12,NO=1", ressource.getCodeParent());
        associe.updateRessourceIdMedia(7L);
        assertEquals(7L, ressource.getIdMedia());
    }
}
