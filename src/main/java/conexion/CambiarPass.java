/*
 * Sets a new password for the user held in the session's email attribute, which Login stores
 * there, taking the value from the newpass parameter. Success redirects to index.jsp; a database
 * failure sends the user back to cambiarPass.jsp with a message.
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
 * Servlet que cambia la contraseña del usuario que ha accedido
 */
@WebServlet("/CambiarPass")
public class CambiarPass extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		
		String newpass = request.getParameter("newpass");
		String email = (String) request.getSession().getAttribute("email");
		
		try {
			Validate.updateContraseña(newpass, email);
		} catch (SQLException e) {
			e.printStackTrace();
			response.sendRedirect("cambiarPass.jsp?msg=No se ha podido cambiar la contrasena. Vuelva a intentarlo.");
			// Returning here stops a second redirect to index.jsp after the error redirect.
			return;
		}
		response.sendRedirect("index.jsp");
	}
}
