-- Esquema de la base de datos de Viajes (MariaDB, lower_case_table_names=1)

create table if not exists usuarios (
	pass varchar(100) not null,
	email varchar(100) not null primary key,
	nombre varchar(100),
	idioma varchar(2) not null,
	cambiopass char(1) not null default 'N',
	tipo char(1) not null default 'U'
);

-- Contraseña enviada por correo para recordarla: sustituye a pass cuando se accede con ella
alter table usuarios add column if not exists passTemporal varchar(100);

create table if not exists viajes (
	idViaje int not null auto_increment primary key,
	titulo varchar(100),
	dsca text,
	desde date,
	hasta date
);

create table if not exists viajeros (
	idViaje int not null,
	email varchar(100) not null,
	primary key (idViaje, email)
);

create table if not exists dias (
	idViaje int not null,
	fecha date not null,
	titulo varchar(100),
	dsca text,
	primary key (idViaje, fecha)
);

create table if not exists alojamiento (
	idViaje int not null,
	fecha date not null,
	nombre varchar(100),
	direccion varchar(255),
	dsca varchar(255),
	precio double,
	primary key (idViaje, fecha)
);

create table if not exists transporte (
	idViaje int not null,
	fecha date not null,
	idTrans int not null,
	origen varchar(100),
	destino varchar(100),
	duracion double,
	dsca varchar(255),
	tipo varchar(20),
	precio double,
	primary key (idViaje, fecha, idTrans)
);

create table if not exists gastos (
	idViaje int not null,
	fecha date not null,
	tipo varchar(20),
	dsca varchar(255),
	impo double,
	idGastos int not null,
	primary key (idViaje, fecha, idGastos)
);

-- fvto se guarda como texto: puede llegar vacia o nula
create table if not exists tareas (
	idViaje int not null,
	idTarea int not null,
	dsca varchar(255),
	resp varchar(100),
	fvto varchar(10),
	estado varchar(3),
	primary key (idViaje, idTarea)
);

create table if not exists comentarios (
	idViaje int not null,
	idTarea int not null,
	idComent int not null,
	texto text,
	fecha date,
	email varchar(100),
	primary key (idViaje, idTarea, idComent)
);

-- Campos del viaje que se pueden publicar en la guia
create table if not exists generarguia (
	idViaje int not null primary key,
	titulo boolean, dsca boolean, participantes boolean, fechas boolean,
	fechaDia boolean, dscaDia boolean, tituloDia boolean,
	nombreAloj boolean, direccionAloj boolean, precioAloj boolean, dscaAloj boolean,
	tipoTrans boolean, origenTrans boolean, destinoTrans boolean, duracionTrans boolean, dscaTrans boolean,
	tipoGastos boolean, dscaGastos boolean, importeGastos boolean, precioTrans boolean,
	generado boolean
);
