#!/usr/bin/env bash
# Builds Grow Fish Pro and starts it in the MicroEmulator window on a 360x640 device,
# with the ad server stand-in (stubs/AdServer.java) alongside as the phone's HTTP proxy.
# Usage: bash play.sh [ad action], e.g. bash play.sh "tel:5550100"
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
PORT=${AD_PORT:-8765}
java -cp "$CP" AdServer "$PORT" ${1:+"$1"} &
AD=$!
trap 'kill $AD 2>/dev/null' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "$CP" \
    org.microemu.app.Main --resizableDevice 360 640 GrowFishProV14
