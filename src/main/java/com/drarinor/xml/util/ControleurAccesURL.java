package com.drarinor.xml.util;

import com.jaldavex.jtf.database.OMContext;
import com.jaldavex.jtf.identification.GestionnaireIdentification;
import com.jaldavex.jtf.identification.SourceAuthDefautKbd;
import com.ixtevo.importexport.util.ExtensionUtil;
import com.drarinor.objetspartages.bean.UtilisateurBean;
import com.drarinor.xml.IXmlCstes;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Outil permettant de filtrer les ips qui ont l'autorisation de passer par une action import/export
 *
 *
 */
public class ControleurAccesURL implements IXmlCstes {

	/** LOGGER */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Logger _log = LoggerFactory.getLogger(ControleurAccesURL.class);


	/**
	 * Vérifie l'ip appelante puis authentifie l'utilisateur par ticket CAS ou par authentification Basic.
	 */
	public boolean accesAutorise(HttpServletRequest request, OMContext ctx) throws Exception {
		// The IP check comes first, so a refused address fails before any ticket or credential is
		// read.
		String ip = request.getRemoteAddr();
		if (!ipAutorisee(ip)) {
			_log.error("L'IP " + ip + " n'est pas autorisee a realiser un export.");
			return false;
		}
		GestionnaireIdentification gI = GestionnaireIdentification.getInstance();
		
		String ticket = request.getParameter("ticket");
		// A ticket is used only when the configured source code is "cas"; otherwise the request
		// falls through to Basic authentication even with a ticket.
		if (ticket != null && gI.getSourceAuth().getCodeSource().equals("cas")) {
			try {
				String port = "" + request.getServerPort();
				if ("80".equals(port) || "443".equals(port)) {
					port = "";
				} else {
					port = ":" + port;
				}
				String urlAppelee = request.getScheme() + "://" + request.getServerName() + port + request.getRequestURI();
				UtilisateurBean utilisateur = gI.getValidateurCAS().validationServiceModeProxy(ctx, ticket, urlAppelee);
				if (utilisateur == null) {
					return false;
				}
                return gI.chargeInfoUser(utilisateur.getCode(), ctx, request.getSession(), request.getHeader("user-agent"));
			} catch (Exception e) {
				_log.error("Echec acces", e);
				return false;
			}
		}

		// envoi header securité
		String auth = request.getHeader("Authorization");
		if (auth == null) {
			return false;
		}

		// code="Basic GYtF4sm84AD=" i.e. code="Basic " and "GYtF4sm84AD=" is
		// the BASE64ENCODER value of "userName:password"

		String userPassEncoded = auth.substring(6); 
		// The first six characters ("Basic ") are dropped and the rest is decoded into
		// "user:password".
		String userPassDecoded = new String(Base64.decodeBase64(userPassEncoded));
		// StringTokenizer skips empty tokens, so ":pwd" yields "pwd" as the user and a null
		// password, and access is refused. The password is the whole rest after the first ":",
		// colons included.
		StringTokenizer userAndPass = new StringTokenizer(userPassDecoded, ":");
		String codeUtilisateur = userAndPass.hasMoreTokens() ? userAndPass.nextToken() : null;
		String mdp = userAndPass.hasMoreTokens() ? userAndPass.nextToken("").substring(1) : null;

		if (codeUtilisateur != null && mdp != null) {

			SourceAuthDefautKbd valideur = new SourceAuthDefautKbd();
			if (valideur.connecte(codeUtilisateur, mdp, ctx)) {
                return GestionnaireIdentification.getInstance().chargeInfoUser(codeUtilisateur, ctx,
                        request.getSession(), request.getHeader("user-agent"));
			} else {
				_log.error("Utilisateur " + codeUtilisateur + " invalide.");
			}
		}

		return false;
	}

	/**
	 * Permet d'identifier si l'url appelee possede une ip autorisee dans le fichier properties.
	 *
	 * @param ip
	 *            l'ip de la personne
	 *
	 * @return true, si controle ok
	 */
	public boolean ipAutorisee(final String ip) {
		final Set<String> setWsIpsExport;
		final String wsIpsExport = ExtensionUtil.getProperty("xml.restriction_url.ips");
		if (wsIpsExport != null) {
			final StringTokenizer st = new StringTokenizer(wsIpsExport, ";");
			setWsIpsExport = new HashSet<String>(st.countTokens());
			while (st.hasMoreElements()) {
				setWsIpsExport.add(st.nextToken());
			}
		} else {
			setWsIpsExport = new HashSet<String>(1);
			setWsIpsExport.add("127.0.0.1");
		}
		return setWsIpsExport.contains(ip);
	}
}
