/*
 * Plain holder of one source site for synchronisation: a code identifying it, the endpoint URL, a
 * display label and the credentials. SynchroXmlRpcClient uses the URL as the XML-RPC server
 * address, passes login and password as the first two call arguments, and tags imported records
 * with the code.
 */
package com.drarinor.pws.om;

/**
 * Site source d'une synchronisation (propriété synchroxmlrpc.sourceN).
 */
public class SourceSynchronisation {

    private String code;

    private String url;

    private String libelle;

    private String login;

    private String password;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
