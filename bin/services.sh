#!/usr/bin/env bash
# Installs (where missing) and starts the servers that the tests and the example use:
# MariaDB, Redis and RabbitMQ from Debian's packages, all on this machine.
# Creates the databases season and season2 and the user season (password season).
# Safe to run again: what is installed or running already is left as it is.
set -eu

missing=""
command -v mysqld >/dev/null 2>&1 || missing="$missing mariadb-server"
command -v redis-server >/dev/null 2>&1 || missing="$missing redis-server"
command -v rabbitmq-server >/dev/null 2>&1 || missing="$missing rabbitmq-server"
if [ -n "$missing" ]; then
	export DEBIAN_FRONTEND=noninteractive
	apt-get update -qq
	apt-get install -y -qq $missing >/dev/null
fi

wait_for() { # wait_for NAME COMMAND...
	local name=$1; shift
	for _ in $(seq 1 90); do
		"$@" >/dev/null 2>&1 && return 0
		sleep 1
	done
	echo "services: $name did not start" >&2
	return 1
}

if ! mysqladmin ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	(mysqld_safe >/dev/null 2>&1 &)
	wait_for mariadb mysqladmin ping
fi
mysql <<'SQL'
CREATE DATABASE IF NOT EXISTS season DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS season2 DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'season'@'localhost' IDENTIFIED BY 'season';
CREATE USER IF NOT EXISTS 'season'@'127.0.0.1' IDENTIFIED BY 'season';
GRANT ALL ON season.* TO 'season'@'localhost';
GRANT ALL ON season2.* TO 'season'@'localhost';
GRANT ALL ON season.* TO 'season'@'127.0.0.1';
GRANT ALL ON season2.* TO 'season'@'127.0.0.1';
SQL

if ! redis-cli ping >/dev/null 2>&1; then
	redis-server --daemonize yes --bind 127.0.0.1 --save '' >/dev/null
	wait_for redis redis-cli ping
fi

if ! rabbitmqctl status >/dev/null 2>&1; then
	(RABBITMQ_NODE_IP_ADDRESS=127.0.0.1 rabbitmq-server >/dev/null 2>&1 &)
	wait_for rabbitmq rabbitmqctl await_startup
fi
mysql season < "$(dirname "$0")/../example/schema.sql"
echo "services: mariadb, redis and rabbitmq are up"
