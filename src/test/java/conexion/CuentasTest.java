/*
 * Tests the account servlets end to end against the database and a GreenMail SMTP server that is
 * started for each test on the configured mail port. The tests cover login with good and bad
 * passwords, registration with a free and a taken email, the temporary-password reminder, and the
 * reminder's failure paths.
 */
package conexion;

import static general.PruebaServlet.*;
import static org.junit.Assert.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

import general.ConsultaUsuarios;

public class CuentasTest {

	// Servidor SMTP de prueba en el puerto de config.properties
	@Rule
	public final GreenMailRule greenMail = new GreenMailRule(
			new ServerSetup(Integer.parseInt(Conexion.CONFIG.getProperty("mail.smtp.port")), null, "smtp"));

	/**
	 * Posts to Login in the given session, so a successful login leaves the email attribute in
	 * that session.
	 */
	private MockHttpServletResponse login(MockHttpSession sesion, String email, String pass) throws Exception {
		return post(new Login(), sesion, "email", email, "pass", pass);
	}

	@Test
	public void loginConContraseñaBuenaYMala() throws Exception {
		String email = nuevoUsuario("es");
		MockHttpSession sesion = new MockHttpSession();
		// A wrong password redirects with a message and leaves the session without a user.
		assertTrue(login(sesion, email, "mala").getRedirectedUrl().startsWith("index.jsp?msg="));
		assertNull(sesion.getAttribute("email"));

		assertEquals("index.jsp", login(sesion, email, "secreta").getRedirectedUrl());
		assertEquals(email, sesion.getAttribute("email"));
	}

	@Test
	public void registroDeUsuarioNuevoYEmailOcupado() throws Exception {
		// System.nanoTime keeps each run's email distinct, so rows left by earlier runs do not
		// collide.
		String email = "r" + System.nanoTime() + "@example.org";
		MockHttpServletResponse response = post(new Registro(), null, "nombre", "Rosa", "email", email, "pass", "clave", "idioma", "en");
		assertTrue(response.getRedirectedUrl().startsWith("index.jsp"));
		assertTrue(Validate.checkUser(email, "clave"));
		assertEquals("en", ConsultaUsuarios.getUsuario(email).getIdioma());

		// Registering the same email again fails back to registro.jsp and must not replace the
		// first password.
		response = post(new Registro(), null, "nombre", "Otra", "email", email, "pass", "otra", "idioma", "es");
		assertTrue(response.getRedirectedUrl().startsWith("registro.jsp?msg="));
		assertFalse(Validate.checkUser(email, "otra"));
	}

	@Test
	public void recordarPassEnviaUnaTemporalQueObligaACambiarla() throws Exception {
		String email = nuevoUsuario("es");
		assertEquals("index.jsp", post(new RecordarPass(), null, "email", email).getRedirectedUrl());

		MimeMessage[] correos = greenMail.getReceivedMessages();
		assertEquals(1, correos.length);
		assertEquals(email, correos[0].getAllRecipients()[0].toString());
		// The temporary password is read from the first body part, as the word characters after
		// "Contraseña: ".
		Matcher m = Pattern.compile("Contraseña: (\\w+)").matcher((String) ((MimeMultipart) correos[0].getContent()).getBodyPart(0).getContent());
		assertTrue(m.find());
		String pass = m.group(1);
		assertEquals(8, pass.length());

		// Pedir el recordatorio no cambia la contraseña: la actual sigue valiendo
		assertEquals("index.jsp", login(new MockHttpSession(), email, "secreta").getRedirectedUrl());

		// La contraseña temporal da acceso, sustituye a la anterior y lleva a cambiarla
		MockHttpSession sesion = new MockHttpSession();
		assertEquals("cambiarPass.jsp", login(sesion, email, pass).getRedirectedUrl());
		assertFalse(Validate.checkUser(email, "secreta"));

		// CambiarPass runs in the same session, so it finds the email that this login stored.
		assertEquals("index.jsp", post(new CambiarPass(), sesion, "newpass", "nueva").getRedirectedUrl());
		assertTrue(Validate.checkUser(email, "nueva"));
		// Changing the password clears the change flag back to "N", so the next login goes
		// straight to index.jsp.
		assertEquals("N", Validate.cambioPassActivado(email));
		assertEquals("index.jsp", login(new MockHttpSession(), email, "nueva").getRedirectedUrl());
	}

	@Test
	public void recordarPassSinServidorDeCorreoLoDice() throws Exception {
		String email = nuevoUsuario("es");
		// Stopping the mail server makes sending fail, and RecordarPass reports that failure with
		// its message.
		greenMail.stop();
		assertEquals("recordar.jsp?msg=No se ha podido enviar el recordatorio. Vuelva a intentarlo.",
				post(new RecordarPass(), null, "email", email).getRedirectedUrl());
		// A failed send leaves the current password valid.
		assertTrue(Validate.checkUser(email, "secreta"));
	}

	@Test
	public void recordarPassDeEmailDesconocido() throws Exception {
		MockHttpServletResponse response = post(new RecordarPass(), null, "email", "nadie" + System.nanoTime() + "@example.org");
		assertEquals("recordar.jsp?msg=Este EMAIL no existe. Vuelva a intentarlo.", response.getRedirectedUrl());
		// An unknown email sends no mail at all.
		assertEquals(0, greenMail.getReceivedMessages().length);
	}
}
