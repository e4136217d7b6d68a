// Doublure de l'hôte (back office) : contexte d'une page, sans requête HTTP ici.
package com.jaldavex.jtf.webutils;

import com.jaldavex.jtf.database.OMContext;

public class ContextePage extends OMContext {

    /** Sans effet ici : la connexion reste ouverte jusqu'à la libération du contexte. */
    public void setConnectionLongue(boolean connectionLongue) {
    }
}
