#!/usr/bin/env bash
# Starts the app here: the stub server from stubs/, then the launcher activity under Robolectric
# (the host here), which prints the texts its screen shows and saves target/screenshot.png.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-8080}
java stubs/server/stubserver/StubServer.java "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dquiz.api="http://localhost:$PORT/"
