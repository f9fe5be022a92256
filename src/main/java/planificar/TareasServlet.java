/*
 * Handles POST requests for a trip's tasks, choosing an action from the funcion parameter: borrar,
 * crearComent, crearTarea, editar or guardar. Each request first passes Validate.usuarioPermitido,
 * whose returned email also becomes the author of new comments. Reads go through ConsultaTareas
 * and writes through the private JDBC helpers below, each opening its own Conexion. Every action
 * but borrar answers with a JSON object holding field values or HTML fragments for the page to
 * insert, with comment text and emails passed through escaparHtml first; GET requests do nothing.
 */
package planificar;

import conexion.Conexion;
import conexion.Validate;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedList;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servlet implementation class TareasServlet
 */
@WebServlet("/TareasServlet")
public class TareasServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	
	/**
     * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
    	// funcion selects the branch; a value matching none of them leaves the response empty.
    	String funcion = request.getParameter("funcion");
    	String idViaje = request.getParameter("idViaje");
    	String idTarea = request.getParameter("idTarea");
    	
    	// Solo los viajeros del viaje pueden trabajar en sus tareas
    	String email = Validate.usuarioPermitido(request, response, idViaje);
    	// On a null result the request ends here without reading or changing any data.
    	if(email == null) return;
    	
    	if(funcion.equals("borrar")){
    		try {
    			// The task is deleted before its comments, each in a separate connection with no
    			// shared transaction, and no response body is written for this action.
    			borrarTarea(Integer.parseInt(idViaje), Integer.parseInt(idTarea));
    			borrarComentarios(Integer.parseInt(idViaje), Integer.parseInt(idTarea));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				throw new ServletException(e);
			} 
    	}
    	else if(funcion.equals("crearComent")){
    		String texto = request.getParameter("texto");
    		try {
    			Date date = new Date();
    			// java.sql.Date prints as yyyy-mm-dd, which is the form shown in the returned
    			// block.
    			java.sql.Date sqlDate = new java.sql.Date(date.getTime());
    			
    			// comprobar el ultimo id del comentario
				int idComent = ConsultaTareas.getUltimoComentario(Integer.parseInt(idViaje), Integer.parseInt(idTarea));
    			// The id was read before this insert, and the same value then names the div sent
    			// back below.
    			crearComentario(Integer.parseInt(idViaje), Integer.parseInt(idTarea), idComent, texto, sqlDate, email);
    			
    			// responder con JSONObject 
        		response.setContentType("application/json");
        		response.setCharacterEncoding("utf-8");
        		PrintWriter out = response.getWriter();
    			
        		String bloque="";
        		// The div id carries the comment id, e.g. div_coment_4, so the page can address
        		// the new block.
        		bloque+="<div class='div_coment' id='div_coment_"+idComent+"'>";
        		bloque+="<div id='texto_coment'>"+escaparHtml(texto)+"</div>";
        		bloque+="<div id='subtexto_coment'>"+sqlDate+" - "+ escaparHtml(email) + "</div>";
        		bloque+="</div>";

        		
        		JSONObject json = new JSONObject();
				json.put("bloque", bloque);
				out.print(json.toString());
        		
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				throw new ServletException(e);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		
    	}
    	else if(funcion.equals("crearTarea")){
    		
    		// response con jquery de la nueva fila en la tabla
    		int nuevaTarea = ConsultaTareas.ultimaTarea(Integer.parseInt(idViaje));
    		// nuevaTarea came from ultimaTarea, e.g. 6 when the highest existing task id is 5.
    		try {
    			// guardarTarea finds no row for the fresh id and therefore inserts a blank task
    			// with empty dsca and resp, a null fvto and estado PEN.
    			guardarTarea(Integer.parseInt(idViaje), nuevaTarea, "", "", null, "PEN");
    			
    		    // respuesta mediante jquery
        		response.setContentType("application/json");
        		response.setCharacterEncoding("utf-8");
        		PrintWriter out = response.getWriter();

        		// Row striping follows the id's parity: 6 gives even, 7 gives odd.
        		String clase="odd";
                if((nuevaTarea%2)==0){
                	clase="even";
                }
    			String linea="";
    			
    			linea+="<tr class='"+clase+"' id='linea"+nuevaTarea+"'>";
				linea+="<td id='idTarea_"+nuevaTarea+"'>"+nuevaTarea+"</td>";
				linea+="<td id='tablaDsca_"+nuevaTarea+"'></td>";
				linea+="<td id='tablaResp_"+nuevaTarea+"'></td>";
				linea+="<td id='tablaFvto_"+nuevaTarea+"'></td>";
				linea+="<td id='tablaEstado_"+nuevaTarea+"'></td>";
				// Both action links carry the task number as their element id, tying them to this
				// row.
				linea+="<td id='editarTarea'><a href='#' id='"+nuevaTarea+"'><img src='images/edit.png' alt='' title='' border='0' /></a></td>";
				linea+="<td id='borrarTarea'><a href='#' id='"+nuevaTarea+"'><img src='images/trash.gif' alt='' title='' border='0' /></a></td>";
				linea+="</tr>";
				
        		JSONObject json = new JSONObject();
				json.put("idTarea", nuevaTarea);
				json.put("linea", linea);
				out.print(json.toString());
    		} catch (SQLException e) {
    			throw new ServletException(e);
    		} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	else if(funcion.equals("editar")){
    		// For an id with no row, getTarea's blank Tareas supplies the field values.
    		Tareas tarea = ConsultaTareas.getTarea(Integer.parseInt(idViaje), Integer.parseInt(idTarea));
    		// The comments arrive already rendered as one HTML string, newest first.
    		String comentarios = cargarComentarios(Integer.parseInt(idViaje), Integer.parseInt(idTarea));
    		
    		response.setContentType("application/json");
    		response.setCharacterEncoding("utf-8");
    		PrintWriter out = response.getWriter();
    		
    		JSONObject json = new JSONObject();
    		try {
				// org.json drops a key whose value is null, so unset fields are absent from the
				// reply rather than sent as null.
				json.put("dsca", tarea.getDsca());
				json.put("resp", tarea.getResp());
				json.put("fvto", tarea.getFvto());
				json.put("estado", tarea.getEstado());
				json.put("comentarios", comentarios);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		out.print(json.toString());
    		
    	}
    	else if(funcion.equals("guardar")){
    		
    		String dsca = request.getParameter("dsca");
    		String resp = request.getParameter("resp");
        	String fvto = request.getParameter("fvto");
        	String estado = request.getParameter("estado");
        	
			try {
				// guardarTarea inserts or updates depending on whether the row exists, so saving
				// an id that was deleted meanwhile recreates it.
				guardarTarea(Integer.parseInt(idViaje), Integer.parseInt(idTarea), dsca, resp, fvto, estado);
				
				response.setContentType("application/json");
	    		response.setCharacterEncoding("utf-8");
	    		PrintWriter out = response.getWriter();
	    		
				JSONObject json = new JSONObject();
	    		// The reply echoes the submitted values unchanged.
	    		json.put("dsca", dsca);
	    		json.put("resp", resp);
	    		json.put("fvto", fvto);
	    		json.put("estado", estado);
	    		out.print(json.toString());
				
			} catch (SQLException e) {
				throw new ServletException(e);
			} catch (JSONException e) {
				// Unlike the other branches, a JSONException here goes to standard output instead
				// of a stack trace.
				System.out.println(e);
			}
    	}
	}

	/**
     * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    }


	/**
	 * Deletes the single task row; a SQLException propagates to doPost, which wraps it in a
	 * ServletException.
	 */
	private void borrarTarea(int idViaje, int idTarea) throws SQLException {
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			PreparedStatement ps = con.prepareStatement("delete from tareas where idViaje = ? and idTarea = ?");
			ps.setInt(1, idViaje);
			ps.setInt(2, idTarea);
			ps.executeUpdate();
		}
	}
	
	/**
	 * Removes every comment of the task, matched on both trip and task id.
	 */
	private void borrarComentarios(int idViaje, int idTarea) throws SQLException {
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			PreparedStatement ps = con.prepareStatement("delete from comentarios where idViaje = ? and idTarea = ?");
			ps.setInt(1, idViaje);
			ps.setInt(2, idTarea);
			ps.executeUpdate();
		}
	}
	
	private void crearComentario(int idViaje, int idTarea, int idComent, String coment, java.sql.Date fecha, String email) throws SQLException {
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			// Columns are named explicitly, so the parameter order here does not depend on the
			// table layout.
			PreparedStatement ps = con.prepareStatement("insert into comentarios (idViaje, idTarea, idComent, texto, fecha, email) values (?,?,?,?,?,?)");
			ps.setInt(1, idViaje);
			ps.setInt(2, idTarea);
			ps.setInt(3, idComent);
			ps.setString(4, coment);
			ps.setDate(5,fecha);
			ps.setString(6, email);
			ps.executeUpdate();
		}
	}
	
	/**
	 * Acts as an upsert: the getTarea lookup leaves idTarea at 0 when no row matches, which
	 * selects the insert. The lookup and the write use separate connections.
	 */
	private void guardarTarea(int idViaje, int idTarea, String dsca, String resp, String fvto, String estado) throws SQLException {
		Tareas tarea = ConsultaTareas.getTarea(idViaje,idTarea);
		if(tarea.getIdTarea()==0)
			crearTarea(idViaje,idTarea,dsca,resp,fvto,estado);
		else
			modificarTarea(idViaje,idTarea,dsca,resp,fvto,estado);
		
	}
	
	private void crearTarea(int idViaje, int idTarea, String dsca, String resp, String fvto, String estado) throws SQLException {
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			// With no column list, the six values are bound positionally as idViaje, idTarea,
			// dsca, resp, fvto, estado and must match the table's column order.
			PreparedStatement ps = con.prepareStatement("insert into tareas values (?,?,?,?,?,?)");
			ps.setInt(1, idViaje);
			ps.setInt(2, idTarea);
			ps.setString(3, dsca);
			ps.setString(4,resp);
			ps.setString(5, fvto);
			ps.setString(6, estado);
			ps.executeUpdate();
		}
		
	}
	
	private void modificarTarea(int idViaje, int idTarea, String dsca, String resp, String fvto, String estado) throws SQLException {
		try (Conexion c = new Conexion()) {
			Connection con = c.getConexion();
			// Only the four editable fields change; the key columns are bound last, in the where
			// clause.
			PreparedStatement ps = con.prepareStatement("update tareas set dsca = ?, resp = ?, fvto = ?, estado = ? where idViaje = ? and idTarea = ?");
			ps.setString(1, dsca);
			ps.setString(2,resp);
			ps.setString(3, fvto);
			ps.setString(4, estado);
			ps.setInt(5, idViaje);
			ps.setInt(6, idTarea);
			ps.executeUpdate();
		}
		
	}
	
	private String cargarComentarios(int idViaje, int idTarea) {
		
		LinkedList<Comentarios> listaComentarios = ConsultaTareas.getComentarios(idViaje, idTarea);
		String comentarios="";
		
		// Builds one div per comment in list order, newest first; an empty list yields an empty
		// string.
		for(int i=0; i<listaComentarios.size(); i++){
			comentarios+="<div class='div_coment'id='div_coment'>";
			comentarios+="<div id='texto_coment'>"+escaparHtml(listaComentarios.get(i).getTexto())+"</div>";
			comentarios+="<div id='subtexto_coment'>"+listaComentarios.get(i).getFecha()+" - "+escaparHtml(listaComentarios.get(i).getEmail())+"</div>";
			comentarios+="</div>";
		}
		return comentarios;
	}

	// escapa los caracteres especiales de HTML en el texto introducido por el usuario
	public static String escaparHtml(String texto) {
		// Null passes through as null rather than becoming an empty string.
		if(texto==null)
			return null;
		// Each of the five special characters is replaced by its entity and all others are copied,
		// e.g. a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<texto.length(); i++){
			char ch = texto.charAt(i);
			switch(ch){
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}

}
