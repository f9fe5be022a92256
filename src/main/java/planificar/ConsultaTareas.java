/*
 * Reads trip tasks and their comments from the database through JDBC, each static method opening
 * its own Conexion in a try-with-resources block and binding the ids into a PreparedStatement.
 * Rows are copied into Tareas or Comentarios objects, while ultimaTarea and getUltimoComentario
 * instead return the highest stored id plus one, which the servlet uses as the id of its next
 * insert. Any exception is printed and swallowed, so callers get whatever was built so far: an
 * empty or partial list, a blank Tareas, or 1.
 */
package planificar;

import conexion.Conexion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedList;

public class ConsultaTareas {
	/**
	 * Returns every task row of the trip in whatever order the database yields, since the query
	 * has no order by; an empty list means either no tasks or a failed query.
	 */
	public static LinkedList<Tareas> getTareas(int idViaje){
		LinkedList<Tareas> listaTareas = new LinkedList<Tareas>(); 
		try (Conexion c = new Conexion()) {
		      Connection con = c.getConexion();
		      PreparedStatement ps = con.prepareStatement("select * from tareas where idViaje = ?");
	          ps.setInt(1, idViaje);
	          ResultSet rs = ps.executeQuery();

	          while(rs.next()){
	        	  Tareas tarea = new Tareas();
	        	  tarea.setIdTarea(rs.getInt("idTarea"));
	        	  tarea.setDsca(rs.getString("dsca"));
	        	  tarea.setResp(rs.getString("resp"));
	        	  tarea.setFvto(rs.getString("fvto"));
	        	  tarea.setEstado(rs.getString("estado"));
	      		  listaTareas.add(tarea);
	          }
	          rs.close();
	          con.close();
	          return listaTareas;
		    }catch (Exception e){
		      e.printStackTrace();
		   }
		return listaTareas;
	}
	
	public static LinkedList<Comentarios> getComentarios(int idViaje, int idTarea){
		LinkedList<Comentarios> listaComentarios = new LinkedList<Comentarios>(); 
		
		try (Conexion c = new Conexion()) {
		      Connection con = c.getConexion();
		      // Sorting by idComent descending puts the newest comment first, and callers render
		      // the list in that order.
		      PreparedStatement ps = con.prepareStatement("select * from comentarios where idViaje = ? and idTarea = ? order by idComent desc");
	          ps.setInt(1, idViaje);
	          ps.setInt(2, idTarea);
	          
	          ResultSet rs = ps.executeQuery();

	          while(rs.next()){
	        	  Comentarios comentarios = new Comentarios();
	        	  comentarios.setIdComent(rs.getInt("idComent"));
	        	  comentarios.setTexto(rs.getString("texto"));
	        	  comentarios.setFecha(rs.getString("fecha"));
	        	  comentarios.setEmail(rs.getString("email"));
	        	  listaComentarios.add(comentarios);
	          }
	          rs.close();
	          con.close();
	          return listaComentarios;
		    }catch (Exception e){
		      e.printStackTrace();
		   }
		return listaComentarios;
	}
	
	/**
	 * When no row matches, the Tareas created before the query is returned untouched;
	 * TareasServlet.guardarTarea tests its getIdTarea() against 0 to choose between insert and
	 * update. If several rows matched, the last one read would win.
	 */
	public static Tareas getTarea(int idViaje, int idTarea){
		Tareas tarea = new Tareas(); 
		try (Conexion c = new Conexion()) {
		      Connection con = c.getConexion();
		      PreparedStatement ps = con.prepareStatement("select * from tareas where idViaje = ? and idTarea = ?");
	          ps.setInt(1, idViaje);
	          ps.setInt(2, idTarea);
	          ResultSet rs = ps.executeQuery();

	          while(rs.next()){
		      	  tarea = new Tareas();
	        	  tarea.setIdTarea(rs.getInt("idTarea"));
	        	  tarea.setDsca(rs.getString("dsca"));
	        	  tarea.setResp(rs.getString("resp"));
	        	  tarea.setFvto(rs.getString("fvto"));
	        	  tarea.setEstado(rs.getString("estado"));
	          }
	          rs.close();
	          con.close();
		    }catch (Exception e){
		      e.printStackTrace();
		   }
		return tarea;
	}
	
	public static int ultimaTarea(int idViaje){
		int idTarea=0;
		
		try (Conexion c = new Conexion()) {
		      Connection con = c.getConexion();
		      PreparedStatement ps = con.prepareStatement("select max(idTarea) as max from tareas where idViaje = ? ");
	          ps.setInt(1, idViaje);
	          ResultSet rs = ps.executeQuery();

	          while(rs.next()){
	        	  idTarea = rs.getInt("max");
	          }
	          rs.close();
	          con.close();
		    }catch (Exception e){
		      e.printStackTrace();
		   }
		// max over no rows yields SQL NULL, which getInt reads as 0, so a trip with no tasks gets
		// 1; with tasks 1, 2 and 4 the result is 5. A failed query also gives 1.
		return idTarea+1;
	}
	
	public static int getUltimoComentario(int idViaje, int idTarea){
		
		int idComent=0;
		
		try (Conexion c = new Conexion()) {
		      Connection con = c.getConexion();
		      PreparedStatement ps = con.prepareStatement("select max(idComent) as max from comentarios where idViaje = ? and idTarea = ?");
	          ps.setInt(1, idViaje);
	          ps.setInt(2, idTarea);
	          ResultSet rs = ps.executeQuery();

	          while(rs.next()){
	        	  idComent = rs.getInt("max");
	          }
	          rs.close();
	          con.close();
		    }catch (Exception e){
		      e.printStackTrace();
		   }

		// Same max-plus-one rule, counted per task: comments 1 to 3 give 4, and no comments give
		// 1.
		return idComent+1;
	}
}
