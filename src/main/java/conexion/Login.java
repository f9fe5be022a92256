package conexion;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet que da acceso a un usuario a la aplicacion
 */
@WebServlet("/Login")
public class Login extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		
		String email = request.getParameter("email");
		String pass = request.getParameter("pass");
		
		// Acceder con la contraseña temporal enviada por correo la confirma como contraseña del usuario
		try {
			// This must run before checkUser. It copies a matching temporary password into pass,
			// so checkUser then accepts it. With any other password it changes no row.
			MailSender.confirmarPass(email, pass);
		} catch (SQLException e) {
			throw new ServletException(e);
		}
		
		if(Validate.checkUser(email, pass)) {
			// The session email is set only on success. CambiarPass and the other servlets read it
			// from here.
			request.getSession().setAttribute("email", email);
			
			// Con una contraseña temporal hay que cambiarla
			if(Validate.cambioPassActivado(email).equals("S")) {
				response.sendRedirect("cambiarPass.jsp");
			} else {
				response.sendRedirect("index.jsp");
			}
		} else {
			response.sendRedirect("index.jsp?msg=EMAIL o PASS incorrecto. Vuelva a intentarlo.");
		}
	}
}
