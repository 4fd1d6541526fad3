#!/usr/bin/env bash
# Installs what the build and the tests need from Debian's packages, starts MariaDB and gives it
# the database and user that Global names, with the schema loaded. Run as root; safe to run again.
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v mariadbd >/dev/null || ! command -v unzip >/dev/null \
        || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res mariadb-server unzip
fi
mysqladmin ping >/dev/null 2>&1 || service mariadb start
mysql <<'SQL'
CREATE DATABASE IF NOT EXISTS exampledb;
CREATE USER IF NOT EXISTS 'exampledb'@'localhost' IDENTIFIED BY 'YOUR_DB_PASSWORD';
GRANT ALL ON exampledb.* TO 'exampledb'@'localhost';
SQL
mysql exampledb < src/main/sql/schema.sql
