// Doublure de l'hôte (back office) : URL absolue = paramètre url.base + URL relative.
package com.drarinor.utils;

import com.calrafen.core.config.PropertyHelper;
import com.jaldavex.jtf.database.OMContext;

public class URLResolver {

    public static String getAbsoluteUrl(String url, OMContext ctx) {
        return PropertyHelper.getCoreProperty("url.base") + url;
    }
}
