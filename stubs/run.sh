#!/bin/bash
# Device console stand-in (not part of the app): builds what is needed, starts the backend
# replacement on 127.0.0.1:$PORT and then the device console with the app, reading commands
# from stdin. Run from the project root:
#   printf 'wait\ntype name 13800138000\ntype pwd coach123\ntap login\nwait\nshow\nquit\n' | bash stubs/run.sh
set -e
cd "$(dirname "$0")/.."
PORT=${PORT:-8765}
mvn -B -q test-compile </dev/null >&2
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/console-classpath.txt </dev/null >&2
CP="target/test-classes:target/classes:$(cat target/console-classpath.txt)"

java -cp "$CP" stubs.server.CoachServer "$PORT" </dev/null >&2 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 100); do
  (exec 3<>/dev/tcp/127.0.0.1/"$PORT") 2>/dev/null && break
  kill -0 $SERVER 2>/dev/null || { echo "the backend replacement did not start" >&2; exit 1; }
  sleep 0.2
done

URL=http://127.0.0.1:$PORT
java --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false \
  -Dcoach.api="$URL" -Dcoach.server="$URL" \
  -Dcoach.oss.token="$URL/v2/get_aliyun_oss_token?token=123" -Dcoach.oss.endpoint="$URL" -Dcoach.image="$URL/aircoach-test/image/" \
  -cp "$CP" stubs.console.DeviceConsole
