package diario;

/**
 * Esta clase se encarga del formulario con datos sobre un dia de un viaje
 */
public class Dias {
	public int idViaje;
	public String fecha;
	public String titulo;
	public String dsca;
	
	public int getIdViaje() {return idViaje;}
	public String getFecha() {return fecha;}
	public String getTitulo() {return titulo;}
	public String getDsca() {return dsca;}
	
	public void setIdViaje(int idViaje) {this.idViaje = idViaje;}
	public void setFecha(String fecha) {this.fecha = fecha;}
	public void setTitulo(String titulo) {this.titulo = titulo;}
	public void setDsca(String dsca) {this.dsca = dsca;}
}
