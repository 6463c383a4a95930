#!/usr/bin/env bash
# Starts the course server stand-in (stubs/server) and then the program, pointed at it.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8443}
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java stubs/server/CourseServer.java "$PORT" "${STATE:-target/server-state}" > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER' EXIT
until grep -q READY target/server.log; do sleep 0.5; done
BASE=https://localhost:$PORT
java -Djavax.net.ssl.trustStore=stubs/server/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit \
	-Dorg.eclipse.swt.internal.webkitgtk.ignoretlserrors=true -Dawt.robot.gtk=false \
	-DURL_BASE=$BASE/online_test/ -DURL_CAT_BASE=$BASE/cat/ -DURL_doOCR=$BASE/doOCR.php \
	-DURL_HELP=$BASE/online_test/files/common/help.html \
	-DURL_CONSULT_ONLINE=$BASE/online_test/files/common/qa_online.html \
	-DURL_CONSULT_OFFLINE=$BASE/online_test/files/common/qa_offline.html \
	-cp "target/classes:$(cat target/classpath.txt)" view.NTLogin
