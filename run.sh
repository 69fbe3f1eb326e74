#!/usr/bin/env bash
# Builds the MIDlet and starts it in MicroEmulator 2.0.4.
# Without a display (no DISPLAY set) it starts Xvfb on :99 and draws there.
set -e
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
if [ -z "$DISPLAY" ]; then
    Xvfb :99 -screen 0 1024x768x24 >/dev/null 2>&1 &
    export DISPLAY=:99
    sleep 2
fi
# MicroEmulator stands first on the classpath, ahead of the API jars.
exec java -cp "$(cat target/classpath.txt):target/classes" \
    org.microemu.app.Main org.braviNix.j2me.moneymanager.view.MoneyManager
