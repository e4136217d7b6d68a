// Doublure d'un autre site du back office, source d'une synchronisation : serveur XML-RPC Apache sur le
// port du paramètre xmlrpc.port, dont la méthode importExport.exporter(login, password, requete) rend le
// XML UNIV des fiches de ce site choisies par l'OBJET et le CODE de la requête (OBJET=...&CODE=...),
// produit par l'extracteur de l'extension. Lancé sur son propre dossier de travail, c'est un autre site.
package com.jaldavex.jtf.xmlrpc;

import com.calrafen.core.config.PropertyHelper;
import com.drarinor.utils.ContexteDao;
import com.drarinor.xml.extraction.ExtracteurFiche;
import com.drarinor.xml.util.InfosExport;
import com.drarinor.xml.util.Param;
import com.jaldavex.jtf.identification.SourceAuthDefautKbd;

import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.webserver.WebServer;

public class SiteDistant {

    public static void main(String[] args) throws Exception {
        WebServer serveur = new WebServer(Integer.parseInt(PropertyHelper.getCoreProperty("xmlrpc.port")));
        PropertyHandlerMapping methodes = new PropertyHandlerMapping();
        methodes.addHandler("importExport", SiteDistant.class);
        serveur.getXmlRpcServer().setHandlerMapping(methodes);
        serveur.start();
        System.out.println("Site distant à l'écoute sur le port " + serveur.getPort());
    }

    public String exporter(String login, String password, String requete) throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            if (!new SourceAuthDefautKbd().connecte(login, password, ctx)) {
                throw new Exception("Identifiants refusés : " + login);
            }
            InfosExport infosExport = new InfosExport();
            infosExport.setCode("SYNCHRO");
            for (String parametre : requete.split("&")) {
                String[] cleValeur = parametre.split("=", 2);
                infosExport.addParametre(new Param(cleValeur[0], cleValeur.length > 1 ? cleValeur[1] : ""));
            }
            infosExport.setInclusionOT(true);
            infosExport.setInclusionFichierGW(true);
            infosExport.setFormaterEnHtml(true);
            return new ExtracteurFiche(infosExport).extraire(ctx);
        }
    }
}
