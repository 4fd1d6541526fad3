#!/usr/bin/env bash
# Starts the app as Android would, under Robolectric: with MariaDB and the portal stand-in running
# on this machine and the settings pointing at them, Robolectric creates the launcher activity that
# the manifest names, which opens on the Anonymous tab, and opens each screen from its menu.
set -e
cd "$(dirname "$0")"
bash services.sh
java stubs/portal/portal/PortalServer.java 18089 stubs/portal/portal.txt &
portal=$!
trap 'kill $portal' EXIT
mvn -B test -Dtest=StartTest
