// Doublure de l'hôte (back office) : contexte d'une page, sans requête HTTP ici.
package com.jaldavex.jtf.webutils;

import com.jaldavex.jtf.database.OMContext;

public class ContextePage extends OMContext {

    private boolean connectionLongue = false;

    public void setConnectionLongue(boolean connectionLongue) {
        this.connectionLongue = connectionLongue;
    }
}
