package conexion;

import java.io.File;
import java.security.SecureRandom;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Clase que genera contraseñas temporales y envia correos por el servidor SMTP de config.properties
 */
public class MailSender {

	/**
	 * 56 characters: letters and digits without I, O, l, o, 0 and 1.
	 */
	private static final String CARACTERES = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

	/**
	 * Genera una contraseña aleatoria
	 * @param int longitud
	 * @return String pass
	 */
	public static String generarPass(int longitud) {
		// A length of zero or less gives an empty string.
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < longitud; i++) {
			// nextInt(56) picks each character with equal probability.
			sb.append(CARACTERES.charAt(random.nextInt(CARACTERES.length())));
		}
		return sb.toString();
	}

	/**
	 * Guarda la contraseña temporal enviada por correo. La contraseña actual sigue valiendo:
	 * la temporal solo la sustituye cuando se usa para acceder (confirmarPass)
	 * @param String email
	 * @param String pass
	 */
	public static void cambiarPass(String email, String pass) throws SQLException {
		// Only passTemporal changes, so the current password keeps working. An unknown email
		// updates no row and raises no error.
		try (Conexion c = new Conexion(); PreparedStatement ps = c.getConexion().prepareStatement("update usuarios set passTemporal = ? where email = ?")) {
			ps.setString(1, pass);
			ps.setString(2, email);
			ps.executeUpdate();
		}
	}

	/**
	 * Si pass es la contraseña temporal del usuario, pasa a ser su contraseña y se activa el cambio de contraseña
	 * @param String email
	 * @param String pass
	 */
	public static void confirmarPass(String email, String pass) throws SQLException {
		// MariaDB applies single-table UPDATE assignments left to right, so pass takes the old
		// passTemporal before it is set to null. Swapping them would store null. A null pass, or a
		// user without a temporary password, matches no row because a comparison with NULL is
		// never true.
		try (Conexion c = new Conexion(); PreparedStatement ps = c.getConexion().prepareStatement(
				"update usuarios set pass = passTemporal, passTemporal = null, cambiopass = 'S' where email = ? and passTemporal = ?")) {
			ps.setString(1, email);
			ps.setString(2, pass);
			ps.executeUpdate();
		}
	}

	/**
	 * Envia un correo
	 * @param String from
	 * @param String to
	 * @param String cc (vacio si no hay)
	 * @param String bcc (vacio si no hay)
	 * @param String asunto
	 * @param boolean html true si el cuerpo es HTML
	 * @param StringBuffer cuerpo
	 * @param boolean adjunto true si se adjunta un fichero
	 * @param String ruta carpeta del fichero adjunto
	 * @param String nombre nombre del fichero adjunto
	 */
	public static void enviarEmail(String from, String to, String cc, String bcc, String asunto, boolean html,
			StringBuffer cuerpo, boolean adjunto, String ruta, String nombre) throws Exception {
		Properties props = new Properties();
		// Properties rejects null values, so a missing mail.smtp.host or mail.smtp.port key throws
		// NullPointerException here.
		props.put("mail.smtp.host", Conexion.CONFIG.getProperty("mail.smtp.host"));
		props.put("mail.smtp.port", Conexion.CONFIG.getProperty("mail.smtp.port"));
		Session session = Session.getInstance(props);

		MimeMessage mensaje = new MimeMessage(session);
		mensaje.setFrom(new InternetAddress(from));
		mensaje.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		// cc and bcc take comma-separated lists. An empty string parses to no addresses.
		mensaje.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
		mensaje.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc));
		mensaje.setSubject(asunto, "UTF-8");

		MimeBodyPart texto = new MimeBodyPart();
		// The subtype gives text/html or text/plain, in UTF-8 so accented text survives.
		texto.setText(cuerpo.toString(), "UTF-8", html ? "html" : "plain");
		// The body is always part 0. The tests read the temporary password from it.
		MimeMultipart partes = new MimeMultipart(texto);
		if (adjunto) {
			MimeBodyPart fichero = new MimeBodyPart();
			// The attachment is the file nombre inside the folder ruta.
			fichero.attachFile(new File(ruta, nombre));
			partes.addBodyPart(fichero);
		}
		mensaje.setContent(partes);
		// Send failures propagate to the caller. RecordarPass turns them into an error message.
		Transport.send(mensaje);
	}
}
