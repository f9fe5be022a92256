package diario;

/**
 * Esta clase se encarga del formulario con datos sobre el alojamiento de un dia de un viaje
 */
public class Alojamiento {
	public int idViaje;
	public String fecha;
	public String nombre;
	public String direccion;
	public String dsca;
	public double precio;
	
	public int getIdViaje() {return idViaje;}
	public String getNombre() {return nombre;}
	public String getDireccion() {return direccion;}
	public String getDsca() {return dsca;}
	public double getPrecio() {return precio;}

	public void setIdViaje(int idViaje) {this.idViaje = idViaje;}
	public void setFecha(String fecha) {this.fecha = fecha;}
	public void setNombre(String nombre) {this.nombre = nombre;}
	public void setDireccion(String direccion) {this.direccion = direccion;}
	public void setDsca(String dsca) {this.dsca = dsca;}
	public void setPrecio(double precio) {this.precio = precio;}
}
