/*
 * Handles the password-reminder form. A POST with an email parameter is checked against the
 * usuarios table through Validate. A new 8-character password is then stored through MailSender,
 * and an HTML message with the email and that password is mailed to the user. Each outcome ends in
 * a redirect: index.jsp on success, or recordar.jsp with a msg query parameter on failure.
 */
package conexion;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet que envia un correo con una nueva contraseña a un usuario
 */
@WebServlet("/RecordarPass")
public class RecordarPass extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
	
	public RecordarPass() {
		super();
    }
	
	//No se necesita. Los datos se reciben con POST
	protected void doGet(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		
    }
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		
		String email = request.getParameter("email");
		
		// emailRegistrado also returns false when its query throws, so a database error reaches
		// the user as the "does not exist" message.
		if(Validate.emailRegistrado(email)) {
			String pass = MailSender.generarPass(8);
			
			// La contraseña temporal solo sustituye a la actual cuando se usa para acceder
			try {
				// This runs before the mail is sent, so the emailed password is one that has
				// already been saved.
				MailSender.cambiarPass(email, pass);
			} catch (SQLException e1) {
				response.sendRedirect("recordar.jsp?msg=No se ha podido enviar el recordatorio. Vuelva a intentarlo.");
				// The return ends the method, so the later sendRedirect calls on this
				// already-redirected response are never reached.
				return;
			}
			
			// Texto del correo
			StringBuffer sb = new StringBuffer("<p>Estimado cliente,</p>");
			sb.append("<p>Le enviamos los credenciales para poder acceder a la aplicación.</p>");
			sb.append("<p>Esta contraseña que le envíamos es temporal y cuando acceda tendrá que cambiarla.</p>");
			sb.append("<p>Email: "+ email +"</p>");
			sb.append("<p>Contraseña: "+ pass +"</p>");
			sb.append("<p>Dirección de acceso: <a href='http://localhost:8080/Viajes/'>http://localhost:8080/Viajes/</a></p>");
			sb.append("<p>Atentamente</p>");
			
			//El envio del correo
			try {
				MailSender.enviarEmail("noreply@mailer.example", email, "", "", "Recordatorio de credenciales", true, sb , false , "", "");
			} catch (Exception e) {
				response.sendRedirect("recordar.jsp?msg=No se ha podido enviar el recordatorio. Vuelva a intentarlo.");
				return;
			}
			
			response.sendRedirect("index.jsp");
			
		} else {
			response.sendRedirect("recordar.jsp?msg=Este EMAIL no existe. Vuelva a intentarlo.");
		}
	}
}
