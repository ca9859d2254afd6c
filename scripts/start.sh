#!/usr/bin/env bash
# The README's start command: starts the app as Android does, under Robolectric, with
# host.AppLauncher (stubs/host/java, built with the tests) playing the device. JUnit runs it in
# this JVM, so standard input carries the user's actions, one a line:
#   tap ID-OR-TEXT | hold ID-OR-TEXT [SECONDS] | pull ID | scroll ID | type ID [TEXT] | back | wait SECONDS | open LINK | quit (README "Start")
# Usage (after the build, `mvn -B test`): bash scripts/start.sh [fire://...]
# Screenshots, the app's log and its standard error (its logcat) go to target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ ! -f target/test-classes/host/AppLauncher.class ]; then
  mvn -B -q test-compile >&2
fi
if [ ! -s target/start-classpath.txt ]; then
  mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/start-classpath.txt >&2
fi
mkdir -p target/screens
exec java -Xmx4g -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -Djavax.net.ssl.trustStore=target/localhost.p12 -Djavax.net.ssl.trustStorePassword=localhost \
  -Djdk.net.hosts.file=target/hosts \
  -Dfire.link="${1:-}" -Dfire.screens=target/screens -Dfire.ab="${FIRE_AB:-}" -Dfire.version="${FIRE_VERSION:-}" \
  -cp "target/test-classes:target/classes:$(cat target/start-classpath.txt)" \
  org.junit.runner.JUnitCore host.AppLauncher 2> target/screens/stderr.log
