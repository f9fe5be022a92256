/*
 * Takes the nombre, email, pass and idioma fields of a POST, checks the email with Validate and,
 * only if both checks pass, asks Validate to insert the user. Every outcome ends in a redirect
 * carrying its text in the msg query parameter: registro.jsp for rejections or a failed insert,
 * index.jsp for success.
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
 * Servlet que registra un nuevo usuario
 */
@WebServlet("/Registro")
public class Registro extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		
		String nombre = request.getParameter("nombre");
		String email = request.getParameter("email");
		String pass = request.getParameter("pass");
		String idioma = request.getParameter("idioma");
		
		if(!Validate.emailCorrecto(email)) {
			response.sendRedirect("registro.jsp?msg=El EMAIL no es correcto.");
		} else if(Validate.emailRegistrado(email)) {
			response.sendRedirect("registro.jsp?msg=Este EMAIL ya existe. Elija otro.");
		} else {
			try {
				Validate.insertarUsuario(nombre, email, pass, idioma);
				response.sendRedirect("index.jsp?msg=Usuario registrado. Ya puede acceder.");
			} catch (SQLException e) {
				e.printStackTrace();
				response.sendRedirect("registro.jsp?msg=No se ha podido registrar el usuario.");
			}
		}
	}
}
