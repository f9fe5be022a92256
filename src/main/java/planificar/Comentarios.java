/*
 * Holds one comment's id, text, date and author email in public fields with setters; the id has a
 * setter but no getter.
 */
package planificar;

public class Comentarios {
	
	public int idComent;
	public String texto;
	public String fecha;
	public String email;
	
	public String getTexto(){
		return texto;
	}
	public String getFecha(){
		return fecha;
	}
	public String getEmail(){
		return email;
	}

	public void setIdComent(int idComent){
		this.idComent=idComent;
	}
	public void setTexto(String texto){
		this.texto=texto;
	}
	public void setFecha(String fecha){
		this.fecha=fecha;
	}
	public void setEmail(String email){
		this.email=email;
	}
}
