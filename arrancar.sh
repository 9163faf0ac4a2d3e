#!/usr/bin/env bash
# Starts the app here (README): the stand-in server, then the launcher under Robolectric.
# Usage: ./arrancar.sh [usuario clave]   (with them, it signs in on the screen as a driver would)
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -f stubs/servidor/pom.xml compile
(cd stubs/servidor && exec mvn -q -B exec:java) &
servidor=$!
trap 'kill $servidor 2>/dev/null' EXIT
for i in $(seq 100); do (echo > /dev/tcp/127.0.0.1/8090) 2>/dev/null && break; sleep 0.2; done
mvn -q -B test -Dtest=Arranque -Dsurefire.failIfNoSpecifiedTests=false ${1:+-Dusuario=$1} ${2:+-Dclave=$2}
