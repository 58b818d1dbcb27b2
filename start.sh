#!/usr/bin/env bash
# Starts the stand-in server (stubs/server) and CJMMIDlet in MicroEmulator's window, under Xvfb when
# there is no display. server.example points at this machine through stubs/hosts.
set -eu
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
mvn -B -q dependency:build-classpath -Dmdep.includeScope=provided -Dmdep.outputFile=target/host.classpath
java -cp target/test-classes standin.ChatServer stubs/server/standin/seed.txt &
server=$!
trap 'kill $server' EXIT
if [ -z "${DISPLAY:-}" ]; then
  Xvfb :77 -screen 0 800x600x24 &
  trap 'kill $server $!' EXIT
  export DISPLAY=:77
  sleep 1
fi
java -Djdk.net.hosts.file=stubs/hosts -cp "target/test-classes:$(cat target/host.classpath)" \
  org.microemu.app.Main --impl org.microemu.cldc.file.FileSystem --appclasspath target/cjm.jar \
  CJMMIDlet --propertiesjad src/main/jad/cjm.jad
