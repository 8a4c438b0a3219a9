#!/bin/bash
# Starts MariaDB on this machine (if it is not running), creates the database and user of
# res/values/strings.xml (UrlServidor, UserServidor, PasswordServidor) and loads the schema.
set -e
if ! mysqladmin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mysqld_safe >/dev/null 2>&1 &)
  for i in $(seq 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -e "DROP DATABASE IF EXISTS obituario; CREATE DATABASE obituario CHARACTER SET utf8mb4;
  CREATE USER IF NOT EXISTS 'obituario'@'localhost' IDENTIFIED BY 'obituario';
  CREATE USER IF NOT EXISTS 'obituario'@'127.0.0.1' IDENTIFIED BY 'obituario';
  GRANT ALL ON obituario.* TO 'obituario'@'localhost'; GRANT ALL ON obituario.* TO 'obituario'@'127.0.0.1';"
mysql obituario < src/main/sql/schema.sql
