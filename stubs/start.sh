#!/usr/bin/env bash
# Starts the program against the two device stand-ins (not the real devices): socat gives each
# stand-in a serial pseudo-terminal, and the program finds both through nrjavaserial's
# gnu.io.rxtx.SerialPorts property.
#   POWER, LAMBDA, DISTORTION: the power analyzer stand-in's load (default 20 W, 0.95, 0.3)
#   LEVEL_9KHZ, LEVEL_30MHZ:   the Spectran stand-in's emission in dBuV (default 70 and 40)
set -eu
cd "$(dirname "$0")/.."
trap 'kill $(jobs -p) 2>/dev/null' EXIT
socat pty,raw,echo=0,link=/tmp/ttyPowerAnalyzer \
    EXEC:"java stubs/PowerAnalyzerStub.java ${POWER:-20} ${LAMBDA:-0.95} ${DISTORTION:-0.3}" &
socat pty,raw,echo=0,link=/tmp/ttySpectran \
    EXEC:"java stubs/SpectranStub.java ${LEVEL_9KHZ:-70} ${LEVEL_30MHZ:-40}" &
while [ ! -e /tmp/ttyPowerAnalyzer ] || [ ! -e /tmp/ttySpectran ]; do sleep 0.2; done
mvn -q compile exec:java -Dgnu.io.rxtx.SerialPorts=/tmp/ttyPowerAnalyzer:/tmp/ttySpectran
