// Doublure de l'hôte (back office) : contexte de page lié au thread courant.
package com.drarinor.utils;

import com.jaldavex.jtf.webutils.ContextePage;

public class ContexteUtil {

    private static final ThreadLocal<ContextePage> CONTEXTE = new ThreadLocal<>();

    public static void setContexteSansRequete() {
        CONTEXTE.set(new ContextePage());
    }

    public static ContextePage getContexteUniv() {
        return CONTEXTE.get();
    }

    public static void releaseContexteUniv() {
        if (CONTEXTE.get() != null) {
            CONTEXTE.get().fermer();
        }
        CONTEXTE.remove();
    }
}
