package diario;

/**
 * Esta clase se encarga del formulario con datos sobre un transporte en particular de un dia en particular de un viaje
 */
public class Transporte {
	public int idTrans;
	public String tipo;
	public String origen;
	public String destino;
	public double duracion;
	public String dsca;
	public double precio;
	
	public int getIdTrans() {return idTrans;}
	public String getTipo() {return tipo;}
	public String getOrigen() {return origen;}
	public String getDestino() {return destino;}
	public double getDuracion() {return duracion;}
	public String getDsca() {return dsca;}
	public double getPrecio() {return precio;}

	public void setIdTrans(int idTrans) {this.idTrans = idTrans;}
	public void setTipo(String tipo) {this.tipo = tipo;}
	public void setOrigen(String origen) {this.origen = origen;}
	public void setDestino(String destino) {this.destino = destino;}
	public void setDuracion(double duracion) {this.duracion = duracion;}
	public void setDsca(String dsca) {this.dsca = dsca;}
	public void setPrecio(double precio) {this.precio = precio;}
}
