#!/usr/bin/env bash
# Builds the MIDlet and starts it in MicroEmulator 2.0.4, with the report server's stand-in
# (stubs/ReportServer.java) on 127.0.0.1:${REPORT_PORT:-8089}, writing mails into outbox/.
# The app's HTTP reaches the stand-in through the JVM proxy setting.
# Without a display (no DISPLAY set) it starts Xvfb on :99 and draws there.
set -e
cd "$(dirname "$0")"
port=${REPORT_PORT:-8089}
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
if [ -z "$DISPLAY" ]; then
    Xvfb :99 -screen 0 1024x768x24 >/dev/null 2>&1 &
    export DISPLAY=:99
    sleep 2
fi
java stubs/ReportServer.java "$port" outbox &
server=$!
trap 'kill $server 2>/dev/null' EXIT
# MicroEmulator stands first on the classpath, ahead of the API jars.
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
    -cp "$(cat target/classpath.txt):target/classes" \
    org.microemu.app.Main org.braviNix.j2me.moneymanager.view.MoneyManager
