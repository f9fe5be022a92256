#!/usr/bin/env bash
# Arranca la base de datos MariaDB del proyecto en 127.0.0.1:3306 y carga el esquema.
# Se puede volver a lanzar con el servidor en marcha: no hace nada que dane.
set -eu
cd "$(dirname "$0")/.."
DATOS="$PWD/.mariadb"
SOCKET="$DATOS/mysqld.sock"

# Instalar MariaDB de Debian si falta
if ! command -v mariadbd >/dev/null && [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
export PATH="$PATH:/usr/sbin"

# Inicializar la carpeta de datos (ignorada por git)
if [ ! -d "$DATOS/mysql" ]; then
	mariadb-install-db --no-defaults --user=root --datadir="$DATOS" >/dev/null
fi

# Arrancar el servidor si no responde
if ! mariadb-admin --socket="$SOCKET" -uroot ping >/dev/null 2>&1; then
	nohup mariadbd --no-defaults --user=root --datadir="$DATOS" --socket="$SOCKET" --pid-file="$DATOS/mysqld.pid" \
		--bind-address=127.0.0.1 --port=3306 --lower-case-table-names=1 \
		--character-set-server=utf8mb4 --collation-server=utf8mb4_unicode_ci \
		>"$DATOS/mariadb.log" 2>&1 &
	for i in $(seq 60); do
		mariadb-admin --socket="$SOCKET" -uroot ping >/dev/null 2>&1 && break
		sleep 1
	done
fi

# Base de datos, usuario y esquema
mariadb --socket="$SOCKET" -uroot <<SQL
create database if not exists viajes;
create user if not exists 'viajes'@'localhost' identified by 'viajes';
create user if not exists 'viajes'@'127.0.0.1' identified by 'viajes';
grant all on viajes.* to 'viajes'@'localhost';
grant all on viajes.* to 'viajes'@'127.0.0.1';
SQL
mariadb --socket="$SOCKET" -uroot viajes < src/main/sql/esquema.sql
echo "MariaDB en marcha en 127.0.0.1:3306 (base de datos viajes)"
