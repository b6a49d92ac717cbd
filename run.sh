#!/usr/bin/env bash
# Starts the MIDlet in MicroEmulator's window, with the download server stand-in (stubs/) on
# localhost. Where there is no display, run it as: xvfb-run ./run.sh
set -euo pipefail
cd "$(dirname "$0")"
port="${CHESS_STUB_PORT:-8765}"
if [ ! -f target/classes/chess/ChessAtLeisure.class ] || [ ! -f target/classpath.txt ]; then
    mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
fi
java stubs/DownloadServerStandIn.java "$port" &
stub=$!
trap 'kill $stub 2>/dev/null' EXIT
java -Dchess.server="http://localhost:$port" -cp "target/classes:$(cat target/classpath.txt)" \
    org.microemu.app.Main --appclassloader system chess.ChessAtLeisure
