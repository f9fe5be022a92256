package diario;

/**
 * Esta clase se encarga del formulario con datos sobre un gasto en particular de un dia en particular de un viaje
 */
public class Gastos {
	public int idViaje;
	public String fecha;
	public int idGastos;
	public String tipo;
	public String dsca;
	public double impo;
	
	public int getIdViaje() {return idViaje;}
	public String getFecha() {return fecha;}	
	public int getIdGastos() {return idGastos;}
	public String getTipo() {return tipo;}
	public String getDsca() {return dsca;}
	public double getImpo() {return impo;}

	public void setIdViaje(int idViaje) {this.idViaje = idViaje;}
	public void setFecha(String fecha) {this.fecha = fecha;}
	public void setIdGastos(int idGastos) {this.idGastos = idGastos;}
	public void setTipo(String tipo) {this.tipo = tipo;}
	public void setDsca(String dsca) {this.dsca = dsca;}
	public void setImpo(double impo) {this.impo = impo;}
}
