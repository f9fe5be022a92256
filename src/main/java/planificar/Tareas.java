/*
 * Holds a plain record of an int id and four strings; each field is public and has a matching
 * getter and setter that check or convert nothing.
 */
package planificar;

public class Tareas {
	
	/**
	 * Fields are public, so code may skip the setters; strings stay null until set.
	 */
	public int idTarea;
	public String dsca;
	public String resp;
	public String fvto;
	public String estado;
	
	public int getIdTarea(){
		return idTarea;
	}
	public String getDsca(){
		return dsca;
	}
	public String getResp(){
		return resp;
	}
	public String getFvto(){
		return fvto;
	}
	public String getEstado(){
		return estado;
	}

	public void setIdTarea(int idTarea){
		this.idTarea=idTarea;
	}
	public void setDsca(String dsca){
		this.dsca=dsca;
	}
	public void setResp(String resp){
		this.resp=resp;
	}
	public void setFvto(String fvto){
		this.fvto=fvto;
	}
	public void setEstado(String estado){
		this.estado=estado;
	}
}
