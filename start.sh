#!/usr/bin/env bash
# The start (README): builds, starts the backend stand-in (stubs/server) as its own program with
# the settings surefire gives the tests (app/pom.xml), then runs the app under Robolectric from
# its launcher intent (src/test/java/com/sysaza/StartApp.java) with the app's log on the console.
# Screens are drawn to app/target/screens/. Usage: ./start.sh [address]  (the stand-in's loopback
# address, 127.0.0.1 by default; it serves on port 443, so run as root).
set -euo pipefail
cd "$(dirname "$0")"
address=${1:-127.0.0.1}
t=app/target
mvn -o -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dstandin.address="$address"
rm -rf "$t/screens"
java -cp "$t/test-classes:$(cat "$t/test-classpath.txt")" -Dstandin.address="$address" \
  -Dstandin.keystore="$t/standin-server.p12" -Dstandin.dir=stubs/server \
  com.sysaza.standin.StandInServer 443 > "$t/standin.log" 2>&1 &
server=$!
trap 'kill $server' EXIT
until grep -q listening "$t/standin.log"; do kill -0 $server; sleep 0.2; done
mvn -o -q test -Dtest=StartApp -Dstandin.address="$address" -Drobolectric.logging=stdout
echo "stand-in log: $t/standin.log"
